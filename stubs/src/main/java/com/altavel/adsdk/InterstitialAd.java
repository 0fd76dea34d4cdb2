package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import stubs.ads.AdStandIn;

/**
 * Stand-in for the Altavel (uniplay) ad network, written from what the uniplay adapters and Act call.
 * A load with an id fills after a short delay on the main thread, one without an id or a network
 * fails through onInterstitialAdFailed; a show of a ready ad reports it shown and then closed.
 */
public class InterstitialAd {

    private final Context context;
    private final String id;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        AdStandIn.later(() -> {
            boolean online = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
            ready = !TextUtils.isEmpty(id) && online;
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdFailed(online ? "no id" : "no network");
            }
        });
    }

    public boolean isInterstitialAdReady() {
        return ready;
    }

    public void showInterstitialAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        AdStandIn.later(() -> {
            if (listener != null) {
                listener.onInterstitialAdShow();
                listener.onInterstitialAdClose();
            }
        });
    }
}
