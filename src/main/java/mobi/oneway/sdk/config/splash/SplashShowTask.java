package mobi.oneway.sdk.config.splash;

import android.text.TextUtils;
import android.view.ViewGroup;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.codes.AdType;
import mobi.oneway.sdk.common.task.SafeRunnable;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.ThreadUtils;
import mobi.oneway.sdk.config.AdBridge;
import mobi.oneway.sdk.config.WebViewLoader;
import mobi.oneway.sdk.core.AdMonitorRegistry;

/**
 * Has the page fetch and show the splash placement in the container; a failure goes to the
 * monitor and frees the container.
 */
public class SplashShowTask extends SafeRunnable {

    private final AdMonitor monitor;
    private final ViewGroup container;

    public SplashShowTask(AdMonitor monitor, ViewGroup container) {
        this.monitor = monitor;
        this.container = container;
    }

    @Override
    protected void execute() {
        // Set before waiting, so the container is already in place when the page calls Unit.open.
        SplashSettings.setContainer(container);
        WebViewLoader.awaitInit();
        String placementId = AdMonitorRegistry.getDefaultPlacement(AdType.splash);
        if (TextUtils.isEmpty(placementId)) {
            throw new IllegalStateException("Default placement not found for AdType: " + AdType.splash);
        }
        // Passing true marks this as a splash show, unlike the plain show in SdkCore.
        if (!AdBridge.show(placementId, null, "splash", true)) {
            throw new IllegalStateException("Splash ad show failed or timed out.");
        }
    }

    @Override
    protected void onError(final Throwable e) {
        Logger.error("Splash show error: " + e.getMessage());
        // the container is no longer the splash's, so a later ad opens over the activity
        if (SplashSettings.getContainer() == container) {
            SplashSettings.setContainer(null);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The monitor must be non-null. It isn't looked up or checked, unlike in SdkCore.
                monitor.onSdkError(OnewaySdkError.SHOW_ERROR, e.getMessage());
            }
        });
    }
}
