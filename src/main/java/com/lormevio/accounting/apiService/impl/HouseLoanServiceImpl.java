package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.HouseLoanService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.HouseLoan;
import com.lormevio.accounting.db.HouseLoanRepayment;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 房贷/车贷(bk_house_loan)：挂在一个资金账户上，带还款计划(bk_house_loan_repayment)
 */
public class HouseLoanServiceImpl implements HouseLoanService {
    private final SyncRecordService syncRecordService;

    public HouseLoanServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    @Override
    public Single<Optional<HouseLoan>> getHouseLoanMsgByFundId(Context context, final String fundId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Optional<HouseLoan>>() {
            @Override
            public Optional<HouseLoan> call() throws Exception {
                Dao<HouseLoan, Long> dao = DBHelper.getInstance(appContext).getRawDao(HouseLoan.class);
                return Optional.ofNullable(dao.queryBuilder().where().eq("cfundid", fundId).ne("operatortype", 2).and(2).queryForFirst());
            }
        });
    }

    @Override
    public Single<Integer> addHouseLoan(Context context, HouseLoan houseLoan, double accountBalance, List<HouseLoanRepayment> repayments) {
        return save(context, houseLoan, accountBalance, repayments);
    }

    @Override
    public Single<Integer> modifyHouseLoan(Context context, HouseLoan houseLoan, double accountBalance) {
        return save(context, houseLoan, accountBalance, null);
    }

    @Override
    public Single<Integer> logoutHouseLoan(Context context, HouseLoan houseLoan, double money) {
        return APIServiceManager.getInstance().getFundAccountService()
                .logoutFundAccount(context.getApplicationContext(), houseLoan.getFundAccount(), money);
    }

    /**
     * 删除账户和它的流水，房贷和还款计划标记删除
     */
    @Override
    public Single<Integer> deleteHouseLoan(Context context, final HouseLoan houseLoan) {
        final Context appContext = context.getApplicationContext();
        return APIServiceManager.getInstance().getFundAccountService().deleteFundAccount(appContext, houseLoan.getFundAccount())
                .flatMap(rows -> syncRecordService.getLastVersion(appContext, houseLoan.getUserId()).map(version -> {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    dbHelper.getWriteLock().lock();
                    try {
                        Date now = new Date();
                        int r = rows;
                        for (Class<?> table : new Class<?>[]{HouseLoan.class, HouseLoanRepayment.class}) {
                            r += dbHelper.getRawDao(table).updateRaw("update " + (table == HouseLoan.class ? "bk_house_loan" : "bk_house_loan_repayment")
                                            + " set operatortype = 2, iversion = ?, cwritedate = ? where " + (table == HouseLoan.class ? "cfundid" : "houseloanid") + " = ?",
                                    String.valueOf(version + 1), DateUtil.formatDate(now, "yyyy-MM-dd HH:mm:ss.SSS"), houseLoan.getFundAccount().getFundId());
                        }
                        return r;
                    } finally {
                        dbHelper.getWriteLock().unlock();
                    }
                }));
    }

    /**
     * 账户重名时返回 -1。账户余额与现有余额的差额记一笔平账流水，再写入房贷、提醒和还款计划
     */
    private Single<Integer> save(Context context, final HouseLoan houseLoan, final double accountBalance, final List<HouseLoanRepayment> repayments) {
        final Context appContext = context.getApplicationContext();
        final FundAccount fundAccount = houseLoan.getFundAccount();
        return APIServiceManager.getInstance().getFundAccountService().checkFundAccountNameExists(appContext, fundAccount)
                .flatMap(exists -> exists ? Single.just(-1) : APIServiceManager.getInstance().getUserChargeService()
                        .saveFundAccountMoney(appContext, fundAccount, accountBalance - currentBalance(appContext, fundAccount), null)
                        .flatMap(rows -> syncRecordService.getLastVersion(appContext, houseLoan.getUserId()).map(version -> {
                            DBHelper dbHelper = DBHelper.getInstance(appContext);
                            dbHelper.getWriteLock().lock();
                            try {
                                Date now = new Date();
                                int r = rows;
                                Remind remind = houseLoan.getRemind();
                                if (remind != null) {
                                    remind.setUserId(houseLoan.getUserId());
                                    remind.setVersion(version + 1);
                                    remind.setUpdateTime(now);
                                    remind.setOperationType(dbHelper.getRemindDao().idExists(remind.getRemindId()) ? 1 : 0);
                                    r += dbHelper.getRemindDao().createOrUpdate(remind).getNumLinesChanged();
                                }
                                houseLoan.setIversion(version + 1);
                                houseLoan.setWriteDate(now);
                                houseLoan.setOperatorType(houseLoan.get_id() > 0 ? 1 : 0);
                                Dao<HouseLoan, Long> loanDao = dbHelper.getRawDao(HouseLoan.class);
                                r += loanDao.createOrUpdate(houseLoan).getNumLinesChanged();
                                if (repayments != null) {
                                    Dao<HouseLoanRepayment, Long> repaymentDao = dbHelper.getRawDao(HouseLoanRepayment.class);
                                    for (HouseLoanRepayment repayment : repayments) {
                                        repayment.setFundAccount(fundAccount);
                                        repayment.setIversion(version + 1);
                                        repayment.setWriteDate(now);
                                        repayment.setOperatorType(0);
                                        r += repaymentDao.create(repayment);
                                    }
                                }
                                return r;
                            } finally {
                                dbHelper.getWriteLock().unlock();
                            }
                        })));
    }

    private double currentBalance(Context context, FundAccount fundAccount) throws Exception {
        String[] row = DBHelper.getInstance(context).getUserChargeDao().queryRaw(context.getString(R.string.getFundAccountMoney),
                fundAccount.getUserId(), fundAccount.getFundId(), DateUtil.formatDate(new Date(), "yyyy-MM-dd")).getFirstResult();
        return row == null || row[0] == null ? 0 : Double.parseDouble(row[0]);
    }
}
