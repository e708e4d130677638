/*
 * Holds one ad placement record filled in through setters, most of which return this so calls can
 * be chained. Records sort by ascending priority through compareTo. getAdtype derives a combined
 * code from the channel and a converted type, while getServerAdType returns the stored type
 * unchanged.
 */
package com.seldeno.sdk.core.model;

import com.seldeno.sdk.core.ykutil.YKTransFormUtil;

import java.io.Serializable;

public class YKRation implements Serializable, Comparable<YKRation> {
    private String key1;
    private String key2;
    private String key3;
    private int adtype;
    private int priority;
    private int channel_id;
    private String channel_name;
    private int width;
    private int height;
    private int daily_imp_limit=0;//单日展现上限 默认0

    @Override
    public int compareTo(YKRation o) {
        // Compares priority alone, so two records with equal priority compare as 0 whatever their
        // other fields hold; a stable sort such as Collections.sort then keeps their input order.
        if (this.priority < o.priority) {
            return -1;
        } else if (this.priority > o.priority) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getDaily_imp_limit() {
        return daily_imp_limit;
    }

    public void setDaily_imp_limit(int daily_imp_limit) {
        this.daily_imp_limit = daily_imp_limit;
    }

    public String getKey1() {
        return key1;
    }

    public YKRation setKey1(String key1) {
        this.key1 = key1;
        return this;
    }

    public String getKey2() {
        return key2;
    }

    public YKRation setKey2(String key2) {
        this.key2 = key2;
        return this;
    }

    public String getKey3() {
        return key3;
    }

    public YKRation setKey3(String key3) {
        this.key3 = key3;
        return this;
    }

    /**
     * Returns adtype exactly as setAdtype stored it, with none of the conversion that getAdtype
     * applies.
     */
    public int getServerAdType() {
        return adtype;
    }

    /**
     * Converts the stored type with YKTransFormUtil.STYPE2CTYPE and puts the channel in the
     * hundreds, so channel_id 3 with a converted type of 5 gives 3 * 100 + 5 = 305.
     */
    public int getAdtype() {
        int ctype = YKTransFormUtil.STYPE2CTYPE(adtype);
        return channel_id * 100 + ctype;
    }

    public YKRation setAdtype(int adtype) {
        this.adtype = adtype;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public YKRation setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public YKRation setChannel_id(int channel_id) {
        this.channel_id = channel_id;
        return this;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public YKRation setChannel_name(String channel_name) {
        this.channel_name = channel_name;
        return this;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Unlike the key, type, priority and channel setters, the width and height setters return void
     * and cannot be chained.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "Ration{" +
                "key1='" + key1 + '\'' +
                ", key2='" + key2 + '\'' +
                ", key3='" + key3 + '\'' +
                ", adtype=" + adtype +
                ", priority=" + priority +
                ", channel_id=" + channel_id +
                ", channel_name='" + channel_name + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", daily_imp_limit=" + daily_imp_limit +
                '}';
    }
}
