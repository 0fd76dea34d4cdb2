package mobi.oneway.sdk.config.splash;

import android.view.ViewGroup;

import mobi.oneway.sdk.common.util.ActivityUtils;

/**
 * The splash ad being shown: its container and whether the user may skip it or leave it by back.
 */
public class SplashSettings {

    /**
     * While this is non-null, Unit opens the page in this container instead of over the activity.
     */
    private static volatile ViewGroup container;
    private static volatile boolean skipEnabled;
    private static volatile boolean backEnabled;

    /**
     * 5000 ms.
     */
    public static long getDefaultTimeout() {
        return 5000;
    }

    public static void setContainer(ViewGroup container) {
        SplashSettings.container = container;
    }

    public static ViewGroup getContainer() {
        return container;
    }

    /**
     * False while no splash container is set.
     */
    public static boolean isFullVisible() {
        return container != null && ActivityUtils.isShown(container);
    }

    public static void setSkipEnabled(boolean skipEnabled) {
        SplashSettings.skipEnabled = skipEnabled;
    }

    public static void setBackEnabled(boolean backEnabled) {
        SplashSettings.backEnabled = backEnabled;
    }
}
