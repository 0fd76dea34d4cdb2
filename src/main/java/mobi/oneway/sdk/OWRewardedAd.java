/*
 * Static entry point for rewarded ads. Its methods share one rewarded-type key into
 * AdMonitorRegistry for the listener, readiness and placement state, and show goes through
 * SdkCore. The expected order is init or setListener, then isReady, then show.
 */
package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.core.AdMonitorRegistry;
import mobi.oneway.sdk.common.codes.AdType;
import mobi.oneway.sdk.config.SdkCore;

/**
 * <b>开发者调用该类完成全屏激励相关逻辑操作</b>
 */
public class OWRewardedAd {
    /**
     * Key for every registry and SdkCore call made by this class.
     */
    private static final AdType adType = AdType.rewarded;

    public static void init(OWRewardedAdListener adListener) {
        AdMonitorRegistry.init(adType, adListener);
    }

    /**
     * 获取当前激励广告是否Ready
     *
     * @return 是否Ready
     */
    public static boolean isReady() {
        return AdMonitorRegistry.isReady(adType);
    }

    /**
     * 展示激励广告
     *
     * @param activity 当前Activity
     */
    public static void show(Activity activity) {
        show(activity, null);
    }

    /**
     * 展示激励广告
     *
     * @param activity  当前Activity
     * @param placement 广告位
     */
    public static void show(Activity activity, String placement) {
        // true, unlike the two interstitial facades, marks this show as rewarded; no configured
        // check is made before it.
        SdkCore.show(activity, adType, placement, true);
    }

    /**
     * 设置广告监听器
     *
     * @param adListener 广告监听器
     */
    public static void setListener(OWRewardedAdListener adListener) {
        AdMonitorRegistry.setListener(adType, adListener);
    }

    /**
     * 获取广告监听器
     *
     * @return 广告监听器
     */
    public static OWRewardedAdListener getListener() {
        // Cast fails with ClassCastException if a monitor of another listener type was registered
        // under the rewarded key.
        return (OWRewardedAdListener) AdMonitorRegistry.getMonitor(adType);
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
