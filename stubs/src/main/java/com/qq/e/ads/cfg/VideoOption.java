package com.qq.e.ads.cfg;

/**
 * Stand-in for the gdt ad SDK's video options; the stand-in plays no video, so it keeps none of them.
 */
public class VideoOption {
    private VideoOption() {
    }

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
