package com.drateno.advert.sdk.gdt;

import android.content.Context;

import com.drateno.util.common.Logger;

/**
 * Checks once that the gdt SDK is in the app.
 */
public class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();
    private boolean initialized = false;

    private AdSdkManager() {
    }

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        // Only the banner class is probed. Initialized is set only when it is found, so a missing
        // SDK is checked again on every call.
        try {
            Class.forName("com.qq.e.ads.banner.BannerView");
            initialized = true;
            Logger.info("Gdt SDK 已接入 " + context.getPackageName());
        } catch (ClassNotFoundException e) {
            Logger.error("Gdt SDK 未接入，请检查依赖");
        }
    }
}
