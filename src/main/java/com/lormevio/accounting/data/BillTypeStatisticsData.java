/*
 * Per-bill-type statistics row exposed through IFormStatisticsData: money, percent, total percent,
 * name, icon and color. getIconDrawable builds the drawable from the icon, the custom flag and the
 * parsed color from getColorInt. compareTo orders rows by money against any IFormStatisticsData.
 */
package com.lormevio.accounting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;

public class BillTypeStatisticsData implements IFormStatisticsData, Comparable<IFormStatisticsData> {

    private String billId;
    private double money;
    private float percent;
    private String typeName;
    private String icon;
    private String color;
    private boolean custom;
    /**
     * The constructors do not set this; only setTotalPercent does, so it reads 0 until then.
     */
    private float totalPercent;

    /**
     * Leaves every string null. getColorInt then returns black, and getName returns null until the
     * setters run.
     */
    public BillTypeStatisticsData() {
    }

    public BillTypeStatisticsData(String billId, double money, float percent, String typeName, String icon, String color, boolean custom) {
        this.billId = billId;
        this.money = money;
        this.percent = percent;
        this.typeName = typeName;
        this.icon = icon;
        this.color = color;
        this.custom = custom;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    @Override
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    @Override
    public float getPercent() {
        return percent;
    }

    @Override
    public String getName() {
        return typeName;
    }

    @Override
    public Drawable getIconDrawable() {
        return Utility.getBTDrawable(JZApp.getAppContext(), icon, custom, getColorInt());
    }

    @Override
    public int getColorInt() {
        // Any failure falls back to black, including a null color, which throws inside the try, or
        // a string parseColor rejects.
        try {
            // Adds the leading # that parseColor needs, so "FF0000" becomes "#FF0000" and parses
            // to opaque red, while "#FF0000" is used as is.
            String cl = this.color.startsWith("#") ? this.color : "#" + this.color;
            return Color.parseColor(cl);
        } catch (Exception ex) {
            return Color.BLACK;
        }
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    @Override
    public float getTotalPercent() {
        return totalPercent;
    }

    public void setTotalPercent(float totalPercent) {
        this.totalPercent = totalPercent;
    }

    @Override
    public int compareTo(IFormStatisticsData o) {
        // Boxes money and compares ascending, so 12.5 sorts before 30.0. Double.compareTo puts NaN
        // after every other value.
        return Double.valueOf(money).compareTo(o.getMoney());
    }
}
