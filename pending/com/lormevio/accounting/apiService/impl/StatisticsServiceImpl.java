package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.BillTypeStatisticsData;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DataType;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatisticsServiceImpl implements StatisticsService {

    private LogUtil log = new LogUtil();

    @Override
    public Single<double[]> getUserFundAccountStatistics(Context context, final String userId, final String bookId) {
        // The application context is held so that the deferred query does not keep an Activity
        // alive.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) {
                try {
                    double[] statistics = new double[2];
                    String sql = appContext.getString(R.string.getUserFundAccountStatistics).replace("_BOOK_ID_",
                            TextUtils.isEmpty(bookId) ? "" : " and uc.cbooksid=? ");
                    String curDate = DateUtil.getDayFormat().format(new Date());
                    DataType[] columnTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};
                    List<Object[]> results;
                    // The number of bound values must match the placeholders: the book id is only
                    // passed when its filter was put into the SQL.
                    if (TextUtils.isEmpty(bookId))
                        results = DBHelper.getInstance(appContext)
                                .getUserChargeDao().queryRaw(sql, columnTypes, userId, curDate).getResults();
                    else
                        results = DBHelper.getInstance(appContext)
                                .getUserChargeDao().queryRaw(sql, columnTypes, userId, bookId, curDate).getResults();
                    for (Object[] result : results) {
                        // Rows are keyed by the first column: 0 fills slot 0 and any other value
                        // fills slot 1, so a type with no row stays 0.
                        if ((int) result[0] == 0) {
                            statistics[0] = (double) result[1];
                        } else {
                            statistics[1] = (double) result[1];
                        }
                    }
                    emitter.onSuccess(statistics);
                } catch (SQLException e) {
                    // A database error yields two zeros instead of an error, so callers cannot
                    // tell a failure from an empty result.
                    emitter.onSuccess(new double[2]);
                }
            }
        });
    }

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
                    calendar.set(Calendar.DATE, 1);
                    String firstDay = dateFormat.format(calendar.getTime());
                    // Going to the next month and then back one day gives the last day of the
                    // given month, e.g. a date in February 2024 gives 2024-02-29.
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
                    boolean isShareBook = !TextUtils.isEmpty(bookId)
                            && DBHelper.getInstance(appContext).getShareBooksDao().idExists(bookId);
                    boolean state = false;
                    if (isShareBook) {
                        ShareBooksMember booksMember = DBHelper.getInstance(appContext).getShareBooksMemberDao().queryBuilder()
                                .selectColumns("istate").where().eq("cbooksid", bookId).queryForFirst();
                        // This member lookup filters by book only, so the state comes from the
                        // first member row of the book, not from the given user.
                        state = booksMember.getState() != 0;
                    }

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
                    // The book filter is put in for any non-empty book id, so each call with a
                    // book id must bind it as a value.
                    sql = sql.replace("_BOOK_ID_", TextUtils.isEmpty(bookId) ? "" : " and uc.cbooksid=? ");
                    DataType[] columnTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};

                    List<Object[]> results;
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

    @Override
    public Single<List<ChargeItemData>> getUserChargeHistory(Context context, final String userId, final Date date,
                                                             final int count, final String bookId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) {
                Date stopDate = date;
                // With no date given, the stop date is tomorrow, so that today's entries are
                // included.
                if (stopDate == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);
                    stopDate = calendar.getTime();
                }
                long startTime = System.currentTimeMillis();
                try {
                    boolean isShareBook = !TextUtils.isEmpty(bookId)
                            && DBHelper.getInstance(appContext).getShareBooksDao().idExists(bookId);
                    boolean state = false;
                    if (isShareBook) {
                        ShareBooksMember booksMember = DBHelper.getInstance(appContext).getShareBooksMemberDao().queryBuilder()
                                .selectColumns("istate").where().eq("cmemberid", userId).and().eq("cbooksid", bookId).queryForFirst();
                        // queryForFirst returns null when this user has no member row for the
                        // book, and reading the state then throws instead of being caught as
                        // SQLException.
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
                            // The share-book SQL for members whose state is 0 takes one fewer user
                            // value, so the last user id is left out.
                            needAddUid = true;
                        }
                    } else
                        sql = appContext.getString(R.string.getUserChargeHistory);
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
                    // The order of the bound values must match the placeholders in the chosen SQL:
                    // user, stop date, optional book, count, optional book again, and then the
                    // user again except for the share-book variant.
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
                    // A book that is not shared counts as state true, so the normal SQL with the
                    // book filter is chosen.
                    boolean state = !isShareBook;
                    if (isShareBook) {
                        ShareBooksMember booksMember = DBHelper.getInstance(appContext).getShareBooksMemberDao().queryBuilder()
                                .selectColumns("istate").where().eq("cbooksid", bookId).queryForFirst();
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
                    params.add(userId);
                    params.add(curDate);
                    // The book id is bound whenever it is non-empty; isShareBook already implies a
                    // non-empty book id.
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
     * Modes: 0 week from Monday, 1 month, 2 year, 3 all time, 4 custom range; other values add a
     * filter whose bounds are null.
     */
    @Override
    public Single<List<BillTypeStatisticsData>> getBillTypeStatistics(Context context, Calendar calendar, final int searchMode
            , final String userId, final int billType, final String bookId, Calendar endCalendar) {
        final Context appContext = context.getApplicationContext();
        //搜索模式为3，代表总金额，不区分日期
        final Calendar finalCalendar = Calendar.getInstance();
        // In mode 3 the calendar keeps the current time and no date range is added to the query,
        // so the passed calendar may be null in that mode.
        if (searchMode != 3)
            finalCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // 自定义时间段
        final Calendar calendarEnd = Calendar.getInstance();
        // The end calendar is only read in mode 4; if it is null there, the current time is used
        // as the end of the range.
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

                    StringBuilder sbDateRangeSql = new StringBuilder();
                    if (!TextUtils.isEmpty(bookId)) {
                        sbDateRangeSql.append(" and uc.cbooksid = ? ");
                        splitContents.add(bookId);
                    }
                    String strStartDate = null;
                    String strStopDate = null;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    if (searchMode == 0) {
                        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 counts the days
                        // since Monday: Monday gives 0, Sunday gives 5+... (1+5)%7=6, Saturday
                        // gives (7+5)%7=5.
                        int day = (finalCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;//得到这周的第几天
                        finalCalendar.add(Calendar.DATE, -day);//回到本周一
                        strStartDate = dateFormat.format(finalCalendar.getTime());//第一天是周一
                        finalCalendar.add(Calendar.DATE, 7);//让日历加一星期
                        // The stop date is exclusive because the query below uses "< date(?)", so
                        // the range covers seven whole days, Monday through Sunday.
                        strStopDate = dateFormat.format(finalCalendar.getTime());//下周一（不含）
                    } else if (searchMode == 1) {
                        finalCalendar.set(Calendar.DATE, 1);
                        strStartDate = dateFormat.format(finalCalendar.getTime());
                        finalCalendar.add(Calendar.MONTH, 1);
                        // Adding one month after setting the day to 1 gives the first of the next
                        // month, used as an exclusive bound; for a date in February it yields
                        // March 1 whatever the month length.
                        strStopDate = dateFormat.format(finalCalendar.getTime());
                    } else if (searchMode == 2) {
                        // This sets January 1 of the calendar's year while keeping its time of
                        // day, and adding a year gives the exclusive end.
                        finalCalendar.set(finalCalendar.get(Calendar.YEAR), Calendar.JANUARY, 1);
                        strStartDate = dateFormat.format(finalCalendar.getTime());
                        finalCalendar.add(Calendar.YEAR, 1);
                        strStopDate = dateFormat.format(finalCalendar.getTime());
                    } else if (searchMode == 4) {

                        strStartDate = dateFormat.format(finalCalendar.getTime());
                        // One day is added to the custom end date because the range filter uses a
                        // strict "<", which makes the chosen end day count in full.
                        calendarEnd.add(Calendar.DATE, 1);
                        strStopDate = dateFormat.format(calendarEnd.getTime());
                    }
                    if (searchMode != 3) {
                        sbDateRangeSql.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                        splitContents.add(strStartDate);
                        splitContents.add(strStopDate);
                    }
                    // The placeholder is replaced even when the builder is empty, so the query
                    // runs with no book or date filter in that case.
                    sql = sql.replace("SEARCH_DATE_RANGE", sbDateRangeSql);

                    String curDate = dateFormat.format(new Date());
                    //将当前时间加进去
                    splitContents.add(curDate);

                    DataType[] columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE,
                            DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING};
                    List<Object[]> results = dbHelper.getUserChargeDao().queryRaw(sql, columnTypes,
                            splitContents.toArray(new String[splitContents.size()])).getResults();
                    List<BillTypeStatisticsData> list = new ArrayList<>(results.size());
                    // The grand total is taken in a first pass so that each row's share can be
                    // worked out in the second pass.
                    double allCount = 0f;
                    for (Object[] result : results) {
                        allCount += (double) result[1];
                    }
                    BillTypeStatisticsData statisticsData;
                    for (Object[] result : results) {
                        // The share is amount divided by the sum of all rows, so the shares add up
                        // to 1; if every amount is 0, the division gives NaN for each row.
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
     * This matches getBillTypeStatistics but has no book filter and binds no current date after
     * the range.
     */
    @Override
    public Single<List<BillTypeStatisticsData>> getShareBookBillTypeStatistics(Context context, Calendar calendar,
                                                                               final int searchMode, final int billType, final String userId, Calendar endCalendar) {
        final Context appContext = context.getApplicationContext();
        //搜索模式为3，代表总金额，不区分日期
        final Calendar finalCalendar = Calendar.getInstance();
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
}
