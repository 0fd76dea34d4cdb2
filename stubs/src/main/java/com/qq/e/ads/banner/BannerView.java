package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.qq.e.comm.util.AdError;

import stubs.ads.AdStandIn;
import stubs.gdt.GdtStandIn;

/**
 * Stand-in for the gdt ad SDK's banner view: a blue 320x50 dp placeholder. loadAD answers
 * onADReceiv after a short delay when both ids are given, else onNoAD; the stand-in loads once
 * and keeps no refresh period.
 */
public class BannerView extends View {
    private final String appId;
    private final String posId;
    private AbstractBannerADListener listener;
    private boolean destroyed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        float density = activity.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(30, 90, 200));
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (50 * density));
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.later(1, new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                AdError error = GdtStandIn.checkIds(appId, posId);
                if (error != null) {
                    listener.onNoAD(error);
                } else {
                    listener.onADReceiv();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
