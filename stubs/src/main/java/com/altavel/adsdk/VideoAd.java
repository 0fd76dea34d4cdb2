package com.altavel.adsdk;

import android.content.Context;
import android.text.TextUtils;

import stubs.ads.AdStandIn;

/**
 * Stand-in for the Altavel (uniplay) ad network, written from what the uniplay adapters and Act call.
 * The one video ad of the process. A load with the id given to init fills after a short delay on
 * the main thread, one without fails through onVideoAdFailed; a play of a ready video reports it
 * started, then complete (the reward), then closed.
 */
public class VideoAd {

    private static final VideoAd INSTANCE = new VideoAd();

    private String id;
    private VideoAdListener listener;
    private boolean ready;

    private VideoAd() {
    }

    public static VideoAd getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String id, VideoAdListener listener) {
        this.id = id;
        this.listener = listener;
    }

    public void loadVideoAd() {
        AdStandIn.later(() -> {
            ready = !TextUtils.isEmpty(id);
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onVideoAdReady();
            } else {
                listener.onVideoAdFailed("no id");
            }
        });
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void playVideoAd() {
        if (!ready) {
            return;
        }
        ready = false;
        AdStandIn.later(() -> {
            if (listener != null) {
                listener.onVideoAdStart();
                listener.onVideoAdComplete();
                listener.onVideoAdClose();
            }
        });
    }
}
