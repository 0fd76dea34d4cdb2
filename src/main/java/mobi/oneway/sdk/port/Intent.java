/*
 * Handles bridge requests that leave the ad view: showing a URL or HTML in a PopupWebView dialog,
 * opening URLs or schemes externally, launching an installed app, and downloading APKs after an
 * optional confirmation dialog. Static fields carry state between calls: appStorePackageName is
 * set by launch, read by launchApp and the popup, and cleared when the popup closes; threads, dm
 * and downloadUrl, when set, override the matching values sent to launchDownloader. Downloads go
 * through Downloader, after okdownload status checks, when dm is 1 and through DownloadHelper
 * otherwise; both report start, and DownloadHelper also finish and error, as BUFFER events with
 * the session and campaign ids.
 */
package mobi.oneway.sdk.port;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;
import java.util.List;

import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.common.codes.BridgeModule;
import mobi.oneway.sdk.common.codes.DownloadConfirmEvent;
import mobi.oneway.sdk.common.codes.DownloadEvent;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.util.ActivityChecker;
import mobi.oneway.sdk.common.util.ActivityUtils;
import mobi.oneway.sdk.common.util.DownloadHelper;
import mobi.oneway.sdk.common.util.FileUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.MathUtils;
import mobi.oneway.sdk.common.util.ThreadUtils;
import mobi.oneway.sdk.common.util.ToastUtils;
import mobi.oneway.sdk.common.util.IntentHelper;
import mobi.oneway.sdk.utils.download.Downloader;
import mobi.oneway.sdk.utils.download.DownloadTaskBuilder;
import mobi.oneway.sdk.views.PopupWebView;
import mobi.oneway.sdk.webbridge.WebViewApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Intent {
	/**
	 * When non-null, overrides the thread count from launchDownloader's data.
	 */
	public static Integer threads;
	
	/**
	 * When non-null, overrides the dm value from launchDownloader's data; 1 selects the Downloader
	 * path.
	 */
	public static Integer dm;
	
	/**
	 * When non-null, used instead of the apkUrl in launchDownloader's data.
	 */
	public static String downloadUrl;

    /**
     * Package whose main activity launchApp starts; empty until launch or setAppStorePackageName
     * sets it, and reset to empty when a popup is dismissed or cancelled.
     */
    private static String appStorePackageName = "";

    /**
     * Set by launchView (true) and launchWebView (false) and read once when showPopupWebview is
     * called; launchWeb leaves the previous value in place.
     */
    private static boolean isShowGooglePlayButton = false;
	
	/**
	 * Prefers the activity from Unit.getActAdShow(), then the top activity; null when neither
	 * exists, in which case callers fall back or fail.
	 */
	private static Activity getStartingActivity() {
        if (Unit.getActAdShow()!=null) {
            return Unit.getActAdShow();
        } else if (AppContext.getTopActivity() != null) {
            return AppContext.getTopActivity();
        } else {
            return null;
        }

	}

    @JsExposed
    public static boolean launch(JSONObject data) {
        try {
            String url = data.getString("uri");
            // Stored before the popup opens so the popup and a later launchApp use this package; a
            // missing uri or appStoreId key throws and the method returns false.
            appStorePackageName = data.getString("appStoreId");

            return launchView(url);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
	
	@JsExposed
	public static boolean launchSchemes(JSONArray schemes) {
		int size = schemes.length();
		
		// Tries schemes in order and stops at the first one IntentHelper opens; an empty array
		// returns false.
		for(int i = 0; i < size; i++) {
			String scheme = schemes.optString(i);
			
			if (IntentHelper.openScheme(scheme)) {
				return true;
			}
		}
		
		return false;
	}
	
	@JsExposed
	public static void launchAppByData(JSONObject object) {
	}
	
	@JsExposed
	public static boolean launchApp(String url, String action, String category) {
		// Only checks that url is non-empty; the app started is chosen from appStorePackageName,
		// not from url.
		if (url == null || url.length() < 1)
			return false;

        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            // Throws NameNotFoundException, mapped to false, when the package is not installed.
            PackageInfo pi = pm.getPackageInfo(appStorePackageName, 0);
            android.content.Intent resolveIntent = new android.content.Intent(android.content.Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

            // Takes the first ACTION_MAIN activity of the package; if none is found, control falls
            // through to false.
            ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
            if (ri != null ) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                android.content.Intent launchIntent = new android.content.Intent(android.content.Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName(packageName, className);
                launchIntent.setComponent(cn);
                // Action and category are applied only when longer than one character, so
                // single-character values are ignored.
                if (action != null && action.length() >1) {
                    launchIntent.setAction(action);
                }
                if (category != null && category.length() > 1) {
                    launchIntent.addCategory(category);
                }
                Activity activity = getStartingActivity();
                if (activity == null) {
                    return false;
                }

                activity.startActivity(launchIntent);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return false;
	}

    @JsExposed
    public static boolean launchView(String url) {
        isShowGooglePlayButton = true;
        showPopupWebview(url, null, null, null, null, false, 0, null);
        // Returns true at once; the popup is built later on the UI thread, or the URL is opened
        // externally if no usable activity exists.
        return true;
    }

    @JsExposed
    public static boolean launchWebView(String url) {
        isShowGooglePlayButton = false;
        showPopupWebview(url, null, null, null, null, false, 0, null);
        return true;
    }
	
	@JsExposed
	public static boolean launchWeb(JSONObject data) {
		// With outside true the URL goes to IntentHelper.openUrl and its result is returned; no
		// popup is shown.
		if (data.optBoolean("outside", false)) {
			return IntentHelper.openUrl(AppContext.getContext(), data.optString("url"));
		}

		// optString gives an empty string for absent keys, so a missing html reaches the popup as
		// empty; dm equal to 1 selects okDownload.
		showPopupWebview(data.optString("url"), data.optString("html"),
				data.optString("encoding"), data.optString("sessionId"),
				data.optString("campaignId"), data.optInt("dm", 0) == 1,
				data.optInt("threads", 0), data.optString("caseName"));

		return true;
	}

    private static void showPopupWebview(final String url, final String html,
                                         final String encoding, final String sessionId,
                                         final String campaignId, final boolean okDownload,
										 final int threads, final String caseName) {
        Logger.debug("showPopupWebView: " + url);
        // Captured now because the flag may change before the UI-thread runnable runs.
        final boolean showGooglePlayButton = isShowGooglePlayButton;

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getStartingActivity();

                // The activity is looked up on the UI thread when the runnable runs, not at call
                // time.
                if (activity != null && !ActivityChecker.isUnavailable(activity)) {
                    PopupWebView webView = new PopupWebView(activity, url, showGooglePlayButton, appStorePackageName);
                    webView.setHtml(html);
                    webView.setEncoding(encoding);
                    webView.setSessionId(sessionId);
                    webView.setCampaignId(campaignId);
					webView.setOkDownload(okDownload);
					webView.setThreads(threads);
					webView.setCaseName(caseName);
				    // Both dismiss and cancel clear the package name and tell the bridge the
				    // dialog closed, pairing with the SHOWN event sent before show().
				    webView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            appStorePackageName = "";
                            WebViewApp.dispatchEvent(BridgeModule.UNIT, DownloadConfirmEvent.DOWNLOAD_CONFIRM_CLOSED);
                        }
                    });
                    webView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            appStorePackageName = "";
                            WebViewApp.dispatchEvent(BridgeModule.UNIT, DownloadConfirmEvent.DOWNLOAD_CONFIRM_CLOSED);
                        }
                    });
                    WebViewApp.dispatchEvent(BridgeModule.UNIT, DownloadConfirmEvent.DOWNLOAD_CONFIRM_SHOWN);
                    webView.show();
                } else {
                    Logger.warning("Activity is null or finished: " + activity);

                    // Without a usable activity, a plain URL is opened externally; HTML content is
                    // dropped since it has nowhere to render.
                    if (TextUtils.isEmpty(html))
                        IntentHelper.openUrl(AppContext.getContext(), url);
                }
            }
        });

    }
	
	@JsExposed
	public static boolean launchDownloader(JSONObject data) {
		final String sessionId = data.optString("sessionId", "");

		final String campaignId = data.optString("campaignId", "");
		
		// Used only in the confirmation message.
		final String caseName = data.optString("caseName", "此应用");

        final String apkUrl = downloadUrl != null ? downloadUrl : data.optString("apkUrl", "");

		// Defaults embed the current time in milliseconds, giving names like Game_<millis>.apk.
		final String downloadTitle = data.optString("downloadTitle", "Game_" + System.currentTimeMillis());
		
		final String downloadDesc = data.optString("downloadDesc", "");
		
		final String apkFileName = data.optString("apkFileName", "Game_" + System.currentTimeMillis() + ".apk");

        final boolean isNeedConfirm = data.optBoolean("isNeedConfirm", true);

		// Each static override, when non-null, wins over the JSON value; dm is later compared to 1
		// to pick okDownload.
		final Integer dm = Intent.dm != null ? Intent.dm : data.optInt("dm", 0);

		final Integer threads = Intent.threads != null ? Intent.threads : data.optInt("threads", 0);

		final Activity activity = getStartingActivity();

		// Confirmation needs both the flag and a usable activity; otherwise the download starts
		// immediately.
		if (isNeedConfirm && activity != null && !ActivityChecker.isUnavailable(activity)) {
			try {
                WebViewApp.dispatchEvent(BridgeModule.UNIT, DownloadConfirmEvent.DOWNLOAD_CONFIRM_SHOWN);
                new AlertDialog.Builder(activity)
                        .setTitle("确认")
                        .setMessage("确定下载 " + caseName + "?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Only the positive button downloads; the negative button and
                                // cancel only report CLOSED.
                                startDownload(apkUrl, downloadTitle,
                                        downloadDesc, apkFileName, sessionId, campaignId, dm == 1, threads);
                                WebViewApp.dispatchEvent(BridgeModule.UNIT, DownloadConfirmEvent.DOWNLOAD_CONFIRM_CLOSED);
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebViewApp.dispatchEvent(BridgeModule.UNIT, DownloadConfirmEvent.DOWNLOAD_CONFIRM_CLOSED);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        WebViewApp.dispatchEvent(BridgeModule.UNIT, DownloadConfirmEvent.DOWNLOAD_CONFIRM_CLOSED);
                    }
                }).show();
			} catch (Throwable t) {
				// If building or showing the dialog throws, CLOSED balances the SHOWN already sent
				// and the download starts without confirmation.
				Logger.error("error on launchDownloader", new Exception(t));
                WebViewApp.dispatchEvent(BridgeModule.UNIT, DownloadConfirmEvent.DOWNLOAD_CONFIRM_CLOSED);
                return startDownload(apkUrl, downloadTitle, downloadDesc,
						apkFileName, sessionId, campaignId, dm == 1, threads);
			}
			
			// true means the dialog was shown, not that the user agreed or the download started.
			return true;
		} else {
			return startDownload(apkUrl,
					downloadTitle, downloadDesc, apkFileName, sessionId, campaignId, dm == 1, threads);
		}

	}

    /**
     * Strips any directory from the file name, then sends okDownload requests to startOkDownload
     * and the rest to startWithDownloadManager, returning that path's result.
     */
    public static boolean startDownload(final String apkUrl, String downloadTitle,
                                         String downloadDesc, String apkFileName, final String sessionId,
                                         final String campaignId, final boolean okDownload, final int threads) {
        Logger.debug("startDownload: url=" + apkUrl + ", okDownload: " + okDownload + ", threads: " + threads);

        apkFileName = baseFileName(apkFileName);

        return okDownload ? startOkDownload(apkUrl, downloadTitle, downloadDesc, apkFileName,
                sessionId, campaignId, threads) : startWithDownloadManager(apkUrl, downloadTitle, downloadDesc,
                apkFileName, sessionId, campaignId);
    }

    /**
     * Keeps only the last path segment; backslashes are turned into slashes first so both
     * separators count, e.g. "a\b/c.apk" gives "c.apk". Null stays null.
     */
    private static String baseFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        return new File(fileName.replace('\\', '/')).getName();
    }

    private static boolean startOkDownload(final String apkUrl, String downloadTitle, String downloadDesc,
                                          String apkFileName, final String sessionId,
                                          final String campaignId, final int threads) {

        File downloadDir = FileUtils.getDownloadDir(AppContext.getContext());

        // No download directory means the URL is handed to the browser, and true is returned.
        if (downloadDir == null) {
            DownloadHelper.openWithBrowser(AppContext.getContext(), apkUrl);
            return true;
        }

        // If okdownload already has this URL and file pending or running, only a progress toast is
        // shown and no second task starts; without breakpoint info it falls through and starts a
        // new task.
        switch (StatusUtil.getStatus(apkUrl, downloadDir.getAbsolutePath(), apkFileName)) {
            case PENDING:
            case RUNNING:
                BreakpointInfo info = StatusUtil.getCurrentInfo(apkUrl, downloadDir.getAbsolutePath(), apkFileName);

                if (info != null) {
                    int current = (int) info.getTotalOffset();
                    int total = (int) info.getTotalLength();
                    String percent = MathUtils.formatPercent(total, current);
                    ToastUtils.showToast("下载中..." + percent);
                    return true;
                }
                break;
            default:
                break;
        }


        ToastUtils.showToast("下载开始");

        // The START event is sent before Downloader.start, so it goes out even when no task is
        // returned.
        WebViewApp.getInstance().sendEvent(BridgeModule.BUFFER,
                DownloadEvent.DOWNLOAD_APK_START, sessionId, campaignId);

        // Returns true when Downloader.start returns a non-null task.
        return Downloader.start(new DownloadTaskBuilder()
                .setUrl(apkUrl)
                .setTitle(downloadTitle)
                .setThreads(threads)
                .setFileName(apkFileName)
                .setSessionId(sessionId)
                .setCampaignId(campaignId)

        ) != null;
    }

    private static boolean startWithDownloadManager(final String apkUrl, String downloadTitle, String downloadDesc,
                                          String apkFileName, final String sessionId,
                                          final String campaignId) {

        // The result comes from DownloadHelper.start; the listener forwards start, finish and
        // failure (with its error code) as BUFFER events tagged with the session and campaign ids.
        return DownloadHelper.start(AppContext.getContext(), apkUrl, downloadTitle, downloadDesc, apkFileName,
                new DownloadHelper.DownloadListener() {
                    @Override
                    public void onStarted(String apkName) {
                        WebViewApp.getInstance().sendEvent(BridgeModule.BUFFER,
                                DownloadEvent.DOWNLOAD_APK_START, sessionId,
                                campaignId);
                    }

                    @Override
                    public void onSuccess(String apkName) {
                        WebViewApp.getInstance().sendEvent(BridgeModule.BUFFER,
                                DownloadEvent.DOWNLOAD_APK_FINISH, sessionId, campaignId);
                    }

                    @Override
                    public void onFailed(String apkName, int errorCode) {
                        WebViewApp.getInstance().sendEvent(BridgeModule.BUFFER,
                                DownloadEvent.DOWNLOAD_APK_ERROR, sessionId,
                                campaignId, errorCode);
                    }
                });
    }

    /**
     * Lets other code set the package that launchApp and the next popup use.
     */
    public static void setAppStorePackageName(String packageName) {
        appStorePackageName = packageName;
    }

    public static String getAppStorePackageName() {
        return appStorePackageName;
    }
}
