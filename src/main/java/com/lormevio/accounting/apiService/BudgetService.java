package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public interface BudgetService {
    Single<Integer> addOrModifyBudget(Context context, Budget budget);

    Single<Optional<Budget>> getBudgetById(Context context, String budgetId);

    Single<Integer> addFixedDateBudget(Context context, Budget budget, Date fixedDate, boolean haveTypeBudget);

    Single<Integer> deleteBudget(Context context, Budget budget);

    List<Budget.Raw> getSyncBudgets(Context context, String userId, long sinceVersion) throws SQLException;

    boolean mergeBudgets(Context context, Iterator<Budget.Raw> budgetIterator, long beginVersion, long endVersion, User user);

    int dropBudgetData(Context context, String userId) throws SQLException;

    Single<List<Budget>> getUserLatestBudgets(Context context, String userId, BooksType booksType);

    Single<List<Budget>> getSameCycleBudget(Context context, String userId, String booksId, Date autoDate, int cycle);

    Single<List<Budget>> getBudgetWithDate(Context context, String userId, BooksType booksType, Date date);

    Single<List<Budget>> getBudgetWithDateAll(Context context, String userId, Date date);

    Single<Integer> updateBudget(Context context, Budget budget);

    Single<List<Budget>> getLatestTotalBudget(Context context, String userId, String booksId, Date jzTime, int budgetCycle);

    Single<List<Budget>> getLatestPartBudget(Context context, String userId, String booksId, int budgetCycle, Date chargeDate, String billType);

    Single<List<Budget>> getTotalBudgetWithDate(Context context, String userId, String booksId, Date date);
}
