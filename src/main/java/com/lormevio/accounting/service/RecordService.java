package com.lormevio.accounting.service;

import android.content.Context;

import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.data.ChargeStatisticsData;
import com.lormevio.accounting.data.FormTotalData;
import com.lormevio.accounting.db.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 旧版的报表查询，转到 StatisticsService。
 */
public class RecordService {

    /** 区间内按日（type 0）、周（1，周一为首日）或月（2）合计的收支，旧的在前 */
    public Observable<List<ChargeStatisticsData>> getCurveData(final Context context, final int type, final User user, final String booksId,
                                                               final Date from, final Date to) {
        return Observable.fromCallable(new Callable<List<ChargeStatisticsData>>() {
            @Override
            public List<ChargeStatisticsData> call() {
                List<ChargeStatisticsData> list = new ArrayList<>(APIServiceManager.getInstance().getStatisticsService()
                        .getChargePeriodStatistics(context, type, user.getUserId(), booksId, from, to, null).blockingGet());
                Collections.reverse(list);
                return list;
            }
        });
    }

    /** 区间的收入、支出合计；timeType 同 StatisticsService.getInOutStatistics（4 为 start 到 end） */
    public Observable<FormTotalData> getFormData(final Context context, final Calendar start, final int timeType, final User user,
                                                 final String booksId, final Calendar end) {
        return Observable.fromCallable(new Callable<FormTotalData>() {
            @Override
            public FormTotalData call() {
                return APIServiceManager.getInstance().getStatisticsService()
                        .getInOutStatistics(context, start, timeType, user.getUserId(), booksId, end, false).blockingGet();
            }
        });
    }
}
