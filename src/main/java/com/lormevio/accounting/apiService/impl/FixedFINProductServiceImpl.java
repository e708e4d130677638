package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.FixedFINProductService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 固定收益理财产品(bk_fixed_finance_product)：查询、买入、结算。买入和结算的流水 ichargetype 为 7，cid 为产品 id
 */
public class FixedFINProductServiceImpl implements FixedFINProductService {
    private static final int TYPE_TOTAL = 2;
    private final SyncRecordService syncRecordService;

    public FixedFINProductServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    @Override
    public Single<Optional<FixedFinanceProduct>> getFixedFINProductById(Context context, final String productId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Optional<FixedFinanceProduct>>() {
            @Override
            public Optional<FixedFinanceProduct> call() throws Exception {
                FixedFinanceProduct product = DBHelper.getInstance(appContext).getFixedFinanceProductDao().queryForId(productId);
                return Optional.ofNullable(product == null || product.getOperatorType() == 2 ? null : product);
            }
        });
    }

    /**
     * 用户未删除的产品，开始日期新的在前
     */
    @Override
    public Single<List<FixedFinanceProduct>> getFixedFINProductData(Context context, final String userId, final int type) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<List<FixedFinanceProduct>>() {
            @Override
            public List<FixedFinanceProduct> call() throws Exception {
                QueryBuilder<FixedFinanceProduct, String> builder = DBHelper.getInstance(appContext).getFixedFinanceProductDao().queryBuilder();
                builder.orderBy("cstartdate", false).orderBy("cwritedate", false);
                Where<FixedFinanceProduct, String> where = builder.where().eq("cuserid", userId).ne("operatortype", 2);
                if (type == TYPE_TOTAL) {
                    where.and(2);
                } else {
                    where.eq("iend", type).and(3);
                }
                return builder.query();
            }
        });
    }

    /**
     * 买入：存下产品，本金从转出账户(ctargetfundid)转入本账户(cthisfundid)
     */
    @Override
    public Single<Integer> addFixedFINProduct(Context context, final FixedFinanceProduct product) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, product.getUserId()).map(version -> write(appContext, () -> {
            DBHelper dbHelper = DBHelper.getInstance(appContext);
            product.setIsEnd(0);
            product.setOperatorType(0);
            product.setVersion(version + 1);
            product.setUpdateTime(new Date());
            int r = dbHelper.getFixedFinanceProductDao().create(product);
            r += dbHelper.getUserChargeDao().create(charge(product, "4", product.getTargetFund(), product.getMoney(), product.getStartDate(), version + 1));
            r += dbHelper.getUserChargeDao().create(charge(product, "3", product.getThisFund(), product.getMoney(), product.getStartDate(), version + 1));
            return r;
        }));
    }

    /**
     * 结算：本金从本账户转回结算账户(cetargetfundid)，收益记为结算账户的利息收入，产品记为已结束
     */
    @Override
    public Single<Integer> settleFixedFINProduct(Context context, final FixedFinanceProduct product, final Date settleDate) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, product.getUserId()).map(version -> write(appContext, () -> {
            DBHelper dbHelper = DBHelper.getInstance(appContext);
            product.setIsEnd(1);
            product.setOperatorType(1);
            product.setVersion(version + 1);
            product.setUpdateTime(new Date());
            int r = dbHelper.getFixedFinanceProductDao().update(product);
            r += dbHelper.getUserChargeDao().create(charge(product, "4", product.getThisFund(), product.getMoney(), settleDate, version + 1));
            r += dbHelper.getUserChargeDao().create(charge(product, "3", product.getETargetFund(), product.getMoney(), settleDate, version + 1));
            if (product.getInterest() > 0) {
                r += dbHelper.getUserChargeDao().create(charge(product, "5", product.getETargetFund(), product.getInterest(), settleDate, version + 1));
            }
            return r;
        }));
    }

    private static int write(Context appContext, Callable<Integer> body) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(appContext);
        dbHelper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), body);
        } finally {
            dbHelper.getWriteLock().unlock();
        }
    }

    private static UserCharge charge(FixedFinanceProduct product, String billId, FundAccount fund, double money, Date date, long version) {
        Date now = new Date();
        UserCharge charge = new UserCharge(UUID.randomUUID().toString() + "_" + billId);
        charge.setUserId(product.getUserId());
        charge.setBillId(billId);
        charge.setFundAccount(fund);
        charge.setMoney(money);
        charge.setDate(date);
        charge.setUpdateTime(now);
        charge.setClientAddDate(now);
        charge.setDetailTime(DateUtil.getHourMinuteFormat().format(now));
        charge.setMemo(product.getProductName());
        charge.setType(UserCharge.TYPE_FIXED_FIN_PRODUCT);
        charge.setTypeId(product.getProductId());
        charge.setOperationType(0);
        charge.setVersion(version);
        return charge;
    }
}
