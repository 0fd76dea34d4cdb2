/*
 * Serves interstitials from a native express ad SDK by rendering the loaded ad view inside an
 * overlay container placed over the activity's content. onCreate must run first: it reads the app
 * and placement ids into AdIdHolder, adds a full-screen RelativeLayout to android.R.id.content and
 * picks the ad size by orientation. reloadInterstitialAdvert requests one ad; the shared
 * adListener stores the returned view and sets isLoaded, and showInterstitialAdvert attaches,
 * centres and renders it. Exposure, click and close events return through the AdvertCallback saved
 * by the latest show call.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.sdk.gdt.AdIdHolder;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.util.common.Logger;

import java.util.List;

public class AdvertAdaptergdt extends InterstitialAdapter {
    /**
     * Full-screen overlay added in onCreate; emptied and hidden when an ad closes, and made
     * visible again when the next ad loads.
     */
    private RelativeLayout container;
    /**
     * True from onADLoaded until the next show or reload; each successful load can therefore be
     * shown once.
     */
    private boolean isLoaded = false;
    private AdvertCallback interstitialCallback;
    /**
     * Chosen in onCreate from the screen orientation and passed both to the loader and to the view
     * before display.
     */
    private ADSize adSize;
    private LoadCallback callback;
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;

    @Override
    public void showInterstitialAdvert(Activity activity, AdvertCallback interstitialCallback) {
        Logger.info("Advert, showIntersititalAdvert , Gdt");
        this.interstitialCallback = interstitialCallback;
        // Without a loaded view, the caller gets event 2 with a message instead of a display.
        if (nativeExpressADView != null && isLoaded) {
            nativeExpressADView.setAdSize(adSize);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            // -1 equals RelativeLayout.TRUE, so the ad view is centred inside the overlay.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            nativeExpressADView.setLayoutParams(lp);
            container.addView(nativeExpressADView);
            nativeExpressADView.render();
        } else {
            if (this.interstitialCallback != null){
                this.interstitialCallback.onEvent(2, "未成功预加载", getAdvertCode());
            }

        }
        // Cleared on the failure branch too, so a second show without a reload also reports event
        // 2.
        isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, LoadCallback callback) {
        // Cleared first so interstitialAdvertIsLoaded reports false while this request is pending.
        isLoaded = false;
        this.callback = callback;

        // Loading is skipped when either id is empty.
        if (TextUtils.isEmpty(AdIdHolder.gdtInterstitialId) || TextUtils.isEmpty(AdIdHolder.gdtAppId)) {
            Logger.debug("GDT appid或者插屏ID为空 ");

            // Fails synchronously with code 5 and error 0; SDK load failures later arrive as code
            // 6 with the SDK's own error code and message.
            callback.onFailed(5, 0, "",getAdvertCode());
            return;
        }

        // A new loader is built on each reload from the current static ids and size, so ids set by
        // a later onCreate apply to the next load.
        nativeExpressAD = new NativeExpressAD(activity, adSize, AdIdHolder.gdtAppId, AdIdHolder.gdtInterstitialId, adListener);
        // Video creatives are set to autoplay muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());

        // Requests exactly one ad, matching onADLoaded keeping only the first list element.
        nativeExpressAD.loadAD(1);
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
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
        // Ids come from the interstitial config under the "gdt" channel and live in static fields,
        // so the values from the most recent onCreate are what reload uses.
        AdIdHolder.gdtInterstitialId= AdConfig.getValue(AdConfig.AdPlatform.Platform_InterstitialAd,"gdt", "ad_gdt_interstitial_id");
        AdIdHolder.gdtAppId= AdConfig.getValue(AdConfig.AdPlatform.Platform_InterstitialAd,"gdt", "ad_gdt_app_id");

        FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        container.setLayoutParams(lp);

        frameLayout.addView(container);

        // Portrait asks for full width; landscape uses a fixed width of 340; height is automatic
        // in both.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info("Advert, showIntersititalAdvert , Gdt   竖屏广告");
            adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        } else {
            Logger.info("Advert, showIntersititalAdvert , Gdt   横屏广告");
            adSize = new ADSize(340, ADSize.AUTO_HEIGHT);
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }
    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onNoAD(AdError error) {
            // Cleared so a failed load never leaves an earlier ad marked ready.
            isLoaded=false;
            if (callback != null) {
                callback.onFailed(6, error.getErrorCode(), error.getErrorMsg(),getAdvertCode());
            }

            Logger.debug("Advert, Gdt Interstitial onNoAD ... " + error.getErrorMsg());
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            Logger.info("Advert Gdt onADOpened ...");
            if (interstitialCallback != null) {
                // Exposure reports event 4, a click reports 2 and a close reports 0, the same
                // codes the Mintegral adapter sends.
                interstitialCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            isLoaded = true;

            Logger.info("Advert, Gdt Interstitial onADReceive ... ");
            // The previous ad view is destroyed and the overlay emptied, so only the fresh ad can
            // be attached on the next show.
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
            // onADClosed hides the overlay; it is made visible again here so the next shown ad is
            // seen.
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // Only the first view is kept; loadAD(1) asks for a single ad.
            nativeExpressADView = list.get(0);
            // The load callback is told of success once the new view is stored, so it can show it.
            if (callback != null) {
                callback.onLoaded(getAdvertCode());
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            Logger.info("Advert Gdt onAdClose ...");
            // Empties and hides the overlay so it stops covering the activity until the next load.
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
            if (interstitialCallback != null) {
                interstitialCallback.onEvent( 0, getAdvertCode());
            }

        }
    };
}
