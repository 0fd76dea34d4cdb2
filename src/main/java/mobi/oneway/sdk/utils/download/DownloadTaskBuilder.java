package mobi.oneway.sdk.utils.download;

/**
 * What {@link Downloader#start} needs to know about one apk download.
 */
public class DownloadTaskBuilder {

    /**
     * Package-private so Downloader.start reads the fields directly. Unset strings stay null.
     */
    String url;
    String title;
    /**
     * Zero or less means a single connection in Downloader.start.
     */
    int threads;
    String fileName;
    String sessionId;
    String campaignId;

    public DownloadTaskBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTaskBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadTaskBuilder setThreads(int threads) {
        this.threads = threads;
        return this;
    }

    public DownloadTaskBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTaskBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public DownloadTaskBuilder setCampaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }
}
