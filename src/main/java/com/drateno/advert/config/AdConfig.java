package com.drateno.advert.config;

import android.text.TextUtils;

import com.drateno.core.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one ad type's part of the online configuration, stored under the type's AdPlatform name:
 * <pre>
 * "Platform_InterstitialAd": {"switch": "on", "interval": "15",
 *     "channels": [{"name": "gdt", "keys": {"ad_gdt_app_id": "...", "ad_gdt_interstitial_id": "..."}}]}
 * </pre>
 * A missing value reads as "".
 */
public class AdConfig {

    public enum AdPlatform {
        Platform_InterstitialAd, Platform_VideoAd, Platform_BannerAd, Platform_SplashAd, Platform_NativeAd
    }

    public static String getSwitchValue(AdPlatform platform) {
        // A missing type or key reads as "".
        return platformConfig(platform).optString("switch");
    }

    public static String getIntervalValue(AdPlatform platform) {
        return platformConfig(platform).optString("interval");
    }

    /** The names of the type's channels, in the configured order. */
    public static List<String> getChannels(AdPlatform platform) {
        List<String> names = new ArrayList<>();
        JSONArray channels = platformConfig(platform).optJSONArray("channels");
        // When "channels" is missing or is not an array, the list is empty.
        for (int i = 0; channels != null && i < channels.length(); i++) {
            names.add(channels.optJSONObject(i).optString("name"));
        }
        return names;
    }

    /**
     * The key's value in the type's channel named {@code channel} (case ignored); when no channel
     * has that name, the value of the first channel of the type that holds the key.
     */
    public static String getValue(AdPlatform platform, String channel, String key) {
        // found keeps the first non-empty value met. For channels a with k "1" and b with k "2":
        // channel "b" gives "2", and channel "c" gives "1".
        String found = "";
        JSONArray channels = platformConfig(platform).optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject entry = channels.optJSONObject(i);
            String value = entry.optJSONObject("keys") == null ? "" : entry.optJSONObject("keys").optString(key);
            if (entry.optString("name").equalsIgnoreCase(channel) && !TextUtils.isEmpty(value)) {
                return value;
            }
            if (TextUtils.isEmpty(found)) {
                found = value;
            }
        }
        return found;
    }

    private static JSONObject platformConfig(AdPlatform platform) {
        try {
            // A value that does not parse reads as an empty object, so every getter gives "" or an
            // empty list.
            return new JSONObject(ConfigManager.getInstance().getString(platform.name(), "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
