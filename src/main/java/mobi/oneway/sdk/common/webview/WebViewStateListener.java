/*
 * Callbacks for a page's load lifecycle: start, progress, finish and error.
 */
package mobi.oneway.sdk.common.webview;

public interface WebViewStateListener {

    void onPageStarted();

    void onProgress(int progress);
    
    void onPageFinished();
    
    void onError();
}
