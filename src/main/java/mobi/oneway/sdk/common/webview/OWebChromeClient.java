/*
 * Web chrome client that forwards page load progress to a WebViewStateListener and logs titles and
 * console messages. OWebView passes itself as the listener so its progress bar follows loading.
 */
package mobi.oneway.sdk.common.webview;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

import mobi.oneway.sdk.common.util.Logger;

public class OWebChromeClient extends WebChromeClient {

    protected WebViewStateListener listener;
    
    /**
     * With no listener, progress updates are ignored.
     */
    public OWebChromeClient() {
        super();
    }
    
    public OWebChromeClient(WebViewStateListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onProgress(newProgress);
        }
    }
    
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Logger.debug("onReceivedTitle: " + title);
    }
    
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Only the file name of the source is logged; if building a File fails, e.g. for a null
        // sourceID, the raw id is kept. This console overload is logged only below KitKat.
        String source = sourceID;
        try {
            source = new File(sourceID).getName();
        } catch (Exception e) {
            Logger.logException("console exception", e);
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Logger.debug("JavaScript (sourceId=" + source + ", line=" + lineNumber + "): " + message);
        }
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

}
