package com.ss.sys.ces;

import android.content.Context;
import android.provider.Settings;

import com.ss.sys.ces.api.CesApi;
import com.ss.sys.ces.net.ServerConfig;
import com.ss.sys.ces.net.SettingsRequest;

/**
 * The SDK's shared state, read by the requests, and the factory of the one CesApi.
 */
public class SdkProvider {
    public static String appKey = "";
    /** The system's ANDROID_ID, empty where it has none. */
    public static String deviceId = "";
    /** Set from the register service's answer. */
    public static volatile boolean registered = false;

    /**
     * Keeps the app key and the device id, then registers the device with its report and pulls the
     * collection settings, each on its own request thread.
     */
    public static CesApi createApi(Context context, String appKey) {
        // The application context is kept, so the SDK holds no Activity.
        Context app = context.getApplicationContext();
        // Set before any request because decrypt keys answers from appKey and getDeviceID reads
        // deviceId. Each call replaces both.
        SdkProvider.appKey = appKey;
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId != null ? androidId : "";
        CesApiImpl api = new CesApiImpl(app);
        // Sent before the settings arrive, so it goes out whatever the collect switch will say.
        api.report("register");
        new SettingsRequest(app, ServerConfig.getHostUrl()).startRequest(2, 0, null);
        return api;
    }
}
