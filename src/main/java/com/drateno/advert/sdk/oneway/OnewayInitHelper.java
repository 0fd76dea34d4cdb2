package com.drateno.advert.sdk.oneway;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.config.AdConfig;
import com.drateno.util.common.Logger;

import mobi.oneway.sdk.OnewaySdk;

/**
 * Configures the web-view SDK for both oneway channels with the publish id of the online
 * configuration (key {@code ad_oneway_publish_id}, from the interstitial's channel, else the
 * video's); the SDK itself configures only once.
 */
public class OnewayInitHelper {
    private static final OnewayInitHelper INSTANCE = new OnewayInitHelper();

    private OnewayInitHelper() {
    }

    public static OnewayInitHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        // Read again on every call, so a changed configuration is picked up. An empty or null
        // value falls through to the video channel's key.
        OnewayConfig.publishId = AdConfig.getValue(AdConfig.AdPlatform.Platform_InterstitialAd, "Oneway", "ad_oneway_publish_id");
        if (TextUtils.isEmpty(OnewayConfig.publishId)) {
            OnewayConfig.publishId = AdConfig.getValue(AdConfig.AdPlatform.Platform_VideoAd, "Oneway", "ad_oneway_publish_id");
        }
        if (TextUtils.isEmpty(OnewayConfig.publishId)) {
            Logger.error("Oneway publish id 未设置");
            return;
        }
        // Reached only with a non-empty id. This helper keeps no flag of its own, so each call
        // passes the id on again.
        OnewaySdk.configure(activity, OnewayConfig.publishId);
    }

    /**
     * This only logs; it does not stop init from configuring.
     */
    public void validate(Activity activity) {
        if (!OnewaySdk.isSupported()) {
            Logger.error("Oneway SDK 不支持当前系统");
        }
    }
}
