package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.Form2CurveListData;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.data.FormPieListData;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds the statistics page data (pie slices, curve groups and their per-group items) as Singles.
 * The SQL lives in string resources with placeholder tokens, which are textually replaced here
 * before the remaining '?' slots are bound by queryRaw.
 */
public class StatisticsServiceImpl implements StatisticsService {
    private LogUtil log = new LogUtil();

    // pie图数据，dateClass为1时统计收入，否则统计支出
    @Override
    public Single<List<FormPieListData>> getForm2PieListData2(final Context context, final String userName, final List<AccountBook> accountBookList,
                                                              final List<ShareBooks> shareBooksList, final List<FormMember> member, final List<FormBillType> inBTList, final List<FormBillType> outBTList,
                                                              final Date startDate, final Date endDate, final int dateClass) {
        final Context appContext = context.getApplicationContext();
        final Single<List<FormPieListData>> observable = Single.create(new SingleOnSubscribe<List<FormPieListData>>() {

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
                        // Each id is wrapped in single quotes with inner quotes doubled, so an id
                        // such as a'b becomes 'a''b' inside the SQL IN list. A trailing comma
                        // follows every id and is trimmed afterwards.
                        shareBooksIds.append("'").append(String.valueOf(books.getBooksId()).replace("'", "''")).append("',");
                    }
                    trimTrailingCommas(shareBooksIds);
                }
                // The template tokens are plain substrings, so replace order matters only if one
                // token contained another. exit_share_books_ids is filled last with the quoted,
                // comma-joined share book ids, and stays empty when shareBooksList is empty.
                String BillSelect2 = appContext.getString(R.string.getForm2PieListData_Bill2).replace("local_books_str", replaceMap.get("local_books_str"))
                        .replace("local_member_str", replaceMap.get("local_member_str"))
                        .replace("share_books_str", replaceMap.get("share_books_str"))
                        .replace("share_member_str", replaceMap.get("share_member_str"))
                        .replace("exit_share_books_ids", shareBooksIds.toString());
                int direction;
                // A dateClass of 1 selects income, direction 0. Any other value, including 0,
                // selects expense, direction 1.
                if (dateClass == 1) {
                    // 只比较收支,0为收，1为支
                    direction = 0;
                } else {
                    direction = 1;
                }
                StringBuilder BTStr = new StringBuilder();
                // The category filter is added only when the list for the chosen direction is
                // non-null. A null list drops the filter so every category counts, while an empty
                // list leaves it to buildReplacementMap's output for the IN clause.
                if (direction == 0 && inBTList != null) {
                    BTStr.append(" AND bt.cname IN (" + replaceMap.get("local_type_in") + ") ");
                } else if (direction == 1 && outBTList != null) {
                    BTStr.append(" AND bt.cname IN (" + replaceMap.get("local_type_out") + ") ");
                }
                BillSelect2 = BillSelect2.replace("BT_TYPE_STR", BTStr.toString());
                Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                // The argument list is the same five values repeated three times, so the template
                // must have exactly fifteen '?' slots in this order: user, date field, start, end,
                // direction. Adding or reordering a slot in the resource string means changing
                // this list to match.
                GenericRawResults<String[]> strings = userChargeDao.queryRaw(BillSelect2, userName, dateName, dateStart, dateEnd, String.valueOf(direction),
                        userName, dateName, dateStart, dateEnd, String.valueOf(direction), userName, dateName, dateStart, dateEnd, String.valueOf(direction));
                List<String[]> results = strings.getResults();
                data = new ArrayList<>(results.size());
                if (results.size() > 0) {
                    double maxMoney = 0.0;
                    double totalMoney = 0.0;
                    for (String[] result : results) {
                        // Columns are read by position, so the SELECT order in the resource string
                        // must stay: name, integer id, money, then a fourth text column.
                        double currentMoney = Double.valueOf(result[2]);
                        if (currentMoney > maxMoney) {
                            maxMoney = currentMoney;
                        }
                        totalMoney += currentMoney;
                        data.add(new FormPieListData(result[0], Integer.valueOf(result[1]), currentMoney, result[3]));
                    }
                    for (FormPieListData datum : data) {
                        // totalPercent is relative to the largest slice, so the biggest one gets
                        // 1.0. percent is the share of the total, so 30 out of 120 gives 0.25. If
                        // every amount is 0, both divisions are 0/0 and come out NaN.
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
                // The label "未分类" stands for rows with no label, so it matches a null pc.cname
                // instead of comparing names.
                if ("未分类".equals(label)) {
                    BillSelect3 = BillSelect3.replace("_PC_HOLDER_", "pc.cname is null ");
                } else {
                    // 转义单引号，避免标签名破坏SQL语句
                    String escapedLabel = label == null ? null : label.replace("'", "''");
                    // The label is spliced into the SQL as a quoted literal rather than bound. If
                    // the label is null, string concatenation yields the literal text 'null'.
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
                // The binding order differs from the Bill2 query. The tag comes second, and the
                // third block repeats userName after dateName, so the template has sixteen slots
                // in the order: user, tag, date field, start, end, twice; then user, tag, date
                // field, user, start, end.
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
                        // Here the columns are: integer id first, money second, then two text
                        // fields and a colour string that Utility.parseColor converts.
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
        final Context appContext = context.getApplicationContext();
        Single<Form2CurveListData> observable = Single.create(new SingleOnSubscribe<Form2CurveListData>() {
            @Override
            public void subscribe(SingleEmitter<Form2CurveListData> e) throws Exception {
                SimpleArrayMap<String, String> replaceMap = buildReplacementMap(userName, accountBookList, memberList, inBTList, outBTList, startDate, endDate);
                String dateStart = replaceMap.get("ds");
                String dateEnd = replaceMap.get("de");
                String dateName = replaceMap.get("dn");
                // 日 周 月 年
                String groupStr;
                // stCycle 1 to 4 means day, week, month and year. Each expression normalises a
                // bill date to the first day of its bucket. For week, 'weekday 0' moves forward to
                // Sunday and then back six days to Monday, so 2020-01-08 (a Wednesday) becomes
                // 2020-01-06. Any other value fails the Single with IllegalArgumentException.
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
                DBHelper dbHelper = null;
                // Sample mode reads from SampleDB instead of the user's database. Both expose
                // getUserChargeDao and are used through the DBHelper type.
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
                if (shareBooksList.size() > 0) {
                    for (ShareBooks books : shareBooksList) {
                        shareBooksIds.append("'").append(String.valueOf(books.getBooksId()).replace("'", "''")).append("',");
                    }
                    trimTrailingCommas(shareBooksIds);
                }
                if (byLabel) {
                    String curveSelect1 = appContext.getString(R.string.getForm2CurveListData_Type);
                    String curveSelect2 = appContext.getString(R.string.getForm2CurveListData_Type_item);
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
                    // When at least one list is non-null, the clause always forms one balanced
                    // parenthesised group: AND ((income filter) OR (expense filter)). A side whose
                    // list is null is left unfiltered. When both lists are null, nothing is
                    // appended and every category is included.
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
                    // Both label queries take the same thirteen arguments, so sql1 and sql2 must
                    // keep matching '?' layouts.
                    strings = userChargeDao.queryRaw(sql1, userName, dateName, dateStart, dateEnd, userName, dateName,
                            dateStart, dateEnd, userName, dateName, userName, dateStart, dateEnd);
                    results = strings.getResults();
                    List<Form2CurveListData.GroupItem> groupItems = new ArrayList<>(results.size());
                    for (String[] result : results) {
                        Date date = DateUtil.getDayFormat().parse(result[2]);
                        double totalIn = Double.valueOf(result[0]);
                        double totalOut = Double.valueOf(result[1]);
                        // The key prefixes the bucket date with the cycle number, for example 3 +
                        // "2020-01-01" gives "32020-01-01". Type items are looked up in the same
                        // format, so both queries must return the bucket date in the same text
                        // form.
                        String key = stCycle + result[2];
                        groupItems.add(new Form2CurveListData.GroupItem(key, date, totalIn, totalOut));
                    }
                    userChargeDao = dbHelper.getUserChargeDao();
                    strings = userChargeDao.queryRaw(sql2, userName, dateName, dateStart, dateEnd, userName, dateName,
                            dateStart, dateEnd, userName, dateName, userName, dateStart, dateEnd);
                    results = strings.getResults();
                    LinkedHashMap<String, List<Form2CurveListData.TypeItem>> allItems = new LinkedHashMap<>();
                    String prevKey = null;
                    double maxIn = 0.0f;
                    double maxOut = 0.0f;
                    double totalIn = 0.0f;
                    double totalOut = 0.0f;
                    // This assumes the rows arrive sorted by bucket date. The running max and
                    // total are written onto a group's items only when the next group's first row
                    // appears, so a date that reappears later would add its items to the old list
                    // without updating that list's totals.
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
                        // Any itype other than 0 is counted as expense.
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
                    // The last group never sees a following key, so its totals are written after
                    // the loop. Removing this leaves the final group without totals.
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
                    String curveSelect1 = appContext.getString(R.string.getForm2CurveListData_Member);
                    String curveSelect2 = appContext.getString(R.string.getForm2CurveListData_Member_item);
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
                    // The sort suffix is appended to the end of sql2, so that template must end
                    // with an ORDER BY clause taking further keys. An order other than 0, 1 or 2
                    // adds nothing. Order 2 sorts by the absolute balance, so net -50 ranks above
                    // net +20.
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
                    // The member queries bind userName three times up front, a layout different
                    // from the label queries. Both member templates must follow it.
                    strings = userChargeDao.queryRaw(sql1, userName, userName, userName,
                            dateName, dateStart, dateEnd,
                            userName, dateName, dateStart, dateEnd,
                            userName, dateName, userName, dateStart, dateEnd);
                    results = strings.getResults();
                    List<Form2CurveListData.GroupItem> groupItems = new ArrayList<>(results.size());
                    for (String[] result : results) {
                        Date date = DateUtil.getDayFormat().parse(result[2]);
                        double totalIn = Double.valueOf(result[0]);
                        double totalOut = Double.valueOf(result[1]);
                        String memberId = result[3];
                        String memberName = result[4];
                        // The member group key also appends the member id, so the same date gets
                        // one group per member. The type items, however, are keyed by cycle and
                        // date only.
                        String key = stCycle + result[2] + result[3];
                        groupItems.add(new Form2CurveListData.GroupItem(key, date, totalIn, totalOut, memberId, memberName));
                    }
                    Dao<UserCharge, String> userChargeDao1;
                    GenericRawResults<String[]> strings1;
                    userChargeDao1 = dbHelper.getUserChargeDao();
                    strings1 = userChargeDao1.queryRaw(sql2, userName, userName, userName,
                            dateName, dateStart, dateEnd,
                            userName, dateName, dateStart, dateEnd,
                            userName, dateName, userName, dateStart, dateEnd);
                    List<String[]> result1 = strings1.getResults();
                    LinkedHashMap<String, List<Form2CurveListData.TypeItem>> allItems1 = new LinkedHashMap<>();
                    // Unlike the label branch, each member row already carries its own income and
                    // expense totals, so no running group statistics are computed here.
                    for (String[] strings2 : result1) {
                        String typeColor = strings2[1];
                        double totalIn = Double.valueOf(strings2[3]);
                        double totalOut = Double.valueOf(strings2[4]);
                        String key = stCycle + strings2[5];
                        List<Form2CurveListData.TypeItem> typeItems = allItems1.get(key);
                        if (null == typeItems) {
                            typeItems = new ArrayList<>();
                            allItems1.put(key, typeItems);
                        }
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

}
