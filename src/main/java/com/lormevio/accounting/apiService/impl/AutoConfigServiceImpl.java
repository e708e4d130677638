package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.AutoConfigService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.Date;
import java.util.List;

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

    /**
     * 用户未删除的周期记账，最近改的在前，各带上它的分类
     */
    @Override
    public Single<List<AutoConfig>> getUserAutoConfigs(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(() -> {
            QueryBuilder<AutoConfig, String> builder = DBHelper.getInstance(appContext).getAutoConfigDao().queryBuilder();
            builder.where().eq("cuserid", new SelectArg(userId)).and().ne("operatortype", new SelectArg(2));
            List<AutoConfig> configs = builder.orderBy("cwritedate", false).query();
            for (AutoConfig config : configs) {
                config.setUserBillType(UserBillTypeServiceImpl.getAutoConfigBillInner(appContext, config.getConfigId()));
            }
            return configs;
        });
    }

    private Single<Integer> save(Context context, final AutoConfig autoConfig, final boolean delete) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, autoConfig.getUserId()).map(version -> {
            DBHelper dbHelper = DBHelper.getInstance(appContext);
            dbHelper.getWriteLock().lock();
            try {
                boolean exists = dbHelper.getAutoConfigDao().idExists(autoConfig.getConfigId());
                autoConfig.setOperationType(delete ? 2 : exists ? 1 : 0);
                if (autoConfig.getUserBillType() != null) {
                    autoConfig.setBillId(autoConfig.getUserBillType().getBillId());
                }
                autoConfig.setVersion(version + 1);
                autoConfig.setUpdateTime(new Date());
                return dbHelper.getAutoConfigDao().createOrUpdate(autoConfig).getNumLinesChanged();
            } finally {
                dbHelper.getWriteLock().unlock();
            }
        });
    }
}
