package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import stubs.ads.AdStandIn;
import stubs.gdt.GdtStandIn;

/**
 * Stand-in for the gdt ad SDK's reward video: loadAD loads and caches after a short delay when both
 * ids are given (else onError); the ad expires 30 minutes after loading. showAD plays no video: it
 * reports shown and exposed, then the reward, the video's end and the close.
 */
public class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.later(1, new Runnable() {
            @Override
            public void run() {
                AdError error = GdtStandIn.checkIds(appId, posId);
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() milliseconds. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        AdStandIn.later(1, new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
            }
        });
        AdStandIn.later(5, new Runnable() {
            @Override
            public void run() {
                listener.onReward();
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }
}
