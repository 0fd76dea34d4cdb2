package com.ss.sys.ces;

import org.json.JSONObject;

/**
 * The collection config that the settings service sends, such as
 * {"collect": 1, "sg": "token", "ver": {"sdk": "1.0"}}. Until one is applied, collection is on and
 * the token and versions are empty.
 */
public class CollectSwitch {
    /**
     * Every read and write of config is synchronized on the class. isValidConfig works on its own
     * parse.
     */
    private static JSONObject config = new JSONObject();

    /** Valid when it is a JSON object whose "collect" is 0 (off) or 1 (on). */
    public static boolean isValidConfig(String text) {
        try {
            int collect = new JSONObject(text).getInt("collect");
            return collect == 0 || collect == 1;
        } catch (Throwable thr) {
            return false;
        }
    }

    public static synchronized void applyConfig(String text) {
        try {
            // Any JSON object replaces the whole config, so keys it lacks fall back to their
            // defaults.
            config = new JSONObject(text);
        } catch (Throwable thr) {
            // Text that does not parse leaves the previous config in place.
            thr.printStackTrace();
        }
    }

    static synchronized boolean isCollectOn() {
        // A missing "collect" reads as 1, so collection stays on.
        return config.optInt("collect", 1) == 1;
    }

    static synchronized String getSg() {
        return config.optString("sg");
    }

    static synchronized String getVer(String key) {
        JSONObject versions = config.optJSONObject("ver");
        return versions == null ? "" : versions.optString(key);
    }
}
