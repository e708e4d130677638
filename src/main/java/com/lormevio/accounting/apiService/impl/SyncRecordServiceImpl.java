package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.DBHelper;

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

    private long queryLong(Context context, String sql, String userId) {
        SQLiteDatabase db = DBHelper.getInstance(context.getApplicationContext()).getReadableDatabase();
        Cursor cursor = userId == null ? db.rawQuery(sql, null)
                : db.rawQuery(sql + " where cuserid = ?", new String[]{userId});
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }
}
