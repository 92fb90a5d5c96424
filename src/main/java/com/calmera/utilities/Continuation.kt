package com.calmera.utilities

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Helper class to consume a coroutine outside a coroutine context.
 * Implement resume() and resumeWithException() to handle the outcome.
 */
abstract class Continuation<T> : kotlin.coroutines.Continuation<T> {

    /**
     * A failed Result only reaches resumeWithException. getOrThrow cannot throw here because the
     * exception was checked for null first.
     */
    override fun resumeWith(result: Result<T>) {
        val exception = result.exceptionOrNull()
        if (exception == null) resume(result.getOrThrow())
        else resumeWithException(exception)
    }

    /**
     * With an empty context there is no dispatcher, so the callbacks run on whichever thread
     * completes the coroutine.
     */
    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    /**
     * Called when the coroutine completes without error
     * @param value value returned by the coroutine
     */
    abstract fun resume(value: T)

    /**
     * Called when the coroutine throws an [Exception]
     * @param exception [Exception] thrown by the coroutine
     */
    abstract fun resumeWithException(exception: Throwable)
}
