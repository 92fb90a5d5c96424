package com.briveto;

/**
 * Class that encapsulates Runnable interface and prevents
 * run method from throwing exceptions.
 */
public abstract class SafeRunnable implements Runnable {
	
	protected void handleException(Throwable t) {
		Logger.error(this, t+Logger.getStackTrace(t));
	}

	/**
	 * Catches every Throwable, including Errors, and passes it to handleException, so run never
	 * throws.
	 */
	@Override
	public void run() {
		try {
			safeRunThrows();
		} catch (Throwable t) {
			handleException(t);
		}
	}
	
	protected void safeRun() {}
	
	protected void safeRunThrows() throws Throwable {
		safeRun();
	}
	
}
