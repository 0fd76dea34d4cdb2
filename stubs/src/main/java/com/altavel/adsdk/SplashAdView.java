package com.altavel.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import stubs.ads.AdStandIn;

/**
 * Stand-in for the Altavel (uniplay) ad network, written from what the uniplay adapters and Act call.
 * Making one starts the load: with an id it puts itself, a plain orange view, into the container
 * after a short delay and reports itself shown, then takes itself out and reports dismissed;
 * without an id it reports onSplashAdFailed.
 */
public class SplashAdView extends View {

    public SplashAdView(Context context, final ViewGroup container, final String id, final SplashAdListener listener) {
        super(context);
        setBackgroundColor(Color.rgb(0xEF, 0x6C, 0x00));
        AdStandIn.later(() -> {
            if (TextUtils.isEmpty(id)) {
                listener.onSplashAdFailed("no id");
                return;
            }
            container.addView(this);
            listener.onSplashAdShow();
            AdStandIn.later(() -> {
                container.removeView(this);
                listener.onSplashAdDismiss();
            });
        });
    }
}
