/*
 * Shows a banner from the gdt ad SDK through the BannerAdapter contract. onCreate loads the app
 * and banner ids into the static AdIdHolder and the refresh interval from config. If both ids are
 * present, it builds one BannerView and starts loading it, and the SDK listener then sets or
 * clears isLoaded. showBanner attaches the view only if that load succeeded, hideBanner detaches
 * it, and removeBanner destroys it. The callback passed to showBanner is kept and also receives
 * the listener's load events.
 */
package com.drateno.advert.banner.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.banner.BannerUtils;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.sdk.gdt.AdIdHolder;
import com.drateno.advert.sdk.gdt.AdSdkManager;
import com.drateno.core.ConfigManager;
import com.drateno.util.common.Logger;

public class AdvertAdaptergdt extends BannerAdapter {
    private BannerView bannerView;
    /**
     * Alignment passed to BannerUtils.addView; setBannerAlign replaces it, and the new value takes
     * effect on the next showBanner.
     */
    private int align = 34;
    private AdvertCallback callback;
    /**
     * Handed to BannerView.setRefresh only when initBanner builds the view, so changing it later
     * does not affect an existing view.
     */
    private int refreshTime = 15;
    private String errorMsg = "";
    private boolean isLoaded = false;

    @Override
    public String getAdvertCode() {
        return "gdt";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdSdkManager.getInstance().init(activity);
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

        AdIdHolder.bannerId = AdConfig.getValue(AdConfig.AdPlatform.Platform_BannerAd, "gdt", "ad_gdt_banner_id");
        AdIdHolder.appId = AdConfig.getValue(AdConfig.AdPlatform.Platform_BannerAd, "gdt", "ad_gdt_app_id");
        // A config value that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException here, before the id check runs.
        refreshTime = Integer.valueOf(ConfigManager.getInstance().getString("Platform_AdsRefreshInterval", "15"));
        // Skips building the view when either id is empty.
        if (TextUtils.isEmpty(AdIdHolder.appId) || TextUtils.isEmpty(AdIdHolder.bannerId)) {
            Logger.error("Gdt  SDKKey  is null");
            return;
        }
        initBanner(activity);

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
    public void showBanner(Activity activity, AdvertCallback callback) {
        // Stored before any check so the load listener in initBanner can report to it; callback is
        // dereferenced on every path below, so it must not be null.
        this.callback = callback;
        if (TextUtils.isEmpty(AdIdHolder.appId) || TextUtils.isEmpty(AdIdHolder.bannerId)) {
            Logger.error("Gdt  SDKKey  is null");
            callback.onEvent(0, "SDK_KEY null", getAdvertCode());
            return;
        }
        // isLoaded is set only by the SDK listener, so calling showBanner before a successful load
        // reports event 0 instead of attaching the view.
        if (isLoaded) {
            Logger.info("Gdt showBanner ");
            BannerUtils.addView(activity, bannerView, align);
            callback.onEvent(4, getAdvertCode());
        } else {
            callback.onEvent(0, errorMsg, getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        // After destroy, bannerView is null and initBanner runs only from onCreate, so no new banner loads
        // until onCreate runs again.
        isLoaded = false;
        if (bannerView != null) {
            BannerUtils.removeView(activity, bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        Logger.info("Gdt hideBanner ");
        // Only detaches the view; bannerView and isLoaded are kept, so a later showBanner
        // re-attaches the same banner without reloading it.
        if (bannerView != null) {
            BannerUtils.removeView(activity, bannerView);
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        Logger.info("Gdt setBannerAlign");
    }

    @Override
    public boolean hasLoadBanner() {
        return isLoaded;
    }

    private void initBanner(Activity activity) {
        // The null guard keeps a repeated onCreate from building a second view while one already
        // exists.
        if (bannerView == null) {
            bannerView = new BannerView(activity, ADSize.BANNER, AdIdHolder.appId, AdIdHolder.bannerId);
            bannerView.setRefresh(refreshTime);
            bannerView.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(AdError error) {
                    Logger.info("Gdt onNoAD ");
                    // Both listener callbacks send event 3, so isLoaded, read through
                    // hasLoadBanner, is what tells a failed load from a successful one.
                    isLoaded = false;
                    if (callback != null) {
                        callback.onEvent(3, getAdvertCode());
                    }
                }

                @Override
                public void onADReceiv() {
                    Logger.info("Gdt onADReceiv ");
                    isLoaded = true;
                    if (callback != null) {
                        callback.onEvent(3, getAdvertCode());
                    }
                }
            });
            // The outcome of this request is reported only through the listener set above.
            bannerView.loadAD();
        }
    }
}
