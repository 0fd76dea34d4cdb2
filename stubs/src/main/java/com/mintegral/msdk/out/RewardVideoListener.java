package com.mintegral.msdk.out;

/**
 * Stand-in for the Mintegral ad network, written from what the mintegral_gp adapters call.
 */
public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onShowFail(String message);

    void onAdShow();

    void onAdClose(boolean completed, String rewardName, float rewardAmount);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}
