/*
 * Adapts the Altavel interstitial SDK to the InterstitialAdapter contract. onCreate stores the
 * configured slot id in the static AdIds.interstitialId and builds one InterstitialAd bound to
 * adListener, while validateAdsAdapter registers components through AltavelComponentRegistrar.
 * reloadInterstitialAdvert asks that ad object to load and marks a load as requested; readiness
 * and failures reach the stored LoadCallback through adListener. Readiness is read from the SDK
 * each time rather than kept in a field, and showing or a failed load clears the request flag so
 * the next reload can go ahead.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.altavel.adsdk.InterstitialAd;
import com.altavel.adsdk.InterstitialAdListener;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.altavel.AdIds;
import com.drateno.advert.altavel.AltavelComponentRegistrar;
import com.drateno.util.common.Logger;

/**
 * Interstitial adapter for Altavel. loadRequested blocks further load requests until an ad has been
 * shown or its load has failed.
 */
public class AdvertAdapteruniplay extends InterstitialAdapter {
    /**
     * Created only in onCreate, and only when an id is configured; otherwise it stays null, and
     * both showing and the loaded check then report no ad.
     */
    private InterstitialAd interstitialAd;
    private LoadCallback callback;
    private AdvertCallback interstitialCallback;

    @Override
    public void showInterstitialAdvert(Activity activity, AdvertCallback advertCallback) {
        interstitialCallback = advertCallback;
        Logger.info("drateno advert altavel,  call showIntersititalAdvert...");
        // Needs both a non-null ad and the SDK's ready state; otherwise code 2 and a message go to
        // the callback with the platform code.
        if ((interstitialAd != null) && (interstitialAd.isInterstitialAdReady())) {
            interstitialAd.showInterstitialAd(activity);
            // Clearing the flag on show (or on a failed load) is what lets the next reload start a
            // new load.
            loadRequested = false;
        } else {
            advertCallback.onEvent(2, "未成功预加载", "Altavel");
        }
    }

    /**
     * Never reset anywhere in this class, so the delay holds for the lifetime of the adapter.
     */
    private int loadCount = 0;
    private boolean loadRequested = false;

    @Override
    public void reloadInterstitialAdvert(Activity activity, LoadCallback loadCallback) {
        callback = loadCallback;
        if (TextUtils.isEmpty(AdIds.interstitialId)) {
            Logger.error("Altavel INTERSTITIAL_ID  null");
            loadCallback.onFailed(5, 0, "", getAdvertCode());
            return;
        }

        // A repeat reload while a load is pending returns without calling its callback, but
        // callback was already replaced above, so the pending load's outcome reaches this newest
        // caller.
        if (loadRequested) {
            Logger.info("Altavel  Has loadInterstitialAd");
            return;
        }

        // The first load runs at once, later loads are delayed by one minute
        if (interstitialAd != null) {
            // loadCount only goes from 0 to 1, so only the first load ever runs at once. Every later
            // load waits 1 * 60 * 1000 = 60000 ms.
            if (loadCount == 0) {
                interstitialAd.loadInterstitialAd();
                loadCount++;
            } else {
                // The Runnable runs on the thread whose looper the new Handler binds to, 60000 ms
                // later; until show or a failure clears loadRequested, further reloads are turned
                // away and schedule nothing more.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("Altavel  loadInterstitialAd   1min后");
                        interstitialAd.loadInterstitialAd();
                    }
                }, 1 * 60 * 1000);
            }
        }
        loadRequested = true;
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Asks the SDK each time instead of keeping a flag, so the answer follows the ad's own
        // state.
        return ((interstitialAd != null) && (interstitialAd.isInterstitialAdReady()));
    }

    @Override
    public String getAdvertCode() {
        return "Altavel";
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AltavelComponentRegistrar.getInstance().registerComponents(activity);
    }

    @Override
    public void onCreate(Activity activity) {
    	// AdIds.interstitialId is a static field shared through AdIds. The reload check reads this same
    	// value.
    	AdIds.interstitialId = AdConfig.getValue(AdConfig.AdPlatform.Platform_InterstitialAd, "Altavel", "ad_altavel_interstitial_id");
        if (TextUtils.isEmpty(AdIds.interstitialId)) {
            Logger.error("Altavel INTERSTITIAL_ID  null");
            return;
        }
        // The ad and its listener are made only when the id is present; the reload check on the
        // same static id then returns before the null ad is touched.
        interstitialAd = new InterstitialAd(activity, AdIds.interstitialId);
        interstitialAd.setInterstitialAdListener(adListener);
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
     * Reads callback and interstitialCallback only when an event arrives, so each event goes to
     * the last callbacks stored by reload or show.
     */
    private InterstitialAdListener adListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialAdReady() {
            // A ready ad leaves loadRequested set, so further reloads are turned away until the ad
            // is shown.
            if (callback != null) {
                callback.onLoaded(getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdShow() {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(4, "Altavel");
            }
        }

        @Override
        public void onInterstitialAdClick() {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(2, "Altavel");
            }
        }

        @Override
        public void onInterstitialAdFailed(String error) {
            Logger.error("altavel,  onInterstitialAdFailed ： " + error);
            // Clearing the flag before reporting lets the failed caller retry at once; that retry
            // is still delayed by one minute because loadCount is already 1.
            loadRequested = false;
            if (callback != null) {
                callback.onFailed(6, 0, error, getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdClose() {
            Logger.info("altavel,  onInterstitialAdClose  ");
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(0, "Altavel");
            }
        }
    };
}
