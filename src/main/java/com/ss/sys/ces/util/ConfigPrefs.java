package com.ss.sys.ces.util;

import android.content.Context;

public class ConfigPrefs {

    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously, so this blocks the calling thread until the write
        // finishes.
        context.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void putLong(Context context, String key, Long value) {
        context.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    // A missing key gives the passed default.
    public static Long getLong(Context context, String key, Long defaultValue) {
        return context.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

}
