package mobi.oneway.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

/**
 * The SDK's one holder of the application context, the app id (the app key given to configure)
 * and the activity on top.
 */
public class AppContext {

    /**
     * Holds only the application context, so this static field keeps no activity alive.
     */
    private static Context context;
    private static String appId;
    /**
     * A weak reference, so a finished activity can still be collected.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the activity as the one on top, and its application as the SDK's context.
     */
    public static void setActivity(Activity activity) {
        // A null activity clears the top activity but keeps the context.
        topActivity = new WeakReference<>(activity);
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public static void setAppId(String appId) {
        AppContext.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }

    /**
     * The channel the host app names in its manifest's meta-data "ONEWAY_CHANNEL", or null.
     */
    public static String getChannel() {
        // Any failure, including having no context yet, gives null.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("ONEWAY_CHANNEL");
        } catch (Exception e) {
            return null;
        }
    }
}
