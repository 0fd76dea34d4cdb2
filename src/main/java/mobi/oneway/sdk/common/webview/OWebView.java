/*
 * WebView with a thin loading progress bar, an error overlay with retry, and automatic reload when
 * the network returns. initialize wires DownloadHandler for settings, JavaScript and downloads,
 * then installs OneWayWebViewClient and OWebChromeClient, which report page start, progress,
 * finish and errors back through the WebViewStateListener methods here. After an error the view
 * registers with NetworkMonitor, and a later connection reloads the page if the overlay still
 * shows an error. destroy tears everything down and sets destroyed, after which loadUrl and
 * reconnection retries do nothing.
 */
package mobi.oneway.sdk.common.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import mobi.oneway.sdk.common.util.ActivityUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.NetworkMonitor;

public class OWebView extends WebView implements NetworkMonitor.ConnectivityListener, WebViewStateListener {
    /**
     * Set only by destroy; checked by loadUrl and onConnected.
     */
    protected boolean destroyed = false;

    protected ProgressBar progressBar;
    protected ErrorOverlayView errorOverlay;
    protected boolean needProgressBar = true;
    protected boolean handleKeyEvent = false;

    protected WebViewListener viewListener;
    protected DownloadHandler downloadHandler;

    public OWebView(Context context) {
        super(context);
        initialize(context);
    }

    public OWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public OWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    protected void initialize(Context context) {
        // config download function first.
        downloadHandler = new DownloadHandler(this);

        // Remote debugging is turned on only for debuggable apps on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setInitialScale(0);
        setBackgroundColor(Color.TRANSPARENT);

        // needProgressBar is already true here, because field initializers run before the
        // constructor body calls initialize.
        if (needProgressBar) {
            addProgressBar();
        }

        errorOverlay = new ErrorOverlayView(context);
        errorOverlay.setBackgroundColor(Color.WHITE);
        errorOverlay.setOnErrMsgClickListener(new ErrorOverlayView.ErrorRetryListener() {
            @Override
            public void onRetry() {
                retryLoad();
            }
        });
        addView(errorOverlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Settings are applied before the clients are installed, so the first page load already
        // uses them.
        downloadHandler.configureSettings(getSettings());
        setWebViewClient(new OneWayWebViewClient(this));
        setWebChromeClient(new OWebChromeClient(this));
    }

    public void runJavascript(String script) {
        downloadHandler.runJavascript(script);
    }

    /**
     * Reloads first, then shows the spinner; the overlay stays until onPageFinished hides it or
     * onError shows the error again.
     */
    public void retryLoad() {
        reload();
        errorOverlay.showLoading();
    }

    /**
     * With needProgressBar false it returns early, so the error overlay is not hidden here either.
     */
    @Override
    public void onPageFinished() {
        if (!needProgressBar) {
            return;
        }
        Logger.debug("onPageFinished");

        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        errorOverlay.hideAll();
    }

    @Override
    public void onPageStarted() {
        if (!needProgressBar) {
            return;
        }
        progressBar.setVisibility(VISIBLE);
        // Starts at 5 of 100 so the bar is visible before the first progress callback.
        progressBar.setProgress(5);
    }

    @Override
    public void onProgress(int progress) {
        if (!needProgressBar) {
            return;
        }
        progressBar.setProgress(progress);
    }

    /**
     * A bar is created whenever none exists, whatever the new flag value; an existing bar is kept
     * and only the flag changes.
     */
    public void setNeedProgressBar(boolean needProgress) {
        this.needProgressBar = needProgress;
        if (progressBar != null) {
            return;
        }
        addProgressBar();
    }

    /**
     * The 9dp horizontal bar is centred in a 3dp-tall container added to the view, so only a thin
     * strip of it shows; max 100 matches the 0..100 progress from OWebChromeClient.
     */
    protected void addProgressBar() {
        Logger.debug("addProgressBar");
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setBackgroundColor(Color.parseColor("#dedede"));
        layout.addView(progressBar, LayoutParams.MATCH_PARENT, ActivityUtils.dpToPx(getContext(), 9.0F));
        addView(layout, LayoutParams.MATCH_PARENT, ActivityUtils.dpToPx(getContext(), 3.0F));
    }

    /**
     * Ignored once destroy has cleared the overlay. Registering again after repeated errors is
     * harmless because NetworkMonitor ignores duplicate listeners.
     */
    @Override
    public void onError() {
        if (errorOverlay == null) {
            return;
        }
        errorOverlay.showDefaultError();
        NetworkMonitor.addListener(this);
    }

    /**
     * Any connected type triggers a retry, but only while the overlay still reports error, so a
     * page that loaded is not reloaded.
     */
    @Override
    public void onConnected(NetworkMonitor.NetworkType networkType) {
        if (destroyed || errorOverlay == null) {
            return;
        }
        if (errorOverlay.getState() == ErrorOverlayView.LoadState.error) {
            retryLoad();
        }
    }

    @Override
    public void loadUrl(String url) {
        if (destroyed) {
            return;
        }
        super.loadUrl(url);
    }

    public void setHandleKeyEvent(boolean handleKeyEvent) {
        this.handleKeyEvent = handleKeyEvent;
    }

    /**
     * When handleKeyEvent is set, back returns onBackPressed's result and never reaches super, so
     * false means the host should handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("OWebView.onKeyDown: " + keyCode);
        if (handleKeyEvent && keyCode == KeyEvent.KEYCODE_BACK) {
            return onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onBackPressed() {
        Logger.debug("onBackPressed.");
        if (canGoBack()) {
            goBack();
            return true;
        } else {
            return false;
        }
    }

    public void setViewListener(WebViewListener listener) {
        this.viewListener = listener;
    }

    public WebViewListener getViewListener() {
        return viewListener;
    }

    /**
     * Only changes to this view's own visibility are reported, not those of its ancestors.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (viewListener != null && changedView == this) {
            viewListener.onVisibilityChanged(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewListener != null) {
            viewListener.onDetached(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewListener != null) {
            viewListener.onAttached(this);
        }
    }

    /**
     * Call only once: it dereferences errorOverlay and then sets it to null. destroyed is set
     * first so loadUrl and onConnected stop acting, while the blank page goes through
     * loadDataWithBaseURL, which that guard does not block. needProgressBar is cleared so later
     * page callbacks return before touching the now-null progressBar. Any throwable from
     * super.destroy is ignored.
     */
    @Override
    public void destroy() {
        destroyed = true;
        Logger.debug("On WebView destroy, clearing webview's resources...");
        stopLoading();
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        clearView();
        removeAllViews();
        setTag(null);
        errorOverlay.reset();
        errorOverlay = null;

        needProgressBar = false;
        progressBar = null;

        ActivityUtils.removeFromParent(this);
        downloadHandler.fixBrowserFrameConfig();
        downloadHandler.applyAccessibilityState();

        try {
            super.destroy();
        } catch (Throwable ignored) {}
    }

}
