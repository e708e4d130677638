package com.lormevio.accounting.data;

/**
 * 信用卡分期选择列表的一行：全选行（selAll）、日期标题行（date）或一笔流水（charge），三者只有一个非空。
 */
public class InstallmentChargeData {

    public final String month;
    public final String selAll;
    public final String date;
    public final InstallmentCharge charge;

    public InstallmentChargeData(String month, String selAll, String date, InstallmentCharge charge) {
        this.month = month;
        this.selAll = selAll;
        this.date = date;
        this.charge = charge;
    }

    public String getMonth() {
        return month;
    }

    public String getSelAll() {
        return selAll;
    }

    public String getDate() {
        return date;
    }

    public InstallmentCharge getCharge() {
        return charge;
    }
}
