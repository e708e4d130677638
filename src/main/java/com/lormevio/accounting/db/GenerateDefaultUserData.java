/*
 * Seeds a new user's local accounting data and runs one-off data migrations and repairs on the
 * app's SQLite database through the ORMLite DAOs that DBHelper hands out. addDefaultData writes
 * fund accounts, books, members, reminders and per-book bill types in one transaction, all at the
 * user's last sync version plus one. The upgrade and fix methods are separate entry points that
 * rewrite existing rows in place. Written rows are stamped with a version, a write time and an
 * operation type: 0 on rows created as inserts, 1 on most written or changed rows, and 2 on rows
 * that the queries treat as removed. Versions come from the sync record service, read either
 * synchronously (getLastVersionL, blockingGet) or inside a subscribe callback, and most methods
 * log and swallow their own errors so that one failing step does not stop the others.
 */
package com.lormevio.accounting.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.collection.SimpleArrayMap;

import com.lormevio.accounting.BuildInfo;
import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.dbDataCompat.TransferChargeFixer;
import com.lormevio.accounting.db.dbDataCompat.UserChargeUpgrade;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.data.LoginResultObject;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Patterns;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.TypeLiteral;
import com.jz.base_api.PreferenceUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only static methods and no fields. Each method gets its DAOs through DBHelper.getInstance,
 * so callers need nothing beyond a Context or a DBHelper.
 */
public class GenerateDefaultUserData {

    /**
     * Returns the row counts reported by the seeding steps. The reminder step counts as 1 plus a
     * fixed 2. When each create returns 1, the total is 10 fund accounts + 2 books + 3 members + 3
     * reminders + one row for each default bill type of each book, so 18 + N. Any SQLException in
     * a step is wrapped in a RuntimeException. That exception rolls back the whole transaction, so
     * a user is seeded completely or not at all.
     */
    public static int addDefaultData(Context context, final String userId) throws Exception {
        final DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
        return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final AtomicInteger res = new AtomicInteger();
                // The last version is read synchronously and the work runs in blockingGet() on
                // the calling thread, so it stays inside the transaction and res is set when read.
                Single.just(APIServiceManager.getInstance().getSyncRecordService()
                        .getLastVersionL(context, userId))
                        .map(new Function<Long, Integer>() {
                            @Override
                            public Integer apply(Long lastVersion) {
                                // Every seeded row gets this one version, which is one above the
                                // last synced version; for example, a last version of 41 gives 42.
                                final long version = lastVersion + 1;
                                try {
                                    // Books are written before addDefaultUserBillData, which finds
                                    // the user's books through a string-resource query to decide
                                    // which default bill types to copy. If these calls are
                                    // reordered, that query can find no books to fill.
                                    int sum = 0 + addDefaultFundAccountData(dbHelper, userId, version)
                                            + addDefaultBooksType(dbHelper, userId, version)
                                            + addDefaultMember(dbHelper, userId, version)
                                            + addDefaultRemind(dbHelper, userId, version)
                                            + addDefaultUserBillData(dbHelper, userId, version);
                                    // The same sum is put into res for the outer call. The value
                                    // returned from map is not used further.
                                    res.getAndAdd(sum);
                                    return sum;
                                } catch (Exception e) {
                                    // The checked exception is wrapped so that it can leave the
                                    // lambda. It is rethrown from blockingGet, which makes
                                    // callInTransaction roll back.
                                    throw new RuntimeException(e);
                                }
                            }
                        })
                        .blockingGet();
                return res.get();
            }
        });
    }

    /**
     * Creates the first daily reminder, with id userId + "-0", and then the two extra ones, and
     * returns the create result plus 2. The start is today at 20:00:00 in the default time zone.
     * The milliseconds keep the value of the current instant because only hour, minute and second
     * are set.
     */
    private static Integer addDefaultRemind(DBHelper dbHelper, String userId, long version) throws SQLException {
        int sum;
        Remind remind1 = new Remind(userId + "-0");
        remind1.setCycle(0);
        remind1.setState(0);
        remind1.setType(1);
        remind1.setName("精打细算，有吃有穿，小主来记账啦～");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        remind1.setStartDate(calendar.getTime());
        remind1.setOperationType(0);
        remind1.setUpdateTime(new Date());
        remind1.setUserId(userId);
        remind1.setVersion(version);
        // create inserts without first checking for an existing row, unlike the createIfNotExists
        // calls used for the extra reminders.
        sum = dbHelper.getRemindDao().create(remind1);

        sum += add260ExtraRemind(dbHelper, userId, version);
        return sum;
    }

    /**
     * Adds reminders userId-1 and userId-2, both starting at 20:00. createIfNotExists leaves an
     * existing row alone, so repeated calls add nothing. The return is a fixed 2 no matter how
     * many rows were actually inserted, and callers add this 2 to their totals.
     */
    private static int add260ExtraRemind(DBHelper dbHelper, String userId, long version) throws SQLException {
        Remind second = new Remind(userId + "-1");
        second.setCycle(0);
        second.setState(0);
        second.setType(1);
        second.setName("来记账咯，money money go my home");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        second.setStartDate(calendar.getTime());
        second.setOperationType(0);
        second.setUpdateTime(new Date());
        second.setUserId(userId);
        second.setVersion(version);
        dbHelper.getRemindDao().createIfNotExists(second);

        Remind third = new Remind(userId + "-2");
        third.setCycle(0);
        third.setState(0);
        third.setType(1);
        third.setName("记的是账，理的是生活，继续坚持");

        // The third reminder reuses the calendar already set for the second, so both start at the
        // same time of day.
        third.setStartDate(calendar.getTime());
        third.setOperationType(0);
        third.setUpdateTime(new Date());
        third.setUserId(userId);
        third.setVersion(version);
        dbHelper.getRemindDao().createIfNotExists(third);
        return 2;
    }

    /**
     * Back-fills the two extra reminders for users who lack them and returns 2 for each such user.
     * The raw query keeps users that have no remind row whose id is their user id plus "-1". The
     * first column of each bk_user row is used as the user id. These reminders get the plain last
     * version, not last + 1. On any exception the method logs, when logging is enabled, and
     * returns 0, even if some users were already processed.
     */
    public static int add260ExtraRemindForAllUser(Context context) {
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            List<String[]> results = dbHelper.getUserDao().queryRaw("select * from bk_user where cuserid not in (select distinct cuserid from bk_user_remind where cremindid = cuserid || '-1')").getResults();
            int totalCount = 0;
            for (String[] result : results) {
                long lastVersion = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(context, result[0]);
                int count = add260ExtraRemind(dbHelper, result[0], lastVersion);
                totalCount += count;
            }
            return totalCount;
        } catch (Exception e) {
            if (BuildInfo.LogEnable)
                Log.e("---", "add260ExtraRemindForAllUser failed!", e);
        }
        return 0;
    }

    /**
     * Creates the two books every user starts with: one whose id equals the user id and one with
     * id userId + "_expense". For the second book the last constructor argument is -1 instead of
     * 0. Returns the summed create counts, normally 2.
     */
    public static Integer addDefaultBooksType(DBHelper dbHelper, String userId, long version) throws SQLException {
        int sumLinesChanged = 0;
        Date updateTime = new Date();
//        默认流水账本
        sumLinesChanged += dbHelper.getBooksTypeDao().create(new BooksType(userId, "日常账本", "#fc6eac,#fb92bd", 0, userId, updateTime, version, 0, "bk_moren", 0));
//        默认费用账本
        sumLinesChanged += dbHelper.getBooksTypeDao().create(new BooksType(userId + "_expense", "expens", "", 0, userId, updateTime, version, 0, "", -1));
        return sumLinesChanged;
    }

    /**
     * Creates ten child fund accounts, each pointing at a parent fund id, with ids userId-1
     * through userId-10 written out of numeric order. The order argument is the running total of
     * created rows. When each create returns 1, the accounts get orders 0 to 9 in the sequence
     * written here; for example, userId-7 gets 4 and userId-6, written last, gets 9.
     */
    public static Integer addDefaultFundAccountData(DBHelper dbHelper, String userId, long version) throws SQLException {
        Date updateTime = new Date();
        Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
        int SumLineChanged = 0;
        // The first account is given order 0 literally. Each later account reads SumLineChanged
        // before its own create is added to it.
        SumLineChanged += fundAccountDao.create(generateFundAccountMoney(userId + "-1", userId, "1", "现金", "#fc7a60", "ft_cash", "color_ft_cash", updateTime, version, "", 0, 1, "#fc6eac", "#fb94be"));
        SumLineChanged += fundAccountDao.create(generateFundAccountMoney(userId + "-2", userId, "2", "储蓄卡", "#b1c23e", "ft_chuxuka", "color_ft_chuxuka", updateTime, version, "", SumLineChanged, 1, "#f96566", "#ff8989"));
        SumLineChanged += fundAccountDao.create(generateFundAccountMoney(userId + "-3", userId, "3", "信用卡", "#5a98de", "ft_creditcard", "color_ft_creditcard", updateTime, version, "", SumLineChanged, 1, "#7c91f8", "#9fb0fc"));
        SumLineChanged += fundAccountDao.create(generateFundAccountMoney(userId + "-4", userId, "14", "支付宝", "#fab059", "ft_zhifubao", "color_ft_zhifubao", updateTime, version, "", SumLineChanged, 1, "#7fb4f1", "#8ddcf0"));
        SumLineChanged += fundAccountDao.create(generateFundAccountMoney(userId + "-7", userId, "13", "微信钱包", "#ef6161", "ft_weixin", "color_ft_weixin", updateTime, version, "", SumLineChanged, 1, "#39d4da", "#7fe8e0"));
        SumLineChanged += fundAccountDao.create(generateFundAccountMoney(userId + "-10", userId, "16", "蚂蚁花呗", "#4ea2ff", "ft_mayihuabei", "color_ft_mayihuabei", updateTime, version, "", SumLineChanged, 1, "#4ea2ff", "#84befd"));
//        添加固定理财产品账户数据
        SumLineChanged += fundAccountDao.create(generateFundAccountMoney(userId + "-8", userId, "17", "固定收益理财", "#4ea2ff", "ft_gushou", "color_ft_gushou", updateTime, version, "", SumLineChanged, 1, "#4ea2ff", "#84befd"));

        SumLineChanged += fundAccountDao.create(generateFundAccountMoney(userId + "-9", userId, "22", "报销", "#4ea2ff", "ft_baoxiao", "color_ft_baoxiao", updateTime, version, "", SumLineChanged, 1, "#81b9f0", "#8ddbef"));

        SumLineChanged += fundAccountDao.create(generateFundAccountMoney(userId + "-5", userId, "10", "借出款", "#a883d8", "ft_jiechukuan", "color_ft_jiechukuan", updateTime, version, "", SumLineChanged, 1, "#55d696", "#9be2a1"));
        SumLineChanged += fundAccountDao.create(generateFundAccountMoney(userId + "-6", userId, "11", "欠款", "#ef6161", "ft_qiankuan", "color_ft_qiankuan", updateTime, version, "", SumLineChanged, 1, "#f9b656", "#f7cf70"));
        return SumLineChanged;
    }

    /**
     * Creates three members with ids userId-0, -1 and -2, whose third constructor argument is 0, 1
     * and 2. userId-0 is the id that upgradeV28FixedBooksTypeMembers later writes as a book's
     * default member.
     */
    public static Integer addDefaultMember(DBHelper dbHelper, String userId, long version) throws SQLException {
        int sumLineChanged = 0;
        Date updateTime = new Date();
        Dao<Member, String> dao = dbHelper.getMemberDao();
        sumLineChanged += dao.create(new Member(userId + "-0", "我", 0, userId, "#fc7a60", updateTime, version, 0));
        sumLineChanged += dao.create(new Member(userId + "-1", "爱人", 1, userId, "#b1c23e", updateTime, version, 0));
        sumLineChanged += dao.create(new Member(userId + "-2", "小宝宝", 2, userId, "#25b4dd", updateTime, version, 0));
        return sumLineChanged;
    }

    /**
     * 生成默认资金账户
     *
     * @param userId  用户Id
     * @param fundId  资金账户类型
     * @param name    资金账户名称
     * @param color   资金账户颜色
     * @param icon    资金账户Icon
     * @param version 写入版本
     * @return 返回新创建的资金账户
     */
    public static FundAccount generateFundAccountMoney(String Id, String userId, String fundId, String name, String color, String icon, String iconColor, Date updateTime, long version, String accountNumber, int order, int isDisplay) {
        // The parent passed to the constructor is a new FundAccount that carries only fundId,
        // which is enough for the parent reference to point at the row with that fund id. Both the
        // third constructor argument and the user-independent parent fields stay null. Operation
        // type 0 is the insert marker used across this class.
        FundAccount account = new FundAccount();
        account.setFundId(fundId);
        FundAccount fundAccount = new FundAccount(Id, name, null, icon, iconColor, account, userId, color, isDisplay);
        fundAccount.setOperationType(0);
        fundAccount.setVersion(version);
        fundAccount.setAccountMemo(accountNumber);
        fundAccount.setUpdateTime(updateTime);
        fundAccount.setOrder(order);
        fundAccount.setIsDisplay(isDisplay);
        return fundAccount;
    }

    /**
     * Same as the overload above, but it also sets the start and end colors of the account's
     * gradient through the longer constructor. addDefaultFundAccountData uses this overload.
     */
    public static FundAccount generateFundAccountMoney(String Id, String userId, String fundId, String name, String color, String icon, String iconColor, Date updateTime, long version, String accountNumber, int order, int isDisplay, String startColor, String endColor) {
        FundAccount account = new FundAccount();
        account.setFundId(fundId);
        FundAccount fundAccount = new FundAccount(Id, name, null, icon, iconColor, account, userId, color, isDisplay, startColor, endColor);
        fundAccount.setOperationType(0);
        fundAccount.setVersion(version);
        fundAccount.setAccountMemo(accountNumber);
        fundAccount.setUpdateTime(updateTime);
        fundAccount.setOrder(order);
        fundAccount.setIsDisplay(isDisplay);
        return fundAccount;
    }

    /**
     * 添加默认的收入明细和支出明细给用户使用（后台下发）
     *
     * @param dbHelper 数据库操作类
     * @param userId   新用户的用户Id
     * @param version  版本
     * @throws SQLException
     */
    public static Integer addDefaultUserBillData(DBHelper dbHelper, String userId, long version) throws SQLException {
        // Copies the default bill types registered for each book's parent type into each of the
        // user's books. The resource query is bound with the user id twice, and each row gives
        // [booksId, parentType]. A parent type with no defaults is logged and skipped. Copies get
        // this user, book and version, operation type 1 and a shared update time, and the method
        // returns the sum of created rows.
        final Context context = JZApp.getAppContext();
        int sumLineChanged = 0;
        Date updateTime = new Date();
        // 取所有的默认账单类型
        Map<Integer, List<UserBillType>> allDefaultBillTypes = APIServiceManager.getInstance().getUserBillTypeService().getDefaultBills(context);

        Dao<UserBillType, Long> userBillTypeDao = dbHelper.getUserBillTypeDao();
        // 为用户所有账本创建账单类型
        String query = context.getString(R.string.userAccountBookIds);
        List<String[]> booksTypes = dbHelper.getBooksTypeDao().queryRaw(query, userId, userId).getResults();
        for (String[] item : booksTypes) {
            String booksId = item[0];
            int parentType = Integer.valueOf(item[1]);
            List<UserBillType> billTypes = allDefaultBillTypes.get(parentType);
            if (billTypes == null) {
                Log.e("---", "mergeOldUserBillToNew parentType not found!" + parentType);
                continue;
            }
//            将每个账本需要的账单类型ID插入指定数据库
            for (UserBillType billType : billTypes) {
                UserBillType bill = UserBillType.copyFrom(billType);
                bill.setBooksId(booksId);
                bill.setUserId(userId);
                bill.setVersion(version);
                bill.setOperationType(1);
                bill.setUpdateTime(updateTime);
                sumLineChanged += userBillTypeDao.create(bill);
            }
        }
        return sumLineChanged;
    }

    /**
     * 共享账本创建后，如果订阅者没有同步注册时创建的账本类型，这里统一检查
     *
     * @param context
     * @param userId
     * @param version
     */
    public static void checkAndGenerateShareBookUserBill(Context context, String userId, long version) {
        // Runs a resource query, bound with the user id, that returns share book ids in its first
        // column. It loads each ShareBooks row and fills its default bill types through
        // addBookUserBill, which skips books that already have some. Any exception, including one
        // for a single book, is logged and stops the remaining books.
        try {
            String query = context.getString(R.string.checkShareBookUserBillCount);
            List<String[]> results = DBHelper.getInstance(context).getShareBooksDao().queryRaw(query, userId).getResults();
            if (results.size() > 0) {
                for (String[] result : results) {
                    String shareBooksId = result[0];
                    ShareBooks shareBooks = DBHelper.getInstance(context).getShareBooksDao().queryForId(shareBooksId);
                    addBookUserBill(context, userId, shareBooks.getBooksId(), shareBooks.getParentType(), version);
                }
            }
        } catch (Exception e) {
            new LogUtil().e("checkAndGenerateShareBookUserBill failed!", e);
        }
    }

    /**
     * 添加流水账本关联的默认账单项
     *
     * @param context    上下文
     * @param userId     用户Id
     * @param booksId    需要被创建账单项的账本
     * @param parentType 需要被创建默认账单项账本的父类型
     * @return 插入的条数
     */
    public static int addBookUserBill(Context context, String userId, String booksId, int parentType, long version) throws SQLException {
        // Returns 0 without writing when the book already has at least one row for this user whose
        // cbillid is shorter than 10 characters; the three conditions are joined by and(3).
        // Otherwise it takes the default list for parentType and sets the user, time, operation
        // type 1, version and book on each entry. It then inserts the whole list in one batch
        // create and returns that row count.
        final DBHelper dbHelper = DBHelper.getInstance(context);
        QueryBuilder<UserBillType, Long> query = dbHelper.getUserBillTypeDao().queryBuilder();
        query.where().eq("cbooksid", booksId).eq("cuserid", userId).raw("length(cbillid) < 10").and(3);
        if (query.countOf() > 0) {
            return 0;
        }
        Dao<UserBillType, Long> userBillDao = dbHelper.getUserBillTypeDao();
        List<UserBillType> userBillTypes = APIServiceManager.getInstance().getUserBillTypeService().getDefaultBills(context).get(parentType);
        Date updateTime = new Date();
        for (UserBillType billType : userBillTypes) {
            billType.setUserId(userId);
            billType.setUpdateTime(updateTime);
            billType.setOperationType(1);
            billType.setVersion(version);
            billType.setBooksId(booksId);
        }
        return userBillDao.create(userBillTypes);
    }

    /**
     * 添加v3默认账单项，适用于老用户更新后创建默认账单项（如果曾经新用户创建时没有标记，更新后会再次创建）
     *
     * @param userBillDao
     * @return 新增行数
     * @throws SQLException
     */
    static int upgradeV3(Dao<UserBill, String> userBillDao) throws SQLException {
//        判断是否需要创建账单项，如果有2018的账单项说明正常，否则都算未创建
        List<String[]> results = userBillDao.queryRaw("select distinct ub.cuserid from bk_user_bill ub where ub.cuserid not in ( select distinct cuserid from bk_user_bill where cbillid = '2018')").getResults();
        // The query lists users who have bk_user_bill rows but none with cbillid '2018'. Each such
        // user gets the set written by addV3UserBillMsg, which checks that marker again. All users
        // share one update time. The result is the sum of what that method reports, or 0 when no
        // user qualifies.
        if (results != null && results.size() != 0) {
            Date updateTime = new Date();
            int insertCount = 0;
            for (String[] idItem : results) {
                insertCount += addV3UserBillMsg(userBillDao, idItem[0], updateTime, new BillType());
            }
            return insertCount;
        }
        return 0;
    }

    /**
     * Writes a fixed set of bill rows for one user unless the marker row with cbillid '2018'
     * already exists, in which case it returns 0. A null billType or updateTime is replaced with a
     * new value. The count is of create calls, not their results: 2 + 6 (2021–2026) + 9
     * (1034–1042) + 15 (1043–1057) = 32.
     */
    private static int addV3UserBillMsg(Dao<UserBill, String> userBillDao, String uId, Date updateTime, BillType billType) throws SQLException {
        if (billType == null)
            billType = new BillType();
        if (updateTime == null)
            updateTime = new Date();
        UserBill userBill = userBillDao.queryBuilder().where().eq("cbillid", "2018").eq("cuserid", uId).and(2).queryForFirst();
        if (userBill != null) {
            return 0;
        }
        int insertCount = 0;
        userBillDao.create(new UserBill(billType.setId("2018"), uId, uId, 1, updateTime, 1, 0, 2018));
        userBillDao.create(new UserBill(billType.setId("2020"), uId, uId, 1, updateTime, 1, 0, 2019));
        insertCount += 2;
        // The fourth constructor argument changes by range: 0 for 2021–2026, 1 for 1034–1042 and 0
        // for 1043–1057.
        for (int i = 2021; i <= 2026; i++) {
            userBillDao.create(new UserBill(billType.setId(String.valueOf(i)), uId, uId, 0, updateTime, 1, 0, i));
            insertCount++;
        }
        for (int i = 1034; i <= 1042; i++) {
            userBillDao.create(new UserBill(billType.setId(String.valueOf(i)), uId, uId, 1, updateTime, 1, 0, i));
            insertCount++;
        }
        for (int i = 1043; i <= 1057; i++) {
            userBillDao.create(new UserBill(billType.setId(String.valueOf(i)), uId, uId, 0, updateTime, 1, 0, i));
            insertCount++;
        }
        //                刷新账单项的排序
        userBillDao.updateRaw("update bk_user_bill set iorder = (select bt.iorder from bk_bill_type bt where bt.id = bk_user_bill.cbillid and bk_user_bill.istate != 0 and bk_user_bill.cuserid = ?) , " +
                "cwritedate = (select strftime('%Y-%m-%d %H:%M:%f','now','localtime')), iversion = (select (strftime('%s', max(time)) + 1)* 1000 from bk_sync), operatortype=1 where exists (select * from bk_bill_type bt where bt.id = bk_user_bill.cbillid and bk_user_bill.istate != 0 and bk_user_bill.cuserid = ?) ", uId, uId);
        // The update just run works on this user's rows with istate != 0 whose bill id exists in
        // bk_bill_type. It resets the order from bk_bill_type, the write time to local now and the
        // operation type to 1. It sets the version to (latest bk_sync time in Unix seconds + 1) ×
        // 1000; for example, 1,000 s gives 1,001,000.
        return insertCount;
    }

    /**
     * Writes the v3 bill set for a single user. An error is logged and gives 0, and an existing
     * marker row also gives 0.
     */
    public static int checkUpdateV3(Context context, String uId) {
        try {
            Dao<UserBill, String> userBillDao = DBHelper.getInstance(context).getUserBillDao();
            return addV3UserBillMsg(userBillDao, uId, new Date(), new BillType());
        } catch (Exception e) {
            new LogUtil().e("checkUpdateV3 user failed!", e);
        }
        return 0;
    }

    /**
     * First fills empty book ids with the owner's user id: on charges the empty values are null,
     * '' or '0', and on budgets null or ''. The result is only the count of those two updates.
     * Then, for every user without operation type 2, it seeds the default books and the missing
     * per-book bill rows at last version + 1. That per-user work runs inside subscribe callbacks,
     * so its row counts are not added to the result.
     */
    static int upgradeV4(DBHelper dbHelper) {
        try {
            int sum = 0;
            sum += dbHelper.getUserChargeDao().updateRaw("update bk_user_charge set cbooksid = bk_user_charge.cuserid  where bk_user_charge.cbooksid is null or bk_user_charge.cbooksid = '' or bk_user_charge.cbooksid = '0' ");
            sum += dbHelper.getBudgetDao().updateRaw("update bk_user_budget set cbooksid = cuserid where cbooksid is null or cbooksid = ''");

            final DBHelper finalDbHelper = dbHelper;
            // getAllUserIds emits synchronously while subscribe runs, because Observable.create is
            // used without a scheduler. A RuntimeException thrown inside a consumer that has no
            // error callback goes to RxJava's global error handler, not to the catch below.
            getAllUserIds(dbHelper).subscribe(new Consumer<User>() {
                @Override
                public void accept(User dbItem) throws Exception {
                    final String userId = dbItem.getUserId();
                    APIServiceManager.getInstance().getSyncRecordService().getLastVersion(JZApp.getAppContext(), userId).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long version) {
                            try {
                                addDefaultBooksType(finalDbHelper, userId, version + 1);
                                checkUpgradeV8UserBill(finalDbHelper, userId, version + 1);
                            } catch (SQLException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            });
            return sum;
        } catch (Exception e) {
            new LogUtil().e("upgradeV4 failed!", e);
        }
        return 0;
    }

    /**
     * For each user without operation type 2, adds the three default members at last version + 1.
     * It also starts addDefaultChargeMemberForOldCharge on JZApp's worker scheduler. That call is
     * not waited for, and its subscription has no error callback.
     */
    static void upgradeV5(DBHelper dbHelper) {
        try {
            final DBHelper fdbHelper = dbHelper;
            getAllUserIds(dbHelper).subscribe(new Consumer<User>() {
                @Override
                public void accept(User dbItem) {
                    final String userId = dbItem.getUserId();
                    APIServiceManager.getInstance().getSyncRecordService().getLastVersion(JZApp.getAppContext(), userId).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long version) {
                            try {
                                GenerateDefaultUserData.addDefaultMember(fdbHelper, userId, version + 1);
                            } catch (SQLException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                    APIServiceManager.getInstance().getUserChargeService().addDefaultChargeMemberForOldCharge(JZApp.getAppContext(), userId).subscribeOn(JZApp.workerScheduler()).subscribe();
                }
            });
        } catch (Exception e) {
            new LogUtil().e("upgradeV5 failed!", e);
        }
    }

    /**
     * Adds shared parent fund accounts 10, 11 and 12, and bill types 5 and 6 only when baseVersion
     * is above 3. It gives a default cicon to books that have none and then does the per-user work
     * of addV6UserFundAccount. create fails when a parent id already exists; the single catch then
     * logs the error and skips every later step, including the per-user work.
     */
    static void upgradeV6(DBHelper dbHelper, int baseVersion) {
        try {
            Date updateDate = new Date();
            // 添加借出款、欠款、社保父账户
            Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
            // These parents have a null parent and a null user, so they are shared rows. User
            // accounts refer to them by fund id, as generateFundAccountMoney does.
            FundAccount receivable = new FundAccount("10", "借出款", "应收钱款", "ft_yingshouqian", "color_ft_jiechukuan", null, null, "#f1658c");
            fundAccountDao.create(receivable);
            FundAccount lending = new FundAccount("11", "欠款", null, "ft_qiankuan", "color_ft_qiankuan", null, null, "#5a98de");
            fundAccountDao.create(lending);
            FundAccount medicalInsurance = new FundAccount("12", "社保", "医保", "bt_shebao", "color_bt_shebao", null, null, "#aecc50");
            fundAccountDao.create(medicalInsurance);
//            更新billtype表新增的账单类型
            if (baseVersion > 3) {
                Dao<BillType, String> billTypeDao = dbHelper.getBillTypeDao();
                BillType interestIncome = new BillType("5", "借贷利息收入", 0, "0", "bt_interest", 2, 0, 0, null, "#993f84");
                billTypeDao.create(interestIncome);
                BillType interestPay = new BillType("6", "借贷利息支出", 1, "0", "bt_interest", 2, 0, 0, null, "#4a8984");
                billTypeDao.create(interestPay);
            }
//            生成所有用户的默认固定账户项目目前有：现金，储蓄卡，信用卡，借出款，欠款...
            final DBHelper finalDbHelper = dbHelper;
            // Books with a null cicon get the same icon name that addDefaultBooksType gives a new
            // user's first book.
            UpdateBuilder<BooksType, String> updateBuilder = dbHelper.getBooksTypeDao().updateBuilder();
            updateBuilder.updateColumnValue("cicon", "bk_moren");
            updateBuilder.where().isNull("cicon");
            updateBuilder.update();
            getAllUserIds(dbHelper).subscribe(new Consumer<User>() {
                @Override
                public void accept(User dbItem) {
                    final String userId = dbItem.getUserId();
                    APIServiceManager.getInstance().getSyncRecordService().getLastVersion(JZApp.getAppContext(), userId)
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long version) {
                                    addV6UserFundAccount(version + 1, userId, finalDbHelper);
                                }
                            });
                }
            });
        } catch (Exception e) {
            new LogUtil().e("updateV6 failed！", e);
        }
    }

    /**
     * Emits one User for each bk_user row whose operatortype is not 2, loading only cuserid,
     * booksType and cfpwd, and then completes. A query error becomes onError. The query runs at
     * subscription time on the subscribing thread, so every subscriber queries again.
     */
    private static Observable<User> getAllUserIds(DBHelper dbHelper) {
        return Observable.create(new ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(ObservableEmitter<User> emitter) {
                try {
                    QueryBuilder<User, String> userQueryBuilder = dbHelper.getUserDao().queryBuilder();
                    userQueryBuilder.where().ne("operatortype", 2);
                    userQueryBuilder.selectColumns("cuserid").selectColumns("booksType").selectColumns("cfpwd");
                    List<User> userIds = userQueryBuilder.query();
                    for (User user : userIds) {
                        emitter.onNext(user);
                    }
                    emitter.onComplete();
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /*
    为用户补充借出款、欠款账户及默认提醒
     */
    private static void addV6UserFundAccount(long version, String userId, DBHelper dbHelper) {
        // Per-user part of upgradeV6. The display reset is not limited to this user: on each call,
        // every fund account whose parent is neither 10 nor 11 gets idisplay 1. The two loan
        // accounts are created only when userId-5 is missing, with orders 100 and 101. The default
        // reminders are then added with the current time in milliseconds as their version.
        Date updateDate = new Date();
        try {
            Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
//            重置所有用户账户都会显示
            UpdateBuilder<FundAccount, String> ub = fundAccountDao.updateBuilder();
            ub.updateColumnValue("idisplay", 1);
            ub.where().ne("cparent", "10").ne("cparent", "11").and(2);
            ub.update();
            if (dbHelper.getFundAccountDao().queryForId(userId + "-5") == null) {
                FundAccount lending = generateFundAccountMoney(userId + "-5", userId, "10", "借出款", "#a883d8", "ft_jiechukuan", "color_ft_jiechukuan", updateDate, version, "", 100, 1);
                fundAccountDao.create(lending);
                FundAccount debt = generateFundAccountMoney(userId + "-6", userId, "11", "欠款", "#ef6161", "ft_qiankuan", "color_ft_qiankuan", updateDate, version, "", 101, 1);
                fundAccountDao.createIfNotExists(debt);
            }
            addDefaultRemind(dbHelper, userId, updateDate.getTime());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Moves each non-removed user's unsynced fields into a UserExtra row. createOrUpdate is used,
     * so reruns overwrite that row. It keeps the in-memory current user in step, then fills charge
     * client dates and sets every budget's bill type to 'all'. The two later calls run after all
     * users are processed, because getAllUserIds emits synchronously within subscribe.
     */
    static void upgradeV7(DBHelper dbHelper) {
        getAllUserIds(dbHelper).subscribe(new Consumer<User>() {
            @Override
            public void accept(User dbItem) throws SQLException {
                // The User passed in was loaded with only cuserid, booksType and cfpwd, so only
                // those fields are available to the extra.
                UserExtra uExtra = new UserExtra(dbItem);
//                填充Extra参数
                moveUserUnSyncField(dbItem, uExtra);
//                When changed db, update current db user...
                User user = JZApp.getCurrentUserNoGenerate();
                if (user != null && user.getUserId().equals(dbItem.getUserId())) {
                    user.setUserExtra(uExtra);
                }
                try {
                    dbHelper.getUserExtraDao().createOrUpdate(uExtra);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        UserChargeUpgrade.setupUserChargeClientDate(dbHelper);
        //        更新老用户预算的账单类型
        updateOldBudgetBillType(dbHelper);

    }

    /**
     * Order matters here. Parent types are derived on bk_books_type first because
     * upgradeV8UserBill fills only books with a non-zero iparenttype. bk_bill_type is cleaned and
     * refilled before that call, as its documentation requires. The three loan steps share one
     * version, the last version + 1 across all users (null id). Any failure is logged and rethrown
     * as a RuntimeException. This method opens no transaction, so statements that already ran stay
     * applied.
     */
    static void upgradeV8(DBHelper dbHelper) {
        try {

            updateBooksParentTypeV8(dbHelper, null);

            int sum = 0;
            //删除错误流水
            sum += dbHelper.getBillTypeDao().executeRaw("delete from bk_bill_type where cparent is null or cparent = 'root' or cparent = ''");
            //更新流水定义的类型
            sum += dbHelper.getBillTypeDao().executeRaw("update bk_bill_type set ibookstype = 0");
            sum += GenerateDefaultData.addBillTypeData(dbHelper.getBillTypeDao());
            sum += upgradeV8UserBill(dbHelper, null, null);
//            更新借贷相关的信息
            long maxVersion = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(JZApp.getAppContext(), null);
            long version = maxVersion + 1;
            updateV8LoanOwedCharge(dbHelper, version);
            updateV8LoanOwedAccountColor(dbHelper, null, version);
            updateV8LoanOwedChargeItem(dbHelper, null, version);

            new LogUtil().d("数据升级->upgradeV8 总更新行数：%d", sum);
        } catch (Exception e) {
            new LogUtil().e("数据升级出错!", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds bill types 11 and 12 if they are missing, only when baseVersion is above 3. It then
     * tags charges with their auto-config or loan link and runs TransferChargeFixer for each user
     * at that user's last version + 1. A SQLException from the bill type inserts is printed, and
     * the later steps still run.
     */
    static void upgradeV9(DBHelper dbHelper, int baseVersion) {
//            billType表新增账单类型
        if (baseVersion > 3) {
            try {
                Dao<BillType, String> billTypeDao = dbHelper.getBillTypeDao();
                BillType interestIncome = new BillType("11", "分期还款本金", 1, "0", "ft_cash", 2, 0, 0, null, "#FC7A60");
                billTypeDao.createIfNotExists(interestIncome);
                BillType interestPay = new BillType("12", "分期还款费率", 1, "0", "bt_shouxufei", 2, 0, 0, null, "#CCB530");
                billTypeDao.createIfNotExists(interestPay);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // 为周期记账和借贷流水填写类型及关联id
        updateV9AutoConfigOrLoanCharge(dbHelper);
        APIServiceManager.getInstance().getUserService().getAllUsers(JZApp.getAppContext())
                .toFlowable()
                .flatMap(new Function<List<User>, Flowable<User>>() {
                    @Override
                    public Flowable<User> apply(List<User> users) {
                        return Flowable.fromIterable(users);
                    }
                }).subscribe(new Consumer<User>() {
            @Override
            public void accept(User user) {
                // blockingGet waits for the version inside the consumer, so each user's fix starts
                // only once that user's version is known.
                long aLong = APIServiceManager.getInstance().getSyncRecordService().getLastVersion(JZApp.getAppContext(), user.getUserId()).blockingGet();
                TransferChargeFixer.fixTransferCharge(JZApp.getAppContext(), user.getUserId(), aLong + 1);

            }
        });
    }

    /**
     * Delegates the whole step to UserChargeUpgrade.
     */
    static void upgradeV10(DBHelper dbHelper, int baseVersion) {
        UserChargeUpgrade.setupUserChargeDetailTime(dbHelper);
    }

    /**
     * Runs once the last version arrives and writes that version as is, not + 1. It updates the
     * icon and memo of the shared parent with fund id 7 and creates shared parents 13 and 14 if
     * they are absent. It gives the current user's child accounts that lack both gradient colors a
     * color pair. It then moves one named child of parent 7 under parent 13. SQL errors are
     * logged.
     */
    public static void upgradeV12FundAccountData(final Context context) {
        APIServiceManager.getInstance().getSyncRecordService().getLastVersion(JZApp.getAppContext(), null).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long version) throws Exception {
                try {
                    Dao<FundAccount, String> fundAccountDao = DBHelper.getInstance(context).getFundAccountDao();
                    Date date = new Date();
                    // and() with no argument joins the two neighbouring clauses, so the match is
                    // cfundid = '7' and cparent is null.
                    FundAccount fundAccount = fundAccountDao.queryBuilder().where().eq("cfundid", "7").and().isNull("cparent").queryForFirst();
                    if (fundAccount != null) {
                        //网络充值icon更换以及备注更改
                        fundAccount.setIcon("ft_wangluochongzhi");
                        fundAccount.setColorIcon("color_ft_wangluochongzhi");
                        fundAccount.setAccountMemo("9188彩票、摩拜");
                        fundAccount.setUpdateTime(date);
                        fundAccount.setVersion(version);
                        fundAccountDao.update(fundAccount);
                    }
//                新增支付宝微信钱包父账户
                    FundAccount fundAccount1 = new FundAccount(
                            "13", "支付宝", null, "ft_zhifubao", "color_ft_zhifubao", null, null, "#2793cb");
                    // createIfNotExists leaves an existing parent 13 or 14 untouched, so reruns
                    // add nothing.
                    fundAccountDao.createIfNotExists(fundAccount1);
                    FundAccount fundAccount2 = new FundAccount(
                            "14", "微信钱包", null, "ft_weixin", "color_ft_weixin", null, null, "#2793cb");
                    fundAccountDao.createIfNotExists(fundAccount2);
//                修改渐变色颜色
                    String currentUserId = JZApp.getCurrentUser().getUserId();
                    List<FundAccount> fundAccounts = fundAccountDao.queryBuilder().where().isNotNull("cparent")
                            .ne("operatortype", 2).eq("cuserid", currentUserId).isNull("cstartcolor").isNull("cendcolor").and(5).query();
                    String[][] startEndColors = {
                            {"#fc6eac", "#fb92bd"}, {"#f96566", "#ff8989"}, {"#7c91f8", "#9fb0fc"}, {"#7fb4f1", "#8ddcf0"},
                            {"#39d4da", "#7fe8e0"}, {"#55d696", "#9be2a1"}, {"#f9b656", "#f7cf70"}, {"#fc8258", "#feb473"}};
                    // Colors are assigned by position in the query result and cycle through the
                    // eight pairs: index 0 takes the first pair, index 8 takes the first again and
                    // index 9 the second.
                    if (fundAccounts != null && fundAccounts.size() > 0) {
                        for (int i = 0; i < fundAccounts.size(); i++) {
                            FundAccount fund = fundAccounts.get(i);
                            fund.setStartColor(startEndColors[i % 8][0]);
                            fund.setEndColor(startEndColors[i % 8][1]);
                            fund.setUpdateTime(date);
                            fund.setVersion(version);
                            fundAccountDao.update(fund);
                        }
                    }

//                吧支付宝账户合并到支付宝父账户下
                    FundAccount fundAccountAlipay = fundAccountDao.queryBuilder().where()
                            .eq("cuserid", currentUserId).eq("cparent", "7").eq("cacctname", "支付宝").ne("operatortype", 2).and(4).queryForFirst();
                    // Only the current user's non-removed child of parent 7 with that exact
                    // account name is moved. queryForFirst returns one row, so any further match
                    // is left where it is.
                    if (fundAccountAlipay != null) {
                        FundAccount account = fundAccountDao.queryBuilder().where()
                                .eq("cfundid", "13").and().isNull("cparent").queryForFirst();
                        // The new parent is set and the row is saved.
                        fundAccountAlipay.setParent(account);
                        fundAccountAlipay.setUpdateTime(date);
                        fundAccountAlipay.setVersion(version);
                        fundAccountDao.update(fundAccountAlipay);
                    }
                } catch (
                        SQLException e) {
                    new LogUtil().e("upgradeV12FundAccountData failed->" + e);
                }
            }
        });

    }

    /**
     * Creates the shared parent fund account 15 if it is missing. No version is read and no user
     * row changes.
     */
    public static void upgradeV13FundAccountData(final Context context) {
        // 补建“其他资产”父账户
        try {
            DBHelper instance = DBHelper.getInstance(context);
            Dao<FundAccount, String> fundAccountDao = instance.getFundAccountDao();
            FundAccount fundAccount1 = new FundAccount(
                    "15", "其他资产", null, "ft_qita", "color_ft_qita", null, null, "#57A9EE");
            fundAccountDao.createIfNotExists(fundAccount1);
        } catch (SQLException e) {
            new LogUtil().e("createParentFundAccount failed->" + e);
        }
    }

    /**
     * Once the last version is known, it creates shared parent 16 if it is missing. It then gives
     * every parent fund account with a null itype a type and a display order, and gives credit
     * extras with a null itype type 0. The parent accounts are updated without changing their
     * version or update time. The credit extras get last version + 1, operation type 1 and a fresh
     * time.
     */
    public static void upgradeV15FundAccountData(final Context context) {
        APIServiceManager.getInstance().getSyncRecordService().getLastVersion(JZApp.getAppContext(), null).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long version) throws Exception {
                try {
                    DBHelper instance = DBHelper.getInstance(context);
                    Dao<FundAccount, String> fundAccountDao = instance.getFundAccountDao();
                    FundAccount fundAccount1 = new FundAccount(
                            "16", "蚂蚁花呗", null, "ft_mayihuabei", "color_ft_mayihuabei", null, null, "#69B3F0", "1", "14");
                    fundAccountDao.createIfNotExists(fundAccount1);
                    // Only parent accounts (null cparent) whose itype is still null are touched,
                    // so a rerun skips rows typed by an earlier run.
                    List<FundAccount> fundAccountList = fundAccountDao.queryBuilder().where().isNull("cparent").and().isNull("itype").query();
                    if (fundAccountList != null && fundAccountList.size() > 0) {
                        for (FundAccount fundAccount : fundAccountList) {
                            String itemFundId = fundAccount.getFundId();
                            // Type '1' goes to fund ids 3, 11 and 16, and '0' to every other
                            // parent, including ids that the switch below does not list.
                            if (itemFundId.equals("3") || itemFundId.equals("11") || itemFundId.equals("16")) {
                                fundAccount.setType("1");
                            } else {
                                fundAccount.setType("0");
                            }
                            // Display order by fund id; for example, 1 → 1, 13 → 3, 14 → 4, 3 → 13
                            // and 11 → 15. An id with no case keeps whatever order it already had.
                            switch (itemFundId) {
                                case "1":
                                    fundAccount.setOrder(1);
                                    break;
                                case "2":
                                    fundAccount.setOrder(2);
                                    break;
                                case "3":
                                    fundAccount.setOrder(13);
                                    break;
                                case "4":
                                    fundAccount.setOrder(5);
                                    break;
                                case "5":
                                    fundAccount.setOrder(6);
                                    break;
                                case "6":
                                    fundAccount.setOrder(7);
                                    break;
                                case "7":
                                    fundAccount.setOrder(8);
                                    break;
                                case "8":
                                    fundAccount.setOrder(9);
                                    break;
                                case "10":
                                    fundAccount.setOrder(11);
                                    break;
                                case "11":
                                    fundAccount.setOrder(15);
                                    break;
                                case "12":
                                    fundAccount.setOrder(10);
                                    break;
                                case "13":
                                    fundAccount.setOrder(3);
                                    break;
                                case "14":
                                    fundAccount.setOrder(4);
                                    break;
                                case "15":
                                    fundAccount.setOrder(12);
                                    break;
                                case "16":
                                    fundAccount.setOrder(14);
                                    break;
                            }
                            fundAccountDao.update(fundAccount);
                        }
                    }
                    Dao<CreditExtra, Long> creditDao = instance.getCreditDao();
                    List<CreditExtra> creditExtraList = creditDao.queryBuilder().where().isNull("itype").query();
                    if (creditExtraList != null && creditExtraList.size() > 0) {
                        long version1 = version + 1;
                        Date date = new Date();
                        for (CreditExtra creditExtra : creditExtraList) {
                            creditExtra.setType(0);
                            creditExtra.setOperationType(1);
                            creditExtra.setUpdateTime(date);
                            creditExtra.setVersion(version1);
                            creditDao.update(creditExtra);
                        }
                    }
                } catch (SQLException e) {
                    new LogUtil().e("upgradeV15FundAccountData failed->", e);
                }
            }
        });
    }

    /**
     * Derives iparenttype for named books that are still at 0, then maps four fixed book names to
     * parent types 1 to 4. The derived value is the part of cbooksid after the user id and one
     * separator character, used when the book id starts with the user id and is longer. For
     * example, cuserid 'u1' and cbooksid 'u1-3' give substr(…, 4, 1) = '3', while a book id equal
     * to the user id gives '0'. In the first statement a null or empty userId means all users;
     * otherwise spaces are stripped from the bound id.
     */
    public static int updateBooksParentTypeV8(DBHelper helper, String userId) throws SQLException {
        String sql;
        if (TextUtils.isEmpty(userId))
            sql = "update bk_books_type set iparenttype = case when length(cbooksid) != length(cuserid) and cbooksid like cuserid || '%' then substr(cbooksid, length(cuserid) + 2, length(cbooksid) - length(cuserid) - 1) else '0' end where cbooksname is not null and cbooksname != '' and iparenttype = 0";
        else
            sql = "update bk_books_type set iparenttype = case when length(cbooksid) != length(cuserid) and cbooksid like cuserid || '%' then substr(cbooksid, length(cuserid) + 2, length(cbooksid) - length(cuserid) - 1) else '0' end where cbooksname is not null and cbooksname != '' and iparenttype = 0 and cuserid = ?";
        Dao<BooksType, String> booksTypeDao = helper.getBooksTypeDao();
        int sum = 0;
        sum += TextUtils.isEmpty(userId) ? booksTypeDao.executeRaw(sql) : booksTypeDao.executeRaw(sql, userId.replace(" ", ""));
        // The name matches apply only to rows still at 0, so a parent type derived above is never
        // replaced by a name. __EXTRA is replaced either by the user filter or by nothing.
        if (userId != null) {
            String where = " and cuserid = ?";
            sql = "update bk_books_type set iparenttype = ? where cbooksname = ? and iparenttype = 0 __EXTRA ".replace("__EXTRA", where);
            sum += booksTypeDao.executeRaw(sql, "1", "生意账本", userId);
            sum += booksTypeDao.executeRaw(sql, "2", "结婚账本", userId);
            sum += booksTypeDao.executeRaw(sql, "3", "装修账本", userId);
            sum += booksTypeDao.executeRaw(sql, "4", "旅行账本", userId);
        } else {
            String where = "";
            sql = "update bk_books_type set iparenttype = ? where cbooksname = ? and iparenttype = 0 __EXTRA ".replace("__EXTRA", where);
            sum += booksTypeDao.executeRaw(sql, "1", "生意账本");
            sum += booksTypeDao.executeRaw(sql, "2", "结婚账本");
            sum += booksTypeDao.executeRaw(sql, "3", "装修账本");
            sum += booksTypeDao.executeRaw(sql, "4", "旅行账本");
        }

        return sum;
    }

    /**
     * 升级V8的用户账单数据，使用 insert or replace 语句批量写入。
     * 提示：bk_bill_type表需要提前更新完毕
     *
     * @param helper      数据操作类
     * @param uId         如果只需要更新某个用户则传入，否则更新所有
     * @param maxOrderMap 账本Id对应的账单项Id，仅在传入uId时写入
     * @return 总更新行数
     */
    public static int upgradeV8UserBill(DBHelper helper, String uId, SimpleArrayMap<String, List<String>> maxOrderMap) throws SQLException {
        // All stages share one write time (time1, local format) and one version (time2, the
        // current time in milliseconds as text). First, rows of the root book are moved to book id
        // = user id with id 'cbillid/cuserid'. Next, default rows are inserted for each book with
        // a non-zero parent type. For all users only, rows are added for bills used in derived
        // books' charges. The user's short-id rows are copied into books that do not start with
        // the owner's id. For all users only, rows are added for long bill ids in such books.
        // Finally maxOrderMap is written when a user is given.
        int sum = 0;
//        更新bk_user_bill表数据
        Date curDate = new Date();
        long curMsTime = curDate.getTime();
        String sql;
        String time1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(curDate);
        String time2 = String.valueOf(curDate.getTime());
        Dao<UserBill, String> userBillDao = helper.getUserBillDao();
        int updateCount;
        if (uId != null) {
            String where = " and cuserid = ?";
            // Rows that already have cbooksid == cuserid are included, so reruns also rewrite
            // their id into the 'cbillid/cuserid' form; for example, bill '1001' of user 'u1'
            // becomes id '1001/u1'.
            sql = "update bk_user_bill set cbooksid = cuserid, cwritedate=?, iversion=?, operatortype=1, id= cbillid || '/' || cuserid where (cbooksid == cuserid or cbooksid is null or cbooksid = '') USER_EXTRA ".replace("USER_EXTRA", where);
            updateCount = userBillDao.executeRaw(sql, time1, time2, uId);
        } else {
            String where = "";
            sql = "update bk_user_bill set cbooksid = cuserid, cwritedate=?, iversion=?, operatortype=1, id= cbillid || '/' || cuserid where (cbooksid == cuserid or cbooksid is null or cbooksid = '') USER_EXTRA ".replace("USER_EXTRA", where);
            updateCount = userBillDao.executeRaw(sql, time1, time2);
        }
        sum += updateCount;
//        查询出所有的需要生成用户账单的账单项
        QueryBuilder<BillType, String> billTypeQueryBuilder = helper.getBillTypeDao().queryBuilder();
        // The where reads as (cparent is null or cparent = '') and icustom = '0' and istate != 2,
        // which selects the non-custom, non-removed top-level bill types.
        billTypeQueryBuilder.where().isNull("cparent").or().eq("cparent", "").eq("icustom", "0").ne("istate", 2).and(3);
        List<BillType> billTypes = billTypeQueryBuilder.query();
//        如果没有用户ID， 代表更新所有用户，直接查询所有的账本
        List<BooksType> booksTypes;

        // With no user, every book with a non-zero parent type is loaded; with a user, only that
        // user's books are loaded.
        if (uId == null)
            booksTypes = helper.getBooksTypeDao().queryBuilder().where().ne("iparenttype", 0).query();
        else
            booksTypes = helper.getBooksTypeDao().queryBuilder().where().ne("iparenttype", 0).eq("cuserid", uId).and(2).query();

//        创建默认的账单项
        StringBuilder SqlPrefixSb = new StringBuilder("insert or replace into bk_user_bill(id, cbillid, cuserid, istate, cwritedate, iversion, operatortype, iorder, cbooksid) ");
        List<String> argList = new ArrayList<>();
        int step = 0;
        // For each book, a bill type matches when one of its comma-separated booksType values
        // equals the book's parent type. An empty booksType counts as '0', which never matches
        // here because books with parent type 0 are not loaded. For example, booksType '1,3'
        // yields a row for every book of parent type 1 or 3.
        for (BooksType book : booksTypes) {
            String parentType = String.valueOf(book.getParentType());
            for (BillType billType : billTypes) {
                String[] booksType;
                if (TextUtils.isEmpty(billType.getBooksType())) {
                    booksType = new String[]{"0"};
                } else {
                    booksType = billType.getBooksType().split(",");
                }
                for (String bType : booksType) {
                    if (parentType.equals(bType)) {
                        if (step != 0)
                            SqlPrefixSb.append(" union all ");
                        // Each matched pair adds one SELECT with seven placeholders, joined by
                        // UNION ALL under the fixed insert header. The id is 'billTypeId/booksId',
                        // so 'insert or replace' overwrites a row that already holds this id when
                        // id is unique.
                        SqlPrefixSb.append(" select ?, ?, ?, '1', ?, ?, '1', ?, ? ");
                        argList.add(billType.getId() + "/" + book.getBooksId());
                        argList.add(billType.getId());
                        argList.add(book.getUserId());
                        argList.add(time1);
                        argList.add(time2);
                        argList.add(String.valueOf(billType.getOrder()));
                        argList.add(book.getBooksId());
                        step++;
//                        超过20条执行一次
                        if (step > 20) {
                            updateCount = userBillDao.executeRaw(SqlPrefixSb.toString(), argList.toArray(new String[argList.size()]));
                            sum += updateCount;
                            argList.clear();
                            SqlPrefixSb.delete(120, SqlPrefixSb.length());
                            step = 0;
                        }
                    }
                }
            }
        }
        // Flushes the last partial batch. With fewer than 21 matches, this is the only execution.
        if (step > 0) {
            updateCount = userBillDao.executeRaw(SqlPrefixSb.toString(), argList.toArray(new String[argList.size()]));
            sum += updateCount;
        }
//        更新所有的流水
        if (uId == null) {
            // Adds bill rows for charges in books derived from the user id, that is, book ids that
            // start with the user id and differ from it. Bill id '1033' is excluded, and the
            // orders are 0.
            sql = "insert or replace into bk_user_bill(id, cbillid, cuserid, istate, cwritedate, iversion, operatortype, iorder, cbooksid) " +
                    "select distinct uc.ibillid || '/' || uc.cbooksid, uc.ibillid, uc.cuserid, '1',  ?, ?, 1, 0, uc.cbooksid from bk_user_charge uc " +
                    "where uc.operatortype != 2 and uc.cuserid != uc.cbooksid and uc.cbooksid like uc.cuserid || '%' and uc.ibillid != '1033' ";
            updateCount = userBillDao.executeRaw(sql, time1, time2);
            sum += updateCount;
        }
//        根据登陆后的用户拿自定义的账单项
        if (uId != null) {
            // Copies every short-id row (under 10 characters) of the user's root book into each
            // named, non-removed book whose id does not start with its owner's id. The copies keep
            // state and order and get id 'cbillid/booksId'.
            sql = "insert or replace into bk_user_bill(id, cbillid, cuserid, istate, cwritedate, iversion, operatortype, iorder, cbooksid) select ub.cbillid || '/' || bt.cbooksid, ub.cbillid, ub.cuserid, ub.istate,  ?, ?, 1, ub.iorder, bt.cbooksid from bk_user_bill ub inner join ( " +
                    "select bk.cuserid, bk.cbooksid from bk_books_type bk " +
                    "       where bk.operatortype != 2 and bk.cbooksname is not null " +
                    "       and bk.cbooksname != '' and bk.cbooksid not like bk.cuserid || '%' " +
                    "    ) bt on ub.cuserid = bt.cuserid where ub.cbooksid = ub.cuserid and length(ub.cbillid) < 10 USER_EXTRA order by cbillid"
                    .replace("USER_EXTRA", " and ub.cuserid = ?");
            updateCount = userBillDao.executeRaw(sql, time1, time2, uId);
        } else {
            sql = "insert or replace into bk_user_bill(id, cbillid, cuserid, istate, cwritedate, iversion, operatortype, iorder, cbooksid) select ub.cbillid || '/' || bt.cbooksid, ub.cbillid, ub.cuserid, ub.istate,  ?, ?, 1, ub.iorder, bt.cbooksid from bk_user_bill ub inner join ( " +
                    "select bk.cuserid, bk.cbooksid from bk_books_type bk " +
                    "       where bk.operatortype != 2 and bk.cbooksname is not null " +
                    "       and bk.cbooksname != '' and bk.cbooksid not like bk.cuserid || '%' " +
                    "    ) bt on ub.cuserid = bt.cuserid where ub.cbooksid = ub.cuserid and length(ub.cbillid) < 10 USER_EXTRA order by cbillid"
                    .replace("USER_EXTRA", "");
            updateCount = userBillDao.executeRaw(sql, time1, time2);
        }
        sum += updateCount;
        if (uId == null) {
            // For all users, adds rows for bill ids longer than 10 characters that non-removed
            // charges use in books whose id does not start with the user id. State and order are
            // taken from bk_bill_type.
            sql = "insert or replace into bk_user_bill(id, cbillid, cuserid, istate, cwritedate, iversion, operatortype, iorder, cbooksid) " +
                    "select distinct  uc.ibillid || '/' || uc.cbooksid, uc.ibillid, uc.cuserid, bt.istate, ?, ?, 1, bt.iorder, uc.cbooksid from bk_user_charge uc " +
                    "inner join bk_bill_type bt on uc.ibillid = bt.id " +
                    "where uc.operatortype != 2 and length(ibillid) > 10 and uc.cbooksid not like uc.cuserid || '%' ";
            updateCount = userBillDao.executeRaw(sql, time1, time2);
            sum += updateCount;
        }
//        写入传入的账本账单项
        if (uId != null && maxOrderMap != null && maxOrderMap.size() > 0) {
            List<UserBill> userBillList = new ArrayList<>();
            List<UserBill> tList = new ArrayList<>();
            int size = maxOrderMap.size();
            for (int i = 0; i < size; i++) {
                List<String> items = maxOrderMap.valueAt(i);
                String key = maxOrderMap.keyAt(i);
                boolean isUsing = !key.startsWith(uId);
                for (String item :
                        items) {
                    if (isUsing && item.length() < 10)
                        tList.add(new UserBill(new BillType(item), uId, key, 1, curDate, curMsTime, 1, 0));
                    else
                        userBillList.add(new UserBill(new BillType(item), uId, key, 1, curDate, curMsTime, 1, 0));
                }
            }
            sum += userBillDao.create(userBillList);
            for (UserBill t : tList) {
                sum += userBillDao.createOrUpdate(t).getNumLinesChanged();
            }
        }
        return sum;
    }

    /**
     * Fills bill rows for the user's non-removed books that have no bk_user_bill row at all (the
     * left join finds no match), inside one transaction at the given version. When no such book
     * exists it returns 0 without opening a transaction. Books with a parent type other than '0'
     * get the matching defaults in 21-row batches, as in upgradeV8UserBill. Books with parent type
     * '0' copy the user's short-id root-book rows. Every listed book also gets rows for long bill
     * ids used by its own charges.
     */
    public static int checkUpgradeV8UserBill(final DBHelper dbHelper, final String userId, final long version) throws SQLException {
        final List<String[]> books = dbHelper.getBooksTypeDao().queryRaw("select bt.cbooksid, bt.iparenttype from bk_books_type bt left join bk_user_bill ub on bt.cbooksid = ub.cbooksid where bt.cuserid = ? and ub.id is null and bt.operatortype != 2 ", userId).getResults();
        if (books.size() == 0)
            return 0;
        final String writeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
//        查出所有的账单项
        QueryBuilder<BillType, String> billTypeQueryBuilder = dbHelper.getBillTypeDao().queryBuilder();
        // Same bill type filter as upgradeV8UserBill: top-level, non-custom and not removed.
        billTypeQueryBuilder.where().isNull("cparent").or().eq("cparent", "").eq("icustom", "0").ne("istate", 2).and(3);
        final List<BillType> billTypes = billTypeQueryBuilder.query();
        int insertRows = TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int sum = 0;
                StringBuilder SqlPrefixSb = new StringBuilder("insert or replace into bk_user_bill(id, cbillid, cuserid, istate, cwritedate, iversion, operatortype, iorder, cbooksid) ");
                List<String> argList = new ArrayList<>();
                int step = 0;
                for (String[] book : books) {
                    String booksId = book[0];
                    String bookParentType = book[1];
                    int updateCount;
                    // The parent type comes as text from the raw query, so the string '0' chooses
                    // the copy branch.
                    if (!"0".equals(bookParentType)) {
                        for (BillType billType : billTypes) {
                            String[] booksType;
                            if (TextUtils.isEmpty(billType.getBooksType())) {
                                booksType = new String[]{"0"};
                            } else {
                                booksType = billType.getBooksType().split(",");
                            }
                            for (String bType : booksType) {
                                if (bookParentType.equals(bType)) {
                                    if (step != 0)
                                        SqlPrefixSb.append(" union all ");
                                    SqlPrefixSb.append(" select ?, ?, ?, '1', ?, ?, '1', ?, ? ");
                                    argList.add(billType.getId() + "/" + booksId);
                                    argList.add(billType.getId());
                                    argList.add(userId);
                                    argList.add(writeDate);
                                    argList.add(String.valueOf(version));
                                    argList.add(String.valueOf(billType.getOrder()));
                                    argList.add(booksId);
//                        超过20条执行一次
                                    if (++step > 20) {
                                        updateCount = dbHelper.getUserBillDao().executeRaw(SqlPrefixSb.toString(), argList.toArray(new String[argList.size()]));
                                        sum += updateCount;
                                        argList.clear();
                                        SqlPrefixSb.delete(120, SqlPrefixSb.length());
                                        step = 0;
                                    }
                                }
                            }
                        }
                    } else {
//                        子账本和父账本共用，直接查用户的
                        String sql = "insert or replace into bk_user_bill(id, cbillid, cuserid, istate, cwritedate, iversion, operatortype, iorder, cbooksid) select ub.cbillid || '/' || ?, ub.cbillid, ub.cuserid, ub.istate,  ?, ?, ub.operatortype, ub.iorder, ? from bk_user_bill ub " +
                                "where ub.cbooksid = ub.cuserid and ub.cuserid = ? and length(ub.cbillid) < 10 order by cbillid;";
                        // The copies keep each source row's operatortype instead of setting it to
                        // 1, unlike the other inserts here.
                        updateCount = dbHelper.getUserBillDao().executeRaw(sql, booksId, writeDate, String.valueOf(version), booksId, userId);
                        sum += updateCount;
                    }
//                    更新流水
                    String sql = "insert or replace into bk_user_bill(id, cbillid, cuserid, istate, cwritedate, iversion, operatortype, iorder, cbooksid) " +
                            "select distinct  uc.ibillid || '/' || uc.cbooksid, uc.ibillid, uc.cuserid, bt.istate, ?, ?, 1, bt.iorder, uc.cbooksid from bk_user_charge uc " +
                            "inner join bk_bill_type bt on uc.ibillid = bt.id " +
                            "where uc.operatortype != 2 and length(ibillid) > 10 and uc.cbooksid = ? ";
                    updateCount = dbHelper.getUserBillDao().executeRaw(sql, writeDate, String.valueOf(version), booksId);
                    sum += updateCount;
                }
                if (step > 0) {
                    int updateCount = dbHelper.getUserBillDao().executeRaw(SqlPrefixSb.toString(), argList.toArray(new String[argList.size()]));
                    sum += updateCount;
                }
                return sum;
            }
        });
        return insertRows;
    }

    /**
     * @param helper 数据库操作类
     */
    public static void updateV8LoanOwedCharge(DBHelper helper, long version) {
        //        因为债务流水的时间未填写，需要关联债务填入，同时债务的迁移在bill表中产生就更是需要加上了
        try {
            // Looks at charges with bill id 3 or 4 that carry a non-empty loanid and whose loan
            // still exists. Every such charge becomes a typed charge: type 2, typeId set to the
            // former loanid, loanid cleared and the new version. Its date is copied from the loan
            // only in the cases below. A charge whose loan row is missing is left unchanged.
            Dao<UserCharge, String> userChargeDao = helper.getUserChargeDao();
            Dao<LoanOwed, String> loanOwedDao = helper.getLoanOwedDao();
            QueryBuilder<UserCharge, String> builder = userChargeDao.queryBuilder();
            // in() is followed by two more clauses, and and(3) joins all three: bill id 3 or 4,
            // loanid not null and loanid not empty.
            builder.where().in("ibillid", "3", "4").isNotNull("loanid").ne("loanid", "").and(3);
            for (UserCharge charge : builder.query()) {
                LoanOwed loanOwed = loanOwedDao.queryForId(charge.getLoanId());
                if (loanOwed == null) {
                    continue;
                }
                // If the loan has not ended, the date is always copied. If it has ended, only the
                // charge on the matching side is re-dated: for loan type 0, bill 3 on the loan's
                // own fund or bill 4 on its target fund; for any other type the two funds swap.
                // For example, with type 1 and an ended loan, bill 3 on the target fund is
                // re-dated, while bill 3 on its own fund keeps its date.
                if (loanOwed.getType() == 0) {
                    if (loanOwed.getIsEnd() == 0) {
                        charge.setDate(loanOwed.getLoanOwedDate());
                    } else {
                        String billId = charge.getBillId();
                        String fundId = charge.getFundAccount().getFundId();
                        if ((billId.equals("3") && fundId.equals(loanOwed.getThisFund().getFundId())) || (billId.equals("4") && fundId.equals(loanOwed.getTargetFund().getFundId())))
                            charge.setDate(loanOwed.getLoanOwedDate());
                    }
                } else {
                    if (loanOwed.getIsEnd() == 0) {
                        charge.setDate(loanOwed.getLoanOwedDate());
                    } else {
                        String billId = charge.getBillId();
                        String fundId = charge.getFundAccount().getFundId();
                        if ((billId.equals("3") && fundId.equals(loanOwed.getTargetFund().getFundId())) || (billId.equals("4") && fundId.equals(loanOwed.getThisFund().getFundId())))
                            charge.setDate(loanOwed.getLoanOwedDate());
                    }
                }
                charge.setType(2);
                charge.setTypeId(charge.getLoanId());
                charge.setLoanId(null);
                charge.setVersion(version);
                userChargeDao.update(charge);
            }
        } catch (SQLException e) {
            if (BuildInfo.LogEnable)
                Log.e("---", "updateV8LoanOwedCharge failed!", e);
        }
    }

    /**
     * @param helper 数据库操作类
     */
    public static void updateV8LoanOwedAccountColor(DBHelper helper, String uId, long version) {
        // Selects child accounts of parent 10 or parent 11 whose color differs from that parent's
        // fixed value, optionally for one user only. Each one gets the fixed color, the version,
        // operation type 1 and the write time. The clauses combine as ((cparent='10' and ccolor≠A)
        // or (cparent='11' and ccolor≠B)), followed by "and cuserid = uId" when uId is given.
        try {
            Dao<FundAccount, String> fundAccountDao = helper.getFundAccountDao();
            QueryBuilder<FundAccount, String> builder = fundAccountDao.queryBuilder();
            Where<FundAccount, String> where = builder.where();
            where.eq("cparent", "10").ne("ccolor", "#a883d8").and(2).eq("cparent", "11").ne("ccolor", "#ef6161").and(2).or(2);
            if (!TextUtils.isEmpty(uId)) {
                where.eq("cuserid", uId).and(2);
            }
            List<FundAccount> fundAccounts = builder.query();
            Date writeDate = new Date();
            for (FundAccount fundAccount : fundAccounts) {
                // The two checks run independently; an account matches at most one of them because
                // it has a single parent.
                if (fundAccount.getParent().getFundId().equals("10")) {
                    fundAccount.setColor("#a883d8");
                }
                if (fundAccount.getParent().getFundId().equals("11")) {
                    fundAccount.setColor("#ef6161");
                }
                fundAccount.setVersion(version);
                fundAccount.setOperationType(1);
                fundAccount.setUpdateTime(writeDate);
                fundAccountDao.update(fundAccount);
            }
        } catch (SQLException e) {
            if (BuildInfo.LogEnable)
                Log.e("---", "updateV8LoanOwedAccountColor failed!", e);
        }
    }

    public static void updateV8LoanOwedChargeItem(DBHelper helper, String uId, long version) {
        // Both statements come from string resources. The per-user one binds the version and then
        // the user id twice; the other binds only the version. Failures here are logged whether or
        // not logging is enabled.
        try {
            Dao<UserCharge, String> userChargeDao = helper.getUserChargeDao();
            if (!TextUtils.isEmpty(uId)) {
                userChargeDao.updateRaw(JZApp.getAppContext().getString(R.string.updateV8LoanOwedChargeItemWithUser), String.valueOf(version), uId, uId);
            } else {
                userChargeDao.updateRaw(JZApp.getAppContext().getString(R.string.updateV8LoanOwedChargeItem), String.valueOf(version));
            }
        } catch (SQLException e) {
            Log.e("---", "updateV8LoanOwedChargeItem failed!", e);
        }
    }

    /**
     * Tags charges that have an auto-config id or a loan id: type 1 with the config id, or type 2
     * with the loan id. When both are set, the loan wins because it is written second. Each
     * selected charge gets the last version as is (not + 1) and operation type 1, even when both
     * ids are empty strings and its type stays the same.
     */
    private static void updateV9AutoConfigOrLoanCharge(final DBHelper dbHelper) {
        APIServiceManager.getInstance().getSyncRecordService().getLastVersion(JZApp.getAppContext(), null).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long version1) {
                try {
                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                    List<UserCharge> userChargeList = userChargeDao.queryBuilder().where().isNotNull("iconfigid").or().isNotNull("loanid").query();
                    if (userChargeList != null) {
                        for (UserCharge charge : userChargeList) {
                            if (!TextUtils.isEmpty(charge.getAutoConfigId())) {
                                charge.setType(1);
                                charge.setTypeId(charge.getAutoConfigId());
                            }
                            if (!TextUtils.isEmpty(charge.getLoanId())) {
                                charge.setType(2);
                                charge.setTypeId(charge.getLoanId());
                            }
                            charge.setVersion(version1);
                            charge.setOperationType(1);
                            userChargeDao.update(charge);
                        }
                    }
                } catch (SQLException throwable) {
                    throwable.printStackTrace();
                }
            }
        });

    }

    /**
     * 与user表中不参与同步的字段进行拆分，写入extra
     *
     * @param user  数据库中的具体user
     * @param extra 待填充的extra
     */
    private static void moveUserUnSyncField(final User user, final UserExtra extra) {
        // Copies the old book type into the extra and then reconciles login data kept in shared
        // preferences. The value stored under the user's id is read only when the saved 'userId'
        // preference equals this user. If that value is an email, it becomes the last email and
        // cfpwd stays the fund password. Otherwise, when the ids match, that value, possibly null,
        // is used as the fund password instead. Afterwards the preference under that id is
        // emptied, so a second run finds nothing to move.
        extra.setCurBooksType(user.getOldBooksType());
        //        由于之前SP中存有单用户的登录信息，所以数据库的转移都要进行SP转移
        String userId = PreferenceUtil.getSpData(JZApp.getAppContext(), "userId");
        Context appContext = JZApp.getAppContext();
        String userIdFingerData = TextUtils.equals(userId, user.getUserId()) ? PreferenceUtil.getSpData(appContext, userId) : null;
        boolean spEmail = userIdFingerData != null && Patterns.EMAIL_ADDRESS.matcher(userIdFingerData).matches();
        // True only when the stored login belongs to this user.
        boolean spPhone = !TextUtils.isEmpty(userId) && userId.equals(user.getUserId());
        String fundPwd;
        if (spEmail) {
            extra.setLastEmail(userIdFingerData);
            fundPwd = user.getFundPwd();
        } else if (spPhone) {
            fundPwd = userIdFingerData;
        } else {
            fundPwd = user.getFundPwd();
        }
//        有资金密码时清除手势密码并关闭指纹密码
        if (fundPwd != null && fundPwd.length() > 1) {
            extra.setGesturePwd(null);
            extra.setHasFingerPwd(JZApp.getAppContext(), false);
        }
        if (!TextUtils.isEmpty(userIdFingerData)) {
            PreferenceUtil.setSpData(appContext, userId, "");
        }
    }

    /**
     * 更新老用户的BudgetBillType
     *
     * @param helper 数据库操作类
     * @return 更新行数
     */
    private static int updateOldBudgetBillType(DBHelper helper) {
        // Sets cbilltype to 'all' on every budget row, with no filter and no version change.
        // Returns the updated count, or 0 after logging a failure.
        int sum = 0;
        try {
            UpdateBuilder<Budget, String> updateBuilder = helper.getBudgetDao().updateBuilder();
            updateBuilder.updateColumnValue("cbilltype", "all");
            sum = updateBuilder.update();
        } catch (SQLException e) {
            sum = 0;
            new LogUtil().e("updateOldBudgetBillType failed!", e);
        }
        return sum;
    }


    /**
     * 删除已删除账本下未删除的周期记账配置
     *
     * @param context
     */
    public static void fixOldBkAaDelete(Context context, long version) {
        // Marks with operatortype 2 and the given version each active period config (istate 1) not
        // yet removed that belongs to a removed book. The count is logged only when something
        // changed.
        int sum = 0;
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            String sql = "update bk_charge_period_config set operatortype = 2, iversion = ? where iconfigid in (select cp.iconfigid from bk_charge_period_config cp, bk_books_type bt where cp.cbooksid = bt.cbooksid and bt.operatortype = 2 and cp.operatortype != 2 and cp.istate = 1)";
            sum = dbHelper.getAutoConfigDao().updateRaw(sql, String.valueOf(version));
            if (sum > 0) {
                new LogUtil().e("修复%d条删除账本未删除相应的周期记账的周期记账配置", sum);
            }
        } catch (SQLException e) {
            new LogUtil().e("fixOldBkAaDelete failed!", e);
        }
    }

    /*
     * 删除已删除借贷对应的流水
     */
    public static void fixLownChargeDelete(Context context, long version) {
        // Marks as removed, at the given version, every non-removed charge with ichargetype 2
        // whose cid appears as the loanid of a removed loan.
        int sum = 0;
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            String sql = "update bk_user_charge set operatortype = 2, iversion = ? where ichargetype = 2 and operatortype != 2 and cid in (" +
                    "    select loanid from bk_loan where operatortype = 2)";
            sum = dbHelper.getUserChargeDao().updateRaw(sql, String.valueOf(version));
            if (sum > 0) {
                new LogUtil().e("修复%d条删除借贷未删除对应的流水的流水条数", sum);
            }
        } catch (SQLException e) {
            new LogUtil().e("fixLownChargeDelete failed!", e);
        }
    }

    /**
     * Runs mergeOldUserBillToNew for every bk_user row, removed users included, without backend
     * items. Users who already have bill types add 0. An exception for one user stops the loop and
     * propagates to the caller.
     */
    static int upgradeV16UserBill(Context context) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        List<String[]> userIds = dbHelper.getUserDao().queryRaw("select cuserid from bk_user").getResults();
        int sum = 0;
        for (String[] idItem : userIds) {
            sum += mergeOldUserBillToNew(context, idItem[0], null);
        }
        return sum;
    }

    /**
     * Swaps the shared parents WXAccount (fund 14) and ZFBAccount (fund 13) so that they trade
     * ids. Their children are then moved to follow, in one transaction. Children are matched by
     * old parent id plus the same cicoin value used to find their parent. They get the new parent,
     * last version + 1 and the write time.
     */
    public static void updateV17FundAccount(final Context context) {
        APIServiceManager.getInstance().getSyncRecordService().getLastVersion(context, null).subscribe(new Consumer<Long>() {
            @Override
            public void accept(final Long lastVersion) {
                try {
                    final DBHelper dbHelper = DBHelper.getInstance(context);
                    TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            final long version = lastVersion + 1;
                            final Date writeDate = new Date();
                            Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
                            // Each lookup needs the fund id and the icon together. After a swap
                            // neither lookup matches, so a second run leaves the ids alone.
                            FundAccount WXAccount = fundAccountDao.queryBuilder().where().eq("cfundid", "14").eq("cicoin", "ft_weixin").and(2).queryForFirst();
                            FundAccount ZFBAccount = fundAccountDao.queryBuilder().where().eq("cfundid", "13").eq("cicoin", "ft_zhifubao").and(2).queryForFirst();
                            if (ZFBAccount != null && WXAccount != null) {
                                // The swap goes through the temporary id '-14' because renaming
                                // straight to an id that is still in use would collide: 14 → -14,
                                // then 13 → 14, then -14 → 13.
                                fundAccountDao.updateId(WXAccount, "-14");
                                fundAccountDao.updateId(ZFBAccount, "14");
                                fundAccountDao.updateId(WXAccount, "13");
                            }
//                        子账户父id修改
                            UpdateBuilder<FundAccount, String> subWXAccount = fundAccountDao.updateBuilder();
                            subWXAccount.updateColumnValue("cparent", "13").updateColumnValue("iversion", version)
                                    .updateColumnValue("cwritedate", writeDate).where().eq("cparent", "14").eq("cicoin", "ft_weixin")
                                    .ne("operatortype", 2).and(3);
                            subWXAccount.update();
                            UpdateBuilder<FundAccount, String> subZFBAccount = fundAccountDao.updateBuilder();
                            subZFBAccount.updateColumnValue("cparent", "14").updateColumnValue("iversion", version)
                                    .updateColumnValue("cwritedate", writeDate).where().eq("cparent", "13").eq("cicoin", "ft_zhifubao")
                                    .ne("operatortype", 2).and(3);
                            subZFBAccount.update();
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    new LogUtil().e("updateV17FundAccount failed!", e);
                }
            }
        });
    }

    /**
     * 将用户原有的userbill数据转换为新的账单类型数据
     *
     * @param context 上下文
     * @param userId  待修复用户uid
     * @param items   后台返回的特殊账单项数据
     * @return bk_user_bill_type表写入行数
     */
    public static int mergeOldUserBillToNew(Context context, String userId, List<LoginResultObject.BookBillItem2> items) throws SQLException {
        // Builds the user's bk_user_bill_type rows from older data. The sources, in order, are:
        // bill rows joined to the user's charges; bill rows used by active auto-configs; bill rows
        // named in budgets, with each budget's list rewritten; rows that the backend lists in
        // items; and finally the default bill types for each of the user's books, numbered after
        // the highest order seen. Everything goes into one LinkedHashSet and one batch create,
        // whose count is returned.
        DBHelper dbHelper = DBHelper.getInstance(context);
        // isNeedAddBillMsg is true when the user already has at least one bk_user_bill_type row;
        // in that case nothing is written and 0 is returned.
        boolean isNeedAddBillMsg = dbHelper.getUserBillTypeDao().queryBuilder().where().eq("cuserid", userId).countOf() > 0;
        if (isNeedAddBillMsg)
            return 0;
        long version = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(context, userId);
        Date updateTime = new Date();
        Set<UserBillType> list = new LinkedHashSet<>();
        QueryBuilder<UserCharge, String> userChargeQuery = dbHelper.getUserChargeDao().queryBuilder();
        // Reads as cuserid = userId and (ichargeid is not null or length(ibillid) > 10).
        userChargeQuery.where().eq("cuserid", userId).isNotNull("ichargeid").raw("length(bk_user_charge.ibillid) > 10").or(2).and(2);
        QueryBuilder<UserBill, String> userBillQuery = dbHelper.getUserBillDao().queryBuilder();
        List<Pair<String, String>> filters = new ArrayList<>(3);
        filters.add(new Pair<>("cuserid", "cuserid"));
        filters.add(new Pair<>("cbooksid", "cbooksid"));
        filters.add(new Pair<>("cbillid", "ibillid"));
        // The join matches bill rows on user, book and bill id against the filtered charges.
        // distinct keeps a bill row from appearing once per matching charge.
        userBillQuery.distinct().join(filters, userChargeQuery, QueryBuilder.JoinType.LEFT, QueryBuilder.JoinWhereOperation.AND);
        List<UserBill> userBillList = userBillQuery.query();
        int maxOrder = 0;
        for (UserBill userBill : userBillList) {
            UserBillType userBillType = UserBillType.fromOldUserBill(userBill);
            if (userBill.getOrder() > maxOrder)
                maxOrder = userBill.getOrder();
            userBillType.setVersion(version + 1);
            // Rows whose old state is 0, or that were already removed, become operation type 2,
            // and all others become 1. For example, state 0 with operation 1 gives 2, and state 1
            // with operation 0 gives 1.
            userBillType.setOperationType(userBill.getState() == 0 || userBill.getOperationType() == 2 ? 2 : 1);
            userBillType.setUpdateTime(updateTime);
            list.add(userBillType);
        }
        QueryBuilder<AutoConfig, String> autoConfigQuery = dbHelper.getAutoConfigDao().queryBuilder();
        autoConfigQuery.where().eq("cuserid", userId).ne("operatortype", 2).and(2);
        QueryBuilder<UserBill, String> autoBillQuery = dbHelper.getUserBillDao().queryBuilder();
        List<Pair<String, String>> filters2 = new ArrayList<>(3);
        filters2.add(new Pair<>("cuserid", "cuserid"));
        filters2.add(new Pair<>("cbooksid", "cbooksid"));
        filters2.add(new Pair<>("cbillid", "ibillid"));
        // The INNER join keeps only bill rows that a non-removed auto-config of the user refers
        // to.
        autoBillQuery.distinct().join(filters2, autoConfigQuery, QueryBuilder.JoinType.INNER, QueryBuilder.JoinWhereOperation.AND);
        List<UserBill> autoBillList = autoBillQuery.query();
        for (UserBill userBill : autoBillList) {
            UserBillType userBillType = UserBillType.fromOldUserBill(userBill);
            if (userBill.getOrder() > maxOrder)
                maxOrder = userBill.getOrder();
            userBillType.setVersion(version + 1);
            userBillType.setOperationType(userBill.getState() == 0 || userBill.getOperationType() == 2 ? 2 : 1);
            userBillType.setUpdateTime(updateTime);
            list.add(userBillType);
        }
        // Budgets set to 'all' are left out because they name no single bill ids.
        List<Budget> budgetList = dbHelper.getBudgetDao().queryBuilder().where().ne("cbilltype", "all").ne("operatortype", 2).eq("cuserid", userId).and(3).query();
//        加入预算中使用的用户账单项
        QueryBuilder<UserBill, String> billBookQuery = dbHelper.getUserBillDao().queryBuilder();
        for (Budget curBudget : budgetList) {
            // Each budget's comma list is checked id by id against this user's bill rows in the
            // budget's book, and empty items are skipped. For example, 'a,,b' where only a is
            // found is rewritten as 'a'. The budget is saved with the new version only when its
            // text changed.
            String[] bItems = curBudget.getBillType().split(",");
            String booksId = curBudget.getBooksType().getBooksId();
            StringBuilder subSb = new StringBuilder();
            for (String bItem : bItems) {
                if (!TextUtils.isEmpty(bItem)) {
                    billBookQuery.where().eq("cuserid", userId).eq("cbooksid", booksId).eq("cbillid", bItem).and(3);
                    UserBill curItem = billBookQuery.queryForFirst();
                    if (curItem != null) {
                        if (curItem.getOrder() > maxOrder)
                            maxOrder = curItem.getOrder();
                        if (subSb.length() > 0)
                            subSb.append(",");
                        subSb.append(curItem.getBillType().getId());
                        UserBillType userBillType = UserBillType.fromOldUserBill(curItem);
                        userBillType.setVersion(version + 1);
                        userBillType.setOperationType(curItem.getState() == 0 || curItem.getOperationType() == 2 ? 2 : 1);
                        userBillType.setUpdateTime(updateTime);
                        list.add(userBillType);
                    }
                }

            }
            if (!TextUtils.equals(subSb.toString(), curBudget.getBillType())) {
                curBudget.setBillType(subSb.toString());
                curBudget.setVersion(version + 1);
                curBudget.setOperationType(1);
                curBudget.setUpdateTime(updateTime);
                dbHelper.getBudgetDao().update(curBudget);
            }
        }
//        如果后台需要特殊处理，则以后台为准加入
        if (items != null && items.size() > 0) {
            QueryBuilder<UserBill, String> query = dbHelper.getUserBillDao().queryBuilder();
            for (LoginResultObject.BookBillItem2 item : items) {
                // An item without a book id refers to the user's root book, whose id is the user
                // id. A found row that has no bill type gets one built from the item's id before
                // conversion.
                query.where().eq("cuserid", userId).eq("cbooksid", TextUtils.isEmpty(item.getBookId()) ? userId : item.getBookId()).eq("cbillid", item.getBillTypeId()).and(3);
                UserBill userBill = query.queryForFirst();
                if (userBill != null) {
                    if (userBill.getOrder() > maxOrder)
                        maxOrder = userBill.getOrder();
                    if (userBill.getBillType() == null)
                        userBill.setBillType(new BillType(item.getBillTypeId()));
                    UserBillType userBillType = UserBillType.fromOldUserBill(userBill);
                    userBillType.setVersion(version + 1);
                    userBillType.setOperationType(userBill.getState() == 0 || userBill.getOperationType() == 2 ? 2 : 1);
                    userBillType.setUpdateTime(updateTime);
                    list.add(userBillType);
                }
            }
        }
//        为每一个账本都创建默认的账单流水项
        Map<Integer, List<UserBillType>> allDefaultBillTypes = APIServiceManager.getInstance().getUserBillTypeService().getDefaultBills(context);

        // 为用户所有账本创建账单类型
        String query = context.getString(R.string.userAccountBookIds);
        List<String[]> booksTypes = dbHelper.getBooksTypeDao().queryRaw(query, userId, userId).getResults();
        for (String[] item : booksTypes) {
            String booksId = item[0];
            int parentType = Integer.valueOf(item[1]);
            List<UserBillType> billTypes = allDefaultBillTypes.get(parentType);
            if (billTypes == null) {
                Log.e("---", "mergeOldUserBillToNew parentType not found!" + parentType);
                continue;
            }
            for (UserBillType billType : billTypes) {
                UserBillType bill = UserBillType.copyFrom(billType);
                // Default bill types are numbered after the highest order collected above. For
                // example, if the highest order is 12, the next defaults get 13, 14, 15 and so on
                // across all books in sequence.
                if (++maxOrder > 0)
                    bill.setOrder(maxOrder);
                bill.setBooksId(booksId);
                bill.setUserId(userId);
                bill.setVersion(version + 1);
                bill.setOperationType(1);
                bill.setUpdateTime(updateTime);
                list.add(bill);
            }
        }
        // Whether two entries for the same bill and book collapse in the set depends on
        // UserBillType's equals and hashCode.
        return dbHelper.getUserBillTypeDao().create(list);
    }

    /**
     * Makes sure the current user has the book userId + "_expense" with bill types. If the book
     * row is missing, or no bill type row points at it, a new BooksType at last version + 1 is
     * passed to addOrModifyUserBooksType. Otherwise the chain ends with 0. The subscription has no
     * error callback, and nothing is returned to the caller.
     */
    public static void addExpenseVirtualBook(final Context context1) {
        Context context = context1.getApplicationContext();
        final APIServiceManager service = APIServiceManager.getInstance();
        service.getSyncRecordService().getLastVersion(context, null)
                .flatMap(new Function<Long, SingleSource<?>>() {
                    @Override
                    public SingleSource<?> apply(Long lastVersion) throws Exception {
                        DBHelper dbHelper = DBHelper.getInstance(context);
                        Dao<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao();
                        String uId = JZApp.getCurrentUser().getUserId();
                        String boostId = uId + "_expense";
                        BooksType booksType = booksTypeDao.queryForId(boostId);
//                    检测是否存在默认账本，如果存在则直接跳过。
                        QueryBuilder<UserBillType, Long> queryBuilder = dbHelper.getUserBillTypeDao().queryBuilder();
                        queryBuilder.where().eq("cbooksid", boostId).eq("cuserid", uId).and(2);
                        long count = queryBuilder.countOf();
                        // An existing book that has no bill types is not reused: a fresh object
                        // with the default fields given here is passed on instead.
                        if (booksType == null || count <= 0) {
//                        默认费用账本
                            BooksType t = new BooksType(boostId, "expens", "", 0, uId, new Date(), lastVersion + 1, 0, "", -1);
                            booksType = t;
                        } else {
                            return Single.just(0);
                        }
                        return service.getBooksTypeService().addOrModifyUserBooksType(context, booksType, 0);
                    }
                })
                .subscribe();
    }

    /*
    为缺少clientadddate的还款记录补填为cwritedate
     */
    public static void addCreditRefundClientAddDate(Context context1) {
        // Fills clientadddate on non-removed repayments that lack it. The count comes first, so no
        // version is read and no update runs when nothing needs fixing. In the update, SQLite
        // evaluates every right-hand side against the row as it was before the change. So
        // clientadddate gets the old cwritedate while cwritedate becomes now.
        Context context = context1.getApplicationContext();
        try {
            Dao<CreditRepayment, String> fundAccountDao = DBHelper.getInstance(context).getCreditRepaymentDao();
            long count = fundAccountDao.queryRawValue("select count(1) from bk_credit_repayment cr where clientadddate is null and operatortype != 2");
            if (count == 0)
                return;
            long version = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(context, null);
            String wDate = DateUtil.getDetailTimeFormat().format(new Date());
            String sql = "update bk_credit_repayment set clientadddate = cwritedate , iversion = ?, cwritedate = ?, operatortype = 1 " +
                    " where clientadddate is null and operatortype != 2";
            int updateCount = fundAccountDao.updateRaw(sql, String.valueOf(version + 1), wDate);
            if (updateCount > 0) {
                new LogUtil().d("addCreditRefundClientAddDate success,update count: " + updateCount);
            }
        } catch (Exception e) {
            new LogUtil().e("addCreditRefundClientAddDate failed!", e);
        }
    }

    /*
    修复花呗分期还款的还款月份，与申请日期同年不同月时改为申请日期所在月
     */
    public static void fixCreditRepaymentMonth(Context context) {
        // Checks non-removed instalment repayments (repaymenttype '1' with iinstalmentcount > 0)
        // whose card belongs under parent 16. When the apply date and the repayment month fall in
        // the same year but in different months, the repayment month becomes day 1 of the apply
        // month, keeping the apply date's time of day. For example, applied in month 3 with month
        // 5 stored for the same year gives day 1 of month 3. Rows from different years, or with no
        // apply date, are left alone, and the version is the last one as is.
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            Dao<CreditRepayment, String> creditRepaymentDao = dbHelper.getCreditRepaymentDao();
            QueryBuilder<CreditRepayment, String> builder = creditRepaymentDao.queryBuilder();
            QueryBuilder<FundAccount, String> fundBuilder = dbHelper.getFundAccountDao().queryBuilder();
            Calendar calendar = Calendar.getInstance();
            Date writeDate = calendar.getTime();
            long version = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(context, null);
            builder.where().eq("repaymenttype", "1").ne("operatortype", 2).gt("iinstalmentcount", 0).and(3);
            fundBuilder.where().eq("cparent", "16");
//            fetch all huabei card
            builder.join("ccardid", "cfundid", fundBuilder);
            for (CreditRepayment repayment : builder.query()) {
                Date applyDate = repayment.getApplyDate();
                if (applyDate == null)
                    continue;
                Date repaymentMonth = repayment.getRepaymentMonth();
                if (applyDate.getYear() == repaymentMonth.getYear()) {
                    if (applyDate.getMonth() != repaymentMonth.getMonth()) {
                        calendar.setTime(applyDate);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        Date newMonth = calendar.getTime();
                        repayment.setRepaymentMonth(newMonth);
                        repayment.setWriteDate(writeDate);
                        repayment.setVersion(version);
                        repayment.setOperatorType(1);
                        creditRepaymentDao.update(repayment);
                    }
                }
            }
        } catch (SQLException e) {
            new LogUtil().e("fixCreditRepaymentMonth failed!", e);
        }
    }

    /*
    修复没有applyDate的还款记录，重新填充为流水的date信息
     */
    public static void fixCreditRepaymentApplyDate(Context context) {
        // For every non-removed repayment of any user that has no apply date, takes the date of
        // that user's charge whose cid is the repayment id. It saves that date with the last
        // version as is. Repayments with no such charge stay unchanged. chargeBuilder is reused,
        // and a new where is built for each repayment.
        try {
            Dao<CreditRepayment, String> repaymentDao = DBHelper.getInstance(context).getCreditRepaymentDao();
            QueryBuilder<CreditRepayment, String> builder = repaymentDao.queryBuilder();
            QueryBuilder<UserCharge, String> chargeBuilder = DBHelper.getInstance(context).getUserChargeDao().queryBuilder();
            Calendar calendar = Calendar.getInstance();
            Date writeDate = calendar.getTime();
            long version = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(context, null);
            for (CreditRepayment repayment : builder.where().ne("operatortype", 2).query()) {
                if (repayment.getApplyDate() == null) {
                    UserCharge fUserCharge = chargeBuilder.where().eq("cuserid", repayment.getUserId()).eq("cid", repayment.getRepaymentId()).and(2).queryForFirst();
                    if (fUserCharge != null) {
                        repayment.setApplyDate(fUserCharge.getDate());
                        repayment.setOperatorType(1);
                        repayment.setWriteDate(writeDate);
                        repayment.setVersion(version);
                        repaymentDao.update(repayment);
                    }
                }
            }
        } catch (SQLException e) {
            new LogUtil().e("fixCreditRepaymentMonthAndApplyDate failed!", e);
        }
    }

    /*
    添加消费贷、京东白条父账户，并将蚂蚁花呗挂到消费贷下
     */
    public static void upgradeV25FundAccountData(Context context) {
        // Creates shared parents 24 and 23, with 23 placed under 24, then moves parent 16 under 24
        // unless 16 already has a parent. The move uses last version + 1 and operation type 1.
        // createIfNotExists keeps reruns from adding the parents twice, and the parent check keeps
        // the move from repeating.
        try {
            DBHelper instance = DBHelper.getInstance(context);
            Dao<FundAccount, String> fundAccountDao = instance.getFundAccountDao();
            FundAccount fundAccount1 = new FundAccount(
                    "24", "消费贷", null, "ft_xiaofeidai", "color_ft_xiaofeidai", null, null, "#69B3F0", "1", "19");
            fundAccountDao.createIfNotExists(fundAccount1);
            FundAccount fundAccount2 = new FundAccount(
                    "23", "京东白条", null, "ft_baitiao", "color_ft_baitiao", fundAccount1, null, "#69B3F0", "1", "22");
            fundAccountDao.createIfNotExists(fundAccount2);
            FundAccount fundAccount = fundAccountDao.queryForId("16");
            if (fundAccount.getParent() == null) {
                UpdateBuilder<FundAccount, String> updateBuilder = fundAccountDao.updateBuilder();
                long version = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(context, null);
                updateBuilder.updateColumnValue("cparent", fundAccount1).updateColumnValue("cwritedate", new Date())
                        .updateColumnValue("iversion", version + 1).updateColumnValue("operatortype", 1)
                        .where().idEq("16");
                updateBuilder.update();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
    更新固定收益产品表的sendDate字段，已有的sendDate = startDate
     */
    public static void upgradeV27FixedFINProductData(Context context) {
        // For every non-removed product without csenddate, copies its start date into sendDate.
        // Rows of all users are changed, but the version comes from the current user's last
        // version + 1.
        try {
            DBHelper instance = DBHelper.getInstance(context);
            Dao<FixedFinanceProduct, String> fixedFinanceProductDao = instance.getFixedFinanceProductDao();
            List<FixedFinanceProduct> queryList = fixedFinanceProductDao.queryBuilder().where().isNull("csenddate").ne("operatortype", 2).and(2).query();
            Date date = new Date();
            String currentUserId = JZApp.getCurrentUserId();
            long oldVersion = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(context, currentUserId);
            for (FixedFinanceProduct fixedFinanceProduct : queryList) {
                fixedFinanceProduct.setSendDate(fixedFinanceProduct.getStartDate());
                fixedFinanceProduct.setOperatorType(1);
                fixedFinanceProduct.setUpdateTime(date);
                fixedFinanceProduct.setVersion(oldVersion + 1);

                fixedFinanceProductDao.update(fixedFinanceProduct);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
    为没有默认成员的账本设置默认成员
     */
    public static void upgradeV28FixedBooksTypeMembers(Context context1) {
        // For the current user's non-removed books that have no defaultmemberids and a parent type
        // other than -1, sets the default member to userId + "-0", the id that addDefaultMember
        // gives the first member. All matching rows get last version + 1, operation type 1 and the
        // same write time in one update statement.
        try {
            Context context = context1.getApplicationContext();
            DBHelper dbHelper = DBHelper.getInstance(context);
            String userId = JZApp.getCurrentUserId();
            long version = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(context, userId);
            UpdateBuilder<BooksType, String> updateBuilder = dbHelper.getBooksTypeDao().updateBuilder();
            Date updateDate = new Date();
            updateBuilder.updateColumnValue("operatortype", 1).updateColumnValue("iversion", version + 1)
                    .updateColumnValue("cwritedate", updateDate).updateColumnValue("defaultmemberids", userId + "-0")
                    .where().eq("cuserid", userId).ne("iparenttype", -1).isNull("defaultmemberids")
                    .ne("operatortype", 2).and(4);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
        按分期数补填还款记录的还款类型
         */
    public static void upgradeV28updateCreditRepaymentType(Context context1) {
        // Infers the repayment type for the current user's non-removed repayments that have none:
        // an instalment count of 0 gives '0', and a count above 0 gives '1'. A negative count is
        // skipped, and its type stays null.
        try {
            Context context = context1.getApplicationContext();
            DBHelper dbHelper = DBHelper.getInstance(context);
            String userId = JZApp.getCurrentUserId();
            long version = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(context, userId);
            Dao<CreditRepayment, String> repaymentDao = dbHelper.getCreditRepaymentDao();
            Date updateDate = new Date();
            // 更新所有用户分期和一次性还款
            List<CreditRepayment> repayments = repaymentDao.queryBuilder().where().eq("cuserid", userId).isNull("repaymenttype").ne("operatortype", 2).and(3).query();
            for (CreditRepayment repayment : repayments) {
                if (repayment.getInstalmentCount() == 0) {
                    repayment.setRepaymentType("0");
                } else if (repayment.getInstalmentCount() > 0) {
                    repayment.setRepaymentType("1");
                } else {
                    continue;
                }
                repayment.setVersion(version + 1);
                repayment.setWriteDate(updateDate);
                repayment.setOperatorType(1);
                repaymentDao.update(repayment);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
    为缺少彩色图标的资金账户按父账户补填彩色图标
     */
    public static void upgradeV29FixedColorIcon(Context context1) {
        // Reads a raw JSON resource into a map from parent fund id to color icon name. Each of the
        // current user's non-removed accounts without coloricon then gets the entry for its
        // parent's fund id. A parent id missing from the map yields null, and that account still
        // gets a new version. Any exception, including a read or parse failure, is printed and
        // stops the loop.
        try {
            Context context = context1.getApplicationContext();
            String userId = JZApp.getCurrentUserId();
            DBHelper dbHelper = DBHelper.getInstance(context);
            byte[] bytes = Utility.readBytesFromStream(context.getResources().openRawResource(R.raw.color_icon));
            Map<String, String> colorIcons = JsonIterator.deserialize(JZApp.getJsoniterConfig(), bytes, new TypeLiteral<Map<String, String>>() {});
            long version = APIServiceManager.getInstance().getSyncRecordService().getLastVersionL(context, userId);
            Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
            Date updateDate = new Date();
            List<FundAccount> fundAccounts = fundAccountDao.queryBuilder().where().eq("cuserid", userId)
                    .isNull("coloricon").ne("operatortype", 2).and(3).query();
            for (FundAccount fundAccount : fundAccounts) {
                fundAccount.setColorIcon(colorIcons.get(fundAccount.getParent().getFundId()));
                fundAccount.setVersion(1L + version);
                fundAccount.setUpdateTime(updateDate);
                fundAccount.setOperationType(1);
                fundAccountDao.update(fundAccount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addExpenseFundAccount(Context context1) {

    }

    public static void addFixedFINProductFundAccount(Context context1) {

    }

    /*
    对排序值不大于0的成员重新排序
     */
    public static void upgradeV34MemberOrder(Context context) {
        // Renumbers the current user's non-removed members whose order is 0 or below by their
        // position in the query result, starting at 0; for example, three such members get 0, 1
        // and 2. The version is fetched only when there is something to renumber, and blockingGet
        // makes the loop wait for it.
        try {
            String currentUserId = JZApp.getCurrentUserId();
            DBHelper dbHelper = DBHelper.getInstance(context);
            Dao<Member, String> memberDao = dbHelper.getMemberDao();
            List<Member> memberList = memberDao.queryBuilder().where().eq("cuserid", currentUserId).le("iorder", 0)
                    .ne("operatortype", 2).and(3).query();
            if (!memberList.isEmpty()) {
                Date updateDate = new Date();
                long version = APIServiceManager.getInstance().getSyncRecordService().getLastVersion(context, currentUserId).blockingGet();
                for (int i = 0; i < memberList.size(); i++) {
                    Member member = memberList.get(i);
                    member.setOrder(i);
                    member.setUpdateTime(updateDate);
                    member.setOperationType(1);
                    member.setVersion(1L + version);
                    memberDao.update(member);
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /*
    信用卡默认记录账单日/还款日，并写入库
     */
    public static void addCreditCardDefBillDateModifyHistory(Context context) {
        // For each non-removed credit extra of the current user that has a fund account, creates a
        // starting bill-date history row. It skips this when a non-removed row with the same user,
        // fund id and fixed base start month already exists. The new row copies the bill date,
        // payment due date and type, and gets a random UUID as id. The version is fetched once
        // before the loop with blockingGet.
        try {
            String currentUserId = JZApp.getCurrentUserId();
            DBHelper dbHelper = DBHelper.getInstance(context);
            List<CreditExtra> creditExtras = dbHelper.getCreditDao().queryBuilder().where()
                    .eq("cuserid", currentUserId).ne("operatortype", 2).and(2).query();
            if (!creditExtras.isEmpty()) {
                Date updateDate = new Date();
                Dao<BillDateModifyHistory, String> historyDao = dbHelper.getBillDateModifyHistoryDao();
                long version = APIServiceManager.getInstance().getSyncRecordService().getLastVersion(context, currentUserId).blockingGet();
                for (int i = 0; i < creditExtras.size(); i++) {
                    CreditExtra creditExtra = creditExtras.get(i);
                    // 仅处理关联资金账户存在的信用卡
                    if (creditExtra.getFundAccount() != null) {
                        // 如果数据库中没有（防止重复插入）
                        BillDateModifyHistory history = historyDao.queryBuilder().where().eq("cuserid", creditExtra.getUserId())
                                .eq("fundid", creditExtra.getCreditId()).eq("startmonth", "1970-01")
                                .ne("operatortype", 2).and(4).queryForFirst();
                        if (history == null) {
                            BillDateModifyHistory billDateModifyHistory = new BillDateModifyHistory(UUID.randomUUID().toString());
                            billDateModifyHistory.setUserId(creditExtra.getUserId());
                            billDateModifyHistory.setFundId(creditExtra.getCreditId());
                            billDateModifyHistory.setBillDate(creditExtra.getBillDate());
                            billDateModifyHistory.setPayDate(creditExtra.getPaymentDueDate());
                            billDateModifyHistory.setStartMonth("1970-01");
                            billDateModifyHistory.setType(creditExtra.getType());
                            billDateModifyHistory.setVersion(1L + version);
                            billDateModifyHistory.setUpdateTime(updateDate);
                            // operator type insert
                            billDateModifyHistory.setOperatorType(0);
                            historyDao.createIfNotExists(billDateModifyHistory);
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
