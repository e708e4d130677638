package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.UserService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.JZApp;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 本地用户表(bk_user)的读写
 */
public class UserServiceImpl implements UserService {

    /**
     * 插入或更新用户，返回变化的行数
     */
    @Override
    public Single<Long> updateUser(Context context, final User user) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    return (long) dbHelper.getUserDao().createOrUpdate(user).getNumLinesChanged();
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }

    @Override
    public Single<User> getUserById(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<User>() {
            @Override
            public User call() throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                User user = dbHelper.getUserDao().queryForId(userId);
                if (user != null) {
                    JZApp.attachUserExtra(dbHelper, user);
                }
                return user;
            }
        });
    }

    @Override
    public Single<List<User>> getAllUsers(Context context) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<List<User>>() {
            @Override
            public List<User> call() throws Exception {
                return DBHelper.getInstance(appContext).getUserDao().queryForAll();
            }
        });
    }
}
