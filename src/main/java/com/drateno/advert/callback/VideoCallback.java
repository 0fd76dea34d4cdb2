package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface VideoCallback {

    /**
     * finished is true only when the channel reported a reward (event 5) before the close.
     */
    void onVideoClosed(boolean finished);

    void onVideoShow();

    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoClicked();
}
