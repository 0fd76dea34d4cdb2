/*
 * Starts downloads of a URL into a local file with DownloadRequest and keeps each in-flight
 * request in a static concurrent map keyed by URL. Start, progress, end, stop and error events go
 * to the web layer through WebViewApp on the BUFFER module. The success and error callbacks remove
 * the map entry, isIdle reports whether any entries remain, and cancelAll cancels and clears them.
 * Timeouts and the progress interval are static values read when a download starts, so changing
 * them affects only later downloads.
 */
package mobi.oneway.sdk.data;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.oneway.sdk.common.codes.BridgeModule;
import mobi.oneway.sdk.common.codes.DownloadError;
import mobi.oneway.sdk.common.codes.DownloadEvent;
import mobi.oneway.sdk.common.request.DownloadRequest;
import mobi.oneway.sdk.common.request.DownloadResponse;
import mobi.oneway.sdk.common.bridge.ResolveResult;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.port.Http;
import mobi.oneway.sdk.webbridge.WebViewApp;

/**
 * 下载缓存管理器
 */
public class CacheDownloader {

    /**
     * Passed to setTimeouts when each request is built, so the setters below apply only to
     * downloads started afterwards.
     */
    private static int readTimeout = 30000;
    private static int connectTimeout = 30000;
    /**
     * The default of zero turns off DOWNLOAD_PROGRESS events; the start event is still sent.
     */
    private static int progressIntervalMs = 0;

    /**
     * Entries are keyed by URL. A second download of the same URL replaces the first entry, and
     * whichever download finishes first removes the key.
     */
    private static Map<String, DownloadRequest> activeRequests = new ConcurrentHashMap<>();

    public static ResolveResult downloadFile(final String url, final String target) {
        final WebViewApp webViewApp = WebViewApp.getInstance();
        // Checked first because every result of the download is reported through webViewApp.
        if (webViewApp == null) {
            return ResolveResult.failure(DownloadError.NOT_CACHING, "webViewApp is null.");
        }

        Logger.debug("download file: url=" + url + ", target=" + target);

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
            return ResolveResult.failure(DownloadError.NOT_CACHING, "url or file is empty.");
        }

        // Uses elapsedRealtime so the reported duration is not affected by changes to the wall
        // clock.
        final long startTime = SystemClock.elapsedRealtime();

        final DownloadRequest downloadRequest = new DownloadRequest(url);
        // Registered before enqueue so isIdle and cancelAll see the request at once.
        activeRequests.put(url, downloadRequest);

        DownloadRequest request = downloadRequest.setTimeouts(connectTimeout, readTimeout)
                .setTargetFile(new File(target));

        request.setProgressListener(new DownloadRequest.ProgressListener() {
            // The interval timer starts when the listener is created, so the first progress event
            // can come only after progressIntervalMs has passed.
            private long lastReportTime = System.currentTimeMillis();

            @Override
            public void onProgress(int bytesDownloaded, int bytesReceivedSinceLast, DownloadResponse response) {
                // A callback with no new bytes is treated as the start of the response and carries
                // the status and headers. Example: with an interval of 500, progress at 300 ms is
                // skipped, while progress at 600 ms is sent and restarts the timer.
                if (bytesReceivedSinceLast == 0) {
                    webViewApp.sendEvent(
                            BridgeModule.BUFFER,
                            DownloadEvent.DOWNLOAD_STARTED,
                            response.getUrl(), 0, bytesDownloaded, response.getStatusCode(),
                            Http.getResponseHeadersMap(response.getHeaders())
                    );
                } else if (progressIntervalMs > 0 &&
                        System.currentTimeMillis() - lastReportTime >= progressIntervalMs) {
                    lastReportTime = System.currentTimeMillis();
                    webViewApp.sendEvent(
                            BridgeModule.BUFFER,
                            DownloadEvent.DOWNLOAD_PROGRESS,
                            response.getUrl(),
                            bytesReceivedSinceLast,
                            bytesDownloaded
                    );
                }
            }

            @Override
            public void onLengthReported(int contentLengthReported, int totalBytesCalculated, DownloadResponse response) {

            }
        }).enqueue(new DownloadRequest.Callback() {
            @Override
            public void onSuccess(DownloadResponse response) {
                // getFileSize is passed as both the downloaded size and the on-disk size.
                activeRequests.remove(url);
                File file = response.getFile();
                onDownloadFinished(webViewApp, startTime, url, file, response.getFileSize(), response.getFileSize(), response.isCancelled(), response.getStatusCode(), response.getHeaders());
            }

            @Override
            public void onError(Throwable e, DownloadResponse errorResponse) {
                activeRequests.remove(url);
                // Every failure is reported as FILE_IO_ERROR, with the exception message as
                // detail.
                webViewApp.sendEvent(BridgeModule.BUFFER, DownloadEvent.DOWNLOAD_ERROR, DownloadError.FILE_IO_ERROR, url, e.getMessage());
            }
        });

        // Success means only that the request was queued; the outcome arrives later as events.
        return ResolveResult.success();
    }

    private static void onDownloadFinished(WebViewApp webViewApp, final long startTime, final String url, final File localFile,
                                           final long fileSizeDownloaded, final long fileSizeOnDisk, final boolean downloadStopped, final int statusCode, Map<String, List<String>> headers) {
        final long duration = SystemClock.elapsedRealtime() - startTime;

        // setReadable(true, false) makes the file readable by all users, not only the owner. A
        // failure here is only logged.
        if (!localFile.setReadable(true, false)) {
            Logger.debug("Oneway Sdk cache: could not set file readable!");
        }

        // A cancelled response sends DOWNLOAD_STOPPED with the same fields as DOWNLOAD_END.
        if (!downloadStopped) {
            Logger.debug("Oneway Sdk cache: File " + localFile.getName() + " of " + fileSizeDownloaded + " bytes downloaded in " + duration + "ms");
            webViewApp.sendEvent(BridgeModule.BUFFER, DownloadEvent.DOWNLOAD_END, url, fileSizeDownloaded, fileSizeOnDisk, duration, statusCode, Http.getResponseHeadersMap(headers));
        } else {
            Logger.debug("Oneway Sdk cache: downloading of " + url + " stopped");
            webViewApp.sendEvent(BridgeModule.BUFFER, DownloadEvent.DOWNLOAD_STOPPED, url, fileSizeDownloaded, fileSizeOnDisk, duration, statusCode, Http.getResponseHeadersMap(headers));
        }
    }

    public static boolean isIdle() {
        return activeRequests.isEmpty();
    }

    public static void setProgressIntervalMs(int ms) {
        progressIntervalMs = ms;
    }

    public static int getProgressIntervalMs() {
        return progressIntervalMs;
    }

    public static void setConnectTimeout(int connectTimeout) {
        CacheDownloader.connectTimeout = connectTimeout;
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static void setReadTimeout(int readTimeout) {
        CacheDownloader.readTimeout = readTimeout;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Cancels every tracked request, then empties the map so isIdle returns true.
     */
    public static void cancelAll() {
        for (Map.Entry<String, DownloadRequest> entry : activeRequests.entrySet()) {
            DownloadRequest request = entry.getValue();
            request.cancel();
            Logger.warning("Cancel Request: " + request.getUrl());
        }
        activeRequests.clear();
    }

}
