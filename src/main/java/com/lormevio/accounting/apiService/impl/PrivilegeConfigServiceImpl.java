package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.PrivilegeConfigService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.PrivilegeConfig;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;

import java.util.Date;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 用户的功能设置(bk_privilege_config)：跳过启动页、隐藏广告、语音按钮、报表样式等，只存取设置本身
 */
public class PrivilegeConfigServiceImpl implements PrivilegeConfigService {
    private final SyncRecordService syncRecordService;

    public PrivilegeConfigServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    @Override
    public Single<Optional<PrivilegeConfig>> getUserPrivilegeConfig(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Optional<PrivilegeConfig>>() {
            @Override
            public Optional<PrivilegeConfig> call() throws Exception {
                Dao<PrivilegeConfig, String> dao = DBHelper.getInstance(appContext).getRawDao(PrivilegeConfig.class);
                PrivilegeConfig config = dao.queryForId(userId);
                return Optional.ofNullable(config == null || config.getOperatorType() == 2 ? null : config);
            }
        });
    }

    @Override
    public Single<Integer> changePrivilegeConfig(Context context, final String userId, final PrivilegeConfig config) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, userId).map(version -> {
            DBHelper dbHelper = DBHelper.getInstance(appContext);
            dbHelper.getWriteLock().lock();
            try {
                Dao<PrivilegeConfig, String> dao = dbHelper.getRawDao(PrivilegeConfig.class);
                config.setUserId(userId);
                config.setOperatorType(dao.idExists(userId) ? 1 : 0);
                config.setIversion(version + 1);
                config.setWriteDate(new Date());
                return dao.createOrUpdate(config).getNumLinesChanged();
            } finally {
                dbHelper.getWriteLock().unlock();
            }
        });
    }
}
