package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.FundAnalyseData;
import com.lormevio.accounting.data.InstallmentCharge;
import com.lormevio.accounting.data.InstallmentChargeData;
import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserChargeRelation;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatisticsServiceImpl implements StatisticsService {

    private LogUtil log = new LogUtil();

    @Override
    public Single<List<FundAnalyseData>> getFundAnalyseData(Context context, final String userId,
                                                             final Date startDate, final Date endDate, final int stCycle) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FundAnalyseData>>() {
            @Override
            public void subscribe(SingleEmitter<List<FundAnalyseData>> e) throws Exception {
                Dao<UserCharge, String> ucDao = DBHelper.getInstance(appContext).getUserChargeDao();
                DateFormat format = DateUtil.getDayFormat();
                String sql = appContext.getString(R.string.getFundDateRangeMoney);
                //初始化起始余额，即startDate前一天的余额
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDate);
                startCal.add(Calendar.DAY_OF_MONTH, -1);
                String preStartDate = format.format(startCal.getTime());
                //存储收支的hashMap
                Map<String, Double> groupResult = new HashMap<>();
                //获取该时间段之前的余额作为基础
                GenericRawResults<String[]> results = ucDao.queryRaw(sql, userId, "0", preStartDate,
                        userId, "0", preStartDate, userId);

                for (String[] result : results.getResults()) {
                    groupResult.put(result[1], TextUtils.isEmpty(result[0]) ? 0D : Double.valueOf(result[0]));
                }
                //结束日期不晚于当前时间
                Date today = new Date();
                Calendar startTime;
                startTime = Calendar.getInstance();
                startTime.setTime(startDate);
                DateUtil.setDayZeroTime(startTime);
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
                        // Only cycles 1 (day), 2 (week), 3 (month) and 4 (year) are supported; any
                        // other value fails the Single with this exception before any period is
                        // built.
                        throw new IllegalArgumentException("unknown stCycle cycle!");
                }
                Set<String> incomeTypes = new HashSet<>();
                incomeTypes.add("3");
                incomeTypes.add("6");
                incomeTypes.add("23");
                incomeTypes.add("24");
                incomeTypes.add("11");
                incomeTypes.add("16");
                // The last period may end after endStamp; only its start is checked, so a trailing
                // week, month or year can extend past endDate or today.
                long endTimeStamp = Math.min(endDate.getTime(), today.getTime());
                List<FundAnalyseData> list = new ArrayList<>();
                // Walks forward one period at a time; if startDate is later than both endDate and
                // now, no period is produced and an empty list is emitted.
                while (startTime.getTimeInMillis() <= endTimeStamp) {
                    String start;
                    String end;
                    // The first period may start before startDate after aligning to week, month or
                    // year, so the label is clamped to startDate; later periods use the aligned
                    // start.
                    start = format.format(startTime.getTimeInMillis() > startDate.getTime() ? startTime.getTime() : startDate);
                    switch (stCycle) {
                        case 1:
                            end = start;
                            break;
                        case 2:
                            startTime.add(Calendar.DAY_OF_MONTH, 6);
                            end = format.format(startTime.getTime());
                            break;
                        case 3:
                            startTime.add(Calendar.MONTH, 1);
                            // Adding one month and going back one day gives the month's last day,
                            // e.g. 2024-02-01 gives 2024-02-29.
                            startTime.add(Calendar.DAY_OF_MONTH, -1);
                            end = format.format(startTime.getTime());
                            break;
                        case 4:
                            startTime.add(Calendar.YEAR, 1);
                            // Same trick for a year: 2023-01-01 plus one year minus one day gives
                            // 2023-12-31.
                            startTime.add(Calendar.DAY_OF_MONTH, -1);
                            end = format.format(startTime.getTime());
                            break;
                        default:
                            return;
                    }
                    // Moves the cursor to the first day of the next period, so the loop ends once
                    // that day passes min(endDate, now) and never yields a period starting in the
                    // future.
                    startTime.add(Calendar.DAY_OF_MONTH, 1);

                    //计算余额
                    String todayStr = DateUtil.getDayFormat().format(new Date());
                    results = ucDao.queryRaw(sql, userId, todayStr, start, end,
                            userId, todayStr, start, end, userId);
                    double income = 0D;
                    double speed = 0D;
                    for (String[] result : results.getResults()) {
                        String memberId = result[1];
                        String chargeId = result[2];
                        boolean isExchangeBill = "0".equals(result[3]);
                        double money = Double.valueOf(result[0]);
                        // The running balance per member in groupResult is only added to rows
                        // where result[3] is not "0"; rows flagged "0" replace the stored balance
                        // instead of accumulating onto it.
                        if (!isExchangeBill && groupResult.containsKey(memberId)) {
                            money += groupResult.get(memberId);
                        }
                        groupResult.put(memberId, money);
                        // A row counts toward speed only when its charge id is in incomeTypes and
                        // the resulting money is zero or negative; every other row, including
                        // positive ones of those ids, adds to income.
                        if (incomeTypes.contains(chargeId) && !(money > 0)) {
                            speed += money;
                        } else {
                            income += money;
                        }
                    }
                    list.add(new FundAnalyseData(format.parse(start), format.parse(end), income, Math.abs(speed)));
                }
                // Periods are built oldest first so each one can carry the balance forward;
                // reversing hands the caller the newest period first.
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
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                QueryBuilder<UserCharge, String> queryBuilder = userChargeDao.queryBuilder();
                queryBuilder.selectColumns("cbilldate");
                // and(2) combines the two preceding clauses; rows with operatortype 2 are left
                // out, matching the filter used in the other queries here.
                queryBuilder.where().eq("cuserid", userId).ne("operatortype", 2).and(2);
                queryBuilder.orderBy("cbilldate", true);
                // Ascending order on cbilldate makes the first row the earliest bill; with no rows
                // the result is an empty Optional rather than an error.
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
                // The default member id is the user id followed by "-0"; charges with no other
                // member name fall back to this member's name.
                String defaultMemberId = userId + "-" + 0;

                String sql = appContext.getString(R.string.getMonthAnalyseCharges);

                if (needSingleData) {
                    // The stored SQL carries a __moreQuery__ placeholder that must always be
                    // replaced, either with the extra filter or with a blank, before the query
                    // runs.
                    sql = sql.replace("__moreQuery__", " AND uc.ireorganizetype != 0 ");
                } else {
                    sql = sql.replace("__moreQuery__", " ");
                }

                GenericRawResults<ChargeItemData> results = ucDao.queryRaw(sql, ChargeItemData.getDefaultRowMapper(appContext),
                        startDate, endDate, userId, defaultMemberId);

                List<ChargeItemData> list = results.getResults();

                sql = appContext.getString(R.string.getMonthAnalyseCharges_members);
                // The full-width comma is passed as the first query argument, ahead of the date
                // range and user id.
                GenericRawResults<String[]> chargeResults = ucDao.queryRaw(sql, "，",
                        startDate, endDate, userId);

                Map<String, String> memberNames = new HashMap<>();

                for (String[] result : chargeResults) {
                    memberNames.put(result[0], result[1]);
                }
                Member member = DBHelper.getInstance(appContext).getMemberDao().queryForId(defaultMemberId);
                String defaultName = "我";
                if (member != null && !TextUtils.isEmpty(member.getName())) {
                    defaultName = member.getName();
                }
                for (ChargeItemData itemData : list) {
                    String memberName = memberNames.get(itemData.getChargeId());
                    // Charges with no member names from the second query get the default member's
                    // name, or "我" when that member is missing or unnamed.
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
                String defaultMemberId = userId + "-" + 0;
                Dao<UserCharge, String> dao = DBHelper.getInstance(appContext).getUserChargeDao();
                String sql = appContext.getString(R.string.getMonthAnalyseResult);
                GenericRawResults<String[]> results = dao.queryRaw(sql, startDate, endDate, userId, userId, defaultMemberId);
                String sql1 = appContext.getString(R.string.getMonthAnalyseResultTotal);
                GenericRawResults<String[]> results1 = dao.queryRaw(sql1, startDate, endDate, userId, userId, defaultMemberId);

                SparseArray<Double> array = new SparseArray<>(8);
                for (String[] splits : results) {
                    Integer type = Integer.valueOf(splits[0]);
                    Double money = Double.valueOf(splits[1]);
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
                int type;
                // The result encodes the mix: -1 when there are no charges at all, -2 when every
                // charge is reorganized, 0 when none are, 1 when both kinds exist.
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
                // When both counts are zero the method returns -1 instead of dividing by zero.
                if (reorganize == 0 && reorganize == normal) {
                    percent = -1f;
                } else {
                    // For example, 3 reorganized out of 3+9 charges gives 0.25; the BigDecimal
                    // step then rounds half-up to two decimals.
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
                GenericRawResults<InstallmentCharge> results = dbHelper.getUserChargeDao().
                        queryRaw(sql, InstallmentCharge.getDefaultRowMapper(appContext), userId, cardId, DateUtil.formatDate(startDate), DateUtil.formatDate(endDate));
                List<InstallmentCharge> list = results.getResults(); //原始数据
                // and(5) joins the five preceding clauses; repayments of type "2" in the given
                // month mark charges that are removed from the list below.
                List<CreditRepayment> creditRepaymentList = dbHelper.getCreditRepaymentDao().queryBuilder().where().eq("cuserid", userId)
                        .eq("ccardid", cardId).eq("crepaymentmonth", DateUtil.parseDate(month, "yyyy-MM"))
                        .eq("repaymenttype", "2").ne("operatortype", 2).and(5).query();
                List<String> removeRepaymentRelation = new ArrayList<>();
                if (!creditRepaymentList.isEmpty()) {
                    for (CreditRepayment creditRepayment : creditRepaymentList) {
                        // The same builder is reused for every repayment; each where() call starts
                        // a fresh condition so earlier repayment ids do not stack.
                        relationBuilder.selectColumns("chargeid").where().eq("cuserid", userId)
                                .eq("foreignid", creditRepayment.getRepaymentId()).ne("operatortype", 2).and(3);
                        for (UserChargeRelation relation : relationBuilder.query()) {
                            removeRepaymentRelation.add(relation.getChargeId());
                        }
                    }
                }
                Iterator<InstallmentCharge> iterator = list.iterator();
                while (iterator.hasNext()) {
                    InstallmentCharge data = iterator.next();
                    if (removeRepaymentRelation.contains(data.getChargeId())) {
                        iterator.remove();
                    }
                }
                List<InstallmentChargeData> targetList = new ArrayList<>(); //最终要显示的数据

                // The list always begins with a "selAll" header row, even when no installment
                // charges remain.
                targetList.add(new InstallmentChargeData(month, "selAll", null, null));
                Set<String> recordedDay = new HashSet<>();
                for (InstallmentCharge charge : list) {
                    String date = formatDateWithWeekday(charge.getDate());
                    // A dated header row is inserted only before the first charge of each day;
                    // this relies on the query returning charges grouped by date.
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
     * Returns "MM-dd" plus a weekday label; DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
     * so every value gets a label.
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
