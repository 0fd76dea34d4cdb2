package com.drateno.advert.open;

import android.app.Activity;
import android.app.Application;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.errors.AdvertManager;
import com.drateno.util.common.Logger;

/**
 * Only static members are exposed, so every call goes through the single shared AdvertManager
 * instance held in helper.
 */
@SuppressWarnings("unused")
public class Yodo1Advert {

    /**
     * Mirrors the last value passed to setOnLog; setOnLog also pushes it into Logger, so writing
     * this field directly does not change logging.
     */
    public static boolean openLog = false;
    /**
     * Defaults to true, so ads load on non-Wifi networks until setLoadAdForMobile(false) is
     * called.
     */
    public static boolean loadAdForTypeMobile = true;

    /**
     * Resolved once when the class is first loaded; every method below delegates to this same
     * manager.
     */
    private static AdvertManager helper = AdvertManager.getInstance();

    /**
     * 独立开启log 工具
     */
    public static void setOnLog(boolean enabled) {
        // The field is stored before Logger is switched, so the two never disagree after this
        // method returns.
        openLog = enabled;
        Logger.setLogEnabled(openLog);
        if (enabled) {
            // Logged after enabling, so this message only appears when logging was just turned on.
            Logger.debug("Yodo1Advert 您当前处于测试模式");
        }
    }

    /**
     * 非Wifi 状态下 是否加载展示广告
     *
     * @param loadADForMobile true 加载
     */
    public static void setLoadAdForMobile(boolean loadADForMobile) {
        // This method only stores the flag; it takes effect only where other code reads
        // loadAdForTypeMobile.
        loadAdForTypeMobile = loadADForMobile;
        Logger.debug("Yodo1Advert 非Wifi状态是否加载广告： " + loadAdForTypeMobile);
    }

    /**
     * 展示插屏广告
     *
     * @param activity activity 当前活动
     * @param callback callback 用于接收广告的各种动作事件
     * @return 广告是否有效
     */
    public static boolean showInterstitial(Activity activity, InterstitialCallback callback) {
        Logger.debug("call Yodo1Advert showInterstitialAd ...");
        // The result comes straight from the manager; this wrapper adds only the debug log.
        return helper.showInterstitial(activity, callback);
    }

    /**
     * 插屏广告是否准备就绪
     *
     * @param activity activity 当前活动
     * @return 广告是否有效
     */
    public static boolean interstitialIsReady(Activity activity) {
        Logger.debug("call Yodo1Advert interstitialAdReady ...");
        return helper.isInterstitialReady(activity);
    }

    /**
     * 展示视频广告
     *
     * @param activity activity 当前活动
     * @param callback callback 用于接收广告的各种动作事件
     * @return 广告是否有效
     */
    public static boolean showVideo(Activity activity, VideoCallback callback) {
        Logger.debug("call Yodo1Advert showVideoAd ...");
        return helper.showVideo(activity, callback);
    }

    /**
     * 展示原生广告
     *
     * @param activity      activity 当前活动
     * @param x             x 原生广告X坐标
     * @param y             y 原生广告Y坐标
     * @param adWidth       adWidth 原生广告宽
     * @param adHeight      adHeight 原生广告高
     * @param nativeCallback 用于接收广告的各种动作事件
     * @return 广告是否有效
     */
    public static boolean showNative(Activity activity, float x, float y, float adWidth, float adHeight, NativeCallback nativeCallback) {
        Logger.debug("call Yodo1Advert showNative ...");
        // Coordinates and size are floats and are passed to the manager unchanged, with no range
        // check here.
        return helper.showNative(activity, x, y, adWidth, adHeight, nativeCallback);
    }

    /**
     * 原生广告是否准备就绪
     *
     * @param activity      activity 当前活动
     * @return adIsValid 广告是否有效
     */
    public static boolean nativeIsReady(Activity activity) {
        // Unlike the other readiness checks, this one writes no debug log.
        return helper.isNativeReady(activity);
    }

    /**
     * 移除原生广告
     *
     * @param activity      activity 当前活动
     */
    public static void removeNative(Activity activity) {
        helper.removeNative(activity);
    }

    /**
     * 展示开屏广告
     *
     * @param activity 当前活动类
     * @param callback 用于接收广告的各种动作事件
     * @return 广告是否有效
     */
    public static boolean showSplash(Activity activity, SplashCallback callback) {
        Logger.debug("call Yodo1Advert showVideoAd ...");
        return helper.showSplash(activity, callback);
    }

    /**
     * 激励视频广告是否准备就绪
     *
     * @param activity activity 当前活动
     * @return 广告是否有效
     */
    public static boolean videoIsReady(Activity activity) {
        Logger.debug("call Yodo1Advert videoAdIsLoaded ...");
        return helper.isVideoReady(activity);
    }

    /**
     * 设置Banner 锚点
     */
    public static void SetBannerAlign(Activity activity, int align) {
        Logger.debug("call Yodo1Advert setBannerAlign ...");
        helper.setBannerAlign(activity, align);
    }

    /**
     * 展示Banner广告
     *
     * @param activity      当前活动类
     * @param bannerCallback 用于接收广告的各种动作事件
     */
    public static void ShowBanner(Activity activity, BannerCallback bannerCallback) {
        Logger.debug("call Yodo1Advert showBanner ...");
        helper.showBanner(activity, bannerCallback);
    }

    /**
     * 隐藏Banner广告
     *
     * @param activity 当前活动类
     */
    public static void HideBanner(Activity activity) {
        Logger.debug("call Yodo1Advert hideBanner ...");
        helper.hideBanner(activity);
    }

    /**
     * 移除Banner广告
     *
     * @param activity 当前活动类
     */
    public static void RemoveBanner(Activity activity) {
        Logger.debug("call Yodo1Advert removeBanner ...");
        helper.removeBanner(activity);
    }

    /**
     * 应用启动时需要调用
     *
     * @param application 应用Application
     */
    public static void createApp(Application application) {
        Logger.debug("call Yodo1Advert life cycle createApp ...");
        // Meant to run once from the Application before any Activity-level call here.
        helper.onCreateApplication(application);
    }

    /**
     * SDK初始化
     *
     * @param activity activity
     * @param appKey appKey
     */
    public static void initSDK(Activity activity, String appKey){
        Logger.debug("call Yodo1Advert life cycle initSDK ...");
        // The key is handed to the manager as given; empty or null is not checked here.
        helper.initSDK(activity,appKey);
    }

    /**
     * Deliberately a no-op, so calling it from Activity.onStart has no effect.
     */
    public static void onStart(Activity activity) {
    }

    /**
     * Activity启动时需要调用
     *
     * @param activity 当前活动类
     */
    public static void onResume(Activity activity) {
        Logger.debug("call Yodo1Advert life cycle onResume ...");
        // Forwarded so the manager can react to the Activity coming to the foreground.
        helper.onResume(activity);
    }

    /**
     * Deliberately a no-op, kept so callers can wire every lifecycle hook uniformly.
     */
    public static void onStop(Activity activity) {

    }

    /**
     * Activity关闭时需要调用
     *
     * @param activity 当前活动类
     */
    public static void onPause(Activity activity) {
        Logger.debug("call Yodo1Advert life cycle onPause ...");
        // Pair each onResume call with this one for the same Activity.
        helper.onPause(activity);
    }

    /**
     * App退出时需要调用
     *
     * @param activity 当前活动类
     */
    public static void onDestroy(Activity activity) {
        Logger.debug("call Yodo1Advert life cycle onDestroy ...");
        helper.onDestroy(activity);
    }

}
