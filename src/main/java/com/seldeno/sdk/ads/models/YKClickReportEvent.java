/*
 * Plain holder for the data recorded about one ad click: the press and release points, the ad
 * view's size, and four timestamps for the response, ready, show and click stages. It has no
 * logic. Each value is stored and returned as given, and callers fill it through the setters
 * before reading it back.
 */
package com.seldeno.sdk.ads.models;

/**
 * @description: 点击后需要入库的信息
 */
public class YKClickReportEvent {
    /**
     * 座标点击起点
     */
    private YKVec2 downPoint;
    /**
     * 座标点击终点
     */
    private YKVec2 upPoint;
    /**
     * 广告View 宽
     */
    private int width;
    /**
     * 广告View 高
     */
    private int height;
    /**
     * 请求时间
     */
    private String respTimestamp;
    /**
     * 广告数据就绪页面
     */
    private String readyTimestamp;
    /**
     * 广告显示
     */
    private String showTimeStamp;
    /**
     * 广告点击
     */
    private String clickTimeStamp;

    /**
     * Returns the stored point object itself, which is null until setDownPoint has been called.
     */
    public YKVec2 getDownPoint() {
        return downPoint;
    }

    public void setDownPoint(YKVec2 downPoint) {
        this.downPoint = downPoint;
    }

    public YKVec2 getUpPoint() {
        return upPoint;
    }

    public void setUpPoint(YKVec2 upPoint) {
        this.upPoint = upPoint;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Timestamps are plain strings, and no format is checked on set or get.
     */
    public String getRespTimestamp() {
        return respTimestamp;
    }

    public void setRespTimestamp(String respTimestamp) {
        this.respTimestamp = respTimestamp;
    }

    public String getReadyTimestamp() {
        return readyTimestamp;
    }

    public void setReadyTimestamp(String readyTimestamp) {
        this.readyTimestamp = readyTimestamp;
    }

    public String getShowTimeStamp() {
        return showTimeStamp;
    }

    public void setShowTimeStamp(String showTimeStamp) {
        this.showTimeStamp = showTimeStamp;
    }

    public String getClickTimeStamp() {
        return clickTimeStamp;
    }

    public void setClickTimeStamp(String clickTimeStamp) {
        this.clickTimeStamp = clickTimeStamp;
    }
}
