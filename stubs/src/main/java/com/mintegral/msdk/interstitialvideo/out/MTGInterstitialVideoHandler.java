package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.text.TextUtils;

import stubs.ads.AdStandIn;

/**
 * Stand-in for the Mintegral ad network, written from what the mintegral_gp adapters call.
 * A load with a unit id fills after a short delay on the main thread, one without fails through
 * onVideoLoadFail; a show reports the ad shown, played through and closed, or onShowFail when
 * nothing is loaded.
 */
public class MTGInterstitialVideoHandler {

    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.later(() -> {
            if (TextUtils.isEmpty(unitId)) {
                if (listener != null) {
                    listener.onVideoLoadFail("no unit id");
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public void show() {
        final boolean shown = ready;
        ready = false;
        AdStandIn.later(() -> {
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onShowFail("no ad loaded");
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            listener.onAdClose(true);
        });
    }
}
