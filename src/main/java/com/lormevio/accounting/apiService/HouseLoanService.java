package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.HouseLoan;
import com.lormevio.accounting.db.HouseLoanRepayment;
import com.lormevio.accounting.utils.Optional;

import java.util.List;

import io.reactivex.Single;

public interface HouseLoanService {
    Single<Optional<HouseLoan>> getHouseLoanMsgByFundId(Context context, String fundId);

    /**
     * 新增房贷/车贷：账户重名时返回 -1，否则返回变化的行数。accountBalance 为账户余额
     */
    Single<Integer> addHouseLoan(Context context, HouseLoan houseLoan, double accountBalance, List<HouseLoanRepayment> repayments);

    Single<Integer> modifyHouseLoan(Context context, HouseLoan houseLoan, double accountBalance);

    Single<Integer> logoutHouseLoan(Context context, HouseLoan houseLoan, double money);

    Single<Integer> deleteHouseLoan(Context context, HouseLoan houseLoan);
}
