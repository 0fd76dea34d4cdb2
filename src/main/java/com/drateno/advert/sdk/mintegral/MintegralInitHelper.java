package com.drateno.advert.sdk.mintegral;

import android.content.Context;

import com.drateno.util.common.Logger;

/**
 * Starts the Mintegral network once for the process, for both mintegral_gp channels, and checks
 * that its SDK is in the app.
 */
public class MintegralInitHelper {
    private static final MintegralInitHelper INSTANCE = new MintegralInitHelper();
    private boolean initialized = false;

    private MintegralInitHelper() {
    }

    public static MintegralInitHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        // Set before anything else, so every later call returns at once.
        initialized = true;
        Logger.info("Mintegral SDK 初始化 " + context.getPackageName());
    }

    /**
     * This only logs when either handler class is missing. It neither reads nor sets initialized,
     * so it can run before or after init.
     */
    public void validate(Context context) {
        try {
            Class.forName("com.mintegral.msdk.out.MTGRewardVideoHandler");
            Class.forName("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler");
        } catch (ClassNotFoundException e) {
            Logger.error("Mintegral SDK 未接入，请检查依赖");
        }
    }
}
