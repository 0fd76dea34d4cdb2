package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Channel failures pass on to the next channel; only SwitchOff or NotReady reach
 * onSplashShowFailed.
 */
public interface SplashCallback {

    void onSplashClosed();

    void onSplashShow();

    void onSplashShowFailed(AdErrorCode errorCode);

    void onSplashClicked();
}
