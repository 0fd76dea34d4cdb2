/*
 * Shows a GDT splash ad over the Activity's content view. It reads the app and splash ids from the
 * splash ad config into the shared AdIdHolder fields, turns the configured display time in seconds
 * into a fetch delay, and passes both to a new SplashAD. The SplashAD's listener turns SDK events
 * into AdvertCallback events tagged with getAdvertCode. The lifecycle hooks are empty, so all the
 * work happens in showSplashAdvert.
 */
package com.drateno.advert.splash.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.sdk.gdt.AdIdHolder;
import com.drateno.advert.splash.SplashAdvert;
import com.drateno.core.ConfigManager;
import com.drateno.util.common.Logger;

/**
 * gdt  splash ad
 */
public class AdvertAdaptergdt extends SplashAdvert {
    /**
     * Fetch delay in milliseconds, passed to SplashAD and recomputed on every show call.
     */
    private int fetchDelay = 3000;

    @Override
    public void showSplashAdvert(final Activity activity, final AdvertCallback callback) {
        // Both ids go into static AdIdHolder fields, so each call overwrites the values that any
        // other reader of the holder sees.
        AdIdHolder.splashId = AdConfig.getValue(AdConfig.AdPlatform.Platform_SplashAd, "gdt", "ad_gdt_splash_id");
        AdIdHolder.appId = AdConfig.getValue(AdConfig.AdPlatform.Platform_SplashAd, "gdt", "ad_gdt_app_id");
        String time = ConfigManager.getInstance().getString("Platform_SplashAdShowTime", "3");
        try {
            // Converts seconds to milliseconds: a config value of "5" gives 5000, while a
            // non-numeric or null string throws NumberFormatException and falls back to 3000.
            fetchDelay = Integer.valueOf(time) * 1000;
        } catch (NumberFormatException e) {
            fetchDelay = 3000;
            Logger.error("fetchDelay 数据异常");
        }
        // Returns early when either id is empty.
        if (TextUtils.isEmpty(AdIdHolder.appId) || TextUtils.isEmpty(AdIdHolder.splashId)) {
            Logger.info("GDT appid为空  不展示开屏广告");
            callback.onEvent(0, "gdt  appid is null", getAdvertCode());
            return;
        }
        Logger.info("gdt  splash  show");
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        // No reference to the SplashAD is kept, so results arrive only through this listener.
        new SplashAD(activity, container, AdIdHolder.appId, AdIdHolder.splashId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Dismissal sends event 0 without a message, the same code used above for missing
                // ids.
                callback.onEvent(0, getAdvertCode());
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.info("gdt  splash  onNoAD : " + adError.getErrorCode());
                // The SDK error message is passed on with event 3, while the error code is only
                // logged.
                callback.onEvent(3, adError.getErrorMsg(), getAdvertCode());
            }

            @Override
            public void onADPresent() {
                callback.onEvent(4, getAdvertCode());
            }

            @Override
            public void onADClicked() {
                callback.onEvent(2, getAdvertCode());
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {

            }
        }, fetchDelay);
    }

    @Override
    public String getAdvertCode() {
        return "gdt";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

}
