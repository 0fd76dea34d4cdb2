/*
 * Registers the Altavel SDK's activities, service and receiver with the host through
 * ComponentUtils, once per singleton. A lazily created instance carries an initialized flag, and
 * registerComponents returns at once after a run has finished all three registration calls, so
 * calls from later activities do nothing.
 */
package com.drateno.advert.altavel;

import android.app.Activity;

import com.drateno.util.common.ComponentUtils;

import java.util.Arrays;
import java.util.List;

public class AltavelComponentRegistrar {

    private static AltavelComponentRegistrar instance;

    private AltavelComponentRegistrar() {
    }

    public static AltavelComponentRegistrar getInstance() {
        if (instance == null) {
            instance = new AltavelComponentRegistrar();
        }
        return instance;
    }

    /**
     * Set only after all three registrations return, so an exception part-way leaves it false and
     * the next call starts again from the activities.
     */
    private boolean initialized = false;

    public void registerComponents(Activity activity) {
        if (initialized) {
            return;
        }

        //注册activity
        final List<String> activities = Arrays.asList(
                "com.altavel.adsdk.AdActivity",
                "com.altavel.adsdk.InterstitialAdActivity"
        );
        // The activity, service and receiver class names must match the Altavel SDK classes
        // exactly, or registration will point at nothing.
        ComponentUtils.registerActivities(activity, activities);

        //注册service
        final List<String> services = Arrays.asList(
                "com.altavel.adsdk.DownloadService"
        );
        ComponentUtils.registerServices(activity, services);

        //注册receiver
        final List<String> receivers = Arrays.asList(
                "com.altavel.adsdk.PackageReceiver"
        );
        ComponentUtils.registerReceivers(activity, receivers);

        initialized = true;
    }
}
