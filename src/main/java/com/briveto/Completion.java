package com.briveto;

import java.util.concurrent.Executor;

/**
 * A Completion can return an error code and optionally an object of any type.
 */
public class Completion implements Runnable
{
    private boolean completed = false;
    private Object data;
    private Executor executor = null;
    private Throwable exception = null;
    private int error;
    private String label = null;

	/**
	 * Error 0, no data, and no executor, so the handler runs on the caller's thread.
	 */
	public Completion()
	{
		this(0, null, null);
	}

	public Completion(final int error, final Object data)
	{
		this(error, data, null);
	}
	
	public Completion(final int error, final Object data, final Executor executor)
	{
		this.error = error;
		this.data = data;
		this.executor = executor;
	}

	public Completion(final Object data)
	{
		this(0, data, null);
	}

	public Completion(final Executor executor)
	{
		this(0, null, executor);
	}
	
	/**
	 * Run the completion handler.
	 */
	public synchronized void complete()
	{
		complete(getError(), getData());
	}

	/**
	 * Run the completion handler.
	 */
	public synchronized void complete(final int error)
	{
		complete(error, getData());
	}
	
	/**
	 * Run the completion handler.
	 */
	public synchronized void complete(final int error, final Object data)
	{
		// Error and data are stored before dispatch, because run() reads the fields. Without an
		// executor, the handler runs inline while this lock is held.
		setError(error).setData(data);
		if (executor != null) {
			executor.execute(this);
		} else {
			run();
		}

	}

	/**
	 * Override to handle completion with default error code and data.
	 */
	public void completion()
	{
	}
	
	/**
	 * Override to handle completion with given error code and default data.
	 */
	public void completion(final int error)
	{
		// The overloads chain from three arguments down to none. Overriding the most specific one
		// gives access to the data.
		completion();
	}
	
	/**
	 * Override to handle completion with given error code and data.
	 */
	public void completion(final int error, final Object data)
	{
		completion(error);
	}
		
	/**
	 * The data returned by the completion.
	 */
	public synchronized Object getData()
	{
		return data;
	}

	/**
	 * The error returned by the completion.
	 */
	public synchronized int getError()
	{
		return error;
	}
	
	/**
	 * The exception (if any) that caused the completion.
	 */
	public synchronized Throwable getException()
	{
		return exception;
	}
	
	/**
	 * The executor to run the completion handler on.
	 */
	public synchronized Executor getExecutor()
	{
		return executor;
	}
	
	public synchronized String getLabel()
	{
		// Returns an empty string when no label was set.
		return label != null ? label : "";
	}
	
	public synchronized boolean isComplete()
	{
		return completed;
	}
	
	public synchronized boolean isPending()
	{
		return !completed;
	}
	
	public void progress(final int type, final double value)
	{
	}
	
	@Override
	public void run()
	{
		try {
			// Marked complete before the handler runs, so isComplete is true even if it throws. A
			// thrown exception is recorded and sets the error to -1.
			final int err;
			final Object obj;
			synchronized (this) {
				completed = true;
				err = error;
				obj = data;
			}
			completion(err, obj);
		} catch (final Throwable e) {
			Logger.error(this, Logger.exception(e));
			setException(e);
		}
	}

	/**
	 * @return self
	 */
	public synchronized Completion setData(final Object data)
	{
		this.data = data;
		return this;
	}

	/**
	 * @return self
	 */
	public synchronized Completion setError(final int error)
	{
		this.error = error;
		return this;
	}

	/**
	 * @return self
	 */
	public synchronized Completion setException(final Throwable exception)
	{
            this.exception = exception;
            // Any recorded exception forces the error to -1.
            this.error = -1;
            return this;
	}

	/**
	 * @return self
	 */
	public synchronized Completion setExecutor(final Executor executor)
	{
		this.executor = executor;
		return this;
	}
	
	/**
	 * @return self
	 */
	public synchronized Completion setLabel(final String label)
	{
		this.label = label;
		return this;
	}
	
    @Override
    public String toString()
    {
    	return "label=" +label+ ", exception=" +exception+ ", error=" +error;
    }
}
