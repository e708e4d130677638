package com.lormevio.accounting.apiService;

import android.content.Context;

import java.util.Map;

import io.reactivex.Single;

public interface ParentCategoryService {
    /**
     * 账本父类型(收入为 "-10")下 账单名称 -> 父类别名称
     */
    Single<Map<String, String>> getBillRelationship(Context context, String parentType);

    /**
     * 为还没有父类别的用户账单按内置关系归类。返回归类的账单数，没有要归类的账单时返回 -1
     */
    Single<Integer> autoClassifyCategory(Context context, String userId);
}
