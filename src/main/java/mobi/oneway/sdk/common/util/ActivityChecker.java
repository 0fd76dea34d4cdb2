package mobi.oneway.sdk.common.util;

import android.app.Activity;
import android.os.Build;

/**
 * A utility class to check whether an activity can still be used
 *
 */
public class ActivityChecker {

    /**
     * Determine if the target activity can no longer be used.
     *
     * @param activity The target activity to be evaluated
     * @return true if the activity is null, finishing or destroyed otherwise return false
     * @see Activity#isFinishing()
     */
    public static boolean isUnavailable(Activity activity) {
        // Activity.isDestroyed exists only from API 17, so earlier versions check only null and
        // finishing.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

}
