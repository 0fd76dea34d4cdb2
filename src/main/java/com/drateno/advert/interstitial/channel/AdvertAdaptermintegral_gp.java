/*
 * Plays interstitial video ads through Mintegral's MTGInterstitialVideoHandler. onCreate must run
 * first: it initialises the SDK via MintegralInitHelper, reads the unit id into MintegralConfig
 * and, only when that id is non-empty, builds the handler and attaches its listener.
 * reloadInterstitialAdvert asks the handler to load; onVideoLoadSuccess sets isLoaded and notifies
 * the LoadCallback, after which showInterstitialAdvert plays the video. Playback events go to the
 * AdvertCallback from the most recent show call.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.sdk.mintegral.MintegralConfig;
import com.drateno.advert.sdk.mintegral.MintegralInitHelper;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.util.common.Logger;

public class AdvertAdaptermintegral_gp extends InterstitialAdapter{
    private MTGInterstitialVideoHandler mMtgInterstitialVideoHandler;
    /**
     * Replaced on each reload; load results go to whichever callback was stored last.
     */
    private LoadCallback callback;
    /**
     * Replaced on each show; the listener reads it when an event fires, not when the show was
     * requested.
     */
    private AdvertCallback interstitialCallback;
    private boolean isLoaded = false;


    @Override
    public void showInterstitialAdvert(Activity activity, AdvertCallback interstitialCallback) {
        this.interstitialCallback = interstitialCallback;
        Logger.info("Mintegral showIntersititalAdvert");
        // Shows only after onVideoLoadSuccess has set isLoaded; the flag is then cleared, so each
        // load can be shown once.
        if (mMtgInterstitialVideoHandler != null && isLoaded) {
            mMtgInterstitialVideoHandler.show();
        }else {
            // Callers must pass a non-null interstitialCallback, since this branch calls it
            // without a check; the event is 2 with a message.
            interstitialCallback.onEvent(2, "未成功预加载", getAdvertCode());
        }
        isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, LoadCallback callback) {
        Logger.info("Mintegral reloadInterstitialAdvert");
        this.callback = callback;

        // The handler is null when onCreate found no unit id, so reload then fails at once with
        // code 5 and "ID NULL".
        if (mMtgInterstitialVideoHandler != null) {
            // isLoaded is not reset here, so a flag left over from an earlier load stays true while
            // this one runs.
            mMtgInterstitialVideoHandler.load();
        }else {
            callback.onFailed(5, 0, "ID NULL",getAdvertCode());
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    @Override
    public void validateAdsAdapter(Activity activity) { MintegralInitHelper.getInstance().validate(activity);}

    @Override
    public String getAdvertCode() {
        return "mintegral_gp";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // Init runs before the id check, so the SDK is initialised even when no interstitial unit
        // is configured.
        MintegralInitHelper.getInstance().init(activity);

        MintegralConfig.interstitialUnitId =AdConfig.getValue(AdConfig.AdPlatform.Platform_InterstitialAd,"mintegral_gp", "ad_mintegral_gp_interstitialUnitId");

        // An empty id leaves the handler null; each later reload then fails with code 5 and each
        // show reports event 2.
        if (TextUtils.isEmpty(MintegralConfig.interstitialUnitId)) {
            Logger.debug("Mobvista  InterstitialUnitId未获取到");
            return;
        }

        mMtgInterstitialVideoHandler = new MTGInterstitialVideoHandler(activity, MintegralConfig.interstitialUnitId);

        // The anonymous listener reads this adapter's fields, so it always sees the callbacks and
        // flag current at event time.
        mMtgInterstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(String unitId) {
                //插屏视频资源数据已加载完成
                Logger.info("Mobvista  onLoadSuccess");
            }

            @Override
            public void onVideoLoadSuccess(String unitId) {
                //插屏资源下载成功
                 Logger.info("Mobvista  onVideoLoadSuccess");
                 // Readiness is set on the video asset download, not on onLoadSuccess, so a show
                 // waits until the video itself is available.
                 isLoaded = true;
                if (callback != null) {
                    callback.onLoaded(getAdvertCode());
                }
            }

            @Override
            public void onVideoLoadFail(String message) {
                //插屏资源下载失败
                Logger.info("Mobvista  onInterstitialVideoLoadFail ： " + message);
                // Load failure forwards the SDK message with code 6 and error 0.
                if (callback != null) {
                    callback.onFailed(6, 0, message,getAdvertCode());
                }
            }

            @Override
            public void onAdShow() {
                //插屏显示
                Logger.info("Mobvista  onAdShow");
                if (interstitialCallback != null) {
                    interstitialCallback.onEvent(4, getAdvertCode());
                }
            }

            @Override
            public void onAdClose(boolean completed) {
                //插屏关闭
                Logger.info("Mobvista  onAdClose :" + completed);
                // Close reports event 0 whether or not the video was watched to the end.
                if (interstitialCallback != null) {
                    interstitialCallback.onEvent(0, getAdvertCode());
                }
            }

            @Override
            public void onShowFail(String message) {
                //插屏显示失败
                Logger.debug("Mobvista  onShowFail=" + message);
               if (interstitialCallback != null){
                   // Show failure also reports event 0, told apart from a normal close only by the
                   // message argument.
                   interstitialCallback.onEvent(0,message,getAdvertCode());
               }


            }

            @Override
            public void onVideoAdClicked(String unitId) {
                //视频插屏点击触发
                Logger.info("Mobvista  onVideoAdClicked");
                if (interstitialCallback != null) {
                    interstitialCallback.onEvent(2, getAdvertCode());
                }
            }

            @Override
            public void onVideoComplete(String unitId) {
                //插屏视频资源播放完成
            }

            @Override
            public void onEndcardShow(String unitId) {
                //视频插屏endcard显示
            }
        });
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
