package com.lormevio.accounting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/**
 * 账务与报表所依赖的金额取舍、金额文字和日期规则。
 */
public class MoneyAndDateRulesTest {

    /** 信用卡分期：按分拆成各期，首期补上取舍的零头（CreditRepaymentServiceImpl 的算法） */
    @Test
    public void creditInstalmentSplitAddsUpToTotal() {
        double money = Utility.keepDecimalPlaces(100.00);
        int count = 3;
        assertTrue(Utility.keepDecimalPlaces(money * 100) % count != 0);
        double base = Utility.keepDecimalPlacesDown(money / count);
        double first = Utility.keepDecimalPlaces(Utility.keepDecimalPlaces(money - base * count) + base);
        assertEquals(33.33, base, 0);
        assertEquals(33.34, first, 0);
        // 0.29 * 100 在 double 里是 28.999…，取舍后仍按 29 分整除
        assertEquals(0, Utility.keepDecimalPlaces(0.29 * 100) % 29, 0);
        // 期数为 0 时得到无穷大，而不是异常
        assertTrue(Double.isInfinite(Utility.keepDecimalPlaces(money / 0)));
    }

    /** 借贷金额存取时四舍五入到两位 */
    @Test
    public void loanAmountRoundsHalfUp() {
        assertEquals(100.01, Utility.keepDecimalPlaces(2, 100.005), 0);
        assertEquals(12.35, Utility.keepDecimalPlaces(2, 12.3456), 0);
        assertEquals(-2.35, Utility.keepDecimalPlaces(2, -2.345), 0);
    }

    /** 报表金额文字带千分位；输入框金额文字可读回 */
    @Test
    public void reportMoneyText() {
        assertEquals("1,234,567.80", Utility.formatMoneyWithTS(1234567.8));
        assertEquals("-5.00", Utility.formatMoneyWithTS(-4.999));
        assertEquals("+12.00", Utility.formatMoneyWithTS(12, true, false));
        assertEquals("0.00", Utility.formatMoneyWithTS(-0.001));
        assertEquals("1234.50", Utility.formatMoney(1234.5));
        assertEquals(1234.5, Double.valueOf(Utility.formatMoney(1234.5)), 0);
        assertEquals(1234.5, Utility.parseMoney("1,234.5"), 0);
        assertEquals("12.5", Utility.subZeroAndDot("12.50"));
        assertEquals("3", Utility.subZeroAndDot("3.00"));
    }

    /** 曲线按天数选粒度、备份查当天记录、删除昨天的标记 */
    @Test
    public void dayRules() {
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.FEBRUARY, 25, 23, 30);
        Calendar end = Calendar.getInstance();
        end.set(2024, Calendar.MARCH, 2, 0, 10);
        assertEquals(6, DateUtil.daysBetween(start.getTime(), end.getTime()));
        assertEquals(-6, DateUtil.daysBetween(end.getTime(), start.getTime()));

        String now = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SS");
        assertTrue(DateUtil.isNow(now));
        assertFalse(DateUtil.isNow("2000-01-01 10:00:00.00"));
        assertFalse(DateUtil.isNow(null));

        assertEquals("2024-02-29", DateUtil.lastDay(DateUtil.parseDate("2024-03-01")));
        assertNull(DateUtil.parseDate("bad"));
        assertEquals("2024-03", DateUtil.formatDate(DateUtil.parseDate("2024-03", "yyyy-MM"), "yyyy-MM"));
    }
}
