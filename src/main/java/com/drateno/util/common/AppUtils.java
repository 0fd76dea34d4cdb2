package com.drateno.util.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** The app's version name, or "" when the package manager has none. */
    public static String getAppVersion(Context context) {
        // Callers never get null: a missing package and a missing version name both give an empty
        // string.
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's label as the launcher shows it. */
    public static String getAppName(Context context) {
        // The label is loaded from resources, so it can differ with the device language.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
