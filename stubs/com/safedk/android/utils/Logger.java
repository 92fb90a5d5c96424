// Stand-in for SafeDK's runtime logger (com.safedk.android.utils.Logger, injected by SafeDK's build
// tool, not a public artifact): the instrumentation wrappers call it. Records nothing.
package com.safedk.android.utils;

public class Logger {

    public static void d(String msg) {
    }
}
