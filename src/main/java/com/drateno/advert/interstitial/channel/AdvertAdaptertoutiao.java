/*
 * Adapts the Toutiao full-screen video ad SDK to the InterstitialAdapter contract. onCreate sets
 * up the SDK through ToutiaoSdkHelper, reads the slot id from AdConfig, picks the orientation from
 * the activity and creates the TTAdNative used for loading. It must run before
 * reloadInterstitialAdvert, which builds an AdSlot and loads through that object. A loaded ad
 * lands in mttFullVideoAd through the shared listener, which attaches an interaction listener that
 * forwards show, click and close events to the AdvertCallback last passed to
 * showInterstitialAdvert. Showing uses up the stored ad, so each show needs a new reload.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.toutiao.ToutiaoSdkHelper;
import com.drateno.util.common.Logger;

public class AdvertAdaptertoutiao extends InterstitialAdapter {

    private String interstitial_id;
    private int orientation;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd;
    private AdvertCallback adCallBack;
    private LoadCallback callback;

    @Override
    public void showInterstitialAdvert(Activity activity, AdvertCallback advertCallback) {
        adCallBack = advertCallback;
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(activity);
            // The ad is dropped right after show is called, so interstitialAdvertIsLoaded turns
            // false and a second show without a reload takes the else branch.
            mttFullVideoAd = null;
        } else {
            advertCallback.onEvent(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, LoadCallback loadCallback) {
        callback = loadCallback;
        // Checked again because onCreate returns early when the id is empty and leaves mTTAdNative
        // unset; returning here keeps the load below from running without a native object.
        if (TextUtils.isEmpty(interstitial_id)) {
            Logger.error("toutiao  interstitial_id is null");
            loadCallback.onFailed(5, 0, " ", getAdvertCode());
            return;
        }
        // Asks for deep-link support, a 1080x1920 image size and the orientation worked out in
        // onCreate; the result comes back to adListener.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(interstitial_id).setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920).setOrientation(orientation).build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, adListener);
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // True from onFullScreenVideoAdLoad until the next show clears the stored ad.
        return mttFullVideoAd != null;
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
        ToutiaoSdkHelper.init(activity);
        interstitial_id = AdConfig.getValue(AdConfig.AdPlatform.Platform_InterstitialAd, "Toutiao", "ad_toutiao_fullscreenvideo_id");
        if (TextUtils.isEmpty(interstitial_id)) {
            Logger.error("toutiao  interstitial_id is null");
            return;
        }
        // 1 = vertical, 2 = horizontal ad orientation
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
        } else {
            // Any orientation other than portrait, such as landscape or undefined, maps to 2.
            orientation = 2;
        }
        mTTAdNative = ToutiaoSdkHelper.getAdManager().createAdNative(activity);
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

    /**
     * Shared by every load and reads callback and adCallBack only when an event arrives, so
     * results go to the callbacks stored most recently.
     */
    private TTAdNative.FullScreenVideoAdListener adListener = new TTAdNative.FullScreenVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            // Load errors pass the SDK's own code and message on to the load callback as failure
            // type 6.
            Logger.error("toutiao reloadInterstitialAdvert onError code==" + code + "  message==" + message);
            if (callback != null) {
                callback.onFailed(6, code, message, getAdvertCode());
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // A newer load replaces any ad that has not been shown yet.
            mttFullVideoAd = ad;
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Logger.info("头条插屏广告show");
                    if (adCallBack != null) {
                        adCallBack.onEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    Logger.info("头条插屏广告被点击");
                    if (adCallBack != null) {
                        adCallBack.onEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    Logger.info("头条插屏广告广告关闭");
                    if (adCallBack != null) {
                        adCallBack.onEvent(0, getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete() {
                    Logger.info("头条插屏广告广告播放完成");
                }

                @Override
                public void onSkippedVideo() {
                    Logger.info("头条插屏广告广告跳过");
                }
            });
            // Told once the ad is stored and listened to, so the callback can show it.
            if (callback != null) {
                callback.onLoaded(getAdvertCode());
            }
        }

        // Nothing waits for caching; the ad counts as loaded as soon as onFullScreenVideoAdLoad
        // has stored it.
        @Override
        public void onFullScreenVideoCached() {
        }
    };
}
