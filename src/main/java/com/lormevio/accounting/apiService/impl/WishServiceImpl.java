/*
 * Reads and writes wishes, their charges and their reminders in the local ORMLite database. Most
 * operations are RxJava Singles; the sync helpers are plain blocking calls. Add, modify and delete
 * first get the user's last successful sync time from the sync record service. They then take
 * DBHelper's write lock, run in a transaction, and stamp each touched row with version = that time
 * + 1 and an operation type (0 add, 1 modify, 2 delete). The builder-based reads other than
 * getSyncWishes skip rows with operatortype 2, so deletions stay in the table where getSyncWishes
 * and mergeWishes can exchange them with the server by version and write date.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import androidx.core.util.Pair;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.apiService.WishService;
import com.lormevio.accounting.data.WishData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.Wish;
import com.lormevio.accounting.db.WishCharge;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class WishServiceImpl implements WishService {

    /**
     * Supplies the last successful sync time from which add, modify and delete derive every row's
     * version.
     */
    private SyncRecordService syncRecordService;

    public WishServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    @Override
    public Single<Optional<Wish>> getWishById(Context context, final String wishId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<Wish>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Wish>> emitter) {
                QueryBuilder<Wish, String> wishQueryBuilder;
                try {
                    wishQueryBuilder = DBHelper.getInstance(appContext)
                            .getWishDao().queryBuilder();
                    // Matches the id but leaves out rows that deleteWish marked with operatortype
                    // 2; and(2) joins the two preceding clauses.
                    wishQueryBuilder.where().eq("wishid", wishId)
                            .ne("operatortype", 2)
                            .and(2);
                    Wish wish = wishQueryBuilder.queryForFirst();
                    // A missing row yields an empty Optional rather than an error; only SQL
                    // failures reach onError.
                    emitter.onSuccess(Optional.ofNullable(wish));
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Single<Pair<Integer, Integer>> getWishCount(Context context, String wishId) {
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Pair<Integer, Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Pair<Integer, Integer>> emitter) {
                int totalCount = 0;
                int existCount = 0;

                try {
                    DBHelper context = DBHelper.getInstance(appContext);
                    // The SQL text lives in a string resource and takes the wish id twice, once
                    // for each placeholder.
                    String sql = appContext.getString(R.string.getWishCount);
                    String[] params = {wishId, wishId};
                    GenericRawResults<String[]> wishs = context.getWishDao().queryRaw(sql, params);

                    List<String[]> countList = wishs.getResults();

                    // The first result row becomes existCount and every later row overwrites
                    // totalCount. Rows ["3"], ["7"] give (3, 7), and no rows leave both at 0.
                    for (int i = 0; i < countList.size(); i++) {
                        if (i == 0) {
                            existCount = Integer.valueOf(countList.get(i)[0]);
                        } else {
                            totalCount = Integer.valueOf(countList.get(i)[0]);
                        }
                    }
                    // Pair order is (existCount, totalCount).
                    emitter.onSuccess(Pair.create(existCount, totalCount));
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Single<List<Wish>> getUserWishes(Context context, final String userId, final boolean onlyExecutingWish) {
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<List<Wish>>() {
            @Override
            public void subscribe(SingleEmitter<List<Wish>> emitter) {
                try {
                    DBHelper context = DBHelper.getInstance(appContext);
                    QueryBuilder<Wish, String> queryBuilder = context.getWishDao().queryBuilder();

                    // true keeps status 0 only, false keeps status 1 or 2, so the two lists never
                    // share a row; both drop soft-deleted rows and and(3) combines the three
                    // clauses.
                    if (onlyExecutingWish) {
                        queryBuilder.where().eq("cuserid", userId)
                                .eq("status", 0)
                                .ne("operatortype", 2)
                                .and(3);
                    } else {
                        queryBuilder.where().eq("cuserid", userId)
                                .in("status", Integer.valueOf(1), Integer.valueOf(2))
                                .ne("operatortype", 2)
                                .and(3);
                    }
                    // Ascending iorder matches the order numbers assigned by addWish and
                    // modifyWish and written back by saveOrder.
                    queryBuilder.orderBy("iorder", true);
                    List<Wish> wishes = queryBuilder.query();
                    emitter.onSuccess(wishes);
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Single<Integer> addWish(Context context, final Wish wish, final String userId) {

        final Context appContext = context.getApplicationContext();

        // The write runs only after the sync time arrives; an error from that Single skips the
        // write and reaches the subscriber instead.
        return syncRecordService.getLastSyncSucTime(appContext, userId).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(final Long lastSyncTime) {

                final DBHelper context = DBHelper.getInstance(appContext);
                // The lock is taken before the transaction and released in finally, so this write
                // cannot interleave with the other lock-holding writers here.
                context.getWriteLock().lock();
                try {
                    return TransactionManager.callInTransaction(context.getConnectionSource(),
                            new Callable<Integer>() {
                                @Override

                                public Integer call() throws Exception {
                                    int affectedRows = 0;
                                    Date writeDate = new Date();
                                    // For example, lastSyncTime 1700 gives version 1701 for this
                                    // wish.
                                    long version = lastSyncTime + 1;
                                    int order = 1;
                                    Wish existWish = null;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

                                    // Finds the highest iorder among the user's live status-0
                                    // wishes. The new wish goes after it: highest 4 gives order 5,
                                    // and none gives 1.
                                    existWish = context.getWishDao().queryBuilder()
                                            .orderBy("iorder", false)
                                            .where().eq("cuserid", userId)
                                            .eq("status", 0)
                                            .ne("operatortype", 2)
                                            .and(3)
                                            .queryForFirst();
                                    if (existWish != null) {
                                        order = existWish.getOrder() + 1;
                                    }
                                    wish.setOrder(order);
                                    // The start date is stored as text for the current day, while
                                    // writeDate keeps the full timestamp.
                                    wish.setStartDate(sdf.format(writeDate));
                                    wish.setWriteDate(writeDate);
                                    wish.setOperationType(0);
                                    wish.setVersion(version);
                                    // create returns the rows inserted, so a normal insert emits
                                    // 1.
                                    affectedRows += context.getWishDao().create(wish);
                                    return affectedRows;
                                }
                            });
                } catch (SQLException e) {
                    // The override declares no checked exception, so the SQLException is wrapped;
                    // map delivers the thrown RuntimeException to onError.
                    throw new RuntimeException(e);
                } finally {
                    context.getWriteLock().unlock();
                }
            }
        });
    }

    @Override
    public Single<Integer> modifyWish(Context context, final Wish wish, final String userId) {
        final Context appContext = context.getApplicationContext();

        return syncRecordService.getLastSyncSucTime(appContext, userId).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(final Long lastSyncTime) {

                final DBHelper context = DBHelper.getInstance(appContext);
                context.getWriteLock().lock();
                try {
                    return TransactionManager.callInTransaction(context.getConnectionSource(),
                            new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    int affectedRows = 0;
                                    Date writeDate = new Date();
                                    long version = lastSyncTime + 1;
                                    int order = 1;
                                    Wish existWish = null;

                                    // Unlike addWish, this looks only at rows whose status is not
                                    // 0, the wish being edited included, and places the wish after
                                    // the highest of them. For example, highest 2 gives order 3.
                                    existWish = context.getWishDao().queryBuilder()
                                            .orderBy("iorder", false)
                                            .where().eq("cuserid", userId)
                                            .ne("status", 0)
                                            .ne("operatortype", 2)
                                            .and(3)
                                            .queryForFirst();
                                    if (existWish != null) {
                                        order = existWish.getOrder() + 1;
                                    }
                                    wish.setOrder(order);
                                    wish.setWriteDate(writeDate);
                                    wish.setOperationType(1);
                                    wish.setVersion(version);
                                    // update matches on the id; the returned count covers only the
                                    // wish row, not the reminder written below.
                                    affectedRows += context.getWishDao().update(wish);

                                    Dao<Remind, String> remindDao = context.getRemindDao();
                                    Remind remind = wish.getRemind();
                                    // A reminder is inserted if new or updated otherwise, marked
                                    // as a modification, given the same version as the wish, and
                                    // its last remind date is cleared.
                                    if (remind != null) {
                                        remind.setUpdateTime(new Date());
                                        remind.setOperationType(1);
                                        remind.setLastRemindDate(null);
                                        remind.setVersion(lastSyncTime + 1);
                                        remindDao.createOrUpdate(remind);
                                    }
                                    return affectedRows;
                                }
                            });
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                } finally {
                    context.getWriteLock().unlock();
                }
            }
        });
    }

    @Override
    public Single<Integer> deleteWish(Context context, Wish wish, final String userId) {
        final Wish delWish = wish;
        final Context appContext = context.getApplicationContext();

        return syncRecordService.getLastSyncSucTime(appContext, userId).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(final Long lastSyncTime) {

                final DBHelper context = DBHelper.getInstance(appContext);
                context.getWriteLock().lock();
                try {
                    return TransactionManager.callInTransaction(context.getConnectionSource(),
                            new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    int affectedRows = 0;
                                    Date writeDate = new Date();
                                    long version = lastSyncTime + 1;

                                    // The row is not removed: operation type 2 hides it from the
                                    // filtered reads while getSyncWishes still returns it.
                                    delWish.setWriteDate(writeDate);
                                    delWish.setOperationType(2);
                                    delWish.setVersion(version);
                                    affectedRows += context.getWishDao().update(delWish);
                                    UpdateBuilder<WishCharge, String> updateBuilder;

                                    // Every charge row of this wish gets operatortype 2, with the
                                    // same write date and version as the wish itself.
                                    updateBuilder = context.getWishChargerDao()
                                            .updateBuilder();
                                    updateBuilder.updateColumnValue("operatortype", 2)
                                            .updateColumnValue("cwritedate", writeDate)
                                            .updateColumnValue("iversion", version)
                                            .where().eq("wishid", delWish.getWishId());
                                    affectedRows += updateBuilder.update();

                                    Remind remind = delWish.getRemind();
                                    if (remind != null) {
                                        remind.setVersion(version);
                                        remind.setUpdateTime(writeDate);
                                        remind.setOperationType(2);
                                        // The reminder is updated only if it already exists;
                                        // unlike modifyWish, nothing is created here.
                                        affectedRows += context.getRemindDao()
                                                .update(remind);
                                    }
                                    // The recycle-bin entry joins the same transaction, so a
                                    // failure there rolls back the wish, charge and reminder
                                    // updates too.
                                    affectedRows += RecycleBinServiceImpl.addToRecycleBin(context, delWish);
                                    // The total adds the wish, every charge row, the reminder and
                                    // the recycle-bin rows. For example, 1 + 3 + 1 + 1 gives 6.
                                    return affectedRows;
                                }
                            });
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                } finally {
                    context.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * Returns the user's raw rows with iversion above maxVersion, soft-deleted ones included, in
     * no set order.
     */
    @Override
    public List<Wish.Raw> getSyncWishes(Context context, String userId, long maxVersion) throws SQLException {

        DBHelper dbContext = DBHelper.getInstance(context);

        QueryBuilder<Wish.Raw, String> queryBuilder = dbContext.getRawDao(Wish.Raw.class)
                .queryBuilder();
        queryBuilder.where().eq("cuserid", userId).gt("iversion", maxVersion).and(2);

        return queryBuilder.query();
    }

    @Override
    public boolean mergeWishes(Context context, Iterator<Wish.Raw> iterator, long maxvers, long lstvers) {
        /********************** 重命名服务器区间的版本号 ************************/
        DBHelper dbHelper = DBHelper.getInstance(context);
        // One lock hold covers both the renumbering and the merge loop.
        dbHelper.getWriteLock().lock();
        try {
            JZDao<Wish.Raw, String> dao = dbHelper.getRawDao(Wish.Raw.class);
            UpdateBuilder<Wish.Raw, String> updateBuilder = dao.updateBuilder();
            // Moves every local row above maxvers, for any user, to lstvers + 1. With maxvers 10
            // and lstvers 20, versions 11 to 15 all become 21.
            updateBuilder.updateColumnValue("iversion", lstvers + 1);
            updateBuilder.where().gt("iversion", maxvers);
            updateBuilder.update();

            /******************** 遍历新版本心愿列表 ********************/
            JZFastQuery<Wish.Raw, String> fastQuery = (JZFastQuery<Wish.Raw, String>)
                    dao.fastQuery()
                            .selectColumns("wishid")
                            .selectColumns("cwritedate")
                            .where().eq("wishid", JZWhere.ARG)
                            .build();

            // Each incoming row is inserted when its id is unknown locally. It overwrites the
            // local row only when the local write date is strictly earlier, so an equal or newer
            // local copy is kept. The iterator is fully consumed.
            while (iterator.hasNext()) {
                Wish.Raw wish = iterator.next();
                // The prepared query is reused for every row with only the id rebound, and reads
                // just the id and write date.
                Wish.Raw existWish = fastQuery.bindArgs(wish.wishId).queryForFirst();
                if (existWish == null) {
                    dao.create(wish);
                } else if (existWish.writeDate.compareTo(wish.writeDate) < 0) {
                    dao.update(wish);
                }
            }
        } catch (SQLException e) {
            // Any SQL error escapes as a RuntimeException after the lock is released, so true
            // comes back only when every row was handled.
            throw new RuntimeException(e);
        } finally {
            dbHelper.getWriteLock().unlock();
        }
        return true;
    }

    @Override
    public int dropWishData(Context context, String userId) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        DeleteBuilder<Wish, String> deleteBuilder = dbHelper.getWishDao().deleteBuilder();
        // Removes every wish row of the user outright, soft-deleted ones included; charges and
        // reminders are not touched. The result is the number of rows deleted.
        deleteBuilder.where().eq("cuserid", userId);
        return deleteBuilder.delete();
    }

    @Override
    public Single<Optional<WishData>> getWishDataByRemindId(Context context, final String remindId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<WishData>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<WishData>> emitter) {
                double existPrice = 0;
                WishData wishData = null;
                try {
                    DBHelper context = DBHelper.getInstance(appContext);
                    QueryBuilder<Wish, String> queryBuilder = context.getWishDao().queryBuilder();

                    // Takes the first wish that uses this remind id and is not soft-deleted.
                    queryBuilder.where().eq("remindid", remindId)
                            .ne("operatortype", 2)
                            .and(2);

                    Wish wish = queryBuilder.queryForFirst();
                    if (wish != null) {
                        // Each raw row is read as [amount, kind]: kind 0 sets inPrice and any
                        // other kind sets outPrice, with the last row of a kind winning.
                        GenericRawResults<String[]> raw = context.getWishChargerDao()
                                .queryRaw(appContext.getResources().getString(R.string.getExistMoneyInWish),
                                        wish.getWishId());
                        List<String[]> countList = raw.getResults();
                        double inPrice = 0;
                        double outPrice = 0;
                        for (String[] str : countList) {
                            int index = Integer.valueOf(str[1]);
                            if (index == 0) {
                                inPrice = Double.valueOf(str[0]);
                            } else {
                                outPrice = Double.valueOf(str[0]);
                            }
                        }
                        // For example, 300 in and 50 out give 250; with no charge rows both stay 0
                        // and so does the result.
                        existPrice = inPrice - outPrice;
                    }
                    // When no live wish has this remind, wishData stays null and the subscriber
                    // receives an empty Optional.
                    if (wish != null) wishData = new WishData(wish, existPrice);
                    emitter.onSuccess(Optional.ofNullable(wishData));
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Single<Integer> saveOrder(Context context, final List<Wish> wishes) {
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                DBHelper context = DBHelper.getInstance(appContext);
                int affectRows = 0;
                // Held for the whole loop and released in finally, even when an update fails.
                context.getWriteLock().lock();
                try {
                    Dao<Wish, String> wishDao = context.getWishDao();
                    // Each wish is written exactly as the caller built it, without a new version,
                    // write date or transaction. An empty list emits 0, and a failure partway
                    // keeps the updates already made.
                    for (Wish wish : wishes) {
                        affectRows += wishDao.update(wish);
                    }
                    emitter.onSuccess(affectRows);
                } catch (SQLException e) {
                    emitter.onError(e);
                } finally {
                    context.getWriteLock().unlock();
                }
            }
        });
    }
}
