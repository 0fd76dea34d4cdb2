package com.ss.sys.ces;

import android.content.Context;
import android.provider.Settings;

import com.ss.sys.ces.api.CesApi;
import com.ss.sys.ces.net.ServerConfig;
import com.ss.sys.ces.net.SettingsRequest;
import com.ss.sys.ces.util.ConfigPrefs;

import java.security.SecureRandom;

/**
 * The SDK's shared state, read by the requests, and the factory of the one CesApi.
 */
public class SdkProvider {
    public static String appKey = "";
    /** The system's ANDROID_ID, or where it has none an id made for this install. */
    public static String deviceId = "";
    /** Set from the register service's answer. */
    public static volatile boolean registered = false;

    /**
     * Keeps the app key and the device id, then registers the device with its report and pulls the
     * collection settings, each on its own request thread.
     */
    public static CesApi createApi(Context context, String appKey) {
        Context app = context.getApplicationContext();
        SdkProvider.appKey = appKey;
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId != null && androidId.length() > 0 ? androidId : installId(app);
        CesApiImpl api = new CesApiImpl(app);
        api.report("register");
        new SettingsRequest(app, ServerConfig.getHostUrl()).startRequest(2, 0, null);
        return api;
    }

    /** A random id made on first use and kept in the SDK's preferences (a missing key reads 0). */
    private static String installId(Context context) {
        long id = ConfigPrefs.getLong2(context, "install_id", 0L);
        if (id == 0) {
            id = new SecureRandom().nextLong() & Long.MAX_VALUE;
            ConfigPrefs.putLong2(context, "install_id", id);
        }
        return Long.toHexString(id);
    }
}
