package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.BankDataService;
import com.lormevio.accounting.db.BankData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.exceptions.RxNullException;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 银行信息(bk_bank)
 */
public class BankDataServiceImpl implements BankDataService {

    /**
     * 没有这家银行时以 RxNullException 结束
     */
    @Override
    public Single<BankData> getSingleBankData(Context context, final String bankId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<BankData>() {
            @Override
            public BankData call() throws Exception {
                BankData bank = (BankData) DBHelper.getInstance(appContext).getRawDao(BankData.class).queryForId(bankId);
                if (bank == null) {
                    throw new RxNullException("bank not found: " + bankId);
                }
                return bank;
            }
        });
    }

    /**
     * 全部银行，按 id 的数字顺序
     */
    @Override
    public Single<List<BankData>> getAllBankData(Context context) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<List<BankData>>() {
            @Override
            public List<BankData> call() throws Exception {
                return DBHelper.getInstance(appContext).getRawDao(BankData.class).queryBuilder()
                        .orderByRaw("cast(cbankid as integer)").query();
            }
        });
    }
}
