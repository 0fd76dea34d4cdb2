/*
 * Adapts the Oneway interstitial SDK to the InterstitialAdapter contract. onCreate sets up the SDK
 * through OnewayInitHelper and registers one shared listener, and from then on readiness arrives
 * only through that listener's onAdReady, which sets isLoaded. reloadInterstitialAdvert starts no
 * load of its own: it stores the LoadCallback, fails at once when OnewayConfig.publishId is empty,
 * and otherwise reports an ad that is already ready. showInterstitialAdvert stores the
 * AdvertCallback that the listener later uses for show, click and close events, and it clears
 * isLoaded after each attempt, so each show needs a fresh onAdReady.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.sdk.oneway.OnewayConfig;
import com.drateno.advert.sdk.oneway.OnewayInitHelper;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.util.common.Logger;

import mobi.oneway.sdk.OWInterstitialAd;
import mobi.oneway.sdk.OWInterstitialAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends InterstitialAdapter {

    @Override
    public String getAdvertCode() {
        return "Oneway";
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        OnewayInitHelper.getInstance().validate(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        OnewayInitHelper.getInstance().init(activity);
        // Hands the SDK the listener field, which is already set when the object is built, so the
        // SDK always gets a non-null listener here.
        OWInterstitialAd.init(interstitialAdListener);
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

    private boolean isLoaded;
    private AdvertCallback interstitialCallback;
    private LoadCallback callback;

    @Override
    public void showInterstitialAdvert(Activity activity, AdvertCallback advertCallback) {
        interstitialCallback = advertCallback;
        // Both the local flag from onAdReady and the SDK's own isReady check must agree before the
        // ad is shown.
        if (isLoaded && OWInterstitialAd.isReady()) {
            OWInterstitialAd.show(activity);
        } else {
            interstitialCallback.onEvent(2, "未成功预加载", getAdvertCode());
        }
        // Cleared whether or not the ad was shown, so interstitialAdvertIsLoaded stays false until
        // the next onAdReady.
        isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, LoadCallback loadCallback) {
        callback = loadCallback;
        if (TextUtils.isEmpty(OnewayConfig.publishId)) {
            // 没有配置参数
            callback.onFailed(5, 0, "", getAdvertCode());
            return;
        }
        // An ad made ready before this callback was stored is reported now.
        if (isLoaded) {
            callback.onLoaded(getAdvertCode());
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }


    /**
     * One listener serves every ad and reads the callback fields only when an event arrives, so
     * events go to the callbacks most recently stored by reload or show.
     */
    private OWInterstitialAdListener interstitialAdListener = new OWInterstitialAdListener() {
        @Override
        public void onAdReady() {
            isLoaded = true;
            if (callback != null) {
                callback.onLoaded(getAdvertCode());
            }
        }

        @Override
        public void onAdShow(String placementId) {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdClick(String placementId) {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdClose(String placementId, OnewayAdCloseType type) {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onAdFinish(String placementId, OnewayAdCloseType type, String callbackInfo) {
        }

        @Override
        public void onSdkError(OnewaySdkError error, String errorMsg) {
            Logger.error("oneway onSdkError : " + error.name() + "  " + errorMsg);
            // SDK errors reach the load callback with code 6, the error name and the message,
            // while isLoaded is left as it was.
            if (callback != null) {
                callback.onFailed(6, 0, "SDKError： " + error.name() + "  " + errorMsg, getAdvertCode());
            }
        }

    };

}
