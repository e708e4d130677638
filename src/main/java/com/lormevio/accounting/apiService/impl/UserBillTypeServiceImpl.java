/*
 * Implements the custom bill-type (category) service over the local ORMLite database. Read methods
 * wrap one or a few queries in RxJava Singles. Most write methods first fetch the user's last sync
 * version, then take the DBHelper write lock, run an ORMLite transaction, and stamp every row they
 * touch with that version plus one, the current time and an operation type. Removal through
 * removeUserBill and mergeBillType is a soft delete that sets operatortype to 2, and most reads
 * exclude those rows. Creating types also maintains BillRelation and ParentCategory rows through
 * saveBillRelation, default types are parsed from JSON raw resources with jsoniter, and sync
 * methods return rows newer than a version and merge remote rows back by write time.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.apiService.UserBillTypeService;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BillRelation;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.FundBillType;
import com.lormevio.accounting.db.ParentCategory;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZFastUpdate;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Config;
import com.jsoniter.spi.TypeLiteral;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class UserBillTypeServiceImpl implements UserBillTypeService {
    /**
     * Used only to report a failed transaction in mergeUserBillType.
     */
    private LogUtil logger = new LogUtil("UserBillTypeServiceImpl");

    /**
     * Source of the last sync version for the Single-based writers; saveOrder gets its version
     * through APIServiceManager instead.
     */
    private SyncRecordService syncRecordService;

    public UserBillTypeServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Synchronous lookup of the bill type used by a charge, or null when the charge id is unknown
     * or no type matches. Special-type charges match on bill id alone, across any user or book;
     * other charges must also match the charge's user and book, and and(3) joins the three
     * equality clauses into one conjunction. Deleted types are not filtered out here.
     */
    public static UserBillType getChargeBillInner(Context context, String chargeId) throws SQLException {
        UserCharge charge =  DBHelper.getInstance(context).getUserChargeDao().queryForId(chargeId);
        Dao<UserBillType,Long> billTypeDao = DBHelper.getInstance(context).getUserBillTypeDao();
        return charge == null ? null : charge.isSpecialTypeCharge() ?
            billTypeDao.queryBuilder().where().eq("cbillid", charge.getBillId()).queryForFirst() :
            billTypeDao.queryBuilder().where()
                .eq("cbillid", charge.getBillId())
                .eq("cuserid", charge.getUserId())
                .eq("cbooksid", charge.getBooksId()).and(3).queryForFirst();
    }

    /**
     * Same lookup as getChargeBillInner but for an auto-record configuration, always matching
     * bill, user and book, and returning null when the configuration id is unknown.
     */
    public static UserBillType getAutoConfigBillInner(Context context, String autoConfigId) throws SQLException {
        AutoConfig config = DBHelper.getInstance(context).getAutoConfigDao().queryForId(autoConfigId);
        Dao<UserBillType,Long> billTypeDao = DBHelper.getInstance(context).getUserBillTypeDao();
        return config == null ? null : billTypeDao.queryBuilder().where()
                .eq("cbillid", config.getbillId())
                .eq("cuserid", config.getUserId())
                .eq("cbooksid", config.getBooksId()).and(3).queryForFirst();
    }

    /**
     * 获取流水对应的自定义账单类型
     * @param context context
     * @param userChargeId 流水id
     * @return UserBillType，没有时为空的 Optional
     */
    @Override
    public Single<Optional<UserBillType>> getChargeBill(Context context, final String userChargeId) {
        // The application context is kept so the deferred query does not hold on to a
        // shorter-lived context such as an Activity.
        final Context appContext = context.getApplicationContext();
        // Single.create defers the query until subscription and runs it on the subscribing thread;
        // a SQLException becomes an onError signal.
        return Single.create(new SingleOnSubscribe<Optional<UserBillType>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserBillType>> e) throws Exception {
                try {
                    UserBillType ub = getChargeBillInner(appContext, userChargeId);
                    // The emitted Optional is empty when nothing matches.
                    e.onSuccess(Optional.ofNullable(ub));
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * Reactive wrapper around getAutoConfigBillInner with the same empty-Optional convention as
     * getChargeBill.
     */
    public Single<Optional<UserBillType>> getAutoConfigBill(Context context, final String autoConfigId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<UserBillType>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserBillType>> e) throws Exception {
                try {
                    UserBillType ub = getAutoConfigBillInner(appContext, autoConfigId);
                    e.onSuccess(Optional.ofNullable(ub));
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * 保存账单排序
     *
     * @param context   context
     * @param typeList  billType
     * @return          更新个数
     */
    @Override
    public Single<Integer> saveOrder(Context context, final List<UserBillType> typeList) {
        final Context appContext = context.getApplicationContext();
        // A null or empty list short-circuits to 0 without touching the database or the lock.
        if (typeList == null || typeList.size() == 0) {
            return Single.just(0);
        }
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> e) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                // The write lock is held across the whole transaction and released in finally, so
                // the unlock also runs when the transaction throws.
                dbHelper.getWriteLock().lock();
                try {
                    final Dao<UserBillType,Long> userBillTypeDao = dbHelper.getUserBillTypeDao();
                    final Date now = new Date();
                    e.onSuccess(TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                int ret = 0;
                                // -1 marks the version as not yet fetched; it is read once, for
                                // the user of the first row found, and incremented, so every row
                                // in this batch gets the same version. Example: last version 41
                                // gives 42 for all updated rows.
                                long version = -1;
                                for (UserBillType billType : typeList) {
                                    UserBillType dataInDb = userBillTypeDao.queryBuilder().where()
                                        .eq("cuserid", billType.getUserId())
                                        .eq("cbooksid", billType.getBooksId())
                                        .eq("cbillid", billType.getBillId()).and(3).queryForFirst();
                                    // Items with no stored row (matched by user, book and bill id)
                                    // are skipped and not counted, so the result can be less than
                                    // the list size.
                                    if (dataInDb != null) {
                                        if (version == -1) {
                                            version = APIServiceManager.getInstance()
                                                    .getSyncRecordService().getLastVersionL(appContext, dataInDb.getUserId());
                                            version++;
                                        }
                                        dataInDb.setOrder(billType.getOrder());
                                        dataInDb.setUpdateTime(now);
                                        dataInDb.setVersion(version);
                                        // Operation type 1 marks the row as modified for the next
                                        // sync.
                                        dataInDb.setOperationType(1);
                                        userBillTypeDao.update(dataInDb);
                                        ret++;
                                    }
                                }
                                return ret;
                            }
                        }));
                } catch (Exception e1) {
                    e.onError(e1);
                }finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });

    }

    /**
     * 删除账单
     *
     * @param context  context
     * @param billType userBillType
     * @return int
     */
    @Override
    public Single<Integer> removeUserBill(Context context, final UserBillType billType) {
        // The last version is fetched first and mapped into the write, so the soft delete is
        // stamped with version + 1.
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, billType.getUserId())
            .map(new Function<Long, Integer>() {
                @Override
                public Integer apply(final Long version) throws Exception {
                    final DBHelper dbHelper = DBHelper.getInstance(appContext);
                    dbHelper.getWriteLock().lock();
                    try {
                        return TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                            new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    Dao<UserBillType,Long> billTypeDao = dbHelper.getUserBillTypeDao();
                                    // Already-deleted rows are excluded, so removing the same type
                                    // twice returns 0 on the second call and leaves its fund links
                                    // untouched.
                                    UserBillType dataInDb = billTypeDao.queryBuilder().where()
                                        .eq("cuserid", billType.getUserId())
                                        .eq("cbooksid", billType.getBooksId())
                                        .eq("cbillid", billType.getBillId())
                                        .ne("operatortype", 2).and(4).queryForFirst();
                                    // The type row and its FundBillType links for the same user,
                                    // book and bill id are both marked deleted inside one
                                    // transaction, so either both changes persist or neither does.
                                    if (dataInDb != null) {
                                        dataInDb.setOperationType(2);
                                        dataInDb.setUpdateTime(new Date());
                                        dataInDb.setVersion(version + 1);
                                        billTypeDao.update(dataInDb);

                                        // Fund links are updated in bulk by column values instead
                                        // of loading each row; links already marked deleted keep
                                        // their old version and time.
                                        UpdateBuilder<FundBillType, String> updateBuilder = dbHelper.getFundBillTypeDao().updateBuilder();
                                        updateBuilder.updateColumnValue("operatortype", 2)
                                                .updateColumnValue("iversion", version + 1)
                                                .updateColumnValue("cwritedate", new Date())
                                                .where()
                                                .eq("cuserid", billType.getUserId())
                                                .eq("cbillid", billType.getBillId())
                                                .eq("cbooksid", billType.getBooksId())
                                                .ne("operatortype", 2)
                                                .and(4);
                                        updateBuilder.update();
                                        return 1;
                                    }
                                    return 0;
                                }
                            });
                    } catch (Exception e1) {
                        // Wrapping in RuntimeException lets the checked exception leave the map
                        // function and reach subscribers as an error.
                        throw new RuntimeException(e1);
                    } finally {
                        dbHelper.getWriteLock().unlock();
                    }
                }
            });
    }

    /**
     * 合并类别：from 的流水（同一账本）改记到 to 下，再删掉 from。返回移过去的流水数
     */
    @Override
    public Single<Integer> mergeBillType(Context context, final UserBillType from, final UserBillType to) {
        // Two steps run in sequence: charges are moved first, then from is soft-deleted through
        // removeUserBill, which fetches its own last version separately.
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, from.getUserId())
            .map(new Function<Long, Integer>() {
                @Override
                public Integer apply(final Long version) throws Exception {
                    final DBHelper dbHelper = DBHelper.getInstance(appContext);
                    dbHelper.getWriteLock().lock();
                    try {
                        // Moves every non-deleted charge of from's user, book and bill id to to's
                        // bill id, marking each as modified with version + 1; the row count
                        // returned by update() is the value that flows on. This step runs under
                        // the write lock but outside a transaction.
                        UpdateBuilder<UserCharge, String> updateBuilder = dbHelper.getUserChargeDao().updateBuilder();
                        updateBuilder.updateColumnValue(UserCharge.C_BILL_ID, to.getBillId())
                                .updateColumnValue(UserCharge.C_OPERATOR_TYPE, 1)
                                .updateColumnValue(UserCharge.C_VERSION, version + 1)
                                .updateColumnValue(UserCharge.C_UPDATE_TIME, new Date())
                                .where()
                                .eq(UserCharge.C_USER_ID, from.getUserId())
                                .eq(UserCharge.C_BOOKS_ID, from.getBooksId())
                                .eq(UserCharge.C_BILL_ID, from.getBillId())
                                .ne(UserCharge.C_OPERATOR_TYPE, 2)
                                .and(4);
                        return updateBuilder.update();
                    } finally {
                        dbHelper.getWriteLock().unlock();
                    }
                }
            })
            .flatMap(new Function<Integer, Single<Integer>>() {
                @Override
                public Single<Integer> apply(final Integer moved) {
                    // The removal result is discarded; the Single emits the number of moved
                    // charges. Example: 5 moved charges yield 5 even when from was already deleted
                    // and removeUserBill returns 0.
                    return removeUserBill(appContext, from).map(new Function<Integer, Integer>() {
                        @Override
                        public Integer apply(Integer removed) {
                            return moved;
                        }
                    });
                }
            });
    }

    /**
     * 查询账本下的所有自定义收支类型
     *
     * @return list
     */
    @Override
    public Single<List<UserBillType>> getUserBillTypes(Context context, final String userId,
                                                       final String books, final int type) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<UserBillType>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserBillType>> e) throws Exception {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<UserBillType, Long> queryBuilder = dbHelper.getUserBillTypeDao().queryBuilder();
                    // Sorting by iorder and then cwritedate keeps types with equal order values in
                    // creation-time order.
                    queryBuilder.orderBy("iorder", true);
                    queryBuilder.orderBy("cwritedate", true);
                    // Only non-deleted types of one user, one book and one direction (itype) are
                    // returned.
                    List<UserBillType> result = queryBuilder.where().eq("cuserid", userId)
                            .eq("itype", type).eq("cbooksid", books)
                            .ne("operatortype", 2).and(4).query();
                    e.onSuccess(result);
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * 查询未删除的自定义账单
     *
     * @param userId  userId
     * @param books   可null，为null则所有账本
     * @return list
     */
    @Override
    public Single<List<UserBillType>> getUserAllStateBillTypes(Context context, final String userId
            , final String books, final int type) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<UserBillType>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserBillType>> e) throws Exception {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    // Only cbillid, cname and cbooksid are selected, so other fields of the
                    // returned objects are left unfilled.
                    QueryBuilder<UserBillType, Long> queryBuilder = dbHelper.getUserBillTypeDao().queryBuilder()
                        .selectColumns("cbillid")
                        .selectColumns("cname")
                        .selectColumns("cbooksid");
                    Where<UserBillType,Long> where = queryBuilder.where();
                    where.eq("cuserid", userId).eq("itype", type)
                        .ne("operatortype", 2);
                    // andCount must equal the number of clauses pushed onto the Where: three fixed
                    // clauses plus the optional book filter; a mismatch would make and() consume
                    // the wrong number of clauses.
                    int andCount = 3;
                    // A null or empty books value leaves out the book clause, returning matching
                    // types from every book.
                    if (!TextUtils.isEmpty(books)) {
                        where.eq("cbooksid", books);
                        andCount ++;
                    }
                    List<UserBillType> result = where.and(andCount).query();
                    e.onSuccess(result);
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * @return UserBillType pool
     */
    @Override
    public Single<Map<Integer, Map<String,List<UserBillType>>>> getBillTypePool(Context context,
                                                                                final int expenseType) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Map<Integer, Map<String,List<UserBillType>>>>() {
            @Override
            public void subscribe(SingleEmitter<Map<Integer, Map<String,List<UserBillType>>>> e)
                throws Exception {
                // No try/catch here: a RuntimeException from loadBillTypePool is caught by
                // Single.create and delivered as onError.
                e.onSuccess(loadBillTypePool(appContext,expenseType));
            }
        });
    }

    /**
     * Builds the built-in type pool keyed by book type, then by group name, from raw JSON
     * resources. expenseType 0 selects the income resource and any other value selects the expense
     * resource.
     */
    private Map<Integer, Map<String,List<UserBillType>>> loadBillTypePool(Context context, int expenseType) {
        Config jsoniterConfig = JZApp.getJsoniterConfig();
        Map<Integer, Map<String,List<UserBillType>>> data;
        // The income resource has no book-type level, so it is read once and deserialized once per
        // book type listed in the integer array resource.
        if (expenseType == 0) {
            TypeLiteral<Map<String,List<UserBillType>>> typeLiteral
                = new TypeLiteral<Map<String,List<UserBillType>>>(){};
            int[] bookType_In = context.getResources()
                .getIntArray(R.array.booksTypeName_short_parentType);
            // LinkedHashMap keeps the book types in the order of the resource array.
            data = new LinkedHashMap<>();
            try {
                byte[] jsonData = Utility.readBytesFromStream(context.
                    getResources().openRawResource(R.raw.bill_type_in));
                // Each deserialize call produces its own objects, so every book type gets separate
                // UserBillType instances; buildBillTypeIndex later stamps each instance with its
                // book type, which would clash if instances were shared.
                for (int type : bookType_In) {
                    Map<String,List<UserBillType>> map = JsonIterator.deserialize(jsoniterConfig,
                        jsonData, typeLiteral);
                    data.put(type, map);
                }
            } catch (Exception e) {
                throw  new RuntimeException(e);
            }
        } else {
            // The expense resource already contains the book-type level and is deserialized
            // directly into the full map.
            TypeLiteral<Map<Integer, Map<String,List<UserBillType>>>> typeLiteral
                    = new TypeLiteral<Map<Integer, Map<String,List<UserBillType>>>>(){};
            try {
                byte[] jsonData = Utility.readBytesFromStream(context.getResources()
                .openRawResource(R.raw.bill_type_out));
                // Only IOException is converted here, while the income branch converts any
                // Exception.
                data = JsonIterator.deserialize(jsoniterConfig, jsonData, typeLiteral);
            } catch (IOException e) {
                throw  new RuntimeException(e);
            }
        }
        return data;
    }

    /**
     * 修改或者添加自定义账单
     * @param billType      userBillType
     * @param categoryId    关联到系统账单的父类别id
     * @param coverNew      是否覆盖旧的
     * @return 新增或更新的行数，-1表示账本已有相同名称的自定义账单，不会更新，-2表示同名账单已删除且不覆盖
     */
    @Override
    public Single<Integer> addOrModifyUserBillType(Context context, final UserBillType billType,
                                                   final String categoryId, final int coverNew) {
        final Context appContext = context.getApplicationContext();
        // Returns a Single that emits the row count, or -1 or -2 as documented above, after
        // fetching the user's last version.
        return syncRecordService.getLastVersion(appContext, billType.getUserId())
            .map(new Function<Long, Integer>() {
                @Override
                public Integer apply(final Long version) throws SQLException {
                    final DBHelper dbHelper = DBHelper.getInstance(appContext);
                    // The write lock is taken before the transaction, as in the other writers.
                    dbHelper.getWriteLock().lock();
                    try {
                    // The duplicate check and the write run in one transaction, so no other writer
                    // holding the lock can add a row between the check and the insert or update.
                    return TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                // Book, name and user make up the uniqueness key checked below, so
                                // missing values are rejected before any write.
                                if (billType.getBooksId() == null ||
                                    billType.getName() == null || billType.getUserId() == null) {
                                    throw new IllegalArgumentException("Illegal UserBillType!");
                                }
                                try {
                                    Dao<UserBillType,Long> billTypeDao = dbHelper.getUserBillTypeDao();
                                    // Looks for another type (different bill id) with the same
                                    // user, book, name and direction, including deleted ones,
                                    // because the outcome depends on that row's operation type.
                                    UserBillType dataInDb = billTypeDao.queryBuilder().where()
                                            .eq("cuserid", billType.getUserId())
                                            .eq("cbooksid", billType.getBooksId())
                                            .eq("cname", billType.getName())
                                            .ne("cbillid", billType.getBillId())
                                            .eq("itype", billType.getType()).and(5)
                                            .queryForFirst();
                                    // Outcomes for a duplicate name: a live duplicate gives -1; a
                                    // deleted duplicate with coverNew 2 adopts its bill id so the
                                    // deleted row is found below and overwritten; coverNew 0 gives
                                    // -2; any other coverNew value continues with the caller's own
                                    // bill id and leaves the deleted row as it is.
                                    if (dataInDb != null) {
                                        if (dataInDb.getOperationType() != 2) {
                                            return -1;
                                        } else if (coverNew == 2) {
                                            billType.setBillId(dataInDb.getBillId());
                                        } else if (coverNew == 0){
                                            return -2;
                                        }
                                    }
                                    //更新到db
                                    billType.setOperationType(1);
                                    // The caller's object is changed in place: it becomes the row
                                    // written below, with operation type 1, the current time and
                                    // version + 1.
                                    Date now = new Date();
                                    billType.setUpdateTime(now);
                                    billType.setVersion(version + 1);
                                    //看下db中是否有该账单类型，有的话操作状态不管，设置状态为add
                                    dataInDb = billTypeDao.queryBuilder()
                                            .where()
                                            .eq("cuserid", billType.getUserId())
                                            .eq("cbooksid", billType.getBooksId())
                                            .eq("cbillid", billType.getBillId())
                                            .and(3).queryForFirst();
                                    // The second lookup ignores the operation type, so a deleted
                                    // row with this bill id is revived by the update below instead
                                    // of being inserted twice.
                                    int ret;
                                    // When the current user's category flag is -1, the type is
                                    // inserted without any BillRelation; otherwise the relation is
                                    // saved before the insert, deriving a category when categoryId
                                    // is empty.
                                    if (dataInDb == null) {
                                        //查老版本，没有分类直接insert,后面逻辑不做
                                        if (JZApp.getCurrentUser().getCategoryFlag() == -1) {
                                            return billTypeDao.create(billType);
                                        }
                                        //更新关联账单
                                        saveBillRelation(appContext, categoryId,
                                                billType, dbHelper, now, version);
                                        ret = billTypeDao.create(billType);
                                    } else {
                                        // Copying the stored primary key makes update() target the
                                        // existing row instead of an unset id.
                                        billType._setId(dataInDb._getId());
                                        //更新关联账单
                                        if (!TextUtils.isEmpty(categoryId)) {
                                            // For an existing row, the relation is only rewritten
                                            // when a category is passed in, so editing a type
                                            // without a category keeps its current relation.
                                            saveBillRelation(appContext, categoryId,
                                                    billType, dbHelper, now, version);
                                        }
                                        ret = billTypeDao.update(billType);
                                    }
                                    return ret;
                                } catch (SQLException e1) {
                                    throw new RuntimeException(e1);
                                }
                            }
                        });
                    } finally {
                        dbHelper.getWriteLock().unlock();
                    }
                }
            });
    }

    /**
     * Links a bill type to a parent category through a BillRelation row, updating an existing
     * relation or creating one. When categoryId is empty, the category is derived from the book's
     * parent type and the type's name, and the ParentCategory row is created if needed. Runs
     * inside the caller's transaction and lock.
     */
    private void saveBillRelation(Context context, String categoryId, UserBillType billType,
                                  DBHelper dbHelper, Date now, Long version)
            throws SQLException, IOException {
        JZDao<BillRelation,String> relationDao =
            (JZDao<BillRelation, String>) dbHelper.getBillRelationDao();
        JZFastUpdate<BillRelation, String> billRelationUpdate = relationDao.fastUpdate();
        String booksId = billType.getBooksId();
        String userId = billType.getUserId();
        // The prepared update has two placeholders, categoryid and then cbillid, which bindArgs
        // fills in that order later; book and user are bound as fixed values.
        billRelationUpdate.updateColumnValue("cwritedate", now)
                .updateColumnValue("operatortype", 1)
                .updateColumnValue("iversion", version + 1)
                .updateColumnValue("categoryid", JZWhere.ARG)
                .where().eq("cbillid", JZWhere.ARG)
                .eq("cbooksid", booksId)
                .eq("cuserid", userId).and(3);
        //categoryId为空，即在自定义账单页新建，找到父类账单id
        if (TextUtils.isEmpty(categoryId)) {
            // The book is looked up among regular books first and then among shared books, with
            // the same id.
            AccountBook accountBook = dbHelper.getBooksTypeDao().queryForId(booksId);
            //不在普通账本中则查共享账本
            if (accountBook == null) {
                accountBook = dbHelper.getShareBooksDao().queryForId(booksId);
            }
            // A missing book or a parent type of -1 leaves categoryId empty, so no relation is
            // written at all.
            if (accountBook != null && accountBook.getParentType() != -1) {
                //要知道该billType的name对应什么parentCategory
                String parentType = billType.getType() == 1 ?
                        String.valueOf(accountBook.getParentType()) :
                        "-10";
                // For income types (type 1) the mapping is keyed by the book's parent type; every
                // other type uses the fixed key -10. blockingGet makes this call synchronous
                // inside the transaction.
                Map<String,String> nameParent = APIServiceManager.getInstance()
                    .getParentCategoryService().getBillRelationship(context, parentType).blockingGet();
                // Type names absent from the mapping get no derived category and therefore no
                // relation.
                String parentName = nameParent.get(billType.getName());
                if (parentName != null) {
                    Dao<ParentCategory, String> parentCategoryDao = dbHelper.getParentCategoryDao();
                    QueryBuilder<ParentCategory,String> builder = parentCategoryDao.queryBuilder();
                    // An existing, non-deleted parent category with the mapped name in this book
                    // is reused first.
                    builder.where().eq("cname", parentName)
                        .eq("cbooksid", booksId)
                        .eq("cuserid", userId)
                        .ne("operatortype", 2).and(4);
                    ParentCategory parentCategory = builder.queryForFirst();
                    if (parentCategory != null) {
                        categoryId = parentCategory.getCategoryId();
                    } else {
                        // Otherwise the category id is built from a JSON resource keyed by
                        // parent-type key and then parent name.
                        TypeLiteral<Map<String,Map<String,String>>> typeLiteral
                            = new TypeLiteral<Map<String,Map<String,String>>>(){};
                        Config jsoniterConfig = JZApp.getJsoniterConfig();
                        Map<String, Map<String, String>> idMapping =
                            JsonIterator.deserialize(jsoniterConfig, Utility.readBytesFromStream(context.
                                getResources().openRawResource(R.raw.parent_category_id)), typeLiteral);
                        String id = idMapping.get(parentType).get(parentName);
                        // Category ids are the book id joined to the mapped id with an underscore.
                        // Example: book b1 and mapped id 7 give b1_7.
                        categoryId = booksId + "_" + id;
                        parentCategory = parentCategoryDao.queryForId(categoryId);
                        // A missing or deleted parent category is written fresh with operation
                        // type 0 and version + 1; createOrUpdate replaces a deleted row that has
                        // the same id.
                        if (parentCategory == null || parentCategory.getOperationType() == 2) {
                            parentCategory = new ParentCategory(categoryId, userId, booksId, parentName, billType.getType());
                            parentCategory.setVersion(version + 1);
                            parentCategory.setUpdateTime(now);
                            parentCategory.setOperationType(0);
                            parentCategoryDao.createOrUpdate(parentCategory);
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(categoryId)) {
            // When no existing relation row for this bill id was updated, a new one is inserted
            // with operation type 0, so each type ends up with one relation per user and book.
            if (billRelationUpdate.bindArgs(categoryId, billType.getBillId()).update() <= 0) {
                BillRelation relation = new BillRelation(userId, booksId, billType.getBillId(), categoryId);
                relation.setVersion(version + 1);
                relation.setUpdateTime(now);
                relation.setOperationType(0);
                relationDao.create(relation);
            }
        }
    }

    /**
     * 根据billId获取自定义账单
     *
     * @param userId  用户id
     * @param billId  账单类型id
     * @param booksId 账本id
     * @return UserBillType
     */
    @Override
    public Single<Optional<UserBillType>> getBillTypeByBillId(Context context, final String userId,
                                                              final String billId, final String booksId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<UserBillType>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserBillType>> e) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<UserBillType, Long> queryBuilder = dbHelper.getUserBillTypeDao().queryBuilder();
                    // Returns an empty Optional both when nothing matches and when the only match
                    // is soft-deleted.
                    queryBuilder.where().eq("cuserid", userId)
                            .eq("cbillid", billId).eq("cbooksid", booksId)
                            .ne("operatortype", 2).and(4);
                    e.onSuccess(Optional.ofNullable(queryBuilder.queryForFirst()));
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        });
    }

    @Override
    public Single<List<UserBillType>> getBillsByIds(Context context, final String userId, final
        String bookId, final String[] ids) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<UserBillType>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserBillType>> e) throws Exception {
               // A null or empty id array emits an empty list without querying, which also avoids
               // an empty IN clause.
               if (ids == null || ids.length == 0) {
                   e.onSuccess(new ArrayList<UserBillType>());
               } else {
                   try {
                       Dao<UserBillType,Long> billTypeDao = DBHelper.getInstance(appContext).
                           getUserBillTypeDao();
                       QueryBuilder<UserBillType,Long> queryBuilder = billTypeDao.queryBuilder();
                       // Deleted types are not excluded, so deleted ids in the array are still
                       // returned.
                       queryBuilder.where().eq("cuserid", userId).eq("cbooksid", bookId)
                           .in("cbillid", (Object[]) ids).and(3);
                       List<UserBillType> list = queryBuilder.query();
                       final List<String> idList= Arrays.asList(ids);
                       // 按传入id的顺序排序
                       Collections.sort(list, new Comparator<UserBillType>() {
                           @Override
                           public int compare(UserBillType o1, UserBillType o2) {
                               // Results are sorted into the order of the ids array. Example: ids
                               // [c, a, b] give rows c, a, b. With duplicate ids, indexOf uses the
                               // first position.
                               return idList.indexOf(o1.getBillId()) - idList.indexOf(o2.getBillId());
                           }
                       });
                       e.onSuccess(list);
                   } catch (Exception e1) {
                       e.onError(e1);
                   }
               }
            }
        });
    }

    @Override
    public Integer dropOldUserBillData(Context context, String userId) throws SQLException {
        // Hard-deletes every UserBill row of the user synchronously, without the write lock, and
        // returns the number of rows removed.
        Dao<UserBill, String> userBillDao = DBHelper.getInstance(context).getUserBillDao();
        DeleteBuilder<UserBill, String> builder = userBillDao.deleteBuilder();
        builder.where().eq("cuserid", userId);
        return builder.delete();
    }

    @Override
    public Integer dropUserBillTypeData(Context context, String userId) throws SQLException {
        // Hard-deletes every UserBillType row of the user, deleted or not, and returns the count.
        Dao<UserBillType, Long> userBillDao = DBHelper.getInstance(context).getUserBillTypeDao();
        DeleteBuilder<UserBillType, Long> builder = userBillDao.deleteBuilder();
        builder.where().eq("cuserid", userId);
        return builder.delete();
    }

    /**
     * Builds the default type lists per book type: both pools are indexed, then the defaults
     * resource lists bill ids by direction key and book type, and each id is resolved through the
     * index of its direction.
     */
    @Override
    public Map<Integer, List<UserBillType>> getDefaultBills(Context context) {
        //解析所有账单字典
        Map<String, UserBillType> inBillTypes = buildBillTypeIndex(loadBillTypePool(context, 0), 0);
        Map<String, UserBillType> outBillTypes = buildBillTypeIndex(loadBillTypePool(context, 1), 1);
        Map<Integer, List<UserBillType>> result = new LinkedHashMap<>();
        Map<String, Map<Integer, List<String>>> defaultConfig;
        try {
            // The defaults resource is a map from direction key to book type to an ordered list of
            // bill ids.
            byte[] jsonData = Utility.readBytesFromStream(context.
                    getResources().openRawResource(R.raw.bill_type_defaults));
            defaultConfig = JsonIterator.deserialize(JZApp.getJsoniterConfig(), jsonData,
                    new TypeLiteral<Map<String, Map<Integer, List<String>>>>() {
                    });
        } catch (IOException e) {
            throw  new RuntimeException(e);
        }

        Set<Map.Entry<String, Map<Integer, List<String>>>> allIOSet = defaultConfig.entrySet();
        for (Map.Entry<String, Map<Integer, List<String>>> ioEntry : allIOSet) {
            // Only the key "in" selects the income index; any other key resolves through the
            // expense index.
            boolean isIncome = "in".equals(ioEntry.getKey());
            Map<Integer, List<String>> byAccountMap = ioEntry.getValue();
            Set<Map.Entry<Integer, List<String>>> accountBillsPairs = byAccountMap.entrySet();
            for (Map.Entry<Integer, List<String>> e : accountBillsPairs) {
                int accountTypeId = e.getKey();
                // Income and expense defaults of the same book type are appended to one shared
                // list, in the iteration order of the parsed map.
                List<UserBillType> valueList = result.get(accountTypeId);
                if (valueList == null) {
                    valueList = new ArrayList<>();
                    result.put(accountTypeId, valueList);
                }
                List<String> billList = e.getValue();
                String key;
                for (String billId : billList) {
                    // Keys match buildBillTypeIndex: bill id, underscore, book type. Example: bill
                    // id X in book type 3 is looked up as X_3.
                    key = billId + "_" + accountTypeId;
                    UserBillType ub = isIncome ? inBillTypes.get(key) : outBillTypes.get(key);
                    if (ub != null) {
                        valueList.add(ub);
                    } else {
                        // Ids missing from the pool are logged and skipped, so a list can be
                        // shorter than its configured id list.
                        Log.e("---", String.format("Default billType not found in bill pool!!!!->type %s, billId=%s, bkType=%s",
                                ioEntry.getKey(), billId, accountTypeId));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Flattens a pool into a map keyed by bill id and book type. Each instance is changed in
     * place: its type becomes ioType and its books id becomes the book type as a string. A later
     * entry with the same key replaces an earlier one.
     */
    private Map<String, UserBillType> buildBillTypeIndex (Map<Integer, Map<String,List<UserBillType>>> data, int ioType) {
        Map<String, UserBillType> index = new HashMap<>();
        for (Map.Entry<Integer, Map<String,List<UserBillType>>> ee : data.entrySet()) {
            int accountType = ee.getKey();
            Map<String,List<UserBillType>> billTypeGroups = ee.getValue();
            Collection<List<UserBillType>> billGroups = billTypeGroups.values();
            for (List<UserBillType> bGroup : billGroups) {
                for (UserBillType b : bGroup) {
                    b.setType(ioType);
                    b.setBooksId(String.valueOf(accountType));
                    index.put(b.getBillId() + "_" + accountType, b);
                }
            }
        }
        return index;
    }

    @Override
    public List<UserBillType.Raw> getSyncUserBillType(Context context, String userId, long localMaxVersion)
            throws SQLException {
        // The raw DAO maps the same table to UserBillType.Raw for sync transfer.
        JZDao raw = DBHelper.getInstance(context).getRawDao(UserBillType.Raw.class);
        // Returns every row of the user with a version above localMaxVersion, deleted rows
        // included, so that soft deletes are also sent.
        return raw.queryBuilder().where().gt("iversion", localMaxVersion)
                .eq("cuserid", userId).and(2).query();
    }

    /**
     * Merges remote rows into the local table in one transaction under the write lock, returning
     * false if the transaction fails with a SQLException.
     */
    @Override
    public boolean mergeUserBillType(Context context,
                                     final Iterator<UserBillType.Raw> rawIterator,
                                     final long minVersion, final long maxVersion) {
        final DBHelper helper = DBHelper.getInstance(context.getApplicationContext());
        helper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    JZDao userBillTypeRawDao = helper.getRawDao(UserBillType.Raw.class);
                    UpdateBuilder updateBuilder = userBillTypeRawDao.updateBuilder();
                    // Every row whose version exceeds minVersion gets maxVersion + 1, so rows
                    // changed locally stay above the merged range. Example: minVersion 10 and
                    // maxVersion 20 move a local row at version 15 to 21, and a later
                    // getSyncUserBillType with localMaxVersion 20 still returns it.
                    updateBuilder.updateColumnValue("iversion", maxVersion + 1);
                    updateBuilder.where().gt("iversion", minVersion);
                    updateBuilder.update();
                    // The lookup is prepared once with three placeholders for user, book and bill
                    // id, and rebound for each remote row; only the id and write time are loaded.
                    JZFastQuery<UserBillType.Raw, String> fastQuery = (JZFastQuery<UserBillType.Raw, String>) userBillTypeRawDao.fastQuery()
                            .selectColumns("cid")
                            .selectColumns("cwritedate")
                            .where()
                            .eq("cuserid", JZWhere.ARG)
                            .eq("cbooksid", JZWhere.ARG)
                            .eq("cbillid", JZWhere.ARG)
                            .and(3).build();
                    while (rawIterator.hasNext()) {
                        UserBillType.Raw remote = rawIterator.next();
                        UserBillType.Raw local = fastQuery.bindArgs(remote.userId,
                                remote.booksId, remote.billId).queryForFirst();
                        // Copying the local id into the remote row makes update() overwrite the
                        // matching local row instead of a different id.
                        if (local != null) {
                            remote.id = local.id;
                        }
                        // New rows are inserted; an existing row is replaced only when the remote
                        // write time is strictly later, so on equal times the local row wins.
                        if (local == null)
                            userBillTypeRawDao.create(remote);
                        else if (local.updateTime.compareTo(remote.updateTime) < 0)
                            userBillTypeRawDao.update(remote);
                    }
                    return true;
                }
            });
        } catch (SQLException e) {
            logger.e("mergeCreditExtra failed", e);
            return false;
        } finally {
            helper.getWriteLock().unlock();
        }
    }

    @Override
    public Single<Optional<UserBillType>> getExpenseUserBillType(Context context, String userId, String cbillId) {
        return Single.create(new SingleOnSubscribe<Optional<UserBillType>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserBillType>> e) throws Exception {
                // Looks in the user's expense book, whose id is the user id followed by _expense
                // (user u1 gives u1_expense); deleted rows are not filtered out.
                UserBillType ub = DBHelper.getInstance(context).getUserBillTypeDao().queryBuilder().
                        where().eq("cuserid", userId).
                        eq("cbooksid", userId + "_expense").
                        eq("cbillid", cbillId).and(3).queryForFirst();
                e.onSuccess(Optional.ofNullable(ub));
            }
        });
    }

    @Override
    public Single<List<UserBillType>> getVoiceBillNames(Context context, final String userId, final String booksId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<UserBillType>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserBillType>> e) throws Exception {
                Dao<UserBillType, Long> userBillTypeDao = DBHelper.getInstance(appContext).getUserBillTypeDao();
                QueryBuilder<UserBillType, Long> queryBuilder = userBillTypeDao.queryBuilder();
                queryBuilder.orderBy("iorder", true);
                // Returns the user's non-deleted types of both directions in this book, ordered by
                // iorder.
                List<UserBillType> ubs = queryBuilder.where().eq("cuserid", userId).
                        eq("cbooksid", booksId).
                        ne("operatortype", 2).
                        and(3).query();
                e.onSuccess(ubs);
            }
        });
    }

    /**
     * Picks a bill type through a fallback chain, each step limited to the user, book, direction
     * and non-deleted rows: exact name, then a name containing either of the two "other" patterns,
     * then the type linked to fundId, then the first type by iorder. Emits an empty Optional only
     * when the book has no live type of that direction.
     */
    @Override
    public Single<Optional<UserBillType>> queryBillByNameOrDefault(Context context, final String billName, final String userId,
                                                         final String booksId, final String fundId, final int billType) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<UserBillType>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserBillType>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                //匹配用户账单
                UserBillType bill = !TextUtils.isEmpty(billName) ? dbHelper.getUserBillTypeDao()
                        .queryBuilder().where()
                        .eq("cname", billName)
                        .eq("cuserid", userId)
                        .eq("cbooksid", booksId)
                        .eq("itype", billType)
                        .ne("operatortype", 2)
                        .and(5).queryForFirst() : null;
                //获取其他类别账单
                if (bill == null) {
                    // or(2) first folds the two LIKE clauses into one, and and(5) then joins it
                    // with the four remaining clauses.
                    bill = dbHelper.getUserBillTypeDao()
                        .queryBuilder().where()
                        .like("cname", "%其他%")
                        .like("cname", "%其它%")
                        .or(2)
                        .eq("cuserid", userId)
                        .eq("cbooksid", booksId)
                        .eq("itype", billType)
                        .ne("operatortype", 2)
                        .and(5).queryForFirst();
                }
                //资金账户关联的账单
                if (bill == null) {
                    // Only cbillid is loaded from the fund link because the type itself is looked
                    // up again with the full filters.
                    FundBillType fundBillType = dbHelper.getFundBillTypeDao()
                            .queryBuilder()
                            .selectColumns("cbillid").where()
                            .eq("cuserid", userId)
                            .eq("cbooksid", booksId)
                            .eq("cfundid", fundId)
                            .eq("itype", billType)
                            .ne("operatortype", 2)
                            .and(5).queryForFirst();
                    // A linked type that is deleted or of another direction is not accepted, and
                    // the chain moves on.
                    if (fundBillType != null) {
                        bill = dbHelper.getUserBillTypeDao().queryBuilder()
                                .where()
                                .eq("cuserid", userId)
                                .eq("cbooksid", booksId)
                                .eq("cbillid", fundBillType.getBillId())
                                .eq("itype", billType)
                                .ne("operatortype", 2)
                                .and(5).queryForFirst();
                    }
                }
                //排序第一个账单
                if (bill == null) {
                    // Last resort: the type with the smallest iorder.
                    bill = dbHelper.getUserBillTypeDao()
                        .queryBuilder()
                        .orderBy("iorder", true)
                        .where()
                        .eq("cuserid", userId)
                        .eq("cbooksid", booksId)
                        .eq("itype", billType)
                        .ne("operatortype", 2)
                        .and(4).queryForFirst();
                }
                emitter.onSuccess(Optional.ofNullable(bill));
            }
        });
    }

    /**
     * Resolves a fund account and a bill type together from optional names, filling whichever one
     * is missing from the other, from defFundId, or from the first row by iorder. The emitted Pair
     * holds the account first.
     */
    @Override
    public Single<Pair<FundAccount, UserBillType>> queryFundAndBillByNameOrDefault(Context context,
            final String currentUserId, final String booksId, final String fundName
            , final String billName, final int billType, final String defFundId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Pair<FundAccount, UserBillType>>() {
            @Override
            public void subscribe(SingleEmitter<Pair<FundAccount, UserBillType>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                //匹配用户账单
                UserBillType bill = !TextUtils.isEmpty(billName) ? dbHelper.getUserBillTypeDao()
                        .queryBuilder().where()
                        .eq("cname", billName)
                        .eq("cuserid", currentUserId)
                        .eq("cbooksid", booksId)
                        .eq("itype", billType)
                        .ne("operatortype", 2)
                        .and(5).queryForFirst() : null;
                // The account name is matched across all of the user's accounts regardless of
                // book, choosing the one with the smallest iorder on duplicate names.
                FundAccount fund = !TextUtils.isEmpty(fundName) ? dbHelper.getFundAccountDao().queryBuilder()
                        .orderBy("iorder", true).where()
                        .eq("cuserid", currentUserId)
                        .eq("cacctname", fundName)
                        .ne("operatortype", 2)
                        .and(3).queryForFirst() : null;
                // Four cases follow: both found; only the account found; only the type found;
                // neither found.
                if (bill != null && fund != null) {
                    //当有能匹配的账单和billName和资金账户fundName
                } else if (bill == null && fund != null) {
                    //当fundName能匹配所以billName使用一个能关联的默认值(默认账户关联的自定义账单匹配，用户账单其他)
                    bill = queryBillByNameOrDefault(appContext, billName, currentUserId,
                            booksId, fund.getFundId(), billType).blockingGet().opGet();
                } else if (bill != null && fund == null) {
                    //当billName能匹配，使用用户账单关联的账户，否则使用默认账户或第一个账户
                    FundBillType fundBillType = dbHelper.getFundBillTypeDao().queryBuilder()
                            .selectColumns("cbillid").selectColumns("cfundid").where()
                            .eq("cbillid", bill.getBillId())
                            .eq("cbooksid", booksId)
                            .eq("itype", bill.getType())
                            .eq("cuserid", currentUserId)
                            .ne("operatortype", 2)
                            .and(5).queryForFirst();
                    // getFundAccount() holds the linked account, filled in from cfundid by the
                    // foreign auto refresh. Only its operation type is checked.
                    if (fundBillType != null && fundBillType.getFundAccount().getOperationType() != 2) {
                        // The account linked to the matched type is used when that link exists and
                        // the account is not deleted.
                        fund = fundBillType.getFundAccount();
                    } else {
                        // Otherwise the account given by defFundId is used, and then the user's
                        // first live account by iorder.
                        fund = dbHelper.getFundAccountDao().queryBuilder().where()
                                .eq("cfundid", defFundId)
                                .ne("operatortype", 2)
                                .eq("cuserid", currentUserId)
                                .and(3).queryForFirst();
                        if (fund == null) {
                            fund = dbHelper.getFundAccountDao().queryBuilder()
                                    .orderBy("iorder", true).where()
                                    .ne("operatortype", 2)
                                    .eq("cuserid", currentUserId)
                                    .and(2).queryForFirst();
                        }
                    }
                }  else {
                    //当两者都无法匹配，使用其他类别账单和默认账户
                    //获取其他类别账单
                    bill = dbHelper.getUserBillTypeDao()
                            .queryBuilder().where()
                            .like("cname", "%其他%")
                            .like("cname", "%其它%")
                            .or(2)
                            .eq("itype", billType)
                            .eq("cuserid", currentUserId)
                            .eq("cbooksid", booksId)
                            .ne("operatortype", 2)
                            .and(5).queryForFirst();
                    //使用第一个账单
                    if (bill == null) {
                        // Like the first lookup, this fallback keeps to itype, so the first type by
                        // iorder is of the row's own direction.
                        bill = dbHelper.getUserBillTypeDao()
                                .queryBuilder()
                                .orderBy("iorder", true)
                                .where()
                                .eq("itype", billType)
                                .eq("cuserid", currentUserId)
                                .eq("cbooksid", booksId)
                                .ne("operatortype", 2)
                                .and(4).queryForFirst();
                    }
                    //使用传入的默认资金账户
                    if (!TextUtils.isEmpty(defFundId)) {
                        // defFundId is only used when it is non-empty; in every other case the
                        // first live account by iorder is used.
                        fund = dbHelper.getFundAccountDao().queryBuilder().where()
                                .eq("cfundid", defFundId)
                                .ne("operatortype", 2)
                                .eq("cuserid", currentUserId)
                                .and(3).queryForFirst();
                    }
                    //使用第一个账户
                    if (fund == null) {
                        fund = DBHelper.getInstance(appContext).getFundAccountDao().queryBuilder()
                                .orderBy("iorder", true).where()
                                .eq("cuserid", currentUserId)
                                .ne("operatortype", 2)
                                .and(2).queryForFirst();
                    }
                }
                // Either element can be null when the user has no matching live rows.
                emitter.onSuccess(new Pair<>(fund, bill));
            }
        });
    }

    @Override
    public Single<List<String>> queryBtNameByKeyWord(Context context, String currentUserId, final String keyWord) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) throws Exception {
                QueryBuilder<UserBillType, Long> builder = DBHelper.getInstance(appContext)
                    .getUserBillTypeDao().queryBuilder();
                // Returns distinct names of the user's live types that contain the keyword; the
                // raw clause keeps only bill ids of four characters or more, and and(4) counts
                // that raw clause as one of the four.
                builder.distinct().selectColumns("cname")
                    .where().eq("cuserid", currentUserId)
                    .raw("length(cbillid) >= 4")
                    .like("cname", "%".concat(keyWord).concat("%"))
                    .ne("operatortype", 2)
                    .and(4);
                // Ordering by iorder sets the order of the returned names.
                builder.orderBy("iorder", true);
                List<UserBillType> billTypeList = builder.query();
                List<String> billNameList = new ArrayList<>();
                for (UserBillType ub : billTypeList) {
                    billNameList.add(ub.getName());
                }
                emitter.onSuccess(billNameList);
            }
        });
    }
}
