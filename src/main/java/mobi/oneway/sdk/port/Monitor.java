/*
 * Forwards ad lifecycle events from the JavaScript side to the AdMonitor registered for a
 * placement. Each public method maps to one AdEvent, and handleEvent looks up the listener and
 * posts the matching callback to the UI thread. Error events without a placement id are treated as
 * SDK init failures instead.
 */
package mobi.oneway.sdk.port;

import android.text.TextUtils;

import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.core.AdMonitorRegistry;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.codes.AdEvent;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.ThreadUtils;
import mobi.oneway.sdk.config.WebViewLoader;

/**
 * js bridge methods forwarding ad events to the registered listeners
 */
public class Monitor {
    @JsExposed
    public static boolean sendReadyEvent(String placementId) {
        return handleEvent(AdEvent.ready, placementId, null);
    }

    @JsExposed
    public static boolean sendShowEvent(String placementId, String requestId) {
        return handleEvent(AdEvent.start, placementId, requestId);
    }

    @JsExposed
    public static boolean sendClickEvent(String placementId, String requestId) {
        return handleEvent(AdEvent.click, placementId, requestId);
    }

    @JsExposed
    public static boolean sendFinishEvent(String placementId, String closeType, String requestId, String callbackData) {
        // closeType must be the exact name of an OnewayAdCloseType constant, since Enum.valueOf
        // throws on any other string; params go close type then callback data.
        return handleEvent(AdEvent.finish, placementId, requestId, OnewayAdCloseType.valueOf(closeType), callbackData);
    }

    @JsExposed
    public static boolean sendCloseEvent(String placementId, String closeType, String requestId) {
        return handleEvent(AdEvent.close, placementId, requestId, OnewayAdCloseType.valueOf(closeType));
    }

    @JsExposed
    public static boolean sendErrorEvent(String placementId, String errorType, String msg) {

        // A null or empty placement id means the error concerns initialization, so it goes to the
        // loader and returns true without needing a listener.
        if (TextUtils.isEmpty(placementId)) {
            WebViewLoader.onInitFailed(OnewaySdkError.valueOf(errorType), msg);
            return true;
        } else {
            return handleEvent(AdEvent.error, placementId, null, OnewaySdkError.valueOf(errorType), msg);
        }
    }

    /**
     * params are positional and untyped; each branch below casts them by index, so callers must
     * pass them in that order, and ready, start and click pass none.
     */
    private static boolean handleEvent(final AdEvent event, String placementId, final String requestId, final Object... params) {
        final AdMonitor listener = AdMonitorRegistry.getListener(placementId);
        if (listener == null) {
            Logger.error("This is no " + event + " event listener for placement " + placementId);
            return false;
        }

        // The callback runs later on the UI thread, so true only means a listener was found at
        // call time.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event == AdEvent.ready) {
                    listener.onAdReady();
                } else if (event == AdEvent.start) {
                    listener.onAdShow(requestId);
                } else if (event == AdEvent.click) {
                    listener.onAdClick(requestId);
                } else if (event == AdEvent.finish) {
                    listener.onAdFinish(requestId, (OnewayAdCloseType) params[0], (String) params[1]);
                } else if (event == AdEvent.close) {
                    listener.onAdClose(requestId, (OnewayAdCloseType) params[0]);
                } else if (event == AdEvent.error) {
                    listener.onSdkError((OnewaySdkError) params[0], (String) params[1]);
                }
            }
        });
        return true;
    }
}
