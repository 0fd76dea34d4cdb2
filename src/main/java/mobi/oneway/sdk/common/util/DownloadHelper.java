/*
 * Downloads an APK with the system DownloadManager and installs it when the download finishes, and
 * opens the URL in a browser when the DownloadManager path returns false. start builds the
 * request, then startWithDownloadManager checks any earlier task for the same URL. A finished file
 * is installed, a running or paused one only shows the downloads page, and anything else is
 * enqueued. Each enqueue stores the task by URL in tasks and the URL by download id in
 * downloadUrls, and registers one static completion receiver. On the completion broadcast, the
 * receiver maps the id back to the URL and task, notifies the listener and starts installation.
 */
package mobi.oneway.sdk.common.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.common.codes.DownloadStatus;

@SuppressWarnings("unused")
public class DownloadHelper extends BaseHelper {

    /**
     * Created and registered at most once, on the first successful enqueue; once it is non-null,
     * registerCompletionReceiver returns early.
     */
    private static CompletionReceiver downloadReceiver;
    /**
     * Keyed by download URL, so a second enqueue for the same URL replaces the earlier task and
     * its listener; queryTaskState reads it to see whether a URL was already queued.
     */
    private static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * Reverse index from DownloadManager id to URL, needed because the completion broadcast
     * carries only the id.
     */
    private static final Map<Long, String> downloadUrls = new HashMap<>();

    /**
     * 下载文件. <br/>
     * 若download manager下载失败则尝试用浏览器下载
     *
     * @param context 上下文,用于浏览器下载
     * @param url 下载地址,不能为空
     * @param description 新建下载任务的描述
     * @param title 新建下载任务的标题
     * @param destFileName 自定义apk文件名
     * @return 是否开始下载
     */
    public static boolean start(Context context, final String url, String title, String description, String destFileName, DownloadListener listener) {
        Logger.debug("Start download: " + url + " --> " + destFileName);
        // An empty or null URL returns false before any request is built; a null destFileName
        // instead throws inside buildRequest, and the catch below turns that into false.
        if (TextUtils.isEmpty(url))
            return false;

        try {
            DownloadManager.Request requestDownload = buildRequest(url, title, description, destFileName);
            // Null means no download directory could be resolved; in that case the browser is not
            // tried and the user is asked to insert storage and grant file permission.
            if (requestDownload == null) {
                ToastUtils.showToast(getContext(), "获取下载目录失败，请插入内存卡并开通文件权限后重试", Toast.LENGTH_LONG);
                Logger.error("获取下载目录失败，请插入内存卡并开通文件权限后重试");
                return false;
            }

            // Short-circuit: the browser opens only when startWithDownloadManager returns false,
            // for example when the system service is missing, enqueue throws, or installing an
            // already finished file fails.
            return startWithDownloadManager(requestDownload, url, listener) || openWithBrowser(context, url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过download manager下载
     */
    private static boolean startWithDownloadManager(DownloadManager.Request request, final String url, DownloadListener listener) {
        try {
            Logger.debug("Download with download manager: " + url);

            //通过DownloadManager下载
            DownloadInfo info = queryTaskState(url);
            // ERROR and any unlisted status hit the default label, which falls through to the
            // enqueue below, so a failed download is queued again under a new id. COMPLETED
            // installs from the local URI that DownloadManager reported, and PAUSED or PROGRESS
            // return true with no new enqueue.
            switch (info.getStatus()) {
                default:
                case INIT:
                    break;
                case COMPLETED: {
                    ToastUtils.showToast("下载已完成");
                    return IntentHelper.installApk(AppContext.getContext(), info.getPath());
                }
                case PAUSED:
                case PROGRESS: {
                    ToastUtils.showToast("下载中...");
                    openDownloadsPage();
                    return true;
                }
            }

            DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                return false;
            }

            // The returned id is the value the completion broadcast later carries in
            // EXTRA_DOWNLOAD_ID.
            long downloadId = manager.enqueue(request);
            if (listener != null) {
                listener.onStarted(url);
            }

            DownloadTask task = new DownloadTask()
                    .setId(downloadId)
                    .setUrl(url)
                    .setListener(listener);
            tasks.put(url, task);

            // Recorded so that handleDownloadComplete can map the broadcast's id back to this URL
            // and then to its task.
            downloadUrls.put(downloadId, url);

            // Registers only on the first enqueue; later calls return at once.
            registerCompletionReceiver();

            openDownloadsPage();
            ToastUtils.showToast("下载开始");
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开浏览器下载文件
     *
     * @param context 上下文
     * @param url 下载地址,不能为空
     * @return 是否成功打开浏览器
     */
    public static boolean openWithBrowser(Context context, final String url) {
        Logger.debug("Download with browser: " + url);
        // 打开默认浏览器下载
        return IntentHelper.openUrl(context, url);
    }

    /**
     * 创建下载请求
     */
    private static DownloadManager.Request buildRequest(final String url, String title, String description, String destFileName) {
        // Only names built from ASCII letters, digits, underscore and hyphen and ending in .apk
        // are kept. "game_v2.apk" passes, while "my game.apk" or "game" becomes "OneWay_Download_"
        // plus the current millisecond time plus ".apk".
        if (!destFileName.matches("[a-zA-Z\\d_\\-]+\\.apk")) {
            destFileName = "OneWay_Download_" + System.currentTimeMillis() + ".apk";
        }

        //允许在7.0以上设备访问
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // 此url为下载链接地址
        DownloadManager.Request requestDownload = new DownloadManager.Request(Uri.parse(url));
        //设置在通知栏中显示下载页面
        requestDownload.setShowRunningNotification(true);
        //设置通知栏里显示的内容
        requestDownload.setTitle(title);
        //设置通知栏里显示的描述
        requestDownload.setDescription(description);

        // setRequiresDeviceIdle and setRequiresCharging exist only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //设置下载时不需要为闲置状态
            requestDownload.setRequiresDeviceIdle(false);
            //设置下载时不需要为充电状态
            requestDownload.setRequiresCharging(false);
        }
        //设置文件类型为apk
        requestDownload.setMimeType("application/vnd.android.package-archive");
        // Allows both mobile data and Wi-Fi, and roaming is allowed as well on the next line.
        requestDownload.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        requestDownload.setAllowedOverRoaming(true);

        // setAllowedOverMetered exists only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            requestDownload.setAllowedOverMetered(true);
        }

        requestDownload.setMimeType("application/vnd.android.package-archive");
        // The name already ends in .apk here, so getDestinationFile appends nothing. A null result
        // means the download directory is unavailable.
        File destFile = getDestinationFile(destFileName);
        Logger.debug("Destination file: " + destFile + ", url=" + url);
        if (destFile == null) {
            return null;
        }
        requestDownload.setDestinationUri(Uri.fromFile(destFile));
        File destDir = FileUtils.getDownloadDir(AppContext.getContext());
        if (destDir == null) {
            return null;
        }

        // Replaces the destination set from destFile with the same directory and name, so the
        // final target is downloadDir/destFileName.
        requestDownload.setDestinationUri(Uri.fromFile(new File(destDir, destFileName)));
        // allowScanningByMediaScanner exists only from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestDownload.allowScanningByMediaScanner();
        }
        return requestDownload;
    }

    /**
     * Builds the destination file in the download directory and adds the .apk extension if missing.
     */
    private static File getDestinationFile(String destFileName) {
        // Example: "update" becomes "update.apk", while a name already ending in ".apk" is left
        // unchanged.
        if (!destFileName.endsWith(".apk")) {
            destFileName += ".apk";
        }
        File destDir = FileUtils.getDownloadDir(getContext());
        if (destDir == null) {
            return null;
        }

        return new File(destDir, destFileName);
    }

    /**
     * 跳转到download manager下载目录
     */
    private static void openDownloadsPage() {
        // startActivitySafely returns false instead of throwing when no activity can show the
        // downloads list.
        IntentHelper.startActivitySafely(getContext(), new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /**
     * 根据下载地址查询任务状态
     *
     * @param url 用于查询的下载地址
     * @return DownloadInfo实例，在INIT状态时path为null
     */
    private static DownloadInfo queryTaskState(final String url) {
        // Only URLs enqueued by this class in the current process are found; any other URL reports
        // INIT without querying DownloadManager.
        DownloadTask task = tasks.get(url);

        DownloadInfo info = new DownloadInfo();

        if (task == null) {
            info.setStatus(DownloadStatus.INIT);
            return info;
        }

        DownloadManager manager = (DownloadManager) AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            info.setStatus(DownloadStatus.INIT);
            return info;
        }

        long downloadId = task.getId();
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = manager.query(query);
        try {
            // No row means the system no longer knows this id, so the task is treated as never
            // started and will be enqueued again.
            if (!cursor.moveToFirst()) {
                info.setStatus(DownloadStatus.INIT);
                return info;
            }

            info.setPath(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));

            // PENDING and RUNNING both map to PROGRESS; unknown status codes fall back to INIT.
            switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_PAUSED:
                    return info.setStatus(DownloadStatus.PAUSED);

                case DownloadManager.STATUS_PENDING:
                    return info.setStatus(DownloadStatus.PROGRESS);

                case DownloadManager.STATUS_RUNNING:
                    return info.setStatus(DownloadStatus.PROGRESS);

                case DownloadManager.STATUS_SUCCESSFUL:
                    return info.setStatus(DownloadStatus.COMPLETED);

                case DownloadManager.STATUS_FAILED:
                    return info.setStatus(DownloadStatus.ERROR);

                default:
                    return info.setStatus(DownloadStatus.INIT);
            }
        } finally {
            // Closed in finally because every branch above returns from inside the try.
            cursor.close();
        }
    }

    /**
     * Logs any exception from handling instead of letting it escape onReceive.
     */
    private static class CompletionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                handleDownloadComplete(context, intent);
            } catch (Throwable e) {
                Logger.logException("Exception on download receiver.", new Exception(e));
            }
        }
    }

    /**
     * On action_download_complete, find download url and dispatch listener notifications.
     */
    private static void handleDownloadComplete(Context context, Intent intent) {
        // A missing extra yields 0; the broadcast is ignored when no URL is recorded for the id.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        String url = downloadUrls.get(id);
        Logger.debug("on action_download_complete: id=" + id + ", url=" + url);

        if (TextUtils.isEmpty(url))
            return;

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null)
            return;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = manager.query(query);
        try {
            if (!cursor.moveToFirst())
                return;

            // Looked up by URL, so if the URL was enqueued again, the listener from the latest
            // enqueue is notified.
            DownloadTask task = tasks.get(url);
            if (task == null)
                return;

            DownloadListener listener = task.getListener();
            int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // On success the listener hears first and installation starts afterwards; statuses
            // other than success or failure notify nothing.
            if (DownloadManager.STATUS_SUCCESSFUL == state) {
                if (listener != null) {
                    listener.onSuccess(url);
                }
                String localUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                Logger.debug("Download apk success: " + url + " ---> " + localUrl);

                IntentHelper.installApk(context, localUrl);
            } else if (DownloadManager.STATUS_FAILED == state) {
                // The DownloadManager reason code is logged and passed to onFailed unchanged.
                int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                Logger.error("Download apk failed(" + reason + "):" + url + " ---> ");

                if (listener != null) {
                    listener.onFailed(url, reason);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private static void registerCompletionReceiver() {
        if (downloadReceiver != null) {
            return;
        }

        downloadReceiver = new CompletionReceiver();
        getContext()
                .registerReceiver(downloadReceiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * onStarted runs on the caller's thread right after enqueue; onSuccess and onFailed run from
     * the receiver's onReceive.
     */
    public interface DownloadListener {
        void onStarted(String url);

        void onSuccess(String url);

        void onFailed(String url, int failReason);
    }

    /**
     * Setters return this, so queryTaskState can return info.setStatus(...) in one expression.
     * Status starts as INIT, and path stays null unless a DownloadManager row was found.
     */
    public static class DownloadInfo {
        private String path;
        private DownloadStatus status = DownloadStatus.INIT;
        private Map<String, Object> extras = new HashMap<>();

        public String getPath() {
            return path;
        }

        public DownloadInfo setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadStatus getStatus() {
            return status;
        }

        public DownloadInfo setStatus(DownloadStatus status) {
            this.status = status;
            return this;
        }
    }

    /**
     * Links an enqueued download id to its URL and listener; filled by the chained setters in
     * startWithDownloadManager.
     */
    public static class DownloadTask {
        private String url;
        private long id;
        private DownloadListener listener;

        public DownloadTask setUrl(String url) {
            this.url = url;
            return this;
        }

        long getId() {
            return id;
        }

        DownloadTask setId(long id) {
            this.id = id;
            return this;
        }

        public DownloadListener getListener() {
            return listener;
        }

        public DownloadTask setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

    }
}
