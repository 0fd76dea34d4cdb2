/*
 * Tracks web view content and SDK init state. A cached thread pool runs loader tasks, and
 * initLatch is counted down by markInited on success or onInitFailed on failure, while awaitInit
 * blocks for up to 60 seconds on it. prepareWebView keeps the local web view file matching the
 * config's SHA-256 hash, downloading and checking new content when it differs. A failed or
 * timed-out wait schedules a single delayed reload through LoadConfigTask, guarded by
 * retryScheduled.
 */
package mobi.oneway.sdk.config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.core.AdConfig;
import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.common.request.DownloadRequest;
import mobi.oneway.sdk.common.util.FileUtils;
import mobi.oneway.sdk.common.util.HashUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.ThreadUtils;

public class WebViewLoader {

    /**
     * Cached pool, so each submitted task runs on an idle or a newly created thread without
     * queuing.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * With a count of 1, the first call to markInited or onInitFailed releases every waiter, and
     * later countDowns have no further effect.
     */
    private static CountDownLatch initLatch = new CountDownLatch(1);
    private static OnewaySdkError initError;
    private static String initErrorMessage;
    /**
     * Once true, scheduleRetry does nothing; it is set by markRetryScheduled after a successful
     * web fetch, or by the first scheduled retry.
     */
    private static final AtomicBoolean retryScheduled = new AtomicBoolean(false);

    /**
     * volatile so that awaitInit, running on another thread, sees the value written by markInited.
     */
    private static volatile boolean inited = false;

    public static boolean isInited() {
        return inited;
    }

    public static void markInited() {
        // Set before countDown so that a waiter released by the latch reads true.
        inited = true;
        initLatch.countDown();
        Logger.debug("OnewaySdk is inited.");
    }

    public static void markRetryScheduled() {
        retryScheduled.set(true);
    }

    private static void scheduleRetry() {
        // compareAndSet lets only the first of several concurrent failing waiters schedule the
        // reload.
        if (retryScheduled.compareAndSet(false, true)) {
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    // After 15000 ms the whole config load starts again with a retry count of 0.
                    execute(new LoadConfigTask(0));
                }
            }, 15000);
        }
    }

    public static void awaitInit() {
        try {
            // The return value is ignored; the inited check below covers both a timeout and a
            // reported failure.
            initLatch.await(60, TimeUnit.SECONDS);
            if (!inited) {
                // Only a failed or timed-out init reloads; the flag makes it schedule only once.
                scheduleRetry();
                // A recorded failure message takes priority over the generic timeout message.
                if (initErrorMessage != null) {
                    throw new Exception(initErrorMessage);
                }
                throw new Exception("WebView init timed out.");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void onInitFailed(OnewaySdkError errorCode, String msg) {
        Logger.error("OnewaySdk config error, " + errorCode + " : " + msg);
        initError = errorCode;
        initErrorMessage = msg;
        initLatch.countDown();
    }

    public static String prepareWebView(SdkConfig sdkConfig) throws Exception {
        String expectedHash = sdkConfig.getWebViewHash();
        String webViewPath = AdConfig.getWebViewPath();
        if (webViewPath == null) {
            throw new Exception("Local webView file is null.");
        }
        File webViewFile = new File(webViewPath);
        String fileHash = FileUtils.exists(webViewFile) ? HashUtils.sha256File(webViewFile) : null;
        // A matching hash reuses the cached file with no download; a null expected hash never
        // matches, so it always leads to a download.
        if (expectedHash != null && expectedHash.equals(fileHash)) {
            Logger.info("WebView is latest.");
            return webViewPath;
        }
        DownloadRequest downloadRequest = new DownloadRequest(sdkConfig.getWebViewUrl());
        String content = downloadRequest.fetch();
        String downloadHash = HashUtils.sha256Hex(content);
        // A null expected hash always fails here, so with no hash in the config the file is never
        // written.
        if (expectedHash == null || !expectedHash.equals(downloadHash)) {
            throw new Exception("Invalid webViewHash.");
        }
        // Overwrites the local file only after the downloaded content's hash has matched.
        FileUtils.write(webViewFile, content);
        Logger.info("WebView is up to date.");
        return webViewPath;
    }

    // rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
