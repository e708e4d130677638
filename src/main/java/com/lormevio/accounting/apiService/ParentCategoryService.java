package com.lormevio.accounting.apiService;

import android.content.Context;

import java.util.Map;

import io.reactivex.Single;

public interface ParentCategoryService {
    /**
     * 账本父类型(收入为 "-10")下 账单名称 -> 父类别名称
     */
    Single<Map<String, String>> getBillRelationship(Context context, String parentType);
}
