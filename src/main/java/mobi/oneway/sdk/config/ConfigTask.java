/*
 * Runs SDK configuration on its own thread as a chain of steps: each nextStep does its work and
 * returns the step that follows, and run loops until a step returns null or the thread is
 * interrupted. The normal path is reset, then straight to creating the web app when a loaded
 * config or a web view file already exists, otherwise loading the config and the web content
 * first. Failures go to a timed retry, a wait for network events, or a halt that reports through
 * WebViewLoader.onInitFailed and so releases callers blocked in awaitInit.
 */
package mobi.oneway.sdk.config;

import android.os.ConditionVariable;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.core.AdConfig;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.common.util.FileUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.NetworkMonitor;
import mobi.oneway.sdk.data.StorageManager;
import mobi.oneway.sdk.utils.download.Downloader;
import mobi.oneway.sdk.webbridge.WebViewApp;

class ConfigTask extends Thread {

    @Override
    public void run() {
        Logger.info("ConfigTask running...");
        ConfigStep process = new ResetStep(new SdkConfig());
        // The interrupt is checked once per step, so a step already running finishes before the
        // loop stops.
        while (process != null && !isInterrupted()) {
            long startTime = System.currentTimeMillis();
            String processName = process.getClass().getSimpleName();
            // Timing covers only nextStep, so a RetryStep's 10-second wait is logged as its own
            // cost.
            process = process.nextStep();
            long cost = System.currentTimeMillis() - startTime;
            Logger.info("Init process " + processName + " spend time: " + cost + "ms");
        }
        Logger.info("AdKit Sdk config finish, spend time: " + (System.currentTimeMillis() - SdkCore.startTime) + " ms");
        // Runs after the loop whatever the outcome, including a halt or an interrupt.
        Downloader.init();
        // process is null after a normal end or a halt, and non-null only when an interrupt
        // stopped the chain.
        Logger.info("ConfigTask end, nextProcess: " + process + ", isCancelled: " + isInterrupted());
    }

    private static void logStep(String msg) {
        Logger.info("AdKit Sdk config: " + msg);
    }

    private abstract static class ConfigStep {
        public abstract ConfigStep nextStep();
    }

    /**
     * Terminal step that turns any failure into the SDK's init-failed state.
     */
    static class HaltStep extends ConfigStep {

        String reason;
        Throwable cause;

        HaltStep(@SuppressWarnings("SameParameterValue") String reason, Throwable cause) {
            this.reason = reason;
            this.cause = cause;
        }

        @Override
        public ConfigStep nextStep() {
            Logger.error("AdKit Sdk config: halting config in " + reason + ": " + cause);
            // Counts down WebViewLoader's init latch, so waiting ad init tasks fail with this
            // message instead of waiting out the 60 seconds.
            WebViewLoader.onInitFailed(OnewaySdkError.INITIALIZE_FAILED, "Config failed in " + reason + ": " + cause);
            return null;
        }
    }

    /**
     * Resets state.
     */
    private static class ResetStep extends ConfigStep {

        private SdkConfig config;

        ResetStep(SdkConfig config) {
            this.config = config;
        }

        @Override
        public ConfigStep nextStep() {
            try {
                // Storage and setup are initialized before the check below, which reads AdConfig's
                // web view path.
                StorageManager.init(AppContext.getContext());
                ConfigSetup.init(AppContext.getContext());
                // A loaded config or a cached web view file on disk skips both downloads, for
                // example on a later start with the file already present.
                if (AdConfig.loadedConfig != null || FileUtils.exists(AdConfig.getWebViewPath())) {
                    return new CreateWebAppStep(config);
                } else {
                    return new LoadConfigStep(config);
                }
            } catch (Throwable e) {
                return new HaltStep("ConfigProcessReset", e);
            }
        }
    }

    /**
     * Loads SDK configuration.
     */
    private static class LoadConfigStep extends ConfigStep {

        private SdkConfig config;
        /**
         * Kept on the step object, which RetryStep and WaitNetworkStep return unchanged; three
         * failed loads therefore give two 10-second retries, then a network wait.
         */
        private int retryCount = 0;

        LoadConfigStep(SdkConfig config) {
            this.config = config;
        }

        @Override
        public ConfigStep nextStep() {
            logStep("load configuration from https://ads.adkit.example/webview/2.3.0/release/config.json");
            try {
                config.load();
                // The same config object, now loaded, is carried through every later step.
                return new LoadWebStep(config);
            } catch (Throwable e) {
                Logger.info("Exception on load config.", e);
                if (retryCount < 2) {
                    retryCount++;
                    return new RetryStep(this);
                }
                // After the wait this same step runs again with its count still at 2, so a further
                // failure goes straight back to waiting for the network.
                return new WaitNetworkStep(e, this);
            }
        }
    }

    /**
     * Loads Ad Web.
     */
    private static class LoadWebStep extends ConfigStep {

        private SdkConfig config;
        private int retryCount = 0;

        LoadWebStep(SdkConfig config) {
            this.config = config;
        }

        @Override
        public ConfigStep nextStep() {
            logStep("loading h5 from " + config.getWebViewUrl());
            try {
                WebViewLoader.prepareWebView(config);
                // Setting the flag keeps WebViewLoader.scheduleRetry from queuing a delayed reload
                // once the content has been fetched here.
                WebViewLoader.markRetryScheduled();
                return new CreateWebAppStep(config);
            } catch (Throwable e) {
                Logger.info("Exception on config process Load Web.", e);
                if (retryCount < 2) {
                    retryCount++;
                    return new RetryStep(this);
                }
                return new WaitNetworkStep(e, this);
            }
        }
    }

    /**
     * Creates Web App.
     */
    private static class CreateWebAppStep extends ConfigStep {

        private SdkConfig config;

        CreateWebAppStep(SdkConfig config) {
            this.config = config;
        }

        @Override
        public ConfigStep nextStep() {
            logStep("creating h5");
            try {
                // Creation errors halt at once with no retry; on success the chain ends by
                // returning null.
                WebViewApp.init(config);
            } catch (Throwable e) {
                Logger.info("Exception on config process Create.", e);
                return new HaltStep("Create webapp", e);
            }
            return null;
        }
    }

    /**
     * Waits for an Internet connection. Halts if no connectivity event arrives within 60 seconds.
     */
    private static class WaitNetworkStep extends ConfigStep {

        private Throwable cause;
        private ConfigStep next;

        WaitNetworkStep(Throwable cause, ConfigStep next) {
            this.cause = cause;
            this.next = next;
        }

        @Override
        public ConfigStep nextStep() {
            Logger.error("AdKit Sdk config error: " + cause + ", waiting for connection events");
            // Each wait uses a fresh latch, so an event from an earlier wait cannot release this
            // one.
            final ConditionVariable latch = new ConditionVariable();
            NetworkMonitor.ConnectivityCallback connCb = new NetworkMonitor.ConnectivityCallback() {
                @Override
                public void onWifiStateChanged(boolean connected) {
                    // Any wifi state change, connected or not, ends the wait.
                    latch.open();
                }
            };

            // An event removes the listener; a timeout removes it here.
            NetworkMonitor.addListener(connCb);
            // Waits up to 60000 ms, i.e. one minute.
            if (latch.block(60 * 1000)) {
                return next;
            }
            NetworkMonitor.removeListener(connCb);
            return new HaltStep("network error", new Exception("No connected events within the timeout!"));
        }
    }

    /**
     * Waits in between retries.
     */
    private static class RetryStep extends ConfigStep {

        ConfigStep next;

        RetryStep(ConfigStep next) {
            this.next = next;
        }

        @Override
        public ConfigStep nextStep() {
            final int RETRY_INTERVAL_MS = 10 * 1000;
            logStep("retrying in " + (RETRY_INTERVAL_MS / 1000) + " seconds");
            try {
                Thread.sleep(RETRY_INTERVAL_MS);
            } catch (InterruptedException e) {
                Logger.info("Config retry interrupted", e);
                // keeps the interrupt for the loop, which then stops
                Thread.currentThread().interrupt();
            }
            // Returns the same step instance, so its retry count carries into the next attempt.
            return next;
        }
    }

}
