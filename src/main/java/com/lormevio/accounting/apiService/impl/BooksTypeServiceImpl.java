package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.BooksTypeService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.data.AccountBookInfo;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.utils.Optional;

import java.sql.SQLException;
import java.util.ArrayList;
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

    @Override
    public Single<List<AccountBookInfo>> getUserAccountBooksInfo(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<List<AccountBookInfo>>() {
            @Override
            public List<AccountBookInfo> call() throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                List<AccountBookInfo> infos = new ArrayList<>();
                long memberCount = dbHelper.getMemberDao().queryBuilder().where().eq("cuserid", userId)
                        .eq("istate", 1).ne("operatortype", 2).and(3).countOf();
                // 个人账本（不含费用账本）
                for (BooksType book : dbHelper.getBooksTypeDao().queryBuilder().orderByRaw("iorder + 0 asc").where()
                        .eq("cuserid", userId).ne("operatortype", 2).ne("iparenttype", -1).and(3).query()) {
                    double[] inOut = inOutMoney(appContext, dbHelper, book.getBooksId(), userId);
                    infos.add(new AccountBookInfo(book.getBooksId(), false, book.getName(), book.getColor(), book.getOrder(),
                            inOut[0], inOut[1], (int) memberCount, book.getParentType(), book.getDefMember(), 0));
                }
                // 参与的共享账本
                for (ShareBooksMember member : dbHelper.getShareBooksMemberDao().queryBuilder().where()
                        .eq("cmemberid", userId).notIn("istate", ShareBooksMember.STATE_DELETE, ShareBooksMember.STATE_DELETE_OLD).and(2).query()) {
                    ShareBooks book = dbHelper.getShareBooksDao().queryForId(member.getShareBooks().getBooksId());
                    if (book == null || book.getOperationType() == 2) {
                        continue;
                    }
                    double[] inOut = inOutMoney(appContext, dbHelper, book.getBooksId(), userId);
                    long count = dbHelper.getShareBooksMemberDao().queryBuilder().where().eq("cbooksid", book.getBooksId())
                            .eq("istate", ShareBooksMember.STATE_NORMAL).and(2).countOf();
                    AccountBookInfo info = new AccountBookInfo(book.getBooksId(), true, book.getName(), book.getColor(), book.getOrder(),
                            inOut[0], inOut[1], (int) count, book.getParentType(), book.getDefMember(), member.getState());
                    info.setAdminId(book.getAdminId());
                    infos.add(info);
                }
                return infos;
            }
        });
    }

    /**
     * 账本的 [收入, 支出] 合计
     */
    private static double[] inOutMoney(Context context, DBHelper dbHelper, String booksId, String userId) throws SQLException {
        double[] inOut = new double[2];
        for (String[] row : dbHelper.getUserChargeDao().queryRaw(context.getString(R.string.getBooksTotalInOutMoney), booksId, booksId, userId).getResults()) {
            if (row[0] != null && row[1] != null) {
                inOut["0".equals(row[1]) ? 0 : 1] = Double.parseDouble(row[0]);
            }
        }
        return inOut;
    }
}
