package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.AutoConfigService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;

import java.util.Date;

import io.reactivex.Single;

/**
 * 周期记账配置(bk_charge_period_config)
 */
public class AutoConfigServiceImpl implements AutoConfigService {
    private final SyncRecordService syncRecordService;

    public AutoConfigServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    @Override
    public Single<Integer> addOrModifyAutoConfig(Context context, final AutoConfig autoConfig) {
        return save(context, autoConfig, false);
    }

    /**
     * 标记删除，已生成的流水保留
     */
    @Override
    public Single<Integer> deleteAutoConfig(Context context, final AutoConfig autoConfig) {
        return save(context, autoConfig, true);
    }

    private Single<Integer> save(Context context, final AutoConfig autoConfig, final boolean delete) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, autoConfig.getUserId()).map(version -> {
            DBHelper dbHelper = DBHelper.getInstance(appContext);
            dbHelper.getWriteLock().lock();
            try {
                boolean exists = dbHelper.getAutoConfigDao().idExists(autoConfig.getConfigId());
                autoConfig.setOperationType(delete ? 2 : exists ? 1 : 0);
                autoConfig.setVersion(version + 1);
                autoConfig.setUpdateTime(new Date());
                return dbHelper.getAutoConfigDao().createOrUpdate(autoConfig).getNumLinesChanged();
            } finally {
                dbHelper.getWriteLock().unlock();
            }
        });
    }
}
