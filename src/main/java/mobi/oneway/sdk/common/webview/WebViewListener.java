package mobi.oneway.sdk.common.webview;

public interface WebViewListener {
    void onLoaded(OWebView webView);

    void onLoadFailed(OWebView webView);

    void onLoadTimeout(OWebView webView);
}
