/*
 * Initialises the Toutiao TTAdSdk once per process and hands out its ad manager. init uses the
 * application context and looks up the app id in the interstitial, then video, then splash
 * configuration, taking the first non-empty one; with none found it logs an error and leaves the
 * SDK uninitialised. getAdManager throws until an init call has succeeded, so init must come
 * first.
 */
package com.drateno.advert.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.drateno.advert.config.AdConfig;
import com.drateno.util.common.AppUtils;
import com.drateno.util.common.Logger;

public class ToutiaoSdkHelper {

    private static boolean initialized = false;

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context.getApplicationContext());
    }

    private static void initSdk(Context context) {
        if (!initialized) {
            String appId = AdConfig.getValue(AdConfig.AdPlatform.Platform_InterstitialAd, "Toutiao", "ad_toutiao_appid");

            if (TextUtils.isEmpty(appId)) {
                appId = AdConfig.getValue(AdConfig.AdPlatform.Platform_VideoAd, "Toutiao", "ad_toutiao_appid");
            }

            if (TextUtils.isEmpty(appId)) {
                appId = AdConfig.getValue(AdConfig.AdPlatform.Platform_SplashAd, "Toutiao", "ad_toutiao_appid");
            }

            if (TextUtils.isEmpty(appId)) {
                Logger.error("今日头条 appid 未设置");
                return;
            }


            TTAdSdk.init(context, buildConfig(context, appId));
            // Set only after TTAdSdk.init returns, so a missing app id lets a later init call try
            // again once configuration is present.
            initialized = true;
        }
    }

    /**
     * Only the app id and app name vary; every other builder setting is fixed here rather than
     * read from configuration.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(AppUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                .directDownloadNetworkType(4) //允许直接下载的网络状态
                .supportMultiProcess(false)//是否支持多进程
                .build();
    }


}
