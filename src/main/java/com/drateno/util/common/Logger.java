package com.drateno.util.common;

import android.util.Log;

/**
 * The one logger of the com.drateno libraries. Silent until {@link #setLogEnabled(boolean)} turns it on.
 */
public class Logger {
    /**
     * Every message goes out under this one tag, whichever library sends it.
     */
    private static final String TAG = "drateno";
    /**
     * Volatile so a switch made on one thread takes effect at once for logging on every other
     * thread.
     */
    private static volatile boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void log(String message) {
        if (logEnabled) Log.v(TAG, message);
    }

    public static void debug(String message) {
        if (logEnabled) Log.d(TAG, message);
    }

    public static void info(String message) {
        if (logEnabled) Log.i(TAG, message);
    }

    public static void error(String message) {
        if (logEnabled) Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        if (logEnabled) Log.e(TAG, message, throwable);
    }
}
