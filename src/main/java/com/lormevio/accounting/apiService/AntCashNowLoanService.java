package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.antLoan.AntLoanItemData;
import com.lormevio.accounting.data.antLoan.AntLoanPayBundle;
import com.lormevio.accounting.db.AntCashNowLoan;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public interface AntCashNowLoanService {
    Single<Optional<AntCashNowLoan>> getAntLoanById(Context context, String loanId);

    Single<Integer> addOrModifyAntCashNowLoan(Context context, AntCashNowLoan loan);

    Single<List<ChargeItemData>> getLoanCharges(Context context, String loanId);

    Single<List<UserCharge>> getLoanChargeById(Context context, String chargeId);

    Single<Double> getLoanLeftCapital(Context context, String loanId);

    Single<Integer> addOrModifyLoanPayCharges(Context context, AntLoanPayBundle bundle);

    Single<List<AntLoanItemData>> getAntLoanData(Context context, String userId, String fundId, int offset, int limit);

    Single<List<AntLoanItemData>> getAntLoanNotFinishData(Context context, String userId, String fundId);

    Single<Integer> deleteLoan(Context context, String userId, String loanId);

    Single<Integer> deleteLoanCharge(Context context, String userId, String loanId, String chargeId);

    List<AntCashNowLoan.Raw> getSyncAntLoans(Context context, String userId, long lastVersion) throws SQLException;

    boolean mergeAntLoans(Context context, Iterator<AntCashNowLoan.Raw> rawBooks, long max, long min);

    int dropAntLoans(Context context, String userId) throws SQLException;
}
