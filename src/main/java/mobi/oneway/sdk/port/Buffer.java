package mobi.oneway.sdk.port;

import java.io.File;

import mobi.oneway.sdk.common.bridge.ResolveResult;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.core.AdConfig;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.data.CacheDownloader;

/**
 * The page's file cache: downloads into the SDK's folder (a relative target is taken there), with
 * the BUFFER events of {@link CacheDownloader}.
 */
public class Buffer {

    @JsExposed
    public static ResolveResult download(String url, String target) {
        // For example, a relative "ads/a.mp4" becomes <files dir>/OnewaySdk/ads/a.mp4.
        File file = new File(target);
        if (!file.isAbsolute()) {
            // If the folder can't be had, the parent is null and the target resolves against the
            // working directory.
            file = new File(AdConfig.getCacheDirectory(AppContext.getContext()), target);
        }
        return CacheDownloader.downloadFile(url, file.getAbsolutePath());
    }

    @JsExposed
    public static void stop() {
        CacheDownloader.cancelAll();
    }

    @JsExposed
    public static boolean isIdle() {
        return CacheDownloader.isIdle();
    }

    @JsExposed
    public static void setProgressInterval(Integer ms) {
        CacheDownloader.setProgressIntervalMs(ms);
    }

    @JsExposed
    public static void setTimeouts(Integer connectTimeout, Integer readTimeout) {
        CacheDownloader.setConnectTimeout(connectTimeout);
        CacheDownloader.setReadTimeout(readTimeout);
    }
}
