package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.net.data.LoginResultObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 同步记录：bk_sync 每次同步成功写一行(cuserid, iversion, time)。
 * userId 为空时取所有用户的记录。没有记录时返回 0。
 */
public class SyncRecordServiceImpl implements SyncRecordService {

    @Override
    public Single<Long> getLastVersion(final Context context, final String userId) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                return getLastVersionL(context, userId);
            }
        });
    }

    @Override
    public long getLastVersionL(Context context, String userId) {
        return queryLong(context, "select max(iversion) from bk_sync", userId);
    }

    @Override
    public Single<Long> getLastSyncSucTime(final Context context, final String userId) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                return getLastSyncSucTimeL(context, userId);
            }
        });
    }

    @Override
    public long getLastSyncSucTimeL(Context context, String userId) {
        return queryLong(context, "select strftime('%s', max(time)) * 1000 from bk_sync", userId);
    }

    @Override
    public Single<Boolean> updateOldUserMsg(Context context, final User loginUser, final LoginResultObject loginResult, final boolean overWriteFromWeb) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                final String userId = loginUser.getUserId();
                final boolean isNew = !dbHelper.getUserDao().idExists(userId);
                dbHelper.getWriteLock().lock();
                try {
                    TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            loginUser.setRegisterState(1);
                            dbHelper.getUserDao().createOrUpdate(loginUser);
                            if (isNew || overWriteFromWeb) {
                                saveAll(dbHelper.getFundAccountDao(), loginResult.getFundInfo());
                                saveAll(dbHelper.getBooksTypeDao(), loginResult.getBooksType());
                                saveAll(dbHelper.getMemberDao(), loginResult.getMembers());
                                saveAll(dbHelper.getBillTypeDao(), loginResult.getBillType());
                                saveAll(dbHelper.getUserBillDao(), loginResult.getUserBill());
                                saveAll(dbHelper.getUserBillTypeDao(), loginResult.getUserBillType());
                                GenerateDefaultUserData.mergeOldUserBillToNew(appContext, userId, loginResult.getBookBillItem2s());
                            }
                            return null;
                        }
                    });
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
                return true;
            }
        });
    }

    @Override
    public void addSyncRecord(Context context, String userId, long version) {
        DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
        dbHelper.getWriteLock().lock();
        try {
            dbHelper.getUserDao().executeRaw("insert into bk_sync (cuserid, iversion, time) values (?, ?, datetime('now'))",
                    userId, String.valueOf(version));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            dbHelper.getWriteLock().unlock();
        }
    }

    private static <T> void saveAll(Dao<T, ?> dao, List<T> rows) throws SQLException {
        if (rows != null) {
            for (T row : rows) {
                dao.createOrUpdate(row);
            }
        }
    }

    private long queryLong(Context context, String sql, String userId) {
        try {
            JZDao<User, String> dao = DBHelper.getInstance(context.getApplicationContext()).getUserDao();
            // 聚合结果为空(没有同步记录)时读出 0
            return userId == null ? dao.queryRawValue(sql) : dao.queryRawValue(sql + " where cuserid = ?", userId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
