/*
 * Reads and writes the rows that link users to charges, using ORMLite DAOs from the DBHelper
 * singleton. The two reactive reads wrap their queries in Single.create, so no database work
 * happens until something subscribes, and it runs on whatever scheduler the caller picks. The sync
 * methods block instead. getSyncUCRelation lists a user's rows above a version, and
 * mergeUCRelation re-versions local rows and then upserts incoming ones under the helper's write
 * lock. dropUCRelation deletes every row belonging to a user.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.apiService.UCRelationService;
import com.lormevio.accounting.data.InstallmentCharge;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserChargeRelation;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class UCRelationServiceImpl implements UCRelationService {

    private LogUtil logger = new LogUtil();

    private SyncRecordService syncRecordService;

    public UCRelationServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    @Override
    public Single<List<InstallmentCharge>> getChargeInstallmentCharge(final Context context, final String userId, final String chargeId, final String billId) {

        // The application context is captured because the subscriber runs later, and a
        // shorter-lived context passed in would otherwise stay reachable until then.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<InstallmentCharge>>() {
            @Override
            public void subscribe(SingleEmitter<List<InstallmentCharge>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<UserChargeRelation, String> relationDao = dbHelper.getUserChargeRelationDao();
                String sql = appContext.getResources().getString(R.string.getChargeInstallmentCharge);
                RawRowMapper<InstallmentCharge> rowMapper = InstallmentCharge.getDefaultRowMapper(appContext);
                // The three arguments are bound by position, so the resource query must use them
                // in the order userId, chargeId, billId. Rows are mapped with the
                // InstallmentCharge mapper, and getResults reads them all into a list before
                // emitting.
                GenericRawResults<InstallmentCharge> rawResults = relationDao.queryRaw(sql, rowMapper, userId, chargeId, billId);
                emitter.onSuccess(rawResults.getResults());
            }
        });
    }

    @Override
    public Single<Boolean> checkChargeBeInstallment(Context context, final String chargeid) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<UserChargeRelation, String> relationDao = dbHelper.getUserChargeRelationDao();
                QueryBuilder<UserChargeRelation, String> qb = relationDao.queryBuilder();
                // and(2) joins the two clauses above into chargeid = ? AND operatortype <> 2, and
                // only relationid is fetched. The Single emits true when at least one matching row
                // exists.
                UserChargeRelation relation = qb.selectColumns("relationid").where().eq("chargeid", chargeid).ne("operatortype", 2).and(2).queryForFirst();
                emitter.onSuccess(relation != null);
            }
        });
    }

    @Override
    public List<UserChargeRelation.Raw> getSyncUCRelation(Context context, String userId, long version) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        // The comparison on iversion is strict: with version 10, rows at 11 and above come back
        // and a row at 10 does not.
        return dbHelper.getRawDao(UserChargeRelation.Raw.class).queryBuilder()
                .forceIgnoreForeignAutoRefresh().where().eq("cuserid", userId).gt("iversion", version).and(2).query();
    }

    @Override
    public boolean mergeUCRelation(Context context, Iterator<UserChargeRelation.Raw> iterator, long currentVersion, long lastSyncVersion) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        Lock lock = dbHelper.getWriteLock();
        // The lock is taken before any write and released in finally, so it is freed even when a
        // SQLException escapes as a RuntimeException.
        lock.lock();
        try {
            JZDao<UserChargeRelation.Raw, String> rawDao = dbHelper.getRawDao(UserChargeRelation.Raw.class);
            UpdateBuilder<UserChargeRelation.Raw, String> ub = rawDao.updateBuilder();
            // Every local row above currentVersion moves to lastSyncVersion + 1 before any
            // incoming row is written, so merged rows keep their own iversion. With currentVersion
            // 5 and lastSyncVersion 8, local rows at 6 and 7 become 9.
            ub.updateColumnValue("iversion", lastSyncVersion + 1);
            ub.where().gt("iversion", currentVersion);
            ub.update();
            // The query is built once and rebound for each incoming row, and it fetches only the
            // key and write-date columns that the comparison below needs.
            JZFastQuery<UserChargeRelation.Raw, String> query = rawDao.fastQuery().selectColumns("relationid").selectColumns("cwritedate").where().eq("relationid", JZWhere.ARG).build();
            while (iterator.hasNext()) {
                UserChargeRelation.Raw raw = iterator.next();
                UserChargeRelation.Raw r = query.bindArgs(raw.relationId).queryForFirst();
                if (r == null) {
                    rawDao.create(raw);
                } else {
                    // An incoming row replaces the local one only when the local updateTime is
                    // strictly earlier, so on equal times the local row stays.
                    if (r.updateTime.compareTo(raw.updateTime) < 0) {
                        rawDao.update(raw);
                    }
                }
            }
        } catch (SQLException e) {
            // No transaction wraps the loop, so rows written before a failure stay written.
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
        return true;
    }

    @Override
    public int dropUCRelation(Context context, String cuserId) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        Dao<UserChargeRelation, String> relationDao = dbHelper.getUserChargeRelationDao();
        DeleteBuilder<UserChargeRelation, String> db = relationDao.deleteBuilder();
        db.where().eq("cuserid", cuserId);
        return db.delete();
    }
}
