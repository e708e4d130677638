package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 周期记账的日期：按周期（与周期转账相同的类型）从起始日算出下一笔的日期。
 */
public class AutoAccountHelper {

    /**
     * 下一笔自动记账的日期：after 之后（为 null 时从今天起，含今天）、不早于起始日的第一个周期日；
     * 超过结束日期或五年内没有时为 null。
     */
    public static Date getNextAccountDate(AutoConfig autoConfig, Date after) {
        Calendar start = Calendar.getInstance();
        start.setTime(autoConfig.getDate());
        DateUtil.setDayZeroTime(start);
        Calendar day = DateUtil.getDayZeroTimeCal();
        if (after != null) {
            day.setTime(after);
            DateUtil.setDayZeroTime(day);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (day.before(start)) {
            day.setTime(start.getTime());
        }
        for (int i = 0; i < 5 * 366; i++) {
            if (autoConfig.getEndDate() != null && day.getTime().after(autoConfig.getEndDate())) {
                return null;
            }
            if (CycleTransferHelper.isCycleDay(autoConfig.getCycle(), start, day)) {
                return day.getTime();
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return null;
    }
}
