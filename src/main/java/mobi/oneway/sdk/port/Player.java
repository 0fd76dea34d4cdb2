package mobi.oneway.sdk.port;

import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.VideoView;

import mobi.oneway.sdk.common.bridge.ResolveResult;
import mobi.oneway.sdk.common.codes.BridgeModule;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.codes.PlayerError;
import mobi.oneway.sdk.common.codes.PlayerEvent;
import mobi.oneway.sdk.common.util.ActivityUtils;
import mobi.oneway.sdk.common.util.ThreadUtils;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.webbridge.WebViewApp;

/**
 * Plays the ad's video in a video view behind the page, telling the page each step as a PLAYER
 * event.
 */
public class Player {

    /**
     * Volatile: it is set on the main thread and read directly by getProgress and control.
     */
    private static volatile VideoView videoView;

    private static void event(PlayerEvent event, Object... params) {
        WebViewApp.dispatchEvent(BridgeModule.PLAYER, event, params);
    }

    @JsExposed
    public static ResolveResult prepare(final String url) {
        // The view is built on the main thread after success is returned, so a play sent right
        // after prepare can still find no view.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoView view = new VideoView(AppContext.getContext());
                view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        event(PlayerEvent.PREPARED, url, mp.getDuration());
                    }
                });
                view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        event(PlayerEvent.COMPLETED, url);
                    }
                });
                view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        event(PlayerEvent.GENERIC_ERROR, url, what, extra);
                        // Returning true marks the error handled, so VideoView shows no error
                        // dialog and skips the completion callback.
                        return true;
                    }
                });
                // Index 0 puts the video beneath the page's web view in the same parent. With no
                // ViewGroup parent, the view is never attached.
                ViewParent parent = WebViewApp.getInstance().getWebView().getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                videoView = view;
                view.setVideoPath(url);
            }
        });
        return ResolveResult.success(url);
    }

    @JsExposed
    public static ResolveResult play() {
        return control(PlayerEvent.PLAY, 0);
    }

    @JsExposed
    public static ResolveResult pause() {
        return control(PlayerEvent.PAUSE, 0);
    }

    @JsExposed
    public static ResolveResult seekTo(Integer ms) {
        return control(PlayerEvent.SEEKTO, ms);
    }

    @JsExposed
    public static ResolveResult stop() {
        return control(PlayerEvent.STOP, 0);
    }

    @JsExposed
    public static ResolveResult getProgress() {
        VideoView view = videoView;
        if (view == null) {
            return ResolveResult.failure(PlayerError.VIDEOVIEW_NULL);
        }
        // Both values in ms, the position first.
        return ResolveResult.success(view.getCurrentPosition(), view.getDuration());
    }

    /**
     * Plays, pauses, seeks or stops the video on the main thread and tells the page.
     */
    private static ResolveResult control(final PlayerEvent event, final int ms) {
        final VideoView view = videoView;
        if (view == null) {
            return ResolveResult.failure(PlayerError.VIDEOVIEW_NULL);
        }
        // Cleared at once, so later calls fail with VIDEOVIEW_NULL even before playback has
        // stopped.
        if (event == PlayerEvent.STOP) {
            videoView = null;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because VideoView must be driven there.
                if (event == PlayerEvent.PLAY) {
                    view.start();
                } else if (event == PlayerEvent.PAUSE) {
                    view.pause();
                } else if (event == PlayerEvent.SEEKTO) {
                    view.seekTo(ms);
                } else {
                    view.stopPlayback();
                    ActivityUtils.removeFromParent(view);
                }
                // Every event carries ms, which is 0 for everything except a seek.
                event(event, ms);
            }
        });
        // Success means the command was posted, not that it has run.
        return ResolveResult.success();
    }
}
