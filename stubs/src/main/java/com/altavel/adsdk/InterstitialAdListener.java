package com.altavel.adsdk;

/**
 * Stand-in for the Altavel (uniplay) ad network, written from what the uniplay adapters and Act call.
 */
public interface InterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdClick();

    void onInterstitialAdFailed(String error);

    void onInterstitialAdClose();
}
