/*
 * Stores, soft-deletes and queries budget rows in the local database, and merges budget rows
 * received during sync. Each write first asks the sync record service for the user's last version,
 * stamps the budget with that version plus one, then writes while holding the database helper's
 * write lock, which a finally block releases. Deletion only marks a row with operation type 2; the
 * user-facing reads filter those rows out, while the sync export returns every row above a
 * version. Most methods return lazy RxJava Singles, so the database is touched only on
 * subscription and SQL failures reach the subscriber as errors. Merging runs in one transaction
 * under the write lock and ends by handing control to a budget check helper.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.BudgetService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.sync.BudgetCheckHelper;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Instance state is only the version source and a logger; all data lives in the database, which
 * each call obtains from DBHelper.getInstance.
 */
public class BudgetServiceImpl implements BudgetService {

    /**
     * Called eagerly when a write method is invoked, before its returned Single is subscribed, so
     * it must be set for every write.
     */
    private SyncRecordService syncRecordService;
    private LogUtil log = new LogUtil();

    public BudgetServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Upserts through createOrUpdate after stamping add time and update time with the same instant
     * and the version last plus one. Because add time is overwritten as well, modifying an
     * existing row also resets its add time. Emits ORMLite's changed-line count, and an
     * SQLException is rethrown unchecked so the Single fails instead of emitting 0.
     */
    @Override
    public Single<Integer> addOrModifyBudget(Context context, final Budget budget) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, budget.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@io.reactivex.annotations.NonNull Long lastVersion) {
                        DBHelper dbHelper = DBHelper.getInstance(appContext);
                        int resultCount = 0;
                        // The lock is taken only after the version is known, and the finally
                        // releases it on every path, including the rethrown exception.
                        dbHelper.getWriteLock().lock();
                        try {
                            Date now = Calendar.getInstance().getTime();
                            budget.setUpdateTime(now);
                            budget.setAddTime(now);
                            budget.setVersion(lastVersion + 1);
                            resultCount = dbHelper.getBudgetDao().createOrUpdate(budget).getNumLinesChanged();
                        } catch (SQLException e) {
                            log.e("addOrModifyChargeRecord failed", e);
                            throw new RuntimeException(e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                        return resultCount;
                    }
                });
    }

    /**
     * Emits an empty Optional when no row has this id or when the only match is marked with
     * operatortype 2, so callers never receive a soft-deleted budget.
     */
    @Override
    public Single<Optional<Budget>> getBudgetById(Context context, final String budgetId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<Budget>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter<Optional<Budget>> e) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<Budget, String> builder = dbHelper.getBudgetDao().queryBuilder();
                    builder.where().eq("ibid", budgetId).and().ne("operatortype", 2);
                    e.onSuccess(Optional.ofNullable(builder.queryForFirst()));
                } catch (SQLException ex) {
                    log.e("getBudgetById failed->", ex);
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * Derives the budget period that ends on fixedDate, fills in the period, reminder flag 0,
     * operation type 0, both times and the new version, then upserts. With haveTypeBudget it first
     * looks for a matching row and writes nothing when one is found, emitting 0.
     */
    @Override
    public Single<Integer> addFixedDateBudget(Context context, final Budget budget, final Date fixedDate, final boolean haveTypeBudget) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, budget.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@io.reactivex.annotations.NonNull Long lastVersion) {
                        DBHelper dbHelper = DBHelper.getInstance(appContext);
                        int count = 0;
                        dbHelper.getWriteLock().lock();
                        try {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(fixedDate);
                            // The end date keeps fixedDate's time of day, and the start date
                            // carries the same time, because only calendar fields are shifted
                            // below.
                            Date edate = calendar.getTime();
                            Date sdate;
                            // Type 0 spans seven days inclusive: a period ending on day 20 of a
                            // month starts on day 14.
                            if (budget.getType() == 0) {
                                calendar.add(Calendar.DATE, -6);
                                sdate = calendar.getTime();

                            } else if (budget.getType() == 1) {
                                if (budget.getIsLastDay() == 1) {
                                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                                } else {
                                    calendar.add(Calendar.MONTH, -1);
                                    calendar.add(Calendar.DATE, 1);
                                }
                                sdate = calendar.getTime();

                            } else {
                                calendar.add(Calendar.YEAR, -1);
                                calendar.add(Calendar.DAY_OF_YEAR, 1);
                                sdate = calendar.getTime();
                            }
                            // Looks for a row with the same cycle type, exact start and end, user
                            // and book, with and(6) joining all six clauses by AND. The match also
                            // requires operatortype 2, so only a row with that mark stops the
                            // insert.
                            if (haveTypeBudget) {
                                QueryBuilder<Budget, String> builder = dbHelper.getBudgetDao().queryBuilder();
                                builder.where().eq("itype", budget.getType())
                                        .eq("csdate", sdate)
                                        .eq("cedate", edate)
                                        .eq("cuserid", budget.getUserId())
                                        .eq("cbooksid", budget.getBooksType().getBooksId())
                                        .eq("operatortype", 2)
                                        .and(6);

                                Budget lastBudget = builder.queryForFirst();
                                // A null result means no such row exists, so the new period is
                                // written; otherwise count stays 0 and the budget is left
                                // untouched.
                                if (lastBudget == null) {
                                    Date now = new Date();
                                    budget.setStartdate(sdate);
                                    budget.setEndDate(edate);
                                    budget.setHasRemind(0);
                                    budget.setOperationType(0);
                                    budget.setUpdateTime(now);
                                    budget.setAddTime(now);
                                    budget.setVersion(lastVersion + 1);
                                    count = dbHelper.getBudgetDao().createOrUpdate(budget).getNumLinesChanged();
                                }
                            } else {
                                Date now = new Date();
                                budget.setStartdate(sdate);
                                budget.setEndDate(edate);
                                budget.setHasRemind(0);
                                budget.setOperationType(0);
                                budget.setUpdateTime(now);
                                budget.setAddTime(now);
                                budget.setVersion(lastVersion + 1);
                                count = dbHelper.getBudgetDao().createOrUpdate(budget).getNumLinesChanged();
                            }

                        } catch (SQLException e) {
                            log.e("addFixedDateBudget failed ->", e);
                            throw new RuntimeException(e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                        return count;
                    }
                });
    }

    /**
     * Soft delete: marks operation type 2, bumps the version and update time, and updates the row
     * in place. getSyncBudgets therefore still exports it, while the reads here skip it. Emits
     * ORMLite's updated-row count, which is 0 when the id is not in the table.
     */
    @Override
    public Single<Integer> deleteBudget(Context context, final Budget budget) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, budget.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@io.reactivex.annotations.NonNull Long lastVersion) {
                        DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {
                            Dao<Budget, String> budgetDao = dbHelper.getBudgetDao();
                            budget.setOperationType(2);
                            budget.setVersion(lastVersion + 1);
                            budget.setUpdateTime(new Date());
                            return budgetDao.update(budget);

                        } catch (SQLException e) {
                            log.e("delete budget failed->" + budget, e);
                            throw new RuntimeException(e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }

                    }
                });
    }

    /**
     * Synchronous export of the raw rows of one user whose iversion is strictly greater than
     * sinceVersion. There is no operatortype filter, so soft-deleted rows are included. The caller
     * handles threading and the SQLException.
     */
    @Override
    public List<Budget.Raw> getSyncBudgets(Context context, String userId, long sinceVersion) throws SQLException {
        DBHelper mDBHelper = DBHelper.getInstance(context);
        Dao<Budget.Raw, String> rawDao = mDBHelper.getRawDao(Budget.Raw.class);
        QueryBuilder<Budget.Raw, String> queryBuilder = rawDao.queryBuilder();
        queryBuilder.where().eq("cuserid", userId).and().gt("iversion", sinceVersion);
        return queryBuilder.query();
    }

    /**
     * Consumes the iterator fully. Returns true after a committed merge, and false when an
     * SQLException is caught, in which case ORMLite has rolled the transaction back.
     */
    @Override
    public boolean mergeBudgets(final Context context, final Iterator<Budget.Raw> budgetIterator, final long beginVersion, final long endVersion, final User user) {
        final Context appContext = context.getApplicationContext();
        final DBHelper dbHelper = DBHelper.getInstance(appContext);
        // The write lock is held for the whole transaction, including the check helper call, and
        // is released in the finally on both outcomes.
        dbHelper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    JZDao<Budget.Raw, String> rawDao = dbHelper.getRawDao(Budget.Raw.class);
                    UpdateBuilder<Budget.Raw, String> updateBuilder = rawDao.updateBuilder();
                    // Every raw row with iversion above beginVersion is moved to endVersion plus
                    // one, with no user filter. With beginVersion 10 and endVersion 15, a local
                    // row at version 12 becomes 16 and so sits above the merged range.
                    updateBuilder.updateColumnValue("iversion", endVersion + 1);
                    updateBuilder.where().gt("iversion", beginVersion);
                    updateBuilder.update();

                    // Prepared once and rebound for each id. Only ibid and cwritedate are
                    // selected, because the row is used only to test existence and to compare
                    // times.
                    JZFastQuery<Budget.Raw, String> query = (JZFastQuery<Budget.Raw, String>) rawDao.fastQuery()
                            .selectColumns("ibid")
                            .selectColumns("cwritedate")
                            .where()
                            .eq("ibid", JZWhere.ARG)
                            .build();

                    String id;
                    Budget.Raw oldBudget;
                    Budget.Raw newBudget;
                    while (budgetIterator.hasNext()) {
                        newBudget = budgetIterator.next();
                        id = newBudget.budgetId;
                        oldBudget = query.bindArgs(id).queryForFirst();
                        // The comparison is strict, so an incoming row with an equal or earlier
                        // update time leaves the local row unchanged.
                        if (oldBudget == null) {
                            //如果没有同步过的数据，直接保存
                            rawDao.create(newBudget);
                        } else if (oldBudget.updateTime.compareTo(newBudget.updateTime) < 0) {
                            //如果新数据的修改时间晚于旧数据，就更新
                            rawDao.update(newBudget);
                        }
                    }
                    //检查并修正本地预算配置
                    BudgetCheckHelper helper = new BudgetCheckHelper();
                    // Runs inside the same transaction, so an exception it throws rolls back the
                    // merged rows as well.
                    helper.checkAndMergeBudget(appContext, user);
                    return true;
                }
            });

        } catch (SQLException e) {
            log.e("mergeBudgets failed", e);
            return false;
        } finally {
            dbHelper.getWriteLock().unlock();
        }
    }

    /**
     * Physically deletes every budget row of the user, soft-deleted ones included, and returns the
     * deleted count. Unlike deleteBudget, it leaves no row behind for sync.
     */
    @Override
    public int dropBudgetData(Context context, String userId) throws SQLException {
        DBHelper mDBHelper = DBHelper.getInstance(context);
        JZDao<Budget, String> dao = mDBHelper.getBudgetDao();
        DeleteBuilder<Budget, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("cuserid", userId);
        return deleteBuilder.delete();
    }

    /**
     * Runs SQL stored in a string resource. The five bind arguments, in order, are user id, book
     * id, the current time text, user id and book id, and they must match that query's
     * placeholders.
     */
    @Override
    public Single<List<Budget>> getUserLatestBudgets(Context context, final String userId, final BooksType booksType) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<Budget>>() {

            @Override
            public void subscribe(SingleEmitter<List<Budget>> e) {
                String sql = appContext.getString(R.string.getUserLatestBudgets);
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    // Maps the eleven result columns in order; the indexes read below depend on
                    // this order.
                    DataType[] types = {DataType.STRING, DataType.STRING, DataType.DOUBLE, DataType.INTEGER, DataType.DOUBLE,
                            DataType.INTEGER, DataType.STRING, DataType.STRING, DataType.STRING, DataType.INTEGER, DataType.INTEGER};


                    // The current time is passed as text in this millisecond pattern, built from
                    // the device clock.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                    String cdate = sdf.format(new Date());
                    List<Object[]> result = dbHelper.getBudgetDao().queryRaw(sql, types, userId, booksType.getBooksId(),
                            cdate, userId, booksType.getBooksId()).getResults();
                    List<Budget> budgets = new ArrayList<>(result.size());
                    Budget budget;
                    // Start and end columns are parsed as day-only dates. SimpleDateFormat.parse
                    // reads from the start of the string, so any trailing time text is ignored.
                    sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    for (Object[] objs : result) {
                        budget = new Budget();
                        budget.setStartdate(sdf.parse((String) objs[0]));
                        budget.setEndDate(sdf.parse((String) objs[1]));
                        budget.setBudgetMoney((Double) objs[2]);
                        budget.setState((Integer) objs[3]);
                        budget.setRemindMoney((Double) objs[4]);
                        budget.setType((Integer) objs[5]);
                        budget.setBillType((String) objs[6]);
                        budget.setUserId((String) objs[7]);
                        // Column 8 is not read, because the book comes from the booksType
                        // argument. The budget id is not set on these objects.
                        budget.setBooksType(booksType);
                        budget.setIsLastDay((Integer) objs[9]);
                        budget.setOperationType((Integer) objs[10]);
                        budgets.add(budget);
                    }
                    e.onSuccess(budgets);
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * Returns budgets of one user, book and cycle type whose period contains autoDate, with both
     * ends inclusive, excluding rows marked 2. autoDate is compared with its time of day as given,
     * not truncated.
     */
    @Override
    public Single<List<Budget>> getSameCycleBudget(Context context, final String userId, final String booksId, final Date autoDate, final int cycle) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<Budget>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter<List<Budget>> e) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<Budget, String> builder = dbHelper.getBudgetDao().queryBuilder();
                    builder.where().eq("cuserid", userId)
                            .eq("cbooksid", booksId)
                            .eq("itype", cycle)
                            .le("csdate", autoDate)
                            .ge("cedate", autoDate)
                            .ne("operatortype", 2)
                            .and(6);

                    e.onSuccess(builder.query());
                } catch (SQLException ex) {
                    log.d("getBudgetBetweenDate failed->", ex);
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * date is truncated by DateUtil.setDayZeroTime before matching, so any time of day on the same
     * day gives the same result. The five clauses are joined by and(5). Results are ordered by
     * itype ascending, then imoney descending within a type.
     */
    @Override
    public Single<List<Budget>> getBudgetWithDate(Context context, final String userId, final BooksType booksType, final Date date) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<Budget>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter<List<Budget>> e) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    DateUtil.setDayZeroTime(calendar);
                    Date d_date = calendar.getTime();

                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<Budget, String> builder = dbHelper.getBudgetDao().queryBuilder();
                    builder.where().eq("cuserid", userId)
                            .eq("cbooksid", booksType.getBooksId())
                            .le("csdate", d_date)
                            .ge("cedate", d_date)
                            .ne("operatortype", 2)
                            .and(5);
                    builder.orderBy("itype", true)
                            .orderBy("imoney", false);
                    e.onSuccess(builder.query());
                } catch (SQLException ex) {
                    log.d("getBudgetWithDate failed->", ex);
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * 用户所有账本里包含 date 那天的预算，周期类型小的在前
     */
    @Override
    public Single<List<Budget>> getBudgetWithDateAll(Context context, final String userId, final Date date) {
        // Uses the same day truncation, containment test and ordering as getBudgetWithDate, but
        // without the book filter, so and(4) joins four clauses. fromCallable delivers the
        // SQLException as a Single error.
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(() -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            DateUtil.setDayZeroTime(calendar);
            Date day = calendar.getTime();
            QueryBuilder<Budget, String> builder = DBHelper.getInstance(appContext).getBudgetDao().queryBuilder();
            builder.where().eq("cuserid", userId).le("csdate", day).ge("cedate", day).ne("operatortype", 2).and(4);
            builder.orderBy("itype", true).orderBy("imoney", false);
            return builder.query();
        });
    }

    /**
     * Marks operation type 1, bumps the version and update time, and updates by id. Unlike
     * addOrModifyBudget it never inserts and leaves add time alone, emitting 0 when the row is
     * missing.
     */
    @Override
    public Single<Integer> updateBudget(Context context, final Budget budget) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, budget.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@io.reactivex.annotations.NonNull Long lastVersion) throws Exception {
                        DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {
                            budget.setVersion(lastVersion + 1);
                            budget.setOperationType(1);
                            budget.setUpdateTime(new Date());
                            return dbHelper.getBudgetDao().update(budget);

                        } catch (SQLException e) {
                            log.e("update budget failed ->", e);
                            throw new RuntimeException(e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                    }
                });
    }

    /**
     * Returns whole-book budgets (bill type "all") of one cycle whose start is at or before
     * jzTime, sorted by end date with the latest first. offset(1) skips the first row of that
     * order and limit 30 caps the rest, so five matches emit four budgets.
     */
    @Override
    public Single<List<Budget>> getLatestTotalBudget(Context context, final String userId, final String booksId, final Date jzTime, final int budgetCycle) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<Budget>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter<List<Budget>> e) {
                List<Budget> budgets;
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<Budget, String> builder = dbHelper.getBudgetDao().queryBuilder();
                    Calendar calendar = Calendar.getInstance();
                    DateUtil.setDayZeroTime(calendar);
                    calendar.setTime(jzTime);
                    builder.where().eq("cuserid", userId)
                            .eq("cbooksid", booksId)
                            .eq("itype", budgetCycle)
                            .eq("cbilltype", "all")
                            .le("csdate", calendar.getTime())
                            .ne("operatortype", 2)
                            .and(6);
                    builder.orderBy("cedate", false);
                    builder.offset(1l).limit((long) 30);
                    budgets = builder.query();
                    e.onSuccess(budgets);
                } catch (SQLException e1) {
                    log.e("getLatestTotalBudget failed ->", e1);
                    // Single.create catches what subscribe throws, so this unchecked exception
                    // still reaches the subscriber as an error.
                    throw new RuntimeException(e1);
                }
            }
        });
    }

    /**
     * Same query as getLatestTotalBudget, but it filters on the given bill type instead of "all",
     * with the same skip of the first row and cap of 30.
     */
    @Override
    public Single<List<Budget>> getLatestPartBudget(Context context, final String userId, final String booksId, final int budgetCycle, final Date chargeDate, final String billType) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<Budget>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter<List<Budget>> e) {
                List<Budget> budgets;
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<Budget, String> builder = dbHelper.getBudgetDao().queryBuilder();
                    Calendar calendar = Calendar.getInstance();
                    DateUtil.setDayZeroTime(calendar);
                    calendar.setTime(chargeDate);
                    builder.where().eq("cuserid", userId)
                            .eq("cbooksid", booksId)
                            .eq("itype", budgetCycle)
                            .eq("cbilltype", billType)
                            .le("csdate", calendar.getTime())
                            .ne("operatortype", 2)
                            .and(6);

                    builder.orderBy("cedate", false);
                    builder.offset(1l).limit((long) 30);
                    budgets = builder.query();
                    e.onSuccess(budgets);
                } catch (SQLException e1) {
                    // As in getLatestTotalBudget, the rethrown exception becomes the Single's
                    // error through Single.create.
                    log.e("getLatestTotalBudget failed ->", e1);
                    throw new RuntimeException(e1);
                }
            }
        });
    }

    /**
     * Returns whole-book budgets, bill type "all", of every cycle type whose period covers the day
     * of date, which is truncated to midnight first. The six clauses are joined by and(6), and
     * results are ordered by cycle type ascending.
     */
    @Override
    public Single<List<Budget>> getTotalBudgetWithDate(Context context, final String userId, final String booksId, final Date date) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<Budget>>() {

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter<List<Budget>> e) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    DateUtil.setDayZeroTime(calendar);
                    Date d_date = calendar.getTime();
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<Budget, String> builder = dbHelper.getBudgetDao().queryBuilder();
                    builder.where().eq("cuserid", userId)
                            .eq("cbooksid", booksId)
                            .le("csdate", d_date)
                            .ge("cedate", d_date)
                            .eq("cbilltype", "all")
                            .ne("operatortype", 2)
                            .and(6);
                    builder.orderBy("itype", true);
                    e.onSuccess(builder.query());
                } catch (SQLException ex) {
                    log.d("getTotalBudgetWithDate failed->", ex);
                    e.onError(ex);
                }
            }
        });
    }
}
