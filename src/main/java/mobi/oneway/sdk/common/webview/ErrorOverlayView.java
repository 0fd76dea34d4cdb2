/*
 * Full-size overlay laid over the web view that shows either an error message or a loading
 * spinner, never both. The state field records the last requested mode, while errorShown and
 * loadingShown track which child is attached; the two views are created lazily and reused. Clicks
 * anywhere on the overlay call the retry listener, but only while the error is shown.
 */
package mobi.oneway.sdk.common.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ErrorOverlayView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private TextView errorMessageView;
    private ProgressBar loadingView;

    private String defaultErrorMessage = "加载失败，请检查网络后点击重试!";

    private boolean errorShown;
    private boolean loadingShown;

    private ErrorRetryListener retryListener;

    /**
     * Reported through getState; OWebView retries on reconnection only when this is error.
     */
    private LoadState state = LoadState.ok;

    public interface ErrorRetryListener {
        void onRetry();
    }

    public enum LoadState {
        ok, error, loading
    }

    /**
     * Starts hidden; only showError or showLoading makes it visible.
     */
    public ErrorOverlayView(Context context) {
        super(context);
        setOnClickListener(this);

        contentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(contentLayout, params);

        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void showDefaultError() {
        showError(defaultErrorMessage);
    }

    /**
     * The state is updated even when an error is already shown, but the text is not, e.g.
     * showError("a") then showError("b") keeps "a" on screen.
     */
    public void showError(String err) {
        state = LoadState.error;
        if (errorShown)
            return;

        if (loadingShown) {
            // 确保进度条不显示
            removeView(loadingView);
            loadingShown = false;
        }

        TextView tvErrMsg = getTvErrMsg();
        tvErrMsg.setText(err);

        addView(tvErrMsg, createLayoutParams());
        errorShown = true;

        if (getVisibility() != VISIBLE) { // 确保自身显示
            setVisibility(VISIBLE);
        }
    }

    /**
     * Switching from error to loading detaches the message view first, so retry clicks do nothing
     * until showError is called again.
     */
    public void showLoading() {
        state = LoadState.loading;
        if (loadingShown)
            return;

        if (errorShown) {
            // 确保tv不显示
            removeView(errorMessageView);
            errorShown = false;
        }

        addView(getPbLoading(), createLayoutParams());
        loadingShown = true;

        if (getVisibility() != VISIBLE) { // 确保自身显示
            setVisibility(VISIBLE);
        }
    }

    /**
     * Returns to ok and hides the overlay; the lazily created views are kept for reuse.
     */
    public void hideAll() {
        state = LoadState.ok;
        removeView(errorMessageView);
        removeView(loadingView);
        errorShown = loadingShown = false;
        setVisibility(GONE);
    }

    public void setOnErrMsgClickListener(ErrorRetryListener listener) {
        this.retryListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!errorShown)
            return;

        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public TextView getTvErrMsg() {
        if (errorMessageView != null)
            return errorMessageView;
        errorMessageView = new TextView(getContext());
        errorMessageView.setText(defaultErrorMessage);
        errorMessageView.setTextColor(Color.GRAY);
        return errorMessageView;
    }

    public ProgressBar getPbLoading() {
        if (loadingView != null)
            return loadingView;
        loadingView = new ProgressBar(getContext());
        return loadingView;
    }

    public LoadState getState() {
        return state;
    }

    private RelativeLayout.LayoutParams createLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    /**
     * Detaches every child and drops the retry listener; OWebView calls this from destroy before
     * releasing the overlay.
     */
    public void reset() {
        removeAllViews();
        setOnErrMsgClickListener(null);
    }
}
