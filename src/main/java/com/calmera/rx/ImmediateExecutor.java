/*
 * Executor that runs each task synchronously on the calling thread, finishing before execute
 * returns.
 */
package com.calmera.rx;

import java.util.concurrent.Executor;

public class ImmediateExecutor implements Executor {

  @Override
  public void execute(Runnable runnable) {
    runnable.run();
  }
}
