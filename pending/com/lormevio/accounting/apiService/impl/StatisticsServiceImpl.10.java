package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.Form2CurveDetailListData;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class StatisticsServiceImpl implements StatisticsService {

    private static final String _group_str = "_group_str";

    private static final String local_books_str = "local_books_str";
    private static final String share_books_str = "share_books_str";

    private static final String local_member_str = "local_member_str";
    private static final String share_member_str = "share_member_str";

    private static final String exit_share_books_ids = "exit_share_books_ids"; //退出的共享账本的ids

    private static final String local_type_in = "local_type_in";
    private static final String local_type_out = "local_type_out";

    //BT_TYPE_STR 是成员收支 查询的收入或者支出分类条件
    private static final String BT_TYPE_STR = "BT_TYPE_STR";

    private static final String _PC_HOLDER_ = "_PC_HOLDER_";

    private LogUtil log = new LogUtil();

    @Override
    public Single<List<ChargeItemData>> getForm2PieDetailData_Bill(Context context, boolean isSample, String usId, ArrayList<AccountBook> localBooks, ArrayList<ShareBooks> shareBooks, ArrayList<FormMember> formData, Date startDate, Date endDate, int chargeType, String typeId) {

        final Context ctx = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) throws Exception {
                SimpleArrayMap<String, String> simpleArrayMap = buildReplacementMap(usId, localBooks, formData, null, null, startDate, endDate);

                String dateStart = simpleArrayMap.get("ds");
                String dateEnd = simpleArrayMap.get("de");
                String dateName = simpleArrayMap.get("dn");

                StringBuilder exitShareChargeBooksIds = new StringBuilder();
                // The ids are joined as quoted SQL literals, for example 'a','b', and pasted into
                // the text of the query in place of the exit_share_books_ids marker. With no share
                // books the marker is replaced by an empty string.
                if (shareBooks.size() > 0) {
                    for (final ShareBooks shareBook : shareBooks) {
                        exitShareChargeBooksIds.append("'").append(shareBook.getBooksId()).append("',");
                    }
                    trimTrailingCommas(exitShareChargeBooksIds);
                }
                String baseSql = ctx.getString(R.string.getForm2BillFlow_Bill);
                // Markers are replaced by plain text search, so the order matters whenever one
                // marker name could appear inside another or inside a replacement value.
                baseSql = baseSql.replace(local_books_str, simpleArrayMap.get(local_books_str))
                        .replace(local_member_str, simpleArrayMap.get(local_member_str))
                        .replace(share_books_str, simpleArrayMap.get(share_books_str))
                        .replace(share_member_str, simpleArrayMap.get(share_member_str))
                        .replace(exit_share_books_ids, exitShareChargeBooksIds.toString());
                DBHelper dbHelper = isSample ? SampleDB.getInstance(ctx) : DBHelper.getInstance(ctx);

                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);
                // The argument list repeats in three blocks to fill the ? marks of the three parts
                // of getForm2BillFlow_Bill; the last block places usId again before the date
                // range.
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
                // This label stands for charges with no parent category, so it matches a null name
                // rather than a literal name.
                if ("未分类".equals(parentCategory)) {
                    sql = baseSql.replace(_PC_HOLDER_, "pc.cname is null ");
                } else {
                    // quotes are doubled so the category name stays inside the SQL literal
                    sql = baseSql.replace(_PC_HOLDER_, "pc.cname = '" + String.valueOf(parentCategory).replace("'", "''") + "'");
                }

                DBHelper dbHelper = DBHelper.getInstance(ctx);
                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);
                // Here typeId comes before usId in each block, the reverse of the bill query,
                // because getForm2BillFlow_category expects its ? marks in that order.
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
                SimpleArrayMap<String, String> simpleArrayMap = buildReplacementMap(usId, localBooks, null, spendItems, incomeItems, startDate, endDate);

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
                // chargeType 0 and 1 pick a single itype and swap it: type 1 maps to itype 0 and
                // type 0 maps to itype 1. Any other value keeps both itypes.
                if (chargeType == 0 || chargeType == 1) {
                    int itype = chargeType == 1 ? 0 : 1;
                    StringBuilder btTypeStr = new StringBuilder();
                    btTypeStr.append("AND bt.itype= " + itype);
                    if (itype == 0 && spendItems != null) {
                        // itype 0 is filtered by local_type_in, built from the spend items, and
                        // itype 1 by local_type_out, built from the income items. A null list
                        // means no name filter for that itype.
                        btTypeStr.append(" AND bt.cname IN (" + simpleArrayMap.get(local_type_in) + ") ");
                    } else if (itype == 1 && incomeItems != null) {
                        btTypeStr.append(" AND bt.cname IN (" + simpleArrayMap.get(local_type_out) + ") ");
                    }
                    sql = baseSql.replace(BT_TYPE_STR, btTypeStr.toString());
                } else {
                    StringBuilder btTypeStr = new StringBuilder();
                    // When both lists are null no condition is added, so BT_TYPE_STR is replaced
                    // by an empty string and all types are kept.
                    if (!(spendItems == null && incomeItems == null)) {
                        if (spendItems != null) {
                            btTypeStr.append("AND ((bt.itype = 0 AND bt.cname IN (" + simpleArrayMap.get(local_type_in) + ")) ");
                        } else {
                            // The branches always leave the parentheses balanced: with one list
                            // present, the other side of the OR stays open to every name of its
                            // itype.
                            btTypeStr.append("AND (bt.itype = 0 ");
                        }
                        if (incomeItems != null) {
                            btTypeStr.append("OR (bt.itype = 1 AND bt.cname IN (" + simpleArrayMap.get(local_type_out) + "))) ");
                        } else {
                            btTypeStr.append("OR bt.itype = 1)");
                        }
                    }
                    sql = baseSql.replace(BT_TYPE_STR, btTypeStr.toString());
                }

                // The member id for the user may come either as the bare user id or with the "-0"
                // suffix; both map to the same pair of ids below.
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
                // The self query has three parts and takes fifteen arguments, while the other
                // member query has two parts and takes ten; each array must follow its own SQL
                // text.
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
                        // Moving forward to the next Sunday ('weekday 0') and then back six days
                        // lands on the Monday of that week; a Sunday stays put and so also goes
                        // back to the Monday before it. This has to agree with truncateToCycle
                        // case 2, or the bill groups will not line up with the curve groups.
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

                DBHelper dbHelper = isSample ? SampleDB.getInstance(ctx) : DBHelper.getInstance(ctx);

                String typeStr = String.valueOf(type);
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                // The order and count of these arguments must match the ? marks in
                // getForm2CurveDetailTotalMoney exactly: three blocks of user, type, date name
                // with the range bounds on the first two, and a last block of user with the range.
                // Any change to the SQL text needs the array rebuilt to match.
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
                // The first column of the first row is parsed as the total. A null value there
                // would make Double.valueOf throw.
                double totalMoneyInRegion = Double.valueOf(row[0]);

                //查询结果
                String[] detailListArgs = new String[19];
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

                // A zero total with rows present means the two queries disagree, so the method
                // fails rather than build ratios from a zero divisor.
                if (totalMoneyInRegion == 0 && detailList.size() != 0) {
                    throw new RuntimeException("sql may be error!!!");
                }
                List<Form2CurveDetailListData.TypeGroup> group = new ArrayList<>(detailList.size());
                for (String[] strArr : detailList) {
                    // Column 2 holds the start date of the cycle, matching the format of
                    // DateUtil.getDayFormat, and columns 0 and 1 hold income and spending.
                    Date date = DateUtil.getDayFormat().parse(strArr[2]);
                    double income = Double.valueOf(strArr[0]);
                    double expend = Double.valueOf(strArr[1]);
                    // The ratio divides income by the total over the whole range. The check above
                    // makes sure a zero total only ever comes with an empty list here, so no row
                    // is divided by zero.
                    group.add(new Form2CurveDetailListData.TypeGroup(curveStType + strArr[2], date, income, expend, (float) (income / totalMoneyInRegion)));
                }

                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);

                // In the bill query memberId comes before the type, unlike the detail list query,
                // so the two arrays cannot be shared.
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
                DateFormat dayFormat = DateUtil.getDayFormat();
                DateUtil.setDayZeroTime(calendar);
                for (ChargeItemData chargeItemData : detailedChargeList) {
                    calendar.setTime(chargeItemData.getDate());
                    truncateToCycle(calendar, curveStType);
                    // The key is the cycle number followed by the formatted start date of the
                    // cycle, the same shape as the group key built from strArr[2], so a bill list
                    // can be found from its curve point. For example, cycle 3 and a start of
                    // 2020-05-01 in the day format give "3" followed by that date.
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
        switch (cycle) {
            case 1:
                break;
            case 2:
                // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so (d + 5) % 7 is the number of
                // days since Monday: Monday gives 0, Sunday gives 5, Saturday gives 5 too is wrong
                // only if misread; Sunday (1) gives 6 and Saturday (7) gives 5, so every date
                // moves back to its Monday.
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

                SimpleArrayMap<String, String> simpleArrayMap = buildReplacementMap(usId, null, null, null, null, startDate, endDate);

                String dateStart = simpleArrayMap.get("ds");
                String dateEnd = simpleArrayMap.get("de");
                String dateName = simpleArrayMap.get("dn");

                String baseSql = ctx.getString(R.string.getForm2BooksMonthCharges);
                DBHelper dbHelper = DBHelper.getInstance(ctx);
                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);
                // Only one of the two ids is set; the other part of the query gets an empty id and
                // so matches no book.
                String lbId = accountBook.isShareBook() ? "" : accountBook.getBooksId();
                String sbId = accountBook.isShareBook() ? accountBook.getBooksId() : "";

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
                Dao<UserCharge, String> userChargeDao = DBHelper.getInstance(ctx).getUserChargeDao();
                RawRowMapper<ChargeItemData> mapper = ChargeItemData.getDefaultRowMapper(ctx);
                // Today is passed in the day format so the query can compare it with stored dates
                // as text.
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
                DBHelper dbHelper = DBHelper.getInstance(ctx);
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                String formatDateNow = DateUtil.getDayFormat().format(new Date());
                String[] row = (String[]) userChargeDao.queryRaw(ctx.getString(R.string.getFundNormalChargesCount),
                        fundId, usId, formatDateNow).getFirstResult();
                // The count comes back as text in the first column and is parsed here.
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
        double sum = 0;
        if (sqliteReadDateRes == null || sqliteReadDateRes.size() == 0) {
            return sum;
        }
        for (String[] strings : sqliteReadDateRes) {
            String itype = strings[1];
            if (itype.equals(cType)) {
                String cdate = strings[2];
                // Dates are compared as strings, which orders them correctly only while every date
                // uses the same zero padded year first format. Both bounds are inclusive.
                if (cdate.compareTo(startDate) >= 0 && cdate.compareTo(endDate) <= 0) {
                    sum += Double.valueOf(strings[0]);
                }
            }
        }
        return sum;
    }
}
