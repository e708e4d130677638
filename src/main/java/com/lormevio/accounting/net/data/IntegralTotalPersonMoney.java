/*
 * Read-only holder pairing a total people count with a total money amount; no setters exist.
 */
package com.lormevio.accounting.net.data;

/**
 * 统计人数、金额
 */
public class IntegralTotalPersonMoney {
    private int totalPeople;// 总人数
    private int totalMoney;// 总金额

    public int getTotalPeople() {
        return totalPeople;
    }

    public int getTotalMoney() {
        return totalMoney;
    }
}
