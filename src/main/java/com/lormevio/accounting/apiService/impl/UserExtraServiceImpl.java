/*
 * Persists per-user extra data, either a whole UserExtra row or the tree and sign-in figures from
 * a sign result. Each method defers its work until subscription and holds the helper's write lock
 * only while it writes. A SQLException goes to onError, and the lock is released in finally.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.UserExtraService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.exceptions.RxNullException;
import com.lormevio.accounting.net.data.SignResultData;
import com.j256.ormlite.dao.Dao;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.sql.SQLException;
import java.util.concurrent.locks.Lock;

public class UserExtraServiceImpl implements UserExtraService {

    @Override
    public Single<Integer> updateUserExtra(Context context, final UserExtra userExtra) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Lock lock = dbHelper.getWriteLock();
                lock.lock();
                try {
                    Dao<UserExtra, String> extraDao = dbHelper.getUserExtraDao();
                    // createOrUpdate inserts the row when its id is absent and updates it
                    // otherwise, and the Single emits the number of lines changed.
                    Dao.CreateOrUpdateStatus status = extraDao.createOrUpdate(userExtra);
                    emitter.onSuccess(status.getNumLinesChanged());
                } catch (SQLException e) {
                    emitter.onError(e);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    @Override
    public Single<Integer> updateTreeMsg(Context context, final SignResultData signResult) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Lock lock = dbHelper.getWriteLock();
                lock.lock();
                try {
                    SignResultData.TreeData treeData = signResult.getTreeData();
                    if (treeData == null) {
                        // The early return still passes through finally, so the lock is released
                        // on this path as well.
                        emitter.onError(new RxNullException("get treeData null"));
                        return;
                    }
                    String cuserId = treeData.getUserId();
                    Dao<UserExtra, String> extraDao = dbHelper.getUserExtraDao();
                    // The row is looked up by the user id carried inside the tree data, not by an
                    // id held in signResult itself.
                    UserExtra extra = extraDao.queryForId(cuserId);
                    // 更新树数据
                    extra.setTreeDays(treeData.getSignDays());
                    extra.setTreeTime(treeData.getSignTime());
                    extra.setTreeUrl(treeData.getUserTreeImg());
                    // 更新签到统计信息
                    extra.setUserLevel(signResult.getIlevel());
                    extra.setTotalDays(signResult.getIntegral());
                    extra.setUserBeans(signResult.getIgod());
                    // update writes the whole loaded row back, so columns not set above keep the
                    // values they had in the database. The Single emits the number of rows
                    // changed.
                    int num = extraDao.update(extra);
                    emitter.onSuccess(num);
                } catch (SQLException e) {
                    emitter.onError(e);
                } finally {
                    lock.unlock();
                }
            }
        });
    }
}
