/*
 * Implements the charge-record service on the local SQLite store through ORMLite DAOs taken from
 * the DBHelper singleton, returning RxJava Singles for most operations. Writing methods first read
 * a base number from the injected SyncRecordService (the last version, or for a few methods the
 * last sync success time). They stamp each touched row with that number plus one, the current time
 * and an operation type: 0 on insert, 1 on update, 2 on delete. Most of them hold DBHelper's write
 * lock, often inside an ORMLite transaction. Member charges follow their charge through
 * updateMemberChargeVersions, deleted charges are copied to the recycle bin, and image reference
 * counts go through ImageUploadService.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.ImageUploadService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.apiService.UserChargeService;
import com.lormevio.accounting.apiService.UserService;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.db.ShareBooksFriendsMark;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserImages;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZFastUpdate;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Config;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.jz.base_api.PreferenceUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Description :流水相关的实现
 */
public class UserChargeServiceImpl implements UserChargeService {
    private LogUtil logger = new LogUtil();

    /**
     * Source of the base number for every new row version in this class; each write path takes
     * either getLastVersion or getLastSyncSucTime for a user and adds one.
     */
    private SyncRecordService syncRecordService;

    private UserService userService;

    /**
     * Both collaborators come from the caller. Apart from these and the logger the instance holds
     * no state, so calls are independent except for the shared DBHelper singleton and its write
     * lock.
     */
    public UserChargeServiceImpl(SyncRecordService syncRecordService, UserService userService) {
        this.syncRecordService = syncRecordService;
        this.userService = userService;
    }

    @Override
    public Single<Boolean> updateChargeAllRecord(final Context context, final boolean isDel) {
        final Context appContext = context.getApplicationContext();
        // Takes the service from APIServiceManager rather than the injected field, and keys it on
        // the current app user instead of a passed id.
        Single<Long> longSingle = APIServiceManager.getInstance().getSyncRecordService().getLastVersion(appContext, JZApp.getCurrentUserId());
        return longSingle.flatMap(new Function<Long, Single<Boolean>>() {
            @Override
            public Single<Boolean> apply(final Long lastVersion) throws Exception {
                // Tables are handled in array order, one UPDATE each, inside the transaction
                // opened below.
                final String[] tableNames = Config.tabelConfigs;
                final DBHelper dbHelper = DBHelper.getInstance(appContext);

                SQLiteDatabase db = dbHelper.getWritableDatabase();

                //进行写锁操作
                dbHelper.getWriteLock().lock();
                // The bind arguments below recompute the same value as a string, so a last version
                // of 41 is written into iversion as "42".
                final long newVersion = lastVersion + 1;
                final Date currentDate = new Date();
                // Write times are stored as text in this millisecond pattern, so the time part
                // comes out like 09:05:03.007.
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

                // The write lock is taken before this try, so the finally block always releases a
                // held lock. A failure is logged and rethrown as a RuntimeException, which the
                // Single reports as an error.
                try {
                    //保持原子性,使用事务
                    TransactionManager.callInTransaction(DBHelper.getInstance(JZApp.getApp()).getConnectionSource(), new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            // Two tables need hand-written statements because their rows reach the
                            // user only through a subquery: bk_member_charge through the user's
                            // charge ids in bk_user_charge, bk_share_books through the book ids in
                            // bk_share_books_friends_mark. Every other table uses a
                            // string-resource template whose placeholder jzname is replaced by the
                            // table name.
                            for (int i = 0; i < tableNames.length; i++) {
                                // With isDel each statement binds four values in this order:
                                // operation type "2", write time, new version, user id.
                                if (isDel) {
                                    if ("bk_member_charge".equals(tableNames[i])) {
                                        String user_charge_all_remove = "update bk_member_charge set operatortype = ?, cwritedate = ?, iversion = ? where ichargeid in (select ichargeid from bk_user_charge where cuserid = ?)";
                                        dbHelper.getUserChargeDao().updateRaw(user_charge_all_remove, "2", format.format(currentDate), lastVersion + 1 + "", JZApp.getCurrentUserId());
                                        db.execSQL(user_charge_all_remove);

                                    } else if ("bk_share_books".equals(tableNames[i])) {
                                        String user_charge_all_remove = "update bk_share_books set operatortype = ?, cwritedate = ?, iversion = ? where cbooksid in (select cbooksid from bk_share_books_friends_mark where cuserid = ?)";
                                        dbHelper.getUserChargeDao().updateRaw(user_charge_all_remove, "2", format.format(currentDate), lastVersion + 1 + "", JZApp.getCurrentUserId());
                                        db.execSQL(user_charge_all_remove);
                                    } else {
                                        // The four arguments bound below mean this template must
                                        // hold four ? placeholders in the same order as the two
                                        // hand-written statements above.
                                        String user_charge_all_remove = appContext.getString(R.string.user_charge_all_remove);
                                        String user_charge_all_remove_1 = user_charge_all_remove.replace("jzname", tableNames[i]);
                                        dbHelper.getUserChargeDao().updateRaw(user_charge_all_remove_1, "2", format.format(currentDate), lastVersion + 1 + "", JZApp.getCurrentUserId());
                                        db.execSQL(user_charge_all_remove_1);
                                    }
                                } else {
                                    // Without isDel only write time and version change, so three
                                    // values are bound (write time, new version, user id) and each
                                    // row keeps its current operation type.
                                    if ("bk_member_charge".equals(tableNames[i])) {
                                        String user_charge_all_remove = "update bk_member_charge set cwritedate = ?, iversion = ? where ichargeid in (select ichargeid from bk_user_charge where cuserid = ?)";
                                        dbHelper.getUserChargeDao().updateRaw(user_charge_all_remove, format.format(currentDate), lastVersion + 1 + "", JZApp.getCurrentUserId());
                                        db.execSQL(user_charge_all_remove);

                                    } else if ("bk_share_books".equals(tableNames[i])) {
                                        String user_charge_all_remove = "update bk_share_books set cwritedate = ?, iversion = ? where cbooksid in (select cbooksid from bk_share_books_friends_mark where cuserid = ?)";
                                        dbHelper.getUserChargeDao().updateRaw(user_charge_all_remove, format.format(currentDate), lastVersion + 1 + "", JZApp.getCurrentUserId());
                                        db.execSQL(user_charge_all_remove);
                                    } else {
                                        // The _nodel resource is the three-placeholder counterpart
                                        // of the template used in the delete branch.
                                        String user_charge_all_remove = appContext.getString(R.string.user_charge_all_remove_nodel);
                                        String user_charge_all_remove_1 = user_charge_all_remove.replace("jzname", tableNames[i]);
                                        dbHelper.getUserChargeDao().updateRaw(user_charge_all_remove_1, format.format(currentDate), lastVersion + 1 + "", JZApp.getCurrentUserId());
                                        db.execSQL(user_charge_all_remove_1);
                                    }

                                }
                            }
                            return true;
                        }
                    });

                    // The Callable's own result is not read; reaching this line means the
                    // transaction returned normally, so success always emits true.
                    return Single.just(true);
                } catch (Exception e) {
                    Log.d("文件操作  ", "updateChargeAllRecord 事务保存异常: " + e.getCause());
                    throw new RuntimeException(e);
                } finally {
                    //操作完成,释放写锁
                    dbHelper.getWriteLock().unlock();
                }

            }
        });
    }

    @Override
    public Single<Integer> deleteChargeRecord(final Context context, final UserCharge userCharge) {
        Context appContext = context.getApplicationContext();
        // The version is read for the charge's own user id, not for the current app user.
        Single<Long> msLongSingle = syncRecordService.getLastVersion(appContext, userCharge.getUserId());
        return msLongSingle.map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    // E.g. a last version of 10 gives version 11 to both the charge and its member
                    // charges.
                    final long newV = aLong + 1;
                    final Date currentDate = new Date();
                    int affectedRows = 0;
                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                    userCharge.setOperationType(2);
                    userCharge.setVersion(newV);
                    userCharge.setUpdateTime(currentDate);
                    // The result adds the charge rows updated and the member-charge rows touched;
                    // the recycle-bin write is not counted here, unlike in deleteChargeRecordById.
                    affectedRows += userChargeDao.update(userCharge);
                    // Operation type was set to 2 above, so updateMemberChargeVersions takes its
                    // bulk-update branch and marks member charges deleted instead of deleting and
                    // re-inserting them.
                    affectedRows += updateMemberChargeVersions(appContext, newV, currentDate, userCharge);
                    //删除流水到个人回收站
                    RecycleBinServiceImpl.saveChargeToRecycleBin(dbHelper, userCharge);
                    return affectedRows;
                } catch (SQLException e) {
                    logger.e("deleteChargeRecord failed->" + userCharge, e);
                    // SQL failures become an error of the returned Single, and the finally block
                    // still releases the write lock.
                    throw new RuntimeException(e);
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * 传入流水ID集合删除集合数据
     *
     * @param ucUserId     userCharge用户表中的用户id
     * @param chargeIdSets 流水id集合
     */
    @Override
    public Single<Integer> deleteChargeRecords(final Context context, final String ucUserId, final Set<String> chargeIdSets) {
        // Deletes a set of charges in one transaction with two prebuilt statements that are
        // re-bound for each id. The version base here is the last sync success time plus one. Ids
        // that are missing, already at operation type 2, or whose bill id has fewer than four
        // characters are skipped, and the result counts only charge rows updated.
        final Context appContext = context.getApplicationContext();
        Single<Long> msLongSingle = syncRecordService.getLastSyncSucTime(appContext, ucUserId);

        return msLongSingle.map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) throws Exception {
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                JZDao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                final Date currentDate = new Date();
                final long newV = aLong + 1;
                // The fast update writes just these three columns and leaves the charge id as a
                // bind placeholder (JZWhere.ARG), so one statement serves every id in the loop.
                JZFastUpdate<UserCharge, String> uc_update_fu = userChargeDao.fastUpdate();
                uc_update_fu.updateColumnValue("operatortype", 2)
                        .updateColumnValue("cwritedate", currentDate)
                        .updateColumnValue("iversion", newV);
                uc_update_fu.where().eq("ichargeid", JZWhere.ARG);
                final JZFastUpdate<UserCharge, String> updateFuFinal = uc_update_fu;

                // The lookup is built once in the same way, with forceIgnoreForeignAutoRefresh set
                // before its where clause and the id bound per iteration.
                final JZFastQuery<UserCharge, String> uc_query_via_id = userChargeDao.fastQuery();
                uc_query_via_id.forceIgnoreForeignAutoRefresh();
                uc_query_via_id.where().eq("ichargeid", JZWhere.ARG);
                final JZFastQuery<UserCharge, String> queryFuFinal = uc_query_via_id;
                return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int sum_effect = 0;
                        // Ids come from a Set, so each is handled once, in the set's iteration
                        // order.
                        for (String chargeId : chargeIdSets) {
                            UserCharge uc = queryFuFinal.bindArgs(chargeId).queryForFirst();
                            if (uc != null && uc.getOperationType() != 2) {
                                // billId 少于4位的流水不删除
                                if (uc.getBillId().length() < 4) {
                                    continue;
                                }
                                // The in-memory copy gets the same values the fast update writes,
                                // because updateMemberChargeVersions and the recycle bin read them
                                // from this object; with operation type 2 the member charges are
                                // bulk-marked deleted.
                                uc.setOperationType(2);
                                uc.setUpdateTime(currentDate);
                                uc.setVersion(newV);
                                // Only this count reaches the result. E.g. three ids, one already
                                // deleted and one with bill id "1", return 1 when the remaining
                                // update hits its row.
                                sum_effect += updateFuFinal.bindArgs(chargeId).update();
                                updateMemberChargeVersions(appContext, newV, currentDate, uc);
                                //删除流水到个人回收站
                                RecycleBinServiceImpl.saveChargeToRecycleBin(dbHelper, uc);
                            }
                        }
                        return sum_effect;
                    }
                });
            }
        });
    }

    @Override
    public Single<Optional<UserCharge>> getChargeRecordById(final Context context, final String chargeId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserCharge>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    UserCharge uc = dbHelper.getUserChargeDao().queryForId(chargeId);
                    if (uc == null) {
                        emitter.onSuccess(Optional.empty());
                    } else {
                        QueryBuilder<MemberCharge, ?> qb = dbHelper.getMemberChargeDao().queryBuilder();
                        qb.where().eq("ichargeid", chargeId);
                        // Member charges are copied into a new ArrayList, so the charge gets a
                        // mutable list of its own.
                        uc.setMemberCharges(new ArrayList<>(qb.query()));
                        uc.setUserBillType(UserBillTypeServiceImpl.getChargeBillInner(appContext, chargeId));
                        emitter.onSuccess(Optional.of(uc));
                    }
                } catch (SQLException e) {
                    // Only SQL failures are caught and sent to onError.
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 从示例数据库中读取流水
     */
    @Override
    public Single<Optional<UserCharge>> getSampleChargeRecordById(final Context context, final String chargeId) {
        // Same flow as getChargeRecordById, but reads from SampleDB and resolves the bill type
        // inline against that database instead of calling UserBillTypeServiceImpl.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserCharge>> e) {
                DBHelper sDB = SampleDB.getInstance(appContext);
                try {
                    UserCharge uc = sDB.getUserChargeDao().queryForId(chargeId);
                    if (uc == null) {
                        e.onSuccess(Optional.empty());
                    } else {
                        QueryBuilder<MemberCharge, ?> qb = sDB.getMemberChargeDao().queryBuilder();
                        qb.where().eq("ichargeid", chargeId);
                        uc.setMemberCharges(new ArrayList<>(qb.query()));
                        UserBillType userBillType;
                        Dao<UserBillType, Long> userBillTypeDao = sDB.getUserBillTypeDao();
                        // Special-type charges match their bill type on bill id alone. Other
                        // charges must also match user and book, and and(3) joins those three
                        // conditions. If nothing matches, the charge gets a null bill type.
                        if(uc.isSpecialTypeCharge()){
                            userBillType = userBillTypeDao.queryBuilder().where()
                                    .eq("cbillid", uc.getBillId())
                                    .queryForFirst();
                        } else {
                            userBillType = userBillTypeDao.queryBuilder().where()
                                    .eq("cbillid", uc.getBillId())
                                    .eq("cuserid", uc.getUserId())
                                    .eq("cbooksid", uc.getBooksId())
                                    .and(3)
                                    .queryForFirst();
                        }
                        uc.setUserBillType(userBillType);
                        e.onSuccess(Optional.of(uc));
                    }
                } catch (SQLException se) {
                    e.onError(se);
                }
            }
        });
    }

    @Override
    public Single<Integer> deleteChargeRecordById(Context context, String chargeId) {
        // Loads the charge, fetches the last version for its user, then marks it deleted as
        // deleteChargeRecord does. It writes only when the charge exists and is not already at
        // operation type 2; otherwise it returns 0 and changes nothing.
        final Context appContext = context.getApplicationContext();
        Single<Optional<UserCharge>> uc = getChargeRecordById(appContext, chargeId);
        // For a missing charge the version lookup is skipped and 0 is used; the zip function below
        // writes nothing in that case.
        Single<Long> msLastVersion = uc.flatMap(new Function<Optional<UserCharge>, Single<Long>>() {
            @Override
            public Single<Long> apply(final Optional<UserCharge> userChargeOptional) throws Exception {
                if (userChargeOptional.isPresent()) {
                    return syncRecordService.getLastVersion(appContext, userChargeOptional.get().getUserId());
                }
                return Single.just(0L);
            }
        });
        final String chargeIdF = chargeId;
        // zipWith subscribes to uc, and msLastVersion subscribes to uc again inside its flatMap,
        // so the charge is read from the database twice before the pair reaches this function.
        return uc.zipWith(msLastVersion, new BiFunction<Optional<UserCharge>, Long, Integer>() {
            @Override
            public Integer apply(Optional<UserCharge> userChargeOptional, Long aLong) {
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    int affectedRows = 0;
                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                    UserCharge userCharge = userChargeOptional.opGet();
                    // The operation-type check makes a repeated delete of the same id a no-op that
                    // returns 0.
                    if (userCharge != null && userCharge.getOperationType() != 2) {
                        long newV = aLong + 1;
                        Date currentDate = new Date();
                        userCharge.setOperationType(2);
                        userCharge.setVersion(newV);
                        userCharge.setUpdateTime(currentDate);
                        affectedRows += userChargeDao.update(userCharge);
                        affectedRows += updateMemberChargeVersions(appContext, newV, currentDate, userCharge);
                        //删除流水到个人回收站
                        affectedRows += RecycleBinServiceImpl.saveChargeToRecycleBin(dbHelper, userCharge);
                    }
                    return affectedRows;
                } catch (SQLException e) {
                    logger.e("deleteChargeRecord failed->" + chargeIdF, e);
                    throw new RuntimeException(e);
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }

    @Override
    public Single<Integer> updateChargeRecord(final Context context, final UserCharge userCharge) {
        final Context appContext = context.getApplicationContext();
        Single<Long> msLatestVersion = syncRecordService.getLastVersion(appContext, userCharge.getUserId());
        return msLatestVersion.map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    int affectedRows = 0;
                    long newV = aLong + 1;
                    Date currentDate = new Date();
                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                    userCharge.setVersion(newV);
                    userCharge.setUpdateTime(currentDate);
                    userCharge.setOperationType(1);
                    affectedRows += userChargeDao.update(userCharge);
                    // With operation type 1, updateMemberChargeVersions deletes and re-creates
                    // member charges from userCharge.getMemberCharges(). That list must be
                    // non-null, or the RuntimeException thrown there reaches the Single as an
                    // error.
                    affectedRows += updateMemberChargeVersions(appContext, newV, currentDate, userCharge);
                    return affectedRows;
                } catch (SQLException e) {
                    logger.e("deleteChargeRecord failed->" + userCharge, e);
                    throw new RuntimeException(e);
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * Brings a charge's member-charge rows in line with the charge and returns the rows touched.
     * The caller must set the charge's operation type first, because it picks the branch: 2
     * bulk-marks every member charge with this charge id as deleted, and anything else deletes
     * them and inserts the charge's current list.
     */
    private int updateMemberChargeVersions(Context context, final long newV, final Date currentDate, UserCharge userCharge)
            throws SQLException {
        int affectedRows = 0;
        // Null charges, type-6 charges and charges with a non-null bill id shorter than four
        // characters return 0 without writing. E.g. bill id "3" is skipped, a null bill id
        // proceeds, and a 36-character id proceeds.
        if (userCharge != null && userCharge.getType() != 6 && (userCharge.getBillId() == null || userCharge.getBillId().length() >= 4)) {
            final Dao<MemberCharge, ?> memberChargeDao = DBHelper.getInstance(context).getMemberChargeDao();
            if (userCharge.getOperationType() == 2) {
                UpdateBuilder<MemberCharge, ?> updateBuilder = memberChargeDao.updateBuilder();
                updateBuilder.updateColumnValue("operatortype", 2);
                updateBuilder.updateColumnValue("iversion", newV);
                updateBuilder.updateColumnValue("cwritedate", currentDate);
                updateBuilder.where().eq("ichargeid", userCharge.getChargeId());
                affectedRows += updateBuilder.update();
            } else {
                List<MemberCharge> memberCharges = userCharge.getMemberCharges();
                // A non-deleted charge must carry its member list. A null list aborts with a
                // RuntimeException before anything is deleted, so the existing member rows stay as
                // they are.
                if (memberCharges == null) {
                    throw new RuntimeException("流水没有成员信息！！！");
                }
                final UserCharge userChargeF = userCharge;
                // Delete and insert run in one transaction, so a failed insert rolls the old
                // member rows back instead of leaving the charge with none.
                final int sum_effect = TransactionManager.callInTransaction(DBHelper.getInstance(context).getConnectionSource(), new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int sum_effect = 0;
                        //按照流水id删除所有成员流水信息
                        DeleteBuilder<MemberCharge, ?> memberChargeDeleteBuilder = memberChargeDao.deleteBuilder();
                        memberChargeDeleteBuilder.where().eq("ichargeid", userChargeF.getChargeId());
                        // Rows are removed by charge id whatever their state, so members dropped
                        // in the edit disappear from the table rather than being marked deleted.
                        sum_effect += memberChargeDeleteBuilder.delete();

                        //插入新的成员流水集合
                        List<MemberCharge> memberCharges_inner = userChargeF.getMemberCharges();
                        for (MemberCharge iteterCharge : memberCharges_inner) {
                            // Each inserted member charge gets the charge's version and time and
                            // operation type 1, even when the charge itself is new.
                            iteterCharge.setVersion(newV);
                            iteterCharge.setUpdateTime(currentDate);
                            iteterCharge.setOperationType(1);
                            memberChargeDao.create(iteterCharge);
                        }
                        // The count is rows deleted plus list size, e.g. replacing 2 old members
                        // with 3 new ones gives 5; the return values of create are not summed.
                        sum_effect += memberCharges_inner.size();
                        return sum_effect;
                    }
                });
                affectedRows += sum_effect;
            }
        }
        return affectedRows;
    }

    @Override
    public Single<Integer> saveFundAccountMoney(final Context context, final FundAccount fundAccount, final double originalMoney, final java.util.Date chargeDate) {
        // Creates or edits a fund account and, when originalMoney is non-zero, adds one charge of
        // that amount against it, all in one transaction under the write lock. The version base is
        // the last sync success time of the account's user. An SQL failure is logged and gives 0
        // instead of an error.
        final Context appContext = context.getApplicationContext();
        Single<Long> msLatestVersion = syncRecordService.getLastSyncSucTime(appContext, fundAccount.getUserId());
        return msLatestVersion.map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    final Date currentDate = new Date();
                    final int affectedRows = TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            int affRows = 0;
                            Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
                            //判断是新增账户还是修改账户，修改账户时找到对应的order值
                            FundAccount queryFund = fundAccountDao.queryForId(fundAccount.getFundId());
                            // An existing account keeps its stored order; a new one goes after the
                            // user's highest iorder, e.g. existing orders 0 to 4 give the new
                            // account 5.
                            if (queryFund != null) {
                                fundAccount.setOrder(queryFund.getOrder());
                            } else {
                                long maxFundOrder = fundAccountDao.queryRawValue("select max(iorder) from bk_fund_info fi where fi.cuserid = ?", fundAccount.getUserId());
                                fundAccount.setOrder((int) (maxFundOrder + 1));
                            }
                            //资金账户的版本号
                            fundAccount.setVersion(aLong + 1);
                            fundAccount.setUpdateTime(currentDate);
                            fundAccount.setOperationType(1);
                            // createOrUpdate picks insert or update by id, and getNumLinesChanged
                            // adds the row count of whichever ran.
                            affRows += fundAccountDao.createOrUpdate(fundAccount).getNumLinesChanged();

                            //调整金额
                            if (originalMoney != 0) {
                                // The sign picks the bill id and the stored money is the absolute
                                // value: +80 is saved as 80 with bill id "1", and -250.5 as 250.5
                                // with bill id "2".
                                String billId = originalMoney > 0 ? "1" : "2";

                                final UserCharge chargeItem = new UserCharge();
                                chargeItem.setChargeId(UUID.randomUUID().toString());
                                chargeItem.setBillId(billId);
                                chargeItem.setOperationType(1);
                                chargeItem.setVersion(aLong + 1);
                                chargeItem.setUserId(fundAccount.getUserId());
                                // A null chargeDate falls back to the current time.
                                chargeItem.setDate(chargeDate == null ? currentDate : chargeDate);
                                chargeItem.setFundAccount(fundAccount);
                                chargeItem.setType(0);
                                chargeItem.setMoney(Math.abs(originalMoney));

                                // The HH:mm detail time always comes from the current time, so a
                                // charge with an earlier chargeDate still shows the time it was
                                // saved.
                                String dateFormat = DateUtil.formatDate(currentDate, "HH:mm");

                                chargeItem.setDetailTime(dateFormat);
                                chargeItem.setUpdateTime(currentDate);
                                chargeItem.setClientAddDate(currentDate);
                                affRows += dbHelper.getUserChargeDao().create(chargeItem);
                            }
                            return affRows;
                        }
                    });
                    return affectedRows;
                } catch (SQLException e) {
                    logger.e("saveFundAccountMoney failed", e);
                    // SQL errors become a 0 result, so callers learn of failure only through the
                    // count.
                    return 0;
                } finally {
                    dbHelper.getWriteLock().unlock();
                }

            }
        });
    }

    /**
     * Inserts -thumb before every .webp in the URL, e.g. a/b.webp becomes a/b-thumb.webp; a URL
     * without .webp comes back unchanged.
     */
    private String toThumbUrl(String url) {
        return url.replace(".webp", "-thumb.webp");
    }

    @Override
    public Single<Integer> addOrModifyChargeRecord(Context context, UserCharge userCharge, boolean updateAutoConfig) {
        // Passing null images leaves the charge's image URLs as they are and writes no image rows.
        return addOrModifyChargeRecord(context, userCharge, updateAutoConfig, null);
    }

    @Override
    public Single<Integer> addOrModifyChargeRecord(Context context, final UserCharge userCharge, final boolean updateAutoConfig, final List<UserImages> newUserImages) {
        // Inserts or updates a charge with its member charges, optionally its AutoConfig row, and
        // its image records, all under the write lock. The charge row is written first. If the
        // member-charge step throws, the charge row is put back and 0 is returned. The later
        // AutoConfig and image steps have no such recovery. SQL errors anywhere are logged and
        // also return 0.
        final Context appContext = context.getApplicationContext();
        Single<Long> msLatestVersion = syncRecordService.getLastVersion(appContext, userCharge.getUserId());
        return msLatestVersion.map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    int affectedRows = 0;
                    Date currentDate = new Date();
                    userCharge.setUpdateTime(currentDate);
                    // Every save gets a fresh version, last version plus one, even if no field
                    // changed.
                    userCharge.setVersion(aLong + 1);

                    if (userCharge.getClientAddDate() == null) {
                        //第一次写入的时间后面不再修改
                        userCharge.setClientAddDate(currentDate);
                    }

                    // A missing detail time is filled with the current hour and minute; an
                    // existing one is kept.
                    if (userCharge.getDetailTime() == null) {
                        SimpleDateFormat hourMinuteFormat = DateUtil.getHourMinuteFormat();
                        userCharge.setDetailTime(hourMinuteFormat.format(currentDate));
                    }

                    // newUserImages drives the cover image. Null keeps the current URLs, an empty
                    // list clears both URLs, and otherwise the first entry is removed from the
                    // caller's list and becomes the image, with its thumbnail from toThumbUrl. The
                    // list must therefore be mutable, and only the entries that remain reach
                    // checkChargeImageState.
                    if (newUserImages != null) {
                        if (newUserImages.size() == 0) {
                            userCharge.setImgUrl(null);
                            userCharge.setImgThumbUrl(null);
                        } else {
                            String imgUrl = newUserImages.remove(0).getImageUrl();
                            userCharge.setImgUrl(imgUrl);
                            userCharge.setImgThumbUrl(toThumbUrl(imgUrl));
                        }
                    }

                    // The stored row sets the operation type: 1 when a row with this id exists, 0
                    // when it does not. oldUserCharge is also kept for rollback and image
                    // bookkeeping.
                    UserCharge oldUserCharge = dbHelper.getUserChargeDao().queryForId(userCharge.getChargeId());
                    if (oldUserCharge != null) {
                        userCharge.setOperationType(1);
                    } else {
                        userCharge.setOperationType(0);
                    }

                    // Runs after the operation type is set and before the write, so the stored URL
                    // already has its date folder when one is needed.
                    normalizeImgUrl(oldUserCharge, userCharge);

                    affectedRows += dbHelper.getUserChargeDao().createOrUpdate(userCharge).getNumLinesChanged();

                    // A failure while writing member charges returns 0, and the charge row written
                    // just above is put back to its previous state.
                    try {
                        affectedRows += updateMemberChargeVersions(appContext, aLong + 1, currentDate, userCharge);
                    } catch (Exception e) {
                        Log.e("账单保存  ", String.valueOf(e.getMessage()));
                        // Rollback writes the old object back with update, or deletes the new row
                        // by id when there was no old one.
                        if (oldUserCharge != null) {
                            dbHelper.getUserChargeDao().update(oldUserCharge);
                        } else {
                            dbHelper.getUserChargeDao().deleteById(userCharge.getChargeId());
                        }
                        return 0;
                    }
                    AutoConfig autoConfig = null;
                    // An AutoConfig is looked up only for type-1 charges with a non-empty type id,
                    // which is used as the config's primary key.
                    if (userCharge.getType() == 1 && !TextUtils.isEmpty(userCharge.getTypeId())) {
                        Object typeObj = dbHelper.getAutoConfigDao().queryForId(userCharge.getTypeId());
                        if (typeObj != null) {
                            autoConfig = (AutoConfig) typeObj;
                        }
                    }
                    // When updateAutoConfig is set, the config is re-read by its own id and
                    // written with update and operation type 1 if found, or create and operation
                    // type 0 if not. Either way it gets the charge's version and time.
                    if (updateAutoConfig && autoConfig != null) {
                        AutoConfig oldAutoConfig = dbHelper.getAutoConfigDao().queryForId(autoConfig.getConfigId());
                        if (oldAutoConfig != null) {
                            autoConfig.setOperationType(1);
                            autoConfig.setUpdateTime(currentDate);
                            autoConfig.setVersion(aLong + 1);
                            affectedRows += dbHelper.getAutoConfigDao().update(autoConfig);
                        } else {
                            autoConfig.setOperationType(0);
                            autoConfig.setUpdateTime(currentDate);
                            autoConfig.setVersion(aLong + 1);
                            affectedRows += dbHelper.getAutoConfigDao().create(autoConfig);
                        }
                        checkAutoConfigImageState(appContext, oldAutoConfig, autoConfig);
                    }

                    // Image bookkeeping runs last and logs instead of throwing, so a failure there
                    // leaves the returned count as it is.
                    checkChargeImageState(appContext, oldUserCharge, userCharge, newUserImages);

                    return affectedRows;
                } catch (SQLException e) {
                    logger.e("addOrModifyChargeRecord failed", e);
                    return 0;
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * Prefixes a bare image file name with the charge date as yyyy-MM-dd/, and the thumbnail with
     * the same prefix. Type-1 charges are never prefixed. When the stored URL of an edited charge
     * has no slash, or only one at index 0, and it equals the new URL's last segment, the prefix
     * is skipped so an unchanged image keeps its stored form. E.g. img.webp on a charge dated the
     * 3rd becomes yyyy-MM-03/img.webp.
     */
    private void normalizeImgUrl(UserCharge oldUserCharge, UserCharge userCharge) {
        boolean changeImgUrl = userCharge.getType() != 1;
        if (oldUserCharge != null) {
            String newImgUrl = userCharge.getImgUrl();

            if (!TextUtils.isEmpty(newImgUrl) && !TextUtils.isEmpty(oldUserCharge.getImgUrl()) && oldUserCharge.getImgUrl().lastIndexOf("/") <= 0) {
                int lastIndexUrl = newImgUrl.lastIndexOf("/");
                String fixImgUrl;
                if (lastIndexUrl > 0) {
                    fixImgUrl = newImgUrl.substring(lastIndexUrl + 1);
                } else {
                    fixImgUrl = newImgUrl;
                }
                if (TextUtils.equals(oldUserCharge.getImgUrl(), fixImgUrl)) {
                    changeImgUrl = false;
                }
            }

        }
        // Only a URL with no slash at all gets the prefix; one that already has a folder part is
        // left alone.
        if (changeImgUrl && !TextUtils.isEmpty(userCharge.getImgUrl()) && userCharge.getImgUrl().lastIndexOf("/") == -1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String prefix = sdf.format(userCharge.getDate());
            userCharge.setImgUrl(prefix + "/" + userCharge.getImgUrl());
            userCharge.setImgThumbUrl(prefix + "/" + userCharge.getImgThumbUrl());
        }
    }

    // 检查当是否需要发起通知图片服务
    private void checkChargeImageState(Context context, UserCharge originalCharge, UserCharge updatedCharge, List<UserImages> newAddImgList) {
        ImageUploadService ius = APIServiceManager.getInstance().getImageUploadService();
        try {
            Dao<UserImages, String> userImagesDao = DBHelper.getInstance(context).getUserImagesDao();
            List<UserImages> oldImageList = null;

            if (originalCharge != null) {
                oldImageList = userImagesDao.queryBuilder().where().
                        eq("pid", originalCharge.getChargeId()).
                        ne("operatortype", 2).and(2).query();
                for (UserImages ui : oldImageList) {
                    // Each decreaseRefCount result is subscribed with no handlers, so the calls
                    // run without this method waiting on their outcome.
                    ius.decreaseRefCount(context, ui.getImageUrl()).subscribe();
                }
                // 同时标记所有旧图片为删除状态
                UpdateBuilder<UserImages, String> updateBuilder = userImagesDao.updateBuilder();
                updateBuilder.updateColumnValue("operatortype", 2)
                        .updateColumnValue("iversion", updatedCharge.getVersion())
                        .updateColumnValue("cwritedate", updatedCharge.getUpdateTime());
                // Old rows are matched on the updated charge's id, which equals the original's
                // because the original was loaded by that id.
                updateBuilder.where().eq("pid", updatedCharge.getChargeId()).
                        ne("operatortype", 2).and(2);
                updateBuilder.update();
            }
            if (newAddImgList != null) {
                for (UserImages newImage : newAddImgList) {
                    newImage.setWriteDate(updatedCharge.getUpdateTime());
                    newImage.setOpetatorType(1);
                    newImage.setVersion(updatedCharge.getVersion());
                    // createOrUpdate overwrites a row with the same id, so an image whose row was
                    // just marked deleted above comes back with operation type 1.
                    userImagesDao.createOrUpdate(newImage);
                }
            }

            // addOrModifyChargeRecord sets operation type 0 or 1, so on that path only the else-if
            // branch can fire.
            if (updatedCharge.getOperationType() == 2) {
                ius.decreaseRefCount(context, updatedCharge.getImgUrl()).subscribe();
            } else if (TextUtils.isEmpty(updatedCharge.getImgUrl()) && originalCharge != null && !TextUtils.isEmpty(originalCharge.getImgUrl())) {
                ius.decreaseRefCount(JZApp.getAppContext(), originalCharge.getImgUrl()).subscribe();
            }
        } catch (Exception t) {
            logger.e("checkChargeImageState failed!", t);
        }


    }

    // 检查自动记账规则的图片是否需要减少引用
    private void checkAutoConfigImageState(Context context, AutoConfig originalConfig, AutoConfig updatedConfig) {
        // Decreases the image reference count of an auto-record config when it is deleted, or when
        // an edit cleared an image the original had; errors are only logged. From
        // addOrModifyChargeRecord the config is at operation type 0 or 1, so only the second case
        // applies there.
        ImageUploadService ius = APIServiceManager.getInstance().getImageUploadService();
        try {
            if (updatedConfig.getOperationType() == 2) {
                ius.decreaseRefCount(context, updatedConfig.getImageUrl()).subscribe();
            } else if (TextUtils.isEmpty(updatedConfig.getImageUrl()) && originalConfig != null &&
                    !TextUtils.isEmpty(originalConfig.getImageUrl())) {
                ius.decreaseRefCount(JZApp.getAppContext(), originalConfig.getImageUrl()).subscribe();
            }
        } catch (Exception t) {
            logger.e("checkAutoConfigImageState failed!", t);
        }


    }

    @Override
    public Single<Integer> fundTransform(Context context, String userId, FundAccount transOutFund, FundAccount transInFund, String memo, double money) {
        // Records a transfer as two new charges sharing one random UUID. The outgoing charge has
        // id suffix _4 and bill id "4" on transOutFund; the incoming one has suffix _3 and bill id
        // "3" on transInFund. Both carry the same money, memo, date, time and version and are
        // inserted in one transaction under the write lock. An SQL error gives 0.
        final Context appContext = context.getApplicationContext();
        Single<Long> msLatestVersion = syncRecordService.getLastVersion(appContext, userId);
        return msLatestVersion.map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            Date currentDate = new Date();
                            // Holds the new version, last version plus one, e.g. 11 when the last
                            // version is 10.
                            long lastVersion = aLong + 1;
                            // The two ids differ only in suffix, e.g. <uuid>_4 and <uuid>_3, so
                            // the pair can be found by the shared prefix.
                            String chargeId = UUID.randomUUID().toString();

                            UserCharge transOut = new UserCharge();
                            transOut.setChargeId(chargeId + "_4");
                            transOut.setDate(currentDate);
                            transOut.setUpdateTime(currentDate);
                            transOut.setClientAddDate(currentDate);
                            transOut.setDetailTime(DateUtil.getHourMinuteFormat().format(currentDate));
                            transOut.setMoney(money);
                            transOut.setBillId("4");
                            transOut.setFundAccount(transOutFund);
                            transOut.setMemo(memo);
                            transOut.setOperationType(0);
                            transOut.setUserId(userId);
                            transOut.setVersion(lastVersion);

                            UserCharge transIn = new UserCharge();
                            transIn.setChargeId(chargeId + "_3");
                            transIn.setDate(currentDate);
                            transIn.setUpdateTime(currentDate);
                            transIn.setClientAddDate(currentDate);
                            // The detail time is formatted once and copied, so both rows show the
                            // same minute.
                            transIn.setDetailTime(transOut.getDetailTime());
                            transIn.setMoney(money);
                            transIn.setBillId("3");
                            transIn.setFundAccount(transInFund);
                            transIn.setMemo(memo);
                            transIn.setOperationType(0);
                            transIn.setUserId(userId);
                            transIn.setVersion(lastVersion);
                            Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                            // The incoming row is inserted first; the result is the sum of both
                            // inserts, 2 when both rows are written.
                            int affectedRows = userChargeDao.create(transIn);
                            affectedRows += userChargeDao.create(transOut);
                            return affectedRows;
                        }
                    });
                } catch (SQLException e) {
                    return 0;
                } finally {
                    dbHelper.getWriteLock().unlock();
                }

            }
        });
    }

    /**
     * 只是同步时才能用的接口
     */
    @Override
    public List<UserCharge.Raw> getSyncUserCharge(Context context, String userId, long lastDate) throws SQLException {
        // Before exporting, repairs two formats in place: write times of exactly 19 characters get
        // a .001 millisecond suffix, and a NULL bill date is filled from the first ten characters
        // of clientadddate. It then returns the user's raw rows whose iversion is greater than
        // lastDate.
        DBHelper dbHelper = DBHelper.getInstance(context);
        Dao<UserCharge, String> ucDao = dbHelper.getUserChargeDao();

        // E.g. a stored 'yyyy-MM-dd HH:mm:ss' becomes 'yyyy-MM-dd HH:mm:ss.001'. Neither repair
        // filters by user, so they touch every matching row in the table.
        int effects = ucDao.executeRaw(
                "update bk_user_charge set cwritedate = cwritedate || '.001' where length(cwritedate) = 19");
        effects += ucDao.executeRaw(
                "UPDATE bk_user_charge SET cbilldate = substr(clientadddate, 1, 10) WHERE cbilldate is NULL;");
        if (effects > 0) {
            logger.e("Fix UserCharge cwritedate count->%d", effects);
        }

        // lastDate is compared with iversion, so callers pass a version number here;
        // UserCharge.Raw is read through its own DAO.
        JZDao<UserCharge.Raw, String> rawDao = dbHelper.getRawDao(UserCharge.Raw.class);
        QueryBuilder<UserCharge.Raw, String> qb = rawDao.queryBuilder();
        qb.where()
                .eq("cuserid", userId)
                .and().gt("iversion", lastDate);
        return qb.query();
    }

    @Override
    public boolean mergeUserCharge(Context context, final String userId, final Iterator<UserCharge.Raw> chargeRawIterator,
            final long lastTime, final long maxClientVersion) {
        // Applies downloaded raw charges under the write lock in one transaction, returning true
        // on commit and false on an SQL error. Incoming rows with type above 12 are skipped. Rows
        // with an unknown charge id are inserted, and existing rows are overwritten only under the
        // conditions listed below.
        final DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
        dbHelper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Every local charge with iversion above lastTime, whatever its user, gets
                    // maxClientVersion + 1 first; e.g. with lastTime 40 and maxClientVersion 57,
                    // every row at 41 or above becomes 58.
                    long newMaxVersion = maxClientVersion + 1;
                    UpdateBuilder<UserCharge, String> chargeUpdate = dbHelper.getUserChargeDao()
                            .updateBuilder();
                    chargeUpdate.updateColumnValue("iversion", newMaxVersion);
                    chargeUpdate.where().gt("iversion", lastTime);
                    chargeUpdate.update();

                    // Collects the distinct books in which the user's share membership istate is
                    // not 0; this list decides which incoming type-6 charges may overwrite local
                    // rows.
                    QueryBuilder<ShareBooksMember, Long> builder = dbHelper.getShareBooksMemberDao().queryBuilder();
                    builder.selectColumns("cbooksid");
                    builder.where().eq("cmemberid", userId)
                            .ne("istate", 0)
                            .and(2);
                    List<String[]> rawResults = builder.distinct().queryRaw().getResults();
                    List<String> bookIds = new ArrayList<>(rawResults.size());
                    for (String[] rawResult : rawResults) {
                        bookIds.add(rawResult[0]);
                    }

                    final JZDao<UserCharge.Raw, String> ucRawDao = dbHelper.getRawDao(UserCharge.Raw.class);
                    // The existence probe selects only cwritedate, the one field compared below,
                    // and binds each incoming charge id in turn.
                    final JZFastQuery<UserCharge.Raw, String> chargeIdQueryBuilder = (JZFastQuery<UserCharge.Raw, String>)
                            ucRawDao.fastQuery().selectColumns("cwritedate")
                                    .where()
                                    .eq("ichargeid", JZWhere.ARG)
                                    .build();
                    UserCharge.Raw chargeRaw;
                    UserCharge.Raw distChargeRaw;
                    while (chargeRawIterator.hasNext()) {
                        chargeRaw = chargeRawIterator.next();
                        // 特殊流水类型，不允许插入
                        if (chargeRaw.type > 12) {
                            continue;
                        }
                        distChargeRaw = chargeIdQueryBuilder.bindArgs(chargeRaw.chargeId).queryForFirst();
                        // A new row without a bill id gets a random UUID as its bill id before
                        // insertion, so rows inserted here never have a null billId.
                        if (distChargeRaw == null) {
                            if (chargeRaw.billId != null) {
                                ucRawDao.create(chargeRaw);
                            } else {
                                chargeRaw.billId = UUID.randomUUID().toString();
                                ucRawDao.create(chargeRaw);
                            }
                        } else {
                            // An existing row is replaced when any of these holds: the incoming
                            // row belongs to another user, it is a type-6 charge in one of the
                            // collected books, the local write time is missing, or the incoming
                            // write time is later. Otherwise the local row stays, e.g. equal write
                            // times keep the local copy.
                            if (!chargeRaw.userId.equals(userId) || // 非本人的流水
                                    (chargeRaw.type == 6 && bookIds.contains(chargeRaw.booksId)) || //共享账本中的流水
                                    (distChargeRaw.updateTime == null ||
                                            distChargeRaw.updateTime.compareTo(chargeRaw.updateTime) < 0)) {  //更新时间是新的
                                ucRawDao.update(chargeRaw);
                            }
                        }
                    }
                    logger.d("mergeUserCharge check OperationType of add success");
                    return true;
                }
            });
        } catch (SQLException e) {
            logger.e("mergeUserCharge failed", e);
            return false;
        } finally {
            dbHelper.getWriteLock().unlock();
        }
    }

    @Override
    public int dropUserChargeData(Context context, String userId) throws SQLException {
        // Physically deletes every charge row of the user, with no marking or versioning, and
        // returns the number removed; member charges and other tables are left as they are.
        Dao<UserCharge, String> dao = DBHelper.getInstance(context).getUserChargeDao();
        DeleteBuilder<UserCharge, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("cuserid", userId);

        return deleteBuilder.delete();
    }

    /**
     * 为老版本的流水增加默认成员
     */
    private void addDefaultMemberCharge(DBHelper helper, UserCharge userCharge, long version, Date updateTime) throws SQLException {
        // The member id is the charge's user id followed by -0, e.g. user u1 gives u1-0. The
        // member charge covers the whole amount and carries the given time and version, with 0 as
        // the final argument.
        String testMemId = userCharge.getUserId() + "-" + 0;
        Member member = new Member(testMemId);
        MemberCharge charge = new MemberCharge(userCharge, member, userCharge.getMoney(), updateTime, version, 0);
        helper.getMemberChargeDao().create(charge);
    }

    @Override
    public Single<Optional<String>> getConfigRecordLatestDate(final Context context, final String configId) {
        // Returns, as the stored string, the latest bill date among charges with ichargetype 1
        // whose cid equals configId; deleted rows are not excluded. With no match max() yields
        // NULL, which Optional.ofNullable turns into an empty result.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<String>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<String>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    GenericRawResults<String[]> date = dbHelper.getUserChargeDao()
                            .queryRaw("select max(cbilldate) from bk_user_charge where ichargetype = 1 and cid = ?", configId);
                    emitter.onSuccess(Optional.ofNullable(date.getFirstResult()[0]));
                } catch (SQLException e) {
                    // On a query failure the Single emits the error.
                    emitter.onError(e);
                }

            }
        });
    }

    @Override
    public Single<Optional<Date>> getUserFirstChargeDate(Context context, String userId, String booksId) {
        // Convenience form with no book-independent bill-id filter, counting only charges whose
        // bill id has at least four characters.
        return getUserFirstChargeDate(context, userId, booksId, null, false);
    }

    @Override
    public Single<Optional<Date>> getUserFirstChargeDate(Context context, String userId, String booksId, String billId, final boolean allBillIds) {
        // Finds the earliest bill date of the user's non-deleted charges, optionally narrowed to a
        // book and a bill id, and parses it as yyyy-MM-dd. Without allBillIds, bill ids shorter
        // than four characters are excluded. No match gives an empty Optional; query and parse
        // errors go to onError.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<Date>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Date>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                List<String> bindArray = null;
                String sql;
                if (!allBillIds) {
                    sql = "select min(uc.cbilldate) from bk_user_charge uc where uc.cuserid=? and length(uc.ibillid) >= 4 " +
                            "and uc.operatortype != 2";
                } else {
                    sql = "select min(uc.cbilldate) from bk_user_charge uc where uc.cuserid=? and uc.operatortype != 2";
                }

                try {
                    // Bind values are added in the same order as their clauses, so each ? lines
                    // up; a book id and a bill id give [userId, booksId, billId].
                    bindArray = new LinkedList<>();
                    bindArray.add(userId);
                    if (!TextUtils.isEmpty(booksId)) {
                        sql += " and cbooksid=? ";
                        bindArray.add(booksId);
                    }
                    if (!TextUtils.isEmpty(billId)) {
                        sql += " and uc.ibillid = ? ";
                        bindArray.add(billId);
                    }
                    String[] bindArrs = new String[bindArray.size()];
                    bindArrs = bindArray.toArray(bindArrs);
                    GenericRawResults<String[]> date = dbHelper.getUserChargeDao().queryRaw(sql, bindArrs);
                    String result = date.getFirstResult()[0];
                    if (TextUtils.isEmpty(result)) {
                        emitter.onSuccess(Optional.empty());
                    } else {
                        // DateFormat.parse reads from the start of the string and ignores trailing
                        // text, so only the leading yyyy-MM-dd of the stored value counts.
                        emitter.onSuccess(Optional.of(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(result)));
                    }

                } catch (Exception e) {
                    emitter.onError(e);
                }

            }
        });
    }

    @Override
    public Single<Optional<Date>> getUcFirstClientDate(Context context, final String userId) {
        // Despite its Optional<Date> type, this always emits an empty Optional; its effect is a
        // preference write. It takes the user's earliest clientadddate over all charges, deleted
        // ones included, passes it through DateUtil.setDayZeroTime, moves it back one day and
        // stores the milliseconds under SP_START_DATE followed by the user id. E.g. an earliest
        // add date on the 10th stores a time on the 9th. Nothing is stored when the user has no
        // charges.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Optional<Date>>() {

            @Override
            public void subscribe(SingleEmitter<Optional<Date>> emitter) throws Exception {
                String sql;
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    sql = "select min(uc.clientadddate) from bk_user_charge uc where uc.cuserid = ? ";
                    GenericRawResults<String[]> date = dbHelper.getUserChargeDao().queryRaw(sql, userId);
                    String result = date.getFirstResult()[0];
                    if (!TextUtils.isEmpty(result)) {
                        Date first = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(result);
                        Calendar now = Calendar.getInstance();
                        now.setTime(first);
                        DateUtil.setDayZeroTime(now);
                        now.add(Calendar.DAY_OF_MONTH, -1);
                        PreferenceUtil.setSpLong(appContext, "SP_START_DATE" + userId, now.getTimeInMillis());
                    }
                    emitter.onSuccess(Optional.empty());
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Single<Optional<Date>> getShareBookUserFirstChargeDate(Context context, final String booksId, String billTypeName) {
        // Earliest bill date of non-deleted charges in a book, across all users. With a bill type
        // name, charges are joined to bk_user_bill_type on bill id and same book and kept only
        // where cname matches. The result is parsed as yyyy-MM-dd, and the Optional is empty when
        // nothing matches.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Optional<Date>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Date>> e) {
                String result;
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                String sql_temp;
                GenericRawResults<String[]> date = null;
                try {
                    if (TextUtils.isEmpty(billTypeName)) {
                        sql_temp = "select min(uc.cbilldate) from bk_user_charge uc where uc.cbooksid = ? and uc.operatortype != 2";
                        date = dbHelper.getUserChargeDao().queryRaw(sql_temp, booksId);
                    } else {
                        sql_temp = "select min(uc.cbilldate) from bk_user_charge uc, bk_user_bill_type bt where uc.cbooksid=? and uc.ibillid = bt.cbillid and bt.cname=? " +
                                "and uc.cbooksid = bt.cbooksid and uc.operatortype != 2";
                        date = dbHelper.getUserChargeDao().queryRaw(sql_temp, booksId, billTypeName);
                    }
                    result = date.getFirstResult()[0];
                    if (TextUtils.isEmpty(result)) {
                        e.onSuccess(Optional.empty());
                    } else {
                        e.onSuccess(Optional.of(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(result)));
                    }
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        });
    }

    @Override
    public Single<Integer> addChargeInFundAccount(final Context context, final String userId, final FundAccount fundAccount, final Date currentDate, final String memo, final double leftMoney, final String needCreateBillId) {
        // Inserts one charge of leftMoney on the fund account, in a transaction under the write
        // lock. needCreateBillId "3" gives bill id "3" and any other value gives "4", the same ids
        // fundTransform uses for its incoming and outgoing rows. Only one side is written and the
        // charge id is a plain UUID with no suffix. Errors give 0.
        final Context appContext = context.getApplicationContext();

        Single<Long> msLatestVersion = syncRecordService.getLastVersion(appContext, userId);
        return msLatestVersion.map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong){
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    final long newV = aLong + 1;
                    int affectedRows = TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {

                            //调整金额
                            UserCharge chargeItem = new UserCharge();
                            chargeItem.setChargeId(UUID.randomUUID().toString());
                            chargeItem.setDate(currentDate);
                            chargeItem.setUpdateTime(currentDate);
                            chargeItem.setClientAddDate(currentDate);
                            chargeItem.setDetailTime(DateUtil.getHourMinuteFormat().format(currentDate));
                            chargeItem.setMoney(leftMoney);
                            if (needCreateBillId.equals("3")) {
                                chargeItem.setBillId("3");
                            } else {
                                chargeItem.setBillId("4");
                            }
                            chargeItem.setFundAccount(fundAccount);
                            chargeItem.setMemo(memo);
                            chargeItem.setOperationType(0);
                            chargeItem.setUserId(userId);
                            chargeItem.setVersion(newV);

                            return dbHelper.getUserChargeDao().create(chargeItem);
                        }
                    });
                    return affectedRows;
                } catch (SQLException e) {
                    return 0;
                } finally {
                    dbHelper.getWriteLock().unlock();
                }

            }
        });
    }

    @Override
    public Single<Integer> addDefaultChargeMemberForOldCharge(final Context context, final String userId) {
        // Runs the statement from the addDefaultChargeMemberForOldCharge string resource with
        // three bind values in this order: current time in millisecond format, new version, user
        // id. It returns the executeRaw count.
        final Context appContext = context.getApplicationContext();

        Single<Long> msLatestVersion = syncRecordService.getLastVersion(appContext, userId);
        return msLatestVersion.flatMap(new Function<Long, Single<Integer>>() {
            @Override
            public Single<Integer> apply(Long aLong) throws Exception {
                long newVersion = aLong + 1;
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                String add_default_charge_member = appContext.getString(R.string.addDefaultChargeMemberForOldCharge);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                String formatDate = format.format(new Date());
                return Single.just(dbHelper.getUserChargeDao().executeRaw(add_default_charge_member,formatDate, String.valueOf(newVersion), userId));
            }
        });
    }

    @Override
    public Single<Integer> fixChargeMemberNotDeleteProblem(final Context context, String userId) {
        // Runs the statement from the fixChargeMemberNotDeleteProblem resource with the new
        // version as its only bind value. The version is read with a null user id, and userId is
        // not passed to the statement.
        final Context appContext = context.getApplicationContext();
        Single<Long> msLatestVersion = syncRecordService.getLastVersion(appContext, null);
        return msLatestVersion.flatMap(new Function<Long, Single<Integer>>() {
            @Override
            public Single<Integer> apply(Long aLong) throws Exception {
                long newVersion = aLong + 1;
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                String fix_charge_member_no_delete = appContext.getString(R.string.fixChargeMemberNotDeleteProblem);
                return Single.just(dbHelper.getUserChargeDao().executeRaw(fix_charge_member_no_delete, String.valueOf(newVersion)));
            }
        });
    }

    @Override
    public Single<Optional<UserCharge>> getLOTransferOrInterest(final Context context, final String userId, final UserCharge anchorCharge, final boolean
            isIncome) {
        // Finds the counterpart of an anchor charge among charges sharing its id prefix (the id up
        // to its last underscore). Anchors with bill id "7" or "8" look up the sibling with suffix
        // _5 or _6, then fall back to the sibling with the other of 7 and 8. Anchors "5" or "6"
        // take the last of the user's other charges with that prefix. Any other bill id gives an
        // empty result. A found charge gets its bill type attached.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserCharge>> emitter) {
                try {
                    UserCharge transferOrInterestCharge = null;
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    String anchorBillId = anchorCharge.getBillId();
                    // The anchor id must contain an underscore; otherwise substring throws and the
                    // Single reports that exception.
                    int fromIndex = anchorCharge.getChargeId().lastIndexOf('_');
                    String chargeIdPrefix = anchorCharge.getChargeId().substring(0, fromIndex);
                    if (anchorBillId.equals("7") || anchorBillId.equals("8")) {
                        // Anchor "7" with isIncome false, or "8" with isIncome true, gives suffix
                        // "5"; the other two combinations give "6". E.g. anchor abc_7 with
                        // isIncome true looks up abc_6.
                        String getCurrentId = (anchorBillId.equals("7") ? !isIncome : isIncome) ? "5" : "6";
                        transferOrInterestCharge = dbHelper.getUserChargeDao().queryForId(chargeIdPrefix + "_" + getCurrentId);
                        if (transferOrInterestCharge == null) {
                            String getAnchorDiffId = anchorBillId.equals("7") ? "8" : "7";
                            transferOrInterestCharge = dbHelper.getUserChargeDao().queryForId(chargeIdPrefix + "_" + getAnchorDiffId);
                        }
                    } else if (anchorBillId.equals("5") || anchorBillId.equals("6")) {
                        // and(3) joins the user, prefix and not-anchor conditions; the query sets
                        // no ordering, so the charge kept is the last row in the order the
                        // database returns.
                        List<UserCharge> otherCharges = dbHelper.getUserChargeDao().queryBuilder().where()
                                .eq("cuserid", userId)
                                .like("ichargeid", chargeIdPrefix + "_%")
                                .ne("ichargeid", anchorCharge.getChargeId())
                                .and(3)
                                .query();
                        // 取最后一条
                        for (UserCharge otherCharge : otherCharges) {
                            transferOrInterestCharge = otherCharge;
                        }
                    }

                    if (transferOrInterestCharge != null) {
                        transferOrInterestCharge.setUserBillType(UserBillTypeServiceImpl.getChargeBillInner(appContext, transferOrInterestCharge.getChargeId()));
                    }

                    emitter.onSuccess(Optional.ofNullable(transferOrInterestCharge));
                } catch (SQLException e) {
                    emitter.onError(e);
                    logger.e("getLOTransferOrInterest failed->", e);
                }
            }
        });
    }

    @Override
    public Single<UserCharge[]> getFundTransferCharge(final Context context, final String chargeId) {
        // Gathers the rows of a transfer into a three-slot array: index 0 the bill-id-4 row, 1 the
        // bill-id-3 row, 2 the bill-id-29 row, each with its bill type attached. Slots with no
        // match stay null. The id must exist and have a bill id of at most three characters;
        // otherwise a RuntimeException ends the Single in error.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<UserCharge[]>() {
            @Override
            public void subscribe(SingleEmitter<UserCharge[]> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                UserCharge originalCharge = dbHelper.getUserChargeDao().queryForId(chargeId);
                if (originalCharge == null) {
                    throw new RuntimeException("找不到该流水！");
                }
                QueryBuilder<UserCharge, String> ucqb = dbHelper.getUserChargeDao().queryBuilder();
                List<UserCharge> result;
                if (originalCharge.getBillId().length() > 3) {
                    throw new RuntimeException("非转账流水！");
                }
                // Starting from a "29" row, siblings are found by id prefix plus same user, bill
                // date, charge type and cid and not deleted; and(6) joins those six clauses.
                if ("29".equals(originalCharge.getBillId())) {
                    int splitIndex = chargeId.lastIndexOf("_");
                    String baseChargeId;
                    if (splitIndex != -1) {
                        baseChargeId = chargeId.substring(0, splitIndex);
                    } else {
                        throw new RuntimeException("转账手续费流水格式不对啊！");
                    }

                    result = ucqb.where()
                            .like("ichargeid", baseChargeId + "_" + "%")
                            .eq("cuserid", originalCharge.getUserId())
                            .eq("cbilldate", originalCharge.getDate())
                            .eq("ichargetype", originalCharge.getType())
                            .eq("cid", originalCharge.getTypeId())
                            .ne("operatortype", 2)
                            .and(6)
                            .query();
                } else {
                    // From any other short bill id, siblings share user, date, charge type and
                    // cid, are not deleted, and either have the same money with bill id 3 or 4, or
                    // different money with bill id 29. Each inner and(2) builds one alternative,
                    // or(2) joins them, and and(6) joins that with the five clauses before.
                    result = ucqb.where()
                            .eq("cuserid", originalCharge.getUserId())
                            .eq("cbilldate", originalCharge.getDate())
                            .eq("ichargetype", originalCharge.getType())
                            .eq("cid", originalCharge.getTypeId())
                            .ne("operatortype", 2)
                            .eq("imoney", originalCharge.getMoney())
                            .in("ibillid", "3", "4")
                            .and(2)
                            .ne("imoney", originalCharge.getMoney())
                            .eq("ibillid", "29")
                            .and(2)
                            .or(2)
                            .and(6)
                            .query();
                }

                // If several rows share a bill id, the last one in the result takes the slot.
                UserCharge[] userCharges = new UserCharge[3];
                for (UserCharge charge : result) {
                    if ("3".equals(charge.getBillId())) {
                        userCharges[1] = charge;
                    } else if ("4".equals(charge.getBillId())) {
                        userCharges[0] = charge;
                    } else if ("29".equals(charge.getBillId())) {
                        userCharges[2] = charge;
                    } else {
                        continue;
                    }
                    UserBillType userBillType = UserBillTypeServiceImpl.getChargeBillInner(appContext, charge.getChargeId());
                    charge.setUserBillType(userBillType);
                }


                emitter.onSuccess(userCharges);
            }
        });
    }

    @Override
    public Single<Optional<UserCharge>> getLoanOwedTransferCharge(final Context context, final String chargeId) {
        // Returns one other charge of the same user that shares the given charge's id prefix and
        // whose bill id is neither 5 nor 6, with its bill type attached, or empty if there is
        // none. A missing charge throws a RuntimeException, which the Single reports as an error.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Optional<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserCharge>> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    UserCharge originalCharge = dbHelper.getUserChargeDao().queryForId(chargeId);
                    if (originalCharge == null) {
                        throw new RuntimeException("找不到该流水！");
                    }

                    int splitIndex = originalCharge.getChargeId().lastIndexOf('_');
                    String baseChargeId = originalCharge.getChargeId().substring(0, splitIndex);

                    QueryBuilder<UserCharge, String> ucqb = dbHelper.getUserChargeDao().queryBuilder();
                    UserCharge transferCharge = ucqb.where()
                            .ne("ichargeid", chargeId)
                            .like("ichargeid", baseChargeId + "_" + "%")
                            .eq("cuserid", originalCharge.getUserId())
                            .notIn("ibillid", "5", "6")
                            .and(4)
                            .queryForFirst();
                    if (transferCharge != null) {
                        transferCharge.setUserBillType(UserBillTypeServiceImpl.getChargeBillInner(appContext, transferCharge.getChargeId()));
                    }
                    emitter.onSuccess(Optional.ofNullable(transferCharge));
                } catch (SQLException e) {
                    emitter.onError(e);
                    logger.e("getTransferCharge failed->", e);
                }
            }
        });
    }

    @Override
    public Single<Boolean> checkHasChargeRecord(final Context context, final String userId) {
        // Emits true when the user has at least one row in bk_user_charge, counting rows marked
        // deleted.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    long count = dbHelper.getUserChargeDao().queryRawValue("select count(1) from bk_user_charge where cuserid=?", userId);
                    emitter.onSuccess(count > 0);
                } catch (SQLException e) {
                    emitter.onError(e);
                }

            }
        });
    }

    @Override
    public Single<Integer> getSameOcrAccountNum(final Context context, final UserCharge ocrUserCharge) {
        // Counts the user's non-deleted charges that match the given one on money, bill date,
        // detail time and bill id. The bill id comes from its attached UserBillType, which must be
        // set. An already stored, non-deleted copy of the same charge is counted too.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                try {
                    String userId = ocrUserCharge.getUserId();
                    Date billDate = ocrUserCharge.getDate();
                    String detailTime = ocrUserCharge.getDetailTime();
                    double money = ocrUserCharge.getMoney();
                    String billId = ocrUserCharge.getUserBillType().getBillId();
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<UserCharge, String> userChargeQueryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                    userChargeQueryBuilder.where().eq("cuserid", userId)
                            .eq("imoney", money)
                            .eq("cbilldate", billDate)
                            .eq("cdetaildate", detailTime)
                            .eq("ibillid", billId)
                            .ne("operatortype", 2)
                            .and(6);
                    Long aLong = userChargeQueryBuilder.countOf();
                    emitter.onSuccess(aLong.intValue());
                } catch (Exception e) {
                    emitter.onError(e);
                }

            }
        });
    }

    @Override
    public Single<Integer> getSameAccountNum(final Context context, final UserCharge userCharge) {
        // Counts the user's non-deleted charges with the same bill id, money, book and fund
        // account, excluding charge type 1. The argument's bill type and fund account must both be
        // set, or the Single fails with the resulting exception.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                try {

                    String userId = userCharge.getUserId();
                    String billId = userCharge.getUserBillType().getBillId();
                    double money = userCharge.getMoney();
                    String booksId = userCharge.getBooksId();
                    String fundId = userCharge.getFundAccount().getFundId();
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<UserCharge, String> userChargeQueryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                    userChargeQueryBuilder.where().eq("cuserid", userId)
                            .eq("ibillid", billId)
                            .eq("imoney", money)
                            .eq("cbooksid", booksId)
                            .eq("ifunsid", fundId)
                            .ne("ichargetype", 1)
                            .ne("operatortype", 2)
                            .and(7);
                    Long aLong = userChargeQueryBuilder.countOf();
                    emitter.onSuccess(aLong.intValue());
                } catch (Exception e) {
                    emitter.onError(e);
                }

            }
        });
    }

    @Override
    public Single<List<UserCharge>> getImageCharges(final Context context, final String userId, final String booksId) {
        // Lists charges with a non-empty image URL, newest first, each prepared for display. With
        // no book id the scope is the user's own charges plus charges in books where the user's
        // membership istate is 0, excluding charge types 2, 8 and 9. A shared-book id gives that
        // book's charges by members with istate 0. Any other book id gives the user's own charges
        // in it.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<List<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserCharge>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                QueryBuilder<UserCharge, String> builder = null;
                if (TextUtils.isEmpty(booksId)) {
                    QueryBuilder<ShareBooksMember, Long> smFriendQueryBuilder = dbHelper.getShareBooksMemberDao().queryBuilder();
                    smFriendQueryBuilder.selectColumns("cbooksid");
                    smFriendQueryBuilder.where().eq("cmemberid", userId)
                            .eq("istate", 0)
                            .and(2);
                    QueryBuilder<UserCharge, String> userChargeQueryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                    // or(2) joins the own-user clause with the shared-book subquery, and and(5)
                    // joins that group with the four filters before it.
                    userChargeQueryBuilder.where()
                            .isNotNull("cimgurl")
                            .ne("cimgurl", "")
                            .notIn("ichargetype", 2, 8, 9)
                            .ne("operatortype", 2)
                            .eq("cuserid", userId)
                            .in("cbooksid", smFriendQueryBuilder)
                            .or(2)
                            .and(5);
                    builder = userChargeQueryBuilder;
                } else if (dbHelper.getShareBooksDao().idExists(booksId)) {
                    QueryBuilder<ShareBooksMember, Long> smFriendQueryBuilder = dbHelper.getShareBooksMemberDao().queryBuilder();
                    smFriendQueryBuilder.selectColumns("cmemberid");
                    smFriendQueryBuilder.where().eq("cbooksid", booksId)
                            .eq("istate", 0)
                            .and(2);
                    QueryBuilder<UserCharge, String> userChargeQueryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                    userChargeQueryBuilder.where()
                            .isNotNull("cimgurl")
                            .ne("cimgurl", "")
                            .ne("operatortype", 2)
                            .in("cuserid", smFriendQueryBuilder)
                            .eq("cbooksid", booksId)
                            .and(5);
                    builder = userChargeQueryBuilder;
                } else {
                    QueryBuilder<UserCharge, String> userChargeQueryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                    userChargeQueryBuilder.where()
                            .eq("cuserid", userId)
                            .isNotNull("cimgurl")
                            .ne("cimgurl", "")
                            .eq("cbooksid", booksId)
                            .ne("operatortype", 2)
                            .and(5);
                    builder = userChargeQueryBuilder;
                }
                // Ties on bill date fall to detail time, then write time, all descending.
                builder.orderBy("cbilldate", false);
                builder.orderBy("cdetaildate", false);
                builder.orderBy("cwritedate", false);
                List<UserCharge> userCharges = builder.query();
                // Highest order among the user's non-deleted members; each charge by another user
                // gets an in-memory Member with the next order, e.g. a maximum of 4 gives 5, 6 and
                // so on in list order.
                int member_order = (int) dbHelper.getMemberDao().queryRawValue("select max(iorder) from bk_member where cuserid = ? and operatortype != 2", userId);
                for (UserCharge userCharge : userCharges) {
                    // A charge by another user gets its share book and one member charge for the
                    // whole amount. That member is named by the user's friend mark for its author,
                    // or ?? when no mark exists.
                    if (!TextUtils.equals(userCharge.getUserId(), userId)) {
                        userCharge.setAccountBook(dbHelper.getShareBooksDao().queryForId(userCharge.getBooksId()));

                        //不是我本人记的流水 所以需要家上去
                        ShareBooksFriendsMark sbFriend = dbHelper.getShareBooksFriendsMarksDao().queryBuilder().where()
                                .eq("cbooksid", userCharge.getBooksId())
                                .eq("cuserid", userId)
                                .eq("cfriendid", userCharge.getUserId())
                                .and(3).queryForFirst();

                        // 其它用户的标识用户
                        Member markMember = new Member(userCharge.getUserId(), sbFriend == null ? "??" : sbFriend.getMark(), ++member_order, userCharge.getUserId(),
                                null, null, 0, 0);

                        userCharge.setMemberCharges(new ArrayList<>(Collections.singleton(new MemberCharge(userCharge, markMember, userCharge.getMoney()))));
                    } else {
                        // Own charges in a shared book carry the book and a null member list. Own
                        // charges elsewhere load their stored member charges and, when a book id
                        // is set, the book from the books-type table.
                        if (userCharge.getBooksId() != null && dbHelper.getShareBooksDao().idExists(userCharge.getBooksId())) {
                            userCharge.setAccountBook(dbHelper.getShareBooksDao().queryForId(userCharge.getBooksId()));
                            userCharge.setMemberCharges(null);
                        } else {
                            QueryBuilder<MemberCharge, ?> qb = dbHelper.getMemberChargeDao().queryBuilder();
                            qb.where().eq("ichargeid", userCharge.getChargeId());
                            userCharge.setMemberCharges(new ArrayList<>(qb.query()));

                            if (userCharge.getBooksId() != null) {
                                userCharge.setAccountBook(dbHelper.getBooksTypeDao().queryForId(userCharge.getBooksId()));
                            }
                        }
                    }
                    // Every listed charge, whatever its branch, gets its bill type from
                    // UserBillTypeServiceImpl.
                    UserBillType userBillType = UserBillTypeServiceImpl.getChargeBillInner(appContext, userCharge.getChargeId());
                    userCharge.setUserBillType(userBillType);
                }
                emitter.onSuccess(userCharges);
            }
        });
    }

    @Override
    public Single<Optional<UserCharge>> getLastMatchAccountChargeInAccount(final Context context, final String userId, final String fundId) {
        // Returns the user's most recent non-deleted charge on the fund with bill id 27 or 28,
        // ordered by bill date then detail time, both descending, or empty when there is none.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Optional<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserCharge>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                QueryBuilder<UserCharge, String> userChargeQueryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                userChargeQueryBuilder.where()
                        .eq("cuserid", userId)
                        .eq("ifunsid", fundId)
                        .in("ibillid", "27", "28")
                        .ne("operatortype", 2)
                        .and(4);
                userChargeQueryBuilder.orderBy("cbilldate", false)
                        .orderBy("cdetaildate", false);
                List<UserCharge> userCharges = userChargeQueryBuilder.query();
                if (userCharges.isEmpty()) {
                    emitter.onSuccess(Optional.empty());
                } else {
                    emitter.onSuccess(Optional.ofNullable(userCharges.get(0)));
                }


            }
        });
    }

    @Override
    public Single<Double> getExpenseExtraMoney(final Context context, final String chargeIdSuffix) {
        // Finds one non-deleted charge whose cid equals the argument, with bill id 25 or 26 and
        // charge type 8 or 9, and emits its money with a sign set by bill id. E.g. 12.5 on a 25
        // row emits 12.5 and on a 26 row emits -12.5. No match emits 0.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                QueryBuilder<UserCharge, String> userChargeQueryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                userChargeQueryBuilder.where()
                        .eq("cid", chargeIdSuffix)
                        .in("ibillid", "25", "26")
                        .in("ichargetype", 8, 9)
                        .ne("operatortype", 2)
                        .and(4);
                UserCharge userCharge = userChargeQueryBuilder.queryForFirst();
                if (userCharge != null) {
                    if ("25".equals(userCharge.getBillId())) {
                        emitter.onSuccess(userCharge.getMoney());
                    } else {
                        emitter.onSuccess(-userCharge.getMoney());
                    }

                } else {
                    emitter.onSuccess(0.0D);
                }


            }
        });
    }

    @Override
    public Single<Boolean> getFirstChargeOcr(final Context context, final String userId, final String ocrMonthDayTime, final String ocrMoney) {
        // Emits whether the user has any non-deleted charge whose money and bill date equal the
        // given strings.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                QueryBuilder<UserCharge, String> userChargeQueryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                userChargeQueryBuilder.where()
                        .eq("cuserid", userId)
                        .eq("imoney", ocrMoney)
                        .eq("cbilldate", ocrMonthDayTime)
                        .ne("operatortype", 2)
                        .and(4);

                UserCharge userCharge = userChargeQueryBuilder.queryForFirst();
                if (userCharge != null) {
                    emitter.onSuccess(true);
                } else {
                    emitter.onSuccess(false);
                }
            }
        });
    }


    @Override
    public Single<Date> getFirstChargeDateInCreditPeriod(final Context context, final String userId, final String fundId, final Date startDate, final Date endDate) {
        // Finds the earliest bill date from startDate to endDate, both inclusive, among the user's
        // non-deleted charges on the fund. Bill ids 27 and 28 are excluded, and only charges whose
        // bill type has itype 1 count. It emits startDate when nothing matches.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Date>() {
            @Override
            public void subscribe(SingleEmitter<Date> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                QueryBuilder<UserCharge, String> ucQuery = dbHelper.getUserChargeDao().queryBuilder();
                QueryBuilder<UserBillType, Long> ubtQuery = dbHelper.getUserBillTypeDao().queryBuilder();
                ucQuery.where()
                        .eq("cuserid", userId)
                        .eq("ifunsid", fundId)
                        .ge("cbilldate", startDate)
                        .le("cbilldate", endDate)
                        .notIn("ibillid", "27", "28")
                        .ne("operatortype", 2)
                        .and(6);
                ubtQuery.where().eq("itype", 1);
                // join links ibillid to cbillid of the bill-type query, so the itype filter
                // applies to each charge's type; selectRaw then replaces the column list with the
                // min aggregate.
                ucQuery.join("ibillid", "cbillid", ubtQuery);
                ucQuery.selectRaw("min(cbilldate)");
                String[] dateStr = ucQuery.queryRawFirst();
                // min() over no rows returns one NULL column, and the empty check on it sends that
                // case to startDate.
                if (dateStr.length != 0 && !TextUtils.isEmpty(dateStr[0])) {
                    emitter.onSuccess(DateUtil.parseDate(dateStr[0]));
                } else {
                    emitter.onSuccess(startDate);
                }
            }
        });
    }

    @Override
    public Single<Integer> getChargeCount(final Context context, final String userId) {
        // Runs the getUserChargeCount resource query with the user id bound three times and emits
        // the count cast to int.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                String sql_total_charge = appContext.getString(R.string.getUserChargeCount);
                Dao<UserCharge, String> userChargeDao = DBHelper.getInstance(appContext).getUserChargeDao();
                long totalCount = userChargeDao.queryRawValue(sql_total_charge, userId, userId, userId);
                emitter.onSuccess((int) totalCount);
            }
        });
    }

    @Override
    public Single<Integer> updateChargeOrganizeType(final Context context, final String chargeId, final int organizeType) {
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                UserCharge userCharge = userChargeDao.queryForId(chargeId);
                if (userCharge != null && userCharge.getOperationType() != 2) {
                    userCharge.setUpdateTime(new Date());
                    userCharge.setVersion(syncRecordService.getLastVersionL(appContext, userCharge.getUserId()) + 1);
                    userCharge.setOperationType(1);
                    userCharge.setOrganizeType(organizeType);
                    emitter.onSuccess(userChargeDao.update(userCharge));
                } else {
                    emitter.onSuccess(0);
                }
            }
        });
    }

    @Override
    public Single<Integer> resetChargeAnalyseTypes(Context context, final String userId, final Set<String> needResetCharges) {
        // Resets the reorganize type to 0 on the user's listed charges in a single UPDATE,
        // touching only rows that are not deleted and not already 0. Each gets version last sync
        // success time plus one, the current write time and operation type 1. It emits the number
        // of rows changed.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                long newVersion = syncRecordService.getLastSyncSucTimeL(appContext, userId);
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                UpdateBuilder<UserCharge, String> ucUpdateBuilder = userChargeDao.updateBuilder();

                ucUpdateBuilder.updateColumnValue("iversion", newVersion + 1)
                        .updateColumnValue("cwritedate", new Date())
                        .updateColumnValue("operatortype", 1)
                        .updateColumnValue("ireorganizetype", 0);
                ucUpdateBuilder.where()
                        .eq("cuserid", userId)
                        .in("ichargeid", needResetCharges)
                        .ne("operatortype", 2)
                        .ne("ireorganizetype", 0)
                        .and(4);

                emitter.onSuccess(ucUpdateBuilder.update());
            }
        });
    }

    @Override
    public Single<Integer> resetChargeAnalyse(Context context, final String userId, final String startDate, final String endDate) {
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {

                long newVersion = syncRecordService.getLastSyncSucTimeL(appContext, userId);
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                UpdateBuilder<UserCharge, String> ucUpdateBuilder = userChargeDao.updateBuilder();

                ucUpdateBuilder.updateColumnValue("iversion", newVersion + 1)
                        .updateColumnValue("cwritedate", new Date())
                        .updateColumnValue("operatortype", 1)
                        .updateColumnValue("ireorganizetype", 0);

                // Both strings are parsed with DateUtil.getDayFormat(); one that does not parse
                // ends the Single with the parse exception before any update runs.
                Date startD = DateUtil.getDayFormat().parse(startDate);
                Date endD = DateUtil.getDayFormat().parse(endDate);

                ucUpdateBuilder.where()
                        .eq("cuserid", userId)
                        .between("cbilldate", startD, endD)
                        .ne("operatortype", 2)
                        .ne("ireorganizetype", 0)
                        .and(4);
                emitter.onSuccess(ucUpdateBuilder.update());
            }
        });
    }

    @Override
    public Single<Double> getTotalInstallmentMoneyInBillMonth(final Context context, final String userId, final String fundId, final Date billDateBegin, final Date billDateEnd) {
        // Adds two sums for the user's fund. The first covers non-deleted charge-type-3 charges
        // with bill id 11, 12, 35 or 36, dated in the bill period and not after now. The second is
        // the getTotalInstallmentChargeMoney resource query, bound to user, fund, period start,
        // the day after period end, and today. Each sum goes through Utility.keepDecimalPlaces
        // before being added, and a NULL sum adds nothing.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) throws Exception {
                Dao<UserCharge, String> userChargeDao = DBHelper.getInstance(appContext).getUserChargeDao();
                QueryBuilder<UserCharge, String> qb = userChargeDao.queryBuilder();
                qb.selectRaw("sum(imoney)");
                // and(8) joins all eight clauses; the le against new Date() keeps rows dated after
                // now out of the first sum.
                qb.where()
                        .eq("cuserid", userId)
                        .eq("ifunsid", fundId)
                        .eq("ichargetype", 3)
                        .ge("cbilldate", billDateBegin)
                        .le("cbilldate", billDateEnd)
                        .le("cbilldate", new Date())
                        .in("ibillid", "11",
                                "12",
                                "35",
                                "36")
                        .ne("operatortype", 2)
                        .and(8);
                double todayCharge = 0;
                List<String[]> results = qb.queryRaw().getResults();
                if (results != null && !results.isEmpty()) {
                    String[] values = results.get(0);
                    if (!TextUtils.isEmpty(values[0])) {
                        todayCharge += Utility.keepDecimalPlaces(Double.valueOf(values[0]));
                    }
                }

                //过去分期还款
                String useSql = appContext.getResources().getString(R.string.getTotalInstallmentChargeMoney);
                // The period end passed to the query is the day after billDateEnd, e.g. a period
                // ending on the 20th binds the 21st.
                Calendar cal = DateUtil.getDayZeroTimeCal();
                cal.setTime(billDateEnd);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                Date today = new Date();
                String date_today_start = DateUtil.getDayFormat().format(today);
                String date_this_bill_month_end = DateUtil.formatDate(cal.getTime());
                String date_this_bill_month_begin = DateUtil.formatDate(billDateBegin);
                GenericRawResults<String[]> rawResults = userChargeDao.queryRaw(useSql, userId, fundId, date_this_bill_month_begin, date_this_bill_month_end, date_today_start);

                List<String[]> resultsi = rawResults.getResults();
                if (resultsi != null && !resultsi.isEmpty()) {
                    String[] values = resultsi.get(0);
                    if (!TextUtils.isEmpty(values[0])) {
                        todayCharge += Utility.keepDecimalPlaces(Double.valueOf(values[0]));
                    }
                }
                emitter.onSuccess(todayCharge);
            }
        });
    }

    @Override
    public Single<Double> getTotalHouseLoanInUserCharge(final Context context, final String userId, final String fundId) {
        // Sums the money of the user's non-deleted charge-type-11 charges whose cid equals the
        // fund id. The || '' makes the aggregate a string, and an empty or NULL result leaves the
        // total at 0. Unlike the installment sums, this one is not passed through
        // keepDecimalPlaces.
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) throws Exception {
                Dao<UserCharge, String> userChargeDao = DBHelper.getInstance(appContext).getUserChargeDao();

                QueryBuilder<UserCharge, String> qb = userChargeDao.queryBuilder();
                qb.selectRaw("sum(imoney) || ''");
                qb.where()
                        .eq("ichargetype", 11)
                        .eq("cid", fundId)
                        .eq("cuserid", userId)
                        .ne("operatortype", 2)
                        .and(4);

                double todayCharge = 0;
                List<String[]> results = qb.queryRaw().getResults();
                if (results != null && !results.isEmpty()) {
                    String[] values = results.get(0);
                    if (!TextUtils.isEmpty(values[0])) {
                        todayCharge += Double.valueOf(values[0]);
                    }
                }
                emitter.onSuccess(todayCharge);
            }
        });
    }

    @Override
    public Single<Double> getTotalCantInstalmentSpecialCharge(final Context context, final String userId, final String fundId, final Date currentBillDateBegin, final Date currentBillDateEnd) {

        // Adds the first column of the first two result rows of the
        // getTotalCantInstalmentSpecialCharge resource query. User, fund, period start and end
        // date are bound twice in that order. context is used as given, not through
        // getApplicationContext.
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) throws Exception {
                String get_sql_statment = context.getResources().getString(R.string.getTotalCantInstalmentSpecialCharge);

                Calendar curCal = DateUtil.getDayZeroTimeCal();
                Calendar dateBillCurrentEndCal = DateUtil.getDayZeroTimeCal();
                dateBillCurrentEndCal.setTime(currentBillDateEnd);

                // The end date is the earlier of today and currentBillDateEnd, e.g. a period
                // ending next week is cut at today.
                if (curCal.before(dateBillCurrentEndCal)) {
                    dateBillCurrentEndCal = curCal;
                }
                Dao<UserCharge, String> userChargeDao = DBHelper.getInstance(context).getUserChargeDao();
                String date_this_bill_month_begin = DateUtil.formatDate(currentBillDateBegin);
                String date_current_begin_end = DateUtil.formatDate(dateBillCurrentEndCal.getTime());
                GenericRawResults<String[]> rawResults = userChargeDao.queryRaw(get_sql_statment, userId, fundId, date_this_bill_month_begin,
                        date_current_begin_end, userId, fundId, date_this_bill_month_begin,
                        date_current_begin_end);
                List<String[]> results = rawResults.getResults();
                double todayCharge = 0;
                if (results != null && !results.isEmpty()) {
                    String[] valuesFC = results.get(0);
                    String[] valuesSC = results.get(1);
                    // Each non-empty value goes through keepDecimalPlaces before it is added; an
                    // empty one adds nothing.
                    if (!TextUtils.isEmpty(valuesFC[0])) {
                        todayCharge += Utility.keepDecimalPlaces(Double.valueOf(valuesFC[0]));
                    }
                    if (!TextUtils.isEmpty(valuesSC[0])) {
                        todayCharge += Utility.keepDecimalPlaces(Double.valueOf(valuesSC[0]));
                    }

                }

                emitter.onSuccess(todayCharge);
            }
        });
    }

    @Override
    public Single<Integer> deleteVoiceItemCharge(final Context context, final String chargeId) {
        // Clears a charge's audio URL to an empty string, stamps the new version, the current time
        // and operation type 1, and updates the row under the write lock.
        final Context appContext = context.getApplicationContext();

        // The charge is loaded with blockingGet when this method is called rather than when the
        // Single is subscribed, so the calling thread waits on that query.
        UserCharge userCharge_temp = getChargeRecordById(appContext, chargeId).blockingGet().opGet();
        Single<Long> msLongSingle = syncRecordService.getLastVersion(appContext, userCharge_temp.getUserId());
        return msLongSingle.map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    final long newV = aLong + 1;
                    final Date currentDate = new Date();
                    int affectedRows = 0;
                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                    userCharge_temp.setOperationType(1);
                    userCharge_temp.setAudioUrl("");
                    userCharge_temp.setVersion(newV);
                    userCharge_temp.setUpdateTime(currentDate);
                    // Only the charge row changes; member charges and images are left as they are,
                    // and the result counts that one update.
                    affectedRows += userChargeDao.update(userCharge_temp);

                    return affectedRows;
                } catch (SQLException e) {
                    logger.e("deleteVoiceItemCharge failed->" + userCharge_temp, e);
                    throw new RuntimeException(e);
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }
}
