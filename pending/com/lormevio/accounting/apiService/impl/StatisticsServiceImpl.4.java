package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.DayTotalData;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DataType;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;

public class StatisticsServiceImpl implements StatisticsService {
    private LogUtil log = new LogUtil();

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
                    // Pads the bill day to two digits so the text comparison with strftime('%d')
                    // orders correctly; without it day 5 would be "5" and "10" < "5" as strings.
                    if (billDate < 10) {
                        strBillData = "0" + billDate;
                    } else {
                        strBillData = String.valueOf(billDate);
                    }
                    //查询方案与普通信用卡方式不一致（免息期模式）
                    String dateWhere;
                    if (creditExtra.getType() == 0 || creditExtra.getType() == 2) {
                        // The only difference between the two branches is <= versus <: with
                        // bill-date-in-bill set, a charge made on the bill day itself stays in
                        // that month's bill, otherwise it rolls into the next month.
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
                        // More than one history row means the bill day was changed at least once,
                        // since the first row is the user's default; a single fixed-day query
                        // would misplace months, so each period is queried separately and the
                        // result returned early.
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
                    // The first placeholder becomes a quoted two-digit day so it compares as text
                    // against strftime('%d'); the second is spliced raw into a date pattern.
                    // Example: bill day 5 gives '05' and '%Y-%m-05'.
                    dateWhere = dateWhere.replace("_B_D_1_", "'" + strBillData + "'").replace("_B_D_2_", strBillData);
                    String sql = appContext.getString(R.string.getCreditMonthStatistics);
                    String currentDate = DateUtil.getDayFormat().format(new Date());
                    sql = sql.replace("_MONTH_", dateWhere);
                    DataType[] types = {DataType.STRING, DataType.DOUBLE, DataType.DOUBLE, DataType.INTEGER,
                            DataType.INTEGER};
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
        DBHelper dbHelper = DBHelper.getInstance(context);
        List<MonthTotalData> monthTotalDatas = new ArrayList<>();
        final String minSql = "SELECT MIN(cbilldate) FROM bk_user_charge WHERE cuserid = ? AND ifunsid = ? AND operatortype != 2";
        String temp = dbHelper.getUserChargeDao().queryRaw(minSql, userId, fundId).getFirstResult()[0];
        // MIN over no rows yields a single null column, so a null here means the account has no
        // charges at all, including soft-deleted ones, and an empty list is returned.
        if (temp == null) {
            //取不到流水内容最小的时间，说明没有流水（包含逻辑删掉的流水）
            return monthTotalDatas;
        }

        final String minDate = temp;
        String currentDate = DateUtil.getDayFormat().format(new Date());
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
        // Starts at 1 because index 0 is the default record; each later entry is compared with its
        // predecessor, so with a single entry nothing is queried.
        for (int i = 1; i < billDateModifyHistorys.size(); i++) {
            Log.d("蚂蚁花呗  ", "*******************************  start  ******************************");
            BillDateModifyHistory current = billDateModifyHistorys.get(i);
            Log.d("蚂蚁花呗  ", "curr position= " + i);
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
                // The first range ends the day before the current period starts, so it never
                // overlaps the current period's own range.
                endDate1 = current.getStartMonthStart();
                calendar.setTime(DateUtil.parseDate(endDate1));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                endDate1 = DateUtil.formatDate(calendar.getTime());

                startDate2 = current.getStartMonthStart();
                endDate2 = current.getStartMonthEnd();

                String day1 = pre.getBillDate() <= 9 ? "0" + pre.getBillDate() : String.valueOf(pre.getBillDate());
                Triple<String, String, String> pre2currentBill = new Triple<>(startDate1, endDate1, day1);
                // The third element here is the start month (yyyy-MM), not a day; the query loop
                // tells these apart by length and puts the whole range into that month.
                Triple<String, String, String> current2NowBill = new Triple<>(startDate2, endDate2, current.getStartMonth());
                selDateList.add(pre2currentBill);
                selDateList.add(current2NowBill);
                Log.d("蚂蚁花呗  ", "next= " + (next == null));
                // With no following entry the current record is the latest change, so one more
                // range runs from the day after its period ends up to today using its bill day.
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
                // Both are reset so a value from this pass cannot leak into the next iteration
                // when that one has no predecessor or successor assigned.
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
                // Charges before the bill day belong to the current month's bill, those on or
                // after it to the next month's.
                dateWhere = "CASE WHEN strftime('%d', uc.cbilldate) < _B_D_1_ THEN strftime('%Y-%m-_B_D_2_', uc.cbilldate) ELSE strftime ('%Y-%m-_B_D_2_', date(uc.cbilldate,'start of month', '+1 months')) END";
                dateWhere = dateWhere.replace("_B_D_1_", "'" + billDays + "'").replace("_B_D_2_", billDays);
            }
            String sql = context.getString(R.string.getHuaBeiMonthStatistics);
            sql = sql.replace("_MONTH_", dateWhere);
            DataType[] types = {DataType.STRING, DataType.DOUBLE, DataType.DOUBLE, DataType.INTEGER, DataType.INTEGER};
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
        // Results from all ranges are merged, so they are sorted by date newest first to match the
        // single-query order.
        Collections.sort(monthTotalDatas, new Comparator<MonthTotalData>() {
            @Override
            public int compare(MonthTotalData lhs, MonthTotalData rhs) {
                return rhs.getDate().compareTo(lhs.getDate());
            }
        });

        return monthTotalDatas;
    }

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
                    // Moves to the first day of the month containing the given date, so the query
                    // covers from that month's start.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String startTime = dateFormat.format(calendar.getTime());
                    DataType[] dbTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.INTEGER};
                    String currentDate = dateFormat.format(new Date());
                    String sql = appContext.getString(R.string.getFundAccountMonthDayStatistics);
                    // The book filter and its placeholder are added only when a book id is given;
                    // the argument list below must match, otherwise the placeholder count is off.
                    sql = sql.replace("_BOOK_ID_", TextUtils.isEmpty(bookId) ? "" : " and uc.cbooksid=? ");
                    List<Object[]> dbList;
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

    @Override
    public Single<List<DayTotalData>> getCreditMonthDayStatistics(Context context, final CreditExtra creditExtra,
                                                                  final String date) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<DayTotalData>>() {
            @Override
            public void subscribe(SingleEmitter<List<DayTotalData>> emitter) throws Exception {
                try {
                    // This uses the credit id while the month statistics use the fund id to look
                    // up the same history.
                    List<BillDateModifyHistory> billDateModifyHistorys = APIServiceManager.getInstance()
                            .getBillDateModifyHistoryService().getBillDateModifyHistorys(appContext,
                                    creditExtra.getUserId(), creditExtra.getCreditId()).blockingGet();
                    String sql = appContext.getString(R.string.getCreditMonthDayStatistics);
                    DataType[] types = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.INTEGER};
                    String selStartTime;
                    String selEndTime;
                    String yearMonth = date.substring(0, 7);

                    // Only type 1 uses the modify history: if a history entry starts in the
                    // requested month, its stored period replaces the computed range.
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
                        // No history entry for this month, so the range comes from the normal
                        // bill-day calculation.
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
                    if (TextUtils.isEmpty(bookId)) {
                        // Argument order must match the placeholders in the SQL: fund, user, then
                        // the optional book, then today and the month start.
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
                    // The date must begin with yyyy-MM; the first seven characters are matched
                    // against the history start month.
                    String yearMonth = date.substring(0, 7);
                    // Same rule as the day statistics: type 1 first looks for a history entry
                    // starting in the requested month, others always compute the range from the
                    // bill day.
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
}
