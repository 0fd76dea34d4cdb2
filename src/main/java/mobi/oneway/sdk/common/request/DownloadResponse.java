package mobi.oneway.sdk.common.request;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * What a {@link DownloadRequest} got: status, headers, and the body as text or in its target file.
 */
public class DownloadResponse {

    /**
     * Filled only by DownloadRequest in this package. Callers read through the getters.
     */
    String url;
    int statusCode;
    Map<String, List<String>> headers;
    /**
     * Null for HEAD requests, a target file, a missing stream or a failed request.
     */
    String body;
    File file;
    /**
     * Counts the bytes actually read, which after a cancel can be fewer than the full body.
     */
    long fileSize;
    boolean cancelled;

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public File getFile() {
        return file;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
