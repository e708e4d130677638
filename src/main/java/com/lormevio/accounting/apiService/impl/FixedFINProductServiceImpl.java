package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.FixedFINProductService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 固定收益理财产品(bk_fixed_finance_product)的查询
 */
public class FixedFINProductServiceImpl implements FixedFINProductService {
    private static final int TYPE_TOTAL = 2;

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
}
