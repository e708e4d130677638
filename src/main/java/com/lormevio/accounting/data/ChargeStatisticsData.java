package com.lormevio.accounting.data;

/**
 * 按日/周/月分组的收支合计，date 是该组第一天（yyyy-MM-dd）。
 */
public class ChargeStatisticsData {

    public final double in;
    public final double out;
    public final String date;

    public ChargeStatisticsData(double in, double out, String date) {
        this.in = in;
        this.out = out;
        this.date = date;
    }

    public double getIn() {
        return in;
    }

    public double getOut() {
        return out;
    }

    public String getDate() {
        return date;
    }
}
