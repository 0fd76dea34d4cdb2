package com.drateno.data;

import com.drateno.util.common.Logger;

/**
 * Reports errors that the data layer catches and does not rethrow.
 */
public class ErrorReporter {

    /**
     * This only logs. Nothing is rethrown, so the caller's flow continues.
     */
    public static void report(Throwable throwable) {
        Logger.error("data error: " + throwable, throwable);
    }
}
