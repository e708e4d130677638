package com.lormevio.accounting.busEvents;

import java.util.Date;

/**
 * 修改信用卡某期账单金额：账单月份、当前账单总额、账单最后一天
 */
public class AccountBillMoneyEvent {
    public final String billMonth;
    public final double totalMoney;
    public final Date billLastDate;

    public AccountBillMoneyEvent(String billMonth, double totalMoney, Date billLastDate) {
        this.billMonth = billMonth;
        this.totalMoney = totalMoney;
        this.billLastDate = billLastDate;
    }
}
