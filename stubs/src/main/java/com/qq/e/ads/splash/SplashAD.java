package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import stubs.ads.AdStandIn;
import stubs.gdt.GdtStandIn;

/**
 * Stand-in for the gdt ad SDK's splash ad: the constructor fetches it; after a short delay a green
 * placeholder covers the container and is reported present and exposed, and a little later it is
 * removed and reported dismissed. With an id missing it answers onNoAD. The fetch delay is
 * ignored, as the fill always comes within it.
 */
public class SplashAD {

    public SplashAD(Activity activity, final ViewGroup container, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        final AdError noAd = GdtStandIn.checkIds(appId, posId);
        final View view = AdStandIn.placeholder(activity, Color.rgb(40, 160, 70));
        AdStandIn.later(1, new Runnable() {
            @Override
            public void run() {
                if (noAd != null) {
                    listener.onNoAD(noAd);
                    return;
                }
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
            }
        });
        AdStandIn.later(5, new Runnable() {
            @Override
            public void run() {
                if (noAd == null) {
                    container.removeView(view);
                    listener.onADDismissed();
                }
            }
        });
    }
}
