package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.utils.Optional;

import java.util.Date;
import java.util.List;

import io.reactivex.Single;

public interface FixedFINProductService {
    Single<Optional<FixedFinanceProduct>> getFixedFINProductById(Context context, String productId);

    /**
     * type：0 未结束，1 已结束，2 全部
     */
    Single<List<FixedFinanceProduct>> getFixedFINProductData(Context context, String userId, int type);

    Single<Integer> addFixedFINProduct(Context context, FixedFinanceProduct product);

    Single<Integer> settleFixedFINProduct(Context context, FixedFinanceProduct product, Date settleDate);
}
