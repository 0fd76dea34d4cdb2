/*
 * Collects ad failure records as JSON, caches them locally through PrefUtils, and uploads them in
 * one signed POST. recordError builds one entry per advert code and ad type, appends it to the
 * static pendingErrors array, and rewrites the whole array under errorCacheKey. When the feedback
 * switch is on, reportErrors reads that cached text, wraps it with app, device and network
 * details, signs it and sends it through RequestManager. A success callback empties both the cache
 * and pendingErrors, while a failure leaves them for the next attempt.
 */
package com.drateno.advert.errors;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drateno.net.queue.request.RequestManager;
import com.drateno.net.queue.request.ResponseCallback;
import com.drateno.advert.analytics.AdSwitchConfig;
import com.drateno.advert.entity.AdvertType;
import com.drateno.http.HttpMethod;
import com.drateno.http.RequestFactory;
import com.drateno.http.base.HttpRequest;
import com.drateno.http.base.HttpResponse;
import com.drateno.core.ConfigManager;
import com.drateno.util.common.AppUtils;
import com.drateno.util.common.DeviceUtils;
import com.drateno.util.common.Logger;
import com.drateno.util.common.NetworkUtils;
import com.drateno.util.common.PrefUtils;
import com.drateno.util.common.SignUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCollector {
    private final String errorCacheKey = "Yodo1ErrorUpdataMsg";
    /**
     * Holds the advertCode&type keys this singleton has already recorded; entries are never
     * removed, so each pair is recorded at most once for the singleton's lifetime, even after a
     * successful upload.
     */
    private List<String> reportedKeys = new ArrayList<>();
    /**
     * The errors recorded since the last successful upload; each record writes them all to prefs.
     */
    private static JSONArray pendingErrors = new JSONArray();

    private ErrorCollector() {
    }

    private static class InstanceHolder {
        private final static ErrorCollector INSTANCE = new ErrorCollector();
    }

    public static ErrorCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void recordError(Context context, String advertCode, int type, int code, String message, AdvertType advertType) {
        Logger.info("ErrorCollection：  " + advertCode + "  " + message);
        // advertType must be non-null, since name() is called on it. For example, code "gdt" with
        // Banner gives the key "gdt&Banner".
        String errorKeyTypes = advertCode + "&" + advertType.name();
        if (reportedKeys.contains(errorKeyTypes)) {
            Logger.info("当前上报信息中已经包含此异常信息，重复信息将不再保存");
            return;
        } else {
            reportedKeys.add(errorKeyTypes);
        }

        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("target", advertCode);
            errorJson.put("time", System.currentTimeMillis());
            // A type outside these five adds no step_id or step_des.
            if (advertType == AdvertType.Interstitial) {
                errorJson.put("step_id", "requestInterstitialAD");
                errorJson.put("step_des", "请求插屏广告");
            } else if (advertType == AdvertType.Video) {
                errorJson.put("step_id", "requestVideoAD");
                errorJson.put("step_des", "请求视频广告");
            } else if (advertType == AdvertType.Banner) {
                errorJson.put("step_id", "requestBannerAD");
                errorJson.put("step_des", "展示Banner广告");
            } else if (advertType == AdvertType.Splash) {
                errorJson.put("step_id", "requestSplashAD");
                errorJson.put("step_des", "展示开屏广告");
            } else if (advertType == AdvertType.Native) {
                errorJson.put("step_id", "requestNativeAD");
                errorJson.put("step_des", "请求原生广告");
            }
            // Only types 6 and 5 add type fields; any other type value records just target, time
            // and the step fields.
            if (type == 6) {
                // For example, code 0 with message "timeout" gives type_id "1003" and that
                // message. Code 404 with an empty message gives type_id 404 and the fixed failure
                // text. Code 0 with an empty message falls to the last branch, giving type_id 0
                // and an empty type_des. type_id is a String in the first branch but an int in the
                // others.
                boolean unKnowError = code == 0 & !TextUtils.isEmpty(message);
                if (unKnowError) {
                    errorJson.put("type_id", "1003");
                    errorJson.put("type_des", message);
                } else if (code != 0 & TextUtils.isEmpty(message)) {
                    errorJson.put("type_id", code);
                    errorJson.put("type_des", "广告请求失败");
                } else {
                    errorJson.put("type_id", code);
                    errorJson.put("type_des", message);
                }
                errorJson.put("advice_solver", "it");
            } else if (type == 5) {
                errorJson.put("type_id", "1000");
                errorJson.put("type_des", "缺少参数");
                errorJson.put("advice_solver", "ops");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pendingErrors.put(errorJson);
        // The whole array, not just this entry, overwrites the cached text, so after each record
        // the prefs hold everything in pendingErrors.
        PrefUtils.putString(context, errorCacheKey, pendingErrors.toString());
    }

    public void reportErrors(Context context, String appkey) {
        if (!AdSwitchConfig.isFeedbackEnabled()) {
            Logger.info("ErrorCollection 错误信息收集开关关闭，暂停上报");
            return;
        }
        // Reads the cached text rather than pendingErrors, so entries still cached from an earlier
        // run are sent as well.
        String errorMsg = PrefUtils.getString(context, errorCacheKey);
        if (TextUtils.isEmpty(errorMsg)) {
            Logger.info("ErrorCollection 本地无缓存信息，暂停上报");
            return;
        }
        String submitStr = "";
        String networkName = "";
        int networkType = NetworkUtils.getNetworkType(context);

        // For example, getNetworkType returning 2 is reported as "4g"; any value other than 1, 2
        // or 3 becomes "net_error".
        switch (networkType) {
            case 1:
                networkName = "wifi";
                break;
            case 2:
                networkName = "4g";
                break;
            case 3:
                networkName = "2g";
                break;
            default:
                networkName = "net_error";
                break;
        }
        JSONObject contentObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            // Parsed back into a JSONArray so that "error" is nested as an array rather than a
            // quoted string.
            JSONArray errorJsonArray = new JSONArray(errorMsg);
            dataObj.put("game_appkey", appkey);
            dataObj.put("sdk_type", ConfigManager.sdkType);
            dataObj.put("sdk_version", ConfigManager.sdkVersion);
            dataObj.put("os", "android");
            dataObj.put("os_version", Build.VERSION.RELEASE);
            dataObj.put("device_id", DeviceUtils.getDeviceId(context));
            dataObj.put("device_name", Build.MODEL);
            dataObj.put("network", networkName);
            dataObj.put("game_version", AppUtils.getAppVersion(context));
            dataObj.put("channel", ConfigManager.channel);
            dataObj.put("error", errorJsonArray);
            String record = "client_ad";

            long currentTimeMillis = System.currentTimeMillis();
            // The signed text joins the record name, this timestamp and a fixed suffix; the same
            // currentTimeMillis value is sent as timestamp, so the sent timestamp matches the
            // signed one.
            String sign = SignUtils.sign(record + currentTimeMillis + "SIGN_SALT");

            contentObj.put("record", record);
            contentObj.put("sign", sign);
            contentObj.put("timestamp", currentTimeMillis);
            contentObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitStr = contentObj.toString();
        Logger.info("ErrorCollection  上报信息 submitStr ： " + submitStr);
        // The system property, when set, replaces the default endpoint.
        String url = System.getProperty("drateno.feedback.url", "https://api.example/hades/feedback");
        HttpRequest httpRequest = RequestFactory.create(url, HttpMethod.POST);
        // The JSON is sent as a text/plain body, not as application/json.
        httpRequest.setBody(submitStr, "text/plain;charset=UTF-8");
        RequestManager.getInstance().send(0, httpRequest, new ResponseCallback<String>() {
            @Override
            public void onSuccess(int id, HttpResponse<String> response) {
                Logger.info("ErrorCollection  上报结果" + response.getBody());
                // Clears the cache and pendingErrors on any success callback, whatever the body
                // says.
                PrefUtils.putString(context, errorCacheKey, "");
                pendingErrors = new JSONArray();
            }

            @Override
            public void onFailure(int id, HttpResponse<String> response) {
                // Failure leaves the cache and pendingErrors untouched, so the next reportErrors
                // call sends the same entries again, along with any added since.
                Logger.info("ErrorCollection  上报失败");
            }
        }, false);
    }
}
