package com.lormevio.accounting.data;

/**
 * 某一天的合计：日期（yyyy-MM-dd）、金额和流水条数。
 */
public class DayTotalData {

    public final String date;
    public final double money;
    public final int count;

    public DayTotalData(String date, double money, int count) {
        this.date = date;
        this.money = money;
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public double getMoney() {
        return money;
    }

    public int getCount() {
        return count;
    }
}
