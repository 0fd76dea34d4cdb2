package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Only onNativeShowFailed is ever called, with SwitchOff or NotReady.
 */
public interface NativeCallback {

    void onNativeClosed();

    void onNativeShow();

    void onNativeShowFailed(AdErrorCode errorCode);

    void onNativeClicked();
}
