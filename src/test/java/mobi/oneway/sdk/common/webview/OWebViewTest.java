package mobi.oneway.sdk.common.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.sdk.core.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OWebViewTest.DebuggingShadow.class)
public class OWebViewTest {

    private static final String URL = "https://a.example/page.html";

    /** Keeps what the web view was last told of web contents debugging. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Boxed, so null means the method was never called, as distinct from being called with
         * false.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setActivity(activity);
    }

    @Test
    public void aReleaseBuildsViewNeitherDebugsNorLoadsPlainContentIntoSecurePages() {
        // Clears the debuggable flag so the view is built as it would be for a release app.
        activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // The field is static, so it is reset after earlier tests.
        DebuggingShadow.debugging = null;

        OWebView view = new OWebView(activity);

        // Still null: the view never called the method, not even with false.
        assertNull(DebuggingShadow.debugging);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void eachFailedLoadShowsTheOverlayAndEachRetryItsLoading() {
        OWebView view = new OWebView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Runs twice, so the overlay must appear again after a finished load has hidden it.
        for (int i = 0; i < 2; i++) {
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "offline", URL);
            assertEquals(ErrorOverlayView.LoadState.error, view.errorOverlay.getState());
            assertEquals(View.VISIBLE, view.errorOverlay.getVisibility());
            client.onPageStarted(view, URL, null);
            client.onPageFinished(view, URL);
            assertEquals(View.GONE, view.errorOverlay.getVisibility());
        }
        for (int i = 0; i < 2; i++) {
            // Each retry shows the overlay at once, before any page event.
            view.retryLoad();
            assertEquals(View.VISIBLE, view.errorOverlay.getVisibility());
            client.onPageStarted(view, URL, null);
            client.onPageFinished(view, URL);
        }
    }

    @Test
    public void aCertificateAcceptedForOneHostIsAskedAgainForAnother() {
        // A fresh client, so no host accepted elsewhere applies.
        OneWayWebViewClient client = new OneWayWebViewClient();
        OWebView view = new OWebView(activity);
        List<String> answers = new ArrayList<>();

        client.onReceivedSslError(view, handler(answers, "first"), sslError(URL));
        // Accepting in the dialog lets the first error proceed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        client.onReceivedSslError(view, handler(answers, "same host"), sslError("https://a.example/next.html"));
        // The same host proceeds without a dialog. The other host gets a new dialog that is left
        // unanswered, so its handler neither proceeds nor cancels.
        client.onReceivedSslError(view, handler(answers, "other host"), sslError("https://b.example/"));

        assertEquals("[first proceed, same host proceed]", answers.toString());
    }

    private static SslError sslError(String url) {
        // The same certificate every time; only the URL's host differs between calls.
        return new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "20240101000000Z", "20340101000000Z"), url);
    }

    private static SslErrorHandler handler(final List<String> answers, final String name) {
        return new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add(name + " proceed");
            }

            @Override
            public void cancel() {
                answers.add(name + " cancel");
            }
        };
    }
}
