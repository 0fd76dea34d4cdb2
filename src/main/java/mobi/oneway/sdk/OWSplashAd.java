/*
 * Starts a splash ad inside a container supplied by the caller. Unlike the other facades, the
 * listener is wrapped on each call in an AdMonitorImpl that also carries the timeout. Argument and
 * configuration failures are reported through that monitor's onSdkError, and the display itself
 * runs as a SplashShowTask on the WebViewLoader pool.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.oneway.sdk.config.splash.SplashSettings;
import mobi.oneway.sdk.config.splash.SplashShowTask;
import mobi.oneway.sdk.core.AdMonitorRegistry;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.base.AdMonitorImpl;
import mobi.oneway.sdk.common.codes.AdType;
import mobi.oneway.sdk.common.util.ActivityUtils;
import mobi.oneway.sdk.config.SdkCore;
import mobi.oneway.sdk.config.WebViewLoader;

/**
 * <b>开发者使用该类完成SDK的开屏广告相关逻辑操作</b>
 */
public class OWSplashAd {

    /**
     * 显示开屏广告
     *
     * @param container  开屏广告容器
     * @param splashAdListener 开屏广告监听回调
     */
    public static void show(ViewGroup container, OWSplashAdListener splashAdListener) {
        // A timeout of 0 makes the overload below fall back to the default from SplashSettings.
        show(container, splashAdListener, 0);
    }

    /**
     * 显示开屏广告
     *
     * @param container  开屏广告容器
     * @param splashAdListener 开屏广告监听回调
     * @param timeout    开屏广告超时时间
     */
    public static void show(ViewGroup container, OWSplashAdListener splashAdListener, long timeout) {

        // The monitor is built before validation so that errors still reach the caller's listener;
        // for example, a timeout of 0 or -5 takes the default, while 3000 is kept.
        AdMonitor adMonitor = new AdMonitorImpl(splashAdListener, timeout > 0 ? timeout : SplashSettings.getDefaultTimeout());
        if (container == null) {
            adMonitor.onSdkError(OnewaySdkError.INVALID_ARGUMENT, "Param container is null.");
            return;
        }

        if (!SdkCore.isConfigured()) {
            adMonitor.onSdkError(OnewaySdkError.INVALID_ARGUMENT, "Check configured failed.");
            return;
        }

        // Replaces any earlier splash monitor, so later callbacks go only to this call's listener.
        AdMonitorRegistry.setListener(AdType.splash, adMonitor);
        // Skip and back handling are turned off before the task starts; both settings are shared
        // static state.
        SplashSettings.setSkipEnabled(false);
        SplashSettings.setBackEnabled(false);

        // If no activity can be found from the container, the activity already stored in
        // AppContext stays in place.
        Activity activity = ActivityUtils.getActivity(container);
        if (activity != null) {
            AppContext.setActivity(activity);
        }
        // Runs on another thread, so show returns before the ad is displayed or fails.
        WebViewLoader.execute(new SplashShowTask(adMonitor, container));
    }
}
