package com.mintegral.msdk.out;

import android.content.Context;
import android.text.TextUtils;

import stubs.ads.AdStandIn;

/**
 * Stand-in for the Mintegral ad network, written from what the mintegral_gp adapters call.
 * A load with a unit id fills after a short delay on the main thread, one without fails through
 * onVideoLoadFail; a show reports the ad shown, played through (the reward) and closed, or
 * onShowFail when nothing is ready.
 */
public class MTGRewardVideoHandler {

    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    public boolean isReady() {
        return ready;
    }

    /** The reward id names the reward that the close reports. */
    public void show(final String rewardId) {
        final boolean shown = ready;
        ready = false;
        AdStandIn.later(() -> {
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onShowFail("no ad ready");
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            listener.onAdClose(true, rewardId, 1f);
        });
    }
}
