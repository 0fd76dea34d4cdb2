package mobi.oneway.sdk.config;

import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.common.util.Logger;

/**
 * Fallback reload outside ConfigTask; it ends after the initial run plus two retries, passing the
 * config on to LoadWebViewTask.
 */
public class LoadConfigTask implements Runnable {

    private final int retryCount;

    public LoadConfigTask(int retryCount) {

        this.retryCount = retryCount;
    }

    @Override
    public void run() {

        Logger.info("Load config task started.");

        try {
            SdkConfig sdkConfig = (new SdkConfig()).load();
            WebViewLoader.execute(new LoadWebViewTask(sdkConfig, 0));
        } catch (Throwable e) {
            Logger.info("Load config task exception.", e);
            if (this.retryCount < 2) {
                // Retries run on the loader's pool with no delay, and the count keeps them to two.
                WebViewLoader.execute(new LoadConfigTask(this.retryCount + 1));
            }
        }
    }
}
