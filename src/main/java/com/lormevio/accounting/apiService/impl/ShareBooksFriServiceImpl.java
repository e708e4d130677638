/*
 * Keeps the per-book nicknames a user gives the other members of a shared book, stored as
 * ShareBooksFriendsMark rows keyed by owner, book and friend. getFriendMark and updateFriendMark
 * return lazy Singles that read or edit one live row; a row with operatortype 2 counts as absent.
 * updateFriendMark stamps a version taken from the SyncRecordService. Sync uses the Raw entity:
 * getSyncShareBooksFri lists a user's rows above a version, and mergeShareBooksFri writes
 * downloaded rows back in one transaction. updateFriendMark and mergeShareBooksFri hold the
 * DBHelper write lock while they write.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.apiService.ShareBooksFriService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.ShareBooksFriendsMark;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.j256.ormlite.dao.Dao;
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class ShareBooksFriServiceImpl implements ShareBooksFriService {

    /**
     * Source of the last sync version; updateFriendMark derives each edited row's version from it.
     */
    private SyncRecordService syncRecordService;

    public ShareBooksFriServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Nothing runs until subscription. The label for friend fuid in book bkid, as uid sees it, is
     * the self literal when the two ids match, else the stored mark, else the first eight
     * characters of fuid. For example, fuid "a1b2c3d4e5" with no live row yields "a1b2c3d4".
     */
    @Override
    public Single<String> getFriendMark(final Context context, final String uid, final String fuid, final String bkid) {

        // The application context is captured so the deferred work does not keep the passed
        // context.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                try {
                    // A self lookup returns at once without touching the database.
                    if (TextUtils.equals(uid, fuid)) {
                        emitter.onSuccess("我");
                        return;
                    }
                    DBHelper helper = DBHelper.getInstance(appContext);
                    QueryBuilder<ShareBooksFriendsMark, Long> queryBuilder = helper.getShareBooksFriendsMarksDao().queryBuilder();
                    // and(4) joins the four conditions; rows with operatortype 2 are skipped, so
                    // they read as missing.
                    Where<ShareBooksFriendsMark, Long> where = queryBuilder.where();
                    where.eq("cbooksid", bkid)
                            .eq("cfriendid", fuid)
                            .eq("cuserid", uid)
                            .ne("operatortype", 2)
                            .and(4);
                    ShareBooksFriendsMark data = queryBuilder.queryForFirst();
                    // Any exception, including substring on a friend id shorter than eight
                    // characters, goes to onError.
                    emitter.onSuccess(data != null ? data.getMark() : fuid.substring(0, 8));
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Emits the update count when a live row exists; otherwise it emits 0 and creates nothing. The
     * new version is one above the last sync version, so last version 41 gives 42 and
     * getSyncShareBooksFri with version 41 returns the edit. Operation type 1 is set on the row.
     */
    @Override
    public Single<Integer> updateFriendMark(final Context context, final String uid, final String fuid,
                                            final String bkid, final String fmark) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService
                .getLastVersion(appContext, uid).map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) {
                        DBHelper helper = DBHelper.getInstance(appContext);
                        // The lock is taken before the read, so no other writer holding it can
                        // change the row between the lookup and the update; finally releases it on
                        // every path.
                        helper.getWriteLock().lock();
                        try {
                            Dao<ShareBooksFriendsMark, Long> markDao = helper.getShareBooksFriendsMarksDao();
                            QueryBuilder<ShareBooksFriendsMark, Long> queryBuilder = markDao.queryBuilder();
                            Where<ShareBooksFriendsMark, Long> where = queryBuilder.where();
                            where.eq("cbooksid", bkid)
                                    .eq("cfriendid", fuid)
                                    .eq("cuserid", uid)
                                    .ne("operatortype", 2)
                                    .and(4);
                            ShareBooksFriendsMark data = queryBuilder.queryForFirst();
                            if (data != null) {
                                data.setMark(fmark);
                                data.setUpdateTime(new Date());
                                data.setVersion(version + 1);
                                data.setOperationType(1);
                                return markDao.update(data);
                            }
                            return 0;
                        } catch (SQLException exception) {
                            // Wrapping lets the checked exception leave map(), which turns it into
                            // onError on the Single.
                            throw new RuntimeException(exception);
                        } finally {
                            helper.getWriteLock().unlock();
                        }
                    }
                });
    }

    /**
     * Deletes every mark row owned by uid, whatever its operatortype, and returns the deleted
     * count; it runs synchronously and takes no write lock.
     */
    @Override
    public int dropShareBooksFriData(Context context, String uid) throws SQLException {
        DBHelper helper = DBHelper.getInstance(context);
        Dao<ShareBooksFriendsMark, Long> markDao = helper.getShareBooksFriendsMarksDao();
        DeleteBuilder<ShareBooksFriendsMark, Long> deleteBuilder = markDao.deleteBuilder();
        Where<ShareBooksFriendsMark, Long> where = deleteBuilder.where();
        where.eq("cuserid", uid);
        return deleteBuilder.delete();
    }

    /**
     * Applies downloaded marks in one transaction under the write lock and returns true once it
     * commits. On SQLException the transaction rolls back, the trace is printed and the method
     * returns false.
     */
    @Override
    public boolean mergeShareBooksFri(Context context, final Iterator<ShareBooksFriendsMark.Raw> iterator,
                                      final long fromVersion, final long newVersion) {
        final DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
        dbHelper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    JZDao<ShareBooksFriendsMark.Raw, Long> rawDao = dbHelper.getRawDao(ShareBooksFriendsMark.Raw.class);
                    // Rows changed after fromVersion get the version after newVersion
                    UpdateBuilder<ShareBooksFriendsMark.Raw, Long> ub = rawDao.updateBuilder();
                    // Example: fromVersion 5 and newVersion 9 move a local row at version 7 to 10,
                    // so getSyncShareBooksFri with version 9 still returns it. The update is not
                    // limited to one user.
                    ub.updateColumnValue("iversion", newVersion + 1);
                    ub.where().gt("iversion", fromVersion);
                    ub.update();

                    // Built once and rebound for each incoming row; it loads only the id and write
                    // date of the local row with the same owner, book and friend.
                    JZFastQuery<ShareBooksFriendsMark.Raw, Long> fastQuery = (JZFastQuery<ShareBooksFriendsMark.Raw, Long>) rawDao
                            .fastQuery().selectColumns("_id")
                            .selectColumns("cwritedate").where()
                            .eq("cuserid", JZWhere.ARG)
                            .eq("cbooksid", JZWhere.ARG)
                            .eq("cfriendid", JZWhere.ARG).and(3).build();

                    while (iterator.hasNext()) {
                        ShareBooksFriendsMark.Raw fRaw = iterator.next();
                        // The owner's own row always gets the self literal, overriding any
                        // incoming mark.
                        if (fRaw.friendId.equals(fRaw.userId)) {
                            fRaw.mark = "我";
                        } else if (TextUtils.isEmpty(fRaw.mark)) {
                            // The default here is cut from the friend id, as in getFriendMark.
                            fRaw.mark = fRaw.friendId.substring(0, 8);
                        }
                        // Last write wins. With no local row the incoming row is inserted. When
                        // the local updateTime is earlier, the incoming row takes the local _id
                        // and overwrites that row. An equal or newer local row is kept. E.g. local
                        // 10:00 vs incoming 10:05 updates; incoming 09:55 is ignored.
                        ShareBooksFriendsMark.Raw temp = fastQuery.bindArgs(fRaw.userId, fRaw.shareBooks, fRaw.friendId).queryForFirst();
                        if (temp == null) {
                            rawDao.create(fRaw);
                        } else if (temp.updateTime.compareTo(fRaw.updateTime) < 0) {
                            fRaw._id = temp._id;
                            rawDao.update(fRaw);
                        }
                    }
                    return true;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbHelper.getWriteLock().unlock();
        }
        return false;
    }

    /**
     * Returns all of uid's Raw rows with a version strictly above the given one, including rows
     * with operatortype 2. E.g. version 41 returns rows at 42 and above.
     */
    @Override
    public List<ShareBooksFriendsMark.Raw> getSyncShareBooksFri(Context context, String uid, long version) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        Dao<ShareBooksFriendsMark.Raw, Long> dao = dbHelper.getRawDao(ShareBooksFriendsMark.Raw.class);
        QueryBuilder<ShareBooksFriendsMark.Raw, Long> queryBuilder = dao.queryBuilder();
        Where<ShareBooksFriendsMark.Raw, Long> where = queryBuilder.where();
        where.eq("cuserid", uid)
                .gt("iversion", version).and(2);
        return queryBuilder.query();
    }
}
