package com.lormevio.accounting.data;

import java.util.Date;

/**
 * 资金分析的一段时间：起止日期、期末资产与该段的消费额。
 */
public class FundAnalyseData {

    public final Date startDate;
    public final Date endDate;
    public final double money;
    public final double speed;

    public FundAnalyseData(Date startDate, Date endDate, double money, double speed) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.money = money;
        this.speed = speed;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public double getMoney() {
        return money;
    }

    public double getSpeed() {
        return speed;
    }
}
