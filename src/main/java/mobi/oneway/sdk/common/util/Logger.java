package mobi.oneway.sdk.common.util;

import android.util.Log;

/**
 * The SDK's log: debug lines only in debug mode, the rest always, under one tag.
 */
public class Logger {

    private static final String TAG = "OnewaySdk";

    /**
     * Volatile, so a mode set on one thread is seen by threads that log.
     */
    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean debugMode) {
        Logger.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Dropped unless debug mode is on. A null message logs as "null".
     */
    public static void debug(Object message) {
        if (debugMode) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * A throwable detail is logged with its stack trace. Any other detail is appended after a
     * space.
     */
    public static void info(Object message, Object detail) {
        if (detail instanceof Throwable) {
            Log.i(TAG, String.valueOf(message), (Throwable) detail);
        } else {
            Log.i(TAG, message + " " + detail);
        }
    }

    public static void warning(Object message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(Object message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void logException(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
