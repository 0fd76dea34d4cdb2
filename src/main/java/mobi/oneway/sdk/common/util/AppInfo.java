package mobi.oneway.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the host app.
 */
public class AppInfo extends BaseHelper {

    public static String getAppName() {
        Context context = getContext();
        if (context == null) {
            // Null when AppContext holds no context yet.
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static int getTargetSdkVersion(Context context) {
        // 0 stands for no context, not a real SDK level.
        return context == null ? 0 : context.getApplicationInfo().targetSdkVersion;
    }
}
