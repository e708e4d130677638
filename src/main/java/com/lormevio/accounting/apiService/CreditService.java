package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.utils.Optional;

import io.reactivex.Single;

public interface CreditService {
    Single<Optional<CreditExtra>> getCreditMsgByFundId(Context context, String fundId);

    Single<Integer> deleteCredit(Context context, CreditExtra creditExtra);
}
