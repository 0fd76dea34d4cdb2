/*
 * Static entry point for interstitial ads. Every method forwards to AdMonitorRegistry or SdkCore
 * with the fixed interstitial ad type, so the listener, readiness and placement state all live
 * under that key in the shared registry. Callers register a listener through init or setListener,
 * check isReady, and then call show with an activity.
 */
package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.core.AdMonitorRegistry;
import mobi.oneway.sdk.common.codes.AdType;
import mobi.oneway.sdk.config.SdkCore;

/**
 * <b>开发者调用该类完成插页式广告相关逻辑操作</b>
 */
public class OWInterstitialAd {

    /**
     * Key passed to every registry and SdkCore call; changing it would route this class to another
     * ad type's listener and state.
     */
    private static final AdType adType = AdType.interstitial;

    public static void init(OWInterstitialAdListener adListener) {
        AdMonitorRegistry.init(adType, adListener);
    }

    /**
     * 获取当前广告是否已经Ready
     *
     * @return 是否Ready
     */
    public static boolean isReady() {
        return AdMonitorRegistry.isReady(adType);
    }

    /**
     * 显示插屏广告
     *
     * @param activity 当前Activity
     */
    public static void show(Activity activity) {
        show(activity, null);
    }

    /**
     * 显示插屏广告
     *
     * @param activity  当前Activity
     * @param placement 广告位
     */
    public static void show(Activity activity, String placement) {
        // When the SDK is not configured the call returns without doing anything and without any
        // listener callback; false marks this as a non-rewarded show.
        if (SdkCore.isConfigured()) {
            SdkCore.show(activity, adType, placement, false);
        }
    }

    /**
     * 设置广告监听器
     *
     * @param adListener 广告监听器
     */
    public static void setListener(OWInterstitialAdListener adListener) {
        AdMonitorRegistry.setListener(adType, adListener);
    }

    /**
     * 获取广告监听器
     *
     * @return 广告监听器
     */
    public static OWInterstitialAdListener getListener() {
        // A null monitor comes back as null, but a monitor stored for this type that does not
        // implement OWInterstitialAdListener makes the cast throw ClassCastException.
        return (OWInterstitialAdListener) AdMonitorRegistry.getMonitor(adType);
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
