/*
 * Runs a callback after a delay, once or at a fixed interval, timing on the IO dispatcher and
 * invoking the callback on the main thread. Each instance runs one timer at a time: startTimer
 * cancels the previous job before launching a new one, and cancelTimer stops the current one.
 */
package com.nortafen.util.tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Timer {
    private var timer: Job? = null
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)

    private fun startCoroutineTimer(
        delayMillis: Long = 0,
        repeatMillis: Long = 0,
        action: () -> Unit
    ) = scope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
        delay(delayMillis)
        // A repeatMillis of 0 or less gives a single call; otherwise the loop runs until the job
        // is cancelled.
        if (repeatMillis > 0) {
            while (true) {
                action()
                delay(repeatMillis)
            }
        } else {
            action()
        }
    }

    private var listener: (() -> Unit)? = null

    fun startTimer(delayMillis: Long, repeatMillis: Long, listener: (() -> Unit)?) {
        this.listener = listener
        timer?.cancel()
        // The job starts lazily, so current is assigned before its body, which reads current, can
        // run; an eager start could read the lateinit before it is set.
        lateinit var current: Job
        current = startCoroutineTimer(delayMillis, repeatMillis) {
            // Each listener call is a child coroutine of timer. cancelTimer
            // therefore also stops one already posted.
            scope.launch(Dispatchers.Main + current) { listener?.invoke() }
        }
        timer = current.also { it.start() }
    }

    fun cancelTimer() {
        if (timer != null) {
            timer?.cancel()
        }
    }
}
