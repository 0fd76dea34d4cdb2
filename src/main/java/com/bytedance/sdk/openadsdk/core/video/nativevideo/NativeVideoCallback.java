/*
 * Extends NativeVideoBase with one hook that reports string-named events from an OverlayView.
 */
package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import com.bytedance.sdk.openadsdk.core.widget.overlay.OverlayView;

public interface NativeVideoCallback extends NativeVideoBase{
    void onEvent(OverlayView player, String event);
}
