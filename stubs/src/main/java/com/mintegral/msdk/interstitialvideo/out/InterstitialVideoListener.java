package com.mintegral.msdk.interstitialvideo.out;

/**
 * Stand-in for the Mintegral ad network, written from what the mintegral_gp adapters call.
 */
public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean completed);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}
