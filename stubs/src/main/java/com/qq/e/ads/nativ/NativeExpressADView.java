package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import stubs.ads.AdStandIn;

/**
 * Stand-in for the gdt ad SDK's native express ad view: an orange placeholder. render() reports it
 * rendered and exposed, and a little later closed; a click on it reports a click.
 */
public class NativeExpressADView extends View {
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.rgb(255, 140, 0));
        setMinimumWidth(300);
        setMinimumHeight(250);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    public void setAdSize(ADSize adSize) {
    }

    public void render() {
        final NativeExpressADView view = this;
        AdStandIn.later(1, new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(view);
                listener.onADExposure(view);
            }
        });
        AdStandIn.later(5, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADClosed(view);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
