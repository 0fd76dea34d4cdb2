package com.bytedance.sdk.openadsdk;

import android.content.Context;

import stubs.ads.AdStandIn;

/**
 * Stand-in for the Toutiao ad network, written from what the toutiao adapters call.
 * A load with a code id fills after a short delay on the main thread; one without fails through
 * the listener's onError.
 */
public class TTAdNative {

    /** Error code of a request without a code id. */
    public static final int NO_CODE_ID = -1;
    private static final String NO_CODE_ID_MESSAGE = "no code id";

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        AdStandIn.later(() -> {
            if (slot.hasCodeId()) {
                listener.onBannerAdLoad(new TTBannerAd(context));
            } else {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        AdStandIn.later(() -> {
            if (slot.hasCodeId()) {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            } else {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        AdStandIn.later(() -> {
            if (slot.hasCodeId()) {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            } else {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        AdStandIn.later(() -> {
            if (slot.hasCodeId()) {
                TTSplashAd ad = new TTSplashAd(context);
                listener.onSplashAdLoad(ad);
                ad.play();
            } else {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            }
        });
    }
}
