/*
 * Shows a banner from the com.bytedance open ad SDK through the BannerAdapter contract. onCreate
 * initialises the SDK helper, reads the banner slot id from AdConfig and requests one banner. The
 * load listener either stores the returned view and sets isLoaded, or records an error text.
 * showBanner later attaches the stored view with the current alignment, or reports event 0 with
 * that error text. Click and show events go to the callback that showBanner stored, and choosing a
 * dislike option detaches the banner.
 */
package com.drateno.advert.banner.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.banner.BannerUtils;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.toutiao.ToutiaoSdkHelper;
import com.drateno.util.common.Logger;

public class AdvertAdaptertoutiao extends BannerAdapter {
    private TTAdNative mTTAdNative;
    private View bannerView;
    private int align = 34;
    private AdvertCallback callback;
    private String banner_id;
    private int refreshTime = 15;
    /**
     * Holds the last load error so that showBanner can pass it on; it stays empty until onError
     * fires.
     */
    private String errorMsg = "";
    private boolean isLoaded = false;

    @Override
    public String getAdvertCode() {
        return "Toutiao";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {

    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        ToutiaoSdkHelper.init(activity);
        // An empty id stops onCreate before any request is made, and showBanner then reports the
        // same missing-key event on each call.
        banner_id = AdConfig.getValue(AdConfig.AdPlatform.Platform_BannerAd, "Toutiao", "ad_toutiao_banner_id");
        if (TextUtils.isEmpty(banner_id)) {
            Logger.error("Gdt  SDKKey  is null");
            // no callback is set before showBanner
            if (callback != null) {
                callback.onEvent(0, "SDK_KEY null", getAdvertCode());
            }
            return;
        }
        mTTAdNative = ToutiaoSdkHelper.getAdManager().createAdNative(activity);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(banner_id) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .build();
        //请求广告
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.info("Toutiao  Banner : " + code + "   " + message);
                errorMsg = "Toutiao  Banner : " + code + "   " + message;
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                // A null ad or a null view returns without touching isLoaded or errorMsg, so
                // showBanner then reports event 0 with whatever error text is stored, possibly
                // empty.
                if (ad == null) {
                    return;
                }
                //获取广告view
                bannerView = ad.getBannerView();
                if (bannerView == null) {
                    return;
                }
                // isLoaded is set only after a non-null view has been stored, so a true
                // hasLoadBanner means bannerView can be attached.
                isLoaded = true;

                // These listeners read the callback field when they fire, so they report to
                // whichever callback the latest showBanner stored and stay silent before any
                // showBanner call.
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (callback != null) {
                            callback.onEvent(2, getAdvertCode());
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (callback != null) {
                            callback.onEvent(4, getAdvertCode());
                        }
                    }
                });
                //设置不喜欢关闭广告
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        // The activity here is the one captured from onCreate, not the one later
                        // passed to showBanner.
                        hideBanner(activity);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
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

    @Override
    public void showBanner(Activity activity, AdvertCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(banner_id)) {
            Logger.error("Gdt  SDKKey  is null");
            callback.onEvent(0, "SDK_KEY null", getAdvertCode());
            return;
        }
        // Tests bannerView rather than isLoaded, so a banner that removeBanner detached, which
        // keeps the view, is attached again here.
        if (bannerView != null) {
            Logger.info("Gdt showBanner ");
            // No event is sent on this path; the show event comes from the onAdShow listener
            // registered at load time.
            BannerUtils.addView(activity, bannerView, align);
        } else {
            callback.onEvent(0, errorMsg, getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        // Clears isLoaded but keeps bannerView, so hasLoadBanner turns false while showBanner can
        // still re-add the same view.
        isLoaded = false;
        if (bannerView != null) {
            BannerUtils.removeView(activity, bannerView);
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        Logger.info("Toutiao hideBanner ");
        if (bannerView != null) {
            BannerUtils.removeView(activity, bannerView);
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        Logger.info("Toutiao setBannerAlign");
    }


    @Override
    public boolean hasLoadBanner() {
        return isLoaded;
    }
}
