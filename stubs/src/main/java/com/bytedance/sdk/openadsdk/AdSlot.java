package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

/**
 * Stand-in for the Toutiao ad network, written from what the toutiao adapters call.
 * A request for one ad; the stand-in only needs its code id.
 */
public class AdSlot {

    final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    boolean hasCodeId() {
        return !TextUtils.isEmpty(codeId);
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
