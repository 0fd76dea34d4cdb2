package com.drateno.core;

import com.drateno.http.HttpMethod;
import com.drateno.http.RequestFactory;
import com.drateno.http.base.HttpResponse;
import com.drateno.net.queue.request.RequestManager;
import com.drateno.net.queue.request.ResponseCallback;
import com.drateno.util.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online configuration of the mediation layer: one JSON object per app key, fetched from the
 * configuration server (setting {@code drateno.config.url}) by initSDK. Top-level keys hold the
 * global switches and values; each ad type's part is read through AdConfig.
 */
public class ConfigManager {
    public static String sdkType = "advert";
    public static String sdkVersion = "1.0";
    public static String channel = "default";

    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * Volatile so that a read on another thread sees the object last assigned. It is replaced
     * whole and never changed in place.
     */
    private volatile JSONObject config = new JSONObject();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The value of a top-level key as a string (an object as its JSON text), or the default. */
    public String getString(String key, String defaultValue) {
        // Until a fetch succeeds, the empty object makes this return the default for every key.
        return config.optString(key, defaultValue);
    }

    /**
     * Fetches the configuration of the app key, then runs {@code done} on the main thread, whether
     * it came or not; without it the last one held stays.
     */
    public void requestConfig(String appKey, final Runnable done) {
        // The system property overrides the server address. The appKey is appended without
        // encoding, so it must already be URL-safe.
        String url = System.getProperty("drateno.config.url", "https://api.example/hades/config") + "?appkey=" + appKey;
        RequestManager.getInstance().send(0, RequestFactory.create(url, HttpMethod.GET), new ResponseCallback<String>() {
            @Override
            public void onSuccess(int id, HttpResponse<String> response) {
                try {
                    // A body that does not parse leaves the old config in place, and done still
                    // runs.
                    config = new JSONObject(response.getBody());
                } catch (JSONException e) {
                    Logger.error("ConfigManager, 在线参数格式错误", e);
                }
                // Done runs on both paths, so it must not be null.
                done.run();
            }

            @Override
            public void onFailure(int id, HttpResponse<String> response) {
                Logger.error("ConfigManager, 在线参数获取失败 " + response.getCode());
                done.run();
            }
        }, false);
    }
}
