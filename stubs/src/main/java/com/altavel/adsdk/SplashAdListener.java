package com.altavel.adsdk;

/**
 * Stand-in for the Altavel (uniplay) ad network, written from what the uniplay adapters and Act call.
 */
public interface SplashAdListener {
    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdFailed(String failedMessage);

    void onSplashAdDismiss();
}
