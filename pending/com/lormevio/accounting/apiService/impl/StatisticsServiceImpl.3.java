package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SimpleArrayMap;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.ChargeStatisticsData;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.j256.ormlite.field.DataType;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatisticsServiceImpl implements StatisticsService {

    private LogUtil log = new LogUtil();

    @Override
    public Single<List<ChargeStatisticsData>> getShareBookChargePeriodStatistics(Context context, final int groupDate, final String cbooksId, final Date startDate, final Date endDate,final String billType) {
        // Only the application context is captured, so an Activity passed in is not held by the
        // deferred query.
        final Context appContext = context.getApplicationContext();
        // Nothing is queried when this method is called. The work runs each time the returned
        // Single is subscribed.
        return Single.create(new SingleOnSubscribe<List<ChargeStatisticsData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeStatisticsData>> emitter) {
                DBHelper dbh = DBHelper.getInstance(appContext);
                try {
                    String sql = appContext.getString(R.string.getShareBookChargePeriodStatistics);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    ArrayList<String> args = new ArrayList<>(4);

                    String groupSql;

                    // The order of args must match the order of the ? placeholders in the final
                    // SQL: book id first, then start date, end date and bill type. Each one is
                    // added only when its clause is added.
                    args.add(cbooksId);

                    if (groupDate == 0)
                    {
                        groupSql = "uc.cbilldate";
                    }
                    else if (groupDate == 1)
                    {
                        // The week key is that week's Monday: 'weekday 0' moves the date forward
                        // to the next Sunday, or keeps it if it is already a Sunday, and '-6 day'
                        // steps back to the Monday before it. A Sunday bill therefore lands in the
                        // week that began six days earlier.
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

                    if (!TextUtils.isEmpty(billType)){
                        dateRangeSql += " and bt.cname = ? ";
                        args.add(billType);
                    }
                    // GROUP_DATE_TYPE and SEARCH_DATE_RANGE are literal tokens inside the stored
                    // SQL. They are swapped for SQL text here, while user values still go through
                    // ? bindings.
                    sql = sql.replace("GROUP_DATE_TYPE", groupSql);
                    sql = sql.replace("SEARCH_DATE_RANGE", dateRangeSql);

                    // The column types follow the SELECT order of the stored query: two doubles,
                    // then the date key. The casts in the loop below depend on this order.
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

    @Override
    public Single<List<FundAccountLeftMoney>> getUserFundAccountMoneys(Context context, final String userId) {
        return getUserFundAccountMoneys(context, userId, true);
    }

    @Override
    public Single<List<FundAccountLeftMoney>> getUserFundAccountMoneys(Context context, final String userId, final boolean showSpecial) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAccountLeftMoney>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAccountLeftMoney>> emitter) throws Exception {
                DBHelper dbh = DBHelper.getInstance(appContext);

                try {
                    String sql = appContext.getString(R.string.getUserFundAccountMoneys);
                    // _SQL_FUND_SHOW_ is replaced by the account filter. With showSpecial,
                    // accounts under the listed parent ids are still kept when fi.idisplay is 1.
                    // Without it, they are always left out.
                    String whereSql = "_SQL_FUND_SHOW_";
                    if (showSpecial){
                        sql = sql.replace(whereSql, "fi.idisplay = 1 or fi.cparent not in ('10', '11', '17', '22', '29')");
                        Log.d("SingleSource  ", "showSPecial  sql= : "+sql);
                    }else {
                        sql = sql.replace(whereSql, "fi.cparent not in ('10', '11', '17', '22', '29')");
                        Log.d("SingleSource  ", "not showSPecial  sql= : "+sql);
                    }
                    String date = DateUtil.getDayFormat().format(new Date());
                    // The types array lists 10 columns, but the row is read up to item[11]. The
                    // SQL and this array must stay in step with the constructor call below.
                    final DataType[] dateTypes = new DataType[]{
                            DataType.DOUBLE, DataType.STRING, DataType.STRING,
                            DataType.STRING, DataType.STRING, DataType.STRING,
                            DataType.STRING, DataType.STRING, DataType.STRING,
                            DataType.STRING
                    };
                    // The bound values follow the placeholders of the stored query in order: user
                    // id, today's date, user id.
                    final List<Object[]> data = dbh.getUserChargeDao().queryRaw(sql, dateTypes, userId, date, userId).getResults();

                    final ArrayList<FundAccountLeftMoney> result = new ArrayList<>(data.size());
                    for (Object[] item : data) {
                        // An empty item[8] is read as 0, so Integer.valueOf never sees an empty
                        // string.
                        FundAccountLeftMoney leftMoneys = new FundAccountLeftMoney((String) item[1], (String) item[2], (String) item[3], (String) item[4], (String) item[5], (String) item[6], (String) item[7], ((double) item[0]), Integer.valueOf(TextUtils.isEmpty((String) item[8]) ? "0" : (String) item[8]), (String) item[9], (String) item[10], (String) item[11]);
                        result.add(leftMoneys);
                    }
                    // Sorting happens before the pending credit amounts are added below. The order
                    // therefore reflects the balances as first queried.
                    Collections.sort(result);
                    //计算信用账户的待还款部分
                    String getCreditInstalmentMoney = appContext.getString(R.string.getCreditInstalmentMoney);

                    for (FundAccountLeftMoney fundAccount : result) {
                        // Credit-type accounts run one extra query each. Any pending instalment
                        // amount found is added to the balance shown.
                        if (FundAccount.isCreditTypeAccount(fundAccount.getParentId())){
                            String[] res = (String[]) DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(getCreditInstalmentMoney, userId,fundAccount.getFundId()).getFirstResult();
                            String waitMoney = res[0];//待还款部分
                            // An empty result means there is nothing pending, and the balance is
                            // left as it is.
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

    @Override
    public Single<Double> getFundAccountMoney(Context context, final String cuserid, final String cfundid) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) throws Exception {
                String date = DateUtil.getDayFormat().format(new Date());
                String getFundAccountMoney = appContext.getString(R.string.getFundAccountMoney);
                // Only the first row is read. An empty money column gives 0.0 instead of a parse
                // error.
                String[] result = (String[]) DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(getFundAccountMoney, cuserid, cfundid, date).getFirstResult();
                String money = result[0];
                if(TextUtils.isEmpty(money))
                    emitter.onSuccess(0.0);
                else
                    emitter.onSuccess(Double.valueOf(money));
            }

        });
    }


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
     * Returns true only when the first non-deleted credit record for this user and account has
     * type 1. A SQL error gives false.
     */
    private boolean hasCreditExtraType(Context context,final String cuserid,final String creditid){
        boolean result = false;
        try {
            CreditExtra sc = (CreditExtra) DBHelper.getInstance(context).getCreditDao().queryBuilder().where()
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

    @Override
    public Single<Double> getFundAccountMoney(Context context, final String cuserid, final String cfundid, final Date date) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) throws Exception {
                // The cutoff time keeps millisecond precision. It is bound twice, first and last,
                // in both history queries.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
                String getFundHistoryMoney = appContext.getString(R.string.getFundHistoryMoney);
                String[] result = (String[]) DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(getFundHistoryMoney, time,cuserid, cfundid, time).getFirstResult();
                String money = result[0];

                String getCreditHistoryInstalmentMoney = appContext.getString(R.string.getCreditHistoryInstalmentMoney);
                String[] CreditResult = (String[]) DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(getCreditHistoryInstalmentMoney, time,cuserid, cfundid, time).getFirstResult();
                String creditMoney = CreditResult[0];


                // When the history balance is empty the result is 0.0, even if a past instalment
                // amount exists.
                if(TextUtils.isEmpty(money))
                    emitter.onSuccess(0.0);
                else {
                    // The past instalment total is added only when it is not empty. Otherwise the
                    // history balance is returned unchanged.
                    if(TextUtils.isEmpty(creditMoney))
                        emitter.onSuccess(Double.valueOf(money));//没有此前还款金额，则显示此前金额不变
                    else
                        emitter.onSuccess(Double.valueOf(money) + Double.valueOf(creditMoney));//显示此前金额+此前还款总额
                }
            }
        });
    }

    @Override
    public Single<List<String>> getAllUsedImageNames(Context context) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) {

                DBHelper dbh = DBHelper.getInstance(appContext);
                String sql = appContext.getString(R.string.getAllUsedImageNames);
                try {
                    // The same type value "2" fills all three placeholders of the stored query.
                    final String type = String.valueOf(2);

                    final List<String[]> chargeChecks = dbh.getUserChargeDao().queryRaw(sql, type, type, type).getResults();

                    // An empty result still succeeds, with an empty list rather than an error.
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

    @Override
    public Single<List<String>> getMonthChargedDays(Context context, final String cuserid, final int year, final int month, final String bookID) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) {
                DBHelper dbh = DBHelper.getInstance(appContext);
                Calendar calendar = Calendar.getInstance();
                // month is 1-based and Calendar months are 0-based. Day 1 makes date the first of
                // the month, for example year 2000 with month 3 gives 2000-03-01.
                calendar.set(year, month - 1, 1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String date = dateFormat.format(calendar.getTime());
                try {
                    String sql = "";
                    boolean islocal = false;
                    // The share-book query is used only when the book exists as a share book and
                    // its first member row has state 0. Every other case uses the local query,
                    // which also binds the user id.
                    if (!TextUtils.isEmpty(bookID) && dbh.getShareBooksDao().idExists(bookID)) {
                        // 共享账本中成员状态为 0 时使用共享账本的查询
                        if (((ShareBooksMember) DBHelper.getInstance(appContext).getShareBooksMemberDao().queryBuilder().selectColumns("istate").where().eq("cbooksid", bookID).queryForFirst()).getState() == 0) {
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
                    StringBuilder stringBuilder = new StringBuilder();
                    List<String> args = new ArrayList<String>(2);
                    args.add(date);
                    if (islocal) {
                        args.add(cuserid);
                    }
                    // The book filter is text that replaces _BOOK_ID_. Its ? binding is added in
                    // the same position as the filter.
                    if(!TextUtils.isEmpty(bookID)){
                        stringBuilder.append(" and uc.cbooksid=? ");
                        args.add(bookID);
                    }
                    sql = sql.replace("_BOOK_ID_",stringBuilder.toString());
                    // Today's date is always the last bound value, after the optional book id.
                    args.add(dateFormat.format(new Date()));
                    final List<String[]> data = (List<String[]>) dbh.getUserChargeDao().queryRaw(sql, args.toArray(new String[args.size()])).getResults();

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

    @Override
    public Single<List<String>> getMonthChargedDays(Context context, final String cbooksid, final String startTime, final String endTime) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) throws Exception {
                DBHelper dbh = DBHelper.getInstance(appContext);

                Calendar calendar = Calendar.getInstance();
                // startTime and endTime are year-month strings. They widen to the first day of the
                // start month and the last day of the end month, for example a February end month
                // in a leap year ends on the 29th.
                calendar.setTime(DateUtil.getYearMonthFormat().parse(startTime));
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                String striartTime = DateUtil.getDayFormat().format(calendar.getTime());//yyyy-MM-dd

                calendar.setTime(DateUtil.getYearMonthFormat().parse(endTime));
                // getActualMaximum takes the month length into account, so this works for both 30-
                // and 31-day months.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                String endTime = DateUtil.getDayFormat().format(calendar.getTime());//yyyy-MM-dd

                String sql = appContext.getString(R.string.getMonthChargedDays2);

                final List<String[]> data = (List<String[]>) dbh.getUserChargeDao().queryRaw(sql, striartTime, endTime, cbooksid).getResults();

                final List<String> days = new ArrayList<>(data.size());
                for (String[] item : data) {
                    days.add(item[0]);
                }

                emitter.onSuccess(days);

            }
        });
    }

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
                    String sql = "SELECT DISTINCT uc.cbilldate\n" +
                            "        FROM bk_user_charge uc\n" +
                            "        WHERE date(uc.cbilldate, 'start of month') = ?\n" +
                            "            AND uc.operatortype != 2\n" +
                            "            AND uc.cbilldate <= ?\n" +
                            "            AND uc.cuserid = ?;";

                    // The bound values are the first day of the month, then today, then the user.
                    // Days after today are therefore excluded.
                    final List<String[]> data = (List<String[]>) dbh.getUserChargeDao().queryRaw(sql, dateFormat.format(calendar.getTime()), dateFormat.format(new Date()) ,cuserid).getResults();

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

    @Override
    public Single<Integer> getUserChargeDayCount(Context context, final String cuserid) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                // Grouping by cbilldate leaves one row per distinct date, so the list size is the
                // number of days with records. Rows with operatortype 2 are not counted.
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
                    // The four *_str tokens are replaced with text from the map. The map's "dn"
                    // value is bound twice, once for each half of the query, each time with the
                    // user id and the month start.
                    String dn = (String) simpleArrayMap.get("dn");
                    sql = sql.replace("local_books_str", (CharSequence)simpleArrayMap.get("local_books_str")).
                                replace("local_member_str", (CharSequence)simpleArrayMap.get("local_member_str")).
                                replace("share_books_str", (CharSequence)simpleArrayMap.get("share_books_str")).
                                replace("share_member_str", (CharSequence)simpleArrayMap.get("share_member_str"));
                    final List<String[]> data = (List<String[]>) dbh.getUserChargeDao().queryRaw(sql, cuserid,dn,date,cuserid,dn,date).getResults();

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
                    // _BOOK_ID_ becomes a clause only when bookId is set. The two queryRaw calls
                    // below differ by that one argument, and date stays the last value in both.
                    sql = sql.replace("_BOOK_ID_", TextUtils.isEmpty(bookId) ? "" : " and uc.cbooksid=? ");
                    if (TextUtils.isEmpty(bookId)) {
                        result = dbh.getFundAccountDao().queryRaw(sql, types, fundAccount.getUserId(), fundAccount.getFundId(), date).getResults();
                    } else {
                        result = dbh.getFundAccountDao().queryRaw(sql, types, fundAccount.getUserId(), fundAccount.getFundId(),bookId,date).getResults();
                    }

                    final List<MonthTotalData> data = new ArrayList<>(result.size());
                    for (Object[] item : result) {
                        // The casts follow the types array: month key, two doubles, two ints.
                        data.add(new MonthTotalData((String) item[0], ((double) item[1]), ((double) item[2]), ((int) item[3]), ((int) item[4])));
                    }

                    emitter.onSuccess(data);
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

}
