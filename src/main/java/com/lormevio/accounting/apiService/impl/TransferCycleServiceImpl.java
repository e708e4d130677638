/*
 * Stores and syncs periodic transfers and the account charges they produce, using ORMLite DAOs
 * from a shared DBHelper. The Single-returning write methods first ask SyncRecordService for the
 * user's last version, then stamp changed rows with that version plus one, an update time and an
 * operation type, so queries that select rows by iversion pick them up. Most writes hold the
 * DBHelper write lock and several run in a transaction; they report failure by returning 0, while
 * read methods emit the result or the error through their Single. One transfer is stored as two or
 * three UserCharge rows sharing one type id of the form cycleId-N and one charge id prefix: out
 * "_4", in "_3" and an optional fee "_29".
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.apiService.TransferCycleService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.TransferCycle;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public class TransferCycleServiceImpl implements TransferCycleService {

    /**
     * Logger for the caught failures below; most methods log and then return a fallback value
     * instead of rethrowing.
     */
    private LogUtil logUtil = new LogUtil();

    /**
     * Source of each user's last version, which the Single-returning writes add one to before
     * stamping rows.
     */
    private SyncRecordService syncRecordService;

    /**
     * The service is needed by each Single-returning write, which calls it before touching the
     * database.
     */
    public TransferCycleServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Creates a transfer cycle once the last version arrives, inside one transaction under the
     * write lock. The cycle gets add and update time now and version last+1. The result is the
     * number of created charge rows plus the cycle row changed, e.g. cycle type -1 with a fee
     * gives 3 charges plus 1 cycle row, 4. Any failure is logged and yields 0.
     */
    @Override
    public Single<Integer> addTransferCycle(Context context, TransferCycle transferCycle) {
        // Holding only the application context keeps the deferred callback from retaining a
        // short-lived context such as an Activity.
        Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, transferCycle.getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(final Long version) {
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                // The lock is taken before the transaction and released in finally, so writers
                // sharing this lock are serialized and the lock is freed even when the transaction
                // throws.
                dbHelper.getWriteLock().lock();
                try {
                    // callInTransaction commits when call returns and rolls back when it throws,
                    // so a failed charge insert leaves neither charges nor the cycle behind.
                    return TransactionManager.callInTransaction(DBHelper.getInstance(appContext).getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            long maxV = version + 1;
                            Date updateTime = new Date();
                            transferCycle.setUpdateTime(updateTime);
                            transferCycle.setAddTime(updateTime);
                            transferCycle.setVersion(maxV);
                            int result = 0;
                            //添加周期转账记录
                            if (transferCycle.getCycleType() == -1) {
                                // Cycle type -1 gets its first charge set at once with sequence
                                // "1", so the type id becomes e.g. "c9-1".
                                UserCharge[] transferCharges = buildTransferCharges(transferCycle, updateTime, maxV, "1");
                                for (UserCharge transferCharge : transferCharges) {
                                    result += dbHelper.getUserChargeDao().create(transferCharge);
                                }
                            }
                            // createOrUpdate lets a repeated add of the same cycle id overwrite
                            // the row instead of failing; its changed-line count is added to the
                            // charge rows.
                            return result + dbHelper.getTransferCycleDao().createOrUpdate(transferCycle).getNumLinesChanged();
                        }
                    });
                } catch (Exception e) {
                    logUtil.e("addTransferCycle failed", e);
                    return 0;
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * Builds, without saving, the charges for one occurrence of a transfer: an out charge on the
     * out account, an in charge on the in account, and a fee charge on the out account only when
     * the poundage is above zero. All share the type id, one fresh UUID prefix for their ids, the
     * cycle's start date, memo, the given version and one hour-minute detail time. The returned
     * order is in, out, fee.
     */
    private UserCharge[] buildTransferCharges(TransferCycle transferCycle, Date updateTime, long version, String transferNum) {

        // For cycle id "c9" and transferNum "2" this gives "c9-2"; modifyTransferCycle and
        // getLatestTransferChargeInTransferCycle read the number after the dash back out.
        String transferId = transferCycle.getCycleId() + "-" + transferNum;
        // The shared prefix lets the fee id be derived from the in charge id by replacing the text
        // after its last underscore with "_29", as modifyOrDeleteTransferCharge and
        // filterRepeatTransferCharge do.
        String chargeIdPrefix = UUID.randomUUID().toString();

        UserCharge outCharge = new UserCharge(chargeIdPrefix + "_4");
        outCharge.setUserId(transferCycle.getUserId());
        outCharge.setFundAccount(transferCycle.getOutAccount());
        outCharge.setBillId("4");
        outCharge.setMoney(transferCycle.getMoney());
        outCharge.setType(5);
        outCharge.setTypeId(transferId);
        outCharge.setMemo(transferCycle.getMemo());
        outCharge.setDate(transferCycle.getStartDate());
        outCharge.setUpdateTime(updateTime);
        outCharge.setClientAddDate(updateTime);
        outCharge.setDetailTime(DateUtil.getHourMinuteFormat().format(updateTime));
        outCharge.setOperationType(0);
        outCharge.setVersion(version);

        //转入记录
        UserCharge inCharge = new UserCharge(chargeIdPrefix + "_3");
        inCharge.setUserId(transferCycle.getUserId());
        inCharge.setFundAccount(transferCycle.getInAccount());
        inCharge.setBillId("3");
        inCharge.setMoney(transferCycle.getMoney());
        inCharge.setType(5);
        inCharge.setTypeId(transferId);
        inCharge.setMemo(transferCycle.getMemo());
        inCharge.setDate(transferCycle.getStartDate());
        inCharge.setUpdateTime(updateTime);
        inCharge.setClientAddDate(updateTime);
        // Copying the out charge's detail time formats the clock once, so every charge of the set
        // carries the same minute.
        inCharge.setDetailTime(outCharge.getDetailTime());
        inCharge.setOperationType(0);
        inCharge.setVersion(version);
        // A poundage of zero or less produces no fee row, and the array then has two elements.
        if (transferCycle.getPoundage() > 0) {
            //手续费记录
            UserCharge poundageCharge = new UserCharge(chargeIdPrefix + "_29");
            poundageCharge.setUserId(transferCycle.getUserId());
            poundageCharge.setFundAccount(transferCycle.getOutAccount());
            poundageCharge.setBillId("29");
            poundageCharge.setMoney(transferCycle.getPoundage());
            poundageCharge.setType(5);
            poundageCharge.setTypeId(transferId);
            poundageCharge.setMemo(transferCycle.getMemo());
            poundageCharge.setDate(transferCycle.getStartDate());
            poundageCharge.setUpdateTime(updateTime);
            poundageCharge.setClientAddDate(updateTime);
            poundageCharge.setDetailTime(outCharge.getDetailTime());
            poundageCharge.setOperationType(0);
            poundageCharge.setVersion(version);
            return new UserCharge[]{inCharge, outCharge, poundageCharge};
        }
        return new UserCharge[]{inCharge, outCharge};
    }

    /**
     * Updates a cycle with operation type 1 and version last+1 under the write lock, without a
     * transaction. When updateChildCharge is false and the cycle type is -1, it also creates a
     * charge set that reuses the number of the latest existing set. The result is created charges
     * plus updated cycle rows; an SQLException is logged and returns 0.
     */
    @Override
    public Single<Integer> modifyTransferCycle(Context context, TransferCycle transferCycle, boolean updateChildCharge) {
        Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, transferCycle.getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long version) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    Date updateTime = new Date();
                    long maxV = version + 1;
                    transferCycle.setUpdateTime(updateTime);
                    transferCycle.setOperationType(1);
                    transferCycle.setVersion(maxV);
                    int transferResult = 0;
                    if (!updateChildCharge && transferCycle.getCycleType() == -1) {
                        // Finds this user's type-5 charges whose cid starts with the cycle id and
                        // a dash; and(3) joins the three clauses above and must match their count.
                        QueryBuilder<UserCharge, String> builder = dbHelper.getUserChargeDao().queryBuilder();
                        builder.where().eq("cuserid", transferCycle.getUserId())
                                .eq("ichargetype", 5)
                                .like("cid", transferCycle.getCycleId() + "-%").and(3);
                        // Descending cbilldate makes queryForFirst return the charge with the
                        // newest bill date.
                        builder.orderBy("cbilldate", false);
                        String latestTypeId = builder.queryForFirst().getTypeId();
                        // Takes the text after the last dash: type id "c9-7" gives "7", so the new
                        // charges join set c9-7 rather than starting c9-8.
                        String latestNum = latestTypeId.substring(latestTypeId.lastIndexOf("-") + 1, latestTypeId.length());

                        UserCharge[] transferCharges = buildTransferCharges(transferCycle, updateTime, maxV, latestNum);
                        for (UserCharge transferCharge : transferCharges) {
                            transferResult += dbHelper.getUserChargeDao().create(transferCharge);
                        }
                    }
                    // Dao.update writes all columns of the cycle by its id and counts the rows
                    // changed, 0 when the id is absent.
                    return transferResult + dbHelper.getTransferCycleDao().update(transferCycle);
                } catch (SQLException e) {
                    logUtil.e("updateTransferCycle failed->", e);
                    return 0;
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * Soft-deletes a cycle: the row stays with operation type 2, a new update time and version
     * last+1. getAllTransferCycle, which skips type 2, stops listing it, while
     * getSyncTransferCycles still returns it because its version rose. Its charges are left
     * unchanged. Returns the updated row count, or 0 on failure.
     */
    @Override
    public Single<Integer> deleteTransferCycle(Context context, TransferCycle transferCycle) {
        Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, transferCycle.getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long version) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    Dao<TransferCycle, String> cycleDao = dbHelper.getTransferCycleDao();
                    transferCycle.setOperationType(2);
                    transferCycle.setUpdateTime(new Date());
                    transferCycle.setVersion(version + 1);
                    return cycleDao.update(transferCycle);
                } catch (Exception e) {
                    logUtil.e("deleteTransferCycle failed->", e);
                    return 0;
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * Looks a cycle up by primary key and emits an empty Optional when no row exists, since a
     * Single cannot emit null. The operation type is not checked, so soft-deleted cycles are found
     * too. Errors are emitted and then logged.
     */
    @Override
    public Single<Optional<TransferCycle>> getTransferCycleById(Context context, final String transferCycleId) {
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<TransferCycle>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<TransferCycle>> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    TransferCycle transferCycle = dbHelper.getTransferCycleDao().queryForId(transferCycleId);
                    emitter.onSuccess(Optional.ofNullable(transferCycle));
                } catch (Exception e) {
                    emitter.onError(e);
                    logUtil.e("getTransferCycleById failed->", e);
                }
            }
        });
    }

    /**
     * Emits the in and out charges of one transfer: this user's rows whose cid equals cycleId,
     * with charge type 4 or 5, bill id "3" or "4", and operation type other than 2.
     */
    @Override
    public Single<List<UserCharge>> getFundTransferDataByTypeId(Context context, final String userId, final String cycleId) {
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserCharge>> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                    QueryBuilder<UserCharge, String> queryBuilder = dao.queryBuilder();
                    // and(5) joins the five preceding clauses with AND; the count must match the
                    // number of clauses chained below.
                    Where<UserCharge, String> where = queryBuilder.where();
                    where.in("ichargetype", 4, 5)
                            .eq("cid", cycleId)
                            .in("ibillid", "3", "4")
                            .eq("cuserid", userId)
                            .ne("operatortype", 2);
                    where.and(5);
                    // Ascending bill id puts the "3" in-charge row before the "4" out-charge row.
                    queryBuilder.orderBy("ibillid", true);
                    List<UserCharge> transferCharges = queryBuilder.query();
                    emitter.onSuccess(transferCharges);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Lists the user's cycles that are neither of cycle type -1 nor marked with operation type 2,
     * newest begin date first. Only SQLException is caught, logged and emitted.
     */
    @Override
    public Single<List<TransferCycle>> getAllTransferCycle(Context context, final String userId) {
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<TransferCycle>>() {
            @Override
            public void subscribe(SingleEmitter<List<TransferCycle>> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    Dao<TransferCycle, String> dao = dbHelper.getTransferCycleDao();
                    QueryBuilder<TransferCycle, String> queryBuilder = dao.queryBuilder();
                    Where<TransferCycle, String> where = queryBuilder.where();
                    where.eq("cuserid", userId).ne("icycletype", -1)
                            .ne("operatortype", 2);
                    where.and(3);
                    queryBuilder.orderBy("cbegindate", false);
                    emitter.onSuccess(queryBuilder.query());
                } catch (SQLException e) {
                    logUtil.e("getAllTransferCycle failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Finds the charge of the cycle's highest-numbered set, matching this user's type-5 charges
     * whose cid starts with the cycle id, and emits it, or an empty Optional when no charge has
     * the rebuilt id. Only SQLException is caught, logged and emitted.
     */
    @Override
    public Single<Optional<UserCharge>> getLatestTransferChargeInTransferCycle(Context context, final TransferCycle transferCycle) {
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserCharge>> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                    String transferId = transferCycle.getCycleId();
                    // length(?) + 2 skips the cycle id and its dash because SQLite substr counts
                    // from 1: for cycle id "c9" the substring starts at position 4, so "c9-12"
                    // yields 12 and the max is taken over these numbers.
                    String sql = "SELECT max(CAST (substr(uc.cid, length(?) + 2) AS INT) ) AS suffix " +
                            "FROM bk_user_charge uc WHERE uc.cuserid = ? AND uc.ichargetype = 5 AND uc.cid LIKE ?";
                    GenericRawResults<String[]> num = dao.queryRaw(sql, transferId,
                            transferCycle.getUserId(), transferId + "%");
                    // An aggregate without GROUP BY returns exactly one row; with no matching
                    // charges its value is NULL and the id built below ends in "null".
                    String maxNo = num.getResults().get(0)[0];
                    transferId += "-" + maxNo;
                    // Only the cid is matched here and no order is set, so any one charge of that
                    // set may be returned.
                    UserCharge transferCharge = dao.queryBuilder().where().eq("cid", transferId)
                            .queryForFirst();
                    emitter.onSuccess(Optional.ofNullable(transferCharge));
                } catch (SQLException e) {
                    logUtil.e("getLatestTransferChargeInTransferCycle failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Saves a charge set built by the caller inside one transaction, stamping each charge with the
     * same update time, client add time, hour-minute detail time, operation type 0 and version
     * last+1. The fee is optional and is created first when present, but it is not counted: the
     * result is created out plus in rows, 2 on success. It does not take the DBHelper write lock.
     * Failures are logged and return 0.
     */
    @Override
    public Single<Integer> addCycleTransferCharge(Context context, final UserCharge outCharge, final UserCharge inCharge, final UserCharge poundage) {
        Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, outCharge.getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(final Long version) {
                try {
                    final DBHelper dbHelper = DBHelper.getInstance(appContext);
                    return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            Date updateTime = new Date();
                            long maxV = version + 1;
                            outCharge.setUpdateTime(updateTime);
                            outCharge.setClientAddDate(updateTime);
                            outCharge.setDetailTime(DateUtil.getHourMinuteFormat().format(updateTime));
                            outCharge.setVersion(maxV);
                            outCharge.setOperationType(0);
                            inCharge.setUpdateTime(updateTime);
                            inCharge.setClientAddDate(updateTime);
                            inCharge.setDetailTime(outCharge.getDetailTime());
                            inCharge.setVersion(maxV);
                            inCharge.setOperationType(0);
                            Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();

                            if (poundage != null) {
                                poundage.setUpdateTime(updateTime);
                                poundage.setClientAddDate(updateTime);
                                poundage.setDetailTime(outCharge.getDetailTime());
                                poundage.setVersion(maxV);
                                poundage.setOperationType(0);
                                dao.create(poundage);
                            }
                            return dao.create(outCharge) + dao.create(inCharge);
                        }
                    });
                } catch (Exception e) {
                    logUtil.e("addCycleTransferCharge failed->", e);
                    return 0;
                }
            }
        });
    }

    /**
     * Modifies (isModify true, operation type 1) or soft-deletes (false, type 2) an existing
     * transfer's out and in charges with version last+1 and a fresh detail time, in one
     * transaction under the write lock. A fee with money above zero is created or updated with the
     * same operation type; otherwise the set's fee row, if any, is marked type 2. Returns fee rows
     * changed plus the two updated charges, or 0 on SQLException.
     */
    @Override
    public Single<Integer> modifyOrDeleteTransferCharge(
            Context context, final UserCharge outCharge, final UserCharge inCharge, final UserCharge poundage, final boolean isModify) {
        Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, outCharge.getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(final Long version) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            long maxV = version + 1;
                            Date updateTime = new Date();
                            Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                            outCharge.setOperationType(isModify ? 1 : 2);
                            outCharge.setUpdateTime(updateTime);
                            outCharge.setDetailTime(DateUtil.getHourMinuteFormat().format(updateTime));
                            outCharge.setVersion(maxV);
                            inCharge.setOperationType(isModify ? 1 : 2);
                            inCharge.setUpdateTime(updateTime);
                            inCharge.setDetailTime(DateUtil.getHourMinuteFormat().format(updateTime));
                            inCharge.setVersion(maxV);

                            int poundageResult = 0;
                            if (poundage != null && poundage.getMoney() > 0) {
                                poundage.setOperationType(isModify ? 1 : 2);
                                poundage.setUpdateTime(updateTime);
                                poundage.setDetailTime(DateUtil.getHourMinuteFormat().format(updateTime));
                                poundage.setVersion(maxV);
                                poundageResult = dao.createOrUpdate(poundage).getNumLinesChanged();
                            } else {
                                // Without a fee object or fee id, the id is derived from the in
                                // charge: "u1_3" becomes "u1_29", and an id without an underscore
                                // just gets "_29" appended.
                                String poundageChargeId = poundage == null ? null : poundage.getChargeId();
                                if (poundageChargeId == null) {
                                    int index = inCharge.getChargeId().lastIndexOf("_");
                                    if (index != -1) {
                                        poundageChargeId = inCharge.getChargeId().substring(0, index) + "_29";
                                    } else {
                                        poundageChargeId = inCharge.getChargeId() + "_29";
                                    }
                                }
                                // Updating by id changes only these three columns and affects zero
                                // rows when the set never had a fee, so that case passes without
                                // error.
                                UpdateBuilder<UserCharge, String> updateBuilder = dao.updateBuilder();
                                updateBuilder.updateColumnValue("operatortype", 2)
                                        .updateColumnValue("cwritedate", updateTime)
                                        .updateColumnValue("iversion", maxV)
                                        .where().eq("ichargeid", poundageChargeId);
                                poundageResult = updateBuilder.update();
                            }
                            return poundageResult + dao.update(outCharge) + dao.update(inCharge);
                        }
                    });
                } catch (SQLException e) {
                    logUtil.e("modifyOrDeleteTransferCharge failed->", e);
                    return 0;
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * Returns the raw rows of this user's cycles whose version is above lastSyncVersion. A repair
     * runs first: every cycle with a null cbegindate, for any user, gets the first ten characters
     * of clientadddate, the current write date and version lastSyncVersion+1. Because that version
     * is above lastSyncVersion, this user's repaired rows are included in the query that follows.
     * SQLExceptions propagate to the caller.
     */
    @Override
    public List<TransferCycle.Raw> getSyncTransferCycles(Context context, String userId, long lastSyncVersion) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        String writeDate = DateUtil.getDetailTimeFormat().format(new Date());
        int fixResult = dbHelper.getTransferCycleDao().executeRaw(
                "UPDATE bk_transfer_cycle SET cbegindate = substr(clientadddate, 1, 10), cwritedate= ?, iversion=?  WHERE cbegindate is NULL;",
                writeDate, String.valueOf(lastSyncVersion + 1)
        );
        if (fixResult > 0) {
            logUtil.e("Fix TransferCycle cbegindate count->%d", fixResult);
        }

        // The raw DAO with forceIgnoreForeignAutoRefresh returns plain rows without
        // auto-refreshing foreign fields.
        QueryBuilder queryBuilder = dbHelper.getRawDao(TransferCycle.Raw.class).queryBuilder();
        queryBuilder.where().eq("cuserid", userId)
                .and().gt("iversion", lastSyncVersion);
        return queryBuilder.forceIgnoreForeignAutoRefresh().query();
    }

    /**
     * Merges incoming cycle rows into the local table in one transaction under the write lock;
     * returns true on success, and false after a logged SQLException, which rolls everything back.
     */
    @Override
    public boolean mergeTransferCycle(Context context, final Iterator<TransferCycle.Raw> rawIterator, final String userId, final long lastVersion, final long lastAddVersion) {
        DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
        dbHelper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    final JZDao transferCycleDao = dbHelper.getRawDao(TransferCycle.Raw.class);
                    UpdateBuilder vBuilder = transferCycleDao.updateBuilder();
                    // Rows changed locally after lastVersion are restamped to lastAddVersion+1
                    // first, so their version stays greater than lastAddVersion.
                    vBuilder.updateColumnValue("iversion", lastAddVersion + 1);
                    vBuilder.where().gt("iversion", lastVersion);
                    vBuilder.update();
                    // Built once and rebound for each incoming row, selecting only the id and
                    // write date columns.
                    JZFastQuery checkQuery = (JZFastQuery) transferCycleDao.fastQuery()
                            .selectColumns("icycleid")
                            .selectColumns("cwritedate")
                            .where()
                            .eq("icycleid", JZWhere.ARG).build();

                    while (rawIterator.hasNext()) {
                        TransferCycle.Raw transferCycleRaw = rawIterator.next();
                        TransferCycle.Raw resultRaw = (TransferCycle.Raw) checkQuery.bindArgs(transferCycleRaw.cycleId).queryForFirst();
                        // New ids are inserted; an existing row is replaced only when its update
                        // time is strictly older than the incoming one, so on equal times the
                        // local row is kept. Incoming rows keep their own versions.
                        if (resultRaw == null) {
                            transferCycleDao.create(transferCycleRaw);
                        } else if (resultRaw.updateTime.compareTo(transferCycleRaw.updateTime) < 0) {
                            transferCycleDao.update(transferCycleRaw);
                        }
                    }
                    return true;
                }
            });
        } catch (SQLException e) {
            logUtil.e("mergeTransferCycle failed", e);
        } finally {
            dbHelper.getWriteLock().unlock();
        }
        return false;
    }

    /**
     * Removes duplicate charges from transfer sets. The SQL comes from a string resource and takes
     * the user id twice; the first column of each result row is used as a cid. For each cid the
     * newest active in and out charges are kept, with the fee id derived from the in charge, and
     * every other active charge of that cid is marked type 2 with version lastSyncVersion+2. A cid
     * missing an active in or out charge is skipped. An SQLException is logged and ends the pass.
     */
    @Override
    public void filterRepeatTransferCharge(Context context, String userId, long lastSyncVersion) {
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            String sql = context.getString(R.string.filterRepeatTransferCharge);
            Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
            List<String[]> loadCharges = dao.queryRaw(sql, userId, userId).getResults();
            if (loadCharges.size() == 0) {
                return;
            }
            // The SET part is built once; each loop pass replaces only the where clause before
            // calling update.
            UpdateBuilder<UserCharge, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("operatortype", 2)
                    .updateColumnValue("iversion", lastSyncVersion + 2)
                    .updateColumnValue("cwritedate", new Date());
            QueryBuilder<UserCharge, String> chargeBuilder = dao.queryBuilder();
            chargeBuilder.selectColumns("ichargeid");
            // Descending write date makes queryForFirst pick the most recently written charge, and
            // only the id column is loaded because only ids are used.
            chargeBuilder.orderBy("cwritedate", false);
            for (String[] transferRow : loadCharges) {
                // Calling where() again on the shared builders starts a fresh clause, so
                // conditions do not pile up across passes.
                String typeId = transferRow[0];
                UserCharge inCharge = chargeBuilder.where().eq("cuserid", userId)
                        .eq("cid", typeId)
                        .eq("ibillid", "3")
                        .ne("operatortype", 2).and(4).queryForFirst();
                if (inCharge == null) {
                    continue;
                }
                UserCharge outCharge = chargeBuilder.where().eq("cuserid", userId)
                        .eq("cid", typeId)
                        .eq("ibillid", "4")
                        .ne("operatortype", 2)
                        .and(4).queryForFirst();
                if (outCharge == null) {
                    continue;
                }
                //由in charge的charge id得到手续费记录的charge id
                String poundageChargeId = inCharge.getChargeId();
                // Same derivation as in modifyOrDeleteTransferCharge; the fee id is excluded even
                // when no such row exists.
                int index = poundageChargeId.lastIndexOf("_");
                if (index != -1) {
                    poundageChargeId = poundageChargeId.substring(0, index) + "_29";
                } else {
                    poundageChargeId = poundageChargeId + "_29";
                }
                //将除out charge、in charge及手续费外的所有记录删除
                updateBuilder.where()
                        .eq("cuserid", userId)
                        .eq("cid", typeId)
                        .ne("operatortype", 2)
                        .notIn("ichargeid", inCharge.getChargeId(), outCharge.getChargeId(), poundageChargeId)
                        .and(4);
                updateBuilder.update();
            }
        } catch (SQLException e) {
            Log.e("---", "filterRepeatTransferCharge failed!", e);
        }
    }

    /**
     * Hard-deletes all of the user's cycle rows, soft-deleted ones included, and returns the
     * count; -1 signals an SQLException, which keeps failure distinct from 0 rows deleted.
     */
    @Override
    public int dropTransferCycleData(Context context, String userId) {
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            DeleteBuilder<TransferCycle, String> deleteBuilder = dbHelper.getTransferCycleDao().deleteBuilder();
            deleteBuilder.where().eq("cuserid", userId);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Emits the user's active type-5 charges grouped into sets, each an array of out at 0, in at 1
     * and fee at 2, null when absent. Charges are read ordered by cid and a new array starts
     * whenever the type id differs from the previous charge's. Sets are then sorted by the out
     * charge's date, newest first, then by its update time, newest first. Exceptions thrown here
     * reach the subscriber as errors through Single.create.
     */
    @Override
    public Single<List<UserCharge[]>> getUserTransferRecords(final Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<UserCharge[]>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserCharge[]>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                QueryBuilder<UserCharge, String> queryBuilder = dao.queryBuilder().orderBy("cid", true);
                Where<UserCharge, String> where = queryBuilder.where();
                where.eq("cuserid", userId).ne("operatortype", 2)
                        .eq("ichargetype", 5).and(3);

                List<UserCharge> userCharges = queryBuilder.query();

                List<UserCharge[]> transferCharges = new ArrayList<>();
                String lastTransferTypeId = null;
                UserCharge[] transferCharge = null;
                for (UserCharge userCharge : userCharges) {
                    if (!TextUtils.equals(userCharge.getTypeId(), lastTransferTypeId)) {
                        if (transferCharge != null && (transferCharge[0] == null || transferCharge[1] == null)) {
                            Log.e("---", "异常转账数据");
                            // A set lacking an out or in charge is logged and dropped when the
                            // next set begins; remove matches arrays by identity, so only this
                            // array goes.
                            transferCharges.remove(transferCharge);
                        }
                        transferCharge = new UserCharge[3];
                        lastTransferTypeId = userCharge.getTypeId();
                        transferCharges.add(transferCharge);
                    }
                    if (transferCharge != null) {
                        if ("3".equals(userCharge.getBillId())) {
                            transferCharge[1] = userCharge;
                        } else if ("4".equals(userCharge.getBillId())) {
                            transferCharge[0] = userCharge;
                        } else if ("29".equals(userCharge.getBillId())) {
                            transferCharge[2] = userCharge;
                        }
                    } else {
                        throw new RuntimeException("getUserTransferRecords null charge!");
                    }
                }
                // The last set has no following set to trigger the check, so it is checked here.
                if (transferCharge != null && (transferCharge[0] == null || transferCharge[1] == null)) {
                    Log.e("---", "异常转账数据");
                    transferCharges.remove(transferCharge);
                }
                Collections.sort(transferCharges, new Comparator<UserCharge[]>() {
                    @Override
                    public int compare(UserCharge[] o1, UserCharge[] o2) {
                        // Comparing o2 to o1 gives descending order; o1[0] is non-null here
                        // because each set without an out charge was removed above.
                        int dateCom = o2[0].getDate().compareTo(o1[0].getDate());
                        return dateCom == 0 ? o2[0].getUpdateTime().compareTo(o1[0].getUpdateTime()) : dateCom;
                    }
                });
                emitter.onSuccess(transferCharges);
            }
        });
    }
}
