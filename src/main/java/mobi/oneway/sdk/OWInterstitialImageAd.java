/*
 * Static entry point for the large-image interstitial ad. Each call forwards to AdMonitorRegistry
 * or SdkCore keyed by the interstitialimage type. A listener is registered with init or
 * setListener, readiness is read with isReady, and show hands the activity and an optional
 * placement to SdkCore.
 */
package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.core.AdMonitorRegistry;
import mobi.oneway.sdk.common.codes.AdType;
import mobi.oneway.sdk.config.SdkCore;

/**
 * <b>开发者调用该类完成大图插页式广告相关逻辑操作</b>
 */
public class OWInterstitialImageAd {

    /**
     * Separate key that keeps this ad's listener and state apart from the plain interstitial in
     * the shared registry.
     */
    private static final AdType adType = AdType.interstitialimage;

    public static void init(OWInterstitialImageAdListener adListener) {
        AdMonitorRegistry.init(adType, adListener);
    }

    /**
     * 获取当前大图插页式广告是否Ready
     *
     * @return 是否Ready
     */
    public static boolean isReady() {
        return AdMonitorRegistry.isReady(adType);
    }

    /**
     * 展示插屏广告
     *
     * @param activity 当前Activity
     */
    public static void show(Activity activity) {
        // Passes a null placement straight on to SdkCore.
        show(activity, null);
    }

    /**
     * 展示插屏广告
     *
     * @param activity  当前Activity
     * @param placement 广告位
     */
    public static void show(Activity activity, String placement) {
        // No configured-state test is made at this level, unlike OWInterstitialAd.show; false
        // marks a non-rewarded show.
        SdkCore.show(activity, adType, placement, false);
    }

    /**
     * 设置广告监听器
     *
     * @param adListener 广告监听器
     */
    public static void setListener(OWInterstitialImageAdListener adListener) {
        AdMonitorRegistry.setListener(adType, adListener);
    }

    /**
     * 获取广告监听器
     *
     * @return 广告监听器
     */
    public static OWInterstitialImageAdListener getListener() {
        // Cast holds only if the monitor registered for this type implements
        // OWInterstitialImageAdListener; null passes through unchanged.
        return (OWInterstitialImageAdListener) AdMonitorRegistry.getMonitor(adType);
    }

    /**
     * 获取广告状态
     *
     * @return 广告状态
     */
    public static OnewayPlacementState getPlacementState() {
        return AdMonitorRegistry.getPlacementState(adType);
    }
}
