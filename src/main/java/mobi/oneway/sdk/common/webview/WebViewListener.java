/*
 * Callbacks reporting that an OWebView was attached, changed visibility or was detached.
 */
package mobi.oneway.sdk.common.webview;

public interface WebViewListener {
    void onAttached(OWebView webView);

    void onVisibilityChanged(OWebView webView);

    void onDetached(OWebView webView);
}
