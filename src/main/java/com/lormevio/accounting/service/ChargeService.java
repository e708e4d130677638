package com.lormevio.accounting.service;

import android.content.Context;

import com.lormevio.accounting.apiService.APIServiceManager;

import java.util.Date;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 旧版的流水服务，转到 UserChargeService。
 */
public class ChargeService {

    /** 账本里最早一笔流水的日期；没有流水时为 null */
    public Observable<Date> getStartDate(final Context context, final String userId, final String booksId) {
        return Observable.fromCallable(new Callable<Date>() {
            @Override
            public Date call() {
                return APIServiceManager.getInstance().getUserChargeService()
                        .getUserFirstChargeDate(context, userId, booksId).blockingGet().opGet();
            }
        });
    }
}
