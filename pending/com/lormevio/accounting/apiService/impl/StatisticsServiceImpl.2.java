package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.BillTypeStatisticsData;
import com.lormevio.accounting.data.ChargeStatisticsData;
import com.lormevio.accounting.data.FormTotalData;
import com.lormevio.accounting.data.MemberStatisticsData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.utils.LogUtil;
import com.j256.ormlite.dao.GenericRawResults;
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
    public Single<List<BillTypeStatisticsData>> getBTStatistics(Context context, final String user, final Date startTime, final Date finishTime, final String billTypeVariety, final String booksId) {
        // The application context is kept so the deferred subscription does not hold on to an
        // Activity. The query only runs when the Single is subscribed, and on whatever thread
        // subscribes.
        final Context context1 = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<BillTypeStatisticsData>>() {
            @Override
            public void subscribe(SingleEmitter<List<BillTypeStatisticsData>> e) {
                DBHelper dbHelper = DBHelper.getInstance(context1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
                try {
                    String sql = context1.getString(R.string.getBTStatistics);
                    String[] args;
                    // The six DataTypes must match the column order of the getBTStatistics query.
                    // Column 1 is the amount, which is summed, and column 5 counts as true only
                    // when it equals "1".
                    DataType[] dataTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING};
                    // "all" removes the BILL_TYPE_VARIETY placeholder so there is no filter on
                    // bill type. Any other value is read as a comma-separated list of ibillid
                    // values. The argument must not be null, or equals throws.
                    if (billTypeVariety.equals("all")) {
                        sql = sql.replace("BILL_TYPE_VARIETY", "");
                        args = new String[]{user, booksId, dateFormat.format(startTime), dateFormat.format(finishTime)};
                    } else {
                        // Each single quote is doubled so it stays inside an SQL literal, and each
                        // comma closes one literal and opens the next. For example, "1,2" becomes
                        // '1','2' inside the in (...) list. This part is spliced into the SQL text
                        // rather than bound as a parameter, so the four bound args stay the same
                        // in both branches.
                        String inParam = "'" + billTypeVariety.replace("'", "''").replace(",", "','") + "'";
                        sql = sql.replace("BILL_TYPE_VARIETY", "and uc.ibillid in (" + inParam + ")");
                        args = new String[]{user, booksId, dateFormat.format(startTime), dateFormat.format(finishTime)};
                    }
                    GenericRawResults<Object[]> queryList = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, args);
                    List<Object[]> list = queryList.getResults();
                    ArrayList<BillTypeStatisticsData> billTypeDatas = new ArrayList<>(list.size());
                    // The total is worked out in a first pass so that each row's share can be set
                    // in the second pass. For example, amounts 30 and 70 give a total of 100 and
                    // shares of 0.3 and 0.7. If every amount is 0, the share is 0/0, which is NaN,
                    // not an exception.
                    double sum = 0;
                    for (Object[] objects : list) {
                        sum += (Double) objects[1];
                    }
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
        final Context context1 = context.getApplicationContext();
        // The period is worked out from a copy of from, so the caller's Calendar is never changed.
        // A null from means the current time.
        final Calendar calendar = Calendar.getInstance();
        if (from != null) {
            calendar.setTimeInMillis(from.getTimeInMillis());
        }
        // The end Calendar is only read for timeType 4, the custom range. With a null end it falls
        // back to now.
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
                    String sql = context1.getString(R.string.getMemberStatistics);
                    List<String> args = new ArrayList<>();
                    // The order of args must match the order of the ? placeholders in the
                    // getMemberStatistics text. Here that is dataType, then user, then the
                    // optional book id, then the date range, and today's date last.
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
                        int s = calendar.get(Calendar.DAY_OF_WEEK);
                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (s + 5) % 7 is
                        // the number of days back to Monday. For example, Monday gives (2 + 5) % 7
                        // = 0 and Sunday gives (1 + 5) % 7 = 6, so the week always starts on a
                        // Monday.
                        int n = (s + 5) % 7;
                        calendar.add(Calendar.DAY_OF_MONTH, -n);
                        startTime = dateFormat.format(calendar.getTime());
                        // The end bound is exclusive, so adding 7 days to Monday gives the
                        // following Monday. The range then covers Monday through Sunday.
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 1) {
                        // Month period: from the 1st of this month up to, but not including, the
                        // 1st of the next month.
                        calendar.set(Calendar.DATE, 1);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.MONTH, 1);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 2) {
                        // Year period: from January 1st up to, but not including, January 1st of
                        // the next year.
                        calendar.set(Calendar.MONTH, Calendar.JANUARY);
                        calendar.set(Calendar.DATE, 1);
                        startTime = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.YEAR, 1);
                        endTime = dateFormat.format(calendar.getTime());
                    } else if (timeType == 4) {
                        // Custom range: the start is used as given, and the inclusive end day is
                        // moved forward one day because the SQL bound is "<".
                        startTime = dateFormat.format(calendar.getTime());
                        //结束日期要加一天
                        calendarend.add(Calendar.DAY_OF_MONTH, 1);
                        endTime = dateFormat.format(calendarend.getTime());
                    }
                    // timeType 3 adds no date condition, so every date is included. For any other
                    // value not handled above, startTime and endTime stay null and are still
                    // bound.
                    if (timeType != 3) {
                        whereTime.append(" and date(cbilldate) >= date(?) and date(cbilldate) < date(?) ");
                        args.add(startTime);
                        args.add(endTime);
                    }
                    // whereTime may be empty, in which case the placeholder is just removed. The
                    // book and date conditions must be appended in the same order their args were
                    // added.
                    sql = sql.replace("SEARCH_DATE_RANGE", whereTime);
                    // Today's date is the final bound arg, after every optional one. The query
                    // text must use it as its last placeholder.
                    args.add(dateFormat.format(new Date()));
                    DataType[] dataTypes = new DataType[]{DataType.STRING, DataType.STRING, DataType.STRING, DataType.DOUBLE};
                    GenericRawResults<Object[]> queryList = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, args.toArray(new String[args.size()]));
                    List<Object[]> list = queryList.getResults();
                    ArrayList<MemberStatisticsData> billTypeDatas;
                    // With no rows, an empty list is returned and no share is computed.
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
                    List<String> args = new ArrayList<>();
                    args.add(user);
                    // This query binds user first, then dataType, then bookId, which is a
                    // different order from getMemberStatistics. bookId is always bound here and
                    // never checked for empty. No current-date arg is added.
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
                    // If the sum is 0, every share below is NaN.
                    sql = sql.replace("SEARCH_DATE_RANGE", whereTime);
                    DataType[] dataTypes = new DataType[]{DataType.STRING, DataType.STRING, DataType.STRING, DataType.DOUBLE};
                    GenericRawResults<Object[]> queryList = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, args.toArray(new String[args.size()]));
                    List<Object[]> list = queryList.getResults();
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
                    List<String> args = new ArrayList<>();
                    args.add(user);
                    StringBuilder whereTime = new StringBuilder();
                    if (!TextUtils.isEmpty(bookID)) {
                        whereTime.append(" and uc.cbooksid = ? ");
                        args.add(bookID);
                    }
                    String startTime = null, endTime = null;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // The current date is formatted once and bound after the date range, as the
                    // last arg of the totals query.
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
                    // Each row holds an amount and an in/out flag. Flag 0 goes to slot 0 and flag
                    // 1 to slot 1, and any other flag is ignored. If a flag appears twice, the
                    // later row wins. A missing flag leaves 0.
                    DataType[] dataTypes = new DataType[]{DataType.DOUBLE, DataType.INTEGER};
                    GenericRawResults<Object[]> queryList = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, args.toArray(new String[args.size()]));
                    List<Object[]> list = queryList.getResults();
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
                        // The same whereTime is reused so the member query filters the same way as
                        // the totals query.
                        String memberSql = context1.getString(R.string.getInOutMemberAllStatistics).replace("SEARCH_DATE_RANGE", whereTime);
                        // Another copy of today's date is appended on top of the args that already
                        // end with currentDate. So the member query has one more placeholder at
                        // the end than the totals query.
                        args.add(dateFormat.format(new Date()));
                        GenericRawResults<String[]> rawResults = dbHelper.getUserChargeDao().queryRaw(memberSql, args.toArray(new String[args.size()]));
                        List<String[]> results = rawResults.getResults();
                        memberTotalMsgs = new ArrayList<>(results.size());
                        for (String[] strings : results) {
                            // Columns come back as strings here. Double.valueOf throws
                            // NumberFormatException on null or non-numeric text, and that is not
                            // caught by the SQLException handler.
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
                        // The member query gets exactly the same args as the totals query. There
                        // is no extra current-date arg in the shared-book version.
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
                    // Unlike the other methods, this failure is passed on without being logged.
                    emitter.onError(ex);
                }
            }
        });
    }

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
                    // The args are bound in this order: user, today, the optional start, the
                    // optional end, the optional type id, the optional book id. The placeholders
                    // in the SQL must come in the same order for this to work.
                    List<String> strings = new ArrayList<>(4);
                    strings.add(user);
                    strings.add(dateFormat.format(new Date()));
                    String PeriodSql;

                    // periodType chooses the grouping key: 0 groups by day, 1 by week, 2 by month.
                    if (periodType == 0) {
                        PeriodSql = "uc.cbilldate";
                    } else if (periodType == 1) {
                        // SQLite's 'weekday 0' moves forward to the next Sunday, or stays put on a
                        // Sunday. Going back 6 days then gives the Monday of that week. For
                        // example, Wednesday 2020-01-01 goes to 2020-01-05, then back to
                        // 2019-12-30.
                        PeriodSql = "date(uc.cbilldate, 'weekday 0', '-6 day')";
                    } else if (periodType == 2) {
                        PeriodSql = "date(uc.cbilldate, 'start of month')";
                    } else {
                        // Any other periodType ends the Single with an error and never queries the
                        // database.
                        IllegalArgumentException exception = new IllegalArgumentException("参数错误！");
                        emitter.onError(exception);
                        return;
                    }
                    String dateSql = "";
                    if (startDate != null) {
                        // Both bounds compare the raw cbilldate text against yyyy-MM-dd, so the
                        // end bound is inclusive by string order.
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
                    String booksql = "";
                    if (!TextUtils.isEmpty(booksId)) {
                        booksql = " and uc.cbooksid = ? ";
                        strings.add(booksId);
                    }

                    // All three placeholders are replaced every time. An empty condition just
                    // removes its placeholder.
                    sql = sql.replace("GROUP_DATE_TYPE", PeriodSql);
                    sql = sql.replace("SEARCH_DATE_RANGE", dateSql);
                    sql = sql.replace("BOOKS_TYPE_SEARCH", booksql);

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

}
