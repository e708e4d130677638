package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserImages;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public interface UserChargeService {
    Single<Boolean> updateChargeAllRecord(Context context, boolean isDel);

    Single<Integer> deleteChargeRecord(Context context, UserCharge userCharge);

    Single<Integer> deleteChargeRecords(Context context, String ucUserId, Set<String> chargeIdSets);

    Single<Optional<UserCharge>> getChargeRecordById(Context context, String chargeId);

    Single<Optional<UserCharge>> getSampleChargeRecordById(Context context, String chargeId);

    Single<Integer> deleteChargeRecordById(Context context, String chargeId);

    Single<Integer> updateChargeRecord(Context context, UserCharge userCharge);

    Single<Integer> saveFundAccountMoney(Context context, FundAccount fundAccount, double originalMoney, java.util.Date chargeDate);

    Single<Integer> addOrModifyChargeRecord(Context context, UserCharge userCharge, boolean updateAutoConfig);

    Single<Integer> addOrModifyChargeRecord(Context context, UserCharge userCharge, boolean updateAutoConfig, List<UserImages> newUserImages);

    Single<Integer> fundTransform(Context context, String userId, FundAccount transOutFund, FundAccount transInFund, String memo, double money);

    List<UserCharge.Raw> getSyncUserCharge(Context context, String userId, long lastDate) throws SQLException;

    boolean mergeUserCharge(Context context, String userId, Iterator<UserCharge.Raw> chargeRawIterator, long lastTime, long maxClientVersion);

    int dropUserChargeData(Context context, String userId) throws SQLException;

    Single<Optional<String>> getConfigRecordLatestDate(Context context, String configId);

    Single<Optional<Date>> getUserFirstChargeDate(Context context, String userId, String booksId);

    Single<Optional<Date>> getUserFirstChargeDate(Context context, String userId, String booksId, String billId, boolean allBillIds);

    Single<Optional<Date>> getUcFirstClientDate(Context context, String userId);

    Single<Optional<Date>> getShareBookUserFirstChargeDate(Context context, String booksId, String billTypeName);

    Single<Integer> addChargeInFundAccount(Context context, String userId, FundAccount fundAccount, Date currentDate, String memo, double leftMoney, String needCreateBillId);

    Single<Integer> addDefaultChargeMemberForOldCharge(Context context, String userId);

    Single<Integer> fixChargeMemberNotDeleteProblem(Context context, String userId);

    Single<Optional<UserCharge>> getLOTransferOrInterest(Context context, String userId, UserCharge anchorCharge, boolean isIncome);

    Single<UserCharge[]> getFundTransferCharge(Context context, String chargeId);

    Single<Optional<UserCharge>> getLoanOwedTransferCharge(Context context, String chargeId);

    Single<Boolean> checkHasChargeRecord(Context context, String userId);

    Single<Integer> getSameOcrAccountNum(Context context, UserCharge ocrUserCharge);

    Single<Integer> getSameAccountNum(Context context, UserCharge userCharge);

    Single<List<UserCharge>> getImageCharges(Context context, String userId, String booksId);

    Single<Optional<UserCharge>> getLastMatchAccountChargeInAccount(Context context, String userId, String fundId);

    Single<Double> getExpenseExtraMoney(Context context, String chargeIdSuffix);

    Single<Boolean> getFirstChargeOcr(Context context, String userId, String ocrMonthDayTime, String ocrMoney);

    Single<Date> getFirstChargeDateInCreditPeriod(Context context, String userId, String fundId, Date startDate, Date endDate);

    Single<Integer> getChargeCount(Context context, String userId);

    Single<Integer> updateChargeOrganizeType(Context context, String chargeId, int organizeType);

    Single<Integer> resetChargeAnalyseTypes(Context context, String userId, Set<String> needResetCharges);

    Single<Integer> resetChargeAnalyse(Context context, String userId, String startDate, String endDate);

    Single<Double> getTotalInstallmentMoneyInBillMonth(Context context, String userId, String fundId, Date billDateBegin, Date billDateEnd);

    Single<Double> getTotalHouseLoanInUserCharge(Context context, String userId, String fundId);

    Single<Double> getTotalCantInstalmentSpecialCharge(Context context, String userId, String fundId, Date currentBillDateBegin, Date currentBillDateEnd);

    Single<Integer> deleteVoiceItemCharge(Context context, String chargeId);
}
