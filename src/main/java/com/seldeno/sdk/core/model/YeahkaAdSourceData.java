/*
 * Carries one ad source's configuration, mostly in public fields that each have a setter, with
 * only width and height kept private behind accessors. Sources sort by ascending priority via
 * compareTo. getAdtype folds the source code and showType into one number, and getServerAdType
 * maps that number to a label, so the two methods must agree on the same source codes and showType
 * values.
 */
package com.seldeno.sdk.core.model;

import java.io.Serializable;

public class YeahkaAdSourceData implements Serializable, Comparable<YeahkaAdSourceData> {
    public int id;
    public String source;
    public String appKey;
    public String adid;
    public int showType;
    public int priority;
    public int integration_way;
    public int timeout;

    public int imp_user_daily_demand;
    public float radius;

    public ConfigResBean.YeahkaAdReport report_url;

    public String mapper_dsp_media_id;
    public String mapper_dsp_media_key;
    public String mapper_dsp_slot_id;
    public String mapper_dsp_slot_key;

    private int width;
    private int height;

    public void setId(int id) {
        this.id = id;
    }

    public void setMapper_dsp_media_id(String mapper_dsp_media_id) {
        this.mapper_dsp_media_id = mapper_dsp_media_id;
    }

    public void setMapper_dsp_media_key(String mapper_dsp_media_key) {
        this.mapper_dsp_media_key = mapper_dsp_media_key;
    }

    public void setMapper_dsp_slot_id(String mapper_dsp_slot_id) {
        this.mapper_dsp_slot_id = mapper_dsp_slot_id;
    }

    public void setMapper_dsp_slot_key(String mapper_dsp_slot_key) {
        this.mapper_dsp_slot_key = mapper_dsp_slot_key;
    }

    public void setImp_user_daily_demand(int imp_user_daily_demand) {
        this.imp_user_daily_demand = imp_user_daily_demand;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIntegration_way(int integration_way) {
        this.integration_way = integration_way;
    }

    public void setReport_url(ConfigResBean.YeahkaAdReport report_url) {
        this.report_url = report_url;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(YeahkaAdSourceData o) {
        // Orders by priority alone, smallest first, and equal priorities compare as 0.
        if (this.priority < o.priority) {
            return -1;
        } else if (this.priority > o.priority) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getAdtype() {
        // Stays 0 for a source not listed below, so the result is then just showType.
        int type = 0;
        // A switch on a String throws NullPointerException when source is null, so source must be
        // set before getAdtype or getServerAdType is called.
        switch (this.source) {
            case "jg":
                type = 17;
                break;
            case "ylh":
                type = 15;
                break;
            case "csj":
                type = 14;
                break;
            case "yk":
                type = 16;
                break;

        }
        // The source code fills the tens and above and showType fills the units: source "ylh" with
        // showType 3 gives 15 * 10 + 3 = 153. This stays unambiguous only while showType is 0 to
        // 9.
        return type * 10 + showType;
    }

    public String getServerAdType() {
        String type = "";
        // Each listed source has labels only for showType 1, 3 and 6. Any other combination,
        // including an unlisted source, falls to the default label.
        switch (getAdtype()) {
            case 151:
                type="优量汇banner";
                break;
            case 153:
                type="优量汇SPLASH";
                break;
            case 156:
                type="优量汇插屏";
                break;

            case 141:
                type="穿山甲banner";
                break;
            case 143:
                type="穿山甲SPLASH";
                break;
            case 146:
                type="穿山甲插屏";
                break;

            case 161:
                type="聚量banner";
                break;
            case 163:
                type="聚量SPLASH";
                break;
            case 166:
                type="聚量插屏";
                break;

            case 171:
                type="聚告banner";
                break;
            case 173:
                type="聚告SPLASH";
                break;
            case 176:
                type="聚告插屏";
                break;

            default:
                type = "未知广告";
                break;
        }
        return type;
    }

}
