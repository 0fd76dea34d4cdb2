/*
 * Loads and shows a Toutiao splash ad. It initialises the SDK, reads the splash code id from the
 * splash ad config, builds an AdSlot and asks a fresh TTAdNative to load it. When the ad loads,
 * its view is added to the Activity's content root, and an interaction listener removes it again
 * on skip or time-over. Each SDK outcome is relayed to the AdvertCallback with getAdvertCode as
 * the source, and setup failures thrown synchronously are caught and reported as event 3.
 */
package com.drateno.advert.splash.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.toutiao.ToutiaoSdkHelper;
import com.drateno.advert.splash.SplashAdvert;
import com.drateno.util.common.Logger;

/**
 * 头条 splash ad
 */
public class AdvertAdaptertoutiao extends SplashAdvert {
    /**
     * Content root held as a field so that the load and interaction callbacks can add and remove
     * the splash view.
     */
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;
    private int fetchDelay = 1000;

    @Override
    public void showSplashAdvert(final Activity activity, final AdvertCallback callback) {
        String splashId = AdConfig.getValue(AdConfig.AdPlatform.Platform_SplashAd, "Toutiao", "ad_toutiao_splash_id");
        // The SDK helper is initialised before the id check, so it runs even when no splash id is
        // configured.
        ToutiaoSdkHelper.init(activity);
        if (TextUtils.isEmpty(splashId)) {
            Logger.error("toutiao  splash is null");
            callback.onEvent(0, "toutiao  appid is null", getAdvertCode());
            return;
        }
        try {
            mTTAdNative = ToutiaoSdkHelper.getAdManager().createAdNative(activity);
            // Cast assumes the content root is a FrameLayout; a ClassCastException lands in the
            // catch below.
            mSplashContainer = (FrameLayout) activity.findViewById(android.R.id.content);
            // Requests a 1080x1920 image for the configured code id, with deep links allowed.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(splashId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build();
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    Logger.error("toutiao  splash onError : " + message);
                    // Load errors and timeouts both report event 3, with different message
                    // prefixes so the two can be told apart.
                    callback.onEvent(3, "tt onError : " + message, getAdvertCode());
                }

                @Override
                public void onTimeout() {
                    Logger.error("toutiao  splash onTimeout");
                    callback.onEvent(3, "tt onTimeout ", getAdvertCode());
                }

                @Override
                public void onSplashAdLoad(final TTSplashAd ad) {
                    Logger.debug("tt  初始化开屏广告设置  onSplashAdLoad");
                    View splashView = ad.getSplashView();
                    // Laid over the Activity's content until the splash is skipped or times out.
                    mSplashContainer.addView(splashView);
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            callback.onEvent(2, getAdvertCode());
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            callback.onEvent(4, getAdvertCode());
                        }

                        @Override
                        public void onAdSkip() {
                            // The view is removed before the callback fires, so the content root
                            // is clear when event 0 is handled; time-over below does the same.
                            mSplashContainer.removeView(splashView);
                            callback.onEvent(0, getAdvertCode());
                        }

                        @Override
                        public void onAdTimeOver() {
                            mSplashContainer.removeView(splashView);
                            callback.onEvent(0, getAdvertCode());
                        }
                    });
                }
            });
        } catch (Exception e) {
            Logger.info("TT  onError  " + e.getMessage());
            callback.onEvent(3, "tt onError : " + e.getMessage(), getAdvertCode());
        }
    }

    @Override
    public String getAdvertCode() {
        return "Toutiao";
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
