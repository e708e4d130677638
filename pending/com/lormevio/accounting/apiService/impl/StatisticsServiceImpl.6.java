package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import androidx.core.util.Pair;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.utils.DateUtil;
import com.j256.ormlite.dao.GenericRawResults;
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

/**
 * Each method wraps its database work in a Single, so nothing touches the database until the
 * Single is subscribed, and every exception is handed to the emitter's onError instead of being
 * thrown to the caller.
 */
public class StatisticsServiceImpl implements StatisticsService {

    @Override
    public Single<List<ChargeItemData>> getFormBillItemMonthList(Context context, String userId, String dateEndStr, String dataBeginStr, String booksId, Date curDate, Date endDate){
        // The application context is kept so the deferred query does not hold on to an Activity or
        // other short-lived context.
        final Context applicationContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter){
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                GenericRawResults<ChargeItemData> resultSet = null;
                // A new formatter is built on each subscription because SimpleDateFormat is not
                // thread-safe, and the query may run on any scheduler.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    //得到账单日
                    Calendar todayCalendar = Calendar.getInstance();
                    Date date = sdf.parse(dataBeginStr);
                    todayCalendar.setTime(date);
                    // Moves the begin date to day 1 of its month. For example, "2023-05-17"
                    // becomes "2023-05-01", so the query starts from the whole month that holds
                    // the begin date.
                    todayCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    //账单日
                    String startBillMonthDay = sdf.format(todayCalendar.getTime());

                    // Today's date, in the same yyyy-MM-dd form as the other bounds, is passed as
                    // a query argument.
                    String today = sdf.format(new Date());
                    List<String> args = new ArrayList<>();
                    args.add(userId);
                    args.add(dateEndStr);
                    args.add(startBillMonthDay);
                    args.add(today);
                    String sql = applicationContext.getString(R.string.getFormBillItemMonthList);
                    StringBuilder extraRange = new StringBuilder();
                    // An empty or null book id leaves out the book filter, so charges from every
                    // book are counted.
                    if(!TextUtils.isEmpty(booksId)){
                        extraRange.append(" and uc.cbooksid=? ");
                        args.add(booksId);
                    }

                    // A null date leaves that side of the bill-date range open.
                    if(curDate != null){
                        extraRange.append(" and uc.cbilldate >= ? ");
                        args.add(sdf.format(curDate));
                    }

                    if(endDate != null){
                        extraRange.append(" and uc.cbilldate <= ? ");
                        args.add(sdf.format(endDate));
                    }

                    // The extra clauses are spliced in as literal text while their values stay as
                    // bound parameters, so only the fixed clause fragments ever enter the SQL
                    // string.
                    sql = sql.replace("EXTRA_RANGE_STR", extraRange.toString());
                    RawRowMapper<ChargeItemData> rowMapper = ChargeItemData.getDefaultRowMapper(applicationContext);
                    // The placeholders in the string resource are bound in the order the arguments
                    // were added above: user id, end date, first day of the begin month and today
                    // come first, then each optional filter in the order its clause was appended.
                    // Adding a clause in a different spot means adding its argument at the
                    // matching position.
                    resultSet = dbHelper.getUserChargeDao().queryRaw(sql, rowMapper
                            , args.toArray(new String[args.size()]));
                    emitter.onSuccess(resultSet.getResults());
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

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
                    // This query takes the end date before the user id, the reverse of the
                    // personal variant, to match the placeholder order of its own string resource.
                    args.add(dateEndStr);
                    args.add(userId);
                    args.add(startBillMonthDay);
                    String sql = applicationContext.getString(R.string.getShareBookFormBillItemMonthList);

                    StringBuilder extraRange = new StringBuilder();
                    if(!TextUtils.isEmpty(booksId)){
                        extraRange.append(" and uc.cbooksid=? ");
                        args.add(booksId);
                    }

                    // An empty member id leaves out the member filter, so charges from all members
                    // of the shared book are returned.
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
                    // The argument array must line up with the placeholders: end date, user id,
                    // month start, then the optional book, member and date filters in the order
                    // they were appended.
                    resultSet = dbHelper.getUserChargeDao().queryRaw(sql, rowMapper
                            , args.toArray(new String[args.size()]));
                    emitter.onSuccess(resultSet.getResults());

                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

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

                    // A search mode of 0 filters to bill type 1 and a mode of 1 filters to bill
                    // type 0. Any other value adds no type filter, so both types are returned.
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
                    // This variant binds only the user id and the month start ahead of the
                    // optional filters. It has no end-date or today argument.
                    args.add(userId);

                    args.add(startBillMonthDay);
                    String sql = applicationContext.getString(R.string.getShareBookFormBillMemberItemMonthList);

                    StringBuilder extraRange = new StringBuilder();
                    if(!TextUtils.isEmpty(booksId)){
                        extraRange.append(" and uc.cbooksid=? ");
                        args.add(booksId);
                    }

                    // When this string is non-empty it is bound as a user id filter on uc.cuserid.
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
        final Context applicationContext = context.getApplicationContext();
            return Single.create(new SingleOnSubscribe<double[]>() {
                @Override
                public void subscribe(SingleEmitter<double[]> emitter) throws Exception {
                    String sql = applicationContext.getString(R.string.getCreditMonthBill);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(billDate);
                    // The previous bill period runs from one month before the bill date up to the
                    // bill date. For example, a bill date of 2023-05-10 gives a period starting
                    // 2023-04-10.
                    calendar.add(Calendar.MONTH, -1);
                    String startBillDate = sdf.format(billDate);
                    String lastStartBillDate = sdf.format(calendar.getTime());
                    String endDate = sdf.format(currentMonth);
                    try {
                        List<Object[]> results = DBHelper.getInstance(applicationContext)
                                .getUserChargeDao()
                                .queryRaw(sql, new DataType[]{DataType.DOUBLE}, accountId, lastStartBillDate, startBillDate, accountId, startBillDate, endDate).getResults();
                        double[] res = new double[2];
                        // A SQL NULL result unboxes to a null Double, and the cast throws before
                        // onSuccess is reached.
                        res[0] = (Double) results.get(0)[0];
                        res[1] = (Double) results.get(1)[0];
                        emitter.onSuccess(res);
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
            });


    }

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
                        // Only a non-empty search id that exists in the shared books table
                        // switches to the shared-book query. Every other id is treated as an
                        // ordinary book filter.
                        isShareBook = dbHelper.getShareBooksDao().idExists(searchId);
                    }

                    List<String> args = new ArrayList<>();
                    // In the shared-book query the user id is the first placeholder, while in the
                    // personal query it comes after the key arguments. This is why it is added
                    // here, ahead of the keys.
                    if(isShareBook){
                        args.add(userId);
                    }
                    // The key is trimmed once, and the same value is bound both as a "%key%" LIKE
                    // pattern and as an exact match.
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

                        // With no search id the placeholder is replaced with an empty string, so
                        // the search covers all of the user's books.
                        sql = sql.replace("EXTRA_WHERE", where);
                    }
                    List<Pair<String, Boolean>> sorts = sortList;
                    // A null sort list falls back to newest bill date first.
                    if(sorts == null){
                        sorts = new ArrayList<>();
                        sorts.add(new Pair<String, Boolean>("cbilldate", false));
                    }

                    StringBuilder sortSql = new StringBuilder(" order by ");
                    for (Pair<String, Boolean> sort : sorts) {
                        String sc = sort.first;
                        boolean asc = sort.second;
                        // Column names are appended directly after "uc.", so each sort entry must
                        // be a bare column name of the charge table.
                        sortSql.append("uc." + sc + (asc ? " asc" : " desc") + ",");
                    }
                    // Removes the comma left after the last sort column. With an empty sort list
                    // this would remove the trailing space of " order by " instead.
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
                // Every id is quoted with sqlEscapeString before it is joined into the IN list,
                // because these values are inlined into the SQL text instead of being bound.
                for (AccountBook accountBook : accountBooks) {
                    accountBooksIdBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(accountBook.getBooksId())));
                    // indexOf finds the first equal element, so a repeated book in the list can
                    // lose or gain a comma. The list is assumed to hold no duplicates.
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
                // blockingGet runs the member lookup on the subscribing thread and waits for it to
                // finish before the member id list is built.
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
                // The member query runs only when at least one shared book was selected.
                if(!shareBooksId.isEmpty()){
                    sql2 = applicationContext.getResources().getString(R.string.searchShareMemberChargeInBooksDate);
                }
                // An empty book or fund selection removes the whole IN clause, so an empty list
                // means no filter at all rather than matching nothing.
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
                    // With no shared-book members, both the member placeholder and the book IN
                    // clause are cleared from the second query.
                    if(TextUtils.isEmpty(suBuilder)){
                        sql2 = sql2.replace("_PARAM_SBUC_USER_ID_", "");
                        sql2 = sql2.replace("AND uc.cbooksid IN (_PARAM_BOOKS_ID_)", "");
                    }else{
                        sql2 = sql2.replace("_PARAM_SBUC_USER_ID_", suBuilder.toString());
                        sql2 = sql2.replace("_PARAM_BOOKS_ID_", accountBooksIdBuilder.toString());
                    }

                }


                String dateSql = "";
                // Each date bound is added only when it is non-null. With no bounds, the
                // placeholder is cleared in both queries.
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
                    // Unlike the other overload, this default already carries the "uc." prefix,
                    // and the loop below adds another one.
                    sorts.add(new Pair<String, Boolean>("uc.cbilldate", false));
                }

                StringBuilder sortSql = new StringBuilder(" order by ");
                for (Pair<String, Boolean> sort : sorts) {
                    String sc = sort.first;
                    boolean asc = sort.second;
                    sortSql.append("uc." + sc + (asc ? " asc" : " desc") + ",");
                }
                sortSql.deleteCharAt(sortSql.length() - 1);
                sql1 += sortSql.toString();
                if(sql2 != null){
                    sql2 += sortSql.toString();
                }
                try {
                    String today = DateUtil.formatDate(new Date());
                    String key2 = "%" + key + "%";
                    String key3 = key;
                    RawRowMapper<ChargeItemData> rowMapper = ChargeItemData.getDefaultRowMapper(applicationContext);
                    // The first query binds user id, today, user id, key pattern twice and the
                    // exact key. The second binds user id, today, the pattern three times and the
                    // exact key. The order follows each resource's placeholders.
                    GenericRawResults<ChargeItemData> chargeItems = dbHelper.getUserChargeDao().queryRaw(sql1, rowMapper ,
                            userId, today, userId, key2, key2, key3);

                    List<ChargeItemData> chargeItemDataList = chargeItems.getResults();

                    List<ChargeItemData> chargeItems2 = new ArrayList<>();
                    if(sql2 != null){
                        chargeItems = dbHelper.getUserChargeDao().queryRaw(sql2, rowMapper
                                , userId, today, key2, key2, key2, key3);
                        chargeItems2 = chargeItems.getResults();
                    }
                    // The rows from the two queries are merged into one list. The SQL ordering
                    // does not hold across the two sets, so the whole list is sorted again in
                    // memory.
                    List<ChargeItemData> result = new ArrayList<>();
                    result.addAll(chargeItemDataList);
                    result.addAll(chargeItems2);

                    // This sort reads the first two entries of the passed sort list: the field and
                    // direction of the first, and the direction of the second, which is used as
                    // the tie-breaker.
                    final String field = sortList.get(0).first;
                    final boolean isDateAsc = sortList.get(0).second;
                    final boolean isMoneyAsc = sortList.get(1).second;
                    Collections.sort(result, new Comparator<ChargeItemData>() {
                        @Override
                        public int compare(ChargeItemData o1, ChargeItemData o2) {
                            // When sorting by bill date, ties are broken by money. Any other field
                            // sorts by money first, with the first entry's direction, and breaks
                            // ties by date using the second entry's direction.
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

}
