package mobi.oneway.sdk.common.request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.common.util.IoUtils;
import mobi.oneway.sdk.common.util.ThreadUtils;

/**
 * One HTTP request: fetched at once, or run in the background with the answer going to a callback.
 * With a target file the body is written there, and progress is reported as it comes.
 */
public class DownloadRequest {

    public interface Callback {
        void onSuccess(DownloadResponse response);

        void onError(Throwable e, DownloadResponse response);
    }

    public interface ProgressListener {
        /**
         * Called once with nothing received when the response starts, then after each read.
         */
        void onProgress(int bytesDownloaded, int bytesReceivedSinceLast, DownloadResponse response);

        void onLengthReported(int contentLengthReported, int totalBytesCalculated, DownloadResponse response);
    }

    private final String url;
    private String method = "GET";
    private String body;
    private Map<String, String> headers;
    /**
     * In milliseconds: 30000 is 30 seconds each for connecting and for reading.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private File targetFile;
    private boolean noBody;
    private boolean followRedirects = true;
    private ProgressListener progressListener;
    /**
     * Volatile so a cancel() from another thread stops the read loop before its next chunk.
     */
    private volatile boolean cancelled;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public DownloadRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public DownloadRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public DownloadRequest setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public DownloadRequest setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    public DownloadRequest setTargetFile(File targetFile) {
        this.targetFile = targetFile;
        return this;
    }

    public DownloadRequest setNoBody(boolean noBody) {
        this.noBody = noBody;
        return this;
    }

    public DownloadRequest setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public DownloadRequest setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * Takes effect only while the body is read. A cancelled read returns what arrived so far, with
     * cancelled set.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Runs the request here and returns the body; a status of 400 or more throws.
     */
    public String fetch() throws IOException {
        DownloadResponse response = execute();
        // Any status below 400 returns the body, including redirects that are not followed. With a
        // target file the body is null.
        if (response.statusCode >= 400) {
            throw new IOException("HTTP " + response.statusCode + " from " + url);
        }
        return response.body;
    }

    public void enqueue(Callback callback) {
        enqueue(callback, 20);
    }

    /**
     * Runs the request on the SDK's pool; a lower priority runs first.
     */
    public void enqueue(final Callback callback, int priority) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // On failure the callback gets this fresh response, with only url and cancelled
                // set and the status left at 0.
                DownloadResponse response = new DownloadResponse();
                try {
                    response = execute();
                } catch (Throwable e) {
                    response.url = url;
                    response.cancelled = cancelled;
                    callback.onError(e, response);
                    return;
                }
                // Called for any status, 400 and up included. Only thrown exceptions go to
                // onError.
                callback.onSuccess(response);
            }
        }, priority);
    }

    private DownloadResponse execute() throws IOException {
        DownloadResponse response = new DownloadResponse();
        response.url = url;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // noBody sends HEAD whatever method was set, and the body is not read.
            connection.setRequestMethod(noBody ? "HEAD" : method);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setInstanceFollowRedirects(followRedirects);
            // Headers and body must be in place before getResponseCode, which connects.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream output = connection.getOutputStream();
                // Body bytes are always UTF-8.
                output.write(body.getBytes("UTF-8"));
                output.close();
            }
            response.statusCode = connection.getResponseCode();
            response.headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is left out of the map.
                if (header.getKey() != null) {
                    response.headers.put(header.getKey(), header.getValue());
                }
            }
            if (noBody) {
                return response;
            }
            // Error statuses read the error stream, which can be null. In that case the body stays
            // null.
            InputStream input = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (input != null) {
                // getContentLength gives -1 when the length is unknown, and that value reaches
                // onLengthReported.
                read(input, connection.getContentLength(), response);
            }
            return response;
        } finally {
            // Runs even when reading throws, so the connection is always released.
            connection.disconnect();
        }
    }

    private void read(InputStream input, int contentLength, DownloadResponse response) throws IOException {
        // A target file is opened and truncated before any byte arrives, so a failed or cancelled
        // read leaves it partial.
        OutputStream output = targetFile != null ? new FileOutputStream(targetFile) : new ByteArrayOutputStream();
        try {
            if (progressListener != null) {
                // This first call reports zero before anything is read, even for an empty body.
                progressListener.onProgress(0, 0, response);
            }
            byte[] buffer = new byte[4096];
            int total = 0;
            int n;
            // Cancel is checked between reads, so a read already under way finishes first.
            while (!cancelled && (n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
                // Each read gives at most 4096 bytes. For example, 10000 bytes may arrive as 4096,
                // 4096 and 1808, with onProgress totals of 4096, 8192 and 10000.
                total += n;
                if (progressListener != null) {
                    progressListener.onProgress(total, n, response);
                }
            }
            if (progressListener != null) {
                // A total below the reported length means the body ended early or the read was
                // cancelled.
                progressListener.onLengthReported(contentLength, total, response);
            }
            response.cancelled = cancelled;
            response.fileSize = total;
            if (targetFile != null) {
                response.file = targetFile;
            } else {
                // Decoded as UTF-8, whatever charset the response declares.
                response.body = ((ByteArrayOutputStream) output).toString("UTF-8");
            }
        } finally {
            // Both streams are closed here, the input too, whether the read ends, fails or is
            // cancelled.
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(input);
        }
    }
}
