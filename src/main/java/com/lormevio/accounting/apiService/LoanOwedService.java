package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.data.LoanOwedData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.LoanOwed;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserImages;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public interface LoanOwedService {
    Single<Integer> addLoanOwed(Context context, LoanOwed loanOwed, List<UserImages> userImages);

    Single<List<LoanOwedData>> getLoanOwedData(Context context, String userId, String fundId, int isEnd, int type, int limit, int offset);

    Single<Double[]> getLoanOwedTotalMsg(Context context, String userId, String fundId, String targetFundId, String eTargetFundId);

    Single<Optional<LoanOwed>> getLoanOwedById(Context context, String loanId);

    Single<Integer> updateLoanOwed(Context context, LoanOwed loanOwed, double changeMoney , List<UserImages> userImages);

    Single<Integer> endLoanOwed(Context context, LoanOwed loanOwed, double endMoney, double changeMoney);

    Single<Integer> deleteLoanOwed(Context context, LoanOwed loanOwed);

    Single<List<LoanOwed>> getLoanOwedInAccount(Context context, String userId, FundAccount fundAccount);

    Single<Optional<LoanOwed>> getLoanOwedByRemindId(Context context, String userId, String remindId);

    List<LoanOwed.Raw> getSyncLoanOweds(Context context, String userId, long version) throws SQLException;

    boolean mergeLoanOweds(Context context, Iterator<LoanOwed.Raw> rawIterator, long fromVersion, long maxVersion);

    int dropLoanOwedData(Context context, String userId);

    Single<List<UserCharge>> getChangeUcList(Context context, LoanOwed loanOwed);

    Single<Integer> generateChangeLoanOwed(Context context, LoanOwed loanOwed, FundAccount changeFund , Date changeDate, double money, double interestMoney, String memo);

    Single<Integer> updateChangeLoanOwed(Context context, UserCharge userCharge, FundAccount newFund, Date newDate, double newMoney, double otherMoney, String memo);

    Single<Integer> deleteChangeLoanOwed(Context context, UserCharge userCharge);

    Single<Integer> generateAdditionalLoanOwed(Context context, LoanOwed loanOwed, FundAccount fundAccount , Date chargeDate, double money, String memo);

    Single<Integer> deleteChangeCharge(Context context, UserCharge userCharge, LoanOwed loanOwed);

    Single<Optional<UserCharge>> getLatestLOCharge(Context context, LoanOwed loanOwed);

    Single<Integer> restoreLoanOwed(Context context, LoanOwed loanOwed);
}
