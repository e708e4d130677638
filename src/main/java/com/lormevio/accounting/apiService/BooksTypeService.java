package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.data.AccountBookInfo;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.utils.Optional;

import java.util.List;

import io.reactivex.Single;

public interface BooksTypeService {
    Single<Integer> addOrModifyUserBooksType(Context context, BooksType booksType, int operationType);

    Single<Optional<BooksType>> getUserBooksTypeById(Context context, String booksId);

    Single<List<BooksType>> getUserBooksType(Context context, String userId);

    /**
     * 用户的个人账本和参与的共享账本，带收支合计和成员数
     */
    Single<List<AccountBookInfo>> getUserAccountBooksInfo(Context context, String userId);
}
