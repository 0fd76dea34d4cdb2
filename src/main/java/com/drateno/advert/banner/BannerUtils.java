package com.drateno.advert.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places a banner view over the activity's content at the align's place (bit flags: 1 left,
 * 2 centred, 4 right; 8 top, 16 middle, 32 bottom, so 34 is bottom and centred).
 */
public class BannerUtils {

    public static void addView(Activity activity, View view, int align) {
        // The view is detached first, so the same view can be placed again; adding a view that
        // already has a parent throws.
        removeView(activity, view);
        // Left wins over right when both are set; with neither, the banner is centred, so bit 2
        // changes nothing.
        int horizontal = (align & 1) != 0 ? Gravity.LEFT : (align & 4) != 0 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        // Top wins over middle; with neither, the banner goes to the bottom. 34 gives bottom,
        // centred.
        int vertical = (align & 8) != 0 ? Gravity.TOP : (align & 16) != 0 ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        // This assumes the content view is a FrameLayout.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, horizontal | vertical));
    }

    public static void removeView(Activity activity, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
