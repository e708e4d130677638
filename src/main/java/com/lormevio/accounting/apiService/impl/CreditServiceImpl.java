package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.CreditService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * 信用卡(bk_user_credit)：信用卡信息挂在资金账户上
 */
public class CreditServiceImpl implements CreditService {
    private final SyncRecordService syncRecordService;

    public CreditServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    @Override
    public Single<Optional<CreditExtra>> getCreditMsgByFundId(Context context, final String fundId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Optional<CreditExtra>>() {
            @Override
            public Optional<CreditExtra> call() throws Exception {
                CreditExtra credit = DBHelper.getInstance(appContext).getCreditDao().queryBuilder().where()
                        .eq("cfundid", fundId).ne("operatortype", 2).and(2).queryForFirst();
                return Optional.ofNullable(credit);
            }
        });
    }

    /**
     * 删除信用卡：资金账户连同它的流水一并删除，信用卡信息标记为删除。返回变化的行数
     */
    @Override
    public Single<Integer> deleteCredit(Context context, final CreditExtra creditExtra) {
        final Context appContext = context.getApplicationContext();
        return APIServiceManager.getInstance().getFundAccountService()
                .deleteFundAccount(appContext, creditExtra.getFundAccount())
                .flatMap(new Function<Integer, Single<Integer>>() {
                    @Override
                    public Single<Integer> apply(final Integer fundRows) {
                        return syncRecordService.getLastVersion(appContext, creditExtra.getUserId())
                                .map(new Function<Long, Integer>() {
                                    @Override
                                    public Integer apply(Long version) throws Exception {
                                        DBHelper dbHelper = DBHelper.getInstance(appContext);
                                        dbHelper.getWriteLock().lock();
                                        try {
                                            UpdateBuilder<CreditExtra, ?> builder = dbHelper.getCreditDao().updateBuilder();
                                            builder.updateColumnValue("operatortype", 2)
                                                    .updateColumnValue("iversion", version + 1)
                                                    .updateColumnValue("cwritedate", new Date())
                                                    .where().eq("cfundid", creditExtra.getCreditId())
                                                    .eq("cuserid", creditExtra.getUserId()).and(2);
                                            return fundRows + builder.update();
                                        } finally {
                                            dbHelper.getWriteLock().unlock();
                                        }
                                    }
                                });
                    }
                });
    }

    @Override
    public Single<Integer> addOrModifyCredit(Context context, final CreditExtra creditExtra, final BillDateModifyHistory modifyHistory, final double moneyDif) {
        final Context appContext = context.getApplicationContext();
        final FundAccount fundAccount = creditExtra.getFundAccount();
        return APIServiceManager.getInstance().getFundAccountService().checkFundAccountNameExists(appContext, fundAccount)
                .flatMap(exists -> exists ? Single.just(-1) : APIServiceManager.getInstance().getUserChargeService()
                        .saveFundAccountMoney(appContext, fundAccount, moneyDif, null)
                        .flatMap(rows -> syncRecordService.getLastVersion(appContext, creditExtra.getUserId()).map(version -> {
                            DBHelper dbHelper = DBHelper.getInstance(appContext);
                            dbHelper.getWriteLock().lock();
                            try {
                                Date now = new Date();
                                int r = rows;
                                Remind remind = creditExtra.getRemind();
                                if (remind != null) {
                                    remind.setUserId(creditExtra.getUserId());
                                    remind.setVersion(version + 1);
                                    remind.setUpdateTime(now);
                                    remind.setOperationType(dbHelper.getRemindDao().idExists(remind.getRemindId()) ? 1 : 0);
                                    r += dbHelper.getRemindDao().createOrUpdate(remind).getNumLinesChanged();
                                }
                                creditExtra.setVersion(version + 1);
                                creditExtra.setUpdateTime(now);
                                creditExtra.setOperationType(creditExtra._getId() > 0 ? 1 : 0);
                                r += dbHelper.getCreditDao().createOrUpdate(creditExtra).getNumLinesChanged();
                                if (modifyHistory != null) {
                                    if (modifyHistory.getModifyHistoryId() == null) {
                                        modifyHistory.setModifyHistoryId(UUID.randomUUID().toString());
                                    }
                                    modifyHistory.setUserId(creditExtra.getUserId());
                                    modifyHistory.setFundId(fundAccount.getFundId());
                                    modifyHistory.setVersion(version + 1);
                                    modifyHistory.setUpdateTime(now);
                                    modifyHistory.setOperatorType(0);
                                    r += dbHelper.getBillDateModifyHistoryDao().createOrUpdate(modifyHistory).getNumLinesChanged();
                                }
                                return r;
                            } finally {
                                dbHelper.getWriteLock().unlock();
                            }
                        })));
    }

    /**
     * 注销信用卡账户，money 不为 0 时记一笔平账流水
     */
    @Override
    public Single<Integer> logoutCredit(Context context, CreditExtra creditExtra, double money) {
        return APIServiceManager.getInstance().getFundAccountService()
                .logoutFundAccount(context.getApplicationContext(), creditExtra.getFundAccount(), money);
    }
}
