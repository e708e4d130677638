/*
 * A plain holder of width, height, an extra-data object and a list of rations, with no logic.
 */
package com.seldeno.sdk.core.model;

import java.util.List;

/**
 * 数据
 */

public class YKData{

    /**
     * 宽
     */
    private int width;

    /**
     * 额外数据
     */
    private YKExtra extra;
    /**
     * 列表数据
     */
    private List<YKRation> rations;
    /**
     * 高
     */
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setExtra(YKExtra extra) {
        this.extra = extra;
    }

    public YKExtra getExtra() {
        return extra;
    }

    /**
     * The setter is singular, setRation, while the getter is getRations.
     */
    public void setRation(List<YKRation> rations) {
        this.rations = rations;
    }
    /**
     * Returns the stored list itself, which is null until set.
     */
    public List <YKRation> getRations() {
        return rations;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
