/*
 * Records one ad event for a request. Request-level values come from an MJAdConfig, and the
 * position id, code id and platform come from the caller. UploadActionModel reads it both to start
 * an upload and to build each item of it.
 */
package com.renrimex.mjadsdk.bean;

public class PingBackModel {
    public int act;
    public String posId;
    public String codeId;
    public int status;
    public long time;
    public int platform;
    public int errCode;
    public long logId;
    public String tag;
    public String lsId;
    public String title;
    public String iconUrl;
    public String imageUrl;
    public int salt;
    public int position;
    public double price;//竞价广告底价


    /**
     * act starts at 4 and logId at the current epoch milliseconds. posId comes from the argument,
     * not from mjAdConfig.getPosId(). status, errCode, tag and the creative fields keep their
     * defaults until assigned.
     */
    public PingBackModel(MJAdConfig mjAdConfig, int platform, String posId, String codeId) {
        this.lsId = mjAdConfig.getId();
        this.salt =mjAdConfig.getSalt();
        this.price= mjAdConfig.getPrice();
        this.position= mjAdConfig.getPosition();
        this.posId = posId;
        this.codeId = codeId;
        this.time = mjAdConfig.getTime();
        this.platform = platform;
        this.act = 4;
        this.logId = System.currentTimeMillis();
    }

    /**
     * Leaves out lsId, time, salt, position and price.
     */
    @Override
    public String toString() {
        return "PingBackModel{" +
                "posId='" + posId + '\'' +
                ", codeId='" + codeId + '\'' +
                ", act=" + act +
                ", status=" + status +
                ", platform=" + platform +
                ", errCode=" + errCode +
                ", logId=" + logId +
                ", tag='" + tag + '\'' +

                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
