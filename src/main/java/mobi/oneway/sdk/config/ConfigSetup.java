package mobi.oneway.sdk.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import mobi.oneway.sdk.core.AppContext;

/**
 * Keeps {@link AppContext}'s top activity current as the host app's activities resume.
 */
class ConfigSetup {

    /**
     * Guards against a second registration, which would deliver every resume twice.
     */
    private static boolean registered;

    static synchronized void init(Context context) {
        // Only an Application can register the callbacks. Any other context returns without
        // setting the flag, so a later call with the application still registers.
        if (registered || !(context instanceof Application)) {
            return;
        }
        registered = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Uses resume rather than create, so an activity coming back to the front becomes
                // the top again.
                AppContext.setActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
