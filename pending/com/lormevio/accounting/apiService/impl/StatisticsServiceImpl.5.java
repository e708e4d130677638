package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.DayTotalData;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.utils.DateUtil;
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

public class StatisticsServiceImpl implements StatisticsService{
    private LogUtil log = new LogUtil();

    /**
     * Returns {start, end} as formatted dates for the bill period that closes at billDate.
     */
    private String[] getBillDateRange(String billDate, CreditExtra creditExtra){

        Date bill = DateUtil.parseDate(billDate);
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        // The end date starts from the bill date and the start date from one month earlier.
        startCalendar.setTime(bill);
        //计算当前这个月的账单的起止日期
        if(creditExtra.getBillDateInBill()==1){
            //将开始日期往前推一个月，再加一天
            startCalendar.add(Calendar.MONTH,-1);
            // Calendar clamps month arithmetic, so a bill on 2023-03-31 goes back to 2023-02-28
            // and then forward to 2023-03-01.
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

    @Override
    public Single<List<MonthTotalData>> getFormBillMonthStatistics(Context context, final String userId, final String user_bill_ext_id, final int year, final String cbooksid, final Date startDate, final Date endDate) {
        // The application context is kept, not the one passed in, because the query runs later,
        // when the Single is subscribed.
        final Context applicationContext = context.getApplicationContext();

        // No database work happens until subscription; each subscriber runs the query again.
        return Single.create(new SingleOnSubscribe<List<MonthTotalData>>() {

            @Override
            public void subscribe(SingleEmitter<List<MonthTotalData>> emitter) {
                // Every method fills this marker in its string-resource SQL with the optional
                // conditions built below; the marker must appear exactly as written in the
                // resource text or the filters are silently dropped.
                String formatPlaceholders = "EXTRA_RANGE_STR";
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);

                try {

                    String baseSql = applicationContext.getString(R.string.getFormBillMonthStatistics);
                    // SimpleDateFormat is not thread-safe, so each subscription makes its own
                    // instance.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // The order of the values in params must match the order of the ? marks: first
                    // the fixed ones in the base SQL, then each optional condition in the order it
                    // is appended.
                    List<String> params = new ArrayList<>();
                    params.add(user_bill_ext_id);
                    params.add(userId);
                    // Today's date as yyyy-MM-dd, bound to a fixed ? in the base SQL.
                    params.add(simpleDateFormat.format(new Date()));

                    StringBuilder extraCond = new StringBuilder();
                    //按年过滤
                    if (year >= 1900) {
                        extraCond.append(" and date(uc.cbilldate, 'start of year') = ? ");
                        // The bill date is cut to the first day of its year and compared as text,
                        // so 2023 becomes "2023-01-01" and matches any bill dated in 2023.
                        params.add(year + "-01-01");
                    }
                    //按账本过滤
                    if (!TextUtils.isEmpty(cbooksid)) {
                        extraCond.append(" and uc.cbooksid=? ");
                        params.add(cbooksid);
                    }

                    // Null start or end dates leave that side of the range open; both bounds are
                    // inclusive and compared as yyyy-MM-dd text.
                    if (null != startDate) {
                        extraCond.append(" and uc.cbilldate >= ? ");
                        params.add(simpleDateFormat.format(startDate));
                    }

                    if (null != endDate) {
                        extraCond.append(" and uc.cbilldate <= ? ");
                        params.add(simpleDateFormat.format(endDate));
                    }

                    // Only the marker text is replaced; user values go in as bound parameters, not
                    // into the SQL string.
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
                        // These casts depend on the DataType list above; a changed column type or
                        // order fails here with a ClassCastException.
                        dataList.add(new MonthTotalData((String) temp[0], (double) temp[1], (double) temp[2], (int) temp[3], (int) temp[4]));
                    }
                    // No rows gives an empty list, not an error.
                    emitter.onSuccess(dataList);
                } catch (SQLException ex) {
                    emitter.onError(ex);
                }
            }
        });
    }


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
                    // userId and cbooksid fill the two fixed ? marks of the shared-book SQL, in
                    // this order.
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

                    // An empty otherUserId leaves out the member filter, so all members of the
                    // book are counted.
                    if (!TextUtils.isEmpty(otherUserId)) {
                        extraCond.append(" and uc.cuserid = ? ");
                        params.add(otherUserId);
                    }


                    // The member condition comes after the date conditions, so its value must stay
                    // last in params.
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
                    // Here userId comes before chargeId, the reverse of the order in
                    // getFormBillMonthStatistics; it must follow the ? order of this method's SQL.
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
                        extraCond.append(" and bt.itype = ? ");
                        // The value is bound as text ("1") to match the String parameter list.
                        params.add(String.valueOf(1));
                    }else if (billType == 1){
                        extraCond.append(" and bt.itype = ? ");
                        params.add(String.valueOf(0));
                    }

                    // The type condition is appended last, so its value is the last parameter.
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
                    // userId is the only fixed parameter in this SQL; all others come from the
                    // optional conditions.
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
                    // Moves to day 1 of the month, so "2023-05-17" becomes "2023-05-01", the value
                    // bound for the month.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String queryMonth = simpleDateFormat.format(calendar.getTime());
                    String formatPlaceholders = "EXTRA_RANGE_STR";
                    String baseSql = applicationContext.getString(R.string.getFormBillMonthDayStatistics);
                    List<String> params = new ArrayList<>();
                    // The fixed parameters are userId, chargeId, the first day of the month and
                    // today, in this order.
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
                    // Three columns: a day string, an amount and a count, matched by position in
                    // DayTotalData below.
                    DataType[] dataTypes = new DataType[]{
                            DataType.STRING,
                            DataType.DOUBLE,
                            DataType.INTEGER

                    };
                    //执行查询
                    GenericRawResults<Object[]> queryData = dbHelper.getUserChargeDao().queryRaw(sql, dataTypes, params.toArray(new String[params.size()]));
                    // All rows are read into memory before the raw results are closed, so the list
                    // stays usable after close.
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
                    // Same month handling as above: the date is parsed and moved to the first day
                    // of its month.
                    calendar.setTime(simpleDateFormat.parse(month));
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String queryMonth = simpleDateFormat.format(calendar.getTime());
                    String formatPlaceholders = "EXTRA_RANGE_STR";
                    String baseSql = applicationContext.getString(R.string.getShareBookFormBillMonthDayStatistics);
                    List<String> params = new ArrayList<>();
                    // Only userId and the month start are fixed; there is no today parameter in
                    // this SQL.
                    params.add(userId);
                    params.add(queryMonth);

                    StringBuilder extraCond = new StringBuilder();
                    //按账本过滤
                    if (!TextUtils.isEmpty(cbooksid)) {
                        extraCond.append(" and uc.cbooksid=? ");
                        params.add(cbooksid);
                    }
                    // A non-empty user_bill_ext_id limits the rows to that member through
                    // uc.cuserid.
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
                    // The month start is the third fixed parameter, after userId and chargeId,
                    // before today.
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
                    // The month start is the only fixed parameter; every other value comes from
                    // the optional conditions.
                    params.add(queryMonth);

                    StringBuilder extraCond = new StringBuilder();
                    //按账本过滤
                    if (!TextUtils.isEmpty(cbooksid)) {
                        extraCond.append(" and uc.cbooksid=? ");
                        params.add(cbooksid);
                    }
                    // Each non-empty userId check appends a condition and its value together, so
                    // the counts of ? and params stay equal.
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
                    // Rows are mapped by position: day string, amount, count.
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

}
