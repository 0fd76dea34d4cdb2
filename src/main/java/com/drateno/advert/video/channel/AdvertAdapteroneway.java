/*
 * Adapts the Oneway rewarded ad SDK, driven through static OWRewardedAd calls, to VideoAdapter.
 * onCreate initialises the SDK and registers a single listener. When the SDK reports an ad through
 * onAdReady, the adapter is marked loaded and the stored load callback is told. Each show attempt
 * clears the loaded flag until the next onAdReady.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.sdk.oneway.OnewayConfig;
import com.drateno.advert.sdk.oneway.OnewayInitHelper;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.util.common.Logger;

import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends VideoAdapter {

    private AdvertCallback adCallback;
    private LoadCallback reloadCallback;
    private boolean isLoaded;

    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback videoCallback) {
        this.adCallback = videoCallback;
        // Both the adapter flag and the SDK's own readiness must hold; otherwise the caller gets
        // event 2 with a message and nothing is shown.
        if (isLoaded && OWRewardedAd.isReady()) {
            OWRewardedAd.show(activity);
        } else {
            videoCallback.onEvent(2, "未成功预加载", getAdvertCode());
        }
        // Cleared after every attempt, so a second show without a new onAdReady fails.
        isLoaded = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, LoadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        // With a publish ID set this method starts no load of its own; ads arrive through
        // onAdReady after init, and one that arrived before this callback was stored is reported now.
        if (TextUtils.isEmpty(OnewayConfig.publishId)) {
            // Without a publish ID the load fails at once with code 5.
            Logger.log( "AdvertAdapterOneway, video PUBLISH_ID is null");
            reloadCallback.onFailed(5, 0, "", getAdvertCode());
            return;
        }
        if (isLoaded) {
            reloadCallback.onLoaded(getAdvertCode());
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    @Override
    public String getAdvertCode() {
        return "Oneway";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(final Activity activity) {
        OnewayInitHelper.getInstance().init(activity);
        // The listener is registered only here, so every later SDK event goes through
        // rewardedAdListener.
        OWRewardedAd.init(rewardedAdListener);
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

    @Override
    public void validateAdsAdapter(Activity activity) {
        // Only repeats the helper's init; the listener is not registered again.
        OnewayInitHelper.getInstance().init(activity);
    }

    private OWRewardedAdListener rewardedAdListener = new OWRewardedAdListener() {

        @Override
        public void onAdReady() {
            isLoaded = true;
            Logger.debug("AdvertAdapterOnyway.onAdReady");
            if (reloadCallback != null) reloadCallback.onLoaded(getAdvertCode());
        }

        @Override
        public void onAdShow(String adId) {
            Logger.debug("AdvertAdapterOnyway.onAdShow");

            if (adCallback != null) adCallback.onEvent(4, getAdvertCode());
        }

        @Override
        public void onAdClick(String adId) {
            if (adCallback != null) adCallback.onEvent(2, getAdvertCode());
        }

        @Override
        public void onAdClose(String adId, OnewayAdCloseType type) {
            Logger.debug("AdvertAdapterOnyway.onAdClose : " + adId);
            // Close reports event 0 whatever the close type; completion is reported separately by
            // onAdFinish as event 5.
            if (adCallback != null) adCallback.onEvent(0, getAdvertCode());
        }

        @Override
        public void onAdFinish(String adId, OnewayAdCloseType type, String rewardInfo) {
            Logger.debug("AdvertAdapterOnyway.onAdFinish : " + adId + " type : " + type.name() + "  " + rewardInfo);
            if (adCallback != null) adCallback.onEvent(5, getAdvertCode());
        }

        @Override
        public void onSdkError(OnewaySdkError error, String adId) {
            Logger.log("AdvertAdapterOnyway.onSdkError : " + adId);
            // SDK errors go only to the load callback, with code 6 and a message built from the
            // error name and ad id.
            if (reloadCallback != null) reloadCallback.onFailed(6, 0, "SDKError： " + error.name() + "  " + adId, getAdvertCode());
        }
    };
}
