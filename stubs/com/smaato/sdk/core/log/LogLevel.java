// Stand-in for the Smaato SDK (com.smaato.android.sdk, not served): an ad SDK, a service that is
// not rebuilt. The log levels that Config takes.
package com.smaato.sdk.core.log;

public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR
}
