package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.utils.Optional;

import java.util.List;

import io.reactivex.Single;

public interface BooksTypeService {
    Single<Integer> addOrModifyUserBooksType(Context context, BooksType booksType, int operationType);

    Single<Optional<BooksType>> getUserBooksTypeById(Context context, String booksId);

    Single<List<BooksType>> getUserBooksType(Context context, String userId);
}
