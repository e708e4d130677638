package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.BillDateModifyHistoryService;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.utils.Optional;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 信用卡账单日修改记录(bk_bill_date_modify_history)
 */
public class BillDateModifyHistoryServiceImpl implements BillDateModifyHistoryService {

    @Override
    public Single<List<BillDateModifyHistory>> getBillDateModifyHistorys(Context context, final String userId, final String fundId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<List<BillDateModifyHistory>>() {
            @Override
            public List<BillDateModifyHistory> call() throws Exception {
                return DBHelper.getInstance(appContext).getBillDateModifyHistoryDao().queryBuilder()
                        .orderBy("startmonth", false).where().eq("cuserid", userId).eq("fundid", fundId)
                        .ne("operatortype", 2).and(3).query();
            }
        });
    }

    @Override
    public Single<Optional<BillDateModifyHistory>> getLastBillDateModifyHistory(Context context, String userId, String fundId) {
        return getBillDateModifyHistorys(context, userId, fundId).map(list ->
                Optional.ofNullable(list.isEmpty() ? null : list.get(0)));
    }
}
