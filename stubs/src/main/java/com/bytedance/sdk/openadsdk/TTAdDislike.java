package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Toutiao ad network, written from what the toutiao adapters call.
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
