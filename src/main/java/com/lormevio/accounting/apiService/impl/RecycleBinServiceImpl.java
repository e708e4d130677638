package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.data.RecycleBinListData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.RecycleBin;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.Wish;
import com.lormevio.accounting.utils.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Single;

/**
 * 个人回收站(bk_recycle)：删除流水、账户、心愿时记下一条，在同一事务里写入
 */
public class RecycleBinServiceImpl {
    public static final int TYPE_CHARGE = 0;
    public static final int TYPE_FUND_ACCOUNT = 1;
    public static final int TYPE_WISH = 3;

    public static int saveChargeToRecycleBin(DBHelper dbHelper, UserCharge userCharge) throws SQLException {
        return add(dbHelper, TYPE_CHARGE, userCharge.getChargeId(), userCharge.getUserId(), userCharge.getVersion());
    }

    public static int addToRecycleBin(DBHelper dbHelper, FundAccount fundAccount) throws SQLException {
        return add(dbHelper, TYPE_FUND_ACCOUNT, fundAccount.getFundId(), fundAccount.getUserId(), fundAccount.getVersion());
    }

    public static int addToRecycleBin(DBHelper dbHelper, Wish wish) throws SQLException {
        return add(dbHelper, TYPE_WISH, wish.getWishId(), wish.getUserId(), wish.getVersion());
    }

    /**
     * 回收站里还删着的流水，新删的在前；流水带上它的类别
     */
    public static Single<List<RecycleBinListData>> getRecycleCharges(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(() -> {
            DBHelper dbHelper = DBHelper.getInstance(appContext);
            List<RecycleBin> recycleBins = dbHelper.getRawDao(RecycleBin.class).queryBuilder()
                    .orderBy("clientadddate", false).where()
                    .eq("cuserid", userId)
                    .eq("itype", TYPE_CHARGE)
                    .ne("operatortype", 2)
                    .and(3).query();
            List<RecycleBinListData> list = new ArrayList<>();
            for (RecycleBin recycleBin : recycleBins) {
                UserCharge userCharge = dbHelper.getUserChargeDao().queryForId(recycleBin.getId());
                // 已经恢复（或改过）的流水不再列出
                if (userCharge == null || userCharge.getOperationType() != 2) {
                    continue;
                }
                userCharge.setUserBillType(UserBillTypeServiceImpl.getChargeBillInner(appContext, userCharge.getChargeId()));
                RecycleBinListData data = new RecycleBinListData(recycleBin);
                data.setUserCharge(userCharge);
                data.setDate(DateUtil.formatDate(recycleBin.getUpdateTime()));
                list.add(data);
            }
            return list;
        });
    }

    /**
     * 恢复回收站里的一笔流水：流水和它的成员流水改回未删除，回收站记录标为删除（同步时一起上传）。返回变化的行数
     */
    public static Single<Integer> recoverCharge(Context context, final RecycleBin recycleBin) {
        final Context appContext = context.getApplicationContext();
        return APIServiceManager.getInstance().getSyncRecordService().getLastVersion(appContext, recycleBin.getUserId())
                .map(version -> {
                    final DBHelper dbHelper = DBHelper.getInstance(appContext);
                    dbHelper.getWriteLock().lock();
                    try {
                        return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), () -> {
                            Date now = new Date();
                            UpdateBuilder<UserCharge, String> chargeUpdate = dbHelper.getUserChargeDao().updateBuilder();
                            chargeUpdate.updateColumnValue(UserCharge.C_OPERATOR_TYPE, 1)
                                    .updateColumnValue(UserCharge.C_VERSION, version + 1)
                                    .updateColumnValue(UserCharge.C_UPDATE_TIME, now)
                                    .where()
                                    .eq(UserCharge.C_CHARGE_ID, recycleBin.getId())
                                    .eq(UserCharge.C_USER_ID, recycleBin.getUserId())
                                    .and(2);
                            int rows = chargeUpdate.update();
                            UpdateBuilder<MemberCharge, Long> memberUpdate = dbHelper.getMemberChargeDao().updateBuilder();
                            memberUpdate.updateColumnValue("operatortype", 1)
                                    .updateColumnValue("iversion", version + 1)
                                    .updateColumnValue("cwritedate", now)
                                    .where().eq("ichargeid", recycleBin.getId());
                            rows += memberUpdate.update();
                            recycleBin.setOperationType(2);
                            recycleBin.setVersion(version + 1);
                            recycleBin.setUpdateTime(now);
                            rows += dbHelper.getRawDao(RecycleBin.class).update(recycleBin);
                            return rows;
                        });
                    } finally {
                        dbHelper.getWriteLock().unlock();
                    }
                });
    }

    /**
     * 同一对象再次删除时覆盖原记录。返回变化的行数
     */
    private static int add(DBHelper dbHelper, int type, String id, String userId, long version) throws SQLException {
        Date now = new Date();
        RecycleBin recycleBin = new RecycleBin();
        recycleBin.setRecycleId(userId + "_" + type + "_" + id);
        recycleBin.setUserId(userId);
        recycleBin.setType(type);
        recycleBin.setId(id);
        recycleBin.setState(0);
        recycleBin.setAddDate(now);
        recycleBin.setUpdateTime(now);
        recycleBin.setVersion(version);
        recycleBin.setOperationType(0);
        return dbHelper.getRawDao(RecycleBin.class).createOrUpdate(recycleBin).getNumLinesChanged();
    }
}
