package mobi.oneway.sdk.config;

import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.common.util.Logger;

/**
 * Fetches web content for an already loaded config; retried on the loader's pool with no delay,
 * at most twice.
 */
public class LoadWebViewTask implements Runnable {

    private final int retryCount;
    private SdkConfig sdkConfig;

    public LoadWebViewTask(SdkConfig sdkConfig, int retryCount) {

        this.sdkConfig = sdkConfig;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {

        Logger.info("Load web view task started.");

        try {
            // Only prepares the file; it does not create the web app or mark init done.
            WebViewLoader.prepareWebView(this.sdkConfig);
        } catch (Exception e) {
            Logger.info("Load webView task exception.", e);
            if (this.retryCount < 2) {
                WebViewLoader.execute(new LoadWebViewTask(this.sdkConfig, this.retryCount + 1));
            }
        }
    }
}
