package com.mediatek.aovtestapp;

/**
 * Log wrapper class.
 */
public class Log {

    /**********************************
     * Logging TAG Prefix
     **********************************/
    private static final String PREFIX = "AovAp_";

    /**
     * Send a log message in DEBUG level.
     *
     * @param tag tag string
     * @param msg message to be logged
     **/
    public static void d(String tag, String msg) {
        // Every tag gets the "AovAp_" prefix, so callers pass just the short class name.
        android.util.Log.d(PREFIX + tag, msg);
    }

    /**
     * Send a log message in INFO level.
     *
     * @param tag tag string
     * @param msg message to be logged
     **/
    public static void i(String tag, String msg) {
        // Same prefix rule as the other levels, so filtering on the prefix catches all app logs.
        android.util.Log.i(PREFIX + tag, msg);
    }

    /**
     * Send a log message in ERROR level.
     *
     * @param tag tag string
     * @param msg message to be logged
     **/
    public static void e(String tag, String msg) {
        android.util.Log.e(PREFIX + tag, msg);
    }

    /**
     * Send a log message in WARN level.
     *
     * @param tag tag string
     * @param msg message to be logged
     **/
    public static void w(String tag, String msg) {
        android.util.Log.w(PREFIX + tag, msg);
    }

    /**
     * Send a log message in WARN level,
     * we can get checked exception and error.
     *
     * @param tag tag string
     * @param msg message to be logged
     * @param throwable exception or error
     **/
    public static void w(String tag, String msg, Throwable throwable) {
        // The throwable is passed through so the platform appends its stack trace.
        android.util.Log.w(PREFIX + tag, msg, throwable);
    }
}
