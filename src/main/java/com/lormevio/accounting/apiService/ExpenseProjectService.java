package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.data.expense.IExpenseData;
import com.lormevio.accounting.db.ExpenseProject;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public interface ExpenseProjectService {
    Single<Integer> addExpenseProject(Context context, ExpenseProject expenseProject);

    Single<Integer> modifyExpenseProject(Context context, ExpenseProject expenseProject);

    Single<List<ExpenseProject>> getUserExpenseProject(Context context, String userId);

    Single<Optional<ExpenseProject>> getEProjectById(Context context, String projectId);

    Single<List<IExpenseData>> getUserExpenseProjectData(Context context, String userId, boolean isDone);

    Single<Integer> deleteProjectCharges(Context context, ExpenseProject expenseProject);

    Single<Boolean> canProjectDeleteDirectly(Context context, ExpenseProject expenseProject);

    Single<Integer> deleteTheExpense(Context context, String userId);

    int dropExpenseProjectData(Context context, String uid) throws SQLException;

    List<ExpenseProject.Raw> getSyncExpenseProjects(Context context, String uid, long version) throws SQLException;

    boolean mergeExpenseProject(Context context, Iterator<ExpenseProject.Raw> expExpenseProjects, long fromVersion, long targetVersion);
}
