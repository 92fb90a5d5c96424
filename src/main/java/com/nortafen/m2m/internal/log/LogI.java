/*
 * A log channel that filters each message by an enabled flag and by the tag levels in
 * Log.tagLogLevel, then writes it through Timber with a "[M2M] " prefix, in chunks of at most 3000
 * characters. Verbose, debug, info and warn need both checks to pass, error needs only the tag
 * level, and two-argument info with one fixed tag skips both. Each constructor makes sure one
 * AndroidLogTimberTree is in Timber's forest.
 */
package com.nortafen.m2m.internal.log;

import timber.log.Timber;

public class LogI {
  public static final int VERBOSE = android.util.Log.VERBOSE;
  public static final int DEBUG = android.util.Log.DEBUG;
  public static final int INFO = android.util.Log.INFO;
  public static final int WARN = android.util.Log.WARN;
  public static final int ERROR = android.util.Log.ERROR;

  public static final String VERBOSE_STR = "VERBOSE";
  public static final String DEBUG_STR = "DEBUG";
  public static final String INFO_STR = "INFO";
  public static final String WARN_STR = "WARN";
  public static final String ERROR_STR = "ERROR";



  private boolean enabled = true;


  protected LogI(boolean enabled) {
    boolean isPlantedTree = false;
    // The check and the plant are separate steps, so locking the class keeps two channels built at
    // once from both planting a tree and duplicating every line.
    synchronized (LogI.class) {
      // plant our tree only once
      for (Timber.Tree t : Timber.forest()){
        // isAssignableFrom also counts subclasses of AndroidLogTimberTree as already planted.
        if (AndroidLogTimberTree.class.isAssignableFrom(t.getClass())){
          isPlantedTree = true;
          break;
        }
      }
      if (!isPlantedTree) {
        Timber.plant(new AndroidLogTimberTree());
      }
    }
    // starts with the given state; setEnabled changes it
    this.enabled = enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void v(String tag, String msg, Throwable tr) {
    if (!isEnabled() || !isLoggable(tag, android.util.Log.VERBOSE)) {
      return;
    }

    log(VERBOSE_STR, android.util.Log.VERBOSE, tag, msg, tr);
  }

  public void v(String tag, String msg) {
    if (!isEnabled() || !isLoggable(tag, android.util.Log.VERBOSE)) {
      return;
    }

    log(VERBOSE_STR, android.util.Log.VERBOSE, tag, msg);
  }

  public void d(String tag, String msg, Throwable tr) {
    if (!isEnabled() || !isLoggable(tag, android.util.Log.DEBUG)) {
      return;
    }

    log(DEBUG_STR, android.util.Log.DEBUG, tag, msg, tr);
  }

  public void d(String tag, String msg) {
    if (!isEnabled() || !isLoggable(tag, android.util.Log.DEBUG)) {
      return;
    }

    log(DEBUG_STR, android.util.Log.DEBUG, tag, msg);
  }

  public void e(String tag, String msg, Throwable tr) {
    // Errors ignore the enabled flag, so a disabled channel still reports them.
    if (!isLoggable(tag, android.util.Log.ERROR)) {
      return;
    }

    log(ERROR_STR, android.util.Log.ERROR, tag, msg, tr);
  }

  public void e(String tag, String msg) {
    if (!isLoggable(tag, android.util.Log.ERROR)) {
      return;
    }

    log(ERROR_STR, android.util.Log.ERROR, tag, msg);
  }

  public void i(String tag, String msg, Throwable tr) {
    if (!isEnabled() || !isLoggable(tag, android.util.Log.INFO)) {
      return;
    }

    log(INFO_STR, android.util.Log.INFO, tag, msg, tr);
  }

  // the intermediate log function splitting long entries into chunks of 3000 characters
  public void log(String level, int logcatLevel, String tag, String msg, Throwable tr) {
    // Example: 7000 characters go out as 3000, then 3000, then the last 1000 after the loop;
    // exactly 3000 characters go out as one entry. Each chunk gets the tag, the prefix and tr.
    while (msg.length() > 3000) {
      String substr = msg.substring(0, 3000);
      // Timber's tag applies only to the next log call, so it is set again before every chunk.
      Timber.tag(tag);
      Timber.log(logcatLevel, tr, _mod(level, tag, substr));
      msg = msg.substring(3000);
    }
    Timber.tag(tag);
    Timber.log(logcatLevel, tr, _mod(level, tag, msg));
  }

  // the intermediate log function splitting long entries into chunks of 3000 characters
  public void log(String level, int logcatLevel, String tag, String msg) {
    while (msg.length() > 3000) {
      String substr = msg.substring(0, 3000);
      Timber.tag(tag);
      Timber.log(logcatLevel, _mod(level, tag, substr));
      msg = msg.substring(3000);
    }
    Timber.tag(tag);
    Timber.log(logcatLevel, _mod(level, tag, msg));
  }

  public void i(String tag, String msg) {
    // This tag, in any letter case, logs even when the channel is disabled or the tag level would
    // filter it.
    if (tag.equalsIgnoreCase("inmarket.M2M") ||
        (isEnabled() && isLoggable(tag, android.util.Log.INFO)) ) {
      log(INFO_STR, android.util.Log.INFO, tag, msg);
    }
  }

  public void w(String tag, String msg, Throwable tr) {
    if (!isEnabled() || !isLoggable(tag, android.util.Log.WARN)) {
      return;
    }

    log(WARN_STR, android.util.Log.WARN, tag, msg, tr);
  }

  public void w(String tag, String msg) {
    if (!isEnabled() || !isLoggable(tag, android.util.Log.WARN)) {
      return;
    }

    log(WARN_STR, android.util.Log.WARN, tag, msg);
  }

  // true when level is at or above the level set for the tag in Log.tagLogLevel;
  // tags not listed there default to VERBOSE
  public static boolean isLoggable(String tag, int level) {
    Integer loLevel = Log.tagLogLevel.get(tag);
    if (loLevel == null) {
      loLevel = android.util.Log.VERBOSE;
    }
    // Example with Android's levels: a tag mapped to WARN (5) drops DEBUG (3), since 3 >= 5 is
    // false.
    return level >= loLevel;
  }

  /**
   * Level and tag do not change the output; only the fixed prefix is added.
   */
  protected static String _mod(String level, String tag, String msg) {
    return "[M2M] " + msg;
  }
}
