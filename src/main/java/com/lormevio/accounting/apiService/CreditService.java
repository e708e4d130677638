package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.utils.Optional;

import io.reactivex.Single;

public interface CreditService {
    Single<Optional<CreditExtra>> getCreditMsgByFundId(Context context, String fundId);

    Single<Integer> deleteCredit(Context context, CreditExtra creditExtra);

    /**
     * 保存信用卡：账户重名时返回 -1，否则返回变化的行数。moneyDif 为余额的变化，记一笔平账流水
     */
    Single<Integer> addOrModifyCredit(Context context, CreditExtra creditExtra, BillDateModifyHistory modifyHistory, double moneyDif);

    Single<Integer> logoutCredit(Context context, CreditExtra creditExtra, double money);
}
