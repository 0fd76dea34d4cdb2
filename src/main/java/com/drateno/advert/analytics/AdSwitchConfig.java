/*
 * Turns remote ad configuration into on/off flags and millisecond intervals. Per-format switches
 * and intervals come from AdConfig by AdPlatform, while the outside-China, permission and feedback
 * switches are read from ConfigManager under the private keys at the bottom of the class,
 * defaulting to "off". Every switch counts only the text "on", after trimming and lowercasing, as
 * enabled; null, empty or any other text means off. Interval values are whole seconds, multiplied
 * by 1000.
 */
package com.drateno.advert.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.config.AdConfig;
import com.drateno.advert.config.AdConfig.AdPlatform;
import com.drateno.core.ConfigManager;
import com.drateno.util.common.Logger;

import java.util.Locale;

public class AdSwitchConfig {

    /**
     * 开屏是否开启
     *
     * @return
     */
    public static boolean isSplashEnabled() {
        String enabled = AdConfig.getSwitchValue(AdPlatform.Platform_SplashAd);
        Logger.debug("Yodo1Advert, 获取开屏开关： " + enabled);
        // Null and empty both end here as false, after the value has been logged.
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }

        // Example: " On " trims and lowercases to "on" and returns true; "yes", "1" or "onn" all
        // return false.
        if ("on".equals(enabled.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }

        return false;
    }

    /**
     * Native广告是否开启
     *
     * @return
     */
    public static boolean isNativeEnabled() {
        // Same parsing as isSplashEnabled; only the platform key differs, as in the three switch
        // checks that follow.
        String enabled = AdConfig.getSwitchValue(AdPlatform.Platform_NativeAd);
        Logger.debug("Yodo1Advert, 获取Native开关： " + enabled);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }

        if ("on".equals(enabled.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }

        return false;
    }


    /**
     * 插屏是否开启
     *
     * @return
     */
    public static boolean isInterstitialEnabled() {
        String enabled = AdConfig.getSwitchValue(AdPlatform.Platform_InterstitialAd);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }

        if ("on".equals(enabled.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }

        return false;
    }

    /**
     * 视频是否开启
     *
     * @return
     */
    public static boolean isVideoEnabled() {
        String enabled = AdConfig.getSwitchValue(AdPlatform.Platform_VideoAd);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }

        if ("on".equals(enabled.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }

        return false;
    }

    /**
     * Banner广告是否开启
     *
     * @return
     */
    public static boolean isBannerEnabled() {
        String enabled = AdConfig.getSwitchValue(AdPlatform.Platform_BannerAd);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }

        if ("on".equals(enabled.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }

        return false;
    }


    /**
     * 获取插屏间隔
     *
     * @return 间隔时间
     */
    public static long getInterstitialIntervalMs() {
        // Example: "15" parses to 15 and returns 15000; "15s" or "1.5" throw
        // NumberFormatException, which is logged, and the method falls through to 0.
        String interval = AdConfig.getIntervalValue(AdPlatform.Platform_InterstitialAd);

        if (!TextUtils.isEmpty(interval)) {
            try {
                return Long.parseLong(interval) * 1000;
            } catch (NumberFormatException e) {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        // A missing or unparsable interstitial interval yields 0.
        return 0L;
    }

    /**
     * 获取Native间隔
     *
     * @return 间隔时间
     */
    public static long getNativeIntervalMs() {
        // Parsed exactly like the interstitial interval, and also 0 on missing or bad input.
        String interval = AdConfig.getIntervalValue(AdPlatform.Platform_NativeAd);

        if (!TextUtils.isEmpty(interval)) {
            try {
                return Long.parseLong(interval) * 1000;
            } catch (NumberFormatException e) {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 0L;
    }

    /**
     * 获取Banner间隔
     *
     * @return 间隔时间
     */
    public static long getBannerIntervalMs() {
        String interval = AdConfig.getIntervalValue(AdPlatform.Platform_BannerAd);

        if (!TextUtils.isEmpty(interval)) {
            try {
                return Long.parseLong(interval) * 1000;
            } catch (NumberFormatException e) {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        // Unlike the other two intervals, Banner falls back to 30 seconds (30000 ms) when the
        // value is missing or unparsable; an explicit "0" still returns 0.
        return 30 * 1000;
    }

    /**
     * 非中文环境是否开启
     *
     * @return 是否开启
     */
    public static boolean isEnabledOutsideChina(Activity activity) {

        // When the key is absent the default "off" applies, so a missing setting returns false.
        String enabled = ConfigManager.getInstance().getString(adSwitchInChineseKey, "off");

        if (TextUtils.isEmpty(enabled)) {
            return false;
        }

        if ("on".equals(enabled.trim().toLowerCase(Locale.getDefault()))) {
            // Example: switch "on" with a zh_CN resource locale returns false, with en_US returns
            // true; a locale with no country gives "" and also returns true.
            return !activity.getResources().getConfiguration().locale.getCountry().equals("CN");
        }

        return false;
    }

    /**
     * 权限请求是否开启
     *
     * @return 是否开启
     */
    public static boolean isPermissionRequestEnabled() {

        // Same "off" default and "on" test as the outside-China switch, but with no locale check.
        String enabled = ConfigManager.getInstance().getString(permissionRequestKey, "off");
        Logger.info("权限请求开关 ： " + enabled);
        if (TextUtils.isEmpty(enabled)){
            return false;
        }
        if ("on".equals(enabled.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }


    /**
     * 错误信息收集是否开启
     *
     * @return 是否开启
     */
    public static boolean isFeedbackEnabled() {

        String enabled = ConfigManager.getInstance().getString(feedbackSwitchKey, "off");
        Logger.info("错误信息收集 ： " + enabled);
        if (TextUtils.isEmpty(enabled)){
            return false;
        }
        if ("on".equals(enabled.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * Keys passed to ConfigManager by the three checks above; lookup is by exact string, so these
     * must match the stored keys character for character.
     */
    private static String adSwitchInChineseKey = "Platform_AdSwitchInChinese";
    private static String permissionRequestKey = "Platform_RequestPermisson";
    private static String feedbackSwitchKey = "Platform_Feedback_SwitchAd";
}
