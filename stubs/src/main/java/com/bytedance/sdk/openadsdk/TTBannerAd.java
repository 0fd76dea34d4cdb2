package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import stubs.ads.AdStandIn;

/**
 * Stand-in for the Toutiao ad network, written from what the toutiao adapters call.
 * The banner is a plain green placeholder that reports itself shown when it is put on screen.
 */
public class TTBannerAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private final View view;
    private AdInteractionListener listener;

    TTBannerAd(Context context) {
        view = AdStandIn.placeholder(context, Color.rgb(0x2E, 0x7D, 0x32));
        view.setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Nobody dismisses the stand-in's banner, so the callback is never called. */
    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }
}
