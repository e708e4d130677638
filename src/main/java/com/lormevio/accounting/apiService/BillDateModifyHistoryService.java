package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.utils.Optional;

import java.util.List;

import io.reactivex.Single;

public interface BillDateModifyHistoryService {
    /**
     * 信用卡账单日修改记录，最近的开始月份在前
     */
    Single<List<BillDateModifyHistory>> getBillDateModifyHistorys(Context context, String userId, String fundId);

    Single<Optional<BillDateModifyHistory>> getLastBillDateModifyHistory(Context context, String userId, String fundId);
}
