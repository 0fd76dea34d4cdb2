package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import stubs.ads.AdStandIn;

/**
 * Stand-in for the Toutiao ad network, written from what the toutiao adapters call.
 * The splash is a plain blue placeholder; once loaded it reports itself shown and then timed out.
 */
public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = AdStandIn.placeholder(context, Color.rgb(0x15, 0x65, 0xC0));
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    void play() {
        AdStandIn.later(() -> {
            if (listener != null) {
                listener.onAdShow(view, 0);
                listener.onAdTimeOver();
            }
        });
    }
}
