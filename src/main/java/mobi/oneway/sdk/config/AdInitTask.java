/*
 * Initializes a single ad type in the web app from a background task. execute first blocks until
 * WebViewLoader reports that init is finished, then finds the type's default placement. It calls
 * the web app's initAd with this object as receiver and waits on initLatch until onInitResult
 * reports OK. A missing placement, a failed or unfinished web view init, or a timeout is rethrown,
 * and the onError override then reports INITIALIZE_FAILED to the type's monitor on the UI thread.
 */
package mobi.oneway.sdk.config;

import android.os.ConditionVariable;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.core.AdConfig;
import mobi.oneway.sdk.core.AdMonitorRegistry;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.codes.AdType;
import mobi.oneway.sdk.common.bridge.ResultStatus;
import mobi.oneway.sdk.common.task.SafeRunnable;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.ThreadUtils;
import mobi.oneway.sdk.webbridge.WebViewApp;

import org.json.JSONArray;

public class AdInitTask extends SafeRunnable {

    private AdType adType;

    /**
     * Assigned just before the bridge call; while it is still null, onInitResult ignores any
     * result.
     */
    private ConditionVariable initLatch;

    public AdInitTask(AdType adType) {
        this.adType = adType;
    }

    /**
     * The bridge finds this by the name "onInitResult"; renaming it breaks the callback.
     */
    @SuppressWarnings("unused")  // looked up by name via reflection
    public void onInitResult(ResultStatus result) {
        // Only OK opens the latch; any other status leaves execute waiting until the timeout,
        // which is then reported as an init timeout.
        if (initLatch != null && ResultStatus.OK.equals(result)) {
            initLatch.open();
        }
    }

    @Override
    protected void execute() {
        try {
            // Throws if the web view init failed or did not finish within 60 seconds, which ends
            // the task before any bridge call.
            WebViewLoader.awaitInit();
            String placementId = AdMonitorRegistry.getDefaultPlacement(adType);
            // A null or empty placement stops the task here.
            if (TextUtils.isEmpty(placementId)) {
                throw new Exception("Default placement not found for AdType: " + adType);
            }
            Logger.info("Init Ad: " + adType + ", placementId: " + placementId);
            // The placement is sent as a one-element JSON array, e.g. ["p1"].
            List<String> params = Collections.singletonList(placementId);
            Method callback = AdInitTask.class.getMethod("onInitResult", ResultStatus.class);
            initLatch = new ConditionVariable();
            // Passing this as receiver lets the bridge call onInitResult on this instance, which
            // owns initLatch.
            WebViewApp.getInstance().invokeMethodWithReceiver("webview", "initAd", this, callback, adType.getCode(), new JSONArray(params));
            // block returns false when AdConfig's timeout passes without an OK result.
            if (!initLatch.block(AdConfig.getTimeout())) {
                throw new Exception(adType.name() + " ad init timeout.");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void onError(Throwable throwable) {
        // Captured before the thread hop; it may be null for an exception that has no message.
        String message = throwable.getMessage();
        Logger.error(message);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The monitor is looked up when the error runs, so whoever is registered at that
                // moment is told; with none registered, the failure is only logged.
                AdMonitor adMonitor = AdMonitorRegistry.getMonitor(adType);
                if (adMonitor == null) {
                    return;
                }
                adMonitor.onSdkError(OnewaySdkError.INITIALIZE_FAILED, message);
            }
        });
    }

    // rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
