/*
 * Exposes static entry points that Unity calls to show, hide and query ads on Android. Show calls
 * fetch the current activity from UnityYodo1SDK, hop to the UI thread, and hand an anonymous
 * callback to Yodo1Advert or AdvertManager. Each callback event is turned into a JSON string and
 * sent to the game object and method named by the caller through UnityYodo1SDK.unitySendMessage.
 * The ready checks and native removal run on whichever thread Unity calls from. A result carries a
 * type for the ad kind (1001 banner, 1002 interstitial, 1003 video, 1005 native) and an event
 * code.
 */
package com.drateno.advert.unity;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.errors.AdvertManager;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.util.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge called from Unity: each show method posts to the UI thread and reports every ad event
 * back to the named game object as a JSON string built by convertShowResultToJsonStr.
 */
public class UnityYodo1Advertising {
    // 插屏广告
    // 显示插屏广告
    public static void showInterstitial(final String gameObject, final String callbackName) {
        Logger.log ("Yodo1SDK, Unity call Android --- showInterstitial ...");
        // Requires UnityYodo1SDK to already hold an activity, since its result is used at once to
        // post work to the UI thread.
        final Activity activity = UnityYodo1SDK.getActivity();
        // The ad SDK call and its callback registration are posted to the UI thread, so this
        // method returns to Unity before the ad is shown and every result arrives later as a
        // message.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Interstitial events map to codes under result type 1002: close 0, click 2, shown
                // 4, failure -1.
                Yodo1Advert.showInterstitial(activity, new InterstitialCallback() {
                    @Override
                    public void onInterstitialClosed() {
                        // 关闭
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1002, 0, ""));
                    }

                    @Override
                    public void onInterstitialShowSucceeded() {
                        // 展示
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1002, 4, ""));
                    }

                    // The AdErrorCode is not forwarded, so Unity only sees code -1 with an empty
                    // advertCode.
                    @Override
                    public void onInterstitialShowFailed(AdErrorCode errorCode) {
                        // 失败
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1002, -1, ""));
                    }

                    @Override
                    public void onInterstitialClicked() {
                        // 点击
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1002, 2, ""));
                    }
                });
            }
        });
    }

    // 视频广告
    // 显示视频广告
    public static void showVideo(final String gameObject, final String callbackName) {
        Logger.log ("Yodo1SDK, Unity call Android --- showVideo ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showVideo(activity, new VideoCallback() {
                    @Override
                    public void onVideoClosed(boolean finished) {
                        // Closing sends exactly one message, and finished chooses code 1 or 0; for
                        // example, a video that met the reward condition yields
                        // {"resulType":1003,"code":1,"advertCode":""}.
                        if (finished) {
                            // 达到激励回调的条件
                            UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1003, 1, ""));
                        } else {
                            // 未达到激励回调的条件
                            UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1003, 0, ""));
                        }
                    }

                    @Override
                    public void onVideoShow() {
                        // 展示
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1003, 4, ""));
                    }

                    @Override
                    public void onVideoShowFailed(AdErrorCode errorCode) {
                        // 失败
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1003, -1, ""));
                    }

                    @Override
                    public void onVideoClicked() {
                        // 点击
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1003, 2, ""));
                    }
                });
            }
        });
    }

    // 原生广告
    // 显示原生广告
    public static void showNativeAd(final String gameObject, final float px, final float py, final float pw, final float ph,
                                     final String callbackName) {
        Logger.log("Yodo1SDK, Unity call Android --- showNativeAd ...");

        // Native ads go through AdvertManager rather than Yodo1Advert, and the activity is looked
        // up again inside the runnable instead of being captured beforehand.
        UnityYodo1SDK.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The four floats from Unity are passed unchanged to AdvertManager.showNative, and
                // every event here uses result type 1005.
                AdvertManager.getInstance().showNative(UnityYodo1SDK.getActivity(), px, py, pw, ph, new NativeCallback() {
                    @Override
                    public void onNativeClosed() {
                        // Closing reports code 0, matching the close code used for the other ad
                        // kinds.
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1005, 0, ""));
                    }

                    @Override
                    public void onNativeShow() {
                        // 展示
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1005, 4, ""));
                    }

                    @Override
                    public void onNativeShowFailed(AdErrorCode errorCode) {
                        // 失败
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1005, -1, ""));
                    }

                    @Override
                    public void onNativeClicked() {
                        // 点击
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1005, 2, ""));
                    }
                });
            }
        });
    }

    // 移除原生广告
    public static void removeNativeAd() {
        Logger.log("Yodo1SDK, Unity call Android --- removeNativeAd ...");
        // Unlike the show and banner calls, this runs on the thread Unity called from rather than
        // being posted to the UI thread.
        AdvertManager.getInstance().removeNative(UnityYodo1SDK.getActivity());
    }

    // 原生广告是否准备好
    public static boolean nativeIsReady() {
        // Evaluated synchronously on the calling thread, so Unity receives the boolean as the
        // direct return value.
        return AdvertManager.getInstance().isNativeReady(UnityYodo1SDK.getActivity());
    }

    // 横幅广告
    // 显示横幅广告
    public static void ShowBanner(final String gameObject, final String callbackName) {
        Logger.log("Yodo1SDK, Unity call Android --- showBannerAd ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Banner events use result type 1001 with the same code scheme as the
                // interstitial: close 0, click 2, shown 4, failure -1.
                Yodo1Advert.ShowBanner(activity, new BannerCallback() {
                    @Override
                    public void onBannerClosed() {
                        // 关闭
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1001, 0, ""));
                    }

                    @Override
                    public void onBannerShow() {
                        // 展示
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1001, 4, ""));
                    }

                    @Override
                    public void onBannerShowFailed(AdErrorCode errorCode) {
                        // 失败
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1001, -1, ""));
                    }

                    @Override
                    public void onBannerClicked() {
                        // 点击
                        UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowResultToJsonStr(1001, 2, ""));
                    }
                });
            }
        });
    }

    //设置横幅广告位置
    public static void SetBannerAlign(int position) {
        Logger.log("call Yodo1Advert setBannerAlign ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // position is captured by the runnable, so it must stay effectively final; it is
                // passed through to Yodo1Advert.SetBannerAlign without any checks.
                Yodo1Advert.SetBannerAlign(activity, position);
            }
        });
    }

    // 隐藏横幅广告
    public static void HideBanner() {
        Logger.log("Yodo1SDK, Unity call Android --- hideBanner ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding is posted to the UI thread like showing, so a hide issued right after
                // ShowBanner runs after the posted show call.
                Yodo1Advert.HideBanner(activity);
            }
        });
    }

    // 移除横幅广告
    public static void RemoveBanner() {
        Logger.log("Yodo1SDK, Unity call Android --- removeBanner ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removal also goes through the UI thread queue, which keeps it ordered behind any
                // show or hide posted earlier.
                Yodo1Advert.RemoveBanner(activity);
            }
        });
    }

    // 视频广告
    public static boolean videoIsReady() {
        Logger.log ("Yodo1SDK, Unity call Android --- videoReady ...");
        // Queried synchronously and returns whatever Yodo1Advert reports for the current activity.
        return Yodo1Advert.videoIsReady(UnityYodo1SDK.getActivity());
    }

    // 插屏广告
    public static boolean interstitialIsReady() {
        Logger.log("Yodo1SDK, Unity call Android --- videoReady ...");
        return Yodo1Advert.interstitialIsReady(UnityYodo1SDK.getActivity());
    }

    //展示广告结果集转json
    private static String convertShowResultToJsonStr(int resultType, int code, String advertCode) {
        // A fresh object is built per event; for example, (1002, 2, "") produces a string with
        // resulType 1002, code 2 and an empty advertCode.
        JSONObject jsonObject = new JSONObject();

        try {
            // The key is spelled resulType, and code on the Unity side must read exactly that
            // name.
            jsonObject.put("resulType", resultType);
            jsonObject.put("code", code);
            jsonObject.put("advertCode", advertCode);
        } catch (JSONException e) {
        }

        // If a put threw, the exception is swallowed and the keys added so far are still returned;
        // every caller in this class passes an empty advertCode.
        return jsonObject.toString();
    }
}
