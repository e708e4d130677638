/*
 * Stores and syncs image rows attached to a parent id. getUserImagesByPid lists a parent's images.
 * addImagesToParent first asks syncRecordService for the user's last sync version, then writes the
 * whole batch in one transaction under the helper's write lock, stamping every row with that
 * version plus one and the current time. getSyncUserImages and mergeUserImages carry image rows to
 * and from sync, comparing write dates per imageid. dropUserImagesData deletes every row belonging
 * to a user.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.apiService.UserImagesService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserImages;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;

public class UserImagesServiceImpl implements UserImagesService {

    /**
     * Supplies the last synced version that addImagesToParent stamps onto the rows it writes.
     */
    private SyncRecordService syncRecordService;

    public UserImagesServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    @Override
    public Single<List<UserImages>> getUserImagesByPid(Context context, final String pid) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<UserImages>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserImages>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<UserImages, String> imagesDao = dbHelper.getUserImagesDao();
                QueryBuilder<UserImages, String> qb = imagesDao.queryBuilder();
                // Results come back in ascending imageid order, and rows whose operatortype is 2
                // are left out by the and(2) clause below.
                qb.orderBy("imageid", true);
                qb.where().eq("pid", pid).ne("operatortype", 2).and(2);
                emitter.onSuccess(qb.query());
            }
        });
    }

    @Override
    public Single<Integer> addImagesToParent(Context context, final List<UserImages> userImages) {
        final Context appContext = context.getApplicationContext();
        // A null or empty list short-circuits to Single.just(0) without touching the database or
        // syncRecordService.
        if (userImages != null && userImages.size() > 0) {
            // The version is looked up only for the first image's user, yet every image in the
            // list is stamped with it.
            Single<Long> obsVersion = syncRecordService.getLastVersion(appContext, userImages.get(0).getUserId());
            return obsVersion.map(new Function<Long, Integer>() {
                @Override
                public Integer apply(final Long version) throws Exception {
                    final DBHelper dbHelper = DBHelper.getInstance(appContext);
                    Lock lock = dbHelper.getWriteLock();
                    lock.lock();
                    try {
                        // The transaction makes the batch all-or-nothing: if any createOrUpdate
                        // throws, earlier rows roll back and the exception becomes the Single's
                        // error. The lock is held outside the transaction and released after it
                        // ends.
                        return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                Dao<UserImages, String> imagesDao = dbHelper.getUserImagesDao();
                                // One Date is shared, so every row in the batch gets an identical
                                // write date.
                                Date currentDate = new Date();
                                int sum = 0;
                                for (UserImages images : userImages) {
                                    images.setWriteDate(currentDate);
                                    // With a last version of 12, each row gets iversion 13, so a
                                    // getSyncUserImages call with version 12 will pick it up.
                                    images.setVersion(version + 1);
                                    Dao.CreateOrUpdateStatus status = imagesDao.createOrUpdate(images);
                                    sum += status.getNumLinesChanged();
                                }
                                return sum;
                            }
                        });
                    } finally {
                        lock.unlock();
                    }
                }
            });
        }
        // Reached only for a null or empty list.
        return Single.just(0);
    }

    @Override
    public int dropUserImagesData(Context context, String cuserId) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        Dao<UserImages, String> imagesDao = dbHelper.getUserImagesDao();
        DeleteBuilder<UserImages, String> db = imagesDao.deleteBuilder();
        db.where().eq("cuserid", cuserId);
        return db.delete();
    }

    @Override
    public List<UserImages.Raw> getSyncUserImages(Context context, String userId, long version) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        Dao<UserImages.Raw, String> rawDao = dbHelper.getRawDao(UserImages.Raw.class);
        QueryBuilder<UserImages.Raw, String> qb = rawDao.queryBuilder();
        // and(2) joins the two clauses, and the version test is strict: with version 12, only rows
        // at 13 and above are returned.
        return qb.where().eq("cuserid", userId).gt("iversion", version).and(2).query();
    }

    @Override
    public boolean mergeUserImages(Context context, Iterator<UserImages.Raw> iterator, long curVersion, long nextVersion) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        Lock lock = dbHelper.getWriteLock();
        lock.lock();
        try {
            JZDao<UserImages.Raw, String> rawDao = dbHelper.getRawDao(UserImages.Raw.class);
            UpdateBuilder<UserImages.Raw, String> ub = rawDao.updateBuilder();
            // All local rows above curVersion move to nextVersion + 1 before the merge. With
            // curVersion 5 and nextVersion 8, rows at 6 and 7 become 9, and incoming rows written
            // afterwards keep their own iversion.
            ub.updateColumnValue("iversion", nextVersion + 1);
            ub.where().gt("iversion", curVersion);
            ub.update();
            // Built once and rebound for each incoming row by imageid, fetching only cwritedate,
            // which is all the comparison below reads.
            JZFastQuery<UserImages.Raw, String> query = rawDao.fastQuery().selectColumns("cwritedate").where().eq("imageid", JZWhere.ARG).build();
            while (iterator.hasNext()) {
                UserImages.Raw raw = iterator.next();
                UserImages.Raw r = query.bindArgs(raw.imageId).queryForFirst();
                if (r == null) {
                    rawDao.create(raw);
                } else {
                    // The incoming row overwrites the local one only when the local writeDate is
                    // strictly earlier, so on equal dates the local row is kept.
                    if (r.writeDate.compareTo(raw.writeDate) < 0) {
                        rawDao.update(raw);
                    }
                }
            }
        } catch (SQLException e) {
            // There is no transaction here, so rows merged before a failure remain, and the
            // failure reaches the caller as an unchecked exception.
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
        // Returns true whenever the method completes normally, because failures are thrown rather
        // than reported through the result.
        return true;
    }
}
