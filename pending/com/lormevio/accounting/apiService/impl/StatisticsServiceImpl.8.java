package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.ShareBooksMbService;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.data.FormPieListData;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatisticsServiceImpl implements StatisticsService {

    private LogUtil log = new LogUtil();

    @Override
    public Single<Optional<Date>> getFirstChargeDateInBooksFunds(final Context context, final String userId, final List<AccountBook> books, final List<FundAccount> funds) {

        // Only the application context is captured, because the lambda-like subscriber may run
        // after the caller's context is gone.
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

                    // Shared books go into both the general book id list and the shared id list.
                    if (book instanceof ShareBooks) {
                        shareList.add((ShareBooks) book);
                    }
                }

                for (AccountBook book : books) {
                    bookIds.append("'");
                    bookIds.append(escapeLiteral(book.getBooksId()));
                    bookIds.append("'");

                    // indexOf compares with equals and finds the first equal element. The comma is
                    // left off only when that first match is the last position.
                    if (books.indexOf(book) != books.size() - 1) {
                        bookIds.append(",");
                    }
                }

                List<String> shareIdList = new ArrayList<>();

                for (ShareBooks sb : shareList) {

                    // The raw, unescaped ids are what is passed to the member lookup. Only the SQL
                    // text gets the escaped form.
                    shareIdList.add(sb.getBooksId());

                    shareIds.append("'");
                    shareIds.append(escapeLiteral(sb.getBooksId()));
                    shareIds.append("'");

                    if (shareList.indexOf(sb) != shareList.size() - 1) {
                        shareIds.append(",");
                    }
                }

                StringBuilder userIds = new StringBuilder();

                // blockingGet waits for the member ids on whichever thread subscribes to this
                // Single, so subscribe off the main thread.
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

                if (TextUtils.isEmpty(bookIds)) {
                    // Each removal text must match the resource exactly, including its leading
                    // space. Otherwise an empty id list leaves "IN ()" or the raw placeholder in
                    // the SQL.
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

                    // This pattern, like the book pattern, starts with a space, while the fund and
                    // shared-book patterns do not. Keep each one identical to the resource text.
                    sql = sql.replace(" AND uc.cuserid IN (_PARAM_SU_ID_)", "");
                } else {

                    sql = sql.replace("_PARAM_SU_ID_",userIds.toString());
                }

                String today = DateUtil.formatDate(new Date());

                DBHelper dbHelper = DBHelper.getInstance(appContext);

                // The three arguments bind, in order, to the ? placeholders of the
                // getFirstChargeDateInBooksFunds string resource. Changing the placeholders there
                // means changing this argument list to match.
                GenericRawResults<String[]> result = dbHelper.getUserChargeDao().queryRaw(sql, userId, today, today);
                // The query is read as a single row whose first column is the earliest charge
                // date. An empty or null column means no charge matched, and the method then emits
                // an empty Optional instead of failing.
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

    @Override
    public Single<double[]> getForm2InOutTotalSt(final Context context, final boolean queryFromSample, final String userId, final List<AccountBook> books, final List<ShareBooks> exitShareBooks, final List<FormMember> members, final List<FormBillType> inTypes, final List<FormBillType> outTypes, final Date dateFrom, final Date dateEnd) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) throws Exception {

                SimpleArrayMap<String, String> strMap = buildReplacementMap(userId, books, members, inTypes, outTypes, dateFrom, dateEnd);

                String dateStrS = strMap.get("ds");
                String dateStrE = strMap.get("de");
                String dateStrA = strMap.get("dn");

                StringBuilder sbExitShareBookIds = new StringBuilder();

                // exitShareBooks must not be null, because size() is called on it directly. An
                // empty list leaves the placeholder replaced by an empty string.
                if (exitShareBooks.size() > 0) {

                    for (ShareBooks shareBooks : exitShareBooks) {

                        sbExitShareBookIds.append("'");
                        sbExitShareBookIds.append(escapeLiteral(shareBooks.getBooksId()));
                        sbExitShareBookIds.append("',");
                    }

                    //去掉最后一个逗号
                    trimTrailingCommas(sbExitShareBookIds);
                }

                String sql = appContext.getString(R.string.getForm2InOutTotalSt);
                // These are plain text replacements of placeholder words in the resource. A
                // placeholder that is also a substring of another SQL word would be replaced too.
                sql = sql.replace("local_books_str", strMap.get("local_books_str"));
                sql = sql.replace("local_member_str", strMap.get("local_member_str"));
                sql = sql.replace("share_books_str", strMap.get("share_books_str"));
                sql = sql.replace("share_member_str", strMap.get("share_member_str"));
                sql = sql.replace("exit_share_books_ids", sbExitShareBookIds);

                StringBuilder sqlTypeStrBuilder = new StringBuilder();
                // A null type list means no name filter on that side, while a non-null list
                // restricts it with IN. Every branch pair opens and closes the same outer
                // parenthesis, for example "AND ((bt.itype = 0 AND bt.cname IN (...)) OR bt.itype
                // = 1)".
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

                // queryFromSample switches every query in this method to the SampleDB instance
                // instead of the user's database.
                DBHelper helper = queryFromSample ? SampleDB.getInstance(appContext) : DBHelper
                        .getInstance(appContext);
                Dao<UserCharge, String> chargeDao = helper.getUserChargeDao();

                // There are twelve arguments in the order the ? marks appear in
                // getForm2InOutTotalSt. When dateFrom or dateEnd is null, its "ds" or "de" entry
                // is absent, so null is bound in that slot.
                GenericRawResults<String[]> rawResults = chargeDao.queryRaw(sql, userId,
                        dateStrA, dateStrS, dateStrE,
                        dateStrA, dateStrS, dateStrE, userId, dateStrA, dateStrS, dateStrE);

                List<String[]> resArrays = rawResults.getResults();
                double outTotal = 0f;
                double inTotal = 0f;

                for (String[] resArray : resArrays) {

                    double money = Double.valueOf(resArray[0]);
                    int type = Integer.valueOf(resArray[1]);

                    // Type 0 rows are summed as income. Every other type is summed as expense.
                    if (type == 0) {

                        inTotal += money;
                    } else {

                        outTotal += money;
                    }
                }

                // The result order is expense, income, then balance. For example, income 300 and
                // expense 120 give {120, 300, 180}.
                emitter.onSuccess(new double[]{outTotal, inTotal, inTotal - outTotal});
            }
        });
    }

    /**
     * Removes exactly one last character from each non-empty builder. It relies on every item
     * having been appended with a trailing comma. Empty builders are left unchanged.
     */
    private void trimTrailingCommas(StringBuilder... sb) {

        for (StringBuilder s : sb) {

            if (s.length() > 0)
                s.deleteCharAt(s.length() - 1);
        }
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, for example
     * O'Neil becomes O''Neil. A null id stays null, and StringBuilder.append(null) then writes the
     * four letters "null" into the list.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the quoted, comma-separated SQL fragments and the date strings shared by the form
     * queries. Shared books and members go to the share_* keys and all others to the local_* keys.
     * "ds" and "de" are only present when their dates are non-null.
     */
    private SimpleArrayMap<String, String> buildReplacementMap(String userId, List<AccountBook> books, List<FormMember> members, List<FormBillType> inTypes, List<FormBillType> outTypes, Date dateFrom, Date dateEnd) {

        StringBuilder localBookStrBuilder = new StringBuilder();
        StringBuilder shareBookStrBuilder = new StringBuilder();

        if (books != null && books.size() > 0) {

            for (AccountBook book : books) {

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

            // The check relies on FormMember equality against a probe built from userId. When it
            // matches, the user is written once into both member lists, with "-0" appended in the
            // local one. The loop below then skips that user so the entry is not repeated.
            boolean hasSelf = members.contains(new FormMember(userId, true, null, null, null));

            if (hasSelf) {

                localMemberStrBuilder.append("'");
                localMemberStrBuilder.append(escapeLiteral(userId));
                localMemberStrBuilder.append("-0',");

                shareMemberStrBuilder.append("'");
                shareMemberStrBuilder.append(escapeLiteral(userId));
                shareMemberStrBuilder.append("',");
            }


            for (FormMember member : members) {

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

        trimTrailingCommas(localBookStrBuilder, shareBookStrBuilder, localMemberStrBuilder,
                shareMemberStrBuilder, localTypeInStrBuilder, localTypeOutStrBuilder);

        SimpleArrayMap<String, String> strMap = new SimpleArrayMap<>();

        strMap.put("local_books_str", localBookStrBuilder.toString());
        strMap.put("local_member_str", localMemberStrBuilder.toString());
        strMap.put("share_books_str", shareBookStrBuilder.toString());
        strMap.put("share_member_str", shareMemberStrBuilder.toString());
        strMap.put("local_type_in", localTypeInStrBuilder.toString());
        strMap.put("local_type_out", localTypeOutStrBuilder.toString());

        // A new SimpleDateFormat is created on each call, so this formatter is not shared between
        // threads.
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

        // "dn" is tomorrow's date in yyyy-MM-dd form, taken from the device clock when the map is
        // built.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        String dateStrNow = sdf.format(calendar.getTime());
        strMap.put("dn", dateStrNow);

        return strMap;
    }

    @Override
    public Single<List<FormPieListData>> getForm2PieListData(final Context context, final boolean queryFromSample, final String userId, final List<AccountBook> normalBooks, final List<ShareBooks> exitShareBooks, final List<FormMember> members, final List<FormBillType> inTypes, final List<FormBillType> outTypes, final Date dateFrom, final Date dateEnd, final int typeSel, final boolean groupByBills) {

        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<FormPieListData>>() {
            @Override
            public void subscribe(final SingleEmitter<List<FormPieListData>> emitter) throws Exception {

                SimpleArrayMap<String, String> strMap = buildReplacementMap(userId, normalBooks, members, inTypes, outTypes, dateFrom, dateEnd);

                // The same three date strings feed both pie queries, and "dn" is always present.
                String dateStrS = strMap.get("ds");
                String dateStrE = strMap.get("de");
                String dateStrA = strMap.get("dn");

                DBHelper helper = queryFromSample ? SampleDB.getInstance(appContext) : DBHelper
                        .getInstance(appContext);

                StringBuilder sbExitShareBookIds = new StringBuilder();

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

                    String sql = appContext.getString(R.string.getForm2PieListData_Bill);
                    sql = sql.replace("local_books_str", strMap.get("local_books_str"));
                    sql = sql.replace("local_member_str", strMap.get("local_member_str"));
                    sql = sql.replace("share_books_str", strMap.get("share_books_str"));
                    sql = sql.replace("share_member_str", strMap.get("share_member_str"));
                    sql = sql.replace("exit_share_books_ids", sbExitShareBookIds.toString());


                    // typeSel 1 selects itype 0, which is income, and typeSel 0 selects itype 1,
                    // which is expense. Any other value keeps both types and falls back to the
                    // combined filter.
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

                    // There are thirteen arguments, matching the placeholder order of
                    // getForm2PieListData_Bill. This order differs from the totals query and from
                    // the member query.
                    GenericRawResults<String[]> rawResults = chargeDao.queryRaw(sql, userId,
                            dateStrA, dateStrS, dateStrE,
                            userId, dateStrA, dateStrS, dateStrE, userId,
                            dateStrA, dateStrS, dateStrE);

                    List<String[]> resArrays = rawResults.getResults();
                    List<FormPieListData> list = new ArrayList<>(resArrays.size());

                    // The maximum starts at 0, so the largest row is only taken from positive
                    // amounts.
                    double maxTotalAmount = 0;

                    if (resArrays.size() > 0) {

                        double totalAmount = 0;

                        for (String[] resArray : resArrays) {

                            double money = Double.valueOf(resArray[1]);

                            if (money > maxTotalAmount) {

                                maxTotalAmount = money;
                            }

                            totalAmount += money;


                            // The columns are type id, name, amount, a fourth text value and a
                            // color string, in indexes 0 to 4.
                            list.add(new FormPieListData(Integer.valueOf(resArray[0]), resArray[2], money, resArray[3], Utility.parseColor(resArray[4])));
                        }

                        for (FormPieListData data : list) {

                            // totalPercent is relative to the largest row and percent to the sum
                            // of all rows. For example, amounts 50, 30 and 20 give totalPercent
                            // values of 1.0, 0.6 and 0.4, and percent values of 0.5, 0.3 and 0.2.
                            // When every amount is 0, both divisions produce NaN.
                            data.setTotalPercent((float) (data.getMoney() / maxTotalAmount));
                            data.setPercent((float) (data.getMoney() / totalAmount));
                        }
                    }


                    emitter.onSuccess(list);

                } else {

                    String sql = appContext.getString(R.string.getForm2PieListData_Member);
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

                    // There are sixteen arguments, matching the placeholder order of
                    // getForm2PieListData_Member, which repeats userId in several places.
                    GenericRawResults<String[]> rawResults = chargeDao.queryRaw(sql, userId, userId, userId,
                            dateStrA, dateStrS, dateStrE,
                            userId, dateStrA, dateStrS, dateStrE, userId, userId,
                            dateStrA, dateStrS, dateStrE);

                    List<String[]> resArrays = rawResults.getResults();
                    List<FormPieListData> list = new ArrayList<FormPieListData>(resArrays.size());

                    double maxTotalAmount = 0;
                    double maxAmount = 0;
                    double totalAmount = 0;
                    double totalTotalAmount = 0;

                    if (resArrays.size() > 0) {

                        for (String[] resArray : resArrays) {

                            // Column 0 is added into the maxTotalAmount and totalTotalAmount
                            // figures, and column 1 into maxAmount and totalAmount. Columns 2 to 7
                            // fill the remaining FormPieListData fields, and column 5 equal to "1"
                            // gives true.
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

                            // For typeSel 0 the percentages use getOut against the column 1
                            // figures. For any other typeSel they use getIn against the column 0
                            // figures.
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
}
