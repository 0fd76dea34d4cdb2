/*
 * Reads screen density, size and layout bits from the context that BaseHelper supplies.
 * getDisplayMetrics falls back to a new DisplayMetrics when the context, its resources or their
 * metrics are missing. The density and size getters therefore return 0 instead of throwing.
 * getScreenLayout has no such fallback.
 */
package mobi.oneway.sdk.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils extends BaseHelper {

    public static int getDensityDpi() {
        DisplayMetrics metrics = getDisplayMetrics(getContext());
        return metrics.densityDpi;
    }

    public static int getWidth() {
        DisplayMetrics metrics = getDisplayMetrics(getContext());
        return metrics.widthPixels;
    }

    public static int getHeight() {
        DisplayMetrics metrics = getDisplayMetrics(getContext());
        return metrics.heightPixels;
    }

    /*
     Returns the screenLayout bits of the current configuration
    */
    public static int getScreenLayout() {
        Context context = getContext();
        // Needs a non-null context with resources; there is no fallback here.
        return context.getResources().getConfiguration().screenLayout;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            // A new DisplayMetrics has width, height and densityDpi of 0 until it is filled in.
            return new DisplayMetrics();
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = null;
        if (resources != null) {
            metrics = resources.getDisplayMetrics();
        }
        return metrics == null ? new DisplayMetrics() : metrics;
    }
}
