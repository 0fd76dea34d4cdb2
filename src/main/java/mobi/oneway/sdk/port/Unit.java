package mobi.oneway.sdk.port;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.oneway.sdk.common.bridge.ResolveResult;
import mobi.oneway.sdk.common.codes.ActivityError;
import mobi.oneway.sdk.common.codes.ActivityEvent;
import mobi.oneway.sdk.common.codes.BridgeModule;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.util.ActivityChecker;
import mobi.oneway.sdk.common.util.ActivityUtils;
import mobi.oneway.sdk.common.util.ThreadUtils;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.config.splash.SplashSettings;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.webbridge.WebViewApp;

/**
 * The ad's view: the page opens its web view over the top activity, or in the splash container
 * while a splash shows, and closes it again.
 */
public class Unit {

    /**
     * Volatile: it is written on the main thread and read from any thread.
     */
    private static volatile Activity actAdShow;

    /**
     * The activity the ad shows over, or null while none shows.
     */
    public static Activity getActAdShow() {
        return actAdShow;
    }

    @JsExposed
    public static ResolveResult open() {
        final ViewGroup container = SplashSettings.getContainer();
        final Activity activity = AppContext.getTopActivity();
        final WebViewApp app = WebViewApp.getInstance();
        // A splash container needs no activity. Otherwise a missing or unavailable activity fails
        // before any view is touched.
        if (container == null && ActivityChecker.isUnavailable(activity)) {
            return ResolveResult.failure(ActivityError.ACTIVITY_NULL);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OWebView view = app.getWebView();
                // Detached first, because a view that still has a parent can't be added to
                // another.
                ActivityUtils.removeFromParent(view);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (container != null) {
                    container.addView(view, params);
                } else {
                    // Only the activity path records actAdShow. A splash leaves it null.
                    actAdShow = activity;
                    activity.addContentView(view, params);
                }
            }
        });
        // Success means the open was posted to the main thread, not that the view is attached.
        return ResolveResult.success();
    }

    @JsExposed
    public static void close() {
        final WebViewApp app = WebViewApp.getInstance();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, so it comes after any open posted earlier.
                ActivityUtils.removeFromParent(app.getWebView());
                actAdShow = null;
                // Closing while a splash container is set ends the splash: the container is freed
                // and the page gets ON_SPLASH_REMOVED.
                if (SplashSettings.getContainer() != null) {
                    SplashSettings.setContainer(null);
                    WebViewApp.dispatchEvent(BridgeModule.UNIT, ActivityEvent.ON_SPLASH_REMOVED);
                }
            }
        });
    }
}
