/*
 * Helpers for views and contexts: visibility checks, detaching a view, finding the Activity behind
 * a context, and converting dp to pixels. isShown requires the view to be shown, fully opaque and
 * not covered. isCovered checks that the whole view lies inside its visible rectangle and that no
 * later sibling at any ancestor level overlaps it.
 */
package mobi.oneway.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ActivityUtils extends BaseHelper {

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void removeFromParent(View view) {
        // Does nothing for a null view or one with no parent.
        if (view == null || view.getParent() == null) {
            return;
        }
        try {
            // If the parent is not a ViewGroup the cast fails; that error is logged, not thrown.
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        } catch (Throwable throwable) {
            Logger.error("Error while removing view from it's parent", new Exception(throwable));
        }
    }

    /**
     * Retrieves an activity from a given view
     */
    public static Activity getActivity(View view) {
        // The view must be non-null; it is dereferenced directly.
        return getActivity(view.getContext());
    }

    /**
     * Retrieves an activity from a given context
     */
    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears. It returns null once the chain
        // reaches a context that is not a wrapper, such as one behind the Application.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by display density, so 10 dp at density 2.0 gives 20. The int cast truncates, so
        // 10.5 px becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    public static boolean isShown(View view) {
        boolean shown = false;
        if (view != null) {
            shown = view.isShown() && !isCovered(view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Any alpha below 1 counts as not shown. Alpha is only checked on HONEYCOMB and
                // later.
                shown = shown && view.getAlpha() >= 1;
            }
        }
        return shown;
    }

    public static boolean isCovered(View view) {
        View rootView = view;
        final Rect currentViewRect = new Rect();
        boolean isVisible = rootView.getGlobalVisibleRect(currentViewRect);
        // A visible rectangle smaller than the measured size means the view is clipped. For
        // example, a view 100 px tall with only 80 px visible counts as covered.
        boolean heightFullyVisible = currentViewRect.bottom - currentViewRect.top >= view.getMeasuredHeight();
        boolean widthFullyVisible = currentViewRect.right - currentViewRect.left >= view.getMeasuredWidth();
        boolean totalViewVisible = isVisible && heightFullyVisible && widthFullyVisible;
        if (!totalViewVisible) return true;
        while (rootView.getParent() instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup) rootView.getParent();
            // Any ancestor that is not VISIBLE makes the view count as covered.
            if (currentParent.getVisibility() != View.VISIBLE) return true;
            int start = currentParent.indexOfChild(rootView);
            // Only children after the current one in the parent are checked, since those draw on
            // top; earlier siblings are ignored.
            for (int i = start + 1; i < currentParent.getChildCount(); i++) {
                Rect viewRect = new Rect();
                // At every level the rectangle compared is the original view's, not the current
                // ancestor's.
                view.getGlobalVisibleRect(viewRect);
                View otherView = currentParent.getChildAt(i);
                Rect otherViewRect = new Rect();
                otherView.getGlobalVisibleRect(otherViewRect);
                if (Rect.intersects(viewRect, otherViewRect)) return true;
            }
            // Climbs until the parent is no longer a ViewGroup, for example at the view root.
            rootView = currentParent;
        }
        return false;
    }
}
