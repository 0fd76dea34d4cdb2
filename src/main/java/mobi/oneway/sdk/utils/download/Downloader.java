package mobi.oneway.sdk.utils.download;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;

import mobi.oneway.sdk.common.codes.BridgeModule;
import mobi.oneway.sdk.common.codes.DownloadEvent;
import mobi.oneway.sdk.common.util.FileUtils;
import mobi.oneway.sdk.common.util.IntentHelper;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.webbridge.WebViewApp;

/**
 * Downloads apks with okdownload, in as many connections as asked, tells the page how each ends
 * and installs what arrived.
 */
public class Downloader {

    /**
     * Gives okdownload the SDK's context, once.
     */
    public static synchronized void init() {
        // Without a context OkDownload cannot be built. Nothing is set here, so init can run again
        // once a context exists.
        if (AppContext.getContext() == null) {
            return;
        }
        // A second setSingletonInstance call throws. It is logged and ignored, so init may be
        // called more than once.
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(AppContext.getContext()).build());
        } catch (Throwable e) {
            Logger.debug("OkDownload already set up: " + e);
        }
    }

    /**
     * Starts the download into the app's download folder; null when there is none.
     */
    public static DownloadTask start(final DownloadTaskBuilder builder) {
        File dir = FileUtils.getDownloadDir(AppContext.getContext());
        if (dir == null) {
            return null;
        }
        // A thread count of 0 or less becomes one connection; 4 stays 4.
        DownloadTask task = new DownloadTask.Builder(builder.url, dir.getAbsolutePath(), builder.fileName)
                .setConnectionCount(builder.threads > 0 ? builder.threads : 1)
                .build();
        // enqueue does not block. start returns the task at once, and the outcome arrives through
        // this listener.
        task.enqueue(new DownloadListener2() {
            @Override
            public void taskStart(DownloadTask task) {
                Logger.debug("Download started: " + builder.title);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                // The page may be gone when a download ends. Events are then dropped, but a
                // completed apk is still installed.
                WebViewApp app = WebViewApp.getInstance();
                if (cause == EndCause.COMPLETED) {
                    if (app != null) {
                        app.sendEvent(BridgeModule.BUFFER, DownloadEvent.DOWNLOAD_APK_FINISH, builder.sessionId, builder.campaignId);
                    }
                    IntentHelper.installApk(AppContext.getContext(), task.getFile().getAbsolutePath());
                } else if (app != null) {
                    // The page receives the EndCause name, for example "CANCELED" or "ERROR".
                    app.sendEvent(BridgeModule.BUFFER, DownloadEvent.DOWNLOAD_APK_ERROR, builder.sessionId, builder.campaignId, cause.name());
                }
            }
        });
        return task;
    }
}
