package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public interface FundAccountService {
    Single<List<FundAccount>> getParentFundAccounts(Context context, String fundType);

    Single<List<FundAccount>> getSecondaryParentFund(Context context, String patentFundId);

    Single<List<FundAccount>> getUserFundAccounts(Context context, String userId);

    Single<List<FundAccount>> getUserFundAccountsExceptIds(Context context, String userId, List<Integer> idList);

    Single<List<FundAccount>> getUserAllFundAccounts(Context context, String userId);

    Single<Integer> deleteFundAccount(Context context, FundAccount fundAccount);

    Single<Integer> logoutFundAccount(Context context, FundAccount fundAccount, double leftMoney);

    Single<Integer> recoverFundAccount(Context context, FundAccount fundAccount);

    Single<List<FundAccountLeftMoney>> getUserLogoutFundAccounts(Context context, String userId);

    Single<Optional<FundAccount>> getFundAccountById(Context context, String userId, String fundId);

    List<FundAccount.Raw> getSyncFundAccount(Context context, String userId, long version) throws SQLException;

    boolean mergeFundAccount(Context context, Iterator<FundAccount.Raw> syncIterator, long oldVersion, long newVersion);

    int dropFundAccountData(Context context, String userId) throws SQLException;

    Single<Boolean> checkFundAccountNameExists(Context context, FundAccount fundAccount);

    Single<Integer> saveOrder(Context context, List<FundAccount> accounts);

    Single<Optional<FundAccount>> getFundAccountByParentId(Context context, String userId, String parentId);

    Single<Integer> deleteLoanOwedAccount(Context context, String userId, FundAccount fundAccount, boolean alsoDeleteLoans);

    Single<Integer> deleteFixedFINProductAccount(Context context, String userId, FundAccount fundAccount);

    Single<Integer> addModifyFundAccount(Context context, FundAccount fundAccount, boolean isAdd);

    Single<Integer> addDefaultFundAccountData(Context context, String userId, String parentFundId);

    Single<Boolean> checkFundAccountHasData(Context context, String userId, String fundId);

    Single<Integer> mergeFundAccount(Context context, String userId, FundAccount sourceAccount, FundAccount targetAccount, boolean deleteSourceAccount);

    Single<Integer> mergeFundAccountCharges(Context context, String userId, String targetFundId, Set<String> chargeIds);

    Single<String[]> getVoiceFundNames(Context context, String userId);

    Single<FundAccount> queryFundByNameOrDefault(Context context, String userId, String fundName, String defaultFundId);

    Single<List<FundAccount>> getHasChargeFundAccount(Context context, String userId);
}
