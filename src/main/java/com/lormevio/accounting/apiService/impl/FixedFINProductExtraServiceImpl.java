/*
 * Keeps the extra records of fixed finance products in the local ORMLite database, looked up by
 * user and charge id. The single write path stamps a record with the next sync version, the
 * current time and an operator type chosen by the caller, while holding the helper's write lock.
 * The lookups skip rows with operator type 2. The sync pair lists rows newer than a version and
 * merges incoming rows by extraid, keeping the later update time.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.FixedFINProductExtraService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FixedFinanceProductExtra;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;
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

public class FixedFINProductExtraServiceImpl implements FixedFINProductExtraService {
    private SyncRecordService syncRecordService;

    public FixedFINProductExtraServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Adds, modifies or marks deleted depending on the operatorType passed in. createOrUpdate
     * inserts when the id is new and updates otherwise, and the emitted value is the number of
     * lines it changed. The version is the last version plus one, for example 42 after 41.
     */
    @Override
    public Single<Integer> addModifyDeleteFfpExtra(Context context, FixedFinanceProductExtra fixedFinanceProductExtra, int operatorType) {
        final Context applicationContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(applicationContext, fixedFinanceProductExtra.getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long lastVersion) throws Exception {
                final DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                dbHelper.getWriteLock().lock();
                try {
                    long version = lastVersion + 1;
                    Date now = new Date();
                    fixedFinanceProductExtra.setUpdateTime(now);
                    fixedFinanceProductExtra.setVersion(version);
                    fixedFinanceProductExtra.setOperatorType(operatorType);
                    Dao.CreateOrUpdateStatus status = dbHelper.getFfpExtraDao().createOrUpdate(fixedFinanceProductExtra);
                    return status.getNumLinesChanged();
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });

    }

    /**
     * Synchronous lookup of the start date of the user's live extra for a charge. It returns null
     * both when no row matches and when the query throws, so the two cases look the same to
     * callers.
     */
    @Override
    public Date getAdditionalStartDate(Context context, String userId, String chargeId) {
        Context applicationContext = context.getApplicationContext();
        try {
            FixedFinanceProductExtra extra = DBHelper.getInstance(applicationContext).getFfpExtraDao()
                    .queryBuilder().where()
                    .eq("cuserid", userId)
                    .eq("cid", chargeId)
                    .ne("operatortype", 2)
                    .and(3).queryForFirst();
            return extra != null ? extra.getStartDate() : null;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup emitted as an Optional, which is empty when no row matches. An SQL error reaches
     * subscribers through onError instead of becoming an empty result.
     */
    @Override
    public Single<Optional<FixedFinanceProductExtra>> getFfpExtraByChargeId(Context context, String userId, String chargeId) {
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<FixedFinanceProductExtra>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<FixedFinanceProductExtra>> e) throws Exception {
                try {
                    FixedFinanceProductExtra extra = DBHelper.getInstance(applicationContext).getFfpExtraDao()
                            .queryBuilder().where()
                            .eq("cuserid", userId)
                            .eq("cid", chargeId)
                            .ne("operatortype", 2)
                            .and(3).queryForFirst();
                    e.onSuccess(Optional.ofNullable(extra));
                } catch (SQLException e1) {
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * Returns the user's raw rows whose iversion is strictly above version.
     */
    @Override
    public List<FixedFinanceProductExtra.Raw> getSyncFfpExtra(Context context, String uid, long version) throws SQLException {
        final DBHelper helper = DBHelper.getInstance(context);
        JZDao<FixedFinanceProductExtra.Raw, String> dao = helper.getRawDao(FixedFinanceProductExtra.Raw.class);
        // forceIgnoreForeignAutoRefresh stops ORMLite from loading related objects for each row,
        // so only this table is read.
        QueryBuilder<FixedFinanceProductExtra.Raw,String> queryBuilder = dao.queryBuilder().forceIgnoreForeignAutoRefresh();
        queryBuilder.where().eq("cuserid", uid)
                .gt("iversion",version)
                .and(2);
        return queryBuilder.query();
    }

    /**
     * Same merge as for projects. Local rows above fromVersion move to targetVersion + 1. Each
     * incoming extra is then created when its extraid is absent, or replaces the local row when
     * the local update time is strictly earlier. SQL errors become RuntimeExceptions; otherwise
     * true is returned.
     */
    @Override
    public boolean mergeFfpExtra(Context context, Iterator<FixedFinanceProductExtra.Raw> expFfpExtras, long fromVersion, long targetVersion) {
        final DBHelper helper = DBHelper.getInstance(context);
        helper.getWriteLock().lock();
        try {
            JZDao<FixedFinanceProductExtra.Raw, String> dao = helper.getRawDao(FixedFinanceProductExtra.Raw.class);
            UpdateBuilder<FixedFinanceProductExtra.Raw, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("iversion", targetVersion + 1);
            updateBuilder.where().gt("iversion", fromVersion);
            updateBuilder.update();

            JZFastQuery<FixedFinanceProductExtra.Raw, String> queryBuilder = dao.fastQuery().selectColumns("extraid").selectColumns("cwritedate")
                    .where().eq("extraid", JZWhere.ARG).build();

            while (expFfpExtras.hasNext()) {
                FixedFinanceProductExtra.Raw expExtra = expFfpExtras.next();
                FixedFinanceProductExtra.Raw dbExtra = queryBuilder.bindArgs(expExtra.extraId).queryForFirst();
                if (dbExtra == null) {
                    dao.create(expExtra);
                } else if (dbExtra.updateTime.compareTo(expExtra.updateTime) < 0) {
                    dao.update(expExtra);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            helper.getWriteLock().unlock();
        }
        return true;
    }

    /**
     * Hard-deletes every extra of the user with no lock or version stamp and returns the number
     * deleted.
     */
    @Override
    public int dropFfpExtraData(Context context, String uid) throws SQLException {
        DBHelper helper = DBHelper.getInstance(context);
        DeleteBuilder<FixedFinanceProductExtra, String> delBuilder = helper.getFfpExtraDao().deleteBuilder();
        delBuilder.where().eq("cuserid", uid);
        return delBuilder.delete();
    }
}
