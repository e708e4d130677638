package com.lormevio.accounting.data;

/**
 * 一个成员在统计区间里的金额与占比。
 */
public class MemberStatisticsData {

    public final String memberId;
    public final double money;
    public final float percent;
    public final String name;
    public final String color;

    public MemberStatisticsData(String memberId, double money, float percent, String name, String color) {
        this.memberId = memberId;
        this.money = money;
        this.percent = percent;
        this.name = name;
        this.color = color;
    }

    public String getMemberId() {
        return memberId;
    }

    public double getMoney() {
        return money;
    }

    public float getPercent() {
        return percent;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
