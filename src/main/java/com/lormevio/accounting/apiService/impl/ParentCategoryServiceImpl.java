package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.ParentCategoryService;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;
import com.jsoniter.JsonIterator;
import com.jsoniter.ValueType;
import com.jsoniter.any.Any;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 系统账单的父类别：内置账单表按 账本类型 -> 父类别名称 -> 账单 分组
 */
public class ParentCategoryServiceImpl implements ParentCategoryService {

    @Override
    public Single<Map<String, String>> getBillRelationship(Context context, final String parentType) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                boolean income = "-10".equals(parentType);
                Any pool = JsonIterator.deserialize(JZApp.getJsoniterConfig(), Utility.readBytesFromStream(appContext
                        .getResources().openRawResource(income ? R.raw.bill_type_in : R.raw.bill_type_out)), Any.class);
                Any groups = income ? pool : pool.get(parentType);
                Map<String, String> nameParent = new HashMap<>();
                if (groups.valueType() != ValueType.OBJECT) {
                    return nameParent;
                }
                for (Map.Entry<String, Any> group : groups.asMap().entrySet()) {
                    for (Any bill : group.getValue()) {
                        nameParent.put(bill.toString("cname"), group.getKey());
                    }
                }
                return nameParent;
            }
        });
    }
}
