package com.drateno.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the libraries' own shared preferences.
 */
public class PrefUtils {
    private static final String PREF_NAME = "drateno_prefs";

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background. A null value
        // removes the key.
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored string, or "" when none is stored. */
    public static String getString(Context context, String key) {
        // A missing key and a stored empty string read the same.
        return prefs(context).getString(key, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
