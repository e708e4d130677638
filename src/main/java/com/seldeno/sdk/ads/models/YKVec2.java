package com.seldeno.sdk.ads.models;

/**
 * 屏幕上的一个座标点（像素）
 */
public class YKVec2 {
    public final int x;
    public final int y;

    public YKVec2(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
