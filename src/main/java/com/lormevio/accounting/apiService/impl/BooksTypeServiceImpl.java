package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.BooksTypeService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.utils.Optional;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * 用户账本(bk_books_type)
 */
public class BooksTypeServiceImpl implements BooksTypeService {
    private final SyncRecordService syncRecordService;

    public BooksTypeServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * 保存账本，operationType 0 为新增(同时为账本添加默认账单类型)，1 为修改。返回变化的行数
     */
    @Override
    public Single<Integer> addOrModifyUserBooksType(Context context, final BooksType booksType, final int operationType) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, booksType.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long version) throws Exception {
                        DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {
                            booksType.setVersion(version + 1);
                            booksType.setUpdateTime(new Date());
                            booksType.setOperationType(operationType);
                            int r = dbHelper.getBooksTypeDao().createOrUpdate(booksType).getNumLinesChanged();
                            if (operationType == 0) {
                                r += GenerateDefaultUserData.addBookUserBill(appContext, booksType.getUserId(),
                                        booksType.getBooksId(), booksType.getParentType(), version + 1);
                            }
                            return r;
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                    }
                });
    }

    @Override
    public Single<Optional<BooksType>> getUserBooksTypeById(Context context, final String booksId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Optional<BooksType>>() {
            @Override
            public Optional<BooksType> call() throws Exception {
                return Optional.ofNullable(DBHelper.getInstance(appContext).getBooksTypeDao().queryForId(booksId));
            }
        });
    }

    /**
     * 用户未删除的账本，按排序
     */
    @Override
    public Single<List<BooksType>> getUserBooksType(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<List<BooksType>>() {
            @Override
            public List<BooksType> call() throws Exception {
                return DBHelper.getInstance(appContext).getBooksTypeDao().queryBuilder()
                        .orderByRaw("iorder + 0 asc").where().eq("cuserid", userId).ne("operatortype", 2).and(2).query();
            }
        });
    }
}
