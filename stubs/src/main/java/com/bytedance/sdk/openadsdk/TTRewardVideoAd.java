package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stubs.ads.AdStandIn;

/**
 * Stand-in for the Toutiao ad network, written from what the toutiao adapters call.
 * A show reports the ad shown, then the reward (played through and verified), then closed.
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        AdStandIn.later(() -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, 0, "");
                listener.onAdClose();
            }
        });
    }
}
