package com.altavel.adsdk;

/**
 * Stand-in for the Altavel (uniplay) ad network, written from what the uniplay adapters and Act call.
 */
public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdFailed(String errorMessage);

    void onVideoAdStart();

    void onVideoAdClose();

    void onVideoAdComplete();

    void onVideoAdProgress(int totalTime, int currentProgress);
}
