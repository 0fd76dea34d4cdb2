package com.bytedance.sdk.openadsdk.core.video.nativevideo;

/**
 * Stand-in for the Toutiao network's native video callback base, which the first commit's
 * NativeVideoCallback extends. Nothing calls any member of it.
 */
public interface NativeVideoBase {
}
