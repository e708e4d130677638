package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.ParentCategoryService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.BillRelation;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.ParentCategory;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.jsoniter.JsonIterator;
import com.jsoniter.ValueType;
import com.jsoniter.any.Any;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 系统账单的父类别：内置账单表按 账本类型 -> 父类别名称 -> 账单 分组
 */
public class ParentCategoryServiceImpl implements ParentCategoryService {
    private final SyncRecordService syncRecordService;

    public ParentCategoryServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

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

    @Override
    public Single<Integer> autoClassifyCategory(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                List<String[]> bills = dbHelper.getUserBillTypeDao().queryRaw("select ub.cbillid, ub.cbooksid, ub.cname, ub.itype"
                        + " from bk_user_bill_type ub where ub.cuserid = ? and ub.operatortype != 2 and not exists (select 1"
                        + " from bk_bill_relation br where br.cuserid = ub.cuserid and br.cbooksid = ub.cbooksid"
                        + " and br.cbillid = ub.cbillid and br.operatortype != 2)", userId).getResults();
                if (bills.isEmpty()) {
                    return -1;
                }
                Map<String, String> bookParents = new HashMap<>();
                for (String[] book : dbHelper.getBooksTypeDao().queryRaw(appContext.getString(R.string.userAccountBookIds), userId, userId).getResults()) {
                    bookParents.put(book[0], book[1]);
                }
                Any idMapping = JsonIterator.deserialize(JZApp.getJsoniterConfig(), Utility.readBytesFromStream(appContext
                        .getResources().openRawResource(R.raw.parent_category_id)), Any.class);
                Map<String, Map<String, String>> relations = new HashMap<>();
                long version = syncRecordService.getLastVersionL(appContext, userId) + 1;
                Date now = new Date();
                Dao<ParentCategory, String> categoryDao = dbHelper.getParentCategoryDao();
                int count = 0;
                dbHelper.getWriteLock().lock();
                try {
                    for (String[] bill : bills) {
                        String parentType = "0".equals(bill[3]) ? "-10" : bookParents.get(bill[1]);
                        if (parentType == null) {
                            continue;
                        }
                        Map<String, String> nameParent = relations.get(parentType);
                        if (nameParent == null) {
                            nameParent = getBillRelationship(appContext, parentType).blockingGet();
                            relations.put(parentType, nameParent);
                        }
                        String parentName = nameParent.get(bill[2]);
                        if (parentName == null) {
                            continue;
                        }
                        String categoryId = bill[1] + "_" + idMapping.toString(parentType, parentName);
                        ParentCategory category = categoryDao.queryForId(categoryId);
                        if (category == null || category.getOperationType() == 2) {
                            category = new ParentCategory(categoryId, userId, bill[1], parentName, Integer.parseInt(bill[3]));
                            category.setVersion(version);
                            category.setUpdateTime(now);
                            category.setOperationType(0);
                            categoryDao.createOrUpdate(category);
                        }
                        BillRelation relation = new BillRelation(userId, bill[1], bill[0], categoryId);
                        relation.setVersion(version);
                        relation.setUpdateTime(now);
                        relation.setOperationType(0);
                        count += dbHelper.getBillRelationDao().create(relation);
                    }
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
                return count;
            }
        });
    }
}
