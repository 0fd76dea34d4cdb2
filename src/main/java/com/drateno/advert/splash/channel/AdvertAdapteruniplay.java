/*
 * Shows an Altavel splash ad by creating a SplashAdView over the Activity's content root with the
 * configured splash id. Its show, click, failure and dismiss events are mapped to AdvertCallback
 * events tagged "Altavel". An empty id or an exception thrown by the constructor ends the request
 * early.
 */
package com.drateno.advert.splash.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.altavel.adsdk.SplashAdListener;
import com.altavel.adsdk.SplashAdView;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.splash.SplashAdvert;
import com.drateno.util.common.Logger;

/**
 * Altavel  splash ad
 */
public class AdvertAdapteruniplay extends SplashAdvert {

    @Override
    public void showSplashAdvert(final Activity activity, final AdvertCallback callback) {
        // Looked up under the "Altavel" key, matching getAdvertCode.
        String splashId = AdConfig.getValue(AdConfig.AdPlatform.Platform_SplashAd, "Altavel", "ad_altavel_splash_id");
        // A missing id reports event 0 with a message, the same code later used for failure and
        // dismissal.
        if (TextUtils.isEmpty(splashId)) {
            Logger.debug("Altavel SPLASH_ID  NULL");
            callback.onEvent(0, "Altavel   splashId  null", getAdvertCode());
            return;
        }
        // This cast runs outside the try, so a content root that is not a FrameLayout throws to
        // the caller instead of producing event 3.
        FrameLayout adContainer = (FrameLayout) activity.findViewById(android.R.id.content);
        try {
            // No reference to the view is kept, so the listener is the only path for results.
            new SplashAdView(activity, adContainer, splashId, new SplashAdListener() {
                @Override
                public void onSplashAdShow() {
                    callback.onEvent(4, getAdvertCode());
                }

                @Override
                public void onSplashAdClick() {
                    callback.onEvent(2, getAdvertCode());
                }

                @Override
                public void onSplashAdFailed(String failedMessage) {
                    Logger.info("Altavel onLoadFailed : " + failedMessage);
                    // The SDK's failure text is only logged; the callback gets a fixed message
                    // instead.
                    callback.onEvent(0, "Altavel   onLoadFailed", getAdvertCode());
                }

                @Override
                public void onSplashAdDismiss() {
                    callback.onEvent(0, getAdvertCode());
                }
            });
        } catch (Exception e) {
            Logger.debug("Altavel  onError  " + e.getMessage());
            callback.onEvent(3, "Altavel onError : " + e.getMessage(), getAdvertCode());
        }

    }

    @Override
    public String getAdvertCode() {
        return "Altavel";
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
