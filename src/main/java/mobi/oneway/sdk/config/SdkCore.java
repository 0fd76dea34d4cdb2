package mobi.oneway.sdk.config;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.codes.AdType;
import mobi.oneway.sdk.common.task.SafeRunnable;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.ThreadUtils;
import mobi.oneway.sdk.core.AdMonitorRegistry;
import mobi.oneway.sdk.core.AppContext;

/**
 * Starts configuration and shows ads through the page.
 */
public class SdkCore {

    /**
     * Time in ms since the epoch at which the latest configuration run started.
     */
    public static long startTime;

    private static ConfigTask configTask;

    /**
     * Starts {@link ConfigTask} unless configuration is running or has succeeded.
     */
    public static synchronized void configure(Activity activity, String appKey) {
        // The activity and key are stored even when configuration is already done or running, so
        // the latest ones are kept.
        AppContext.setActivity(activity);
        AppContext.setAppId(appKey);
        // A task that ended without initing the page is no longer alive, so calling again retries.
        if (WebViewLoader.isInited() || (configTask != null && configTask.isAlive())) {
            Logger.info("OnewaySdk is already configured or configuring.");
            return;
        }
        startTime = System.currentTimeMillis();
        configTask = new ConfigTask();
        configTask.start();
    }

    public static boolean isConfigured() {
        return WebViewLoader.isInited();
    }

    public static boolean isSupported() {
        // KitKat is API 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Has the page show the placement, or the type's default placement, over the activity; a
     * failure goes to the type's monitor.
     */
    public static void show(Activity activity, final AdType adType, final String placement, final boolean rewarded) {
        AppContext.setActivity(activity);
        WebViewLoader.execute(new SafeRunnable() {
            @Override
            protected void execute() {
                // Waits for the page to be inited before choosing a placement.
                WebViewLoader.awaitInit();
                String placementId = TextUtils.isEmpty(placement) ? AdMonitorRegistry.getDefaultPlacement(adType) : placement;
                if (TextUtils.isEmpty(placementId)) {
                    throw new IllegalStateException("Default placement not found for AdType: " + adType);
                }
                // Recorded so that the page's events for this placement reach the type's monitor.
                AdMonitorRegistry.setPlacementType(placementId, adType);
                Logger.info("Show Ad: " + adType + ", placementId: " + placementId + ", rewarded: " + rewarded);
                // False means the page refused the show or gave no answer within AdConfig's
                // timeout.
                if (!AdBridge.show(placementId, null, "show", false)) {
                    throw new IllegalStateException(adType.name() + " ad show failed or timed out.");
                }
            }

            @Override
            protected void onError(final Throwable e) {
                Logger.error("Show error: " + e.getMessage());
                // Monitors are called on the main thread. A type with no monitor gets only the log
                // line.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdMonitor monitor = AdMonitorRegistry.getMonitor(adType);
                        if (monitor != null) {
                            monitor.onSdkError(OnewaySdkError.SHOW_ERROR, e.getMessage());
                        }
                    }
                });
            }
        });
    }
}
