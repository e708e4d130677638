package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.data.InstallmentCharge;
import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public interface CreditRepaymentService {
    Single<Integer> addCreditRepayment(Context context, CreditRepayment creditRepayment, List<InstallmentCharge> creditCharges);

    Single<Optional<CreditRepayment>> getCreditRepaymentByChargeId(Context context, String chargeId);

    Single<Optional<CreditRepayment>> getCreditRepaymentById(Context context, String repayId);

    Single<Optional<CreditRepayment>> getCreditRepaymentByInstallmentChargeId(Context context, String chargeId);

    Single<Integer> addCreditRefund(Context context, CreditRepayment refund, FundAccount destAccount, FundAccount sourceAccount, Date operateDate);

    Single<Integer> modifyOrDeleteCreditRefund(Context context, CreditRepayment refund, UserCharge destCharge, UserCharge sourceCharge, boolean modify);

    Single<Integer> modifyOrDeleteCreditRepayment(Context context, CreditRepayment creditRepayment, List<InstallmentCharge> creditCharges, boolean modify);

    Single<List<CreditRepayment>> getCreditRepaymentData(Context context, String userId, String cardId, String repayType);

    Single<List<CreditRepayment>> getCreditRefundDataInMonth(Context context, String userId, String cardId, Date month);

    Single<List<CreditRepayment>> getCreditRepaymentInMonth(Context context, String userId, String cardId, Date month);

    Single<Optional<UserCharge>> getCreditRefundChargeInCreditAccount(Context context, String accountId, String chargeId);

    Single<Boolean> checkAddedCreditRepayment(Context context, String cardId);

    Single<Optional<CreditRepayment>> getCreditRepayByRepayMonth(Context context, String userId, String cardId, Date month);

    List<CreditRepayment.Raw> getSyncCreditRepayments(Context context, String userId, long version) throws SQLException;

    boolean mergeCreditRepayment(Context context, Iterator<CreditRepayment.Raw> dataIterator, long start, long lastVersion);

    void checkChargeInstallmentChargeDeleted(Context context);

    int dropCreditRepayData(Context context, String userId);

    Single<List<UserCharge>> getCreditRepayTransferCharge(Context context, String userId, String chargeId);

    Single<List<CreditRepayment>> getCreditRefund(Context context, String userId, String cardId);
}
