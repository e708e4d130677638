package com.lormevio.accounting.data;

import android.graphics.drawable.Drawable;

import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;

/**
 * 报表饼图的一块：按类别（billType 为收支类型 0 收入 1 支出）或按成员（in/out 为该成员的收支）。
 */
public class FormPieListData implements IFormStatisticsData {

    private int billType;
    private String name;
    private double money;
    private String icon;
    private int color;
    private boolean isBillType;
    private String memberId;
    private double in;
    private double out;
    private boolean isLocalMember;
    private int order;
    private float percent;
    private float totalPercent;
    private double beforeMoney;

    /**
     * 按类别：收支类型、类别名、金额、图标、颜色。
     */
    public FormPieListData(int billType, String name, double money, String icon, int color) {
        this.billType = billType;
        this.name = name;
        this.money = money;
        this.icon = icon;
        this.color = color;
        this.isBillType = true;
    }

    /**
     * 按大类（父类别）：名称、收支类型、金额、图标。
     */
    public FormPieListData(String name, int billType, double money, String icon) {
        this(billType, name, money, icon, -1);
    }

    /**
     * 按成员：成员 id、名称、收入、支出、颜色、是否本地成员、图标、排序。
     */
    public FormPieListData(String memberId, String name, double in, double out, int color, boolean isLocalMember,
                           String icon, int order) {
        this.memberId = memberId;
        this.name = name;
        this.in = in;
        this.out = out;
        this.money = in - out;
        this.color = color;
        this.isLocalMember = isLocalMember;
        this.icon = icon;
        this.order = order;
    }

    public int getBillType() {
        return billType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public double getMoney() {
        return money;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColorInt() {
        return color;
    }

    @Override
    public Drawable getIconDrawable() {
        return Utility.getBTDrawable(JZApp.getAppContext(), icon, false, color);
    }

    public boolean isBillType() {
        return isBillType;
    }

    public String getMemberId() {
        return memberId;
    }

    public boolean isLocalMember() {
        return isLocalMember;
    }

    public int getOrder() {
        return order;
    }

    public double getIn() {
        return in;
    }

    public double getOut() {
        return out;
    }

    @Override
    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    @Override
    public float getTotalPercent() {
        return totalPercent;
    }

    public void setTotalPercent(float totalPercent) {
        this.totalPercent = totalPercent;
    }

    public double getBeforeMoney() {
        return beforeMoney;
    }

    public void setBeforeMoney(double beforeMoney) {
        this.beforeMoney = beforeMoney;
    }
}
