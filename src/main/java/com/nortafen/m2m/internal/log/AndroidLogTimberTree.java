package com.nortafen.m2m.internal.log;

import timber.log.Timber;

/**
 * The Timber tree LogI plants once: writes every entry to android.util.Log.
 */
public class AndroidLogTimberTree extends Timber.Tree {
    public AndroidLogTimberTree() {
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        String text = (t == null) ? message : message + "\n" + android.util.Log.getStackTraceString(t);
        android.util.Log.println(priority, tag == null ? "M2M" : tag, text);
    }
}
