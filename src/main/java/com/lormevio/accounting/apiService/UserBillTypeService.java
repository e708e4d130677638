package com.lormevio.accounting.apiService;

import android.content.Context;
import android.util.Pair;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface UserBillTypeService {
    Single<Optional<UserBillType>> getChargeBill(Context context, String userChargeId);

    Single<Integer> saveOrder(Context context, List<UserBillType> typeList);

    Single<Integer> removeUserBill(Context context, UserBillType billType);

    Single<Integer> mergeBillType(Context context, UserBillType from, UserBillType to);

    Single<List<UserBillType>> getUserBillTypes(Context context, String userId, String books, int type);

    Single<List<UserBillType>> getUserAllStateBillTypes(Context context, String userId , String books, int type);

    Single<Map<Integer, Map<String,List<UserBillType>>>> getBillTypePool(Context context, int expenseType);

    Single<Integer> addOrModifyUserBillType(Context context, UserBillType billType, String categoryId, int coverNew);

    Single<Optional<UserBillType>> getBillTypeByBillId(Context context, String userId, String billId, String booksId);

    Single<List<UserBillType>> getBillsByIds(Context context, String userId, String bookId, String[] ids);

    Integer dropOldUserBillData(Context context, String userId) throws SQLException;

    Integer dropUserBillTypeData(Context context, String userId) throws SQLException;

    Map<Integer, List<UserBillType>> getDefaultBills(Context context);

    List<UserBillType.Raw> getSyncUserBillType(Context context, String userId, long localMaxVersion) throws SQLException;

    boolean mergeUserBillType(Context context, Iterator<UserBillType.Raw> rawIterator, long minVersion, long maxVersion);

    Single<Optional<UserBillType>> getExpenseUserBillType(Context context, String userId, String cbillId);

    Single<List<UserBillType>> getVoiceBillNames(Context context, String userId, String booksId);

    Single<Optional<UserBillType>> queryBillByNameOrDefault(Context context, String billName, String userId, String booksId, String fundId, int billType);

    Single<Pair<FundAccount, UserBillType>> queryFundAndBillByNameOrDefault(Context context, String currentUserId, String booksId, String fundName , String billName, int billType, String defFundId);

    Single<List<String>> queryBtNameByKeyWord(Context context, String currentUserId, String keyWord);
}
