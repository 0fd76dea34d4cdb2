/*
 * Adapts the GDT reward video SDK from com.qq.e to VideoAdapter. onCreate reads the app and video
 * ids from AdConfig. reloadVideoAdvert builds a new RewardVideoAD bound to the single shared
 * adListener and starts loading. The listener sets adLoaded and videoCached and reports to the
 * most recently stored load or show callback. Showing requires an ad that is loaded, not yet shown
 * and not about to expire.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.util.common.Logger;

public class AdvertAdaptergdt extends VideoAdapter {

    @Override
    public String getAdvertCode() {
        return "gdt";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    String appid = "";
    String videoid = "";

    @Override
    public void onCreate(Activity activity) {
        // The ids are read again on each onCreate; if either comes back empty, reloadVideoAdvert
        // fails with code 5 instead of loading.
        videoid = AdConfig.getValue(AdConfig.AdPlatform.Platform_VideoAd, "gdt", "ad_gdt_video_id");
        appid = AdConfig.getValue(AdConfig.AdPlatform.Platform_VideoAd, "gdt", "ad_gdt_app_id");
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



    private RewardVideoAD rewardVideoAD;
    private boolean adLoaded;
    private boolean videoCached;

    private AdvertCallback videoCallback;
    private LoadCallback reloadCallback;

    @Override
    public void showVideoAdvert(final Activity activity, final AdvertCallback videoCallback) {
        // Stored before any check, so listener events such as onADClose and onReward reach whoever
        // made the latest show call.
        this.videoCallback = videoCallback;
        Logger.debug("GDT showVideoAdvert ");

        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                // For example, an ad whose expiry timestamp is 50000 ms is shown only while
                // elapsedRealtime is below 49000.
                long delta = 1000;// 距过期不足1秒时不再展示
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    rewardVideoAD.showAD();
                } else {
                    videoCallback.onEvent(2, "激励视频广告已过期，请再次请求广告后进行广告展示！", getAdvertCode());
                }
            } else {
                videoCallback.onEvent(2, "此条广告已经展示过，请再次请求广告后进行广告展示！", getAdvertCode());
            }
        } else {
            videoCallback.onEvent(2, "成功加载广告后再进行广告展示", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, LoadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        // Both ids are needed to build RewardVideoAD; onFailed(5, 0, "", ...) with no SDK error
        // code signals missing configuration.
        if (TextUtils.isEmpty(videoid) || TextUtils.isEmpty(appid)) {
            Logger.log("GDT appid或者视频ID为空 ");

            reloadCallback.onFailed(5, 0, "", getAdvertCode());
            return;
        }
        Logger.debug("GDT reloadVideoAdvert ");
        // A new ad object is made on every reload, and both flags are cleared before loadAD so the
        // previous ad's state cannot count as ready for this one.
        rewardVideoAD = new RewardVideoAD(activity, appid, videoid, adListener);
        adLoaded = false;
        videoCached = false;

        rewardVideoAD.loadAD();
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Ready once onADLoad and onVideoCached have both fired for the current request, until the
        // ad is shown or comes within a second of expiring, as showVideoAdvert checks.
        return videoCached && adLoaded && !rewardVideoAD.hasShown()
                && SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000);
    }

    /**
     * One listener instance serves every RewardVideoAD this adapter creates, so its callbacks
     * always target the latest stored videoCallback and reloadCallback.
     */
    private RewardVideoADListener adListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            adLoaded = true;
            Logger.debug("GDT onADLoad ");
        }

        @Override
        public void onVideoCached() {
            videoCached = true;
            Logger.debug("GDT onVideoCached ");
            // Load success is reported to the caller only here, once the video is cached, not at
            // onADLoad.
            if (reloadCallback != null) reloadCallback.onLoaded(getAdvertCode());
        }

        @Override
        public void onADShow() {
            Logger.debug("GDT onADShow ");
            if (videoCallback != null) videoCallback.onEvent(4, getAdvertCode());
        }

        @Override
        public void onADExpose() {
            Logger.debug("GDT onADExpose ");
        }

        @Override
        public void onReward() {
            Logger.debug("GDT onReward ");
            // Reward maps to event 5, separate from close event 0, so a rewarded view produces two
            // distinct events.
            if (videoCallback != null) videoCallback.onEvent(5, getAdvertCode());
        }

        @Override
        public void onADClick() {
            Logger.debug("GDT onADClick ");
            if (videoCallback != null) videoCallback.onEvent(2,getAdvertCode());
        }

        @Override
        public void onVideoComplete() {
            Logger.debug("GDT onVideoComplete ");
        }

        @Override
        public void onADClose() {
            Logger.debug("GDT onADClose ");
            if (videoCallback != null) videoCallback.onEvent(0, getAdvertCode());
        }

        @Override
        public void onError(AdError error) {
            Logger.log("GDT Error = " + error.getErrorMsg());
            // SDK errors go only to the load callback, with code 6 plus the SDK's own error code
            // and message; the show callback is not notified.
            if (reloadCallback != null) {
                reloadCallback.onFailed(6, error.getErrorCode(), error.getErrorMsg(), getAdvertCode());
            }
        }
    };
}
