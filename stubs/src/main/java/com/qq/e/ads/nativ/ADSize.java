package com.qq.e.ads.nativ;

/**
 * Stand-in for the gdt ad SDK's size of a native express ad, in dp; FULL_WIDTH and AUTO_HEIGHT
 * leave a side to the container.
 */
public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
