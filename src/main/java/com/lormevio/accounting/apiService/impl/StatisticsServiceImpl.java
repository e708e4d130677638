/*
 * Computes the figures behind an accounting app's lists, calendars, charts and credit-card bills
 * by running SQL against the local ORMLite database, and returns each result as an RxJava Single
 * that does its work only when subscribed. A typical method loads a query template from a string
 * resource and swaps named placeholders such as SEARCH_DATE_RANGE or _BOOK_ID_ for optional SQL
 * fragments. It then appends the bound arguments in the order those fragments need, runs queryRaw
 * and maps the rows into data objects. The report-form methods share buildReplacementMap, which
 * turns the selected books, members and bill types into quoted ID lists, while fundAccountFilter
 * and withFundIds add account filters as numbered parameters after the existing ones. Credit-card
 * methods derive billing periods from the bill day through getBillDateRange and
 * getBillStartEndDate, or from the bill-date change history.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pair;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.ShareBooksMbService;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.BillTypeStatisticsData;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ChargeStatisticsData;
import com.lormevio.accounting.data.DayTotalData;
import com.lormevio.accounting.data.Form2CurveDetailListData;
import com.lormevio.accounting.data.Form2CurveListData;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.data.FormPieListData;
import com.lormevio.accounting.data.FormTotalData;
import com.lormevio.accounting.data.FundAnalyseData;
import com.lormevio.accounting.data.InstallmentCharge;
import com.lormevio.accounting.data.InstallmentChargeData;
import com.lormevio.accounting.data.MemberStatisticsData;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserChargeRelation;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Triple;

/**
 * Implements StatisticsService with one RxJava Single per query. No Single here sets a scheduler,
 * so each query runs on whichever thread subscribes, and nothing touches the database before that.
 * The logger is the only instance field; every other value is built inside the call or the
 * subscription, so a subscription holds just its captured arguments and the application context.
 */
public class StatisticsServiceImpl implements StatisticsService {

    /**
     * Placeholder text the curve queries carry for their date grouping.
     * getForm2CurveDetailListData replaces it with the day, week, month or year expression chosen
     * by the cycle; the curve list method replaces the same literal text directly.
     */
    private static final String _group_str = "_group_str";

    /**
     * Placeholder for the quoted, comma-separated IDs of the selected books that are not
     * ShareBooks. The value is also the key under which buildReplacementMap stores that list, so
     * one constant serves as both the search string and the map key.
     */
    private static final String local_books_str = "local_books_str";
    /**
     * Like local_books_str, but for the books that are ShareBooks instances; the matching map
     * entry holds their quoted IDs.
     */
    private static final String share_books_str = "share_books_str";

    /**
     * Placeholder and map key for the quoted IDs of members marked isLocalMember. When the user is
     * among the selected members, the user's entry appears in this list as the user ID with a -0
     * suffix.
     */
    private static final String local_member_str = "local_member_str";
    /**
     * Placeholder and map key for the quoted IDs of members that are not local. When the user is
     * selected, the plain user ID is also listed here.
     */
    private static final String share_member_str = "share_member_str";

    /**
     * Each method that uses it fills it with a quoted list built from the exited share books it
     * was given, or with an empty string when that list is empty.
     */
    private static final String exit_share_books_ids = "exit_share_books_ids"; //退出的共享账本的ids

    /**
     * Map keys for the quoted names of the selected income (in) and outcome (out) bill types, with
     * quotes doubled. Callers place these lists inside bt.cname IN (...) conditions.
     */
    private static final String local_type_in = "local_type_in";
    private static final String local_type_out = "local_type_out";

    //BT_TYPE_STR 是成员收支 查询的收入或者支出分类条件
    private static final String BT_TYPE_STR = "BT_TYPE_STR";

    /**
     * Placeholder for the parent-category condition. The uncategorized label (the literal 未分类)
     * turns it into pc.cname is null; any other label turns it into a quoted equality with its
     * quotes doubled.
     */
    private static final String _PC_HOLDER_ = "_PC_HOLDER_";

    /**
     * The only instance field; the Singles log failures and query timings through it.
     */
    private LogUtil log = new LogUtil();

    /**
     * Returns two sums for the user, optionally limited to one book, split by the query's first
     * column. A row whose type is 0 fills slot 0, any other type fills slot 1, and a type with no
     * row leaves its slot at 0.0. The _BOOK_ID_ placeholder becomes a ? condition only for a
     * non-empty bookId, and the argument list changes with it.
     */
    @Override
    public Single<double[]> getUserFundAccountStatistics(Context context, final String userId, final String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) {
                try {
                    // Starts as zeros, so a missing row leaves its slot at 0.0 and callers never
                    // need a null check.
                    double[] statistics = new double[2];
                    String sql = appContext.getString(R.string.getUserFundAccountStatistics).replace("_BOOK_ID_",
                            TextUtils.isEmpty(bookId) ? "" : " and uc.cbooksid=? ");
                    String curDate = DateUtil.getDayFormat().format(new Date());
                    DataType[] columnTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};
                    List<Object[]> results;
                    // The two calls differ only by bookId, which sits between the user and today's
                    // date. These positions must match the ? markers left after the placeholder
                    // replacement, so any change to the template means changing both argument
                    // lists.
                    if (TextUtils.isEmpty(bookId))
                        results = DBHelper.getInstance(appContext)
                                .getUserChargeDao().queryRaw(sql, columnTypes, userId, curDate).getResults();
                    else
                        results = DBHelper.getInstance(appContext)
                                .getUserChargeDao().queryRaw(sql, columnTypes, userId, bookId, curDate).getResults();
                    // Each row carries a type code and an amount; the INTEGER and DOUBLE column
                    // types make the casts to int and double valid. If two rows share a type, the
                    // later one overwrites the slot rather than adding to it.
                    for (Object[] result : results) {
                        if ((int) result[0] == 0) {
                            statistics[0] = (double) result[1];
                        } else {
                            statistics[1] = (double) result[1];
                        }
                    }
                    emitter.onSuccess(statistics);
                } catch (SQLException e) {
                    emitter.onSuccess(new double[2]);
                }
            }
        });
    }

    /**
     * Sums the user's rows for the calendar month that contains date, split into the same two
     * slots as the fund statistics. The range is sent as first-day and last-day strings and the
     * book condition is optional. The arguments are bound in this order: first day, last day, the
     * book if any, today, then the user.
     */
    @Override
    public Single<double[]> getUserMonthStatistics(Context context, final String userId, final String bookId, final Date date) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) {
                try {
                    double[] statistics = new double[2];
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Moving to day 1 gives the start of the month; adding a month and stepping
                    // back one day gives its last day. A date on the 20th of a 30-day month yields
                    // the 1st and the 30th. A February date ends on the 28th or 29th because the
                    // step back starts from the 1st of March.
                    calendar.set(Calendar.DATE, 1);
                    String firstDay = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DATE, -1);
                    String lastDay = dateFormat.format(calendar.getTime());
                    String curDate = dateFormat.format(new Date());
                    DataType[] columnTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};
                    String sql = appContext.getString(R.string.getUserMonthStatistics).replace("_BOOK_ID_",
                            TextUtils.isEmpty(bookId) ? "" : " and uc.cbooksid=? ");
                    List<Object[]> results;
                    if (TextUtils.isEmpty(bookId))
                        results = DBHelper.getInstance(appContext)
                                .getUserChargeDao().queryRaw(sql, columnTypes, firstDay, lastDay, curDate, userId).getResults();
                    else
                        results = DBHelper.getInstance(appContext)
                                .getUserChargeDao().queryRaw(sql, columnTypes, firstDay, lastDay, bookId, curDate, userId).getResults();

                    for (Object[] result : results) {
                        if ((int) result[0] == 0) {
                            statistics[0] = (double) result[1];
                        } else {
                            statistics[1] = (double) result[1];
                        }
                    }
                    emitter.onSuccess(statistics);
                } catch (SQLException e) {
                    emitter.onSuccess(new double[2]);
                }
            }
        });
    }

    /**
     * Uses the same month range and two-slot split as getUserMonthStatistics, but for one
     * share-book member id. The query has no book placeholder and no today argument, and binds
     * only the first day, the last day and the id.
     */
    @Override
    public Single<double[]> getShareBookMemberMonthStatistics(Context context, final String id, final Date date) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) {
                try {
                    double[] statistics = new double[2];
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.set(Calendar.DATE, 1);
                    String firstDay = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DATE, -1);
                    String lastDay = dateFormat.format(calendar.getTime());
                    DataType[] columnTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};
                    String sql = appContext.getString(R.string.getShareBookMemberMonthStatistics);
                    List<Object[]> results = DBHelper.getInstance(appContext)
                            .getUserChargeDao().queryRaw(sql, columnTypes, firstDay, lastDay, id).getResults();
                    for (Object[] result : results) {
                        if ((int) result[0] == 0) {
                            statistics[0] = (double) result[1];
                        } else {
                            statistics[1] = (double) result[1];
                        }
                    }
                    emitter.onSuccess(statistics);
                } catch (SQLException e) {
                    emitter.onSuccess(new double[2]);
                }
            }
        });
    }

    /**
     * Sums one day's charges, choosing between two queries. For a share book, the member state
     * decides: a non-zero state uses the personal query filtered by user, while state 0 uses the
     * share-book query, which binds the book instead of the user. A null date means today.
     */
    @Override
    public Single<double[]> getUserDayStatistics(Context context, final String userId, final Date date, final String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) {
                try {
                    double[] statistics = new double[2];
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String curDate = dateFormat.format(date == null ? new Date() : date);
                    // An id counts as a share book only when it is non-empty and present in the
                    // share books table. Any other id, including a personal book's, takes the
                    // personal query.
                    boolean isShareBook = !TextUtils.isEmpty(bookId)
                            && DBHelper.getInstance(appContext).getShareBooksDao().idExists(bookId);
                    boolean state = false;
                    if (isShareBook) {
                        // Only istate is selected, so the returned member row carries just that
                        // column, which is all the state check reads.
                        ShareBooksMember booksMember = DBHelper.getInstance(appContext).getShareBooksMemberDao().queryBuilder()
                                .selectColumns("istate").where().eq("cmemberid", userId).and().eq("cbooksid", bookId).queryForFirst();
                        // This member lookup filters by user and book, so the state is the given
                        // user's own member state in the book.
                        state = booksMember.getState() != 0;
                    }

                    // neeReplaceUser marks the share-book query, whose arguments leave out the
                    // user id; the binding branch further down depends on it.
                    String sql = "";
                    boolean neeReplaceUser = false;
                    if (isShareBook) {
                        if (state) {
                            sql = appContext.getString(R.string.getUserDayStatistics);
                        } else {
                            sql = appContext.getString(R.string.getUserDayStatistics_ShareBook);
                            neeReplaceUser = true;
                        }
                    } else
                        sql = appContext.getString(R.string.getUserDayStatistics);
                    // The book condition is spliced in for any non-empty bookId, whichever query
                    // was chosen, so every branch that has a book must bind bookId for its ?.
                    sql = sql.replace("_BOOK_ID_", TextUtils.isEmpty(bookId) ? "" : " and uc.cbooksid=? ");
                    DataType[] columnTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};

                    List<Object[]> results;
                    // There are three argument shapes. No book gives the date and the user; a
                    // share book with state 0 gives the date and the book; any other book gives
                    // the date, the user and the book. For example, a member with state 1 in share
                    // book b binds today, the user and b.
                    if (TextUtils.isEmpty(bookId))
                        results = DBHelper.getInstance(appContext).getUserChargeDao()
                                .queryRaw(sql, columnTypes, curDate, userId).getResults();
                    else if (neeReplaceUser)
                        results = DBHelper.getInstance(appContext).getUserChargeDao()
                                .queryRaw(sql, columnTypes, curDate, bookId).getResults();
                    else
                        results = DBHelper.getInstance(appContext).getUserChargeDao()
                                .queryRaw(sql, columnTypes, curDate, userId, bookId).getResults();
                    for (Object[] result : results) {
                        if ((int) result[0] == 0) {
                            statistics[0] = (double) result[1];
                        } else {
                            statistics[1] = (double) result[1];
                        }
                    }
                    emitter.onSuccess(statistics);
                } catch (SQLException e) {
                    emitter.onSuccess(new double[2]);
                }
            }
        });
    }

    /**
     * Loads the user's charge items up to a stop date, passes count to the query and maps each row
     * with ChargeItemData's default row mapper. Share books follow the member-state rule of
     * getUserDayStatistics: state 0 picks the share-book query, which drops the trailing user
     * argument. Unlike the sum methods above, failures here reach onError.
     */
    @Override
    public Single<List<ChargeItemData>> getUserChargeHistory(Context context, final String userId, final Date date,
                                                             final int count, final String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) {
                Date stopDate = date;
                // A null date becomes tomorrow, so the default stop date lies one day after today.
                if (stopDate == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);
                    stopDate = calendar.getTime();
                }
                // Start time for the cost log written in the finally block, which runs after
                // success and failure alike.
                long startTime = System.currentTimeMillis();
                try {
                    boolean isShareBook = !TextUtils.isEmpty(bookId)
                            && DBHelper.getInstance(appContext).getShareBooksDao().idExists(bookId);
                    boolean state = false;
                    if (isShareBook) {
                        ShareBooksMember booksMember = DBHelper.getInstance(appContext).getShareBooksMemberDao().queryBuilder()
                                .selectColumns("istate").where().eq("cmemberid", userId).and().eq("cbooksid", bookId).queryForFirst();
                        state = booksMember.getState() != 0;
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String strStopDate = dateFormat.format(stopDate);
                    Dao<UserCharge, String> dao = DBHelper.getInstance(appContext).getUserChargeDao();
                    RawRowMapper<ChargeItemData> rawRowMapper = ChargeItemData.getDefaultRowMapper(appContext);
                    String sql = "";
                    boolean needAddUid = false;
                    if (isShareBook) {
                        if (state)
                            sql = appContext.getString(R.string.getUserChargeHistory);
                        else {
                            sql = appContext.getString(R.string.getUserChargeHistory_ShareBook);
                            needAddUid = true;
                        }
                    } else
                        sql = appContext.getString(R.string.getUserChargeHistory);
                    // Arguments are appended in query order: user, stop date, the book for
                    // _BOOK_ID_, count, the book again, then the user unless the share-book query
                    // was chosen. A personal book b gives user, stop, b, count, b, user. A share
                    // book with state 0 gives user, stop, b, count, b. No book gives user, stop,
                    // count, user.
                    List<String> splitContents = new ArrayList<>();
                    splitContents.add(userId);
                    splitContents.add(strStopDate);
                    if (!TextUtils.isEmpty(bookId)) {
                        sql = sql.replace("_BOOK_ID_", " AND uc.cbooksid = ? ");
                        splitContents.add(bookId);
                    }
                    splitContents.add(String.valueOf(count));
                    if (!TextUtils.isEmpty(bookId))
                        splitContents.add(bookId);
                    if (!needAddUid)
                        splitContents.add(userId);
                    // toArray with a sized array produces the String[] that queryRaw's varargs
                    // parameter expects.
                    List<ChargeItemData> list = dao.queryRaw(sql, rawRowMapper, splitContents.toArray(new String[splitContents.size()])).getResults();
                    emitter.onSuccess(list);
                } catch (SQLException e) {
                    log.e("getUserChargeHistory failed", e);
                    emitter.onError(e);
                } finally {
                    log.d("getUserChargeHistory cost time->" + (System.currentTimeMillis() - startTime));
                }
            }
        });
    }

    /**
     * Loads one day's charge items, defaulting to today, with the same share-book state rule as
     * the daily sums. The share-book query is used as loaded, while the personal query gets its
     * _BOOK_ID_ condition when a book is given.
     */
    @Override
    public Single<List<ChargeItemData>> getUserDayChargeHistory(Context context, final String userId,
                                                                final Date date, final String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) {
                long startTime = System.currentTimeMillis();
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String curDate = dateFormat.format(date == null ? new Date() : date);
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    RawRowMapper<ChargeItemData> rawRowMapper = ChargeItemData.getDefaultRowMapper(appContext);
                    String sql = "";
                    boolean isShareBook = !TextUtils.isEmpty(bookId) && dbHelper.getShareBooksDao().idExists(bookId);
                    // Starts true for anything that is not a share book, so personal books and an
                    // empty book id go to the personal query without a member lookup.
                    boolean state = !isShareBook;
                    if (isShareBook) {
                        ShareBooksMember booksMember = DBHelper.getInstance(appContext).getShareBooksMemberDao().queryBuilder()
                                .selectColumns("istate").where().eq("cmemberid", userId).and().eq("cbooksid", bookId).queryForFirst();
                        state = booksMember.getState() != 0;
                    }
                    List<String> params = new ArrayList<>(2);
                    if (isShareBook) {
                        if (state)
                            sql = appContext.getString(R.string.getUserDayChargeHistory).replace("_BOOK_ID_", !TextUtils.isEmpty(bookId) ? " and uc.cbooksid=? " : "");
                        else
                            sql = appContext.getString(R.string.getUserDayChargeHistory_ShareBook);
                    } else
                        sql = appContext.getString(R.string.getUserDayChargeHistory).replace("_BOOK_ID_", !TextUtils.isEmpty(bookId) ? " and uc.cbooksid=? " : "");
                    // The book is added for any non-empty bookId. isShareBook already implies a
                    // non-empty id, so the first half of the condition adds no extra case, and
                    // both queries receive the user, the date and, when there is a book, the book.
                    params.add(userId);
                    params.add(curDate);
                    if (isShareBook || !TextUtils.isEmpty(bookId))
                        params.add(bookId);
                    List<ChargeItemData> list = dbHelper.getUserChargeDao()
                            .queryRaw(sql, rawRowMapper, params.toArray(new String[params.size()])).getResults();
                    emitter.onSuccess(list);
                } catch (SQLException e) {
                    log.e("getUserDayChargeHistory failed", e);
                    emitter.onError(e);
                } finally {
                    log.d("getUserDayChargeHistory cost time->" + (System.currentTimeMillis() - startTime));
                }
            }
        });
    }

    /**
     * Totals one bill type's charges per category for a period and gives each row its share of the
     * whole. searchMode selects the period: 0 is the week from Monday, 1 the month, 2 the year, 3
     * all time, and 4 a custom range ending at endCalendar. The date boundaries are computed
     * inside subscribe, on copies made here.
     */
    @Override
    public Single<List<BillTypeStatisticsData>> getBillTypeStatistics(Context context, Calendar calendar, final int searchMode
            , final String userId, final int billType, final String bookId, Calendar endCalendar) {
        final Context appContext = context.getApplicationContext();
        //搜索模式为3，代表总金额，不区分日期
        final Calendar finalCalendar = Calendar.getInstance();
        // The caller's calendar is copied rather than kept, because the period code below moves
        // this calendar in place. In mode 3 it stays at the current time and is never read.
        if (searchMode != 3)
            finalCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // 自定义时间段
        final Calendar calendarEnd = Calendar.getInstance();
        // In mode 4 without an endCalendar, the end stays at the current time, so the range runs
        // through today inclusive.
        if (searchMode == 4 && endCalendar != null) {
            calendarEnd.setTimeInMillis(endCalendar.getTimeInMillis());
        }
        return Single.create(new SingleOnSubscribe<List<BillTypeStatisticsData>>() {
            @Override
            public void subscribe(SingleEmitter<List<BillTypeStatisticsData>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);

                try {
                    String sql = appContext.getString(R.string.getBillTypeStatistics);
                    List<String> splitContents = new ArrayList<>();
                    splitContents.add(String.valueOf(billType));
                    splitContents.add(userId);

                    // The book condition goes into the same builder as the date range, because
                    // both fill the single SEARCH_DATE_RANGE placeholder. Its argument therefore
                    // follows the user and comes before the dates.
                    StringBuilder sbDateRangeSql = new StringBuilder();
                    if (!TextUtils.isEmpty(bookId)) {
                        sbDateRangeSql.append(" and uc.cbooksid = ? ");
                        splitContents.add(bookId);
                    }
                    String strStartDate = null;
                    String strStopDate = null;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // Calendar.SUNDAY is 1, so (DAY_OF_WEEK + 5) % 7 counts the days since Monday:
                    // Monday (2) gives 0, Wednesday (4) gives 2, and Sunday (1) gives 6. Stepping
                    // back that far reaches Monday. The stop is the next Monday, which the <
                    // comparison below excludes.
                    if (searchMode == 0) {
                        int day = (finalCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;//得到这周的第几天
                        finalCalendar.add(Calendar.DATE, -day);//回到本周一
                        strStartDate = dateFormat.format(finalCalendar.getTime());//第一天是周一
                        finalCalendar.add(Calendar.DATE, 7);//让日历加一星期
                        strStopDate = dateFormat.format(finalCalendar.getTime());//下周一（不含）
                    } else if (searchMode == 1) {
                        finalCalendar.set(Calendar.DATE, 1);
                        strStartDate = dateFormat.format(finalCalendar.getTime());
                        finalCalendar.add(Calendar.MONTH, 1);
                        strStopDate = dateFormat.format(finalCalendar.getTime());
                    } else if (searchMode == 2) {
                        finalCalendar.set(finalCalendar.get(Calendar.YEAR), Calendar.JANUARY, 1);
                        strStartDate = dateFormat.format(finalCalendar.getTime());
                        finalCalendar.add(Calendar.YEAR, 1);
                        strStopDate = dateFormat.format(finalCalendar.getTime());
                    } else if (searchMode == 4) {

                        strStartDate = dateFormat.format(finalCalendar.getTime());
                        calendarEnd.add(Calendar.DATE, 1);
                        strStopDate = dateFormat.format(calendarEnd.getTime());
                    }
                    // The range is half-open, with the start included and the stop excluded.
                    // SQLite's date() reduces each bill date to its day before comparing. Mode 3
                    // adds neither the condition nor its arguments.
                    if (searchMode != 3) {
                        sbDateRangeSql.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                        splitContents.add(strStartDate);
                        splitContents.add(strStopDate);
                    }
                    sql = sql.replace("SEARCH_DATE_RANGE", sbDateRangeSql);

                    // Today's date is the last argument, after the optional book and dates, so the
                    // query's final ? must take it.
                    String curDate = dateFormat.format(new Date());
                    //将当前时间加进去
                    splitContents.add(curDate);

                    // Column 0 is the category key, 1 the amount, 2 to 4 further text fields, and
                    // 5 a flag compared with the string 1. This order must match the query's
                    // SELECT list.
                    DataType[] columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE,
                            DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING};
                    List<Object[]> results = dbHelper.getUserChargeDao().queryRaw(sql, columnTypes,
                            splitContents.toArray(new String[splitContents.size()])).getResults();
                    List<BillTypeStatisticsData> list = new ArrayList<>(results.size());
                    // The total of all rows is needed before any percentage can be computed, hence
                    // two passes over the results. With rows of 30 and 70, the items get 0.3 and
                    // 0.7.
                    double allCount = 0f;
                    for (Object[] result : results) {
                        allCount += (double) result[1];
                    }
                    BillTypeStatisticsData statisticsData;
                    for (Object[] result : results) {
                        // The flag is true only for the exact string 1; null or any other text
                        // gives false.
                        statisticsData = new BillTypeStatisticsData((String) result[0],
                                (double) result[1], (float) ((double) result[1] / allCount),
                                (String) result[2], (String) result[3], (String) result[4],
                                "1".equals(result[5]));
                        list.add(statisticsData);

                    }
                    emitter.onSuccess(list);
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Share-book version of getBillTypeStatistics, with the same period modes and percentage pass.
     * Its arguments are the bill type, the user and the optional dates; there is no book argument
     * and no trailing today.
     */
    @Override
    public Single<List<BillTypeStatisticsData>> getShareBookBillTypeStatistics(Context context, Calendar calendar,
                                                                               final int searchMode, final int billType, final String userId, Calendar endCalendar) {
        final Context appContext = context.getApplicationContext();
        //搜索模式为3，代表总金额，不区分日期
        final Calendar finalCalendar = Calendar.getInstance();
        // Copied for the same reason as in getBillTypeStatistics; in mode 3 it stays at the
        // current time and is never read.
        if (searchMode != 3)
            finalCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // 自定义时间段
        final Calendar calendarEnd = Calendar.getInstance();
        if (searchMode == 4 && endCalendar != null) {
            calendarEnd.setTimeInMillis(endCalendar.getTimeInMillis());
        }
        return Single.create(new SingleOnSubscribe<List<BillTypeStatisticsData>>() {
            @Override
            public void subscribe(SingleEmitter<List<BillTypeStatisticsData>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);

                try {
                    String sql = appContext.getString(R.string.getShareBookBillTypeStatistics);
                    List<String> splitContents = new ArrayList<>();
                    splitContents.add(String.valueOf(billType));
                    splitContents.add(userId);

                    StringBuilder sbDateRangeSql = new StringBuilder();

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String strStartDate = null;
                    String strStopDate = null;
                    // Same week arithmetic: (DAY_OF_WEEK + 5) % 7 is the number of days back to
                    // Monday, and the stop is the following Monday, which is excluded.
                    if (searchMode == 0) {
                        int day = (finalCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;//得到这周的第几天
                        finalCalendar.add(Calendar.DATE, -day);//回到本周一
                        strStartDate = dateFormat.format(finalCalendar.getTime());//第一天是周一
                        finalCalendar.add(Calendar.DATE, 7);//让日历加一星期
                        strStopDate = dateFormat.format(finalCalendar.getTime());//下周一（不含）
                    } else if (searchMode == 1) {
                        finalCalendar.set(Calendar.DATE, 1);
                        strStartDate = dateFormat.format(finalCalendar.getTime());
                        finalCalendar.add(Calendar.MONTH, 1);
                        strStopDate = dateFormat.format(finalCalendar.getTime());
                    } else if (searchMode == 2) {
                        finalCalendar.set(finalCalendar.get(Calendar.YEAR), Calendar.JANUARY, 1);
                        strStartDate = dateFormat.format(finalCalendar.getTime());
                        finalCalendar.add(Calendar.YEAR, 1);
                        strStopDate = dateFormat.format(finalCalendar.getTime());
                    } else if (searchMode == 4) {

                        strStartDate = dateFormat.format(finalCalendar.getTime());
                        calendarEnd.add(Calendar.DATE, 1);
                        strStopDate = dateFormat.format(calendarEnd.getTime());
                    }
                    // Only mode 3 skips the range. An unknown mode leaves both dates null, and
                    // they are still added as arguments.
                    if (searchMode != 3) {
                        sbDateRangeSql.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                        splitContents.add(strStartDate);
                        splitContents.add(strStopDate);
                    }
                    sql = sql.replace("SEARCH_DATE_RANGE", sbDateRangeSql);

                    DataType[] columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE,
                            DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING};
                    List<Object[]> results = dbHelper.getUserChargeDao().queryRaw(sql, columnTypes,
                            splitContents.toArray(new String[splitContents.size()])).getResults();
                    List<BillTypeStatisticsData> list = new ArrayList<>(results.size());
                    double allCount = 0f;
                    for (Object[] result : results) {
                        allCount += (double) result[1];
                    }
                    BillTypeStatisticsData statisticsData;
                    for (Object[] result : results) {
                        statisticsData = new BillTypeStatisticsData((String) result[0],
                                (double) result[1], (float) ((double) result[1] / allCount),
                                (String) result[2], (String) result[3], (String) result[4],
                                "1".equals(result[5]));
                        list.add(statisticsData);

                    }
                    emitter.onSuccess(list);
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Sums charges per category between two dates for one user and book, optionally restricted to
     * a comma-separated list of bill ids, and gives each row its share of the total. The value all
     * turns the id filter off.
     */
    @Override
    public Single<List<BillTypeStatisticsData>> getBTStatistics(Context context, final String user, final Date startTime, final Date finishTime, final String billTypeVariety, final String booksId) {
        final Context context1 = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<BillTypeStatisticsData>>() {
            @Override
            public void subscribe(SingleEmitter<List<BillTypeStatisticsData>> e) {
                DBHelper dbHelper = DBHelper.getInstance(context1);
                // The dates are formatted as yyyy-MM-dd. The Canada locale produces the same ASCII
                // digits as the China locale used elsewhere.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
                try {
                    String sql = context1.getString(R.string.getBTStatistics);
                    String[] args;
                    DataType[] dataTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING};
                    // A null billTypeVariety throws here, outside the SQLException catch;
                    // Single.create catches what subscribe throws and passes it to onError.
                    if (billTypeVariety.equals("all")) {
                        sql = sql.replace("BILL_TYPE_VARIETY", "");
                        args = new String[]{user, booksId, dateFormat.format(startTime), dateFormat.format(finishTime)};
                    } else {
                        // Single quotes are doubled first, and each comma then becomes
                        // quote-comma-quote, so a,b'c turns into 'a','b''c' inside IN (...).
                        String inParam = "'" + billTypeVariety.replace("'", "''").replace(",", "','") + "'";
                        sql = sql.replace("BILL_TYPE_VARIETY", "and uc.ibillid in (" + inParam + ")");
                        // Both branches bind the same four arguments; only the SQL text differs,
                        // because the id list is written into the statement rather than bound.
                        args = new String[]{user, booksId, dateFormat.format(startTime), dateFormat.format(finishTime)};
                    }
                    GenericRawResults<Object[]> queryList = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, args);
                    List<Object[]> list = queryList.getResults();
                    ArrayList<BillTypeStatisticsData> billTypeDatas = new ArrayList<>(list.size());
                    double sum = 0;
                    for (Object[] objects : list) {
                        sum += (Double) objects[1];
                    }
                    // Second pass: each amount divided by the sum from the first pass becomes that
                    // row's float share.
                    for (Object[] objects : list) {
                        double money = (Double) objects[1];
                        BillTypeStatisticsData typeStatistics = new BillTypeStatisticsData((String) objects[0], money, (float) (money / sum), (String) objects[2], (String) objects[3], (String) objects[4], "1".equals(objects[5]));
                        billTypeDatas.add(typeStatistics);
                    }
                    e.onSuccess(billTypeDatas);
                } catch (SQLException ex) {
                    log.e("getBTStatistics failed ->", ex);
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * 成员统计
     */
    @Override
    public Single<List<MemberStatisticsData>> getMemberStatistics(Context context, final Calendar from, final int timeType, final String user, final int dataType, final String bookId, final Calendar end) {
        // Sums charges per member for a period chosen by timeType (0 week, 1 month, 2 year, 3 all
        // time, 4 custom ending at end), filtered by dataType and an optional book, and gives each
        // member its share. A null from means now.
        final Context context1 = context.getApplicationContext();
        // from is copied, so the shifts below leave the caller's calendar untouched.
        final Calendar calendar = Calendar.getInstance();
        if (from != null) {
            calendar.setTimeInMillis(from.getTimeInMillis());
        }
        final Calendar calendarend = Calendar.getInstance();
        // Only custom mode reads the end calendar. In mode 4 with a null end, the range ends
        // today.
        if (timeType == 4) {
            if (end != null) {
                calendarend.setTimeInMillis(end.getTimeInMillis());
            }
        }
        return Single.create(new SingleOnSubscribe<List<MemberStatisticsData>>() {
            @Override
            public void subscribe(SingleEmitter<List<MemberStatisticsData>> e) {
                DBHelper dbHelper = DBHelper.getInstance(context1);
                try {
                    String sql = context1.getString(R.string.getMemberStatistics);
                    // Arguments in order: dataType, user, the book if given, the start and end
                    // when a range applies, then today.
                    List<String> args = new ArrayList<>();
                    args.add(String.valueOf(dataType));
                    args.add(user);
                    StringBuilder whereTime = new StringBuilder();
                    if (!TextUtils.isEmpty(bookId)) {
                        whereTime.append(" and uc.cbooksid = ? ");
                        args.add(bookId);
                    }
                    String startTime = null, endTime = null;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    if (timeType == 0) {
                        // Same Monday arithmetic as the bill-type methods, but stepping by
                        // DAY_OF_MONTH: a Sunday goes 6 days back and a Monday 0.
                        int s = calendar.get(Calendar.DAY_OF_WEEK);
                        int n = (s + 5) % 7;
                        calendar.add(Calendar.DAY_OF_MONTH, -n);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 1) {
                        calendar.set(Calendar.DATE, 1);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.MONTH, 1);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 2) {
                        // The month is set before the day, which turns any date into January 1st
                        // of its year; the stop is January 1st of the next year.
                        calendar.set(Calendar.MONTH, Calendar.JANUARY);
                        calendar.set(Calendar.DATE, 1);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.YEAR, 1);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 4) {
                        startTime = dateFormat.format(calendar.getTime());
                        //结束日期要加一天
                        calendarend.add(Calendar.DAY_OF_MONTH, 1);
                        endTime = dateFormat.format(calendarend.getTime());
                    }
                    // Half-open range as elsewhere: date(cbilldate) at or after the start and
                    // before the stop. Mode 3 binds no dates.
                    if (timeType != 3) {
                        whereTime.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                        args.add(startTime);
                        args.add(endTime);
                    }
                    sql = sql.replace("SEARCH_DATE_RANGE", whereTime);
                    args.add(dateFormat.format(new Date()));
                    // Columns 0 to 2 are member text fields and column 3 the amount.
                    // MemberStatisticsData receives column 0, the amount, its share, then columns
                    // 1 and 2.
                    DataType[] dataTypes = new DataType[]{DataType.STRING, DataType.STRING, DataType.STRING, DataType.DOUBLE};
                    GenericRawResults<Object[]> queryList = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, args.toArray(new String[args.size()]));
                    List<Object[]> list = queryList.getResults();
                    ArrayList<MemberStatisticsData> billTypeDatas;
                    // An empty result goes straight to a fresh empty list; the share loops need at
                    // least one row to divide by a sum.
                    if (list.size() != 0) {
                        billTypeDatas = new ArrayList<>(list.size());
                        double sum = 0;
                        for (Object[] objects : list) {
                            sum += (Double) objects[3];
                        }
                        for (Object[] objects : list) {
                            double money = (Double) objects[3];
                            MemberStatisticsData typeStatistics = new MemberStatisticsData((String) objects[0], money, (float) (money / sum), (String) objects[1], (String) objects[2]);
                            billTypeDatas.add(typeStatistics);
                        }
                    } else {
                        billTypeDatas = new ArrayList<>();
                    }
                    e.onSuccess(billTypeDatas);
                } catch (SQLException ex) {
                    log.e("getMemberStatistics failed!", ex);
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * 共享账本成员统计
     */
    @Override
    public Single<List<MemberStatisticsData>> getShareBookMemberStatistics(Context context, final Calendar from, final String user, final int timeType, final int dataType, final String bookId, final Calendar end) {
        // Share-book version of getMemberStatistics. The user, dataType and book are bound first
        // in every call; there is no optional book clause and no today argument.
        final Context context1 = context.getApplicationContext();
        final Calendar calendar = Calendar.getInstance();
        if (from != null) {
            calendar.setTimeInMillis(from.getTimeInMillis());
        }
        final Calendar calendarend = Calendar.getInstance();
        if (timeType == 4) {
            if (end != null) {
                calendarend.setTimeInMillis(end.getTimeInMillis());
            }
        }
        return Single.create(new SingleOnSubscribe<List<MemberStatisticsData>>() {
            @Override
            public void subscribe(SingleEmitter<List<MemberStatisticsData>> e) {
                DBHelper dbHelper = DBHelper.getInstance(context1);
                try {
                    String sql = context1.getString(R.string.getShareBookMemberStatistics);
                    // Unlike the personal version, the user comes before dataType here; the order
                    // must follow the share-book template.
                    List<String> args = new ArrayList<>();
                    args.add(user);
                    args.add(String.valueOf(dataType));
                    args.add(bookId);
                    StringBuilder whereTime = new StringBuilder();
                    String startTime = null, endTime = null;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    if (timeType == 0) {
                        int s = calendar.get(Calendar.DAY_OF_WEEK);
                        int n = (s + 5) % 7;
                        calendar.add(Calendar.DAY_OF_MONTH, -n);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 1) {
                        calendar.set(Calendar.DATE, 1);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.MONTH, 1);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 2) {
                        calendar.set(Calendar.MONTH, Calendar.JANUARY);
                        calendar.set(Calendar.DATE, 1);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.YEAR, 1);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 4) {
                        startTime = dateFormat.format(calendar.getTime());
                        //结束日期要加一天
                        calendarend.add(Calendar.DAY_OF_MONTH, 1);
                        endTime = dateFormat.format(calendarend.getTime());
                    }
                    if (timeType != 3) {
                        whereTime.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                        args.add(startTime);
                        args.add(endTime);
                    }
                    sql = sql.replace("SEARCH_DATE_RANGE", whereTime);
                    DataType[] dataTypes = new DataType[]{DataType.STRING, DataType.STRING, DataType.STRING, DataType.DOUBLE};
                    GenericRawResults<Object[]> queryList = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, args.toArray(new String[args.size()]));
                    List<Object[]> list = queryList.getResults();
                    // There is no empty-list shortcut here: an empty result simply passes through
                    // both loops and produces an empty list.
                    ArrayList<MemberStatisticsData> billTypeDatas = new ArrayList<>(list.size());
                    double sum = 0;
                    for (Object[] objects : list) {
                        sum += (Double) objects[3];
                    }
                    for (Object[] objects : list) {
                        double money = (Double) objects[3];
                        MemberStatisticsData typeStatistics = new MemberStatisticsData((String) objects[0], money, (float) (money / sum), (String) objects[1], (String) objects[2]);
                        billTypeDatas.add(typeStatistics);
                    }
                    e.onSuccess(billTypeDatas);
                } catch (SQLException ex) {
                    log.e("getMemberStatistics failed!", ex);
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * 个人或者亲友账本收支统计
     *
     * @param timeType   查询时间类型
     * @param bookID     所查账本
     */
    @Override
    public Single<FormTotalData> getInOutStatistics(Context context, final Calendar from, final int timeType, final String user, final String bookID, final Calendar end, final boolean needMember) {
        // Returns the period's two totals, plus per-member totals when needMember is set and a
        // book is given. Both queries reuse the same date placeholder text. The period logic is
        // the same as in getMemberStatistics.
        final Context context1 = context.getApplicationContext();
        final Calendar calendar = Calendar.getInstance();
        if (from != null) {
            calendar.setTimeInMillis(from.getTimeInMillis());
        }
        final Calendar calendarend = Calendar.getInstance();
        if (timeType == 4) {
            if (end != null) {
                calendarend.setTimeInMillis(end.getTimeInMillis());
            }
        }
        return Single.create(new SingleOnSubscribe<FormTotalData>() {
            @Override
            public void subscribe(SingleEmitter<FormTotalData> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(context1);
                try {
                    String sql = context1.getString(R.string.getInOutStatistics);
                    // Arguments so far: the user, then the book if any; the dates follow, and
                    // today is appended after the range.
                    List<String> args = new ArrayList<>();
                    args.add(user);
                    StringBuilder whereTime = new StringBuilder();
                    if (!TextUtils.isEmpty(bookID)) {
                        whereTime.append(" and uc.cbooksid = ? ");
                        args.add(bookID);
                    }
                    String startTime = null, endTime = null;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String currentDate = dateFormat.format(new Date());
                    if (timeType == 0) {
                        int s = calendar.get(Calendar.DAY_OF_WEEK);
                        int n = (s + 5) % 7;
                        calendar.add(Calendar.DAY_OF_MONTH, -n);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 1) {
                        calendar.set(Calendar.DATE, 1);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.MONTH, 1);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 2) {
                        calendar.set(Calendar.MONTH, Calendar.JANUARY);
                        calendar.set(Calendar.DATE, 1);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.YEAR, 1);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 4) {
                        startTime = dateFormat.format(calendar.getTime());
                        //结束日期要加一天
                        calendarend.add(Calendar.DAY_OF_MONTH, 1);
                        endTime = dateFormat.format(calendarend.getTime());
                    }
                    if (timeType != 3) {
                        whereTime.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                        args.add(startTime);
                        args.add(endTime);
                    }
                    sql = sql.replace("SEARCH_DATE_RANGE", whereTime);
                    args.add(currentDate);
                    DataType[] dataTypes = new DataType[]{DataType.DOUBLE, DataType.INTEGER};
                    GenericRawResults<Object[]> queryList = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, args.toArray(new String[args.size()]));
                    List<Object[]> list = queryList.getResults();
                    // Slot 0 takes the row with code 0 and slot 1 the row with code 1. Any other
                    // code is ignored, and a missing row leaves its slot at 0.
                    double[] m = new double[]{0d, 0d};
                    if (list.size() != 0) {
                        for (Object[] objects : list) {
                            int inout = ((Integer) objects[1]);
                            if (inout == 0) {
                                m[0] = (Double) objects[0];
                            } else if (inout == 1) {
                                m[1] = (Double) objects[0];
                            }
                        }
                    }

                    List<FormTotalData.MemberTotalMsg> memberTotalMsgs = null;
                    //查询成员的统计数据
                    if (needMember && !TextUtils.isEmpty(bookID)) {
                        String memberSql = context1.getString(R.string.getInOutMemberAllStatistics).replace("SEARCH_DATE_RANGE", whereTime);
                        // The member query reuses the main arguments, today included, and adds a
                        // second today at the end, so its template must carry one more trailing ?
                        // than the totals query.
                        args.add(dateFormat.format(new Date()));
                        GenericRawResults<String[]> rawResults = dbHelper.getUserChargeDao().queryRaw(memberSql, args.toArray(new String[args.size()]));
                        List<String[]> results = rawResults.getResults();
                        memberTotalMsgs = new ArrayList<>(results.size());
                        for (String[] strings : results) {
                            // Columns 0 and 1 are parsed as the member's two amounts; columns 2 to
                            // 4 are passed on as the member's text fields.
                            double in = Double.valueOf(strings[0]);
                            double out = Double.valueOf(strings[1]);
                            FormTotalData.MemberTotalMsg msg = new FormTotalData.MemberTotalMsg(strings[2], strings[3], strings[4], in, out);
                            memberTotalMsgs.add(msg);
                        }
                    }
                    emitter.onSuccess(new FormTotalData(m[0], m[1], memberTotalMsgs));
                } catch (SQLException ex) {
                    log.e("getInOutStatistics failed!", ex);
                    emitter.onError(ex);
                }
            }
        });

    }

    /**
     * Share-book version of getInOutStatistics. Only the user and the optional dates are bound,
     * with no book and no today. When needMember is set, the member query takes exactly the same
     * arguments.
     */
    @Override
    public Single<FormTotalData> getShareBookInOutStatistics(Context context, final Calendar from, final int timeType, final String user, final Calendar end, final boolean needMember) {
        final Context context1 = context.getApplicationContext();
        final Calendar calendar = Calendar.getInstance();
        if (from != null) {
            calendar.setTimeInMillis(from.getTimeInMillis());
        }
        final Calendar calendarend = Calendar.getInstance();
        if (timeType == 4) {
            if (end != null) {
                calendarend.setTimeInMillis(end.getTimeInMillis());
            }
        }
        return Single.create(new SingleOnSubscribe<FormTotalData>() {
            @Override
            public void subscribe(SingleEmitter<FormTotalData> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(context1);
                try {
                    String sql = context1.getString(R.string.getShareBookInOutStatistics);
                    List<String> args = new ArrayList<>();
                    args.add(user);
                    StringBuilder whereTime = new StringBuilder();
                    String startTime = null, endTime = null;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    if (timeType == 0) {
                        int s = calendar.get(Calendar.DAY_OF_WEEK);
                        int n = (s + 5) % 7;
                        calendar.add(Calendar.DAY_OF_MONTH, -n);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 1) {
                        calendar.set(Calendar.DATE, 1);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.MONTH, 1);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 2) {
                        calendar.set(Calendar.MONTH, Calendar.JANUARY);
                        calendar.set(Calendar.DATE, 1);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.YEAR, 1);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 4) {
                        startTime = dateFormat.format(calendar.getTime());
                        //结束日期要加一天
                        calendarend.add(Calendar.DAY_OF_MONTH, 1);
                        endTime = dateFormat.format(calendarend.getTime());
                    }
                    if (timeType != 3) {
                        whereTime.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                        args.add(startTime);
                        args.add(endTime);
                    }
                    sql = sql.replace("SEARCH_DATE_RANGE", whereTime);
                    DataType[] dataTypes = new DataType[]{DataType.DOUBLE, DataType.INTEGER};
                    GenericRawResults<Object[]> queryList = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, args.toArray(new String[args.size()]));
                    List<Object[]> list = queryList.getResults();
                    // Same slot rule as the personal version: code 0 goes to slot 0 and code 1 to
                    // slot 1.
                    double[] m = new double[]{0d, 0d};
                    if (list.size() != 0) {
                        for (Object[] objects : list) {
                            int inout = ((Integer) objects[1]);
                            if (inout == 0) {
                                m[0] = (Double) objects[0];
                            } else if (inout == 1) {
                                m[1] = (Double) objects[0];
                            }
                        }
                    }

                    List<FormTotalData.MemberTotalMsg> memberTotalMsgs = null;
                    //查询成员的统计数据
                    if (needMember) {
                        String memberSql = context1.getString(R.string.getShareBookMemberInOutStatistics).replace("SEARCH_DATE_RANGE", whereTime);
                        GenericRawResults<String[]> rawResults = dbHelper.getUserChargeDao().queryRaw(memberSql, args.toArray(new String[args.size()]));
                        List<String[]> results = rawResults.getResults();
                        memberTotalMsgs = new ArrayList<>(results.size());
                        for (String[] strings : results) {
                            double in = Double.valueOf(strings[0]);
                            double out = Double.valueOf(strings[1]);
                            FormTotalData.MemberTotalMsg msg = new FormTotalData.MemberTotalMsg(strings[2], strings[3], strings[4], in, out);
                            memberTotalMsgs.add(msg);
                        }
                    }
                    emitter.onSuccess(new FormTotalData(m[0], m[1], memberTotalMsgs));
                } catch (SQLException ex) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Groups the user's charges by day, week or month between optional dates, with optional type
     * and book filters, and maps each group to two amounts and its date key.
     */
    @Override
    public Single<List<ChargeStatisticsData>> getChargePeriodStatistics(Context context, final int periodType, final String user, final String booksId, final Date startDate, final Date endDate, final String typeId) {
        final Context context1 = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeStatisticsData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeStatisticsData>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(context1);
                try {
                    String sql = context1.getString(R.string.getChargePeriodStatistics);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    List<String> strings = new ArrayList<>(4);
                    strings.add(user);
                    strings.add(dateFormat.format(new Date()));
                    String PeriodSql;

                    // The grouping expression goes into GROUP_DATE_TYPE. In week mode, SQLite's
                    // weekday 0 moves forward to the next Sunday (or stays on a Sunday), and -6
                    // day then lands on that week's Monday. A Wednesday goes to the following
                    // Sunday and back to the Monday two days before it.
                    if (periodType == 0) {
                        PeriodSql = "uc.cbilldate";
                    } else if (periodType == 1) {
                        PeriodSql = "date(uc.cbilldate, 'weekday 0', '-6 day')";
                    } else if (periodType == 2) {
                        PeriodSql = "date(uc.cbilldate, 'start of month')";
                    } else {
                        // An unknown periodType is reported through onError, and the method
                        // returns without querying.
                        IllegalArgumentException exception = new IllegalArgumentException("参数错误！");
                        emitter.onError(exception);
                        return;
                    }
                    // Both ends are inclusive here, and they compare uc.cbilldate directly rather
                    // than through date() as the period methods above do.
                    String dateSql = "";
                    if (startDate != null) {
                        dateSql += " AND uc.cbilldate >= ? ";
                        strings.add(dateFormat.format(startDate));
                    }
                    if (endDate != null) {
                        dateSql += " AND uc.cbilldate <= ? ";
                        strings.add(dateFormat.format(endDate));
                    }
                    // 类型条件与日期条件一起填入 SEARCH_DATE_RANGE
                    if (!TextUtils.isEmpty(typeId)) {
                        dateSql += " and uc.ibillid = ? ";
                        strings.add(typeId);
                    }
                    // The book clause has its own placeholder, BOOKS_TYPE_SEARCH, and its argument
                    // is appended after those for SEARCH_DATE_RANGE. The template must therefore
                    // place the date placeholder's markers first.
                    String booksql = "";
                    if (!TextUtils.isEmpty(booksId)) {
                        booksql = " and uc.cbooksid = ? ";
                        strings.add(booksId);
                    }

                    sql = sql.replace("GROUP_DATE_TYPE", PeriodSql);
                    sql = sql.replace("SEARCH_DATE_RANGE", dateSql);
                    sql = sql.replace("BOOKS_TYPE_SEARCH", booksql);

                    // Row layout: two amounts, then the date key string, passed to
                    // ChargeStatisticsData in that order.
                    DataType[] dataTypes = new DataType[]{DataType.DOUBLE, DataType.DOUBLE, DataType.STRING};
                    GenericRawResults<Object[]> genericRawResults = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, strings.toArray(new String[strings.size()]));
                    List<Object[]> list = genericRawResults.getResults();
                    List<ChargeStatisticsData> chargeStatisticsDatas = new ArrayList<>(list.size());
                    for (Object[] objects : list) {
                        ChargeStatisticsData chargeStatisticsData = new ChargeStatisticsData((Double) objects[0], (Double) objects[1], (String) objects[2]);
                        chargeStatisticsDatas.add(chargeStatisticsData);
                    }
                    emitter.onSuccess(chargeStatisticsDatas);
                } catch (SQLException ex) {
                    log.e("getChargePeriodStatistics failed!", ex);
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Share-book version of getChargePeriodStatistics. The book is always the first argument, the
     * bill type is matched by category name (bt.cname) rather than by id, and there is no today
     * argument and no book placeholder.
     */
    @Override
    public Single<List<ChargeStatisticsData>> getShareBookChargePeriodStatistics(Context context, final int groupDate, final String cbooksId, final Date startDate, final Date endDate,final String billType) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeStatisticsData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeStatisticsData>> emitter) {
                DBHelper dbh = DBHelper.getInstance(appContext);
                try {
                    String sql = appContext.getString(R.string.getShareBookChargePeriodStatistics);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    ArrayList<String> args = new ArrayList<>(4);

                    String groupSql;

                    args.add(cbooksId);

                    // Same three grouping expressions as the personal version; any other groupDate
                    // goes to onError.
                    if (groupDate == 0)
                    {
                        groupSql = "uc.cbilldate";
                    }
                    else if (groupDate == 1)
                    {
                        groupSql = "date(uc.cbilldate, 'weekday 0', '-6 day')";
                    }
                    else if (groupDate == 2)
                    {
                        groupSql = "date(uc.cbilldate, 'start of month')";
                    }
                    else {
                        emitter.onError(new IllegalArgumentException("参数错误！"));
                        return;
                    }

                    String dateRangeSql = "";
                    //根据时间区间查询数据
                    if (startDate != null)
                    {
                        dateRangeSql += "";
                        dateRangeSql+=" AND uc.cbilldate >= ? ";
                        args.add(dateFormat.format(startDate));
                    }

                    if (endDate != null)
                    {
                        dateRangeSql +=  " AND uc.cbilldate <= ? ";
                        args.add(dateFormat.format(endDate));
                    }

                    // bt.cname matches by name, so the caller passes a category name here, not a
                    // bill id.
                    if (!TextUtils.isEmpty(billType)){
                        dateRangeSql += " and bt.cname = ? ";
                        args.add(billType);
                    }
                    sql = sql.replace("GROUP_DATE_TYPE", groupSql);
                    sql = sql.replace("SEARCH_DATE_RANGE", dateRangeSql);

                    DataType[] types = {DataType.DOUBLE, DataType.DOUBLE, DataType.STRING};

                    final List<Object[]> result = dbh.getUserChargeDao().queryRaw(sql, types, args.toArray(new String[args.size()])).getResults();

                    final ArrayList<ChargeStatisticsData> data = new ArrayList<>(result.size());
                    for (Object[] item : result) {
                        data.add(new ChargeStatisticsData(((double) item[0]),((double) item[1]),(String) item[2]));
                    }
                    emitter.onSuccess(data);
                } catch (SQLException e) {
                    log.e("getChargePeriodStatistics failed!", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Shortcut for accounts that are not deleted, with showSpecial set.
     */
    @Override
    public Single<List<FundAccountLeftMoney>> getUserFundAccountMoneys(Context context, final String userId) {
        return getUserFundAccountMoneys(context, userId, true);
    }

    /**
     * Keeps every account whose operatortype is not 2, logged-out ones included; the other
     * variants add to or replace this state condition.
     */
    @Override
    public Single<List<FundAccountLeftMoney>> getUserFundAccountMoneys(Context context, final String userId, final boolean showSpecial) {
        return getUserFundAccountMoneys(context, userId, showSpecial, "fi.operatortype != 2");
    }

    /**
     * 未注销、未删除的账户。
     */
    @Override
    public Single<List<FundAccountLeftMoney>> getUserFundAccountMoneyWithout(Context context, String userId, boolean showSpecial) {
        // ifnull treats a null clogout as 0, so accounts that never had the column set count as
        // active.
        return getUserFundAccountMoneys(context, userId, showSpecial, "fi.operatortype != 2 and ifnull(fi.clogout, 0) != 1");
    }

    /**
     * 已注销（未删除）的账户。
     */
    @Override
    public Single<List<FundAccountLeftMoney>> getUserFundAccountMoneysLoginOut(Context context, String userId, boolean showSpecial) {
        return getUserFundAccountMoneys(context, userId, showSpecial, "fi.operatortype != 2 and fi.clogout = 1");
    }

    /**
     * 已删除的账户。
     */
    @Override
    public Single<List<FundAccountLeftMoney>> getUserFundAccountMoneysDelete(Context context, String userId, boolean showSpecial) {
        return getUserFundAccountMoneys(context, userId, showSpecial, "fi.operatortype = 2");
    }

    /**
     * fundState 是账户状态条件，替换 SQL 里的 _SQL_FUND_STATE_。
     */
    private Single<List<FundAccountLeftMoney>> getUserFundAccountMoneys(Context context, final String userId, final boolean showSpecial, final String fundState) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAccountLeftMoney>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAccountLeftMoney>> emitter) throws Exception {
                DBHelper dbh = DBHelper.getInstance(appContext);

                try {
                    String sql = appContext.getString(R.string.getUserFundAccountMoneys).replace("_SQL_FUND_STATE_", fundState);
                    String whereSql = "_SQL_FUND_SHOW_";
                    // With showSpecial, accounts whose idisplay is 1 are listed even when their
                    // parent id is in the fixed exclusion list; without it, the exclusion applies
                    // to every account.
                    if (showSpecial){
                        sql = sql.replace(whereSql, "fi.idisplay = 1 or fi.cparent not in ('10', '11', '17', '22', '29')");
                        Log.d("SingleSource  ", "showSPecial  sql= : "+sql);
                    }else {
                        sql = sql.replace(whereSql, "fi.cparent not in ('10', '11', '17', '22', '29')");
                        Log.d("SingleSource  ", "not showSPecial  sql= : "+sql);
                    }
                    // Today's date, bound between two copies of the user id.
                    String date = DateUtil.getDayFormat().format(new Date());
                    // Column 0 is the balance, as a double; the other columns are read as text.
                    final DataType[] dateTypes = new DataType[]{
                            DataType.DOUBLE, DataType.STRING, DataType.STRING,
                            DataType.STRING, DataType.STRING, DataType.STRING,
                            DataType.STRING, DataType.STRING, DataType.STRING,
                            DataType.STRING
                    };
                    final List<Object[]> data = dbh.getUserChargeDao().queryRaw(sql, dateTypes, userId, date, userId).getResults();

                    final ArrayList<FundAccountLeftMoney> result = new ArrayList<>(data.size());
                    for (Object[] item : data) {
                        // Column 0 becomes the left money. The text in column 8 is parsed as an
                        // int, with empty or null text treated as 0.
                        FundAccountLeftMoney leftMoneys = new FundAccountLeftMoney((String) item[1], (String) item[2], (String) item[3], (String) item[4], (String) item[5], (String) item[6], (String) item[7], ((double) item[0]), Integer.valueOf(TextUtils.isEmpty((String) item[8]) ? "0" : (String) item[8]), (String) item[9], (String) item[10], (String) item[11]);
                        result.add(leftMoneys);
                    }
                    // Collections.sort uses FundAccountLeftMoney's own compareTo and runs before
                    // the credit adjustment below, so it sees the values without pending
                    // instalments.
                    Collections.sort(result);
                    //计算信用账户的待还款部分
                    String getCreditInstalmentMoney = appContext.getString(R.string.getCreditInstalmentMoney);

                    // Each credit-type account costs one extra query, bound with the user and fund
                    // id. An empty first column means nothing is pending, and the balance is left
                    // as it is.
                    for (FundAccountLeftMoney fundAccount : result) {
                        if (FundAccount.isCreditTypeAccount(fundAccount.getParentId())){
                            String[] res = (String[]) DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(getCreditInstalmentMoney, userId,fundAccount.getFundId()).getFirstResult();
                            String waitMoney = res[0];//待还款部分
                            if(!TextUtils.isEmpty(waitMoney)){//有待还款部分时，在原有基础上增加
                                fundAccount.setLeftMoney(fundAccount.getLeftMoney() + Double.valueOf(waitMoney));
                            }
                        }

                    }
                    emitter.onSuccess(result);

                } catch (SQLException e) {
                    log.e("getUserFundAccountMoneys failed!", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Returns one account's balance as of today; an empty or null first column gives 0.0. There is
     * no try block: an SQLException thrown inside subscribe is caught by Single.create and
     * delivered to onError.
     */
    @Override
    public Single<Double> getFundAccountMoney(Context context, final String cuserid, final String cfundid) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) throws Exception {
                String date = DateUtil.getDayFormat().format(new Date());
                String getFundAccountMoney = appContext.getString(R.string.getFundAccountMoney);
                String[] result = (String[]) DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(getFundAccountMoney, cuserid, cfundid, date).getFirstResult();
                String money = result[0];
                if(TextUtils.isEmpty(money))
                    emitter.onSuccess(0.0);
                else
                    emitter.onSuccess(Double.valueOf(money));
            }

        });
    }


    /**
     * Same shape as getFundAccountMoney, but with the credit query that leaves out poundage; it
     * binds the user, the credit id and today.
     */
    @Override
    public Single<Double> getCreditAccountMoneyWithOutPoundage(Context context, final String cuserid, final String creditid) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) throws Exception {
                String date = DateUtil.getDayFormat().format(new Date());
                String getFundAccountMoney = appContext.getString(R.string.getCreditAccountMoneyWithOutPoundage);
                String[] result = (String[]) DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(getFundAccountMoney, cuserid, creditid, date).getFirstResult();
                String money = result[0];
                if(TextUtils.isEmpty(money))
                    emitter.onSuccess(0.0);
                else
                    emitter.onSuccess(Double.valueOf(money));
            }
        });
    }

    /**
     * Reports whether the user's non-deleted credit record for the fund has type 1. and(3) joins
     * the three preceding clauses with AND. No record, a different type, or an SQLException all
     * give false.
     */
    private boolean hasCreditExtraType(Context context,final String cuserid,final String creditid){
        boolean result = false;
        try {
            CreditExtra sc = DBHelper.getInstance(context).getCreditDao().queryBuilder().where()
                            .eq("cuserid", cuserid)
                            .eq("cfundid", creditid)
                            .ne("operatortype", 2)
                            .and(3)
                            .queryForFirst();

            if (sc != null && sc.getType() == 1){
                    result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * Returns an account's balance at a given moment, adding the credit instalment total up to
     * that moment. Both queries bind the timestamp, the user, the fund and the timestamp again.
     */
    @Override
    public Single<Double> getFundAccountMoney(Context context, final String cuserid, final String cfundid, final Date date) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) throws Exception {
                // The timestamp keeps milliseconds and uses the default locale, unlike the
                // day-only formats used elsewhere.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
                String getFundHistoryMoney = appContext.getString(R.string.getFundHistoryMoney);
                String[] result = (String[]) DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(getFundHistoryMoney, time,cuserid, cfundid, time).getFirstResult();
                String money = result[0];

                String getCreditHistoryInstalmentMoney = appContext.getString(R.string.getCreditHistoryInstalmentMoney);
                String[] CreditResult = (String[]) DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(getCreditHistoryInstalmentMoney, time,cuserid, cfundid, time).getFirstResult();
                String creditMoney = CreditResult[0];


                // An empty balance gives 0.0 even when an instalment total exists. Otherwise the
                // instalment total is added when present: a balance of -300 with 120 repaid in
                // instalments yields -180.
                if(TextUtils.isEmpty(money))
                    emitter.onSuccess(0.0);
                else {
                    if(TextUtils.isEmpty(creditMoney))
                        emitter.onSuccess(Double.valueOf(money));//没有此前还款金额，则显示此前金额不变
                    else
                        emitter.onSuccess(Double.valueOf(money) + Double.valueOf(creditMoney));//显示此前金额+此前还款总额
                }
            }
        });
    }

    /**
     * Collects the first column of every row, binding the string 2 three times. An empty or null
     * result gives an empty list.
     */
    @Override
    public Single<List<String>> getAllUsedImageNames(Context context) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) {

                DBHelper dbh = DBHelper.getInstance(appContext);
                String sql = appContext.getString(R.string.getAllUsedImageNames);
                try {
                    final String type = String.valueOf(2);

                    final List<String[]> chargeChecks = dbh.getUserChargeDao().queryRaw(sql, type, type, type).getResults();

                    if (chargeChecks == null || chargeChecks.size() == 0)
                        emitter.onSuccess(new ArrayList<String>(0));
                    else {
                        final ArrayList<String> list = new ArrayList<>(chargeChecks.size());
                        for (String[] check : chargeChecks) {
                            list.add(check[0]);
                        }
                        emitter.onSuccess(list);
                    }

                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Lists the days in a month that have charges, for a user and optionally a book. Share books
     * follow the member-state rule described below, and the result is the first column of each
     * row.
     */
    @Override
    public Single<List<String>> getMonthChargedDays(Context context, final String cuserid, final int year, final int month, final String bookID) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) {
                DBHelper dbh = DBHelper.getInstance(appContext);
                Calendar calendar = Calendar.getInstance();
                // Calendar months start at 0, so month 3 becomes index 2, the 1st of March. The
                // time of day is kept, but the format drops it.
                calendar.set(year, month - 1, 1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String date = dateFormat.format(calendar.getTime());
                try {
                    String sql = "";
                    boolean islocal = false;
                    // The share-book query is used only when the book exists as a share book and
                    // the user's member row has state 0. Every other case uses the local query,
                    // which also binds the user id.
                    if (!TextUtils.isEmpty(bookID) && dbh.getShareBooksDao().idExists(bookID)) {
                        // 共享账本中成员状态为 0 时使用共享账本的查询
                        if (DBHelper.getInstance(appContext).getShareBooksMemberDao().queryBuilder().selectColumns("istate").where().eq("cmemberid", cuserid).and().eq("cbooksid", bookID).queryForFirst().getState() == 0) {
                            sql = appContext.getString(R.string.getMonthChargedDays_ShareBook);
                            islocal = false;
                        } else {
                            sql = appContext.getString(R.string.getMonthChargedDays);
                            islocal = true;
                        }
                    } else {
                        sql = appContext.getString(R.string.getMonthChargedDays);
                        islocal = true;
                    }
                    // Arguments: the month start, the user (personal query only), the book for the
                    // _BOOK_ID_ clause if any, then today. A share book with state 0 therefore
                    // binds the start, the book and today.
                    StringBuilder stringBuilder = new StringBuilder();
                    List<String> args = new ArrayList<String>(2);
                    args.add(date);
                    if (islocal) {
                        args.add(cuserid);
                    }
                    if(!TextUtils.isEmpty(bookID)){
                        stringBuilder.append(" and uc.cbooksid=? ");
                        args.add(bookID);
                    }
                    sql = sql.replace("_BOOK_ID_",stringBuilder.toString());
                    args.add(dateFormat.format(new Date()));
                    final List<String[]> data = dbh.getUserChargeDao().queryRaw(sql, args.toArray(new String[args.size()])).getResults();

                    final List<String> days = new ArrayList<>(data.size());
                    for (String[] item : data) {
                        days.add(item[0]);
                    }
                    emitter.onSuccess(days);
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Lists charged days for a share book between two months given as yyyy-MM, from the first day
     * of the first month to the last day of the second.
     */
    @Override
    public Single<List<String>> getMonthChargedDays(Context context, final String cbooksid, final String startTime, final String endTime) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) throws Exception {
                DBHelper dbh = DBHelper.getInstance(appContext);

                Calendar calendar = Calendar.getInstance();
                // Parsing the year-month gives its first day; setting day 1 makes that explicit.
                calendar.setTime(DateUtil.getYearMonthFormat().parse(startTime));
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                String striartTime = DateUtil.getDayFormat().format(calendar.getTime());//yyyy-MM-dd

                // getActualMaximum gives the real last day of the month, so an end in February
                // yields the 28th or 29th depending on the year.
                calendar.setTime(DateUtil.getYearMonthFormat().parse(endTime));
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                // This local endTime shadows the parameter from here on; the parse just above
                // still read the parameter's year-month.
                String endTime = DateUtil.getDayFormat().format(calendar.getTime());//yyyy-MM-dd

                String sql = appContext.getString(R.string.getMonthChargedDays2);

                // Parse and SQL failures escape subscribe, which declares throws Exception, and
                // Single.create passes them to onError.
                final List<String[]> data = dbh.getUserChargeDao().queryRaw(sql, striartTime, endTime, cbooksid).getResults();

                final List<String> days = new ArrayList<>(data.size());
                for (String[] item : data) {
                    days.add(item[0]);
                }

                emitter.onSuccess(days);

            }
        });
    }

    /**
     * Lists the distinct bill dates of the user's non-deleted charges in one month, up to today,
     * using inline SQL rather than a resource.
     */
    @Override
    public Single<List<String>> getMonthSpecialChargeDays(Context context, final String cuserid,final int year, final int month) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) {
                DBHelper dbh = DBHelper.getInstance(appContext);
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, 1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String date = dateFormat.format(calendar.getTime());
                try {
                    // date(..., 'start of month') reduces each bill date to its month's 1st, so it
                    // can equal the bound month start.
                    String sql = "SELECT DISTINCT uc.cbilldate\n" +
                            "        FROM bk_user_charge uc\n" +
                            "        WHERE date(uc.cbilldate, 'start of month') = ?\n" +
                            "            AND uc.operatortype != 2\n" +
                            "            AND uc.cbilldate <= ?\n" +
                            "            AND uc.cuserid = ?;";

                    // Binds the month start, today and the user; the date variable above holds the
                    // same month-start string.
                    final List<String[]> data = dbh.getUserChargeDao().queryRaw(sql, dateFormat.format(calendar.getTime()), dateFormat.format(new Date()) ,cuserid).getResults();

                    final List<String> days = new ArrayList<>(data.size());
                    for (String[] item : data) {
                        days.add(item[0]);
                    }
                    emitter.onSuccess(days);
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Counts the distinct days on which the user has non-deleted charges. Grouping by cbilldate
     * returns one row per day, so the list size is that count.
     */
    @Override
    public Single<Integer> getUserChargeDayCount(Context context, final String cuserid) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                List<?> chargeList = dbHelper.getUserChargeDao().queryBuilder()
                        .groupBy("cbilldate")
                        .selectColumns("cbilldate")
                        .where()
                        .eq("cuserid", cuserid)
                        .ne("operatortype", 2)
                        .and(2)
                        .query();
                emitter.onSuccess(chargeList.size());
            }
        });
    }

    /**
     * Lists the charged days of a month for the report form's selected books and members. Only the
     * book and member lists are substituted, and both query parts bind the user, tomorrow's date
     * and the month start.
     */
    @Override
    public Single<List<String>> getForm2MonthChargedDays(Context context, final String cuserid, final int year, final int month, final List<AccountBook> localBooks, final List<FormMember> sharemember) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) {
                DBHelper dbh = DBHelper.getInstance(appContext);
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, 1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String date = dateFormat.format(calendar.getTime());
                try {
                    String sql = appContext.getString(R.string.getForm2MonthChargedDays);
                    SimpleArrayMap simpleArrayMap = buildReplacementMap(cuserid, localBooks, sharemember, null, null, null, null);
                    // dn is tomorrow's date, from buildReplacementMap.
                    String dn = (String) simpleArrayMap.get("dn");
                    // The raw SimpleArrayMap type needs casts here; the value lists are already
                    // quoted and comma-separated.
                    sql = sql.replace("local_books_str", (CharSequence)simpleArrayMap.get("local_books_str")).
                                replace("local_member_str", (CharSequence)simpleArrayMap.get("local_member_str")).
                                replace("share_books_str", (CharSequence)simpleArrayMap.get("share_books_str")).
                                replace("share_member_str", (CharSequence)simpleArrayMap.get("share_member_str"));
                    final List<String[]> data = dbh.getUserChargeDao().queryRaw(sql, cuserid,dn,date,cuserid,dn,date).getResults();

                    final List<String> days = new ArrayList<>(data.size());
                    for (String[] item : data) {
                        days.add(item[0]);
                    }
                    emitter.onSuccess(days);
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Monthly totals of one account, optionally within one book, mapped to MonthTotalData from a
     * month key, two amounts and two counts.
     */
    @Override
    public Single<List<MonthTotalData>> getFundAccountMonthStatistics(Context context, final FundAccount fundAccount, final String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<MonthTotalData>>() {
            @Override
            public void subscribe(SingleEmitter<List<MonthTotalData>> emitter) {
                DBHelper dbh = DBHelper.getInstance(appContext);
                try {
                    final DataType[] types = new DataType[]{
                            DataType.STRING, DataType.DOUBLE, DataType.DOUBLE,
                            DataType.INTEGER, DataType.INTEGER
                    };

                    List<Object[]> result = null;
                    String date = DateUtil.getDayFormat().format(new Date());
                    String sql = appContext.getString(R.string.getFundAccountMonthStatistics);
                    // The book clause and its argument go together: with a book, the book is bound
                    // between the fund id and today.
                    sql = sql.replace("_BOOK_ID_", TextUtils.isEmpty(bookId) ? "" : " and uc.cbooksid=? ");
                    if (TextUtils.isEmpty(bookId)) {
                        result = dbh.getFundAccountDao().queryRaw(sql, types, fundAccount.getUserId(), fundAccount.getFundId(), date).getResults();
                    } else {
                        result = dbh.getFundAccountDao().queryRaw(sql, types, fundAccount.getUserId(), fundAccount.getFundId(),bookId,date).getResults();
                    }

                    final List<MonthTotalData> data = new ArrayList<>(result.size());
                    for (Object[] item : result) {
                        data.add(new MonthTotalData((String) item[0], ((double) item[1]), ((double) item[2]), ((int) item[3]), ((int) item[4])));
                    }

                    emitter.onSuccess(data);
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Monthly totals of a credit account, with each charge assigned to a billing month by the bill
     * day. Types 0 and 2 use one of two CASE expressions, depending on whether the bill day
     * belongs to the closing period. Other types check the bill-date change history and, if the
     * day was changed, delegate to getMonthStatisticsByHistory.
     */
    @Override
    public Single<List<MonthTotalData>> getCreditMonthStatistics(Context context, final CreditExtra creditExtra) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<MonthTotalData>>() {
            @Override
            public void subscribe(SingleEmitter<List<MonthTotalData>> emitter) throws Exception {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    List<MonthTotalData> monthTotalDatas;
                    String userId = creditExtra.getUserId();
                    String fundId = creditExtra.getFundAccount().getFundId();
                    int billDate = creditExtra.getBillDate();
                    String strBillData;
                    // The bill day is zero-padded because strftime('%d') returns two digits and
                    // the CASE compares text. Day 5 becomes 05, so a charge on the 10th compares
                    // as later than 05, whereas the text 10 would compare as less than 5.
                    if (billDate < 10) {
                        strBillData = "0" + billDate;
                    } else {
                        strBillData = String.valueOf(billDate);
                    }
                    //查询方案与普通信用卡方式不一致（免息期模式）
                    String dateWhere;
                    if (creditExtra.getType() == 0 || creditExtra.getType() == 2) {
                        // With <=, the bill day itself stays in its calendar month; with <, it
                        // moves to the next month. For bill day 05, a charge on the 5th is
                        // labelled with the same month's 05 in the first form and the next month's
                        // 05 in the second. A charge on the 20th goes to the next month in both.
                        if (creditExtra.getBillDateInBill() == 1) {
                            //账单显示所在月份
                            dateWhere = "CASE WHEN strftime('%d', uc.cbilldate) <= _B_D_1_ THEN strftime('%Y-%m-_B_D_2_', uc.cbilldate) " +
                                    "ELSE strftime ('%Y-%m-_B_D_2_', date(uc.cbilldate,'start of month', '+1 months')) END";
                        } else {
                            //账单显示下月份，即免息期的中间月
                            dateWhere = "CASE WHEN strftime('%d', uc.cbilldate) < _B_D_1_ THEN strftime('%Y-%m-_B_D_2_', uc.cbilldate) " +
                                    "ELSE strftime('%Y-%m-_B_D_2_', date(uc.cbilldate,'start of month', '+1 months')) END";
                        }
                    } else {
                        //如果是花呗或白条查询账单日期修改的流水，判断是否有修改过，有则查询新的账单时间段
                        List<BillDateModifyHistory> billDateModifyHistorys = APIServiceManager.getInstance().
                                getBillDateModifyHistoryService().getBillDateModifyHistorys(appContext, userId, fundId).blockingGet();
                        //白条或花呗账单日修改
                        boolean baitiaoModify = billDateModifyHistorys.size() > 1;
                        // History entry 0 is the account's default record, so more than one entry
                        // means the bill day was changed, and the month totals must be computed
                        // period by period.
                        if (baitiaoModify) {
                            monthTotalDatas = getMonthStatisticsByHistory(appContext, billDateModifyHistorys, userId, fundId);
                            emitter.onSuccess(monthTotalDatas);
                            return;
                        } else {
                            //原来的账单日
                            dateWhere = "CASE WHEN strftime('%d', uc.cbilldate) < _B_D_1_ THEN strftime('%Y-%m-_B_D_2_', uc.cbilldate) " +
                                    "ELSE strftime ('%Y-%m-_B_D_2_', date(uc.cbilldate,'start of month', '+1 months')) END";
                        }
                    }
                    // _B_D_1_ becomes a quoted day for the text comparison and _B_D_2_ a bare day
                    // inside the strftime format, so each month key ends in the bill day.
                    dateWhere = dateWhere.replace("_B_D_1_", "'" + strBillData + "'").replace("_B_D_2_", strBillData);
                    String sql = appContext.getString(R.string.getCreditMonthStatistics);
                    String currentDate = DateUtil.getDayFormat().format(new Date());
                    sql = sql.replace("_MONTH_", dateWhere);
                    DataType[] types = {DataType.STRING, DataType.DOUBLE, DataType.DOUBLE, DataType.INTEGER,
                            DataType.INTEGER};
                    // Binds the user, the fund id and today; the month expression is part of the
                    // SQL text.
                    List<Object[]> dbList = dbHelper.getFundAccountDao().queryRaw(sql, types,
                            userId, fundId, currentDate).getResults();
                    monthTotalDatas = new ArrayList<>(dbList.size());
                    for (Object[] item : dbList) {
                        monthTotalDatas.add(new MonthTotalData((String) item[0],
                                (double) item[1], (double) item[2], (int) item[3], (int) item[4]));
                    }
                    emitter.onSuccess(monthTotalDatas);
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 花呗或白条修改账单日查账单月份
     *
     * @param billDateModifyHistorys 花呗白条账单修改账单日历史表
     */
    private List<MonthTotalData> getMonthStatisticsByHistory(Context context, List<BillDateModifyHistory> billDateModifyHistorys, String userId,
                                                             String fundId) throws SQLException {
        // Splits the account's history into date ranges, each with its own month rule, runs one
        // query per range and merges the rows, newest month first. Take a default entry with bill
        // day 10 followed by an entry for month M, with range S to E and bill day 20. The ranges
        // are: the earliest charge to the day before S, grouped by day 10; S to E, counted as
        // month M; and the day after E to today, grouped by day 20.
        DBHelper dbHelper = DBHelper.getInstance(context);
        List<MonthTotalData> monthTotalDatas = new ArrayList<>();
        final String minSql = "SELECT MIN(cbilldate) FROM bk_user_charge WHERE cuserid = ? AND ifunsid = ? AND operatortype != 2";
        // The earliest non-deleted bill date for the account; null means there is no such charge,
        // and an empty list is returned.
        String temp = dbHelper.getUserChargeDao().queryRaw(minSql, userId, fundId).getFirstResult()[0];
        if (temp == null) {
            //取不到流水内容最小的时间，说明没有流水（包含逻辑删掉的流水）
            return monthTotalDatas;
        }

        final String minDate = temp;
        String currentDate = DateUtil.getDayFormat().format(new Date());
        // One calendar is reused for all the date arithmetic in the loop; each use sets its time
        // first.
        Calendar calendar = DateUtil.getDayZeroTimeCal();
        //列表
        List<Triple<String, String, String>> selDateList = new ArrayList<>();
        //对账单进行排序
        Collections.sort(billDateModifyHistorys, new Comparator<BillDateModifyHistory>() {

            @Override
            public int compare(BillDateModifyHistory lhs, BillDateModifyHistory rhs) {
                return lhs.getStartMonth().compareTo(rhs.getStartMonth());
            }
        });

        //从0开始的第一个是用户默认数据，因此从1开始遍历，后面的修改才是真正的被修改的数据
        BillDateModifyHistory pre = null;
        BillDateModifyHistory next = null;
        for (int i = 1; i < billDateModifyHistorys.size(); i++) {
            Log.d("蚂蚁花呗  ", "*******************************  start  ******************************");
            BillDateModifyHistory current = billDateModifyHistorys.get(i);
            Log.d("蚂蚁花呗  ", "curr position= " + i);
            // Because i starts at 1, i - 1 is never negative, so pre is set on every pass; next is
            // set only while a later entry exists.
            if (i - 1 >= 0) {
                pre = billDateModifyHistorys.get(i - 1);
                Log.d("蚂蚁花呗  ", "pre position= " + (i - 1));
            }
            if (i + 1 <= billDateModifyHistorys.size() - 1) {
                next = billDateModifyHistorys.get(i + 1);
                Log.d("蚂蚁花呗  ", "next position= " + (i + 1));
            }
            //主要是通过遍历起来的流水历史比较其上一个月份的流水和账单日和其下一个月份的流水和账单日
            if (pre != null) {
                Log.d("蚂蚁花呗  ", "开始遍历  " + "起始角标= " + (i - 1) + "  结束角标=" + (i + 1));
                String startDate1, endDate1, startDate2, endDate2;
                //因为上一个月的开始时间是用户初使数据，因此在本次没有意义
                if (!TextUtils.equals("1970-01", pre.getStartMonth())) {
                    //得到上一个月账单额结束时间，即上一个月的账单结束时间
                    Date previousMonthEndDate = DateUtil.parseDate(pre.getStartMonthEnd());
                    calendar.setTime(previousMonthEndDate);
                    //结束时间的后一天
                    calendar.add(Calendar.DATE, 1);
                    startDate1 = DateUtil.formatDate(calendar.getTime());

                } else {
                    //取流水中最早的时间，保证本次能查询到被修改账单中在结束月份之后的流水
                    startDate1 = minDate;
                }
                // The first range ends the day before the current entry's own range starts, so the
                // two ranges do not overlap.
                endDate1 = current.getStartMonthStart();
                calendar.setTime(DateUtil.parseDate(endDate1));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                endDate1 = DateUtil.formatDate(calendar.getTime());

                startDate2 = current.getStartMonthStart();
                endDate2 = current.getStartMonthEnd();

                // The previous entry's bill day, zero-padded to two digits, decides the months of
                // the first range; the second range carries the current entry's yyyy-MM instead.
                String day1 = pre.getBillDate() <= 9 ? "0" + pre.getBillDate() : String.valueOf(pre.getBillDate());
                Triple<String, String, String> pre2currentBill = new Triple<>(startDate1, endDate1, day1);
                Triple<String, String, String> current2NowBill = new Triple<>(startDate2, endDate2, current.getStartMonth());
                selDateList.add(pre2currentBill);
                selDateList.add(current2NowBill);
                Log.d("蚂蚁花呗  ", "next= " + (next == null));
                // Only the last entry adds a third range, from the day after its own range to
                // today, under its own bill day. For earlier entries, that span becomes the next
                // pass's first range.
                if (next == null) {
                    //如果下一个有问题，那就是修改到当前月份，那就直接查
                    //从当前记录结束时间的后一天开始

                    calendar.setTime(DateUtil.parseDate(current.getStartMonthEnd()));
                    calendar.add(Calendar.DATE, 1);
                    startDate2 = DateUtil.formatDate(calendar.getTime());
                    endDate2 = currentDate;

                    String day3 = current.getBillDate() <= 9 ? "0" + current.getBillDate() : String.valueOf(current.getBillDate());
                    Triple<String, String, String> current2now = new Triple<>(startDate2, endDate2, day3);
                    selDateList.add(current2now);
                }
                Log.d("蚂蚁花呗  ", "*******************************  end  ******************************");
                // Cleared so that the next pass sets them afresh.
                pre = null;
                next = null;
            }
        }

        for (Triple<String, String, String> item : selDateList) {
            String startTime = item.getFirst();
            String endTime = item.getSecond();
            String billDays = item.getThird();
            //查询语句
            String dateWhere;
            //第三项是年月时直接归到该月，否则按账单日计算所属月份
            if (billDays.length() > 2) {
                dateWhere = "'" + billDays + "-01'";
            } else {
                // This form uses <, so a charge on the bill day itself belongs to the next month.
                dateWhere = "CASE WHEN strftime('%d', uc.cbilldate) < _B_D_1_ THEN strftime('%Y-%m-_B_D_2_', uc.cbilldate) ELSE strftime ('%Y-%m-_B_D_2_', date(uc.cbilldate,'start of month', '+1 months')) END";
                dateWhere = dateWhere.replace("_B_D_1_", "'" + billDays + "'").replace("_B_D_2_", billDays);
            }
            String sql = context.getString(R.string.getHuaBeiMonthStatistics);
            sql = sql.replace("_MONTH_", dateWhere);
            DataType[] types = {DataType.STRING, DataType.DOUBLE, DataType.DOUBLE, DataType.INTEGER, DataType.INTEGER};
            // Binds the user, the fund, the range's start and end, and today.
            List<Object[]> dbList = dbHelper.getFundAccountDao().queryRaw(sql,
                    types, userId, fundId, startTime, endTime, currentDate).getResults();
            List<MonthTotalData> resList = new ArrayList<>(dbList.size());
            for (Object[] row : dbList) {
                MonthTotalData tempMonthTotalData = new MonthTotalData((String) row[0],
                        (double) row[1], (double) row[2], (int) row[3], (int) row[4]);
                resList.add(tempMonthTotalData);
            }
            monthTotalDatas.addAll(resList);
        }
        // Rows from all ranges are merged and sorted by date string in descending order, newest
        // month first.
        Collections.sort(monthTotalDatas, new Comparator<MonthTotalData>() {
            @Override
            public int compare(MonthTotalData lhs, MonthTotalData rhs) {
                return rhs.getDate().compareTo(lhs.getDate());
            }
        });

        return monthTotalDatas;
    }

    /**
     * Monthly totals of a fund within a share book, binding the book, the fund and the user.
     */
    @Override
    public Single<List<MonthTotalData>> getShareBookFundMonthStatistics(Context context, final String fundId,
                                                                        final String userId, final String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<MonthTotalData>>() {
            @Override
            public void subscribe(SingleEmitter<List<MonthTotalData>> emitter) throws Exception {
                String sql = appContext.getString(R.string.getShareBookFundMonthStatistics);
                DataType[] types = {DataType.STRING, DataType.DOUBLE, DataType.DOUBLE, DataType.INTEGER,
                        DataType.INTEGER};
                try {
                    List<Object[]> dbList = DBHelper.getInstance(appContext).getFundAccountDao()
                            .queryRaw(sql, types, bookId, fundId, userId).getResults();
                    List<MonthTotalData> monthStatistic = new ArrayList<>(dbList.size());
                    for (Object[] row : dbList) {
                        MonthTotalData monthTotalData = new MonthTotalData((String) row[0], (double) row[1],
                                (double) row[2], (int) row[3], (int) row[4]);
                        monthStatistic.add(monthTotalData);
                    }
                    emitter.onSuccess(monthStatistic);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Daily totals for an account in the month that contains date, which must parse as yyyy-MM-dd;
     * parse failures reach onError through the catch.
     */
    @Override
    public Single<List<DayTotalData>> getFundAccountMonthDayStatistics(Context context, FundAccount fundAccount, String date,
                                                                       String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<DayTotalData>>() {
            @Override
            public void subscribe(SingleEmitter<List<DayTotalData>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(date));
                    // Day 1 of that month is the start argument; only the month start and today
                    // are bound as dates.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String startTime = dateFormat.format(calendar.getTime());
                    DataType[] dbTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.INTEGER};
                    String currentDate = dateFormat.format(new Date());
                    String sql = appContext.getString(R.string.getFundAccountMonthDayStatistics);
                    sql = sql.replace("_BOOK_ID_", TextUtils.isEmpty(bookId) ? "" : " and uc.cbooksid=? ");
                    List<Object[]> dbList;
                    // With a book, the book is bound between the user and the month start.
                    if (TextUtils.isEmpty(bookId)) {
                        dbList = dbHelper.getUserChargeDao().queryRaw(sql, dbTypes, fundAccount.getFundId(),
                                fundAccount.getUserId(), startTime, currentDate).getResults();
                    } else {
                        dbList = dbHelper.getUserChargeDao().queryRaw(sql, dbTypes, fundAccount.getFundId(),
                                fundAccount.getUserId(), bookId, startTime, currentDate).getResults();
                    }
                    List<DayTotalData> dayTotalDatas = new ArrayList<>(dbList.size());
                    for (Object[] dbItem : dbList) {
                        dayTotalDatas.add(new DayTotalData((String) dbItem[0], (double) dbItem[1],
                                (int) dbItem[2]));
                    }
                    emitter.onSuccess(dayTotalDatas);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Share-book version: binds the book, the fund, the user and the month start, with no today
     * argument.
     */
    @Override
    public Single<List<DayTotalData>> getShareBookFundMonthDayStatistics(Context context, String date, String fundId,
                                                                         String userId, String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<DayTotalData>>() {
            @Override
            public void subscribe(SingleEmitter<List<DayTotalData>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(date));
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String startTime = dateFormat.format(calendar.getTime());
                    DataType[] dbTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.INTEGER};
                    String sql = appContext.getString(R.string.getShareBookFundMonthDayStatistics);
                    List<Object[]> dbList = dbHelper.getUserChargeDao().queryRaw(sql, dbTypes, bookId,
                            fundId, userId, startTime).getResults();
                    List<DayTotalData> dayTotalDatas = new ArrayList<>(dbList.size());
                    for (Object[] dbItem : dbList) {
                        dayTotalDatas.add(new DayTotalData((String) dbItem[0], (double) dbItem[1],
                                (int) dbItem[2]));
                    }
                    emitter.onSuccess(dayTotalDatas);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Daily totals for a credit card's bill period for date. For type 1, a history entry whose
     * start month equals the date's yyyy-MM supplies the range; otherwise, and for every other
     * type, getBillDateRange computes it from date.
     */
    @Override
    public Single<List<DayTotalData>> getCreditMonthDayStatistics(Context context, final CreditExtra creditExtra,
                                                                  final String date) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<DayTotalData>>() {
            @Override
            public void subscribe(SingleEmitter<List<DayTotalData>> emitter) throws Exception {
                try {
                    List<BillDateModifyHistory> billDateModifyHistorys = APIServiceManager.getInstance()
                            .getBillDateModifyHistoryService().getBillDateModifyHistorys(appContext,
                                    creditExtra.getUserId(), creditExtra.getCreditId()).blockingGet();
                    String sql = appContext.getString(R.string.getCreditMonthDayStatistics);
                    DataType[] types = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.INTEGER};
                    String selStartTime;
                    String selEndTime;
                    // The first seven characters of a yyyy-MM-dd date are its yyyy-MM, the form
                    // stored as a history entry's start month.
                    String yearMonth = date.substring(0, 7);

                    if (creditExtra.getType() == 1) {
                        boolean isModify = false;
                        selStartTime = "";
                        selEndTime = "";
                        //账单日修改
                        for (BillDateModifyHistory item : billDateModifyHistorys) {
                            if (TextUtils.equals(yearMonth, item.getStartMonth())) {
                                selStartTime = item.getStartMonthStart();
                                selEndTime = item.getStartMonthEnd();
                                isModify = true;
                                break;
                            }
                        }
                        if (!isModify) {
                            String[] tempDate = getBillDateRange(date, creditExtra);
                            selStartTime = tempDate[0];
                            selEndTime = tempDate[1];
                        }
                    } else {
                        String[] tempDate = getBillDateRange(date, creditExtra);
                        selStartTime = tempDate[0];
                        selEndTime = tempDate[1];
                    }
                    String currentDate = DateUtil.getDayFormat().format(new Date());
                    // Binds the fund, the user, today, then the period's start and end.
                    List<Object[]> dbList = DBHelper.getInstance(appContext).getUserChargeDao()
                            .queryRaw(sql, types, creditExtra.getFundAccount().getFundId(),
                                    creditExtra.getUserId(), currentDate, selStartTime, selEndTime).getResults();
                    List<DayTotalData> dayTotalDatas = new ArrayList<>(dbList.size());
                    for (Object[] dbItem : dbList) {
                        dayTotalDatas.add(new DayTotalData((String) dbItem[0], (double) dbItem[1],
                                (int) dbItem[2]));
                    }
                    emitter.onSuccess(dayTotalDatas);
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            }
        });
    }

    /**
     * Charge items of an account from the first day of date's month, with an optional book bound
     * between the user and today.
     */
    @Override
    public Single<List<ChargeItemData>> getFundAccountMonthLists(Context context, FundAccount fundAccount, String date, String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(date));
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String startTime = dateFormat.format(calendar.getTime());
                    String currentDate = dateFormat.format(new Date());
                    String sql = appContext.getString(R.string.getFundAccountMonthLists);
                    sql = sql.replace("_BOOK_ID_", TextUtils.isEmpty(bookId) ? "" : " and uc.cbooksid=? ");
                    RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(appContext);
                    List<ChargeItemData> monthTotalDatas;
                    // Here today comes before the month start, the reverse of the daily totals
                    // method, to match this template's markers.
                    if (TextUtils.isEmpty(bookId)) {
                        monthTotalDatas = dbHelper.getUserChargeDao().queryRaw(sql, mapper, fundAccount.getFundId(),
                                fundAccount.getUserId(), currentDate, startTime).getResults();
                    } else {
                        monthTotalDatas = dbHelper.getUserChargeDao().queryRaw(sql, mapper, fundAccount.getFundId(),
                                fundAccount.getUserId(), bookId, currentDate, startTime).getResults();
                    }
                    emitter.onSuccess(monthTotalDatas);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Share-book list: binds the book, the fund, the user and the month start, with no today.
     */
    @Override
    public Single<List<ChargeItemData>> getShareBookFundMonthLists(Context context, String date, String fundId,
                                                                   String userId, String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(date));
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String startTime = dateFormat.format(calendar.getTime());
                    String sql = appContext.getString(R.string.getShareBookFundMonthLists);
                    RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(appContext);
                    List<ChargeItemData> monthTotalDatas = dbHelper.getUserChargeDao().queryRaw(sql, mapper,
                            bookId, fundId, userId, startTime).getResults();
                    emitter.onSuccess(monthTotalDatas);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Charge items of a credit card's bill period, with the period chosen exactly as in
     * getCreditMonthDayStatistics.
     */
    @Override
    public Single<List<ChargeItemData>> getCreditMonthLists(Context context, final CreditExtra creditExtra, final String date) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    List<BillDateModifyHistory> billDateModifyHistorys = APIServiceManager.getInstance()
                            .getBillDateModifyHistoryService().getBillDateModifyHistorys(appContext,
                                    creditExtra.getUserId(), creditExtra.getCreditId()).blockingGet();
                    String selStartTime;
                    String selEndTime;
                    String yearMonth = date.substring(0, 7);
                    if (creditExtra.getType() == 1) {
                        boolean isModify = false;
                        selStartTime = "";
                        selEndTime = "";
                        //账单日修改
                        for (BillDateModifyHistory item : billDateModifyHistorys) {
                            if (TextUtils.equals(yearMonth, item.getStartMonth())) {
                                selStartTime = item.getStartMonthStart();
                                selEndTime = item.getStartMonthEnd();
                                isModify = true;
                                break;
                            }
                        }
                        if (!isModify) {
                            String[] dateRange = getBillDateRange(date, creditExtra);
                            selStartTime = dateRange[0];
                            selEndTime = dateRange[1];
                        }
                    } else {

                        String[] dateRange = getBillDateRange(date, creditExtra);
                        selStartTime = dateRange[0];
                        selEndTime = dateRange[1];
                    }
                    final String sql = appContext.getString(R.string.getCreditMonthLists);
                    String currentDate = DateUtil.getDayFormat().format(new Date());
                    RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(appContext);
                    List<ChargeItemData> monthTotalDatas = dbHelper.getUserChargeDao()
                            .queryRaw(sql, mapper, creditExtra.getFundAccount().getFundId(),
                                    creditExtra.getUserId(), currentDate, selStartTime, selEndTime).getResults();
                    emitter.onSuccess(monthTotalDatas);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Returns the first and last day of the bill period that closes on billDate. When the bill day
     * is part of the period, the period runs from the day after the previous month's bill day to
     * the bill day; otherwise it runs from the previous month's bill day to the day before this
     * one. For a bill on the 10th, that is the 11th of last month to the 10th, or the 10th of last
     * month to the 9th.
     */
    private String[] getBillDateRange(String billDate, CreditExtra creditExtra){

        Date bill = DateUtil.parseDate(billDate);
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        startCalendar.setTime(bill);
        //计算当前这个月的账单的起止日期
        if(creditExtra.getBillDateInBill()==1){
            //将开始日期往前推一个月，再加一天
            startCalendar.add(Calendar.MONTH,-1);
            // Stepping back a month can clamp the day: a bill on the 31st of a month that follows
            // a 30-day month steps back to the 30th before the +1 is applied.
            startCalendar.add(Calendar.DATE,1);
            //结束日期为账单日
            endCalendar.setTime(bill);
        }else{
            //将开始日期往前推一个月
            startCalendar.add(Calendar.MONTH,-1);
            //结束日期为账单日的前一天
            endCalendar.setTime(bill);
            endCalendar.add(Calendar.DATE,-1);
        }

        String[] range = new String[2];
        range[0] = DateUtil.formatDate(startCalendar.getTime());
        range[1] = DateUtil.formatDate(endCalendar.getTime());

        return range;
    }

    /**
     * Monthly totals for one bill category of the user, with optional year, book and inclusive
     * date filters. A year below 1900 turns the year filter off, so any smaller value, such as 0,
     * means all years.
     */
    @Override
    public Single<List<MonthTotalData>> getFormBillMonthStatistics(Context context, final String userId, final String user_bill_ext_id, final int year, final String cbooksid, final Date startDate, final Date endDate) {
        final Context applicationContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<List<MonthTotalData>>() {

            @Override
            public void subscribe(SingleEmitter<List<MonthTotalData>> emitter) {
                String formatPlaceholders = "EXTRA_RANGE_STR";
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);

                try {

                    String baseSql = applicationContext.getString(R.string.getFormBillMonthStatistics);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    List<String> params = new ArrayList<>();
                    // The first three arguments are fixed: the category id, the user and today.
                    // Each filter then adds its clause to EXTRA_RANGE_STR and its argument, in the
                    // same order.
                    params.add(user_bill_ext_id);
                    params.add(userId);
                    params.add(simpleDateFormat.format(new Date()));

                    StringBuilder extraCond = new StringBuilder();
                    //按年过滤
                    if (year >= 1900) {
                        // date(..., 'start of year') turns each bill date into its year's 01-01,
                        // so year Y is matched by the bound string Y-01-01.
                        extraCond.append(" and date(uc.cbilldate, 'start of year') = ? ");
                        params.add(year + "-01-01");
                    }
                    //按账本过滤
                    if (!TextUtils.isEmpty(cbooksid)) {
                        extraCond.append(" and uc.cbooksid=? ");
                        params.add(cbooksid);
                    }

                    if (null != startDate) {
                        extraCond.append(" and uc.cbilldate >= ? ");
                        params.add(simpleDateFormat.format(startDate));
                    }

                    if (null != endDate) {
                        extraCond.append(" and uc.cbilldate <= ? ");
                        params.add(simpleDateFormat.format(endDate));
                    }

                    String sql = baseSql.replace(formatPlaceholders, extraCond.toString());
                    //执行查询
                    DataType[] dataTypes = new DataType[]{
                            DataType.STRING,
                            DataType.DOUBLE,
                            DataType.DOUBLE,
                            DataType.INTEGER,
                            DataType.INTEGER,
                    };
                    List<Object[]> list = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, params.toArray(new String[params.size()])).getResults();
                    List<MonthTotalData> dataList = new ArrayList<>(list.size());
                    for (Object[] temp : list) {
                        dataList.add(new MonthTotalData((String) temp[0], (double) temp[1], (double) temp[2], (int) temp[3], (int) temp[4]));
                    }
                    emitter.onSuccess(dataList);
                } catch (SQLException ex) {
                    emitter.onError(ex);
                }
            }
        });
    }


    /**
     * Share-book version: the user and book are fixed, then come the optional year and dates, and
     * last an optional member filter on uc.cuserid taken from otherUserId.
     */
    @Override
    public Single<List<MonthTotalData>> getShareBookFormBillMonthStatistics(Context context, final String otherUserId, final String userId, final int year, final String cbooksid, final Date startDate, final Date endDate) {
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<MonthTotalData>>() {
            @Override
            public void subscribe(SingleEmitter<List<MonthTotalData>> emitter) {
                String formatPlaceholders = "EXTRA_RANGE_STR";
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                try {

                    String baseSql = applicationContext.getString(R.string.getShareBookFormBillMonthStatistics);
                    List<String> params = new ArrayList<>();
                    params.add(userId);
                    params.add(cbooksid);
                    StringBuilder extraCond = new StringBuilder();
                    //按年过滤
                    if (year >= 1900) {
                        extraCond.append(" and date(uc.cbilldate, 'start of year') = ? ");
                        params.add(year + "-01-01");
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

                    if (null != startDate) {
                        extraCond.append(" and uc.cbilldate >= ? ");
                        params.add(simpleDateFormat.format(startDate));
                    }

                    if (null != endDate) {
                        extraCond.append(" and uc.cbilldate <= ? ");
                        params.add(simpleDateFormat.format(endDate));
                    }

                    if (!TextUtils.isEmpty(otherUserId)) {
                        extraCond.append(" and uc.cuserid = ? ");
                        params.add(otherUserId);
                    }


                    String sql = baseSql.replace(formatPlaceholders, extraCond.toString());
                    DataType[] dataTypes = new DataType[]{
                            DataType.STRING,
                            DataType.DOUBLE,
                            DataType.DOUBLE,
                            DataType.INTEGER,
                            DataType.INTEGER,
                    };
                    //执行查询
                    List<Object[]> list = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, params.toArray(new String[params.size()])).getResults();
                    List<MonthTotalData> dataList = new ArrayList<>(list.size());
                    for (Object[] temp : list) {
                        dataList.add(new MonthTotalData((String) temp[0], (double) temp[1], (double) temp[2], (int) temp[3], (int) temp[4]));
                    }
                    emitter.onSuccess(dataList);
                } catch (SQLException ex) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Monthly totals for a charge category, with the optional filters of
     * getFormBillMonthStatistics plus a type filter. billType 0 maps to itype 1 and billType 1 to
     * itype 0; any other value adds no type filter.
     */
    @Override
    public Single<List<MonthTotalData>> getFormBillMemberMonthStatistics(Context context, final String chargeId, final String userId, final int year, final String cbooksid, final Date startDate, final Date endDate,final int billType) {
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<MonthTotalData>>() {

            @Override
            public void subscribe(final SingleEmitter<List<MonthTotalData>> emitter) {
                String formatPlaceholders = "EXTRA_RANGE_STR";
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                try {

                    String baseSql = applicationContext.getString(R.string.getFormBillMemberMonthStatistics);

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    //补充参数
                    List<String> params = new ArrayList<>();
                    params.add(userId);
                    params.add(chargeId);
                    params.add(simpleDateFormat.format(new Date()));

                    StringBuilder extraCond = new StringBuilder();
                    //按年过滤
                    if (year >= 1900) {
                        extraCond.append(" and date(uc.cbilldate, 'start of year') = ? ");
                        params.add(year + "-01-01");
                    }
                    //按账本过滤
                    if (!TextUtils.isEmpty(cbooksid)) {
                        extraCond.append(" and uc.cbooksid=? ");
                        params.add(cbooksid);
                    }

                    if (null != startDate) {
                        extraCond.append(" and uc.cbilldate >= ? ");
                        params.add(simpleDateFormat.format(startDate));
                    }

                    if (null != endDate) {
                        extraCond.append(" and uc.cbilldate <= ? ");
                        params.add(simpleDateFormat.format(endDate));
                    }

                    //按收支类型过滤
                    if (billType == 0){
                        // billType and itype are inverse codes here: billType 0 binds 1, and
                        // billType 1 binds 0.
                        extraCond.append(" and bt.itype = ? ");
                        params.add(String.valueOf(1));
                    }else if (billType == 1){
                        extraCond.append(" and bt.itype = ? ");
                        params.add(String.valueOf(0));
                    }

                    String sql = baseSql.replace(formatPlaceholders, extraCond.toString());
                    DataType[] dataTypes = new DataType[]{
                            DataType.STRING,
                            DataType.DOUBLE,
                            DataType.DOUBLE,
                            DataType.INTEGER,
                            DataType.INTEGER,
                    };
                    //执行查询
                    List<Object[]> list = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, params.toArray(new String[params.size()])).getResults();

                    List<MonthTotalData> dataList = new ArrayList<>(list.size());
                    for (Object[] temp : list) {
                        dataList.add(new MonthTotalData((String) temp[0], (double) temp[1], (double) temp[2], (int) temp[3], (int) temp[4]));
                    }
                    emitter.onSuccess(dataList);
                } catch (SQLException ex) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Share-book version: the user comes first, then the optional year, book and dates, then the
     * same inverted type filter.
     */
    @Override
    public Single<List<MonthTotalData>> getShareBookFormBillMemberMonthStatistics(Context context, final String userId,  final int year, final String cbooksid, final Date startDate, final Date endDate,final int billType) {
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<MonthTotalData>>() {

            @Override
            public void subscribe(final SingleEmitter<List<MonthTotalData>> emitter) {
                String formatPlaceholders = "EXTRA_RANGE_STR";
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                try {

                    String baseSql = applicationContext.getString(R.string.getShareBookFormBillMemberMonthStatistics);

                    //补充参数
                    List<String> params = new ArrayList<>();
                    params.add(userId);

                    StringBuilder extraCond = new StringBuilder();
                    //按年过滤
                    if (year >= 1900) {
                        extraCond.append(" and date(uc.cbilldate, 'start of year') = ? ");
                        params.add(year + "-01-01");
                    }
                    //按账本过滤
                    if (!TextUtils.isEmpty(cbooksid)) {
                        extraCond.append(" and uc.cbooksid=? ");
                        params.add(cbooksid);
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

                    if (null != startDate) {
                        extraCond.append(" and uc.cbilldate >= ? ");
                        params.add(simpleDateFormat.format(startDate));
                    }

                    if (null != endDate) {
                        extraCond.append(" and uc.cbilldate <= ? ");
                        params.add(simpleDateFormat.format(endDate));
                    }

                    //按收支类型过滤
                    if (billType == 0){
                        extraCond.append(" and bt.itype = ? ");
                        params.add(String.valueOf(1));
                    }else if (billType == 1){
                        extraCond.append(" and bt.itype = ? ");
                        params.add(String.valueOf(0));
                    }

                    String sql = baseSql.replace(formatPlaceholders, extraCond.toString());
                    DataType[] dataTypes = new DataType[]{
                            DataType.STRING,
                            DataType.DOUBLE,
                            DataType.DOUBLE,
                            DataType.INTEGER,
                            DataType.INTEGER,
                    };
                    //执行查询
                    List<Object[]> list = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, params.toArray(new String[params.size()])).getResults();

                    List<MonthTotalData> dataList = new ArrayList<>(list.size());
                    for (Object[] temp : list) {
                        dataList.add(new MonthTotalData((String) temp[0], (double) temp[1], (double) temp[2], (int) temp[3], (int) temp[4]));
                    }
                    emitter.onSuccess(dataList);
                } catch (SQLException ex) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Daily totals in one month for a charge category. The month string, parsed as yyyy-MM-dd, is
     * moved to its 1st, and the optional book and date bounds follow the user, the category, the
     * month start and today.
     */
    @Override
    public Single<List<DayTotalData>> getFormBillMonthDayStatistics(Context context, final String userId, final String chargeId, final String month, final String cbooksid, final Date startDate, final Date endDate) {
        final Context applicationContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<List<DayTotalData>>() {
            @Override
            public void subscribe(final SingleEmitter<List<DayTotalData>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    //获取要查询的月份的开始日期
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(simpleDateFormat.parse(month));
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String queryMonth = simpleDateFormat.format(calendar.getTime());
                    String formatPlaceholders = "EXTRA_RANGE_STR";
                    String baseSql = applicationContext.getString(R.string.getFormBillMonthDayStatistics);
                    List<String> params = new ArrayList<>();
                    params.add(userId);
                    params.add(chargeId);
                    params.add(queryMonth);
                    params.add(simpleDateFormat.format(new Date()));

                    StringBuilder extraCond = new StringBuilder();
                    //按账本过滤
                    if (!TextUtils.isEmpty(cbooksid)) {
                        extraCond.append(" and uc.cbooksid=? ");
                        params.add(cbooksid);
                    }

                    if (null != startDate) {
                        extraCond.append(" and uc.cbilldate >= ? ");
                        params.add(simpleDateFormat.format(startDate));
                    }

                    if (null != endDate) {
                        extraCond.append(" and uc.cbilldate <= ? ");
                        params.add(simpleDateFormat.format(endDate));
                    }

                    String sql = baseSql.replace(formatPlaceholders, extraCond.toString());
                    DataType[] dataTypes = new DataType[]{
                            DataType.STRING,
                            DataType.DOUBLE,
                            DataType.INTEGER

                    };
                    //执行查询
                    GenericRawResults<Object[]> queryData = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, params.toArray(new String[params.size()]));
                    List<Object[]> list = queryData.getResults();
                    // The result set is closed once its rows have been read into a list.
                    queryData.close();
                    List<DayTotalData> dataList = new ArrayList<>(list.size());
                    for (Object[] temp : list) {
                        dataList.add(new DayTotalData((String) temp[0], (double) temp[1], (int) temp[2]));
                    }
                    emitter.onSuccess(dataList);
                } catch (Exception ex) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Share-book daily totals: the user and month start, then the optional book, member
     * (user_bill_ext_id on uc.cuserid) and date bounds.
     */
    @Override
    public Single<List<DayTotalData>> getShareBookFormBillMonthDayStatistics(Context context, final String userId, final String user_bill_ext_id, final String month, final String cbooksid, final Date startDate, final Date endDate) {
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<DayTotalData>>() {
            @Override
            public void subscribe(SingleEmitter<List<DayTotalData>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    //获取要查询的月份的开始日期
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(simpleDateFormat.parse(month));
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String queryMonth = simpleDateFormat.format(calendar.getTime());
                    String formatPlaceholders = "EXTRA_RANGE_STR";
                    String baseSql = applicationContext.getString(R.string.getShareBookFormBillMonthDayStatistics);
                    List<String> params = new ArrayList<>();
                    params.add(userId);
                    params.add(queryMonth);

                    StringBuilder extraCond = new StringBuilder();
                    //按账本过滤
                    if (!TextUtils.isEmpty(cbooksid)) {
                        extraCond.append(" and uc.cbooksid=? ");
                        params.add(cbooksid);
                    }
                    if (!TextUtils.isEmpty(user_bill_ext_id)){
                        extraCond.append(" and uc.cuserid=? ");
                        params.add(user_bill_ext_id);
                    }
                    if (null != startDate) {
                        extraCond.append(" and uc.cbilldate >= ? ");
                        params.add(simpleDateFormat.format(startDate));
                    }

                    if (null != endDate) {
                        extraCond.append(" and uc.cbilldate <= ? ");
                        params.add(simpleDateFormat.format(endDate));
                    }

                    String sql = baseSql.replace(formatPlaceholders, extraCond.toString());
                    DataType[] dataTypes = new DataType[]{
                            DataType.STRING,
                            DataType.DOUBLE,
                            DataType.INTEGER

                    };
                    //执行查询
                    GenericRawResults<Object[]> queryData = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, params.toArray(new String[params.size()]));
                    List<Object[]> list = queryData.getResults();
                    queryData.close();
                    List<DayTotalData> dataList = new ArrayList<>(list.size());
                    for (Object[] temp : list) {
                        dataList.add(new DayTotalData((String) temp[0], (double) temp[1], (int) temp[2]));
                    }
                    emitter.onSuccess(dataList);
                } catch (Exception ex) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Daily totals in one month with the same filters as getFormBillMonthDayStatistics, plus the
     * inverted billType-to-itype filter of the monthly member method.
     */
    @Override
    public Single<List<DayTotalData>> getFormBillMemberMonthDayStatistics(Context context, final String userId, final String chargeId, final String month, final String cbooksid, final Date startDate, final Date endDate,final int billType) {
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<DayTotalData>>() {
            @Override
            public void subscribe(final SingleEmitter<List<DayTotalData>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    //获取要查询的月份的开始日期
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(simpleDateFormat.parse(month));
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String queryMonth = simpleDateFormat.format(calendar.getTime());
                    String formatPlaceholders = "EXTRA_RANGE_STR";
                    String baseSql = applicationContext.getString(R.string.getFormBillMemberMonthDayStatistics);
                    List<String> params = new ArrayList<>();
                    params.add(userId);
                    params.add(chargeId);
                    params.add(queryMonth);
                    params.add(simpleDateFormat.format(new Date()));

                    StringBuilder extraCond = new StringBuilder();
                    //按账本过滤
                    if (!TextUtils.isEmpty(cbooksid)) {
                        extraCond.append(" and uc.cbooksid=? ");
                        params.add(cbooksid);
                    }

                    if (null != startDate) {
                        extraCond.append(" and uc.cbilldate >= ? ");
                        params.add(simpleDateFormat.format(startDate));
                    }

                    if (null != endDate) {
                        extraCond.append(" and uc.cbilldate <= ? ");
                        params.add(simpleDateFormat.format(endDate));
                    }

                    //按收支类型过滤
                    if (billType == 0){
                        extraCond.append(" and bt.itype = ? ");
                        params.add(String.valueOf(1));
                    }else if (billType == 1){
                        extraCond.append(" and bt.itype = ? ");
                        params.add(String.valueOf(0));
                    }

                    String sql = baseSql.replace(formatPlaceholders, extraCond.toString());
                    DataType[] dataTypes = new DataType[]{
                            DataType.STRING,
                            DataType.DOUBLE,
                            DataType.INTEGER

                    };
                    //执行查询
                    GenericRawResults<Object[]> queryData = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, params.toArray(new String[params.size()]));
                    List<Object[]> list = queryData.getResults();
                    queryData.close();
                    List<DayTotalData> dataList = new ArrayList<>(list.size());
                    for (Object[] temp : list) {
                        dataList.add(new DayTotalData((String) temp[0], (double) temp[1], (int) temp[2]));
                    }
                    emitter.onSuccess(dataList);
                } catch (Exception ex) {
                    emitter.onError(ex);
                }
            }
        });
    }


    /**
     * Share-book daily totals for a month. The month start is the only fixed argument; the
     * optional book, member, date and type filters follow in the order their clauses are appended.
     */
    @Override
    public Single<List<DayTotalData>> getShareBookFormBillMemberMonthDayStatistics(Context context, final String userId, final String month, final String cbooksid, final Date startDate, final Date endDate,final int billType) {
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<DayTotalData>>() {
            @Override
            public void subscribe(final SingleEmitter<List<DayTotalData>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    //获取要查询的月份的开始日期
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(simpleDateFormat.parse(month));
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String queryMonth = simpleDateFormat.format(calendar.getTime());
                    String formatPlaceholders = "EXTRA_RANGE_STR";
                    String baseSql = applicationContext.getString(R.string.getShareBookFormBillMemberMonthDayStatistics);
                    List<String> params = new ArrayList<>();
                    params.add(queryMonth);

                    StringBuilder extraCond = new StringBuilder();
                    //按账本过滤
                    if (!TextUtils.isEmpty(cbooksid)) {
                        extraCond.append(" and uc.cbooksid=? ");
                        params.add(cbooksid);
                    }
                    if (!TextUtils.isEmpty(userId)){
                        extraCond.append(" AND uc.cuserid = ? ");
                        params.add(userId);
                    }
                    if (null != startDate) {
                        extraCond.append(" and uc.cbilldate >= ? ");
                        params.add(simpleDateFormat.format(startDate));
                    }

                    if (null != endDate) {
                        extraCond.append(" and uc.cbilldate <= ? ");
                        params.add(simpleDateFormat.format(endDate));
                    }
                    if (!TextUtils.isEmpty(userId)){
                        extraCond.append(" AND uc.cuserid = ? ");
                        params.add(userId);
                    }

                    //按收支类型过滤
                    if (billType == 0){
                        extraCond.append(" and bt.itype = ? ");
                        params.add(String.valueOf(1));
                    }else if (billType == 1){
                        extraCond.append(" and bt.itype = ? ");
                        params.add(String.valueOf(0));
                    }

                    String sql = baseSql.replace(formatPlaceholders, extraCond.toString());
                    DataType[] dataTypes = new DataType[]{
                            DataType.STRING,
                            DataType.DOUBLE,
                            DataType.INTEGER

                    };
                    //执行查询
                    GenericRawResults<Object[]> queryData = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, params.toArray(new String[params.size()]));
                    List<Object[]> list = queryData.getResults();
                    queryData.close();
                    List<DayTotalData> dataList = new ArrayList<>(list.size());
                    for (Object[] temp : list) {
                        dataList.add(new DayTotalData((String) temp[0], (double) temp[1], (int) temp[2]));
                    }
                    emitter.onSuccess(dataList);
                } catch (Exception ex) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Charge items between a month start and an end string. The month start is the 1st of
     * dataBeginStr's month, bound with the user, dateEndStr and today ahead of the optional book
     * and date clauses.
     */
    @Override
    public Single<List<ChargeItemData>> getFormBillItemMonthList(Context context, String userId, String dateEndStr, String dataBeginStr, String booksId, Date curDate, Date endDate){
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter){
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                GenericRawResults<ChargeItemData> resultSet = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    //得到账单日
                    Calendar todayCalendar = Calendar.getInstance();
                    Date date = sdf.parse(dataBeginStr);
                    todayCalendar.setTime(date);
                    // Day 1 of dataBeginStr's month; a value on the 17th gives the 1st.
                    todayCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    //账单日
                    String startBillMonthDay = sdf.format(todayCalendar.getTime());

                    String today = sdf.format(new Date());
                    List<String> args = new ArrayList<>();
                    args.add(userId);
                    args.add(dateEndStr);
                    args.add(startBillMonthDay);
                    args.add(today);
                    String sql = applicationContext.getString(R.string.getFormBillItemMonthList);
                    StringBuilder extraRange = new StringBuilder();
                    if(!TextUtils.isEmpty(booksId)){
                        extraRange.append(" and uc.cbooksid=? ");
                        args.add(booksId);
                    }

                    if(curDate != null){
                        extraRange.append(" and uc.cbilldate >= ? ");
                        args.add(sdf.format(curDate));
                    }

                    if(endDate != null){
                        extraRange.append(" and uc.cbilldate <= ? ");
                        args.add(sdf.format(endDate));
                    }

                    sql = sql.replace("EXTRA_RANGE_STR", extraRange.toString());
                    RawRowMapper<ChargeItemData> rowMapper = ChargeItemData.getDefaultRowMapper(applicationContext);
                    resultSet = dbHelper.getUserChargeDao().queryRaw(sql, rowMapper
                            , args.toArray(new String[args.size()]));
                    emitter.onSuccess(resultSet.getResults());
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Share-book charge items: dateEndStr, the user and the month start, then the optional book,
     * member and date clauses, with no today argument.
     */
    @Override
    public Single<List<ChargeItemData>> getShareBookFormBillItemMonthList(Context context, String userId, String dateEndStr, String memberId, String dataBeginStr, String booksId, Date curDate, Date endDate){
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter){
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                GenericRawResults<ChargeItemData> resultSet = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    //得到账单日
                    Calendar todayCalendar = Calendar.getInstance();
                    Date date = sdf.parse(dataBeginStr);
                    todayCalendar.setTime(date);
                    todayCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    //账单日
                    String startBillMonthDay = sdf.format(todayCalendar.getTime());


                    List<String> args = new ArrayList<>();
                    args.add(dateEndStr);
                    args.add(userId);
                    args.add(startBillMonthDay);
                    String sql = applicationContext.getString(R.string.getShareBookFormBillItemMonthList);

                    StringBuilder extraRange = new StringBuilder();
                    if(!TextUtils.isEmpty(booksId)){
                        extraRange.append(" and uc.cbooksid=? ");
                        args.add(booksId);
                    }

                    if(!TextUtils.isEmpty(memberId)){
                        extraRange.append(" and uc.cuserid=? ");
                        args.add(memberId);
                    }

                    if(curDate != null){
                        extraRange.append(" and uc.cbilldate >= ? ");
                        args.add(sdf.format(curDate));
                    }

                    if(endDate != null){
                        extraRange.append(" and uc.cbilldate <= ? ");
                        args.add(sdf.format(endDate));
                    }

                    sql = sql.replace("EXTRA_RANGE_STR", extraRange.toString());

                    RawRowMapper<ChargeItemData> rowMapper = ChargeItemData.getDefaultRowMapper(applicationContext);
                    resultSet = dbHelper.getUserChargeDao().queryRaw(sql, rowMapper
                            , args.toArray(new String[args.size()]));
                    emitter.onSuccess(resultSet.getResults());

                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Like getFormBillItemMonthList, with searchMode as an inverted type filter: 0 binds itype 1,
     * 1 binds itype 0, and other values add no filter.
     */
    @Override
    public Single<List<ChargeItemData>> getFormBillMemberItemMonthList(Context context, String userId, String dateEndStr, String dataBeginStr, String booksId, Date curDate, Date endDate, int searchMode){
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter){

                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                GenericRawResults<ChargeItemData> resultSet = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    //得到账单日
                    Calendar todayCalendar = Calendar.getInstance();
                    Date date = sdf.parse(dataBeginStr);
                    todayCalendar.setTime(date);
                    todayCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    //账单日
                    String startBillMonthDay = sdf.format(todayCalendar.getTime());

                    String today = sdf.format(new Date());
                    List<String> args = new ArrayList<>();
                    args.add(userId);
                    args.add(dateEndStr);
                    args.add(startBillMonthDay);
                    args.add(today);
                    String sql = applicationContext.getString(R.string.getFormBillMemberItemMonthList);
                    StringBuilder extraRange = new StringBuilder();
                    if(!TextUtils.isEmpty(booksId)){
                        extraRange.append(" and uc.cbooksid=? ");
                        args.add(booksId);
                    }

                    if(curDate != null){
                        extraRange.append(" and uc.cbilldate >= ? ");
                        args.add(sdf.format(curDate));
                    }

                    if(endDate != null){
                        extraRange.append(" and uc.cbilldate <= ? ");
                        args.add(sdf.format(endDate));
                    }

                    if(searchMode == 0){
                        extraRange.append(" and bt.itype = ? ");
                        args.add(String.valueOf(1));
                    }else if(searchMode == 1){
                        extraRange.append(" and bt.itype = ? ");
                        args.add(String.valueOf(0));
                    }

                    sql = sql.replace("EXTRA_RANGE_STR", extraRange.toString());
                    RawRowMapper<ChargeItemData> rowMapper = ChargeItemData.getDefaultRowMapper(applicationContext);
                    resultSet = dbHelper.getUserChargeDao().queryRaw(sql, rowMapper
                            , args.toArray(new String[args.size()]));
                    emitter.onSuccess(resultSet.getResults());
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Share-book member list: the user and the month start, then the optional book. curDateStr is
     * bound as a uc.cuserid value, followed by the date and inverted type filters.
     */
    @Override
    public Single<List<ChargeItemData>> getShareBookFormBillMemberItemMonthList(Context context, String userId, String curDateStr, String dataBeginStr, String booksId, Date curDate, Date endDate, int searchMode){
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter){
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                GenericRawResults<ChargeItemData> resultSet = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    //得到账单日
                    Calendar todayCalendar = Calendar.getInstance();
                    Date date = sdf.parse(dataBeginStr);
                    todayCalendar.setTime(date);
                    todayCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    //账单日
                    String startBillMonthDay = sdf.format(todayCalendar.getTime());

                    List<String> args = new ArrayList<>();
                    args.add(userId);

                    args.add(startBillMonthDay);
                    String sql = applicationContext.getString(R.string.getShareBookFormBillMemberItemMonthList);

                    StringBuilder extraRange = new StringBuilder();
                    if(!TextUtils.isEmpty(booksId)){
                        extraRange.append(" and uc.cbooksid=? ");
                        args.add(booksId);
                    }

                    if(!TextUtils.isEmpty(curDateStr)){
                        extraRange.append(" AND uc.cuserid = ? ");
                        args.add(curDateStr);
                    }

                    if(curDate != null){
                        extraRange.append(" and uc.cbilldate >= ? ");
                        args.add(sdf.format(curDate));
                    }

                    if(endDate != null){
                        extraRange.append(" and uc.cbilldate <= ? ");
                        args.add(sdf.format(endDate));
                    }

                    if(searchMode == 0){
                        extraRange.append(" and bt.itype = ? ");
                        args.add(String.valueOf(1));
                    }else if(searchMode == 1){
                        extraRange.append(" and bt.itype = ? ");
                        args.add(String.valueOf(0));
                    }

                    sql = sql.replace("EXTRA_RANGE_STR", extraRange.toString());

                    RawRowMapper<ChargeItemData> rowMapper = ChargeItemData.getDefaultRowMapper(applicationContext);
                    resultSet = dbHelper.getUserChargeDao().queryRaw(sql, rowMapper
                            , args.toArray(new String[args.size()]));
                    emitter.onSuccess(resultSet.getResults());

                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    //返回double[]的含义,bill是double[0]，payment是double[1]
    @Override
    public Single<double[]> getCreditMonthBill(final Context context, String accountId, final Date billDate, final Date currentMonth){
        // The previous bill date is one month before billDate. The first part binds the account,
        // the previous bill date and the bill date; the second binds the account, the bill date
        // and currentMonth.
        final Context applicationContext = context.getApplicationContext();
            return Single.create(new SingleOnSubscribe<double[]>() {
                @Override
                public void subscribe(SingleEmitter<double[]> emitter) throws Exception {
                    String sql = applicationContext.getString(R.string.getCreditMonthBill);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(billDate);
                    calendar.add(Calendar.MONTH, -1);
                    String startBillDate = sdf.format(billDate);
                    String lastStartBillDate = sdf.format(calendar.getTime());
                    String endDate = sdf.format(currentMonth);
                    try {
                        List<Object[]> results = DBHelper.getInstance(applicationContext)
                                .getUserChargeDao()
                                .queryRaw(sql, new DataType[]{DataType.DOUBLE}, accountId, lastStartBillDate, startBillDate, accountId, startBillDate, endDate).getResults();
                        double[] res = new double[2];
                        // Exactly two rows are expected, in order. With fewer, get throws, and the
                        // catch reports it through onError.
                        res[0] = (Double) results.get(0)[0];
                        res[1] = (Double) results.get(1)[0];
                        emitter.onSuccess(res);
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
            });


    }

    /**
     * Searches charges by key within one share book, within one personal book, or across all of
     * the user's personal charges, then appends an ORDER BY built from sortList.
     */
    @Override
    public Single<List<ChargeItemData>> searchUserCharge(final Context context, String userId, final String searchId, final String key, List<Pair<String, Boolean>> sortList){
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter){
                try {
                    boolean isShareBook = false;
                    if(!TextUtils.isEmpty(searchId)){
                        DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                        isShareBook = dbHelper.getShareBooksDao().idExists(searchId);
                    }

                    List<String> args = new ArrayList<>();
                    // Argument order: the user comes first only for a share book; then the key
                    // twice as a %key% pattern and once as is. A share book then adds a third
                    // pattern and the book; a personal search adds the user and, with a book, the
                    // book.
                    if(isShareBook){
                        args.add(userId);
                    }
                    // The key is trimmed, so spaces around it never reach the LIKE patterns. A
                    // null key throws, and the catch passes it to onError.
                    String trimKey = key.trim();
                    args.add( "%" + trimKey + "%");
                    args.add( "%" + trimKey + "%");
                    args.add( trimKey);
                    String sql;

                    if(isShareBook){
                        sql = applicationContext.getString(R.string.searchUserCharge_ShareBook);
                        args.add( "%" + trimKey + "%");
                        args.add(searchId);
                    }else{
                        sql = applicationContext.getString(R.string.searchUserCharge);
                        args.add(userId);
                        StringBuilder where = new StringBuilder();
                        if(!TextUtils.isEmpty(searchId)){
                            where.append(" and uc.cbooksid = ? ");
                            args.add(searchId);
                        }

                        sql = sql.replace("EXTRA_WHERE", where);
                    }
                    List<Pair<String, Boolean>> sorts = sortList;
                    // Without a sort list, the default is newest bill date first.
                    if(sorts == null){
                        sorts = new ArrayList<>();
                        sorts.add(new Pair<String, Boolean>("cbilldate", false));
                    }

                    // Each pair adds uc.<column> with asc or desc and a comma, and the final comma
                    // is dropped: [(cbilldate, false)] gives order by uc.cbilldate desc.
                    StringBuilder sortSql = new StringBuilder(" order by ");
                    for (Pair<String, Boolean> sort : sorts) {
                        String sc = sort.first;
                        boolean asc = sort.second;
                        sortSql.append("uc." + sc + (asc ? " asc" : " desc") + ",");
                    }
                    sortSql.deleteCharAt(sortSql.length() - 1);
                    sql += sortSql.toString();
                    RawRowMapper<ChargeItemData> rowMapper = ChargeItemData.getDefaultRowMapper(applicationContext);
                    DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                    emitter.onSuccess(dbHelper.getUserChargeDao().queryRaw(sql, rowMapper,
                            args.toArray(new String[args.size()])).getResults());
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Searches charges across the given books and accounts, with optional inclusive dates, in two
     * queries. sql1 finds charges in the books and accounts; sql2, used only when some ShareBooks
     * are selected, finds share-book member charges. The results are merged and sorted again in
     * memory.
     */
    @Override
    public Single<List<ChargeItemData>> searchUserCharge(final Context context, final String userId,final String key,  final List<AccountBook> accountBooks
            , final List<FundAccount> fundAccounts,final Date date1, final Date date2, final List<Pair<String, Boolean>> sortList){
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter){

                //查找个人流水记录
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                StringBuilder accountBooksIdBuilder = new StringBuilder();
                StringBuilder fundAccountsIdBuilder = new StringBuilder();
                // Each id is quoted by DatabaseUtils.sqlEscapeString, which wraps it in single
                // quotes and doubles any inner quotes. A comma follows every id whose first index
                // is not the last position.
                for (AccountBook accountBook : accountBooks) {
                    accountBooksIdBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(accountBook.getBooksId())));
                    if(accountBooks.indexOf(accountBook) != accountBooks.size() - 1){
                        accountBooksIdBuilder.append(",");
                    }
                }

                //得到所有共同记账本对象
                List<ShareBooks> shareBooksList = new ArrayList<ShareBooks>();
                for (AccountBook accountBook : accountBooks) {
                    if(accountBook instanceof ShareBooks){
                        shareBooksList.add((ShareBooks)accountBook);
                    }
                }

                //得到所有共同记账本id
                List<String> shareBooksId = new ArrayList<>();
                for (ShareBooks shareBooks : shareBooksList) {
                    shareBooksId.add(shareBooks.getBooksId());
                }
                StringBuilder suBuilder = new StringBuilder();
                // Blocks on the member-id lookup, so the subscription waits for it on the
                // subscribing thread.
                List<String> shareBooksMembersId = APIServiceManager.getInstance().getShareBooksMbService().getShareBooksMbIds(applicationContext, userId, shareBooksId).blockingGet();
                for (String shareBooksMemberId : shareBooksMembersId) {
                    suBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(shareBooksMemberId)));
                    if(shareBooksMembersId.indexOf(shareBooksMemberId) != shareBooksMembersId.size() - 1){
                        suBuilder.append(",");
                    }
                }

                for (FundAccount fundAccount : fundAccounts) {
                    fundAccountsIdBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(fundAccount.getFundId())));
                    if(fundAccounts.indexOf(fundAccount) != fundAccounts.size() - 1){
                        fundAccountsIdBuilder.append(",");
                    }
                }
                String sql1 = applicationContext.getResources().getString(R.string.searchChargeInBooksFundsDate);
                String sql2 = null;
                if(!shareBooksId.isEmpty()){
                    sql2 = applicationContext.getResources().getString(R.string.searchShareMemberChargeInBooksDate);
                }
                // An empty id list removes the whole IN clause, so selecting nothing means no book
                // filter. The removed text must match the template exactly.
                if(TextUtils.isEmpty(accountBooksIdBuilder)){
                    sql1 = sql1.replace("AND uc.cbooksid IN (_PARAM_BOOKS_ID_)", "");
                }else{
                    sql1 = sql1.replace("_PARAM_BOOKS_ID_", accountBooksIdBuilder.toString());
                }

                if(TextUtils.isEmpty(fundAccountsIdBuilder)){
                    sql1 = sql1.replace("AND uc.ifunsid IN (_PARAM_FUNDS_ID_)", "");
                }else{
                    sql1 = sql1.replace("_PARAM_FUNDS_ID_", fundAccountsIdBuilder.toString());
                }
                if(sql2 != null){
                    // With no member ids, sql2 drops both the member placeholder and its book
                    // clause.
                    if(TextUtils.isEmpty(suBuilder)){
                        sql2 = sql2.replace("_PARAM_SBUC_USER_ID_", "");
                        sql2 = sql2.replace("AND uc.cbooksid IN (_PARAM_BOOKS_ID_)", "");
                    }else{
                        sql2 = sql2.replace("_PARAM_SBUC_USER_ID_", suBuilder.toString());
                        sql2 = sql2.replace("_PARAM_BOOKS_ID_", accountBooksIdBuilder.toString());
                    }

                }


                // Dates are written into the SQL as quoted literals, with both bounds inclusive.
                String dateSql = "";
                if(date1 != null || date2 != null){
                    if(date1 != null){
                        dateSql += " AND uc.cbilldate >= '" + DateUtil.formatDate(date1) + "'";
                    }

                    if(date2 != null){
                        dateSql += " AND uc.cbilldate <= '" + DateUtil.formatDate(date2) + "'";
                    }
                    sql1 = sql1.replace("_PARAM_DATE_", dateSql);
                    if(sql2 != null){
                        sql2 = sql2.replace("_PARAM_DATE_", dateSql);
                    }
                }else{
                    sql1 = sql1.replace("_PARAM_DATE_", "");
                    if(sql2 != null){
                        sql2 = sql2.replace("_PARAM_DATE_", "");
                    }
                }

                List<Pair<String, Boolean>> sorts = sortList;
                if(sorts == null){
                    sorts = new ArrayList<>();
                    // Like the other overload, this default is a bare column name, and the loop
                    // below adds the "uc." prefix.
                    sorts.add(new Pair<String, Boolean>("cbilldate", false));
                }

                StringBuilder sortSql = new StringBuilder(" order by ");
                for (Pair<String, Boolean> sort : sorts) {
                    String sc = sort.first;
                    boolean asc = sort.second;
                    sortSql.append("uc." + sc + (asc ? " asc" : " desc") + ",");
                }
                sortSql.deleteCharAt(sortSql.length() - 1);
                // The same ORDER BY is appended to both queries, but each query is ordered on its
                // own, which is why the merged list is sorted again below.
                sql1 += sortSql.toString();
                if(sql2 != null){
                    sql2 += sortSql.toString();
                }
                try {
                    // key2 is the %key% pattern and key3 the plain key; unlike the other overload,
                    // the key is not trimmed. sql1 binds user, today, user, the pattern twice and
                    // the key; sql2 binds user, today, the pattern three times and the key.
                    String today = DateUtil.formatDate(new Date());
                    String key2 = "%" + key + "%";
                    String key3 = key;
                    RawRowMapper<ChargeItemData> rowMapper = ChargeItemData.getDefaultRowMapper(applicationContext);
                    GenericRawResults<ChargeItemData> chargeItems = dbHelper.getUserChargeDao().queryRaw(sql1, rowMapper ,
                            userId, today, userId, key2, key2, key3);

                    List<ChargeItemData> chargeItemDataList = chargeItems.getResults();

                    List<ChargeItemData> chargeItems2 = new ArrayList<>();
                    if(sql2 != null){
                        chargeItems = dbHelper.getUserChargeDao().queryRaw(sql2, rowMapper
                                , userId, today, key2, key2, key2, key3);
                        chargeItems2 = chargeItems.getResults();
                    }
                    List<ChargeItemData> result = new ArrayList<>();
                    result.addAll(chargeItemDataList);
                    result.addAll(chargeItems2);

                    // This sort reads the first two entries of the sort list: the field and
                    // direction of the first, and the direction of the second, which is used as
                    // the tie-breaker; with a single entry the first direction is used for it.
                    final String field = sorts.get(0).first;
                    final boolean isDateAsc = sorts.get(0).second;
                    final boolean isMoneyAsc = sorts.size() > 1 ? sorts.get(1).second : isDateAsc;
                    Collections.sort(result, new Comparator<ChargeItemData>() {
                        @Override
                        public int compare(ChargeItemData o1, ChargeItemData o2) {
                            // When cbilldate is the first field, dates decide and money breaks
                            // ties; for any other first field, money decides and dates break ties.
                            // With dates descending and the second entry ascending, charges on the
                            // same date are listed with the smaller amount first.
                            if(field.equals("cbilldate")){
                                if(isDateAsc){
                                    int compare = o1.getDate().compareTo(o2.getDate());
                                    if(compare == 0){
                                        if(isMoneyAsc){
                                            return Double.compare(o1.getMoney(), o2.getMoney());
                                        }else{
                                            return Double.compare(o2.getMoney(), o1.getMoney());
                                        }
                                    }else{
                                        return compare;
                                    }
                                }else{
                                    int compare = o2.getDate().compareTo(o1.getDate());
                                    if(compare == 0){
                                        if(isMoneyAsc){
                                            return Double.compare(o1.getMoney(), o2.getMoney());
                                        }else{
                                            return Double.compare(o2.getMoney(), o1.getMoney());
                                        }
                                    }else{
                                        return compare;
                                    }
                                }

                            }else{
                                if(isDateAsc){
                                    int compare = Double.compare(o1.getMoney(), o2.getMoney());
                                    if(compare == 0){
                                        if(isMoneyAsc){
                                            return o1.getDate().compareTo(o2.getDate());
                                        }else{
                                            return o2.getDate().compareTo(o1.getDate());
                                        }
                                    }else{
                                        return compare;
                                    }
                                }else{
                                    int compare = Double.compare(o2.getMoney(), o1.getMoney());
                                    if(compare == 0){
                                        if(isMoneyAsc){
                                            return o1.getDate().compareTo(o2.getDate());
                                        }else{
                                            return o2.getDate().compareTo(o1.getDate());
                                        }
                                    }else{
                                        return compare;
                                    }
                                }
                            }
                        }
                    });
                    emitter.onSuccess(result);
                } catch (SQLException e) {
                    emitter.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sums the user's charges in a budget's book between two dates, capped at today, optionally
     * limited to certain bill ids.
     */
    @Override
    public Single<Double> getUserChargeInBudget(Context context, final String userId, final BooksType booksType, final Date compareStartDate, final Date compareEndDate, final String billIds) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) {
                try {

                    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

                    String compareStartDateStr = dayFormat.format(compareStartDate);
                    // The end is the earlier of compareEndDate and now, so a budget period that
                    // reaches into the future is summed only up to today.
                    String compareEndDateStr = dayFormat.format(new Date(Math.min(compareEndDate.getTime(), new Date().getTime())));

                    String billIdsStr = null;
                    // all means no id filter; otherwise a,b becomes ('a','b') inside an IN clause.
                    if (!"all".equals(billIds)) {
                        billIdsStr = "and uc.ibillid in (" + "'" + billIds.replace(",", "','") + "'" + " )";
                    } else {
                        billIdsStr = "";
                    }

                    String sql = appContext.getString(R.string.getUserChargeInBudget);
                    sql = sql.replace("_BILL_IDS_", billIdsStr);

                    DataType[] dataTypes = new DataType[]{DataType.DOUBLE};

                    List<Object[]> chargeMoney = DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(sql, dataTypes, userId, booksType.getBooksId(), compareStartDateStr, compareEndDateStr).getResults();
                    double inChargeMOney = 0;
                    // Only the last row's value is kept; no rows leave 0.
                    for (Object[] objects : chargeMoney) {
                        inChargeMOney = (double) objects[0];
                    }
                    emitter.onSuccess(inChargeMOney);
                } catch (SQLException e) {
                    log.e("getUserChargeInBudget failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 获取账单从开始时间到结束时间的消费/还款金额
     *
     * @param context       上下文
     * @param userId        用户ID
     * @param billStartTime 开始时间包括这一天
     * @param billEndTime   结束时间包括这一天
     * @param unique        资金帐号Id 信用卡账户Id
     * @param isCharge      true查消费数据 false查还款数据
     * @return 消费、存入金额/还款减退款金额
     */
    @Override
    public Single<Double> getChargeInCreditBillPeriod(Context context, final String userId, final Date billStartTime, final Date billEndTime, final String unique, final boolean isCharge) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) {
                // isCharge picks between the spending query and the instalment query; both return
                // rows of a type code and an amount.
                String sql = appContext.getString(isCharge ? R.string.getChargeInCreditBillPeriod : R.string.getCreditBillInstallmentMoney);

                DataType[] dataTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};

                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    Date now = new Date();
                    //limit the end time for max: current time
                    Date limitEndTime = new Date(Math.min(billEndTime.getTime(), now.getTime()));
                    Dao<UserCharge, String> dao = DBHelper.getInstance(appContext).getUserChargeDao();
                    String startTime = dayFormat.format(billStartTime);
                    String endLimitTime = dayFormat.format(limitEndTime);
                    // Binds the user, the account, the start day and the capped end day.
                    GenericRawResults<Object[]> genericRawResults = dao.queryRaw(sql, dataTypes, userId, unique, startTime, endLimitTime);
                    double result = 0;
                    double consumeMoney = 0;
                    double refund = 0;
                    //0 消费类 1 退款类
                    for (Object[] objects : genericRawResults.getResults()) {
                        // Code 0 is the spending amount and any other code the refund; the result
                        // is spending minus refund, so 500 and 80 give 420.
                        if (((int) objects[0]) == 0) {
                            consumeMoney = (double) objects[1];
                        } else {
                            refund = (double) objects[1];
                        }
                    }
                    result = consumeMoney - refund;
                    emitter.onSuccess(result);
                } catch (SQLException e) {
                    log.e("getChargeInCreditBillPeriod failed->", e);
                    emitter.onError(e);
                }
            }

        });
    }

    /**
     * 获取指定预期账单金额[包含付款类的备份金]
     *
     * @param context        上下文
     * @param userId         用户Id
     * @param fund           资金账户
     * @param creditExtra    信用卡账户
     * @param billMonthEndDate 账单结束日期
     * @return 0: 本期账单已还的金额 1: 收支相抵的金额（本期流入之外的本期还款与分期，减去本期流入里还别期的款） 2: 给当前账单配bak的金额
     */
    @Override
    public Single<double[]> getRepayMoneyInCreditBillPeriod(Context context, final String userId, final FundAccount fund, final CreditExtra creditExtra, final Date billMonthEndDate) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) {

                // Without credit details there is no bill period, so three zeros are returned.
                if (creditExtra == null) {
                    emitter.onSuccess(new double[3]);
                    return;
                }

                List<BillDateModifyHistory> histories = APIServiceManager.getInstance()
                        .getBillDateModifyHistoryService()
                        .getBillDateModifyHistorys(appContext, creditExtra.getUserId(), creditExtra.getCreditId())
                        .blockingGet();
                BillDateModifyHistory history;
                String billStartMonthString = DateUtil.formatDate(billMonthEndDate, "yyyy-MM");
                if (creditExtra.getType() == 1) {
                    boolean recentChange = false;
                    Iterator<BillDateModifyHistory> it = histories.iterator();
                    while (it.hasNext()) {
                        history = it.next();
                        if (TextUtils.equals(billStartMonthString, history.getStartMonth())) {
                            history.getStartMonthStart();
                            history.getStartMonthEnd();
                            recentChange = true;
                            break;
                        }
                    }
                    if (!recentChange) {
                        String[] startEndTime = getBillDateRange(DateUtil.formatDate(billMonthEndDate), creditExtra);
                    }
                } else {
                    String[] startEndTime = getBillDateRange(DateUtil.formatDate(billMonthEndDate), creditExtra);
                }

                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                // The bill period comes from getBillStartEndDate for the month of
                // billMonthEndDate.
                Date[] billDate = getBillStartEndDate(creditExtra, billMonthEndDate);
                String billStartDay = dayFormat.format(billDate[0]);
                String billEndDay = dayFormat.format(billDate[1]);
                String unique = fund.getFundId();
                // Today is bound in all three query parts.
                String today = dayFormat.format(new Date());


                //获取还款数据
                String sql = appContext.getString(R.string.getRepayMoneyInCreditBillPeriod);
                try {
                    DataType[] dataTypes = new DataType[]{DataType.DOUBLE, DataType.DOUBLE};
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();

                    // Three SQL parts share one statement, so fifteen arguments are bound in
                    // order, which the SQL refers to by number: ?1-?6 user, fund, start, end,
                    // today and month; ?7-?10 user, fund, today and month; ?11-?15 user, fund,
                    // start, end and today.
                    List<Object[]> resultList = userChargeDao.queryRaw(sql, dataTypes,
                            userId, unique, billStartDay, billEndDay, today, monthFormat.format(billMonthEndDate),
                            userId, unique, today, monthFormat.format(billMonthEndDate),
                            userId, unique, billStartDay, billEndDay, today).getResults();

                    // The three rows must come back in order, each holding its figure in column 0;
                    // fewer rows make get throw outside the SQLException catch.
                    double[] result = new double[3];
                    //已还
                    result[0] = (double) resultList.get(0)[0];
                    //收支相抵
                    result[1] = (double) resultList.get(1)[0];
                    //给当前账单配bak账单
                    result[2] = (double) resultList.get(2)[0];

                    emitter.onSuccess(result);
                } catch (SQLException e) {
                    log.e("getRepayMoneyInCreditBillPeriod failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Computes the bill period for nowDate's month. Types 0 and 2 place the bill day in nowDate's
     * month. If the bill day closes the period, the period ends on it and starts the day after the
     * previous month's bill day; otherwise it ends the day before. Other types run from one month
     * before nowDate to the day before it. For bill day 5, the period is the 6th of the previous
     * month to the 5th, or the 5th of the previous month to the 4th.
     */
    public Date[] getBillStartEndDate(CreditExtra creditExtra, Date nowDate) {

        int billDate = creditExtra.getBillDate();
        Calendar calendar = Calendar.getInstance();
        DateUtil.setDayZeroTime(calendar);
        calendar.setTime(nowDate);

        Date billMonthEndDate;
        Date billMonthStartDate;

        if (creditExtra.getType() == 0 || creditExtra.getType() == 2) {
            if (creditExtra.getBillDateInBill() == 1) {
                //账单日在当期
                calendar.set(Calendar.DATE, billDate);
                //账单期末日
                billMonthEndDate = calendar.getTime();
                //账单期初日
                calendar.add(Calendar.MONTH, -1);
                calendar.add(Calendar.DATE, 1);
                billMonthStartDate = calendar.getTime();
            } else {
                //账单日不在当期
                calendar.set(Calendar.DATE, billDate);
                //账单期末日
                calendar.add(Calendar.DATE, -1);
                billMonthEndDate = calendar.getTime();
                //账单期初日
                calendar.add(Calendar.MONTH, -1);
                calendar.add(Calendar.DATE, 1);
                billMonthStartDate = calendar.getTime();
            }
        } else {
            // Here the period runs from one month before nowDate to the day before nowDate: for
            // the 15th, that is the 15th of last month to the 14th.
            calendar.setTime(nowDate);
            calendar.add(Calendar.MONTH, -1);
            billMonthStartDate = calendar.getTime();

            calendar.setTime(nowDate);
            calendar.add(Calendar.DATE, -1);
            billMonthEndDate = calendar.getTime();
        }
        return new Date[]{billMonthStartDate, billMonthEndDate};
    }

    /**
     * 获取指定账本中的流水数目
     *
     * @param context    上下文
     * @param userId     用户ID
     * @param sharedBook 账本ID
     * @return 流水条数
     */
    @Override
    public Single<Integer> getUserChargeCountByBooksId(Context context, String userId, String sharedBook) {
        final String sharedBookId = sharedBook;
        final Context appContext = context.getApplicationContext();
        final String userID = userId;
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    // True when the book id is a share book, which switches the counted charge
                    // type from 0 to 6; type 1 is counted in both cases.
                    boolean shareBooksId = false;
                    if (!TextUtils.isEmpty(sharedBookId)) {
                        shareBooksId = dbHelper.getShareBooksDao().idExists(sharedBookId);
                    }
                    QueryBuilder<UserCharge, String> queryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                    queryBuilder.distinct().where()
                            .eq("ichargetype", shareBooksId ? 6 : 0)
                            .or().eq("ichargetype", 1)
                            .and().eq("cuserid", userID)
                            .and().eq("cbooksid", sharedBookId)
                            .and().ne("operatortype", 2);
                    // countOf returns the number of matching rows as a long, which is cast to int.
                    emitter.onSuccess((int) queryBuilder.countOf());
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 获取用户的流水数目
     *
     * @param context 上下文
     * @param userId  用户ID
     * @return 流水条数
     */
    @Override
    public Single<Integer> getUserChargeCountById(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<UserCharge, String> queryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                    // Counts the user's non-deleted charges of types 1, 0 and 6.
                    queryBuilder.distinct().where()
                            .in("ichargetype", 1, 0, 6)
                            .and().eq("cuserid", userId)
                            .and().ne("operatortype", 2);
                    emitter.onSuccess((int) queryBuilder.countOf());
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Returns a book's two totals. The query binds the book twice and then the user, and each
     * row's type code sends its amount to slot 0 for code 0 or to slot 1 otherwise.
     */
    @Override
    public Single<double[]> getBooksTotalInOutMoney(Context context, final String booksId, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) throws Exception {
                String sql = appContext.getString(R.string.getBooksTotalInOutMoney);
                try {
                    List<String[]> result = DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(sql, booksId, booksId, userId).getResults();
                    double[] results = new double[2];
                    for (String[] res : result) {
                        // Amounts and type codes arrive as text and are parsed here.
                        int type = Integer.valueOf(res[1]);
                        if (type == 0) {
                            results[0] = Double.valueOf(res[0]);
                        } else {
                            results[1] = Double.valueOf(res[0]);
                        }
                    }
                    emitter.onSuccess(results);
                } catch (SQLException e) {
                    log.e("getBooksTotalInOutMoney failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Lists the user's members for the report form, from the real or the sample database. The
     * user's rows can appear under two ids, the bare user id and the user id with -0. Only the
     * first such row is kept, with its id normalised to the bare user id.
     */
    @Override
    public Single<List<FormMember>> getForm2UserMembers(Context context, boolean createSample, String userId) {
        final Context appContext = context.getApplicationContext();
        final boolean create = createSample;
        return Single.create(new SingleOnSubscribe<List<FormMember>>() {
            @Override
            public void subscribe(SingleEmitter<List<FormMember>> emitter) throws Exception {
                String sql = appContext.getString(R.string.getForm2UserMembers);

                // createSample switches to SampleDB, which is used through the same DBHelper DAO
                // methods.
                DBHelper dbHelper = create ? SampleDB.getInstance(appContext) : DBHelper.getInstance(appContext);

                List<String[]> members = dbHelper.getMemberDao().queryRaw(sql, userId, userId).getResults();
                FormMember formMember;

                List<FormMember> result = new ArrayList<>(members.size());
                boolean addedMyself = false;
                for (String[] member : members) {
                    String id = member[0];
                    // For user u, both u and u-0 count as the user.
                    boolean isMyself = userId.equals(id) || (userId + "-0").equals(id);
                    if (!isMyself) {
                        // Columns 0 to 3 and 5 are read, with column 1 as a flag that is true only
                        // for the text 1; column 4 is not used.
                        formMember = new FormMember(member[0], "1".equals(member[1]), member[2], member[3], member[5]);
                        result.add(formMember);
                    } else {
                        if (!addedMyself) {
                            formMember = new FormMember(userId, "1".equals(member[1]), member[2], member[3], member[5]);
                            result.add(formMember);
                            addedMyself = true;
                        }
                    }
                }
                emitter.onSuccess(result);
            }
        });
    }

    /**
     * Lists the members of one book for the form, choosing the share-book or the normal-book
     * query. The same user deduplication applies, and columns 0 to 4 are read.
     */
    @Override
    public Single<ArrayList<FormMember>> getForm2BookMembers(Context context, String userId, AccountBook accountBook) {
        final Context appContext = context.getApplicationContext();
        final String curUserId = userId;
        final AccountBook curBooks = accountBook;
        return Single.create(new SingleOnSubscribe<ArrayList<FormMember>>() {
            @Override
            public void subscribe(SingleEmitter<ArrayList<FormMember>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                String sql;
                if (curBooks.isShareBook()) {
                    sql = appContext.getString(R.string.getForm2ShareBookMembers);
                } else {
                    sql = appContext.getString(R.string.getForm2NormalBookMembers);
                }
                // Binds the book id, then the current user.
                List<String[]> members = dbHelper.getMemberDao().queryRaw(sql, curBooks.getBooksId(), curUserId).getResults();

                ArrayList<FormMember> result = new ArrayList<>(members.size());
                FormMember formMember;
                boolean addedMyself = false;
                for (String[] member : members) {
                    String id = member[0];
                    boolean isMyself = curUserId.equals(id) || (curUserId + "-0").equals(id);
                    if (!isMyself) {
                        formMember = new FormMember(member[0], "1".equals(member[1]), member[2], member[3], member[4]);
                        result.add(formMember);
                    } else {
                        if (!addedMyself) {
                            formMember = new FormMember(curUserId, "1".equals(member[1]), member[2], member[3], member[4]);
                            result.add(formMember);
                            addedMyself = true;
                        }
                    }
                }
                emitter.onSuccess(result);
            }
        });
    }

    /**
     * 选择我的账本或本次使用账本中的账本
     * <p>
     * sql介绍:
     * part_1:查询有交易流水的普通账本
     * part_2:查询已接受邀请且有交易记录的共享账本
     * part_3:查询已退出且有交易流水的共享账户的共享账本
     *
     */
    @Override
    public Single<Pair<List<AccountBook>, List<ShareBooks>>> getForm2UserBooks(Context context, boolean createSample, String userId) {
        final Context appContext = context.getApplicationContext();
        final boolean createSampleData = createSample;
        final String mUserId = userId;
        return Single.create(new SingleOnSubscribe<Pair<List<AccountBook>, List<ShareBooks>>>() {
            @Override
            public void subscribe(SingleEmitter<Pair<List<AccountBook>, List<ShareBooks>>> emitter) throws Exception {
                // The sample database replaces the real one when createSampleData is set; the same
                // DAO calls work on both.
                DBHelper dbHelper = createSampleData ? SampleDB.getInstance(appContext) : DBHelper.getInstance(appContext);
                Dao<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao();
                Dao<ShareBooks, String> shareBooksDao = dbHelper.getShareBooksDao();

                //部分1
                String normalBooksSql = "select bk.* from bk_books_type bk " +
                        "inner join bk_user_charge uc on uc.operatortype != 2 and uc.cuserid = ? and bk.cbooksid = uc.cbooksid and bk.cuserid = uc.cuserid " +
                        "where bk.operatortype != 2 and bk.iparenttype != -1 group by bk.cbooksid order by bk.iorder asc";
                // Books with at least one non-deleted charge by the user, excluding those with
                // iparenttype -1; group by gives one row per book, in iorder.
                List<BooksType> normalBooks = booksTypeDao.queryRaw(normalBooksSql, booksTypeDao.getRawRowMapper(), mUserId).getResults();

                //部分2
                String sql = "select sb.* from bk_share_books sb " +
                        "inner join bk_share_books_member sbm on sb.cbooksid = sbm.cbooksid and sbm.cmemberid = ? and sbm.istate = 0 " +
                        "inner join bk_user_charge uc on uc.operatortype != 2 and uc.cbooksid = sb.cbooksid " +
                        "group by sb.cbooksid order by sb.iorder";
                // Share books in which the user's membership state is 0 and that have at least one
                // non-deleted charge, by any member.
                List<ShareBooks> inviteeShareBooks = shareBooksDao.queryRaw(sql, shareBooksDao.getRawRowMapper(), mUserId).getResults();

                //部分3
                sql = "select sb.* from bk_share_books sb " +
                        "inner join bk_share_books_member sbm on sb.cbooksid = sbm.cbooksid and sbm.cmemberid = ? and (sbm.istate = 1 or sbm.istate = 2) " +
                        "inner join bk_user_charge uc on uc.operatortype != 2 and uc.cbooksid = sb.cbooksid " +
                        "group by sb.cbooksid order by sb.iorder";
                // Share books the user left (state 1 or 2) that still have charges.
                List<ShareBooks> exitShareBooks = shareBooksDao.queryRaw(sql, shareBooksDao.getRawRowMapper(), mUserId).getResults();

                // The first list holds all three groups, normal books first. The exited books are
                // also returned on their own as the second part of the pair, because the form
                // methods take them as a separate argument.
                List<AccountBook> shareBooksList = new ArrayList<>(normalBooks.size() + inviteeShareBooks.size());
                shareBooksList.addAll(normalBooks);
                shareBooksList.addAll(inviteeShareBooks);
                shareBooksList.addAll(exitShareBooks);

                emitter.onSuccess(Pair.create(shareBooksList, exitShareBooks));
            }
        });
    }

    /**
     * Lists bill types for the form, with column 0 as the name and column 1 parsed as an integer
     * type.
     */
    @Override
    public Single<List<FormBillType>> getForm2UserBillTypes(Context context, boolean createSample, String userId) {
        final Context appContext = context.getApplicationContext();
        final boolean createSampleData = createSample;
        final String mUserId = userId;
        return Single.create(new SingleOnSubscribe<List<FormBillType>>() {
            @Override
            public void subscribe(SingleEmitter<List<FormBillType>> emitter) throws Exception {
                String sql = appContext.getString(R.string.getForm2UserBillTypes);

                DBHelper dbHelper = createSampleData ? SampleDB.getInstance(appContext) : DBHelper.getInstance(appContext);

                List<String[]> billTypes = dbHelper.getUserBillTypeDao().queryRaw(sql, mUserId).getResults();
                FormBillType formBillType;
                List<FormBillType> result = new ArrayList<>(billTypes.size());
                for (String[] billType : billTypes) {
                    formBillType = new FormBillType(billType[0], Integer.valueOf(billType[1]));
                    result.add(formBillType);
                }
                emitter.onSuccess(result);
            }
        });
    }

    /**
     * Returns the date of the user's first charge, or empty when there is none. withDeleted keeps
     * deleted charges by replacing __otherParams with nothing; otherwise operatortype 2 is
     * excluded.
     */
    @Override
    public Single<Optional<Date>> getForm2UserFirstCharge(Context context, boolean createSample, String userId, boolean withDeleted) {
        final Context appContext = context.getApplicationContext();
        final boolean createSampleData = createSample;
        final String mUserId = userId;
        final boolean createWithDeleted = withDeleted;
        return Single.create(new SingleOnSubscribe<Optional<Date>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Date>> emitter) throws Exception {
                String sql = appContext.getString(R.string.getForm2UserFirstCharge);
                if (!createWithDeleted) {
                    sql = sql.replace("__otherParams", "AND operatortype != 2");
                } else {
                    sql = sql.replace("__otherParams", "");
                }

                DBHelper dbHelper = createSampleData ? SampleDB.getInstance(appContext) : DBHelper.getInstance(appContext);

                // Binds the user twice. The first column is parsed with DateUtil's day format, and
                // a parse failure reaches onError.
                String[] result = dbHelper.getUserChargeDao().queryRaw(sql, mUserId, mUserId).getFirstResult();
                String resultStr = result[0];

                if (TextUtils.isEmpty(resultStr)) {
                    emitter.onSuccess(Optional.<Date>empty());
                } else {
                    SimpleDateFormat df = DateUtil.getDayFormat();
                    emitter.onSuccess(Optional.of(df.parse(resultStr)));
                }
            }
        });
    }

    /**
     * First charge date within the form's selection of books, exited share books and members; the
     * bill type lists only decide whether the type condition appears.
     */
    @Override
    public Single<Optional<Date>> getForm2UserFirstCharge(Context context, boolean createSample, String userId,
                                                          List<AccountBook> userBooks,
                                                          List<ShareBooks> exitShareBooks,
                                                          List<FormMember> userMembers,
                                                          List<FormBillType> incomeBillTypes,
                                                          List<FormBillType> outcomeBillTypes) {
        final Context appContext = context.getApplicationContext();
        final boolean create = createSample;
        final String curUserId = userId;

        final List<AccountBook> mUserBooks = userBooks;
        final List<ShareBooks> mExitShareBooks = exitShareBooks;
        final List<FormMember> mUserMembers = userMembers;

        return Single.create(new SingleOnSubscribe<Optional<Date>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Date>> emitter) throws Exception {

                // No dates are passed, so dn (tomorrow's date) is the only date entry used.
                SimpleArrayMap<String, String> sqlMap = buildReplacementMap(curUserId, mUserBooks, mUserMembers, incomeBillTypes, outcomeBillTypes, null, null);

                StringBuilder exitShareBooksIds = new StringBuilder();
                // Exited share book ids are quoted one by one, and the last comma is trimmed.
                if (mExitShareBooks.size() > 0) {
                    for (ShareBooks sb : mExitShareBooks) {
                        exitShareBooksIds.append("'").append(sb.getBooksId()).append("',");
                    }

                    // The trim runs only when ids were added, so an empty selection stays an empty
                    // string.
                    trimTrailingCommas(exitShareBooksIds);
                }

                String sql = appContext.getString(R.string.getForm2UserFirstCharge_withParam)
                        .replace("local_books_str", sqlMap.get("local_books_str"))
                        .replace("local_member_str", sqlMap.get("local_member_str"))
                        .replace("share_books_str", sqlMap.get("share_books_str"))
                        .replace("share_member_str", sqlMap.get("share_member_str"))
                        .replace("exit_share_books_ids", exitShareBooksIds.toString());


                // This local builder shadows the BT_TYPE_STR constant; the replace below uses the
                // literal text, which has the same value. The condition, added when either list is
                // non-null, admits both itype 0 and 1 without name filters.
                StringBuilder BT_TYPE_STR = new StringBuilder();
                if (incomeBillTypes != null || outcomeBillTypes != null) {
                    BT_TYPE_STR.append("AND (bt.itype = 0 ").append("OR bt.itype = 1)");
                }

                sql = sql.replace("BT_TYPE_STR", BT_TYPE_STR.toString());
                String dn = sqlMap.get("dn");
                DBHelper dbHelper = create ? SampleDB.getInstance(appContext) : DBHelper.getInstance(appContext);

                // Binds the user, tomorrow three times, and the user again.
                String[] result = dbHelper.getUserChargeDao().queryRaw(sql,
                        curUserId,
                        dn, dn, dn,
                        curUserId).getFirstResult();

                String resultStr = result[0];

                if (TextUtils.isEmpty(resultStr)) {
                    emitter.onSuccess(Optional.<Date>empty());
                } else {
                    SimpleDateFormat df = DateUtil.getDayFormat();
                    emitter.onSuccess(Optional.of(df.parse(resultStr)));
                }
            }
        });
    }

    /**
     * First charge date over the given books and accounts. Ids are quoted with inner quotes
     * doubled, the share-book member ids are fetched by a blocking call, and each empty list
     * removes its IN clause.
     */
    @Override
    public Single<Optional<Date>> getFirstChargeDateInBooksFunds(final Context context, final String userId, final List<AccountBook> books, final List<FundAccount> funds) {

        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<Date>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Date>> emitter) throws Exception {

                StringBuilder bookIds = new StringBuilder();
                StringBuilder shareIds = new StringBuilder();
                StringBuilder fundIds = new StringBuilder();

                ShareBooksMbService shareBooksMbService = APIServiceManager.getInstance().getShareBooksMbService();
                List<ShareBooks> shareList = new ArrayList<>();
                for (AccountBook book : books) {

                    if (book instanceof ShareBooks) {
                        shareList.add((ShareBooks) book);
                    }
                }

                // A comma follows every id whose first index is not the last position in the list.
                for (AccountBook book : books) {
                    bookIds.append("'");
                    bookIds.append(escapeLiteral(book.getBooksId()));
                    bookIds.append("'");

                    if (books.indexOf(book) != books.size() - 1) {
                        bookIds.append(",");
                    }
                }

                List<String> shareIdList = new ArrayList<>();

                for (ShareBooks sb : shareList) {

                    shareIdList.add(sb.getBooksId());

                    shareIds.append("'");
                    shareIds.append(escapeLiteral(sb.getBooksId()));
                    shareIds.append("'");

                    if (shareList.indexOf(sb) != shareList.size() - 1) {
                        shareIds.append(",");
                    }
                }

                StringBuilder userIds = new StringBuilder();

                // Blocking call for the member ids of the selected share books.
                List<String> userIdsList = shareBooksMbService.getShareBooksMbIds(appContext,userId,shareIdList).blockingGet();


                for (String memberId: userIdsList) {
                    userIds.append("'");
                    userIds.append(escapeLiteral(memberId));
                    userIds.append("'");

                    if (userIdsList.indexOf(memberId) != userIdsList.size() - 1) {
                        userIds.append(",");
                    }
                }



                for (FundAccount fa : funds) {

                    fundIds.append("'");
                    fundIds.append(escapeLiteral(fa.getFundId()));
                    fundIds.append("'");

                    if (funds.indexOf(fa) != funds.size() - 1) {
                        fundIds.append(",");
                    }
                }

                String sql = appContext.getString(R.string.getFirstChargeDateInBooksFunds);

                // Each removed clause text, leading space included, must match the template
                // exactly; if it does not, replace changes nothing and the placeholder stays in
                // the SQL.
                if (TextUtils.isEmpty(bookIds)) {
                    sql = sql.replace(" AND uc.cbooksid IN (_PARAM_BK_ID_)", "");

                } else {

                    sql = sql.replace("_PARAM_BK_ID_", bookIds.toString());
                }

                if (TextUtils.isEmpty(fundIds)) {
                    sql = sql.replace("AND uc.ifunsid IN (_PARAM_FA_ID_)", "");

                } else {

                    sql = sql.replace("_PARAM_FA_ID_", fundIds.toString());
                }

                if (TextUtils.isEmpty(shareIds)) {

                    sql = sql.replace("AND uc.cbooksid IN (_PARAM_SBK_ID_)", "");

                } else {

                    sql = sql.replace("_PARAM_SBK_ID_", shareIds.toString());
                }

                if (TextUtils.isEmpty(userIds)){

                    sql = sql.replace(" AND uc.cuserid IN (_PARAM_SU_ID_)", "");
                } else {

                    sql = sql.replace("_PARAM_SU_ID_",userIds.toString());
                }

                String today = DateUtil.formatDate(new Date());

                DBHelper dbHelper = DBHelper.getInstance(appContext);

                // Binds the user, then today twice.
                GenericRawResults<String[]> result = dbHelper.getUserChargeDao().queryRaw(sql, userId, today, today);
                String dateString = result.getFirstResult()[0];

                if (TextUtils.isEmpty(dateString)) {
                    emitter.onSuccess(Optional.<Date>empty());
                } else {

                    SimpleDateFormat sdf = DateUtil.getDayFormat();
                    emitter.onSuccess(Optional.of(sdf.parse(dateString)));
                }
            }
        });
    }

    /**
     * Same as getForm2InOutTotalSt1, with no account filter.
     */
    @Override
    public Single<double[]> getForm2InOutTotalSt(final Context context, final boolean queryFromSample, final String userId, final List<AccountBook> books, final List<ShareBooks> exitShareBooks, final List<FormMember> members, final List<FormBillType> inTypes, final List<FormBillType> outTypes, final Date dateFrom, final Date dateEnd) {
        return getForm2InOutTotalSt1(context, queryFromSample, userId, books, exitShareBooks, members, inTypes, outTypes, dateFrom, dateEnd, null);
    }

    /**
     * 同 getForm2InOutTotalSt，另按资金账户筛选（accounts 为空时不筛选）。
     */
    @Override
    public Single<double[]> getForm2InOutTotalSt1(final Context context, final boolean queryFromSample, final String userId, final List<AccountBook> books, final List<ShareBooks> exitShareBooks, final List<FormMember> members, final List<FormBillType> inTypes, final List<FormBillType> outTypes, final Date dateFrom, final Date dateEnd, final List<FundAccountLeftMoney> accounts) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) throws Exception {

                // ds and de exist only for non-null dates. For a missing key, get returns null,
                // and that null is what gets bound.
                SimpleArrayMap<String, String> strMap = buildReplacementMap(userId, books, members, inTypes, outTypes, dateFrom, dateEnd);

                String dateStrS = strMap.get("ds");
                String dateStrE = strMap.get("de");
                String dateStrA = strMap.get("dn");

                StringBuilder sbExitShareBookIds = new StringBuilder();

                // Exited share book ids are quoted with inner quotes doubled, and the final comma
                // is trimmed.
                if (exitShareBooks.size() > 0) {

                    for (ShareBooks shareBooks : exitShareBooks) {

                        sbExitShareBookIds.append("'");
                        sbExitShareBookIds.append(escapeLiteral(shareBooks.getBooksId()));
                        sbExitShareBookIds.append("',");
                    }

                    //去掉最后一个逗号
                    trimTrailingCommas(sbExitShareBookIds);
                }

                // The account filter is appended after every BT_TYPE_STR marker before the marker
                // itself is replaced, so it follows the type condition in each query part. The 11
                // is the number of arguments bound below ahead of the account ids.
                String sql = appContext.getString(R.string.getForm2InOutTotalSt).replace(BT_TYPE_STR, BT_TYPE_STR + fundAccountFilter(accounts, 11));
                sql = sql.replace("local_books_str", strMap.get("local_books_str"));
                sql = sql.replace("local_member_str", strMap.get("local_member_str"));
                sql = sql.replace("share_books_str", strMap.get("share_books_str"));
                sql = sql.replace("share_member_str", strMap.get("share_member_str"));
                sql = sql.replace("exit_share_books_ids", sbExitShareBookIds);

                StringBuilder sqlTypeStrBuilder = new StringBuilder();
                // The type condition combines income (itype 0) and outcome (itype 1) rows, each
                // name-filtered only when its list is non-null. With only inTypes it becomes AND
                // ((bt.itype = 0 AND bt.cname IN (...)) OR bt.itype = 1); with neither list there
                // is no condition at all.
                if (inTypes != null || outTypes != null) {

                    if (inTypes != null) {
                        sqlTypeStrBuilder.append("AND ((bt.itype = 0 AND bt.cname IN (" + strMap.get("local_type_in") + ")) ");
                    } else {
                        sqlTypeStrBuilder.append("AND (bt.itype = 0 ");
                    }

                    if (outTypes != null) {
                        sqlTypeStrBuilder.append("OR (bt.itype = 1 AND bt.cname IN (" + strMap.get("local_type_out") + "))) ");
                    } else {
                        sqlTypeStrBuilder.append("OR bt.itype = 1)");
                    }
                }

                sql = sql.replace("BT_TYPE_STR", sqlTypeStrBuilder.toString());

                // queryFromSample selects SampleDB instead of the real database.
                DBHelper helper = queryFromSample ? SampleDB.getInstance(appContext) : DBHelper
                        .getInstance(appContext);
                Dao<UserCharge, String> chargeDao = helper.getUserChargeDao();

                // Eleven base arguments: the user; tomorrow, start and end for the first part; the
                // same three again; then the user, tomorrow, start and end. withFundIds appends
                // the account ids, which the filter refers to as ?12 onward.
                GenericRawResults<String[]> rawResults = chargeDao.queryRaw(sql, withFundIds(accounts, userId,
                        dateStrA, dateStrS, dateStrE,
                        dateStrA, dateStrS, dateStrE, userId, dateStrA, dateStrS, dateStrE));

                List<String[]> resArrays = rawResults.getResults();
                double outTotal = 0f;
                double inTotal = 0f;

                // Type 0 rows add to the income total, and all others to the outcome total.
                for (String[] resArray : resArrays) {

                    double money = Double.valueOf(resArray[0]);
                    int type = Integer.valueOf(resArray[1]);

                    if (type == 0) {

                        inTotal += money;
                    } else {

                        outTotal += money;
                    }
                }

                // The result order is outcome, income, balance: rows of 100 for type 0 and of 30
                // and 20 for type 1 give {50, 100, 50}.
                emitter.onSuccess(new double[]{outTotal, inTotal, inTotal - outTotal});
            }
        });
    }

    /**
     * Removes the last character of each non-empty builder, whatever it is; callers use it only
     * after appending items with a trailing comma.
     */
    private void trimTrailingCommas(StringBuilder... sb) {

        for (StringBuilder s : sb) {

            if (s.length() > 0)
                s.deleteCharAt(s.length() - 1);
        }
    }

    /**
     * Doubles single quotes so the value stays inside a single-quoted SQL literal: a'b becomes
     * a''b. null stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 资金账户筛选条件，接在各部分的 BT_TYPE_STR 后面；账户 id 绑定在查询原有的 argCount 个参数之后
     * （序号参数 ?argCount+1 起，见 withFundIds）。账户列表为 null 或为空时不筛选。
     */
    private static String fundAccountFilter(List<FundAccountLeftMoney> accounts, int argCount) {
        // null or empty accounts give an empty string, and withFundIds then appends nothing, so
        // both must be called with the same list.
        if (accounts == null || accounts.isEmpty())
            return "";
        StringBuilder filter = new StringBuilder(" AND uc.ifunsid IN (");
        // Parameters are numbered from argCount + 1: two accounts after 11 arguments give AND
        // uc.ifunsid IN (?12,?13). Because the parameters are numbered, the same filter can appear
        // in several query parts while each account id is bound only once.
        for (int i = 1; i <= accounts.size(); i++) {
            filter.append('?').append(argCount + i).append(i < accounts.size() ? "," : ") ");
        }
        return filter.toString();
    }

    /**
     * 查询原有的参数，后面接上 fundAccountFilter 要绑定的账户 id。
     */
    private static String[] withFundIds(List<FundAccountLeftMoney> accounts, String... args) {
        if (accounts == null || accounts.isEmpty())
            return args;
        // Copies the base arguments and places each account's fund id after them in list order, so
        // ?argCount+1 is the first account.
        String[] all = Arrays.copyOf(args, args.length + accounts.size());
        for (int i = 0; i < accounts.size(); i++) {
            all[args.length + i] = accounts.get(i).getFundId();
        }
        return all;
    }

    /**
     * Builds the text pieces the form queries splice in: quoted lists of local and share book ids,
     * of local and share member ids, and of income and outcome type names, each quote-escaped and
     * comma-joined. It also stores the start date ds, the end date de and tomorrow's date dn.
     */
    private SimpleArrayMap<String, String> buildReplacementMap(String userId, List<AccountBook> books, List<FormMember> members, List<FormBillType> inTypes, List<FormBillType> outTypes, Date dateFrom, Date dateEnd) {

        StringBuilder localBookStrBuilder = new StringBuilder();
        StringBuilder shareBookStrBuilder = new StringBuilder();

        if (books != null && books.size() > 0) {

            for (AccountBook book : books) {

                // Books are split by runtime type: ShareBooks instances go to the share list, and
                // everything else to the local list.
                if (book instanceof ShareBooks) {
                    shareBookStrBuilder.append("'");
                    shareBookStrBuilder.append(escapeLiteral(book.getBooksId()));
                    shareBookStrBuilder.append("',");
                } else {

                    localBookStrBuilder.append("'");
                    localBookStrBuilder.append(escapeLiteral(book.getBooksId()));
                    localBookStrBuilder.append("',");
                }
            }
        }

        StringBuilder localMemberStrBuilder = new StringBuilder();
        StringBuilder shareMemberStrBuilder = new StringBuilder();


        if (members != null && members.size() > 0) {

            // Whether the user is selected is decided by FormMember's equals, compared against a
            // probe built from the user id.
            boolean hasSelf = members.contains(new FormMember(userId, true, null, null, null));

            // The selected user is written as u-0 in the local list and as u in the share list.
            // For user u with local member A and share member B selected, the local list is
            // 'u-0','A' and the share list is 'u','B'.
            if (hasSelf) {

                localMemberStrBuilder.append("'");
                localMemberStrBuilder.append(escapeLiteral(userId));
                localMemberStrBuilder.append("-0',");

                shareMemberStrBuilder.append("'");
                shareMemberStrBuilder.append(escapeLiteral(userId));
                shareMemberStrBuilder.append("',");
            }


            for (FormMember member : members) {

                // The user's own entry is skipped here because it was added above, so it is not
                // listed twice.
                if (hasSelf && member.memberId.equals(userId))
                    continue;

                if (member.isLocalMember) {

                    localMemberStrBuilder.append("'");
                    localMemberStrBuilder.append(escapeLiteral(member.memberId));
                    localMemberStrBuilder.append("',");
                } else {

                    shareMemberStrBuilder.append("'");
                    shareMemberStrBuilder.append(escapeLiteral(member.memberId));
                    shareMemberStrBuilder.append("',");
                }
            }
        }

        /**
         * ---------------处理类型-----------------
         */

        StringBuilder localTypeInStrBuilder = new StringBuilder();
        StringBuilder localTypeOutStrBuilder = new StringBuilder();


        if (inTypes != null && inTypes.size() > 0) {

            for (FormBillType type : inTypes) {

                localTypeInStrBuilder.append("'");
                // type names are user text inside a SQL literal; double any single quote
                localTypeInStrBuilder.append(type.name == null ? null : type.name.replace("'", "''"));
                localTypeInStrBuilder.append("',");
            }
        }

        if (outTypes != null && outTypes.size() > 0) {

            for (FormBillType type : outTypes) {

                localTypeOutStrBuilder.append("'");
                localTypeOutStrBuilder.append(type.name == null ? null : type.name.replace("'", "''"));
                localTypeOutStrBuilder.append("',");
            }
        }

        // All six lists are trimmed in one call; empty ones stay empty and are spliced in as empty
        // text.
        trimTrailingCommas(localBookStrBuilder, shareBookStrBuilder, localMemberStrBuilder,
                shareMemberStrBuilder, localTypeInStrBuilder, localTypeOutStrBuilder);

        SimpleArrayMap<String, String> strMap = new SimpleArrayMap<>();

        strMap.put("local_books_str", localBookStrBuilder.toString());
        strMap.put("local_member_str", localMemberStrBuilder.toString());
        strMap.put("share_books_str", shareBookStrBuilder.toString());
        strMap.put("share_member_str", shareMemberStrBuilder.toString());
        strMap.put("local_type_in", localTypeInStrBuilder.toString());
        strMap.put("local_type_out", localTypeOutStrBuilder.toString());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        //-------------处理日期----------------

        if (dateFrom != null) {

            String dateStr = sdf.format(dateFrom);
            strMap.put("ds", dateStr);
        }

        if (dateEnd != null) {

            String dateStr = sdf.format(dateEnd);
            strMap.put("de", dateStr);
        }

        // dn is tomorrow's date: today plus one day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        String dateStrNow = sdf.format(calendar.getTime());
        strMap.put("dn", dateStrNow);

        return strMap;
    }

    @Override
    public Single<List<FormPieListData>> getForm2PieListData(final Context context, final boolean queryFromSample, final String userId, final List<AccountBook> normalBooks, final List<ShareBooks> exitShareBooks, final List<FormMember> members, final List<FormBillType> inTypes, final List<FormBillType> outTypes, final Date dateFrom, final Date dateEnd, final int typeSel, final boolean groupByBills) {
        // Same as getForm2PieListDataAccount, with no account filter.
        return getForm2PieListDataAccount(context, queryFromSample, userId, normalBooks, exitShareBooks, members, inTypes, outTypes, dateFrom, dateEnd, typeSel, groupByBills, null);
    }

    /**
     * 同 getForm2PieListData，另按资金账户筛选（accounts 为空时不筛选）。
     */
    @Override
    public Single<List<FormPieListData>> getForm2PieListDataAccount(final Context context, final boolean queryFromSample, final String userId, final List<AccountBook> normalBooks, final List<ShareBooks> exitShareBooks, final List<FormMember> members, final List<FormBillType> inTypes, final List<FormBillType> outTypes, final Date dateFrom, final Date dateEnd, final int typeSel, final boolean groupByBills, final List<FundAccountLeftMoney> accounts) {

        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FormPieListData>>() {
            @Override
            public void subscribe(final SingleEmitter<List<FormPieListData>> emitter) throws Exception {

                // Pie data for the form, grouped either by bill category or by member, with each
                // row's share of the largest row and of the sum.
                SimpleArrayMap<String, String> strMap = buildReplacementMap(userId, normalBooks, members, inTypes, outTypes, dateFrom, dateEnd);

                String dateStrS = strMap.get("ds");
                String dateStrE = strMap.get("de");
                String dateStrA = strMap.get("dn");

                // queryFromSample selects SampleDB instead of the real database.
                DBHelper helper = queryFromSample ? SampleDB.getInstance(appContext) : DBHelper
                        .getInstance(appContext);

                StringBuilder sbExitShareBookIds = new StringBuilder();

                // Exited share book ids are quoted with inner quotes doubled, and the final comma
                // is trimmed.
                if (exitShareBooks.size() > 0) {

                    for (ShareBooks shareBooks : exitShareBooks) {

                        sbExitShareBookIds.append("'");
                        sbExitShareBookIds.append(escapeLiteral(shareBooks.getBooksId()));
                        sbExitShareBookIds.append("',");
                    }

                    //去掉最后一个逗号
                    trimTrailingCommas(sbExitShareBookIds);
                }

                if (groupByBills) {

                    // The category query has 12 base arguments ahead of the account ids.
                    String sql = appContext.getString(R.string.getForm2PieListData_Bill).replace(BT_TYPE_STR, BT_TYPE_STR + fundAccountFilter(accounts, 12));
                    sql = sql.replace("local_books_str", strMap.get("local_books_str"));
                    sql = sql.replace("local_member_str", strMap.get("local_member_str"));
                    sql = sql.replace("share_books_str", strMap.get("share_books_str"));
                    sql = sql.replace("share_member_str", strMap.get("share_member_str"));
                    sql = sql.replace("exit_share_books_ids", sbExitShareBookIds.toString());


                    // typeSel 1 selects itype 0 and typeSel 0 selects itype 1, with a name filter
                    // only when that type's list is non-null. Any other typeSel uses the combined
                    // condition.
                    if (typeSel == 0 || typeSel == 1) {

                        int type = typeSel == 1 ? 0 : 1;

                        StringBuilder sqlTypeStrBuilder = new StringBuilder();

                        sqlTypeStrBuilder.append("AND bt.itype= " + type);

                        if (type == 0 && inTypes != null) {

                            sqlTypeStrBuilder.append(" AND bt.cname IN (" + strMap.get("local_type_in") + ") ");

                        } else if (type == 1 && outTypes != null) {

                            sqlTypeStrBuilder.append(" AND bt.cname IN (" + strMap.get("local_type_out") + ") ");
                        }

                        sql = sql.replace("BT_TYPE_STR", sqlTypeStrBuilder.toString());

                    } else {

                        StringBuilder sqlTypeStrBuilder = new StringBuilder();
                        if (inTypes != null || outTypes != null) {

                            if (inTypes != null) {
                                sqlTypeStrBuilder.append("AND ((bt.itype = 0 AND bt.cname IN (" + strMap.get("local_type_in") + ")) ");
                            } else {
                                sqlTypeStrBuilder.append("AND (bt.itype = 0 ");
                            }

                            if (outTypes != null) {
                                sqlTypeStrBuilder.append("OR (bt.itype = 1 AND bt.cname IN (" + strMap.get("local_type_out") + "))) ");
                            } else {
                                sqlTypeStrBuilder.append("OR bt.itype = 1)");
                            }
                        }

                        sql = sql.replace("BT_TYPE_STR", sqlTypeStrBuilder.toString());
                    }

                    Dao<UserCharge, String> chargeDao = helper.getUserChargeDao();

                    // Arguments: user, tomorrow, start and end for the first part, and the same
                    // four for each of the other two parts; the account ids follow as ?13 onward.
                    GenericRawResults<String[]> rawResults = chargeDao.queryRaw(sql, withFundIds(accounts, userId,
                            dateStrA, dateStrS, dateStrE,
                            userId, dateStrA, dateStrS, dateStrE, userId,
                            dateStrA, dateStrS, dateStrE));

                    List<String[]> resArrays = rawResults.getResults();
                    List<FormPieListData> list = new ArrayList<>(resArrays.size());

                    double maxTotalAmount = 0;

                    if (resArrays.size() > 0) {

                        double totalAmount = 0;

                        for (String[] resArray : resArrays) {

                            double money = Double.valueOf(resArray[1]);

                            // The largest amount and the sum are gathered in one pass; the second
                            // loop then scales each row by them.
                            if (money > maxTotalAmount) {

                                maxTotalAmount = money;
                            }

                            totalAmount += money;


                            // Column 0 is parsed as an integer, columns 2 and 3 are passed as
                            // text, and column 4 is parsed as a colour by Utility.parseColor.
                            list.add(new FormPieListData(Integer.valueOf(resArray[0]), resArray[2], money, resArray[3], Utility.parseColor(resArray[4])));
                        }

                        for (FormPieListData data : list) {

                            // totalPercent is relative to the largest row and percent to the sum:
                            // 60, 30 and 10 give totalPercent 1, 0.5 and about 0.17, and percent
                            // 0.6, 0.3 and 0.1.
                            data.setTotalPercent((float) (data.getMoney() / maxTotalAmount));
                            data.setPercent((float) (data.getMoney() / totalAmount));
                        }
                    }


                    emitter.onSuccess(list);

                } else {

                    // The member query has 15 base arguments ahead of the account ids.
                    String sql = appContext.getString(R.string.getForm2PieListData_Member).replace(BT_TYPE_STR, BT_TYPE_STR + fundAccountFilter(accounts, 15));
                    sql = sql.replace("local_books_str", strMap.get("local_books_str"));
                    sql = sql.replace("local_member_str", strMap.get("local_member_str"));
                    sql = sql.replace("share_books_str", strMap.get("share_books_str"));
                    sql = sql.replace("share_member_str", strMap.get("share_member_str"));
                    sql = sql.replace("exit_share_books_ids", sbExitShareBookIds.toString());


                    if (typeSel == 0 || typeSel == 1) {

                        int type = typeSel == 1 ? 0 : 1;

                        StringBuilder sqlTypeStrBuilder = new StringBuilder();
                        sqlTypeStrBuilder.append("AND bt.itype= " + type);

                        if (type == 0 && inTypes != null) {

                            sqlTypeStrBuilder.append(" AND bt.cname IN (" + strMap.get("local_type_in") + ") ");

                        } else if (type == 1 && outTypes != null) {

                            sqlTypeStrBuilder.append(" AND bt.cname IN (" + strMap.get("local_type_out") + ") ");

                        }

                        sql = sql.replace("BT_TYPE_STR", sqlTypeStrBuilder.toString());

                    } else {

                        StringBuilder sqlTypeStrBuilder = new StringBuilder();
                        if (inTypes != null || outTypes != null) {

                            if (inTypes != null) {
                                sqlTypeStrBuilder.append("AND ((bt.itype = 0 AND bt.cname IN (" + strMap.get("local_type_in") + ")) ");
                            } else {
                                sqlTypeStrBuilder.append("AND (bt.itype = 0 ");
                            }

                            if (outTypes != null) {
                                sqlTypeStrBuilder.append("OR (bt.itype = 1 AND bt.cname IN (" + strMap.get("local_type_out") + "))) ");
                            } else {
                                sqlTypeStrBuilder.append("OR bt.itype = 1)");
                            }
                        }

                        sql = sql.replace("BT_TYPE_STR", sqlTypeStrBuilder.toString());
                    }


                    Dao<UserCharge, String> chargeDao = helper.getUserChargeDao();

                    // Member query arguments: the user three times, then tomorrow, start and end;
                    // the user, tomorrow, start and end; then the user twice, tomorrow, start and
                    // end.
                    GenericRawResults<String[]> rawResults = chargeDao.queryRaw(sql, withFundIds(accounts, userId, userId, userId,
                            dateStrA, dateStrS, dateStrE,
                            userId, dateStrA, dateStrS, dateStrE, userId, userId,
                            dateStrA, dateStrS, dateStrE));

                    List<String[]> resArrays = rawResults.getResults();
                    List<FormPieListData> list = new ArrayList<FormPieListData>(resArrays.size());

                    double maxTotalAmount = 0;
                    double maxAmount = 0;
                    double totalAmount = 0;
                    double totalTotalAmount = 0;

                    if (resArrays.size() > 0) {

                        for (String[] resArray : resArrays) {

                            // Columns 0 and 1 are two amounts, each with its own maximum and sum;
                            // the constructor receives column 0 before column 1.
                            double money = Double.valueOf(resArray[0]);
                            double tmoney = Double.valueOf(resArray[1]);

                            if (money > maxTotalAmount) {

                                maxTotalAmount = money;
                            }

                            if (tmoney > maxAmount) {

                                maxAmount = tmoney;
                            }

                            totalTotalAmount += money;
                            totalAmount += tmoney;

                            list.add(new FormPieListData(resArray[2], resArray[3], money,
                                    tmoney, Utility.parseColor(resArray[4]), "1".equals(resArray[5]), resArray[6], Integer.valueOf(resArray[7])));
                        }

                        for (FormPieListData data : list) {

                            // typeSel 0 scales each row's getOut() by the maximum and sum of
                            // column 1; any other value scales getIn() by those of column 0.
                            if (typeSel == 0) {
                                data.setTotalPercent((float) (data.getOut() / maxAmount));
                                data.setPercent((float) (data.getOut() / totalAmount));
                            } else {

                                data.setTotalPercent((float) (data.getIn() / maxTotalAmount));
                                data.setPercent((float) (data.getIn() / totalTotalAmount));
                            }
                        }
                    }

                    emitter.onSuccess(list);
                }
            }
        });
    }

    // pie图数据，dateClass为1时统计收入，否则统计支出
    @Override
    public Single<List<FormPieListData>> getForm2PieListData2(final Context context, final String userName, final List<AccountBook> accountBookList,
                                                              final List<ShareBooks> shareBooksList, final List<FormMember> member, final List<FormBillType> inBTList, final List<FormBillType> outBTList,
                                                              final Date startDate, final Date endDate, final int dateClass) {
        // Delegates with no account filter.
        return getForm2PieListData2Account(context, userName, accountBookList, shareBooksList, member, inBTList, outBTList, startDate, endDate, dateClass, null);
    }

    /**
     * 同 getForm2PieListData2，另按资金账户筛选（accounts 为空时不筛选）。
     */
    @Override
    public Single<List<FormPieListData>> getForm2PieListData2Account(final Context context, final String userName, final List<AccountBook> accountBookList,
                                                                     final List<ShareBooks> shareBooksList, final List<FormMember> member, final List<FormBillType> inBTList, final List<FormBillType> outBTList,
                                                                     final Date startDate, final Date endDate, final int dateClass, final List<FundAccountLeftMoney> accounts) {
        final Context appContext = context.getApplicationContext();
        final Single<List<FormPieListData>> observable = Single.create(new SingleOnSubscribe<List<FormPieListData>>() {

            @Override
            public void subscribe(SingleEmitter<List<FormPieListData>> e) throws Exception {
                // Pie data by category for a single direction, with each row's share of the
                // largest row and of the sum.
                SimpleArrayMap<String, String> replaceMap = buildReplacementMap(userName, accountBookList, member, inBTList, outBTList, startDate, endDate);
                String dateStart = replaceMap.get("ds");
                String dateEnd = replaceMap.get("de");
                String dateName = replaceMap.get("dn");
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                List<FormPieListData> data;
                StringBuilder shareBooksIds = new StringBuilder();
                // Exited share book ids are quoted here with inner quotes doubled, since this
                // method builds the list itself.
                if (shareBooksList.size() > 0) {
                    for (ShareBooks books : shareBooksList) {
                        shareBooksIds.append("'").append(String.valueOf(books.getBooksId()).replace("'", "''")).append("',");
                    }
                    trimTrailingCommas(shareBooksIds);
                }
                // Account filter numbering starts after the 15 base arguments.
                String BillSelect2 = appContext.getString(R.string.getForm2PieListData_Bill2).replace(BT_TYPE_STR, BT_TYPE_STR + fundAccountFilter(accounts, 15))
                        .replace("local_books_str", replaceMap.get("local_books_str"))
                        .replace("local_member_str", replaceMap.get("local_member_str"))
                        .replace("share_books_str", replaceMap.get("share_books_str"))
                        .replace("share_member_str", replaceMap.get("share_member_str"))
                        .replace("exit_share_books_ids", shareBooksIds.toString());
                int direction;
                if (dateClass == 1) {
                    // 只比较收支,0为收，1为支
                    direction = 0;
                } else {
                    direction = 1;
                }
                // The name filter uses the income list for direction 0 and the outcome list for
                // direction 1; a null list leaves the names unfiltered.
                StringBuilder BTStr = new StringBuilder();
                if (direction == 0 && inBTList != null) {
                    BTStr.append(" AND bt.cname IN (" + replaceMap.get("local_type_in") + ") ");
                } else if (direction == 1 && outBTList != null) {
                    BTStr.append(" AND bt.cname IN (" + replaceMap.get("local_type_out") + ") ");
                }
                BillSelect2 = BillSelect2.replace("BT_TYPE_STR", BTStr.toString());
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                // Each of the three parts binds the user, tomorrow, start, end and the direction;
                // the account ids then start at ?16.
                GenericRawResults<String[]> strings = userChargeDao.queryRaw(BillSelect2, withFundIds(accounts, userName, dateName, dateStart, dateEnd, String.valueOf(direction),
                        userName, dateName, dateStart, dateEnd, String.valueOf(direction), userName, dateName, dateStart, dateEnd, String.valueOf(direction)));
                List<String[]> results = strings.getResults();
                data = new ArrayList<>(results.size());
                if (results.size() > 0) {
                    double maxMoney = 0.0;
                    double totalMoney = 0.0;
                    for (String[] result : results) {
                        double currentMoney = Double.valueOf(result[2]);
                        if (currentMoney > maxMoney) {
                            maxMoney = currentMoney;
                        }
                        totalMoney += currentMoney;
                        // Row columns: 0 is text, 1 an integer, 2 the amount and 3 text.
                        data.add(new FormPieListData(result[0], Integer.valueOf(result[1]), currentMoney, result[3]));
                    }
                    for (FormPieListData datum : data) {
                        datum.setTotalPercent((float) (datum.getMoney() / maxMoney));
                        datum.setPercent((float) (datum.getMoney() / totalMoney));
                    }
                }
                e.onSuccess(data);
            }
        });
        return observable;
    }

    @Override
    public Single<List<FormPieListData>> getForm2PieListData3(final Context context, final String userName, final ArrayList<AccountBook> accountBookList,
                                                              final ArrayList<ShareBooks> shareBooksList, final ArrayList<FormMember> member, final List<FormBillType> inBTList,
                                                              final List<FormBillType> outBTList, final Date startDate, final Date endDate, final int tag, final String label) {
        // Pie data within one parent-category label, for the direction in tag. The label decides
        // the _PC_HOLDER_ condition, and the bound tag picks income or outcome rows.
        final Context appContext = context.getApplicationContext();
        Single<List<FormPieListData>> observable = Single.create(new SingleOnSubscribe<List<FormPieListData>>() {

            @Override
            public void subscribe(SingleEmitter<List<FormPieListData>> e) throws Exception {
                SimpleArrayMap<String, String> replaceMap = buildReplacementMap(userName, accountBookList, member, inBTList, outBTList, startDate, endDate);
                String dateStart = replaceMap.get("ds");
                String dateEnd = replaceMap.get("de");
                String dateName = replaceMap.get("dn");
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                List<FormPieListData> data;
                StringBuilder shareBooksIds = new StringBuilder();
                if (shareBooksList.size() > 0) {
                    for (ShareBooks books : shareBooksList) {
                        shareBooksIds.append("'").append(String.valueOf(books.getBooksId()).replace("'", "''")).append("',");
                    }
                    trimTrailingCommas(shareBooksIds);
                }
                String BillSelect3 = appContext.getString(R.string.getForm2PieListData_Bill3)
                        .replace("local_books_str", replaceMap.get("local_books_str"))
                        .replace("local_member_str", replaceMap.get("local_member_str"))
                        .replace("share_books_str", replaceMap.get("share_books_str"))
                        .replace("share_member_str", replaceMap.get("share_member_str"))
                        .replace("exit_share_books_ids", shareBooksIds.toString());
                // The literal 未分类 label marks uncategorized rows, which are matched by a null
                // parent name.
                if ("未分类".equals(label)) {
                    BillSelect3 = BillSelect3.replace("_PC_HOLDER_", "pc.cname is null ");
                } else {
                    // 转义单引号，避免标签名破坏SQL语句
                    String escapedLabel = label == null ? null : label.replace("'", "''");
                    BillSelect3 = BillSelect3.replace("_PC_HOLDER_", "pc.cname = '" + escapedLabel + "'");
                }

                StringBuilder BTStr = new StringBuilder();
                if (tag == 0 && inBTList != null) {
                    BTStr.append(" AND bt.cname IN (" + replaceMap.get("local_type_in") + ") ");
                } else if (tag == 1 && outBTList != null) {
                    BTStr.append(" AND bt.cname IN (" + replaceMap.get("local_type_out") + ") ");
                }
                BillSelect3 = BillSelect3.replace("BT_TYPE_STR", BTStr.toString());
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                // Sixteen arguments: user, tag, tomorrow, start and end, twice; then user, tag,
                // tomorrow, user, start and end.
                GenericRawResults<String[]> strings = userChargeDao.queryRaw(BillSelect3, userName, String.valueOf(tag), dateName, dateStart, dateEnd,
                        userName, String.valueOf(tag), dateName, dateStart, dateEnd, userName, String.valueOf(tag), dateName, userName, dateStart, dateEnd);
                List<String[]> results = strings.getResults();

                data = new ArrayList<>(results.size());
                if (results.size() > 0) {
                    double maxMoney = 0.0;
                    double totalMoney = 0.0;
                    for (String[] result : results) {
                        double currentMoney = Double.valueOf(result[1]);
                        if (currentMoney > maxMoney) {
                            maxMoney = currentMoney;
                        }
                        totalMoney += currentMoney;
                        data.add(new FormPieListData(Integer.valueOf(result[0]), result[2], currentMoney, result[3], Utility.parseColor(result[4])));
                    }
                    for (FormPieListData datum : data) {
                        datum.setTotalPercent((float) (datum.getMoney() / maxMoney));
                        datum.setPercent((float) (datum.getMoney() / totalMoney));
                    }
                }
                e.onSuccess(data);
            }
        });
        return observable;
    }

    // 统计页面曲线图，按标签或按成员分组显示
    @Override
    public Single<Form2CurveListData> getForm2CurveListData(final Context context, final boolean isSample,
                                                            final String userName, final List<AccountBook> accountBookList, final List<ShareBooks> shareBooksList,
                                                            final List<FormMember> memberList, final List<FormBillType> inBTList,
                                                            final List<FormBillType> outBTList, final Date startDate, final Date endDate,
                                                            final boolean byLabel, final int stCycle, final int order) {
        // Delegates with no account filter.
        return getForm2CurveListDataAccount(context, isSample, userName, accountBookList, shareBooksList, memberList, inBTList, outBTList,
                startDate, endDate, byLabel, stCycle, order, null);
    }

    /**
     * 同 getForm2CurveListData，另按资金账户筛选（accounts 为空时不筛选）；order 取收支类型（0 支出，1 收入，2 结余）。
     */
    @Override
    public Single<Form2CurveListData> getForm2CurveListDataAccount(final Context context, final boolean isSample,
                                                                   final String userName, final List<AccountBook> accountBookList, final List<ShareBooks> shareBooksList,
                                                                   final List<FormMember> memberList, final List<FormBillType> inBTList,
                                                                   final List<FormBillType> outBTList, final Date startDate, final Date endDate,
                                                                   final boolean byLabel, final int stCycle, final int order, final List<FundAccountLeftMoney> accounts) {
        final Context appContext = context.getApplicationContext();
        Single<Form2CurveListData> observable = Single.create(new SingleOnSubscribe<Form2CurveListData>() {
            @Override
            public void subscribe(SingleEmitter<Form2CurveListData> e) throws Exception {
                // Curve data grouped per cycle, either by category (byLabel) or by member. Each
                // group key is the cycle number followed by the group's date, so cycle 3 and a
                // month starting on the 1st give a key such as 3 followed by that date; group
                // items and their detail items share these keys.
                SimpleArrayMap<String, String> replaceMap = buildReplacementMap(userName, accountBookList, memberList, inBTList, outBTList, startDate, endDate);
                String dateStart = replaceMap.get("ds");
                String dateEnd = replaceMap.get("de");
                String dateName = replaceMap.get("dn");
                // 日 周 月 年
                String groupStr;
                // The same grouping expressions as the period statistics, plus year as
                // strftime('%Y-01-01'). An unknown cycle throws, and Single.create delivers the
                // exception to onError.
                switch (stCycle) {
                    case 1:
                        groupStr = "uc.cbilldate";
                        break;
                    case 2:
                        groupStr = "date(uc.cbilldate, 'weekday 0', '-6 day')";
                        break;
                    case 3:
                        groupStr = "date(uc.cbilldate, 'start of month')";
                        break;
                    case 4:
                        groupStr = "strftime('%Y-01-01', uc.cbilldate)";
                        break;
                    default:
                        throw new IllegalArgumentException("unknown stCycle cycle!");
                }
                // isSample reads from SampleDB instead of the real database.
                DBHelper dbHelper = null;
                if (isSample) {
                    dbHelper = SampleDB.getInstance(appContext);
                } else {
                    dbHelper = DBHelper.getInstance(appContext);
                }
                Dao<UserCharge, String> userChargeDao;
                GenericRawResults<String[]> strings;
                Form2CurveListData data = new Form2CurveListData();
                List<String[]> results;
                StringBuilder shareBooksIds = new StringBuilder();
                // Exited share book ids are quoted with inner quotes doubled, and the final comma
                // is trimmed.
                if (shareBooksList.size() > 0) {
                    for (ShareBooks books : shareBooksList) {
                        shareBooksIds.append("'").append(String.valueOf(books.getBooksId()).replace("'", "''")).append("',");
                    }
                    trimTrailingCommas(shareBooksIds);
                }
                if (byLabel) {
                    // Both category queries have 13 base arguments ahead of the account ids.
                    String curveSelect1 = appContext.getString(R.string.getForm2CurveListData_Type).replace(BT_TYPE_STR, BT_TYPE_STR + fundAccountFilter(accounts, 13));
                    String curveSelect2 = appContext.getString(R.string.getForm2CurveListData_Type_item).replace(BT_TYPE_STR, BT_TYPE_STR + fundAccountFilter(accounts, 13));
                    String sql1 = curveSelect1.replace("local_books_str", replaceMap.get("local_books_str"))
                            .replace("local_member_str", replaceMap.get("local_member_str"))
                            .replace("share_books_str", replaceMap.get("share_books_str"))
                            .replace("share_member_str", replaceMap.get("share_member_str"))
                            .replace("_group_str", groupStr)
                            .replace("exit_share_books_ids", shareBooksIds.toString());
                    String sql2 = curveSelect2.replace("local_books_str", replaceMap.get("local_books_str"))
                            .replace("local_member_str", replaceMap.get("local_member_str"))
                            .replace("share_books_str", replaceMap.get("share_books_str"))
                            .replace("share_member_str", replaceMap.get("share_member_str"))
                            .replace("_group_str", groupStr)
                            .replace("exit_share_books_ids", shareBooksIds.toString());
                    StringBuilder BTStr = new StringBuilder();
                    if (inBTList != null || outBTList != null) {
                        if (inBTList != null) {
                            BTStr.append("AND ((bt.itype = 0 AND bt.cname IN (" + replaceMap.get("local_type_in") + ")) ");
                        } else {
                            BTStr.append("AND (bt.itype = 0 ");
                        }
                        if (outBTList != null) {
                            BTStr.append("OR (bt.itype = 1 AND bt.cname IN (" + replaceMap.get("local_type_out") + "))) ");
                        } else {
                            BTStr.append("OR bt.itype = 1)");
                        }
                    }
                    sql1 = sql1.replace("BT_TYPE_STR", BTStr.toString());
                    sql2 = sql2.replace("BT_TYPE_STR", BTStr.toString());
                    userChargeDao = dbHelper.getUserChargeDao();
                    // Both category queries bind the user, tomorrow, start and end twice, then the
                    // user, tomorrow, the user, start and end.
                    strings = userChargeDao.queryRaw(sql1, withFundIds(accounts, userName, dateName, dateStart, dateEnd, userName, dateName,
                            dateStart, dateEnd, userName, dateName, userName, dateStart, dateEnd));
                    results = strings.getResults();
                    List<Form2CurveListData.GroupItem> groupItems = new ArrayList<>(results.size());
                    for (String[] result : results) {
                        // Column 2 is the group's date, parsed with the day format and also used
                        // in the key; columns 0 and 1 are its income and outcome.
                        Date date = DateUtil.getDayFormat().parse(result[2]);
                        double totalIn = Double.valueOf(result[0]);
                        double totalOut = Double.valueOf(result[1]);
                        String key = stCycle + result[2];
                        groupItems.add(new Form2CurveListData.GroupItem(key, date, totalIn, totalOut));
                    }
                    userChargeDao = dbHelper.getUserChargeDao();
                    strings = userChargeDao.queryRaw(sql2, withFundIds(accounts, userName, dateName, dateStart, dateEnd, userName, dateName,
                            dateStart, dateEnd, userName, dateName, userName, dateStart, dateEnd));
                    results = strings.getResults();
                    // Items are grouped by key in first-seen order. The running maxima and totals
                    // are written into a group's items when the next group starts and again after
                    // the loop, so rows must arrive ordered by date, with each group's rows
                    // adjacent.
                    LinkedHashMap<String, List<Form2CurveListData.TypeItem>> allItems = new LinkedHashMap<>();
                    String prevKey = null;
                    double maxIn = 0.0f;
                    double maxOut = 0.0f;
                    double totalIn = 0.0f;
                    double totalOut = 0.0f;
                    for (String[] result : results) {
                        String cBillDate = result[5];
                        // 日/周/月/年均以日期作为分组的依据
                        String key = stCycle + cBillDate;
                        List<Form2CurveListData.TypeItem> typeItems = allItems.get(key);
                        // 新的一组开始时，保存上一组的统计值
                        if (null == typeItems) {
                            typeItems = new ArrayList<>();
                            allItems.put(key, typeItems);
                            if (null != prevKey) {
                                List<Form2CurveListData.TypeItem> prevItems = allItems.get(prevKey);
                                for (Form2CurveListData.TypeItem item : prevItems) {
                                    item.setMaxIn(maxIn);
                                    item.setMaxOut(maxOut);
                                    item.setTotalIn(totalIn);
                                    item.setTotalOut(totalOut);
                                }
                            }
                            prevKey = key;
                            // 重置统计参数
                            maxOut = maxIn = totalIn = totalOut = 0.0f;
                        }
                        double money = Double.valueOf(result[4]);
                        int itype = Integer.valueOf(result[0]);
                        // itype 0 counts toward the income maximum and total, and any other value
                        // toward outcome.
                        if (itype == 0) { //收入
                            totalIn += money;
                            if (money > maxIn) {
                                maxIn = money;
                            }
                        } else {
                            totalOut += money;
                            if (money > maxOut) {
                                maxOut = money;
                            }
                        }
                        Form2CurveListData.TypeItem item = new Form2CurveListData.TypeItem(result[1], result[3],
                                Utility.parseColor(result[2]), money, itype);
                        typeItems.add(item);
                    }
                    // The last group is never followed by a new key, so its figures are written
                    // here.
                    if (null != prevKey) {
                        List<Form2CurveListData.TypeItem> prevItems = allItems.get(prevKey);
                        for (Form2CurveListData.TypeItem item : prevItems) {
                            item.setMaxIn(maxIn);
                            item.setMaxOut(maxOut);
                            item.setTotalIn(totalIn);
                            item.setTotalOut(totalOut);
                        }
                    }
                    data.setGroupItems(groupItems);
                    data.setTypeItems(allItems);
                } else {
                    // 按成员分布
                    String curveSelect1 = appContext.getString(R.string.getForm2CurveListData_Member).replace(BT_TYPE_STR, BT_TYPE_STR + fundAccountFilter(accounts, 15));
                    // The member queries have 15 base arguments ahead of the account ids.
                    String curveSelect2 = appContext.getString(R.string.getForm2CurveListData_Member_item).replace(BT_TYPE_STR, BT_TYPE_STR + fundAccountFilter(accounts, 15));
                    String sql1 = curveSelect1.replace("local_books_str", replaceMap.get("local_books_str"))
                            .replace("local_member_str", replaceMap.get("local_member_str"))
                            .replace("share_books_str", replaceMap.get("share_books_str"))
                            .replace("share_member_str", replaceMap.get("share_member_str"))
                            .replace("_group_str", groupStr)
                            .replace("exit_share_books_ids", shareBooksIds.toString());
                    String sql2 = curveSelect2.replace("local_books_str", replaceMap.get("local_books_str"))
                            .replace("local_member_str", replaceMap.get("local_member_str"))
                            .replace("share_books_str", replaceMap.get("share_books_str"))
                            .replace("share_member_str", replaceMap.get("share_member_str"))
                            .replace("_group_str", groupStr)
                            .replace("exit_share_books_ids", shareBooksIds.toString());
                    StringBuilder BTStr = new StringBuilder();
                    if (inBTList != null || outBTList != null) {
                        if (inBTList != null) {
                            BTStr.append("AND ((bt.itype = 0 AND bt.cname IN (" + replaceMap.get("local_type_in") + ")) ");
                        } else {
                            BTStr.append("AND (bt.itype = 0 ");
                        }
                        if (outBTList != null) {
                            BTStr.append("OR (bt.itype = 1 AND bt.cname IN (" + replaceMap.get("local_type_out") + "))) ");
                        } else {
                            BTStr.append("OR bt.itype = 1)");
                        }
                    }
                    // The order fragment starts with a comma, so it needs sql2's template to end
                    // in an ORDER BY clause that it can extend with a second sort key.
                    String orderTag = "";
                    // 按支出/收入/结余排序
                    if (order == 0) {
                        orderTag = ", sum(out_money) desc";
                    } else if (order == 1) {
                        orderTag = ", sum(in_money) desc";
                    } else if (order == 2) {
                        orderTag = ", abs(sum(in_money) - sum(out_money)) desc";
                    }
                    sql1 = sql1.replace("BT_TYPE_STR", BTStr.toString());
                    sql2 = sql2.replace("BT_TYPE_STR", BTStr.toString()) + orderTag;
                    userChargeDao = dbHelper.getUserChargeDao();
                    // Arguments: the user three times, then tomorrow, start and end; the user,
                    // tomorrow, start and end; then the user, tomorrow, the user, start and end.
                    strings = userChargeDao.queryRaw(sql1, withFundIds(accounts, userName, userName, userName,
                            dateName, dateStart, dateEnd,
                            userName, dateName, dateStart, dateEnd,
                            userName, dateName, userName, dateStart, dateEnd));
                    results = strings.getResults();
                    List<Form2CurveListData.GroupItem> groupItems = new ArrayList<>(results.size());
                    for (String[] result : results) {
                        Date date = DateUtil.getDayFormat().parse(result[2]);
                        double totalIn = Double.valueOf(result[0]);
                        double totalOut = Double.valueOf(result[1]);
                        String memberId = result[3];
                        String memberName = result[4];
                        // Member group keys add the member id to the cycle and date, so each
                        // period gives one group per member.
                        String key = stCycle + result[2] + result[3];
                        groupItems.add(new Form2CurveListData.GroupItem(key, date, totalIn, totalOut, memberId, memberName));
                    }
                    Dao<UserCharge, String> userChargeDao1;
                    GenericRawResults<String[]> strings1;
                    userChargeDao1 = dbHelper.getUserChargeDao();
                    strings1 = userChargeDao1.queryRaw(sql2, withFundIds(accounts, userName, userName, userName,
                            dateName, dateStart, dateEnd,
                            userName, dateName, dateStart, dateEnd,
                            userName, dateName, userName, dateStart, dateEnd));
                    List<String[]> result1 = strings1.getResults();
                    LinkedHashMap<String, List<Form2CurveListData.TypeItem>> allItems1 = new LinkedHashMap<>();
                    for (String[] strings2 : result1) {
                        String typeColor = strings2[1];
                        double totalIn = Double.valueOf(strings2[3]);
                        double totalOut = Double.valueOf(strings2[4]);
                        // Detail items are grouped by the cycle and the date in column 5, without
                        // the member id, so all members of a period share one list.
                        String key = stCycle + strings2[5];
                        List<Form2CurveListData.TypeItem> typeItems = allItems1.get(key);
                        if (null == typeItems) {
                            typeItems = new ArrayList<>();
                            allItems1.put(key, typeItems);
                        }
                        // Columns: 0 and 2 are text, 1 a colour, and 3 and 4 amounts.
                        typeItems.add(new Form2CurveListData.TypeItem(strings2[0], strings2[2], Utility.parseColor(typeColor), totalIn, totalOut));
                    }
                    data.setGroupItems(groupItems);
                    data.setTypeItems(allItems1);
                }
                e.onSuccess(data);
            }
        });
        return observable;
    }

    @Override
    public Single<List<ChargeItemData>> getForm2PieDetailData_Bill(Context context, boolean isSample, String usId, ArrayList<AccountBook> localBooks, ArrayList<ShareBooks> shareBooks, ArrayList<FormMember> formData, Date startDate, Date endDate, int chargeType, String typeId) {

        final Context ctx = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) throws Exception {
                // Charge items of one bill category within the form's selection, from the real or
                // the sample database; type lists are not passed, so no name filter is built.
                SimpleArrayMap<String, String> simpleArrayMap = buildReplacementMap(usId, localBooks, formData, null, null, startDate, endDate);

                String dateStart = simpleArrayMap.get("ds");
                String dateEnd = simpleArrayMap.get("de");
                String dateName = simpleArrayMap.get("dn");

                StringBuilder exitShareChargeBooksIds = new StringBuilder();
                if (shareBooks.size() > 0) {
                    for (final ShareBooks shareBook : shareBooks) {
                        exitShareChargeBooksIds.append("'").append(shareBook.getBooksId()).append("',");
                    }
                    trimTrailingCommas(exitShareChargeBooksIds);
                }
                // The category flow template; getForm2CurveDetailListData uses the same template
                // for its charge list.
                String baseSql = ctx.getString(R.string.getForm2BillFlow_Bill);
                baseSql = baseSql.replace(local_books_str, simpleArrayMap.get(local_books_str))
                        .replace(local_member_str, simpleArrayMap.get(local_member_str))
                        .replace(share_books_str, simpleArrayMap.get(share_books_str))
                        .replace(share_member_str, simpleArrayMap.get(share_member_str))
                        .replace(exit_share_books_ids, exitShareChargeBooksIds.toString());
                DBHelper dbHelper = isSample ? SampleDB.getInstance(ctx) : DBHelper.getInstance(ctx);

                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);
                // Each of the first two parts binds the user, the category, the charge type,
                // tomorrow, start and end; the third binds the user, category, type and tomorrow,
                // then the user again with start and end.
                GenericRawResults<ChargeItemData> results = dbHelper.getUserChargeDao().queryRaw(baseSql, mapper, new String[]{usId, typeId, String.valueOf(chargeType), dateName, dateStart, dateEnd,
                        usId, typeId, String.valueOf(chargeType), dateName, dateStart, dateEnd,
                        usId, typeId, String.valueOf(chargeType), dateName, usId, dateStart, dateEnd});

                emitter.onSuccess(results.getResults());
            }
        });
    }

    @Override
    public Single<List<ChargeItemData>> getForm2PieDetailData_ParentCategory(Context context, String usId, ArrayList<AccountBook> localBooks, ArrayList<ShareBooks> shareBooks, ArrayList<FormMember> formMembers, Date startDate, Date endDate, int chargeType, String typeId, String parentCategory) {
        final Context ctx = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) throws Exception {

                // Charge items of a parent-category label within the form's selection. It always
                // reads the real database, with no sample option.
                SimpleArrayMap<String, String> simpleArrayMap = buildReplacementMap(usId, localBooks, formMembers, null, null, startDate, endDate);

                String dateStart = simpleArrayMap.get("ds");
                String dateEnd = simpleArrayMap.get("de");
                String dateName = simpleArrayMap.get("dn");

                StringBuilder exitShareChargeBooksIds = new StringBuilder();
                if (shareBooks.size() > 0) {
                    for (final ShareBooks shareBook : shareBooks) {
                        exitShareChargeBooksIds.append("'").append(shareBook.getBooksId()).append("',");
                    }
                    trimTrailingCommas(exitShareChargeBooksIds);
                }
                String baseSql = ctx.getString(R.string.getForm2BillFlow_category);
                baseSql = baseSql.replace(local_books_str, simpleArrayMap.get(local_books_str))
                        .replace(local_member_str, simpleArrayMap.get(local_member_str))
                        .replace(share_books_str, simpleArrayMap.get(share_books_str))
                        .replace(share_member_str, simpleArrayMap.get(share_member_str))
                        .replace(exit_share_books_ids, exitShareChargeBooksIds.toString());

                String sql;
                // The literal 未分类 label matches rows with a null parent name; any other label is
                // quoted with inner quotes doubled.
                if ("未分类".equals(parentCategory)) {
                    sql = baseSql.replace(_PC_HOLDER_, "pc.cname is null ");
                } else {
                    // quotes are doubled so the category name stays inside the SQL literal
                    sql = baseSql.replace(_PC_HOLDER_, "pc.cname = '" + String.valueOf(parentCategory).replace("'", "''") + "'");
                }

                DBHelper dbHelper = DBHelper.getInstance(ctx);
                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);
                // Here the category id comes before the user in each part, the reverse of
                // getForm2PieDetailData_Bill.
                GenericRawResults<ChargeItemData> results = dbHelper.getUserChargeDao().queryRaw(sql, mapper, new String[]{typeId, usId, String.valueOf(chargeType), dateName, dateStart, dateEnd,
                        typeId, usId, String.valueOf(chargeType), dateName, dateStart, dateEnd,
                        typeId, usId, String.valueOf(chargeType), dateName, usId, dateStart, dateEnd});

                emitter.onSuccess(results.getResults());
            }
        });
    }

    @Override
    public Single<List<ChargeItemData>> getForm2PieDetailData_Member(Context context, boolean isSample, String usId, ArrayList<AccountBook> localBooks, ArrayList<ShareBooks> shareBooks, List<FormBillType> spendItems, List<FormBillType> incomeItems, Date startDate, Date endDate, String memberId, int chargeType, boolean isSelf) {

        final Context ctx = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) throws Exception {
                // Members are not passed, so the member lists stay empty; spendItems fill the
                // outcome names and incomeItems the income names.
                SimpleArrayMap<String, String> simpleArrayMap = buildReplacementMap(usId, localBooks, null, incomeItems, spendItems, startDate, endDate);

                String dateStart = simpleArrayMap.get("ds");
                String dateEnd = simpleArrayMap.get("de");
                String dateName = simpleArrayMap.get("dn");

                StringBuilder exitShareChargeBooksIds = new StringBuilder();
                if (shareBooks.size() > 0) {
                    for (final ShareBooks shareBook : shareBooks) {
                        exitShareChargeBooksIds.append("'").append(shareBook.getBooksId()).append("',");
                    }
                    trimTrailingCommas(exitShareChargeBooksIds);
                }
                String baseSql;
                // The self query also takes the exited share books; the other-member query takes
                // only the local and share book lists.
                if (isSelf) {
                    baseSql = ctx.getString(R.string.getForm2BillFlow_Member_Self);
                    baseSql = baseSql.replace(local_books_str, simpleArrayMap.get(local_books_str))
                            .replace(share_books_str, simpleArrayMap.get(share_books_str))
                            .replace(exit_share_books_ids, exitShareChargeBooksIds.toString());
                } else {
                    baseSql = ctx.getString(R.string.getForm2BillFlow_Member_SbMemberOther);
                    baseSql = baseSql.replace(local_books_str, simpleArrayMap.get(local_books_str))
                            .replace(share_books_str, simpleArrayMap.get(share_books_str));
                }
                String sql = null;
                // chargeType 1 selects itype 0, and chargeType 0 selects itype 1; other values use
                // the combined income and outcome condition.
                if (chargeType == 0 || chargeType == 1) {
                    int itype = chargeType == 1 ? 0 : 1;
                    StringBuilder btTypeStr = new StringBuilder();
                    btTypeStr.append("AND bt.itype= " + itype);
                    if (itype == 0 && incomeItems != null) {
                        // itype 0 (income) is filtered by local_type_in, built from the income
                        // items, and itype 1 (spending) by local_type_out, built from the spend
                        // items. A null list means no name filter for that itype.
                        btTypeStr.append(" AND bt.cname IN (" + simpleArrayMap.get(local_type_in) + ") ");
                    } else if (itype == 1 && spendItems != null) {
                        btTypeStr.append(" AND bt.cname IN (" + simpleArrayMap.get(local_type_out) + ") ");
                    }
                    sql = baseSql.replace(BT_TYPE_STR, btTypeStr.toString());
                } else {
                    StringBuilder btTypeStr = new StringBuilder();
                    if (!(spendItems == null && incomeItems == null)) {
                        if (incomeItems != null) {
                            btTypeStr.append("AND ((bt.itype = 0 AND bt.cname IN (" + simpleArrayMap.get(local_type_in) + ")) ");
                        } else {
                            btTypeStr.append("AND (bt.itype = 0 ");
                        }
                        if (spendItems != null) {
                            btTypeStr.append("OR (bt.itype = 1 AND bt.cname IN (" + simpleArrayMap.get(local_type_out) + "))) ");
                        } else {
                            btTypeStr.append("OR bt.itype = 1)");
                        }
                    }
                    sql = baseSql.replace(BT_TYPE_STR, btTypeStr.toString());
                }

                // The user's own charges are requested with both the -0 member id and the bare
                // user id. memberId u or u-0 gives u-0 and u, while any other member id is used
                // for both.
                boolean isMine = memberId.equals(usId) || memberId.equals(usId + "-0");
                String usnId;
                String memberUserId;
                if (isMine) {
                    usnId = usId + "-0";
                    memberUserId = usId;
                } else {
                    usnId = memberId;
                    memberUserId = usnId;
                }
                DBHelper dbHelper;
                if (isSample) {
                    dbHelper = SampleDB.getInstance(ctx);
                } else {
                    dbHelper = DBHelper.getInstance(ctx);
                }
                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);
                List<ChargeItemData> result = null;
                // The self query binds three parts of user, member id, tomorrow, start and end,
                // with the -0 id in the first part and the bare id in the other two; the
                // other-member query binds two parts.
                if (isSelf) {
                    GenericRawResults<ChargeItemData> results = dbHelper.getUserChargeDao().queryRaw(sql, mapper, new String[]{usId, usnId, dateName, dateStart, dateEnd,
                            usId, memberUserId, dateName, dateStart, dateEnd,
                            usId, memberUserId, dateName, dateStart, dateEnd});
                    result = results.getResults();
                } else {
                    GenericRawResults<ChargeItemData> results = dbHelper.getUserChargeDao().queryRaw(sql, mapper, new String[]{usId, usnId, dateName, dateStart, dateEnd,
                            usId, memberUserId, dateName, dateStart, dateEnd});
                    result = results.getResults();
                }
                emitter.onSuccess(result);
            }
        });
    }

    @Override
    public Single<Form2CurveDetailListData> getForm2CurveDetailListData(Context context, boolean isSample, String usId, List<AccountBook> localBooks, List<ShareBooks> shareBooks, List<FormMember> formMembers, Date startDate, Date endDate, int curveStType, int type, String memberId) {
        final Context ctx = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Form2CurveDetailListData>() {
            @Override
            public void subscribe(SingleEmitter<Form2CurveDetailListData> emitter) throws Exception {

                // Curve detail for one member and type: the period total, per-cycle group totals
                // with their share of that total, and the charge items grouped under the same
                // cycle keys. The type lists are null, so no name filter is built.
                SimpleArrayMap<String, String> simpleArrayMap = buildReplacementMap(usId, localBooks, formMembers, null, null, startDate, endDate);

                String dateStart = simpleArrayMap.get("ds");
                String dateEnd = simpleArrayMap.get("de");
                String dateName = simpleArrayMap.get("dn");

                // 1 day, 2 week, 3 month, 4 year
                String stCycleGroupStr;
                switch (curveStType) {
                    case 1:
                        stCycleGroupStr = "uc.cbilldate";
                        break;
                    case 2:
                        stCycleGroupStr = "date(uc.cbilldate, 'weekday 0', '-6 day')";
                        break;
                    case 3:
                        stCycleGroupStr = "date(uc.cbilldate, 'start of month')";
                        break;
                    case 4:
                        stCycleGroupStr = "strftime('%Y-01-01', uc.cbilldate)";
                        break;
                    default:
                        throw new IllegalArgumentException("unknown stCycle cycle!");
                }
                Form2CurveDetailListData listData = new Form2CurveDetailListData();

                //退出共享账本
                StringBuilder exitShareChargeBooksIds = new StringBuilder();
                // Exited share book ids are quoted and comma-joined, and the last comma is
                // trimmed.
                if (shareBooks.size() > 0) {
                    for (final ShareBooks shareBook : shareBooks) {
                        exitShareChargeBooksIds.append("'").append(shareBook.getBooksId()).append("',");
                    }
                    trimTrailingCommas(exitShareChargeBooksIds);
                }

                //total money sql
                String totalMoneySqlBase = ctx.getString(R.string.getForm2CurveDetailTotalMoney);
                String curveDetailListDataSqlBase = ctx.getString(R.string.getFormCurveDetailListData);
                String getForm2BillFlow_BillBase = ctx.getString(R.string.getForm2BillFlow_Bill);
                String totalMoneySql = totalMoneySqlBase.replace(local_books_str, simpleArrayMap.get(local_books_str))
                        .replace(local_member_str, simpleArrayMap.get(local_member_str))
                        .replace(share_books_str, simpleArrayMap.get(share_books_str))
                        .replace(share_member_str, simpleArrayMap.get(share_member_str))
                        .replace(exit_share_books_ids, exitShareChargeBooksIds.toString());

                String curveDetailListDataSql = curveDetailListDataSqlBase.replace(local_books_str, simpleArrayMap.get(local_books_str))
                        .replace(local_member_str, simpleArrayMap.get(local_member_str))
                        .replace(share_books_str, simpleArrayMap.get(share_books_str))
                        .replace(share_member_str, simpleArrayMap.get(share_member_str))
                        .replace(_group_str, stCycleGroupStr)
                        .replace(exit_share_books_ids, exitShareChargeBooksIds.toString());

                // bill sql
                String getForm2BillFlow_BillSql = getForm2BillFlow_BillBase.replace(local_books_str, simpleArrayMap.get(local_books_str))
                        .replace(local_member_str, simpleArrayMap.get(local_member_str))
                        .replace(share_books_str, simpleArrayMap.get(share_books_str))
                        .replace(share_member_str, simpleArrayMap.get(share_member_str))
                        .replace(exit_share_books_ids, exitShareChargeBooksIds.toString());

                // isSample selects SampleDB instead of the real database.
                DBHelper dbHelper = isSample ? SampleDB.getInstance(ctx) : DBHelper.getInstance(ctx);

                String typeStr = String.valueOf(type);
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                // Sixteen total-money arguments: user, type, tomorrow, start and end, twice; then
                // user, type and tomorrow; then user, start and end.
                String[] totalMoneyArgs = new String[16];
                int index = 0;
                totalMoneyArgs[index++] = usId;
                totalMoneyArgs[index++] = typeStr;
                totalMoneyArgs[index++] = dateName;
                totalMoneyArgs[index++] = dateStart;
                totalMoneyArgs[index++] = dateEnd;

                totalMoneyArgs[index++] = usId;
                totalMoneyArgs[index++] = typeStr;
                totalMoneyArgs[index++] = dateName;
                totalMoneyArgs[index++] = dateStart;
                totalMoneyArgs[index++] = dateEnd;

                totalMoneyArgs[index++] = usId;
                totalMoneyArgs[index++] = typeStr;
                totalMoneyArgs[index++] = dateName;

                totalMoneyArgs[index++] = usId;
                totalMoneyArgs[index++] = dateStart;
                totalMoneyArgs[index++] = dateEnd;

                String[] row = (String[]) userChargeDao.queryRaw(totalMoneySql, totalMoneyArgs).getFirstResult();
                // The first column of the single total row; Double.valueOf needs it to be numeric
                // text.
                double totalMoneyInRegion = Double.valueOf(row[0]);

                //查询结果
                String[] detailListArgs = new String[19];
                // The detail arguments add the member id after the type in each part, which makes
                // nineteen.
                index = 0;
                detailListArgs[index++] = usId;
                detailListArgs[index++] = typeStr;
                detailListArgs[index++] = memberId;
                detailListArgs[index++] = dateName;
                detailListArgs[index++] = dateStart;
                detailListArgs[index++] = dateEnd;

                detailListArgs[index++] = usId;
                detailListArgs[index++] = typeStr;
                detailListArgs[index++] = memberId;
                detailListArgs[index++] = dateName;
                detailListArgs[index++] = dateStart;
                detailListArgs[index++] = dateEnd;

                detailListArgs[index++] = usId;
                detailListArgs[index++] = typeStr;
                detailListArgs[index++] = memberId;
                detailListArgs[index++] = dateName;

                detailListArgs[index++] = usId;
                detailListArgs[index++] = dateStart;
                detailListArgs[index++] = dateEnd;

                List<String[]> detailList = userChargeDao.queryRaw(curveDetailListDataSql, detailListArgs).getResults();

                // A zero total with non-empty details is treated as inconsistent; the
                // RuntimeException reaches onError through Single.create.
                if (totalMoneyInRegion == 0 && detailList.size() != 0) {
                    throw new RuntimeException("sql may be error!!!");
                }
                List<Form2CurveDetailListData.TypeGroup> group = new ArrayList<>(detailList.size());
                for (String[] strArr : detailList) {
                    Date date = DateUtil.getDayFormat().parse(strArr[2]);
                    double income = Double.valueOf(strArr[0]);
                    double expend = Double.valueOf(strArr[1]);
                    // Each group's share is its first amount divided by the period total: 25 of
                    // 200 gives 0.125.
                    group.add(new Form2CurveDetailListData.TypeGroup(curveStType + strArr[2], date, income, expend, (float) (income / totalMoneyInRegion)));
                }

                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);

                // The bill query takes the member id before the type, unlike the detail query.
                String[] billArgs = new String[19];
                index = 0;
                billArgs[index++] = usId;
                billArgs[index++] = memberId;
                billArgs[index++] = typeStr;
                billArgs[index++] = dateName;
                billArgs[index++] = dateStart;
                billArgs[index++] = dateEnd;

                billArgs[index++] = usId;
                billArgs[index++] = memberId;
                billArgs[index++] = typeStr;
                billArgs[index++] = dateName;
                billArgs[index++] = dateStart;
                billArgs[index++] = dateEnd;

                billArgs[index++] = usId;
                billArgs[index++] = memberId;
                billArgs[index++] = typeStr;
                billArgs[index++] = dateName;

                billArgs[index++] = usId;
                billArgs[index++] = dateStart;
                billArgs[index++] = dateEnd;

                GenericRawResults<ChargeItemData> results = dbHelper.getUserChargeDao().queryRaw(getForm2BillFlow_BillSql, mapper, billArgs);
                List<ChargeItemData> detailedChargeList = results.getResults();

                LinkedHashMap<String, List<ChargeItemData>> linkedHashMap = new LinkedHashMap<>();
                //账单列表
                Calendar calendar = Calendar.getInstance();
                // The truncated dates are formatted with the same day format used to parse the
                // group dates, so the charge keys line up with the group keys built from the SQL
                // date text.
                DateFormat dayFormat = DateUtil.getDayFormat();
                DateUtil.setDayZeroTime(calendar);
                // Each charge's date is moved to the start of its cycle to build the same key as
                // the groups. For cycle 2, a Thursday charge goes under the Monday of its week,
                // matching date(..., 'weekday 0', '-6 day').
                for (ChargeItemData chargeItemData : detailedChargeList) {
                    calendar.setTime(chargeItemData.getDate());
                    truncateToCycle(calendar, curveStType);
                    String dateKey = curveStType + dayFormat.format(calendar.getTime());
                    List<ChargeItemData> chargeItemDataList = linkedHashMap.get(dateKey);
                    if (chargeItemDataList != null) {
                        chargeItemDataList.add(chargeItemData);
                    } else {
                        chargeItemDataList = new ArrayList<>();
                        linkedHashMap.put(dateKey, chargeItemDataList);
                        chargeItemDataList.add(chargeItemData);
                    }
                }

                listData.setGroupItems(group);
                listData.setTypeItems(linkedHashMap);
                emitter.onSuccess(listData);
            }
        });
    }

    // Moves the calendar to the start of its cycle: 1 day, 2 week, 3 month, 4 year
    private static void truncateToCycle(Calendar calendar, int cycle) {
        // Cycle 1 keeps the day. Cycle 2 steps back to Monday, because -(DAY_OF_WEEK + 5) % 7 is 0
        // for Monday, -2 for Wednesday and -6 for Sunday. Cycle 3 goes to the 1st and cycle 4 to
        // January 1st; any other value throws.
        switch (cycle) {
            case 1:
                break;
            case 2:
                calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);
                break;
            case 3:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 4:
                calendar.set(calendar.get(Calendar.YEAR), 0, 1);
                break;
            default:
                throw new IllegalArgumentException("illegal curveStType");
        }
    }

    @Override
    public Single<List<ChargeItemData>> getForm2BooksMonthCharges(Context context, String usId, AccountBook accountBook, Date startDate, Date endDate, int type) {

        final Context ctx = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) throws Exception {

                // Charges of one book for the form. No lists are passed, so only the dates are
                // taken from the map.
                SimpleArrayMap<String, String> simpleArrayMap = buildReplacementMap(usId, null, null, null, null, startDate, endDate);

                String dateStart = simpleArrayMap.get("ds");
                String dateEnd = simpleArrayMap.get("de");
                String dateName = simpleArrayMap.get("dn");

                String baseSql = ctx.getString(R.string.getForm2BooksMonthCharges);
                DBHelper dbHelper = DBHelper.getInstance(ctx);
                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);
                // One of the two ids is the book id and the other is empty; this decides which
                // query part receives the book.
                String lbId = accountBook.isShareBook() ? "" : accountBook.getBooksId();
                String sbId = accountBook.isShareBook() ? accountBook.getBooksId() : "";

                // Each part binds the user, the type, tomorrow, its book id, start and end.
                GenericRawResults<ChargeItemData> results = dbHelper.getUserChargeDao().queryRaw(baseSql,
                        mapper, new String[]{usId, String.valueOf(type), dateName, lbId, dateStart, dateEnd,
                                usId, String.valueOf(type), dateName, sbId, dateStart, dateEnd});
                emitter.onSuccess(results.getResults());
            }
        });
    }

    @Override
    public Single<List<ChargeItemData>> getFundNormalCharges(Context context, String fundId, String usId) {
        final Context ctx = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) throws Exception {
                // All normal charges of an account up to today, binding the fund, the user and
                // today.
                Dao<UserCharge, String> userChargeDao = DBHelper.getInstance(ctx).getUserChargeDao();
                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);
                String formatDateNow = DateUtil.getDayFormat().format(new Date());
                GenericRawResults<ChargeItemData> results = userChargeDao.queryRaw(ctx.getString(R.string.getFundNormalCharges),
                        mapper, new String[]{fundId, usId, formatDateNow});
                emitter.onSuccess(results.getResults());
            }
        });
    }

    @Override
    public Single<Integer> getFundNormalChargesCount(Context context, String fundId, String usId) {
        final Context ctx = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                // The count of those charges, parsed from the first column of the single row.
                DBHelper dbHelper = DBHelper.getInstance(ctx);
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                String formatDateNow = DateUtil.getDayFormat().format(new Date());
                String[] row = (String[]) userChargeDao.queryRaw(ctx.getString(R.string.getFundNormalChargesCount),
                        fundId, usId, formatDateNow).getFirstResult();
                emitter.onSuccess(Integer.valueOf(row[0]));
            }
        });
    }

    /***
     * Sums the amounts of the rows whose type matches and whose date lies in the range.
     *
     * @param startDate first date of the range, inclusive
     * @param endDate last date of the range, inclusive
     * @param cType type to match
     * @param sqliteReadDateRes rows of amount[0], itype[1], date[2]
     * @return the sum of the matching amounts
     */
    private double sumAmountInRange(String startDate, String endDate, String cType, List<String[]> sqliteReadDateRes) {
        // For yyyy-MM-dd strings of the same length, text order is date order, so both bounds are
        // inclusive. An empty or null list returns 0.
        double sum = 0;
        if (sqliteReadDateRes == null || sqliteReadDateRes.size() == 0) {
            return sum;
        }
        for (String[] strings : sqliteReadDateRes) {
            String itype = strings[1];
            if (itype.equals(cType)) {
                String cdate = strings[2];
                if (cdate.compareTo(startDate) >= 0 && cdate.compareTo(endDate) <= 0) {
                    sum += Double.valueOf(strings[0]);
                }
            }
        }
        return sum;
    }

    @Override
    public Single<List<FundAnalyseData>> getFundAnalyseData(Context context, final String userId,
                                                             final Date startDate, final Date endDate, final int stCycle) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAnalyseData>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAnalyseData>> e) throws Exception {
                // Builds fund analysis per cycle from startDate to the earlier of endDate and now,
                // newest first. An opening balance per key covers everything before startDate;
                // each period's rows then add to or replace the carried balance, and the amounts
                // are split into two sums by charge type and sign.
                Dao<UserCharge, String> ucDao = DBHelper.getInstance(appContext).getUserChargeDao();
                DateFormat format = DateUtil.getDayFormat();
                String sql = appContext.getString(R.string.getFundDateRangeMoney);
                //初始化起始余额，即startDate前一天的余额
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDate);
                // The opening query covers the range from the bound string 0 up to the day before
                // startDate; every date string sorts after 0, so this includes all dates before
                // the start.
                startCal.add(Calendar.DAY_OF_MONTH, -1);
                String preStartDate = format.format(startCal.getTime());
                //存储收支的hashMap
                Map<String, Double> groupResult = new HashMap<>();
                //获取该时间段之前的余额作为基础
                String preTodayStr = format.format(new Date());
                // Binds the user, today, 0 and the day before the start, twice, then the user.
                GenericRawResults<String[]> results = ucDao.queryRaw(sql, userId, preTodayStr, "0", preStartDate,
                        userId, preTodayStr, "0", preStartDate, userId);

                for (String[] result : results.getResults()) {
                    // Column 1 is the key and column 0 the opening amount; empty text counts as 0.
                    groupResult.put(result[1], TextUtils.isEmpty(result[0]) ? 0D : Double.valueOf(result[0]));
                }
                //结束日期不晚于当前时间
                Date today = new Date();
                Calendar startTime;
                startTime = Calendar.getInstance();
                startTime.setTime(startDate);
                DateUtil.setDayZeroTime(startTime);
                // The loop start moves to the start of startDate's cycle: with weekly cycles a
                // Wednesday goes back two days to Monday, a monthly cycle goes to the 1st, and a
                // yearly one to January 1st.
                switch (stCycle) {
                    case 1:
                        break;
                    case 2:
                        // 周一作为每周的开始
                        int d = (startTime.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                        startTime.add(Calendar.DAY_OF_MONTH, -d);
                        break;
                    case 3:
                        startTime.set(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case 4:
                        startTime.set(Calendar.DAY_OF_MONTH, 1);
                        startTime.set(Calendar.MONTH, 0);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown stCycle cycle!");
                }
                // Charge type ids whose non-positive amounts count toward speed; the set is fixed
                // here.
                Set<String> incomeTypes = new HashSet<>();
                incomeTypes.add("3");
                incomeTypes.add("6");
                incomeTypes.add("23");
                incomeTypes.add("24");
                incomeTypes.add("11");
                incomeTypes.add("16");
                // The end is the earlier of endDate and now, so no period starting after now is
                // produced.
                long endTimeStamp = Math.min(endDate.getTime(), today.getTime());
                List<FundAnalyseData> list = new ArrayList<>();
                // Each pass covers one cycle. The first period starts at startDate itself when the
                // cycle start is earlier, so a Wednesday start gives a first week from Wednesday
                // to Sunday. startTime then moves to the day after the period's end.
                while (startTime.getTimeInMillis() <= endTimeStamp) {
                    String start;
                    String end;
                    start = format.format(startTime.getTimeInMillis() > startDate.getTime() ? startTime.getTime() : startDate);
                    switch (stCycle) {
                        case 1:
                            end = start;
                            break;
                        case 2:
                            // startTime is the cycle's Monday, so six days later is the Sunday
                            // that ends the week.
                            startTime.add(Calendar.DAY_OF_MONTH, 6);
                            end = format.format(startTime.getTime());
                            break;
                        case 3:
                            // One month on and one day back gives the month's last day; the year
                            // case likewise ends on the last day of the year.
                            startTime.add(Calendar.MONTH, 1);
                            startTime.add(Calendar.DAY_OF_MONTH, -1);
                            end = format.format(startTime.getTime());
                            break;
                        case 4:
                            startTime.add(Calendar.YEAR, 1);
                            startTime.add(Calendar.DAY_OF_MONTH, -1);
                            end = format.format(startTime.getTime());
                            break;
                        default:
                            return;
                    }
                    startTime.add(Calendar.DAY_OF_MONTH, 1);

                    //计算余额
                    String todayStr = DateUtil.getDayFormat().format(new Date());
                    // The period query binds the user, today, start and end, twice, then the user.
                    results = ucDao.queryRaw(sql, userId, todayStr, start, end,
                            userId, todayStr, start, end, userId);
                    double income = 0D;
                    double speed = 0D;
                    for (String[] result : results.getResults()) {
                        String memberId = result[1];
                        String chargeId = result[2];
                        boolean isExchangeBill = "0".equals(result[3]);
                        double money = Double.valueOf(result[0]);
                        // A row whose column 3 is not 0 adds the key's carried balance to its
                        // amount; a row with 0 there keeps its own amount. Either way, the result
                        // becomes the carried balance for later periods.
                        if (!isExchangeBill && groupResult.containsKey(memberId)) {
                            money += groupResult.get(memberId);
                        }
                        groupResult.put(memberId, money);
                        // Rows whose charge id is in the fixed set and whose amount is not above
                        // zero go to speed; every other row goes to income. speed is reported as
                        // an absolute value.
                        if (incomeTypes.contains(chargeId) && !(money > 0)) {
                            speed += money;
                        } else {
                            income += money;
                        }
                    }
                    // Each period's start and end strings are parsed back into dates for the
                    // result.
                    list.add(new FundAnalyseData(format.parse(start), format.parse(end), income, Math.abs(speed)));
                }
                // Periods are produced oldest first and then reversed, so the newest period leads.
                Collections.reverse(list);
                e.onSuccess(list);
            }
        });
    }

    @Override
    public Single<Optional<Date>> getFundFirstCharge(Context context, String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<Date>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Date>> e) throws Exception {
                // Date of the user's earliest non-deleted charge, or empty when there is none;
                // only cbilldate is selected.
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                QueryBuilder<UserCharge, String> queryBuilder = userChargeDao.queryBuilder();
                queryBuilder.selectColumns("cbilldate");
                queryBuilder.where().eq("cuserid", userId).ne("operatortype", 2).and(2);
                queryBuilder.orderBy("cbilldate", true);
                UserCharge firstCharge = queryBuilder.queryForFirst();
                if (firstCharge == null) {
                    e.onSuccess(Optional.<Date>empty());
                } else {
                    e.onSuccess(Optional.of(firstCharge.getDate()));
                }
            }
        });
    }

    /**
     * 生成月度（日期范围）分析数据，如果指定了needSingleData则只保留ireorganizetype不为0的数据
     */
    @Override
    public Single<List<ChargeItemData>> getMonthAnalyseCharges(Context context, String userId, final String startDate, final String endDate, final boolean needSingleData) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> e) throws Exception {
                Dao<UserCharge, String> ucDao = DBHelper.getInstance(appContext).getUserChargeDao();
                // The user's own member id is the user id followed by -0.
                String defaultMemberId = userId + "-" + 0;

                String sql = appContext.getString(R.string.getMonthAnalyseCharges);

                // needSingleData adds a condition that keeps only rows whose ireorganizetype is
                // not 0.
                if (needSingleData) {
                    sql = sql.replace("__moreQuery__", " AND uc.ireorganizetype != 0 ");
                } else {
                    sql = sql.replace("__moreQuery__", " ");
                }

                // Binds the start, the end, the user and the default member id.
                GenericRawResults<ChargeItemData> results = ucDao.queryRaw(sql, ChargeItemData.getDefaultRowMapper(appContext),
                        startDate, endDate, userId, defaultMemberId);

                List<ChargeItemData> list = results.getResults();

                sql = appContext.getString(R.string.getMonthAnalyseCharges_members);
                // The full-width comma is the first bound argument of the member-name query, ahead
                // of the dates and the user.
                GenericRawResults<String[]> chargeResults = ucDao.queryRaw(sql, "，",
                        startDate, endDate, userId);

                Map<String, String> memberNames = new HashMap<>();

                for (String[] result : chargeResults) {
                    memberNames.put(result[0], result[1]);
                }
                // Charges without a listed member name get the user's own member name, or 我 when
                // that member is missing or has no name.
                Member member = DBHelper.getInstance(appContext).getMemberDao().queryForId(defaultMemberId);
                String defaultName = "我";
                if (member != null && !TextUtils.isEmpty(member.getName())) {
                    defaultName = member.getName();
                }
                // Names are matched by each item's charge id.
                for (ChargeItemData itemData : list) {
                    String memberName = memberNames.get(itemData.getChargeId());
                    if (TextUtils.isEmpty(memberName)) {
                        memberName = defaultName;
                    }
                    itemData.setMemberNames(memberName);
                }

                e.onSuccess(list);
            }
        });
    }

    @Override
    public Single<List<ChargeItemData>> getMonthAnalysedCharges(Context context, String issueId, final String startDate, final String endDate, int reorganizeType) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> e) throws Exception {
                // Analysed charges for an issue id in a date range, with the given reorganize type
                // bound as text.
                Dao<UserCharge, String> ucDao = DBHelper.getInstance(appContext).getUserChargeDao();

                String sql = appContext.getString(R.string.getMonthAnalysedCharges);

                GenericRawResults<ChargeItemData> results = ucDao.queryRaw(sql, ChargeItemData.getDefaultRowMapper(appContext),
                        startDate, endDate, issueId, String.valueOf(reorganizeType));

                e.onSuccess(results.getResults());
            }
        });
    }

    @Override
    public Single<SparseArray<Double>> getMonthAnalyseResult(Context context, final String userId, final String startDate, final String endDate) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<SparseArray<Double>>() {
            @Override
            public void subscribe(SingleEmitter<SparseArray<Double>> e) throws Exception {
                // Per-type amounts for the range, plus two totals stored under keys -2 and -1.
                String defaultMemberId = userId + "-" + 0;
                Dao<UserCharge, String> dao = DBHelper.getInstance(appContext).getUserChargeDao();
                String sql = appContext.getString(R.string.getMonthAnalyseResult);
                // Both queries bind the start, the end, the user twice and the default member id.
                GenericRawResults<String[]> results = dao.queryRaw(sql, startDate, endDate, userId, userId, defaultMemberId);
                String sql1 = appContext.getString(R.string.getMonthAnalyseResultTotal);
                GenericRawResults<String[]> results1 = dao.queryRaw(sql1, startDate, endDate, userId, userId, defaultMemberId);

                SparseArray<Double> array = new SparseArray<>(8);
                for (String[] splits : results) {
                    Integer type = Integer.valueOf(splits[0]);
                    Double money = Double.valueOf(splits[1]);
                    // Each row's type code becomes its key; a repeated code overwrites the earlier
                    // amount.
                    array.put(type, money);
                }
                // 总额存放在键 -2（类型0）和 -1（类型1）下
                for (String[] strings : results1) {
                    int type = Integer.valueOf(strings[0]);
                    Double money = Double.valueOf(strings[1]);
                    if (type == 0) {
                        array.put(-2, money);
                    } else if (type == 1) {
                        array.put(-1, money);
                    }
                }
                e.onSuccess(array);
            }
        });
    }

    @Override
    public Single<Integer> getMonthAnalysedChargeCount(Context context, final String userId, final String startDate, final String endDate) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> e) throws Exception {
                // Classifies the range by its row counts: -1 when there are none, -2 when every
                // row is reorganized, 0 when none is, and 1 when mixed.
                String sql = appContext.getString(R.string.getMonthAnalysedDataCount);
                Dao<UserCharge, String> userChargeDao = DBHelper.getInstance(appContext).getUserChargeDao();
                String defaultMemberId = userId + "-" + 0;
                GenericRawResults<String[]> results = userChargeDao.queryRaw(sql, userId, startDate, endDate, defaultMemberId);
                int reorganize = 0;
                int normal = 0;
                // Rows carry a flag of 0 or 1 and a count; any other flag is ignored.
                for (String[] splits : results.getResults()) {
                    if ("0".equals(splits[0])) {
                        normal = Integer.valueOf(splits[1]);
                    } else if ("1".equals(splits[0])) {
                        reorganize = Integer.valueOf(splits[1]);
                    }
                }
                int type;
                // reorganize == 0 && reorganize == normal means both counts are zero.
                if (reorganize == 0 && reorganize == normal) {
                    type = -1;
                } else if (normal == 0) {
                    type = -2;
                } else if (reorganize == 0) {
                    type = 0;
                } else {
                    type = 1;
                }
                e.onSuccess(type);
            }
        });
    }

    @Override
    public Single<Float> getDateRangeAnalysedPercent(Context context, final String userId, final String startDate, final String endDate) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Float>() {
            @Override
            public void subscribe(SingleEmitter<Float> e) throws Exception {
                // Share of reorganized rows in the range, rounded to two places, or -1 when there
                // are no rows.
                String sql = appContext.getString(R.string.getMonthAnalysedDataCount);
                Dao<UserCharge, String> userChargeDao = DBHelper.getInstance(appContext).getUserChargeDao();
                String defaultMemberId = userId + "-" + 0;
                GenericRawResults<String[]> results = userChargeDao.queryRaw(sql, userId, startDate, endDate, defaultMemberId);
                int reorganize = 0;
                int normal = 0;
                for (String[] splits : results.getResults()) {
                    if ("0".equals(splits[0])) {
                        normal = Integer.valueOf(splits[1]);
                    } else if ("1".equals(splits[0])) {
                        reorganize = Integer.valueOf(splits[1]);
                    }
                }
                float percent;
                if (reorganize == 0 && reorganize == normal) {
                    percent = -1f;
                } else {
                    // 1 of 3 gives 0.333..., which rounds half-up to 0.33; 2 of 3 gives 0.67.
                    percent = (float) reorganize / (normal + reorganize);
                    BigDecimal bigDecimal = new BigDecimal(percent);
                    percent = bigDecimal.setScale(2, RoundingMode.HALF_UP).floatValue();
                }
                e.onSuccess(percent);
            }
        });
    }

    /**
     * 获取某个信用卡在某个区间对应的分期记录
     */
    @Override
    public Single<List<InstallmentChargeData>> getCreditMonthInstallmentCharge(Context context, String userId, String cardId, String month, Date startDate, Date endDate) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<InstallmentChargeData>>() {
            @Override
            public void subscribe(SingleEmitter<List<InstallmentChargeData>> e) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                String sql = appContext.getResources().getString(R.string.getCreditInstallmentCharge);
                Dao<UserChargeRelation, String> relationDao = dbHelper.getUserChargeRelationDao();
                QueryBuilder<UserChargeRelation, String> relationBuilder = relationDao.queryBuilder();
                // Instalment charges of a card in the range, binding the user, the card and the
                // two formatted dates.
                GenericRawResults<InstallmentCharge> results = dbHelper.getUserChargeDao().
                        queryRaw(sql, InstallmentCharge.getDefaultRowMapper(appContext), userId, cardId, DateUtil.formatDate(startDate), DateUtil.formatDate(endDate));
                List<InstallmentCharge> list = results.getResults(); //原始数据
                // Repayments of type 2 for the month; and(5) joins the five clauses with AND.
                List<CreditRepayment> creditRepaymentList = dbHelper.getCreditRepaymentDao().queryBuilder().where().eq("cuserid", userId)
                        .eq("ccardid", cardId).eq("crepaymentmonth", DateUtil.parseDate(month, "yyyy-MM"))
                        .eq("repaymenttype", "2").ne("operatortype", 2).and(5).query();
                List<String> removeRepaymentRelation = new ArrayList<>();
                if (!creditRepaymentList.isEmpty()) {
                    for (CreditRepayment creditRepayment : creditRepaymentList) {
                        // The same builder is reused for each repayment, collecting the charge ids
                        // linked to that repayment.
                        relationBuilder.selectColumns("chargeid").where().eq("cuserid", userId)
                                .eq("foreignid", creditRepayment.getRepaymentId()).ne("operatortype", 2).and(3);
                        for (UserChargeRelation relation : relationBuilder.query()) {
                            removeRepaymentRelation.add(relation.getChargeId());
                        }
                    }
                }
                // Charges linked to those repayments are removed through the iterator, which
                // allows removal during the walk.
                Iterator<InstallmentCharge> iterator = list.iterator();
                while (iterator.hasNext()) {
                    InstallmentCharge data = iterator.next();
                    if (removeRepaymentRelation.contains(data.getChargeId())) {
                        iterator.remove();
                    }
                }
                List<InstallmentChargeData> targetList = new ArrayList<>(); //最终要显示的数据

                // The list starts with a selAll entry, followed by a day header before the first
                // charge of each day and then each charge. A header appears only once per day, so
                // a day's charges sit together only if the query returns them in date order.
                targetList.add(new InstallmentChargeData(month, "selAll", null, null));
                Set<String> recordedDay = new HashSet<>();
                for (InstallmentCharge charge : list) {
                    // Day headers are keyed by the formatted MM-dd and weekday text, so the set
                    // records which headers already exist.
                    String date = formatDateWithWeekday(charge.getDate());
                    if (!recordedDay.contains(date)) {
                        targetList.add(new InstallmentChargeData(month, null, date, null));
                        recordedDay.add(date);
                    }
                    targetList.add(new InstallmentChargeData(month, null, null, charge));
                }
                e.onSuccess(targetList);
            }
        });
    }

    /**
     * Formats a date as MM-dd followed by a Chinese weekday label. Calendar.SUNDAY is 1, so 1 maps
     * to 周日 and 7 to 周六.
     */
    private String formatDateWithWeekday(Date date) {
        Calendar calendar = DateUtil.getDayZeroTimeCal();
        calendar.setTime(date);
        StringBuilder builder = new StringBuilder();
        builder.append(DateUtil.formatDate(date, "MM-dd"));
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                builder.append(" 周日");
                break;
            case 2:
                builder.append(" 周一");
                break;
            case 3:
                builder.append(" 周二");
                break;
            case 4:
                builder.append(" 周三");
                break;
            case 5:
                builder.append(" 周四");
                break;
            case 6:
                builder.append(" 周五");
                break;
            case 7:
                builder.append(" 周六");
                break;
        }
        return builder.toString();
    }
}
