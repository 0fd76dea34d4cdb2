package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.config.SdkCore;

/**
 * <b>开发者通过该类进行SDK的初始化和相关参数配置</b>
 * <p>
 */
public class OnewaySdk {

    /**
     * 通过 Activity 进行 SDK 的初始化操作
     *
     * @param activity Activity对象
     * @param appKey   应用的appKey
     */
    public static void configure(Activity activity, String appKey) {
        // Only starts configuration; use isConfigured() to learn whether it succeeded.
        SdkCore.configure(activity, appKey);
    }

    /**
     * 获取SDK是否成功初始化
     *
     * @return SDK是否成功初始化
     */
    public static boolean isConfigured() {
        return SdkCore.isConfigured();
    }

    /**
     * 检查当前系统是否支持SDK功能
     *
     * @return 返回SDK是否支持当前系统
     */
    public static boolean isSupported() {
        return SdkCore.isSupported();
    }

    /**
     * 返回当前SDK的版本号
     *
     * @return 当前SDK的版本号
     */
    public static String getVersion() {
        // Hard-coded string; keep it in step with the version in the config URL used by
        // ConfigTask.
        return "2.3.0";
    }

    /**
     * 设置是否打印调试Log
     *
     * @param debugMode 是否打印调试Log
     */
    public static void setDebugMode(boolean debugMode) {
        // Process-wide switch held by Logger and shared by every ad type.
        Logger.setDebugMode(debugMode);
    }

    /**
     * 是否处于调试模式
     *
     * @return 是否处于调试模式
     */
    public static boolean isDebugMode() {
        return Logger.isDebugMode();
    }

}
