/*
 * Reports whether a ContentProvider class is declared for this app's package by asking
 * PackageManager for its provider info, and treats NameNotFoundException as not registered.
 */
package mobi.oneway.sdk.common.util;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * 检查Manifest中需要的Content Provider状态.<br/>
 */
@SuppressWarnings("unused")
public class ProviderChecker extends BaseHelper {
    /**
     * 检查某个ContentProvider是否注册.<br/>
     */
    public static boolean isProviderRegistered(Class<? extends ContentProvider> providerClass) {
        // The component pairs the context's own package with the class name, so the lookup covers
        // only this package.
        ComponentName componentName = new ComponentName(getContext(), providerClass);
        try {
            ProviderInfo info = getContext().getPackageManager().getProviderInfo(componentName, PackageManager.MATCH_ALL);
            return null != info;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning("Provider not found: " + providerClass);
            return false;
        }
    }

}
