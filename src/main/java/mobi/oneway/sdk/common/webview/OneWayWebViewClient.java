/*
 * A WebViewClient that reports page start, finish and load errors to an optional
 * WebViewStateListener, and withholds the finish callback for a page that reported an error. http
 * and https links are loaded back into the same view, and any other scheme goes to IntentHelper.
 * On an SSL error the user is asked in a dialog whether to continue. A choice made with a button
 * is remembered for that host, so later errors on the same host are answered without asking again.
 */
package mobi.oneway.sdk.common.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobi.oneway.sdk.common.strings.LocalizedStrings;
import mobi.oneway.sdk.common.util.ActivityUtils;
import mobi.oneway.sdk.common.util.IntentHelper;
import mobi.oneway.sdk.common.util.Logger;

/**
 * 处理 webView  的各种事件
 */
public class OneWayWebViewClient extends WebViewClient {

    /**
     * Holds the last button choice from the certificate dialog and stays null until a button is
     * pressed. It works as a pair with sslDecisionHost, and only one host is remembered, so a
     * choice made for a new host replaces the earlier one.
     */
    private Boolean sslDecision = null;
    private String sslDecisionHost;
    private WebViewStateListener listener;
    /**
     * onReceivedError sets this flag and onPageStarted clears it, so onPageFinished does not
     * report success for a page that failed.
     */
    private boolean pageErrored;

    public OneWayWebViewClient() {
        super();
    }

    public OneWayWebViewClient(WebViewStateListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug("onPageStarted:" + url);
        // Reset for each navigation, so an error from the previous page cannot hide this page's
        // finish.
        pageErrored = false;
        if (listener != null) {
            listener.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("onPageFinished: " + url);
        if (!pageErrored && listener != null) {
            listener.onPageFinished();
        }
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.debug("Intercept request: " + url);
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("Trying to load url: " + url);
        // The cast throws ClassCastException if this client is set on a WebView that is not an
        // OWebView.
        final OWebView webView = (OWebView) view;
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            // Returning true tells the WebView that the client handled the URL, so the only load
            // is the one started here.
            webView.loadUrl(url);
            return true;
        } else {
            // Non-web schemes are handed to IntentHelper, and its result is returned; true stops
            // the WebView from loading the URL itself.
            return IntentHelper.openScheme(url);
        }
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.error("webviewClient.onReceivedError: errorCode:" + errorCode + ", description: " + description + ", failingUrl:" + failingUrl);
        // The flag is set before the listener is notified, so a finish callback that follows this
        // error is suppressed.
        pageErrored = true;
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.error("onReceivedSslError: " + error.getUrl() + ", " + error.toString());
        }
        final String host = Uri.parse(error.getUrl()).getHost();
        // A remembered decision is reused only when the host matches exactly. For example,
        // choosing Continue for a.com makes later errors on a.com proceed silently, while b.com
        // shows the dialog again. TextUtils.equals also treats two null hosts as equal.
        if (sslDecision != null && TextUtils.equals(host, sslDecisionHost)) {
            if (sslDecision) {
                handler.proceed();
            } else {
                handler.cancel();
            }

            return;
        }

        try {
            Activity activity = ActivityUtils.getActivity(view);
            // The dialog needs a live Activity window, so the method returns here when there is
            // none.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(LocalizedStrings.getInstance().certificateWarning)
                    .setPositiveButton(LocalizedStrings.getInstance().continueText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The decision and host are stored only from the two buttons.
                            // Dismissing the dialog through onCancel cancels this load but
                            // remembers nothing, so the next error asks again.
                            sslDecision = true;
                            sslDecisionHost = host;
                            handler.proceed();
                        }
                    })

                    .setNegativeButton(LocalizedStrings.getInstance().cancelText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sslDecision = false;
                            sslDecisionHost = host;
                            handler.cancel();
                        }
                    })

                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            handler.cancel();
                        }
                    })
                    .create()
                    .show();
        } catch (Throwable t) {
            // Any failure while building or showing the dialog cancels the request instead of
            // leaving it pending.
            handler.cancel();
            t.printStackTrace();
        }


    }
}
