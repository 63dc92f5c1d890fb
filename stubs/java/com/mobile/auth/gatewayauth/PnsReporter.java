/*
 * Stand-in for the one-key mobile sign-in SDK (not served by any registry here): the reporter,
 * which only records whether logging is on.
 */
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    volatile boolean loggerEnabled;

    public void setLoggerEnable(boolean enable) { loggerEnabled = enable; }
}
