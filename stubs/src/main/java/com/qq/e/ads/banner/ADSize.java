package com.qq.e.ads.banner;

/**
 * Stand-in for the gdt ad SDK's banner size.
 */
public enum ADSize {
    BANNER
}
