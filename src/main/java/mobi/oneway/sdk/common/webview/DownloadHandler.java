/*
 * Configures the settings of an OWebView, runs JavaScript in it and handles its file downloads.
 * The constructor registers itself as the view's download listener. configureSettings first
 * switches system accessibility off on API 16 and 17 and records that in accessibilityState, which
 * applyAccessibilityState later restores. fixBrowserFrameConfig clears a static callback in older
 * WebView internals through reflection, and OWebView calls it together with
 * applyAccessibilityState during destroy. Downloads go to DownloadHelper with a file name guessed
 * from the URL and headers.
 */
package mobi.oneway.sdk.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.common.util.DownloadHelper;
import mobi.oneway.sdk.common.util.FileUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.ThreadUtils;

public class DownloadHandler implements DownloadListener {

    private OWebView webView;
    /**
     * Null until configureSettings turns accessibility off; then true, meaning it was on and must
     * be switched back on by applyAccessibilityState.
     */
    private Boolean accessibilityState;

    DownloadHandler(OWebView webView) {
        this.webView = webView;
        webView.setDownloadListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings(WebSettings settings) {
        disableAccessibilityForWebView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs cannot read other files or other origins, while plain
            // file access below stays allowed.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        // App cache and database paths are set only when FileUtils returns a directory; otherwise
        // the WebView defaults apply.
        File appCachePath = FileUtils.getStorageDir(webView.getContext(), "owebView/appCache", true);
        if (appCachePath != null) {
            settings.setAppCachePath(appCachePath.getAbsolutePath());
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        File databasePath = FileUtils.getStorageDir(webView.getContext(), "owebView/database", true);
        if (databasePath != null) {
            settings.setDatabasePath(databasePath.getAbsolutePath());
        }
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
            settings.setEnableSmoothTransition(false);
        }
        settings.setGeolocationEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setJavaScriptEnabled(true);
        settings.setLightTouchEnabled(false);
        settings.setLoadWithOverviewMode(false);
        settings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later an HTTPS page never loads HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setNeedInitialFocus(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportMultipleWindows(false);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
    }

    public void applyAccessibilityState() {
        if (accessibilityState != null) {
            setAccessibilityState(accessibilityState);
        }
    }

    /**
     * Empty or null scripts are logged and skipped. The "javascript:" prefix is added once, e.g.
     * "init()" becomes "javascript:init()" while "javascript:init()" is kept, and the call is
     * posted to the UI thread.
     */
    public void runJavascript(String script) {

        if (TextUtils.isEmpty(script)) {
            Logger.error("run js fail,the string is empty.");
            return;
        }

        final String javascript = script.startsWith("javascript:") ? script : "javascript:" + script;

        Logger.debug("run " + javascript);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists from KitKat; if it throws, the same script is run
                // through loadUrl, which OWebView ignores after destroy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        webView.evaluateJavascript(javascript, null);
                    } catch (Exception e) {
                        Logger.logException("run js fail.", e);
                        webView.loadUrl(javascript);
                    }
                } else {
                    webView.loadUrl(javascript);
                }
            }
        });
    }

    private void disableAccessibilityForWebView() {
        // On API 16/17, switch accessibility off while it is enabled and remember to switch it back on later.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The null check means only the first call records the state, so a later call cannot
            // overwrite the saved true with a reading taken while accessibility is already off.
            if (accessibilityState == null && isAccessibilityEnabled()) {
                accessibilityState = true;
                setAccessibilityState(false);
            }
        }
    }

    private boolean isAccessibilityEnabled() {
        AccessibilityManager manager = (AccessibilityManager) webView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }

    public void fixBrowserFrameConfig() {
        // clears the static sConfigCallback of the pre-KitKat WebView BrowserFrame
        try {
            // Below Jelly Bean the field is reached by following the types of mWebViewCore and
            // then mBrowserFrame from WebView. From Jelly Bean up to KitKat it is looked up on
            // android.webkit.BrowserFrame by name, and on KitKat and later nothing happens. Any
            // reflection failure is printed and ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Field sConfigCallbackField = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the hidden AccessibilityManager method by reflection through the application context;
     * failures are printed, not thrown, so restoring may do nothing.
     */
    private void setAccessibilityState(boolean state) {
        try {
            AccessibilityManager manager = (AccessibilityManager) AppContext.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (manager == null) {
                return;
            }
            Method set = manager.getClass().getDeclaredMethod("setAccessibilityState", boolean.class);
            set.setAccessible(true);
            set.invoke(manager, state);
            set.setAccessible(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Logger.debug("OWebView.onDownloadStart: " + "url=" + url + ", ua=" + userAgent + ", desc=" + contentDisposition + ", mime=" + mimetype + ", len=" + contentLength);
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        String notifTitle = "下载_" + fileName;
        DownloadHelper.start(webView.getContext(), url, notifTitle, notifTitle, fileName, null);
    }
}
