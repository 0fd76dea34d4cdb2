package mobi.oneway.sdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;

import mobi.oneway.sdk.common.util.IntentHelper;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.port.Intent;

/**
 * A full-screen dialog over the activity with a web view of the url or html the page gives;
 * what the web view downloads goes to {@link Intent#startDownload}, and an app-store button opens
 * the app's store page when asked for.
 */
public class PopupWebView extends Dialog {

    private final String url;
    private final boolean showStoreButton;
    private final String appStorePackageName;
    /**
     * These fields are read in onCreate, or when a download starts, so set them before the dialog
     * is shown.
     */
    private String html;
    private String encoding;
    private String sessionId;
    private String campaignId;
    private boolean okDownload;
    private int threads;
    private String caseName;
    private OWebView webView;

    public PopupWebView(Activity activity, String url, boolean showStoreButton, String appStorePackageName) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.url = url;
        this.showStoreButton = showStoreButton;
        this.appStorePackageName = appStorePackageName;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setOkDownload(boolean okDownload) {
        this.okDownload = okDownload;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The store button needs both the flag and a package name, since the market url is built
        // from that name.
        if (showStoreButton && !TextUtils.isEmpty(appStorePackageName)) {
            Button storeButton = new Button(getContext());
            storeButton.setText("Google Play");
            storeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentHelper.openScheme("market://details?id=" + appStorePackageName);
                }
            });
            layout.addView(storeButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        webView = new OWebView(getContext());
        webView.setHandleKeyEvent(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                String fileName = URLUtil.guessFileName(downloadUrl, contentDisposition, mimetype);
                // A given caseName titles the download; otherwise the guessed file name does, for
                // example "app.apk".
                String title = TextUtils.isEmpty(caseName) ? fileName : caseName;
                Intent.startDownload(downloadUrl, title, title, fileName, sessionId, campaignId, okDownload, threads);
                // The dialog closes once the download is handed off, and onStop then destroys the
                // web view.
                dismiss();
            }
        });
        layout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout);
        // Inline html is loaded with url as its base, so relative links resolve against it. A
        // missing encoding falls back to utf-8.
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(url, html, "text/html", TextUtils.isEmpty(encoding) ? "utf-8" : encoding, null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A Dialog runs onCreate only once, so after this the dialog has no live web view to show
        // again.
        webView.destroy();
    }
}
