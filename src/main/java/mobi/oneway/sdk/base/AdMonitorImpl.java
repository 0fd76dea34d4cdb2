package mobi.oneway.sdk.base;

import mobi.oneway.sdk.OWSplashAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.common.util.ThreadUtils;
import mobi.oneway.sdk.config.splash.SplashSettings;

/**
 * Hands a splash ad's reports on to its {@link OWSplashAdListener}. Unless the ad has shown or
 * failed within the timeout, the listener gets a timeout error and the splash's container is
 * freed; after an error it hears nothing more.
 */
public class AdMonitorImpl implements AdMonitor {

    private final OWSplashAdListener listener;
    /**
     * Both flags stay set once set. shown only stops the timeout, while failed silences every
     * later report.
     */
    private boolean shown;
    private boolean failed;

    public AdMonitorImpl(OWSplashAdListener listener, long timeout) {
        this.listener = listener;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the ad has shown or already failed, the timer does nothing.
                if (!shown && !failed) {
                    // the splash is given up: a page that answers late opens no ad in its container
                    SplashSettings.setContainer(null);
                    onSdkError(OnewaySdkError.TIMEOUT, "Splash ad was not shown within the timeout.");
                }
            }
        }, timeout);
    }

    @Override
    public void onAdReady() {
    }

    @Override
    public void onAdShow(String tag) {
        if (!failed) {
            shown = true;
            listener.onAdShow();
        }
    }

    @Override
    public void onAdClick(String tag) {
        if (!failed) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdClose(String tag, OnewayAdCloseType type) {
    }

    @Override
    public void onAdFinish(String tag, OnewayAdCloseType type, String sessionId) {
        if (!failed) {
            listener.onAdFinish();
        }
    }

    @Override
    public void onSdkError(OnewaySdkError error, String message) {
        if (!failed && listener != null) {
            // Set before the call, so an error reported from within the listener is dropped.
            failed = true;
            listener.onAdError(error, message);
        }
    }
}
