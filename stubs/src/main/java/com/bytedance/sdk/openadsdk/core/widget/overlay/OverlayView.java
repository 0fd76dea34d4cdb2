package com.bytedance.sdk.openadsdk.core.widget.overlay;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Toutiao network's video overlay view, which the first commit's
 * NativeVideoCallback names as the view raising an event. Nothing calls any member of it.
 */
public class OverlayView extends View {

    public OverlayView(Context context) {
        super(context);
    }
}
