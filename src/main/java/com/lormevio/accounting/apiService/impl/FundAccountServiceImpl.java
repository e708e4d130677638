/*
 * Stores and changes fund accounts through the ORMLite DAOs that DBHelper supplies. It reads
 * account lists, single accounts and sync batches, and it adds, reorders, logs out, recovers,
 * hides, deletes and merges accounts together with the charges and records tied to them. Most
 * public methods return an RxJava Single that does its database work only when subscribed. Most
 * writers first get a version v from SyncRecordService.getLastVersion and stamp every row they
 * touch with v + 1, which is how getSyncFundAccount later finds them as changed. Multi-row writes
 * take DBHelper's write lock and run inside one ORMLite transaction, so a SQLException rolls back
 * every step. Deletion marks rows with operatortype 2 rather than removing them;
 * dropFundAccountData is the one hard delete.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.FundAccountService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.AntCashNowLoan;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.ExpenseCharge;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.FundBillType;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.LoanOwed;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.TransferCycle;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserChargeRelation;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Keeps no cached rows: every call fetches the DBHelper singleton again, so the only state held is
 * the logger and the injected SyncRecordService.
 */
public class FundAccountServiceImpl implements FundAccountService {
    private LogUtil log = new LogUtil();
    /**
     * Supplies the version that write methods raise by one before stamping rows, and the last sync
     * time that mergeFundAccountCharges uses instead.
     */
    private SyncRecordService syncRecordService;

    public FundAccountServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Emits the top-level accounts (cparent is null) and leaves out cfundid 25. A fundType of "0"
     * or "1" also filters on itype; any other value returns every top-level row. fundType must not
     * be null because equals is called on it. The list is sorted in memory by getOrder ascending
     * and then emitted; a SQLException is logged and passed to onError.
     */
    @Override
    public Single<List<FundAccount>> getParentFundAccounts(final Context context, final String fundType) {
        // Only the application context is captured by the deferred work, so a short-lived caller
        // context is not kept alive until subscription.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAccount>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAccount>> e) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<FundAccount, String> fundAccountBuilder = dbHelper.getFundAccountDao().queryBuilder();
                    Where<FundAccount, String> where = fundAccountBuilder.where();
                    //cfundid 25 不在账户列表中显示
                    if (fundType.equals("0") || fundType.equals("1")) {
                        where.isNull("cparent").and().eq("itype", fundType).and().ne("cfundid", "25");
                    } else {
                        where.isNull("cparent").and().ne("cfundid", "25");
                    }
                    List<FundAccount> accountList = fundAccountBuilder.query();
                    // An empty result skips the sort and is still emitted as an empty list.
                    if (accountList != null && accountList.size() > 0) {
                        Collections.sort(accountList, new Comparator<FundAccount>() {
                            @Override
                            public int compare(FundAccount o1, FundAccount o2) {
                                return o1.getOrder() - o2.getOrder();
                            }

                        });
                    }

                    e.onSuccess(accountList);
                } catch (SQLException e1) {
                    log.e("getParentFundAccounts failed", e1);
                    e.onError(e1);
                }
            }
        });

    }

    /**
     * Emits the shared child accounts of patentFundId, meaning rows with a null cuserid, ordered
     * by iorder ascending; and(2) joins the two clauses. A SQLException is rethrown unchecked, and
     * Single.create catches a throwable from subscribe and delivers it as the error.
     */
    @Override
    public Single<List<FundAccount>> getSecondaryParentFund(final Context context, final String patentFundId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAccount>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAccount>> e) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<FundAccount, String> queryBuilder = dbHelper.getFundAccountDao().queryBuilder();
                    queryBuilder.orderBy("iorder", true).where().isNull("cuserid").eq("cparent", patentFundId).and(2);
                    e.onSuccess(queryBuilder.query());
                } catch (SQLException tr) {
                    throw new RuntimeException(tr);
                }
            }
        });
    }

    /**
     * Emits the user's live sub-accounts for list display, ordered by numeric iorder and then by
     * newest write time.
     */
    @Override
    public Single<List<FundAccount>> getUserFundAccounts(final Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAccount>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAccount>> e) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<FundAccount, String> qb = dbHelper.getFundAccountDao().queryBuilder();
                    // and(9) joins all nine clauses: child rows of this user whose parent is none
                    // of 10, 11, 17, 22 or 29, with operatortype not 2 (deleted) and clogout not 1
                    // (logged out).
                    qb.where().isNotNull("cparent").eq("cuserid", userId).ne("cparent", 10).ne("cparent", 11).ne("cparent", 17).ne("cparent", 22)
                            .ne("cparent", 29).ne("operatortype", 2).ne("clogout", 1).and(9);
                    // Adding 0 makes SQLite compare iorder as a number, so an order of 10 sorts
                    // after 9 even when the value is stored as text. Ties fall back to the newest
                    // cwritedate first.
                    qb.orderByRaw(" iorder + 0 asc ").orderBy("cwritedate", false);
                    e.onSuccess(qb.query());
                } catch (SQLException e1) {
                    log.e("getUserFundAccounts failed", e1);
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * Works like getUserFundAccounts, except that the excluded parent ids come from idList instead
     * of a fixed set.
     */
    @Override
    public Single<List<FundAccount>> getUserFundAccountsExceptIds(Context context, String userId, List<Integer> idList) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAccount>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAccount>> e) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<FundAccount, String> qb = dbHelper.getFundAccountDao().queryBuilder();
                    //过滤掉 cparent 在 idList 里面的账户
                    Where<FundAccount, String> where = qb.where().isNotNull("cparent").ne("operatortype", 2).ne("clogout", 1).eq("cuserid", userId);
                    // and(n) must join exactly the clauses added, so the count starts at the four
                    // fixed ones and grows by one per id. For example, idList [10, 11] gives
                    // and(6), and a null or empty list gives and(4).
                    int and = 4;
                    if (idList != null && idList.size() > 0) {
                        for (Integer id : idList) {
                            where.ne("cparent", id);
                            and++;
                        }

                    }
                    where.and(and);

                    qb.orderByRaw(" iorder + 0 asc ").orderBy("cwritedate", false);
                    e.onSuccess(qb.query());
                } catch (SQLException e1) {
                    log.e("getUserFundAccounts failed", e1);
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * Emits the user's child accounts that are shown (idisplay 1), not deleted and with clogout 0.
     * The six clauses are joined by and(6). Unlike getUserFundAccounts, no parent types are
     * filtered out.
     */
    @Override
    public Single<List<FundAccount>> getUserAllFundAccounts(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAccount>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAccount>> e) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<FundAccount, String> qb = dbHelper.getFundAccountDao().queryBuilder();
                    qb.where().isNotNull("cparent").eq("idisplay", 1).eq("cuserid", userId).ne("operatortype", 2).eq("clogout", 0).ne("clogout", 1).and(6);
                    qb.orderByRaw(" iorder + 0 asc ").orderBy("cwritedate", false);
                    e.onSuccess(qb.query());
                } catch (SQLException e1) {
                    log.e("getUserFundAccounts failed", e1);
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * Deletes an account and everything tied to it in one transaction. The stored row is read
     * again by id, so only its operation type, version and time change, and an unknown id returns
     * 0. The account, its extra data and its charges all get version v + 1, and then a recycle-bin
     * entry is added. The result is the sum of affected counts; a SQLException is logged and the
     * Single emits 0 instead of failing.
     */
    @Override
    public Single<Integer> deleteFundAccount(Context context, final FundAccount fundAccount) {
        final Context appContext = context.getApplicationContext();
        // The version lookup runs first and the database work runs in map once it emits, so a
        // failed lookup skips the whole delete.
        return syncRecordService.getLastVersion(appContext, fundAccount.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) {
                        int ret = 0;
                        final DBHelper dbHelper = DBHelper.getInstance(appContext);
                        // The lock is taken before the transaction and released in finally, so a
                        // failed or rolled-back transaction still frees it.
                        dbHelper.getWriteLock().lock();
                        try {
                            ret = TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    Integer ret = 0;
                                    Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
                                    FundAccount dbfundAccount = fundAccountDao.queryForId(fundAccount.getFundId());
                                    if (dbfundAccount == null) {
                                        return 0;
                                    }

                                    // One timestamp serves the account row, the extra data and the
                                    // charge update. deleteFundAccountExtraData reads it back from
                                    // the account's update time, and it is formatted for the raw
                                    // statement below, so every row of this delete shares one
                                    // write time.
                                    Date d = new Date();

                                    // Operation type 2 marks the row deleted while it stays in the
                                    // table, and the new version makes that change visible to the
                                    // next sync.
                                    dbfundAccount.setOperationType(2);
                                    dbfundAccount.setVersion(version + 1);
                                    dbfundAccount.setUpdateTime(d);
                                    ret += fundAccountDao.update(dbfundAccount);

                                    // Receives version + 1 already raised, because
                                    // deleteFundAccountExtraData writes the value it is given
                                    // unchanged.
                                    ret += deleteFundAccountExtraData(dbHelper, version + 1, dbfundAccount);
                                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(d);
                                    // The SQL text lives in a string resource and takes four bind
                                    // arguments in this order: the new version as a string, the
                                    // formatted date, the fund id and the user id.
                                    String deleteCharges = appContext.getString(R.string.deleteFundAccountCharges);
                                    //删除和此账户相关的费用
                                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                                    ret += userChargeDao.updateRaw(deleteCharges, String.valueOf(version + 1), date, fundAccount.getFundId(), fundAccount.getUserId());
                                    ret += RecycleBinServiceImpl.addToRecycleBin(dbHelper, dbfundAccount);
                                    return ret;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("saveFundAccountMoney failed", e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                        return ret;
                    }
                });
    }

    /**
     * Logs an account out instead of deleting it. The stored row gets clogout 1, the logout date
     * now, operation type 1 and version v + 1. A nonzero leftMoney is recorded as a new charge on
     * the account, and the account's auto configs and transfer cycles are deleted. Everything runs
     * in one transaction under the write lock; a SQLException is logged and 0 is emitted.
     */
    @Override
    public Single<Integer> logoutFundAccount(Context context, final FundAccount fundAccount, final double leftMoney) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, fundAccount.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) {
                        int ret = 0;
                        final DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {
                            ret = TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    Integer ret = 0;
                                    Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
                                    FundAccount dbFundAccount = fundAccountDao.queryForId(fundAccount.getFundId());
                                    if (dbFundAccount == null) {
                                        return 0;
                                    }
                                    Date d = new Date();
                                    // Operation type 1 keeps the account live; the logout is
                                    // carried only by clogout and the logout date.
                                    dbFundAccount.setOperationType(1);
                                    dbFundAccount.setIsLogout(1);
                                    dbFundAccount.setLogoutDate(d);
                                    dbFundAccount.setVersion(version + 1);
                                    dbFundAccount.setUpdateTime(d);
                                    ret += fundAccountDao.update(dbFundAccount);

                                    //处理账户余额

                                    if (leftMoney != 0) {
                                        // The sign picks the charge type string and the stored
                                        // money is the absolute value. For example, leftMoney
                                        // 120.5 gives type "2" with money 120.5, and -30 gives
                                        // type "1" with money 30. A zero balance records no charge
                                        // at all.
                                        String chargetype = leftMoney > 0 ? "2" : "1";
                                        Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                                        // A random UUID makes each logout charge a new row, even
                                        // if the same account is logged out again later.
                                        UserCharge userCharge = new UserCharge(UUID.randomUUID().toString(), dbFundAccount.getUserId(), null, chargetype, dbFundAccount.getFundId());

                                        userCharge.setMoney(Math.abs(leftMoney));
                                        userCharge.setVersion(version + 1);
                                        userCharge.setDate(d);
                                        userCharge.setClientAddDate(d);
                                        userCharge.setUpdateTime(d);
                                        ret += userChargeDao.create(userCharge);
                                    }
                                    // Gets the unraised version because deleteFundAccountConfig
                                    // adds one itself, so its rows also end at v + 1.
                                    ret += deleteFundAccountConfig(dbHelper, fundAccount.getFundId(), version, d);

                                    return ret;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("saveFundAccountMoney failed", e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                        return ret;
                    }
                });

    }

    /**
     * Undoes a logout by setting clogout back to 0 on the stored row, with operation type 1 and
     * version v + 1. The logout date, the balance charge and the configs removed at logout are
     * left as they are. An unknown id writes nothing and returns 0.
     */
    @Override
    public Single<Integer> recoverFundAccount(Context context, final FundAccount fundAccount) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, fundAccount.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) {
                        int ret = 0;
                        final DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {
                            ret = TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    Integer ret = 0;
                                    Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
                                    FundAccount dbFundAccount = fundAccountDao.queryForId(fundAccount.getFundId());
                                    if (dbFundAccount == null) {
                                        return 0;
                                    }
                                    Date d = new Date();
                                    dbFundAccount.setOperationType(1);
                                    dbFundAccount.setIsLogout(0);
                                    dbFundAccount.setVersion(version + 1);
                                    dbFundAccount.setUpdateTime(d);
                                    ret += fundAccountDao.update(dbFundAccount);

                                    return ret;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("saveFundAccountMoney failed", e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                        return ret;
                    }
                });
    }

    /**
     * Reads the user's logged-out, non-deleted accounts with a raw query and maps each row by
     * column position, so the SELECT list must stay in the order of the FundAccountLeftMoney
     * constructor arguments. The column at index 5 (iorder) is parsed with Integer.valueOf, so a
     * null or non-numeric value throws, and Single.create turns that into an error. No rows gives
     * an empty list.
     */
    @Override
    public Single<List<FundAccountLeftMoney>> getUserLogoutFundAccounts(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAccountLeftMoney>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAccountLeftMoney>> e) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                String sql = "SELECT cfundid, cacctname, cicoin, clogoutdate, cparent, iorder FROM bk_fund_info WHERE cuserid = ? AND clogout = 1 AND operatortype != 2;";
                GenericRawResults<String[]> results = dbHelper.getFundAccountDao().queryRaw(sql, userId);
                List<String[]> rets = results.getResults();
                List<FundAccountLeftMoney> leftMoneyList = new ArrayList<>();
                if (rets != null && rets.size() > 0) {
                    for (String[] ret : rets) {
                        leftMoneyList.add(new FundAccountLeftMoney(ret[0], ret[1], ret[2], ret[3], ret[4], Integer.valueOf(ret[5])));
                    }
                }
                e.onSuccess(leftMoneyList);
            }
        });
    }

    /**
     * Deletes the live auto configs whose ifunsid is this account and the live transfer cycles
     * that move money into or out of it; cycles with icycletype -1 are left alone. Both get
     * version + 1 and writeDate, so callers pass the version before raising it. The two update
     * counts are returned added together.
     */
    public static int deleteFundAccountConfig(DBHelper dbHelper, String fundId, long version, Date writeDate) throws SQLException {
        UpdateBuilder<AutoConfig, String> autoConfigUpdateBuilder = dbHelper.getAutoConfigDao().updateBuilder();

        // In the cycle filter, or(2) joins the out-account and in-account tests, and and(3) then
        // joins that group with the two ne clauses. The result is (out = fund OR in = fund) AND
        // operatortype != 2 AND icycletype != -1.
        UpdateBuilder<TransferCycle, String> transferCycleUB = dbHelper.getTransferCycleDao().updateBuilder();
        autoConfigUpdateBuilder
                .updateColumnValue("operatortype", 2)
                .updateColumnValue("cwritedate", writeDate)
                .updateColumnValue("iversion", version + 1)
                .where()
                .eq("ifunsid", fundId)
                .ne("operatortype", 2)
                .and(2);
        //删除转入或转出为此账户的周期
        transferCycleUB.updateColumnValue("operatortype", 2).updateColumnValue("cwritedate", writeDate).updateColumnValue("iversion", version + 1).where()
                .eq("ctransferoutaccountid", fundId).eq("ctransferinaccountid", fundId).or(2).ne("operatortype", 2).ne("icycletype", -1).and(3);
        return autoConfigUpdateBuilder.update() + 0 + transferCycleUB.update();
    }

    /**
     * Deletes the records that this account's charges were generated from, then the charges
     * themselves and the account's fund bill types. Every row gets the given version unchanged and
     * the account's update time. Callers must therefore set that time and raise the version first,
     * as deleteFundAccount does. Returns the sum of all affected-row counts.
     */
    public static int deleteFundAccountExtraData(DBHelper dbHelper, long version, FundAccount fundAccount) throws SQLException {
        int ret = 0;
        Date writeTime = fundAccount.getUpdateTime();
        //查询与此账户流水关联的记录类型及id
        String sql = "select distinct ichargetype as type, substr(cid, 1, 36) as cid from bk_user_charge where substr(ichargeid, 1, 36) in (select distinct substr(ichargeid, 1, 36) from bk_user_charge where ifunsid = ? and operatortype != 2) and ichargetype is not null and ichargetype != 0 and cid is not null and operatortype != 2 and cuserid=?";

        // The inner select takes the 36-character ichargeid prefix of each live charge on this
        // account. The outer select returns each distinct pair of ichargetype and 36-character cid
        // prefix among the user's live charges that share one of those prefixes, skipping type 0
        // and rows without a cid.
        List<String[]> relatedInfos = dbHelper.getUserChargeDao().queryRaw(sql, fundAccount.getFundId(), fundAccount.getUserId()).getResults();
        // Each pair is handled by ichargetype: 2 LoanOwed, 7 FixedFinanceProduct, 1 AutoConfig, 5
        // TransferCycle, 8 ExpenseCharge, 3 CreditRepayment and 12 AntCashNowLoan; any other type
        // is passed over. For the first six, only the first live row with that id is fetched and
        // changed; type 12 updates every live match.
        for (String[] relatedInfo : relatedInfos) {
            // The SQL already drops null types, but a non-numeric value would make Integer.valueOf
            // throw and abort the caller's transaction.
            int chargeType = Integer.valueOf(relatedInfo[0]);
            String cid = relatedInfo[1];
            if (chargeType == 2) {
                QueryBuilder<LoanOwed, String> loanOwedQueryBuilder = dbHelper.getLoanOwedDao().queryBuilder();
                loanOwedQueryBuilder.where().eq("loanid", cid).ne("operatortype", 2).and(2);
                LoanOwed firstLoanOwed = loanOwedQueryBuilder.queryForFirst();
                if (firstLoanOwed != null) {
                    firstLoanOwed.setWriteDate(writeTime);
                    firstLoanOwed.setOperationType(2);
                    firstLoanOwed.setVersion(version);
                    ret += dbHelper.getLoanOwedDao().update(firstLoanOwed);
                    Remind remind = firstLoanOwed.getRemind();
                    // The remind is changed only if it exists and is not yet deleted, so an
                    // already deleted remind keeps its old version and time.
                    if (remind != null && remind.getOperationType() != 2) {
                        remind.setUpdateTime(writeTime);
                        remind.setOperationType(2);
                        remind.setVersion(version);
                        ret += dbHelper.getRemindDao().update(remind);
                    }
                }
            } else if (chargeType == 7) {
                QueryBuilder<FixedFinanceProduct, String> fixedFinanceProductDaoQueryBuilder = dbHelper.getFixedFinanceProductDao().queryBuilder();
                fixedFinanceProductDaoQueryBuilder.where().eq("cproductid", cid).ne("operatortype", 2).and(2);
                FixedFinanceProduct product = fixedFinanceProductDaoQueryBuilder.queryForFirst();
                if (product != null) {
                    product.setUpdateTime(writeTime);
                    product.setVersion(version);
                    product.setOperatorType(2);
                    ret += dbHelper.getFixedFinanceProductDao().update(product);
                    //delete product's remind
                    Remind remind = product.getRemind();
                    // Same rule as for loans: an already deleted product remind is not written
                    // again.
                    if (remind != null && remind.getOperationType() != 2) {
                        remind.setOperationType(2);
                        remind.setVersion(version);
                        remind.setUpdateTime(writeTime);
                        ret += dbHelper.getRemindDao().update(remind);
                    }
                }
            } else if (chargeType == 1) {
                QueryBuilder<AutoConfig, String> queryBuilder = dbHelper.getAutoConfigDao().queryBuilder();
                queryBuilder.where().eq("iconfigid", cid).ne("operatortype", 2).and(2);
                AutoConfig auto = queryBuilder.queryForFirst();
                if (auto != null) {
                    auto.setUpdateTime(writeTime);
                    auto.setVersion(version);
                    auto.setOperationType(2);
                    ret += dbHelper.getAutoConfigDao().update(auto);
                }

            } else if (chargeType == 5) {
                QueryBuilder<TransferCycle, String> queryBuilder = dbHelper.getTransferCycleDao().queryBuilder();
                queryBuilder.where().eq("icycleid", cid).ne("operatortype", 2).and(2);
                TransferCycle cycle = queryBuilder.queryForFirst();
                if (cycle != null) {
                    cycle.setUpdateTime(writeTime);
                    cycle.setVersion(version);
                    cycle.setOperationType(2);
                    ret += dbHelper.getTransferCycleDao().update(cycle);
                }

            } else if (chargeType == 8) {
                QueryBuilder<ExpenseCharge, String> queryBuilder = dbHelper.getExpenseChargeDao().queryBuilder();
                queryBuilder.where().eq("ecid", cid).ne("operatortype", 2).and(2);
                ExpenseCharge ec = queryBuilder.queryForFirst();
                if (ec != null) {
                    ec.setWriteDate(writeTime);
                    ec.setVersion(version);
                    ec.setOperatorType(2);
                    ret += dbHelper.getExpenseChargeDao().update(ec);
                }
            } else if (chargeType == 3) {
                QueryBuilder<CreditRepayment, String> queryBuilder = dbHelper.getCreditRepaymentDao().queryBuilder();
                queryBuilder.where().eq("crepaymentid", cid).ne("operatortype", 2).and(2);
                CreditRepayment cr = queryBuilder.queryForFirst();
                if (cr != null) {
                    cr.setWriteDate(writeTime);
                    cr.setVersion(version);
                    cr.setOperatorType(2);
                    ret += dbHelper.getCreditRepaymentDao().update(cr);
                    //解除边还贷款关联
                    if (cr.getRepaymentType().equals("2")) {
                        // A repayment whose type is "2" also deletes the UserChargeRelation rows
                        // that point at it through foreignid, whatever their current operatortype.
                        UpdateBuilder<UserChargeRelation, String> ucrUpdateBuilder = dbHelper.getUserChargeRelationDao().updateBuilder();
                        ucrUpdateBuilder.updateColumnValue("cwritedate", writeTime)
                                .updateColumnValue("iversion", version)
                                .updateColumnValue("operatortype", 2)
                                .where()
                                .eq("foreignid", cr.getRepaymentId());
                        ret += ucrUpdateBuilder.update();

                    }
                }

            } else if (chargeType == 12) {
                // An update builder is used here instead of a fetched row, so every live
                // AntCashNowLoan row with this cloanid is marked deleted in one statement.
                UpdateBuilder<AntCashNowLoan, String> antCashNowLoanUpdateBuilder = dbHelper.getAntCashNowLoanDao().updateBuilder();
                antCashNowLoanUpdateBuilder.updateColumnValue("cwritedate", writeTime)
                        .updateColumnValue("iversion", version)
                        .updateColumnValue("operatortype", 2)
                        .where()
                        .eq("cloanid", cid)
                        .ne("operatortype", 2)
                        .and(2);
                ret += antCashNowLoanUpdateBuilder.update();
            }
        }
        //查询用户所在的共享账本
        GenericRawResults<String[]> groupBookIdRaw = dbHelper.getShareBooksDao().queryRaw("select cbooksid from bk_share_books_member where istate != 0 and cmemberid = ?", fundAccount.getUserId());
        List<String[]> groupBookIds = groupBookIdRaw.getResults();
        // Collects the cbooksid of each share book where the user is a member with istate not 0.
        // The set removes duplicate book ids.
        Set<String> groupBookIdSet = new HashSet<>(groupBookIds.size());
        for (String[] ids : groupBookIds) {
            groupBookIdSet.add(ids[0]);
        }
        //删除此账户的流水及关联流水
        String deleteSql = "UPDATE bk_user_charge set operatortype = 2, cwritedate = ? , iversion = ? WHERE (cid in (SELECT cid from bk_user_charge where ifunsid = ? and operatortype != 2)) OR (cuserid = ? AND ifunsid = ? AND operatortype != 2)";

        // Two branches are joined with OR. The first catches any charge whose cid matches the cid
        // of a live charge on this account, which reaches the other rows that share that cid
        // whichever account or user they belong to. The second catches the user's live charges on
        // the account. The date is bound as text in DateUtil's detail format, and the version as a
        // string.
        ret += dbHelper.getUserChargeDao().executeRaw(deleteSql, DateUtil.getDetailTimeFormat().format(writeTime), String.valueOf(version), fundAccount.getFundId(), fundAccount.getUserId(), fundAccount.getFundId());

        //修复成员流水未删除的问题
        String fixNotDeleteProblemSql = JZApp.getAppContext().getString(R.string.fixChargeMemberNotDeleteProblem);

        // Runs after the main charge update. The statement text comes from a string resource and
        // takes only the version as its bind argument.
        ret += dbHelper.getUserChargeDao().executeRaw(fixNotDeleteProblemSql, String.valueOf(version));

        //delete this account's fund bill types

        UpdateBuilder<FundBillType, String> updateBuilder = dbHelper.getFundBillTypeDao().updateBuilder();
        updateBuilder.updateColumnValue("operatortype", 2);
        updateBuilder.updateColumnValue("iversion", version);
        updateBuilder.updateColumnValue("cwritedate", writeTime);
        // Bill types are matched on both account id and user id, and already deleted ones keep
        // their old version; and(3) joins the three clauses.
        updateBuilder.where().eq("cfundid", fundAccount.getFundId()).eq("cuserid", fundAccount.getUserId()).ne("operatortype", 2).and(3);
        ret += updateBuilder.update();

        return ret;

    }

    /**
     * Looks up a user's sub-account (cparent not null) by id. The result is wrapped in Optional
     * because an RxJava 2 Single cannot emit null, so a missing account arrives as an empty
     * Optional rather than as an error.
     */
    @Override
    public Single<Optional<FundAccount>> getFundAccountById(Context context, final String userId, final String fundId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<FundAccount>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<FundAccount>> e) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                QueryBuilder<FundAccount, String> qb = dbHelper.getFundAccountDao().queryBuilder();
                qb.where().eq("cfundid", fundId).isNotNull("cparent").eq("cuserid", userId).and(3);
                FundAccount account = qb.queryForFirst();
                Optional<FundAccount> accountOptional = Optional.ofNullable(account);
                e.onSuccess(accountOptional);
            }
        });
    }


    /**
     * Returns, without a Single, the user's raw rows whose iversion is above the given version,
     * meaning what changed since that version.
     */
    @Override
    public List<FundAccount.Raw> getSyncFundAccount(Context context, String userId, long version) throws SQLException {
        final DBHelper dbHelper = DBHelper.getInstance(context);
        JZDao<FundAccount.Raw, String> fundAccountDao = dbHelper.getRawDao(FundAccount.Raw.class);
        QueryBuilder<FundAccount.Raw, String> queryBuilder = fundAccountDao.queryBuilder();
        Where<FundAccount.Raw, String> wheres = queryBuilder.where().eq("cuserid", userId);
        // -1 is lowered to -100, so gt matches every row whose iversion is -99 or higher,
        // including 0 and -1 themselves.
        if (version == -1) {
            version = -100;
        }
        wheres.gt("iversion", version).and(2);
        return queryBuilder.query();
    }

    /**
     * Applies fund accounts received from a sync in one transaction under the write lock. First,
     * every local row changed after oldVersion is restamped to newVersion + 1, so local edits made
     * since then remain above the merged version. Then each server row is inserted if its cfundid
     * is unknown locally, or it overwrites the local row when the local cwritedate is older. An
     * equal or newer local row is kept.
     */
    @Override
    public boolean mergeFundAccount(Context context, final Iterator<FundAccount.Raw> syncIterator, final long oldVersion, final long newVersion) {
        final DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
        dbHelper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    JZDao<FundAccount.Raw, String> fundAccountDao = dbHelper.getRawDao(FundAccount.Raw.class);
                    UpdateBuilder<FundAccount.Raw, String> updateBuilder = fundAccountDao.updateBuilder();
                    //将旧版本之后修改的本地数据更新为新版本
                    updateBuilder.updateColumnValue("iversion", newVersion + 1);
                    updateBuilder.where().gt("iversion", oldVersion);
                    updateBuilder.update();
                    // The prepared lookup asks only for cwritedate, the one field the time
                    // comparison needs, and is rebound with each server row's id through bindArgs.
                    JZFastQuery<FundAccount.Raw, String> fundQueryBuilder = fundAccountDao.fastQuery().selectColumns("cwritedate").where().eq("cfundid", JZWhere.ARG).build();
                    while (syncIterator.hasNext()) {
                        FundAccount.Raw serverRav = syncIterator.next();

                        FundAccount.Raw localfundAccount = fundQueryBuilder.bindArgs(serverRav.fundId).queryForFirst();
                        if (localfundAccount == null) {
                            fundAccountDao.create(serverRav);
                        } else {
                            //本地数据较旧时用同步过来的数据覆盖
                            if (localfundAccount.updateTime.compareTo(serverRav.updateTime) < 0) {
                                fundAccountDao.update(serverRav);
                            }
                        }

                    }
                    return true;
                }
            });
        } catch (SQLException e) {
            log.e("mergeFundAccount failed", e);
        } finally {
            dbHelper.getWriteLock().unlock();
        }
        // callInTransaction returns true on commit, so this false is reached only after a
        // SQLException has been logged and the transaction rolled back.
        return false;
    }

    /**
     * Hard-deletes every fund account row of the user, deleted or not, with no version or
     * recycle-bin entry, and returns the number of rows removed.
     */
    @Override
    public int dropFundAccountData(Context context, String userId) throws SQLException {
        final DBHelper dbHelper = DBHelper.getInstance(context);
        DeleteBuilder<FundAccount, String> deleteBuilder = dbHelper.getFundAccountDao().deleteBuilder();
        deleteBuilder.where().eq("cuserid", userId);
        return deleteBuilder.delete();
    }

    /**
     * Emits true when another non-deleted account of the same user already has this account name.
     * The fund id test excludes the account itself, so saving an account under its own current
     * name reports false.
     */
    @Override
    public Single<Boolean> checkFundAccountNameExists(Context context, final FundAccount fundAccount) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> e) {
                DBHelper dbhHelper = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<FundAccount, String> qb = dbhHelper.getFundAccountDao().queryBuilder();
                    //id不等,账户名称相等，并userid相等
                    qb.where().ne("cfundid", fundAccount.getFundId()).eq("cacctname", fundAccount.getAccountName()).eq("cuserid", fundAccount.getUserId()).ne("operatortype", 2).and(4);
                    e.onSuccess(qb.queryForFirst() != null);
                } catch (SQLException e1) {
                    log.e("checkFundAccountNameExists failed", e1);
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * Saves a new display order. A null or empty list returns 0 at once, without a version lookup.
     * Otherwise the first account's user id is used for the version, and each account is read
     * again by id, with only its order copied from the given object, plus operation type 1 and v +
     * 1. The count returned is the list size, including ids no longer in the table. A SQLException
     * becomes a RuntimeException, which map delivers as the Single's error.
     */
    @Override
    public Single<Integer> saveOrder(Context context, final List<FundAccount> accounts) {
        final Context appContext = context.getApplicationContext();
        if (accounts == null || accounts.size() == 0) {
            return Single.just(0);
        }
        return syncRecordService.getLastVersion(appContext, accounts.get(0).getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) {
                        final DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {

                            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    Date writeDate = new Date();
                                    Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
                                    FundAccount oldAccount;
                                    for (FundAccount fundAccount : accounts) {
                                        oldAccount = fundAccountDao.queryForId(fundAccount.getFundId());
                                        if (oldAccount != null) {
                                            oldAccount.setUpdateTime(writeDate);
                                            oldAccount.setOperationType(1);
                                            oldAccount.setVersion(version + 1);
                                            oldAccount.setOrder(fundAccount.getOrder());
                                            fundAccountDao.update(oldAccount);
                                        }
                                    }
                                    return accounts.size();
                                }
                            });
                        } catch (SQLException e) {
                            throw new RuntimeException(e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }

                    }
                });
    }

    /**
     * Emits the user's first non-deleted account under parentId, wrapped in Optional because the
     * Single cannot carry null. A SQLException is printed and passed to onError.
     */
    @Override
    public Single<Optional<FundAccount>> getFundAccountByParentId(Context context, final String userId, final String parentId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<FundAccount>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<FundAccount>> e) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                FundAccount account = null;
                try {
                    account = dbHelper.getFundAccountDao().queryBuilder().where().eq("cparent", parentId).eq("cuserid", userId).ne("operatortype", 2).and(3).queryForFirst();
                    e.onSuccess(Optional.ofNullable(account));
                } catch (SQLException e1) {
                    e1.printStackTrace();
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * Hides a loan-type account. When alsoDeleteLoans is set, it also deletes the account's
     * LoanOwed rows (cthefundid), their reminds and the user's type 2 charges whose cid is one of
     * those loan ids. The account is not marked deleted: it gets isDisplay 0 and operation type 1,
     * and the given object is saved rather than a fresh read. r counts one for each loan, remind
     * and charge saved, plus the account update count. A SQLException is logged and 0 is emitted.
     */
    @Override
    public Single<Integer> deleteLoanOwedAccount(Context context, final String userId, final FundAccount fundAccount, final boolean alsoDeleteLoans) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, userId)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) {
                        int ret = 0;
                        final DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {

                            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    Date date = new Date();
                                    long newVersion = version + 1;
                                    int r = 0;
                                    Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
                                    Dao<LoanOwed, String> loanOwedDao = dbHelper.getLoanOwedDao();
                                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                                    Dao<Remind, String> remindDao = dbHelper.getRemindDao();
                                    if (alsoDeleteLoans) {
                                        //delete loanowed relative items
                                        List<LoanOwed> loanOwedList = loanOwedDao
                                                .queryBuilder()
                                                .where()
                                                .eq("cthefundid", fundAccount.getFundId())
                                                .eq("cuserid", userId)
                                                .ne("operatortype", 2)
                                                .and(3).query();
                                        List<Remind> reminds = new ArrayList<>();
                                        for (LoanOwed loanOwed : loanOwedList) {
                                            Remind remind = loanOwed.getRemind();
                                            // A loan's remind is included whatever its current
                                            // operatortype.
                                            if (remind != null) {
                                                reminds.add(remind);
                                            }
                                        }
                                        List<UserCharge> userCharges = new ArrayList<>();
                                        for (LoanOwed loanOwed : loanOwedList) {
                                            List<UserCharge> charges = userChargeDao
                                                    .queryBuilder()
                                                    .where()
                                                    .eq("cuserid", userId)
                                                    .eq("ichargetype", 2)
                                                    .eq("cid", loanOwed.getLoanId())
                                                    .ne("operatortype", 2)
                                                    .and(4).query();
                                            if (charges.size() > 0) {
                                                userCharges.addAll(charges);
                                            }
                                        }


                                        if (loanOwedList.size() > 0) {
                                            for (LoanOwed loanOwed : loanOwedList) {
                                                loanOwed.setOperationType(2);
                                                loanOwed.setVersion(newVersion);
                                                loanOwed.setWriteDate(date);
                                                loanOwedDao.update(loanOwed);
                                                r++;
                                            }
                                        }
                                        if (reminds.size() > 0) {
                                            for (Remind remind : reminds) {
                                                remind.setOperationType(2);
                                                remind.setVersion(newVersion);
                                                remind.setUpdateTime(date);
                                                remindDao.update(remind);
                                                r++;
                                            }
                                        }
                                        if (userCharges.size() > 0) {
                                            for (UserCharge charge : userCharges) {
                                                charge.setUpdateTime(date);
                                                charge.setOperationType(2);
                                                charge.setVersion(newVersion);
                                                userChargeDao.update(charge);
                                                r++;
                                            }
                                        }
                                    }
                                    fundAccount.setIsDisplay(0);
                                    fundAccount.setOperationType(1);
                                    fundAccount.setVersion(newVersion);
                                    fundAccount.setUpdateTime(date);
                                    // The recycle-bin entry is made from the object after
                                    // isDisplay, operation type, version and time are set above,
                                    // so it sees the hidden state.
                                    RecycleBinServiceImpl.addToRecycleBin(dbHelper, fundAccount);
                                    r += fundAccountDao.update(fundAccount);
                                    return r;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("deleteLoanOwedAccount failed->", e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                        return ret;
                    }
                });

    }

    /**
     * Hides a fixed-finance account. Its live FixedFinanceProduct rows (cthisfundid) are deleted,
     * along with their reminds and then each live type 7 charge of the user whose cid starts with
     * a product id. The account itself gets isDisplay 0, operation type 1 and v + 1, and a
     * recycle-bin entry is counted in r. A SQLException leaves the Single emitting 0.
     */
    @Override
    public Single<Integer> deleteFixedFINProductAccount(Context context, final String userId, final FundAccount
            fundAccount) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, userId)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) {
                        int ret = 0;
                        final DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {
                            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    Date date = new Date();
                                    int r = 0;
                                    long newVersion = version + 1;
                                    Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
                                    Dao<FixedFinanceProduct, String> productDao = dbHelper.getFixedFinanceProductDao();
                                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                                    Dao<Remind, String> remindDao = dbHelper.getRemindDao();
                                    //get products
                                    List<FixedFinanceProduct> products = productDao.queryBuilder().where().eq("cthisfundid", fundAccount.getFundId()).eq("cuserid", userId).ne("operatortype", 2).and(3).query();
                                    for (FixedFinanceProduct product : products) {
                                        product.setOperatorType(2);
                                        product.setVersion(newVersion);
                                        product.setUpdateTime(date);
                                        r += productDao.update(product);
                                        //delete remind
                                        Remind remind = product.getRemind();
                                        // A product's remind is written whatever its current
                                        // operatortype, and counted once in r.
                                        if (remind != null) {
                                            remind.setOperationType(2);
                                            remind.setVersion(newVersion);
                                            remind.setUpdateTime(date);
                                            remindDao.update(remind);
                                            r++;
                                        }

                                    }
                                    UpdateBuilder<UserCharge, String> userChargeDaoUpdateBuilder = userChargeDao.updateBuilder();
                                    // One update builder is reused: the column assignments stay
                                    // set, and calling where() on each pass sets the condition for
                                    // that product. The LIKE pattern productId + "%" is a prefix
                                    // match, so product "p1" reaches cid "p1" and "p1_2".
                                    for (FixedFinanceProduct product : products) {
                                        userChargeDaoUpdateBuilder
                                                .updateColumnValue("iversion", newVersion)
                                                .updateColumnValue("cwritedate", date)
                                                .updateColumnValue("operatortype", 2)
                                                .where()
                                                .eq("cuserid", userId)
                                                .eq("ichargetype", 7)
                                                .like("cid", product.getProductId().concat("%"))
                                                .ne("operatortype", 2)
                                                .and(4);
                                        r += userChargeDaoUpdateBuilder.update();
                                    }
                                    fundAccount.setIsDisplay(0);
                                    fundAccount.setOperationType(1);
                                    fundAccount.setVersion(newVersion);
                                    fundAccount.setUpdateTime(date);
                                    r += fundAccountDao.update(fundAccount);
                                    r += RecycleBinServiceImpl.addToRecycleBin(dbHelper, fundAccount);
                                    return r;
                                }
                            });
                        } catch (SQLException e) {

                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                        return ret;
                    }
                });

    }

    /**
     * Saves a new or edited account with one createOrUpdate on its primary key, stamping v + 1 and
     * the current time. isAdd picks operation type 1, otherwise 0. The caller's object is changed
     * in place, so it carries the new version afterwards. The write lock is held but no
     * transaction is opened. A SQLException becomes a RuntimeException, which map turns into the
     * Single's error.
     */
    @Override
    public Single<Integer> addModifyFundAccount(Context context, final FundAccount fundAccount, final boolean
            isAdd) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, fundAccount.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) {
                        final DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {
                            fundAccount.setVersion(version + 1);
                            fundAccount.setUpdateTime(new Date());
                            fundAccount.setOperationType(isAdd ? 1 : 0);
                            Dao.CreateOrUpdateStatus stutas = dbHelper.getFundAccountDao().createOrUpdate(fundAccount);
                            return stutas.getNumLinesChanged();
                        } catch (SQLException e) {
                            throw new RuntimeException(e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                    }
                });
    }

    /**
     * Creates the fixed default child account for parent "10", "11", "17" or "22"; any other
     * parent id returns 0 without writing. The id is the user id plus a fixed suffix per parent,
     * for example user "u1" with parent "11" gives "u1-6". Because of this, createOrUpdate
     * overwrites that same row on repeated calls instead of adding a second one. Any exception is
     * rethrown as a RuntimeException and reaches the Single as an error.
     */
    @Override
    public Single<Integer> addDefaultFundAccountData(Context context, final String userId, final String
            parentFundId) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, userId)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) {
                        int ret = 0;
                        final DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        Date date = new Date();
                        try {

                            Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
                            if (parentFundId.equals("10")) {
                                ret += fundAccountDao.createOrUpdate(GenerateDefaultUserData.generateFundAccountMoney(userId + "-5", userId, "10", "借出款", "#a883d8", "ft_jiechukuan", "color_ft_jiechukuan", date, version + 1, "", 0, 1, "#55d696", "#9be2a1")).getNumLinesChanged() + 0;
                            } else if (parentFundId.equals("11")) {
                                ret += fundAccountDao.createOrUpdate(GenerateDefaultUserData.generateFundAccountMoney(userId + "-6", userId, "11", "欠款", "#ef6161", "ft_qiankuan", "color_ft_qiankuan", date, version + 1, "", 0, 1, "#f9b656", "#f7cf70")).getNumLinesChanged() + 0;
                            } else if (parentFundId.equals("17")) {
                                ret += fundAccountDao.createOrUpdate(GenerateDefaultUserData.generateFundAccountMoney(userId + "-8", userId, "17", "固定收益理财", "#4ea2ff", "ft_gushou", "color_ft_gushou", date, version + 1, "", 0, 1, "#4ea2ff", "#84befd")).getNumLinesChanged() + 0;
                            } else if (parentFundId.equals("22")) {
                                ret += fundAccountDao.createOrUpdate(GenerateDefaultUserData.generateFundAccountMoney(userId + "-9", userId, "22", "报销", "#4ea2ff", "ft_baoxiao", "color_ft_baoxiao", date, version + 1, "", 0, 1, "#81b9f0", "#8ddbef")).getNumLinesChanged() + 0;
                            }

                            return ret;
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                    }
                });
    }

    /**
     * Emits true when the statement stored as the checkFundAccountHasData string resource returns
     * any row. Its bind arguments are the user id and fund id three times over, then one more fund
     * id, so the placeholders in that resource must follow this order. The full result set is
     * loaded only to take its size.
     */
    @Override
    public Single<Boolean> checkFundAccountHasData(Context context, final String userId, final String fundId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> e) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    String sql = appContext.getString(R.string.checkFundAccountHasData);
                    long count = dbHelper.getFundAccountDao().queryRaw(sql, userId, fundId, userId, fundId, userId, fundId, fundId).getResults().size();
                    e.onSuccess(count > 0);
                } catch (SQLException e1) {
                    e.onError(e1);
                }

            }
        });
    }

    /**
     * Moves every charge of sourceAccount, deleted ones included, onto targetAccount and points
     * the related records at it, all in one transaction under the write lock. It can then delete
     * the source account. Charges are walked in ibillid order and handled by type: 5, 2, 1, 8 and
     * 7 also update paired rows or parent records, 3 is left alone, and the rest just change
     * account. A deleted row keeps operation type 2 and anything else becomes 1. The sum of
     * affected rows is emitted; a SQLException is logged and rethrown as the Single's error.
     */
    @Override
    public Single<Integer> mergeFundAccount(Context context, final String userId, final FundAccount
            sourceAccount, final FundAccount targetAccount, final boolean deleteSourceAccount) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, userId)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) {
                        final DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {

                            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    int r = 0;
                                    Date date = new Date();
                                    long newVersion = version + 1;
                                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                                    Dao<LoanOwed, String> loanOwedDao = dbHelper.getLoanOwedDao();
                                    Dao<ExpenseCharge, String> expenseChargeDao = dbHelper.getExpenseChargeDao();
                                    QueryBuilder<UserCharge, String> userChargeQueryBuilder = userChargeDao.queryBuilder()
                                            .orderBy("ibillid", true);
                                    Where<UserCharge, String> userChargeWhere = userChargeQueryBuilder.where()
                                            .eq("ifunsid", sourceAccount.getFundId())
                                            .eq("cuserid", userId);

                                    List<UserCharge> sourceCharges = userChargeWhere.and(2).query();
                                    // date is the merge time T. Each transfer or loan group gets
                                    // its own write time, T plus pairAdd milliseconds, which is
                                    // always after T; the skip test below relies on this to
                                    // recognise rows already rewritten in this run.
                                    int pairAdd = 0;
                                    for (UserCharge userCharge : sourceCharges) {
                                        // The list was read before any update, so the database is
                                        // asked again whether this ichargeid now has a cwritedate
                                        // after T, which means it was already rewritten as another
                                        // charge's pair. Example: a transfer with both ends on the
                                        // source rewrites both rows at T + 1 ms, so when the loop
                                        // reaches the second row the count is 1 and it is skipped.
                                        // The test covers type 2, and types 4, 5 and 8 that have a
                                        // type id.
                                        if ((userCharge.getType() == 2 || ((userCharge.getType() == 5 || userCharge.getType() == 4 || userCharge.getType() == 8) && !TextUtils.isEmpty(userCharge.getTypeId()))) && userChargeDao.queryBuilder().selectColumns("ichargeid").where().eq("ichargeid", userCharge.getChargeId()).gt("cwritedate", date).and(2).countOf() > 0) {
                                            //如果这条流水已经处理过并且修改了，就忽略
                                            continue;
                                        } else if (userCharge.getType() == 5 && !TextUtils.isEmpty(userCharge.getTypeId())) {
                                            //转账流水
                                            List<UserCharge> pairCharges = userChargeDao.queryBuilder().orderBy("ibillid", true).where().ne("ichargeid", userCharge.getChargeId()).eq("cid", userCharge.getTypeId()).and(2).query();
                                            //pairCharges为空，不处理
                                            if (pairCharges.size() == 0) {
                                                log.e("can't find pair charge for transferCharge->" + userCharge);
                                            } else {
                                                pairAdd++;
                                                // Offsetting by pairAdd gives each group a distinct
                                                // time after T: the first group gets T + 1 ms, the
                                                // second T + 2 ms, and so on.
                                                Date addDate = new Date(date.getTime() + pairAdd);
                                                userCharge.setVersion(newVersion);
                                                userCharge.setUpdateTime(addDate);
                                                //如果转入转出为同一账户或流水已删除，则更新为删除状态

                                                boolean sameAccount = pairCharges.get(0).getFundAccount().getFundId().equals(targetAccount.getFundId());
                                                boolean delete = sameAccount || userCharge.getOperationType() == 2;

                                                userCharge.setOperationType(delete ? 2 : 1);
                                                userCharge.setFundAccount(targetAccount);
                                                r += userChargeDao.update(userCharge);
                                                //处理另一边数据
                                                for (UserCharge pairCharge : pairCharges) {
                                                    pairCharge.setVersion(newVersion);
                                                    pairCharge.setUpdateTime(addDate);
                                                    pairCharge.setOperationType(delete ? 2 : 1);
                                                    //另外一边如果是源账户，更新为目标账户
                                                    if (!sameAccount && pairCharge.getFundAccount().getFundId().equals(sourceAccount.getFundId())) {
                                                        pairCharge.setFundAccount(targetAccount);
                                                    }

                                                    r += userChargeDao.update(pairCharge);
                                                }
                                                // The cycle shares the charge's type id as its key.
                                                // It is updated only while its update time is before
                                                // T; once it is set to exactly T, another charge of
                                                // the same cycle in this merge leaves it alone. If
                                                // its in account is not the source, the out account
                                                // is the one replaced.
                                                TransferCycle cycle = dbHelper.getTransferCycleDao().queryForId(userCharge.getTypeId());
                                                //更新周期
                                                if (cycle != null && cycle.getUpdateTime().getTime() < date.getTime()) {
                                                    if (cycle.getInAccount().getFundId().equals(sourceAccount.getFundId())) {
                                                        cycle.setInAccount(targetAccount);
                                                    } else {
                                                        cycle.setOutAccount(targetAccount);
                                                    }
                                                    cycle.setUpdateTime(date);
                                                    //如果周期已经删除，则不能更新为新增
                                                    cycle.setOperationType(cycle.getOperationType() == 2 ? 2 : 1);
                                                    cycle.setVersion(newVersion);
                                                    r += dbHelper.getTransferCycleDao().update(cycle);
                                                }
                                            }
                                        } else if (userCharge.getType() == 2) {
                                            //如果是已经删除的还款，就不处理了
                                            int um = userCharge.getChargeId().lastIndexOf('_');
                                            // Loan charge ids are read as a shared prefix, '_' and
                                            // a suffix; "L7_2" gives mappedId "L7". A charge with
                                            // no '_', or one already deleted, is skipped and stays
                                            // on the source account.
                                            if (um != -1 && userCharge.getOperationType() != 2) {
                                                //查询同一借贷的其他流水
                                                String mappedId = userCharge.getChargeId().substring(0, um);
                                                // In LIKE, '_' matches any single character, so
                                                // "L7_%" finds "L7_1" and "L7_3", and ne removes
                                                // this charge itself. This lookup is not limited by
                                                // user or operatortype.
                                                List<UserCharge> pairCharges = dbHelper.getUserChargeDao().queryBuilder().where().like("ichargeid", mappedId + "_%").ne("ichargeid", userCharge.getChargeId()).and(2).query();
                                                pairAdd++;
                                                Date addDate = new Date(date.getTime() + pairAdd);
                                                userCharge.setVersion(newVersion);
                                                userCharge.setUpdateTime(addDate);
                                                //已删除的保持删除状态
                                                userCharge.setOperationType(userCharge.getOperationType() == 2 ? 2 : 1);
                                                //设置流水账户为目标账户
                                                userCharge.setFundAccount(targetAccount);
                                                r += userChargeDao.update(userCharge);
                                                for (UserCharge pc : pairCharges) {
                                                    // Pair rows on other accounts keep their account but
                                                    // still get the group time and version, so they are
                                                    // synced together with this row.
                                                    if (pc.getFundAccount().getFundId().equals(sourceAccount.getFundId())) {
                                                        pc.setFundAccount(targetAccount);
                                                    }
                                                    pc.setOperationType(pc.getOperationType() == 2 ? 2 : 1);
                                                    pc.setUpdateTime(addDate);
                                                    pc.setVersion(newVersion);
                                                    r += userChargeDao.update(pc);
                                                }
                                                // The loan is keyed by the charge's type id and is
                                                // changed at most once per merge. Its write date is
                                                // set to exactly T when it is updated, so a later
                                                // charge of the same loan finds the write date equal
                                                // to T and skips it.
                                                LoanOwed loanOwed = loanOwedDao.queryForId(userCharge.getTypeId());
                                                if (loanOwed == null) {
                                                    log.e("loanOwed charge but loanOwed not found!->" + userCharge);
                                                } else {
                                                    //借贷本次尚未更新时，更新受到影响的借贷
                                                    if (loanOwed.getWriteDate().getTime() != date.getTime()) {
                                                        boolean updateLoanOwed = false;
                                                        // Both the target fund and the E target fund are
                                                        // checked, in either order, so a loan with both
                                                        // fields on the source ends with both on the target.
                                                        // updateLoanOwed stays false when neither points at
                                                        // the source, and then nothing is written.
                                                        if (loanOwed.getTargetFund().getFundId().equals(sourceAccount.getFundId())) {
                                                            loanOwed.setTargetFund(targetAccount);
                                                            if (loanOwed.getETargetFund().getFundId().equals(sourceAccount.getFundId())) {
                                                                loanOwed.setETargetFund(targetAccount);
                                                            }
                                                            updateLoanOwed = true;
                                                        } else if (loanOwed.getETargetFund().getFundId().equals(sourceAccount.getFundId())) {
                                                            loanOwed.setETargetFund(targetAccount);
                                                            if (loanOwed.getTargetFund().getFundId().equals(sourceAccount.getFundId())) {
                                                                loanOwed.setTargetFund(targetAccount);
                                                            }
                                                            updateLoanOwed = true;
                                                        }

                                                        if (updateLoanOwed) {
                                                            loanOwed.setWriteDate(date);
                                                            loanOwed.setOperationType(loanOwed.getOperationType() == 2 ? 2 : 1);
                                                            loanOwed.setVersion(newVersion);
                                                            r += loanOwedDao.update(loanOwed);
                                                        }
                                                    }
                                                }
                                            } else {
                                                continue;
                                            }

                                        } else if (userCharge.getType() == 1) {
                                            //自动记账
                                            userCharge.setVersion(newVersion);
                                            // The charge always moves. The auto config keyed by
                                            // its type id is updated only while its update time is
                                            // before T, and setting it to T makes later charges of
                                            // the same config leave it alone. The config's account
                                            // changes only if it was the source.
                                            userCharge.setUpdateTime(date);
                                            userCharge.setFundAccount(targetAccount);
                                            userCharge.setOperationType(userCharge.getOperationType() == 2 ? 2 : 1);
                                            r += userChargeDao.update(userCharge);
                                            AutoConfig config = dbHelper.getAutoConfigDao().queryForId(userCharge.getTypeId());
                                            if (config != null) {
                                                if (config.getUpdateTime().getTime() < date.getTime()) {
                                                    if (TextUtils.equals(config.getFundAccount().getFundId(), sourceAccount.getFundId())) {
                                                        config.setFundAccount(targetAccount);
                                                    }
                                                    config.setUpdateTime(date);
                                                    config.setOperationType(config.getOperationType() == 2 ? 2 : 1);
                                                    config.setVersion(newVersion);
                                                    r += dbHelper.getAutoConfigDao().update(config);
                                                }
                                            }


                                        } else if (userCharge.getType() == 8 && !TextUtils.isEmpty(userCharge.getTypeId())) {
                                            //ExpenseCharge 相关流水
                                            userCharge.setVersion(newVersion);
                                            userCharge.setUpdateTime(date);
                                            userCharge.setOperationType(userCharge.getOperationType() == 2 ? 2 : 1);
                                            userCharge.setFundAccount(targetAccount);
                                            r += userChargeDao.update(userCharge);
                                            ExpenseCharge expenseCharge = expenseChargeDao.queryForId(userCharge.getTypeId());
                                            // Bill id "23" moves the settle fund and "24" the pay
                                            // fund. For any other bill id, the charge saved above
                                            // keeps its move, but continue skips the expense
                                            // record. The record's deleted state follows the
                                            // charge's.
                                            if (expenseCharge != null) {
                                                //结算账户
                                                if ("23".equals(userCharge.getBillId())) {
                                                    expenseCharge.setSettleFund(targetAccount);
                                                } else if ("24".equals(userCharge.getBillId())) {
                                                    expenseCharge.setPayFund(targetAccount);
                                                } else {
                                                    continue;
                                                }
                                                expenseCharge.setVersion(newVersion);
                                                expenseCharge.setWriteDate(date);
                                                expenseCharge.setOperatorType(userCharge.getOperationType() == 2 ? 2 : 1);
                                                r += expenseChargeDao.update(expenseCharge);
                                            }
                                        } else if (userCharge.getType() == 7) {
                                            //更新购买账户为目标账户
                                            userCharge.setVersion(newVersion);
                                            userCharge.setUpdateTime(date);
                                            userCharge.setOperationType(userCharge.getOperationType() == 2 ? 2 : 1);

                                            userCharge.setFundAccount(targetAccount);

                                            r += userChargeDao.update(userCharge);
                                            // The product id is the type id up to its first '_':
                                            // "P9_4" gives "P9". A type id with no '_', or with
                                            // '_' at index 0, is used whole.
                                            int ui = userCharge.getTypeId().indexOf('_');
                                            String productId;
                                            if (ui > 0) {
                                                productId = userCharge.getTypeId().substring(0, ui);
                                            } else {
                                                productId = userCharge.getTypeId();
                                            }
                                            // or(2) groups the target and E target tests, and
                                            // and(2) joins that group with the product id, so the
                                            // product must still point at the source on one side.
                                            // When both sides point at the source, only the target
                                            // fund is switched.
                                            FixedFinanceProduct product = dbHelper.getFixedFinanceProductDao().queryBuilder().where().eq("cproductid", productId).eq("ctargetfundid", sourceAccount.getFundId()).eq("cetargetfundid", sourceAccount.getFundId()).or(2).and(2).queryForFirst();

                                            if (product != null) {
                                                if (TextUtils.equals(product.getTargetFund().getFundId(), sourceAccount.getFundId())) {
                                                    product.setTargetFund(targetAccount);
                                                } else {
                                                    product.setETargetFund(targetAccount);
                                                }
                                                product.setVersion(newVersion);
                                                product.setUpdateTime(date);
                                                product.setOperatorType(product.getOperatorType() == 2 ? 2 : 1);
                                                r += dbHelper.getFixedFinanceProductDao().update(product);
                                            }
                                        } else if (userCharge.getType() != 3) {
                                            //除了上面需要特殊处理的
                                            userCharge.setVersion(newVersion);
                                            // Type 4, types 5 and 8 without a type id, and every
                                            // other type without special handling end up here.
                                            // Type 3 charges match no branch and stay on the
                                            // source.
                                            userCharge.setUpdateTime(date);
                                            userCharge.setOperationType(userCharge.getOperationType() == 2 ? 2 : 1);

                                            userCharge.setFundAccount(targetAccount);

                                            r += userChargeDao.update(userCharge);
                                        }

                                    }
                                    //需要删除源账户时，信用卡账户另作处理
                                    if (deleteSourceAccount) {
                                        //delete sourceAccount
                                        if (FundAccount.isCreditTypeAccount(sourceAccount.getParent().getFundId())) {
                                            // Deleting the source runs inside this transaction,
                                            // after all charges have moved. A credit-type parent
                                            // goes through the credit service with the account's
                                            // CreditExtra row, and nothing is deleted when no such
                                            // row exists; any other account goes through
                                            // deleteFundAccount. Both are awaited with
                                            // blockingGet, and their counts are added to r.
                                            CreditExtra credit = dbHelper.getCreditDao().queryBuilder().where().eq("cfundid", sourceAccount.getFundId()).queryForFirst();
                                            if (credit != null) {
                                                r += APIServiceManager.getInstance().getCreditService().deleteCredit(appContext, credit).blockingGet();
                                            }
                                        } else {
                                            r += deleteFundAccount(appContext, sourceAccount).blockingGet();
                                        }
                                    }
                                    return r;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("mergeFundAccount failed ->", e);
                            throw new RuntimeException(e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }

                    }
                });
    }

    /**
     * Returns the first live charge of the same user, other than target itself, with the same
     * money, bill date, charge type and type id; and(7) joins the seven clauses. A SQLException is
     * printed and null is returned, the same result as no match.
     */
    private UserCharge findSimilarCharge(Dao<UserCharge, String> daoUserCharge, UserCharge target) {
        try {
            return daoUserCharge.queryBuilder().where()
                    .ne("ichargeid", target.getChargeId())
                    .eq("cuserid", target.getUserId())
                    .eq("imoney", target.getMoney())
                    .eq("cbilldate", target.getDate())
                    .eq("ichargetype", target.getType())
                    .eq("cid", target.getTypeId())
                    .ne("operatortype", 2)
                    .and(7).queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like findSimilarCharge but matches on the exact write time instead of type and type
     * id, and leaves out bill ids 5 and 6. notIn counts as one of the seven clauses joined by
     * and(7).
     */
    private UserCharge findSimilarChargeByWriteDate(Dao<UserCharge, String> daoUserCharge, UserCharge
            target) {
        try {
            return daoUserCharge.queryBuilder().where()
                    .ne("ichargeid", target.getChargeId())
                    .eq("cuserid", target.getUserId())
                    .eq("imoney", target.getMoney())
                    .eq("cbilldate", target.getDate())
                    .eq("cwritedate", target.getUpdateTime())
                    .notIn("ibillid", "5", "6")
                    .ne("operatortype", 2)
                    .and(7).queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first live charge of the user written at exactly target's update time whose bill
     * id is 5 or 6; and(4) joins the four clauses. Unlike the two helpers above, target itself is
     * not excluded.
     */
    private UserCharge findTransferChargeByWriteDate(Dao<UserCharge, String> daoUserCharge, UserCharge
            target) {
        try {
            return daoUserCharge.queryBuilder().where()
                    .eq("cuserid", target.getUserId())
                    .eq("cwritedate", target.getUpdateTime())
                    .in("ibillid", "5", "6")
                    .ne("operatortype", 2)
                    .and(4).queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Moves the given charges to targetFundId with operation type 1, the current time and a
     * version one past the value from getLastSyncSucTimeL. The emitted value is the sum of rows
     * changed.
     */
    @Override
    public Single<Integer> mergeFundAccountCharges(final Context context, final String userId, final String
            targetFundId, final Set<String> chargeIds) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> e) throws Exception {
                final long version = syncRecordService.getLastSyncSucTimeL(appContext, userId);
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                UpdateBuilder<UserCharge, String> ub = dbHelper.getUserChargeDao().updateBuilder();
                // The column assignments, including the single time read here, are set once and
                // reused by every batch.
                ub.updateColumnValue("iversion", version + 1).updateColumnValue("cwritedate", new Date()).updateColumnValue("operatortype", 1).updateColumnValue("ifunsid", targetFundId);
                // Ids go to the database in IN lists of at most ten: 23 ids give updates of 10, 10
                // and 3, and an empty set runs no update and emits 0.
                List<String> batchIds = new ArrayList<>(10);
                int r = 0;
                for (String id : chargeIds) {
                    batchIds.add(id);
                    if (batchIds.size() >= 10) {
                        // where() sets the IN condition again for each batch, and batchIds is
                        // cleared only after its update has run.
                        ub.where().in("ichargeid", batchIds);
                        r += ub.update();
                        batchIds.clear();
                    }
                }
                // Sends the leftover ids that did not fill a batch of ten.
                if (batchIds.size() > 0) {
                    ub.where().in("ichargeid", batchIds);
                    r += ub.update();
                }
                e.onSuccess(r);
            }
        });

    }

    /**
     * Emits the names of the user's non-deleted, not logged-out accounts in iorder order, leaving
     * out parents 10, 11, 17 and 25.
     */
    @Override
    public Single<String[]> getVoiceFundNames(final Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<String[]>() {
            @Override
            public void subscribe(SingleEmitter<String[]> e) throws Exception {

                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                Where<FundAccount, String> where = dbHelper.getFundAccountDao()
                        .queryBuilder()
                        .selectColumns("cacctname")
                        .orderBy("iorder", true)
                        .where()
                        .eq("cuserid", userId)
                        .ne("operatortype", 2);
                // Only cacctname is selected, so each FundAccount carries just its name. notIn
                // counts as one of the four clauses joined by and(4).
                List<FundAccount> accounts = where.notIn("cparent", "10", "11", "17", "25").ne("clogout", 1).and(4).query();
                int i = 0;
                String[] names = new String[accounts.size()];
                for (FundAccount account : accounts) {
                    names[i] = account.getAccountName();
                    i++;
                }
                e.onSuccess(names);
            }
        });
    }

    /**
     * Finds an account in three steps: a non-deleted account of the user with exactly this name,
     * else the non-deleted account with id defaultFundId, else the user's first non-deleted
     * account by iorder. Each step runs only if the one before found nothing, and an empty name or
     * default id skips its step. Example: name "" and default "d1" go straight to the id lookup.
     */
    @Override
    public Single<FundAccount> queryFundByNameOrDefault(final Context context, final String userId, final String
            fundName, final String defaultFundId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<FundAccount>() {
            @Override
            public void subscribe(SingleEmitter<FundAccount> e) throws Exception {
                FundAccount account = null;
                if (!TextUtils.isEmpty(fundName)) {
                    account = DBHelper.getInstance(appContext)
                            .getFundAccountDao()
                            .queryBuilder()
                            .orderBy("iorder", true)
                            .where()
                            .eq("cuserid", userId)
                            .eq("cacctname", fundName)
                            .ne("operatortype", 2)
                            .and(3)
                            .queryForFirst();
                }
                if (account == null && !TextUtils.isEmpty(defaultFundId)) {
                    //按名称未找到，查询默认账户是否可用
                    account = DBHelper.getInstance(appContext)
                            .getFundAccountDao()
                            .queryBuilder()
                            .orderBy("iorder", true)
                            .where()
                            .eq("cfundid", defaultFundId)
                            .eq("cuserid", userId)
                            .ne("operatortype", 2)
                            .and(3)
                            .queryForFirst();
                }
                e.onSuccess(account == null ?
                        DBHelper.getInstance(appContext)
                                .getFundAccountDao()
                                .queryBuilder()
                                .orderBy("iorder", true)
                                .where()
                                .eq("cuserid", userId)
                                .ne("operatortype", 2)
                                .and(2)
                                .queryForFirst() : account);
            }
        });
    }

    /**
     * Emits the user's non-deleted child accounts, excluding parent types 10, 11, 17, 22 and 29,
     * that have at least one live charge of that user. Logged-out accounts are not filtered here.
     */
    @Override
    public Single<List<FundAccount>> getHasChargeFundAccount(Context context, final String userId) {

        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAccount>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAccount>> e) throws Exception {
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                QueryBuilder<FundAccount, String> fundAccountQueryBuilder = dbHelper.getFundAccountDao().queryBuilder();
                fundAccountQueryBuilder.where().isNotNull("cparent").eq("cuserid", userId).ne("cparent", 10).ne("cparent", 11).ne("cparent", 17).ne("cparent", 22).ne("cparent", 29).ne("operatortype", 2).and(8);
                QueryBuilder<UserCharge, String> userChargeQueryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                // The charge side has its own two clauses, user and not deleted, joined by and(2)
                // before it is used in the join.
                userChargeQueryBuilder.distinct().where().eq("cuserid", userId).ne("operatortype", 2).and(2);
                //只保留有流水的账户
                fundAccountQueryBuilder.join("cfundid", "ifunsid", userChargeQueryBuilder);
                fundAccountQueryBuilder.orderByRaw(" iorder + 0 asc ").orderBy("cwritedate", false);
                e.onSuccess(fundAccountQueryBuilder.distinct().query());
            }
        });
    }
}
