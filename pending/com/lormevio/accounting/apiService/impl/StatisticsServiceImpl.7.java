package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pair;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class StatisticsServiceImpl implements StatisticsService {

    private LogUtil log = new LogUtil();

    @Override
    public Single<Double> getUserChargeInBudget(Context context, final String userId, final BooksType booksType, final Date compareStartDate, final Date compareEndDate, final String billIds) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) {
                try {

                    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

                    String compareStartDateStr = dayFormat.format(compareStartDate);
                    // The end day is capped at today, so a period that runs into the future only
                    // counts charges up to now.
                    String compareEndDateStr = dayFormat.format(new Date(Math.min(compareEndDate.getTime(), new Date().getTime())));

                    String billIdsStr = null;
                    if (!"all".equals(billIds)) {
                        // The comma-separated ids are turned into a quoted SQL list, e.g. "a,b"
                        // becomes "and uc.ibillid in ('a','b' )"; the value "all" drops the filter
                        // entirely.
                        billIdsStr = "and uc.ibillid in (" + "'" + billIds.replace(",", "','") + "'" + " )";
                    } else {
                        billIdsStr = "";
                    }

                    String sql = appContext.getString(R.string.getUserChargeInBudget);
                    // The placeholder must be replaced before the query runs, since the stored SQL
                    // is not valid while it still holds the marker.
                    sql = sql.replace("_BILL_IDS_", billIdsStr);

                    DataType[] dataTypes = new DataType[]{DataType.DOUBLE};

                    // The four bind arguments follow the order of the ? marks in the stored SQL:
                    // user, book, start day, capped end day.
                    List<Object[]> chargeMoney = DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(sql, dataTypes, userId, booksType.getBooksId(), compareStartDateStr, compareEndDateStr).getResults();
                    double inChargeMOney = 0;
                    // If several rows come back, only the last row's value is kept; with no rows
                    // the result stays 0.
                    for (Object[] objects : chargeMoney) {
                        inChargeMOney = (double) objects[0];
                    }
                    emitter.onSuccess(inChargeMOney);
                } catch (SQLException e) {
                    log.e("getUserChargeInBudget failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 获取账单从开始时间到结束时间的消费/还款金额
     *
     * @param context       上下文
     * @param userId        用户ID
     * @param billStartTime 开始时间包括这一天
     * @param billEndTime   结束时间包括这一天
     * @param unique        资金帐号Id 信用卡账户Id
     * @param isCharge      true查消费数据 false查还款数据
     * @return 消费、存入金额/还款减退款金额
     */
    @Override
    public Single<Double> getChargeInCreditBillPeriod(Context context, final String userId, final Date billStartTime, final Date billEndTime, final String unique, final boolean isCharge) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) {
                // The same column layout (type flag, amount) is expected from both stored queries,
                // so either one can feed the loop below.
                String sql = appContext.getString(isCharge ? R.string.getChargeInCreditBillPeriod : R.string.getCreditBillInstallmentMoney);

                DataType[] dataTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};

                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    Date now = new Date();
                    //limit the end time for max: current time
                    Date limitEndTime = new Date(Math.min(billEndTime.getTime(), now.getTime()));
                    Dao<UserCharge, String> dao = DBHelper.getInstance(appContext).getUserChargeDao();
                    String startTime = dayFormat.format(billStartTime);
                    String endLimitTime = dayFormat.format(limitEndTime);
                    // Start and end are formatted as whole days, so both boundary days are
                    // included by the query's date comparison.
                    GenericRawResults<Object[]> genericRawResults = dao.queryRaw(sql, dataTypes, userId, unique, startTime, endLimitTime);
                    double result = 0;
                    double consumeMoney = 0;
                    double refund = 0;
                    //0 消费类 1 退款类
                    for (Object[] objects : genericRawResults.getResults()) {
                        // A flag of 0 marks the spending row and anything else the refund row;
                        // each row overwrites the earlier value of its kind.
                        if (((int) objects[0]) == 0) {
                            consumeMoney = (double) objects[1];
                        } else {
                            refund = (double) objects[1];
                        }
                    }
                    // The result is spending minus refunds, e.g. 500 spent and 120 refunded gives
                    // 380; with no rows it is 0.
                    result = consumeMoney - refund;
                    emitter.onSuccess(result);
                } catch (SQLException e) {
                    log.e("getChargeInCreditBillPeriod failed->", e);
                    emitter.onError(e);
                }
            }

        });
    }

    /**
     * 获取指定预期账单金额[包含付款类的备份金]
     *
     * @param context        上下文
     * @param userId         用户Id
     * @param fund           资金账户
     * @param creditExtra    信用卡账户
     * @param billMonthEndDate 账单结束日期
     * @return 0: 预期账单的金额 1: 已执行账单的金额 2: 给当前账单配bak的金额
     */
    @Override
    public Single<double[]> getRepayMoneyInCreditBillPeriod(Context context, final String userId, final FundAccount fund, final CreditExtra creditExtra, final Date billMonthEndDate) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) {

                // Without a credit account there is nothing to look up, so three zeros are
                // returned.
                if (creditExtra == null) {
                    emitter.onSuccess(new double[3]);
                    return;
                }

                List<BillDateModifyHistory> histories = APIServiceManager.getInstance()
                        .getBillDateModifyHistoryService()
                        .getBillDateModifyHistorys(appContext, creditExtra.getUserId(), creditExtra.getCreditId())
                        .blockingGet();
                BillDateModifyHistory history;
                String billStartMonthString = DateUtil.formatDate(billMonthEndDate, "yyyy-MM");
                if (creditExtra.getType() == 1) {
                    boolean recentChange = false;
                    Iterator<BillDateModifyHistory> it = histories.iterator();
                    while (it.hasNext()) {
                        history = it.next();
                        if (TextUtils.equals(billStartMonthString, history.getStartMonth())) {
                            history.getStartMonthStart();
                            history.getStartMonthEnd();
                            recentChange = true;
                            break;
                        }
                    }
                    if (!recentChange) {
                        String[] startEndTime = getBillDateRange(DateUtil.formatDate(billMonthEndDate), creditExtra);
                    }
                } else {
                    String[] startEndTime = getBillDateRange(DateUtil.formatDate(billMonthEndDate), creditExtra);
                }

                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                // The dates actually used by the query come from this call, not from the history
                // lookup above.
                Date[] billDate = getBillStartEndDate(creditExtra, billMonthEndDate);
                String billStartDay = dayFormat.format(billDate[0]);
                String billEndDay = dayFormat.format(billDate[1]);
                String unique = fund.getFundId();
                String today = dayFormat.format(new Date());


                //获取还款数据
                String sql = appContext.getString(R.string.getRepayMoneyInCreditBillPeriod);
                try {
                    DataType[] dataTypes = new DataType[]{DataType.DOUBLE, DataType.DOUBLE};
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();

                    // Three SQL parts share one statement, so seventeen arguments are bound in
                    // order: the first part takes user, fund, start, end, today and month; the
                    // second user, fund, today and month; the third user, fund, start, end and
                    // today.
                    List<Object[]> resultList = userChargeDao.queryRaw(sql, dataTypes,
                            userId, unique, billStartDay, billEndDay, today, monthFormat.format(billMonthEndDate),
                            userId, unique, today, monthFormat.format(billMonthEndDate),
                            userId, unique, billStartDay, billEndDay, today).getResults();

                    // The query must return at least three rows in this order; fewer rows make
                    // get() throw, which is not caught here.
                    double[] result = new double[3];
                    //预期账单
                    result[0] = (double) resultList.get(0)[0];
                    //执行账单
                    result[1] = (double) resultList.get(1)[0];
                    //给当前账单配bak账单
                    result[2] = (double) resultList.get(2)[0];

                    emitter.onSuccess(result);
                } catch (SQLException e) {
                    log.e("getRepayMoneyInCreditBillPeriod failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Returns the start and end day of the bill period containing nowDate, as a two-element array
     * in that order.
     */
    public Date[] getBillStartEndDate(CreditExtra creditExtra, Date nowDate) {

        int billDate = creditExtra.getBillDate();
        Calendar calendar = Calendar.getInstance();
        // The time of day is cleared before setTime, and setTime then replaces the whole instant,
        // so results keep nowDate's time of day.
        DateUtil.setDayZeroTime(calendar);
        calendar.setTime(nowDate);

        Date billMonthEndDate;
        Date billMonthStartDate;

        if (creditExtra.getType() == 0 || creditExtra.getType() == 2) {
            // When the bill day belongs to the period, the period ends on the bill day; e.g. bill
            // day 5 and nowDate 20 March gives 6 February to 5 March.
            if (creditExtra.getBillDateInBill() == 1) {
                //账单日在当期
                calendar.set(Calendar.DATE, billDate);
                //账单期末日
                billMonthEndDate = calendar.getTime();
                //账单期初日
                calendar.add(Calendar.MONTH, -1);
                calendar.add(Calendar.DATE, 1);
                billMonthStartDate = calendar.getTime();
            } else {
                //账单日不在当期
                calendar.set(Calendar.DATE, billDate);
                //账单期末日
                calendar.add(Calendar.DATE, -1);
                billMonthEndDate = calendar.getTime();
                //账单期初日
                calendar.add(Calendar.MONTH, -1);
                // Going back a month and then forward a day makes the start the day after the
                // previous period's end.
                calendar.add(Calendar.DATE, 1);
                billMonthStartDate = calendar.getTime();
            }
        } else {
            // Other account types use a rolling window: from one month before nowDate up to the
            // day before it.
            calendar.setTime(nowDate);
            calendar.add(Calendar.MONTH, -1);
            billMonthStartDate = calendar.getTime();

            calendar.setTime(nowDate);
            calendar.add(Calendar.DATE, -1);
            billMonthEndDate = calendar.getTime();
        }
        return new Date[]{billMonthStartDate, billMonthEndDate};
    }

    /**
     * 获取指定账本中的流水数目
     *
     * @param context    上下文
     * @param userId     用户ID
     * @param sharedBook 账本ID
     * @return 流水条数
     */
    @Override
    public Single<Integer> getUserChargeCountByBooksId(Context context, String userId, String sharedBook) {
        final String sharedBookId = sharedBook;
        final Context appContext = context.getApplicationContext();
        final String userID = userId;
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    boolean shareBooksId = false;
                    // Only a non-empty book id is checked against the shared books table;
                    // otherwise the book counts as normal.
                    if (!TextUtils.isEmpty(sharedBookId)) {
                        shareBooksId = dbHelper.getShareBooksDao().idExists(sharedBookId);
                    }
                    QueryBuilder<UserCharge, String> queryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                    // The or() means records of charge type 1 are counted regardless of the
                    // conditions chained after it, so this does not combine as (A or B) and C.
                    queryBuilder.distinct().where()
                            .eq("ichargetype", shareBooksId ? 6 : 0)
                            .or().eq("ichargetype", 1)
                            .and().eq("cuserid", userID)
                            .and().eq("cbooksid", sharedBookId)
                            .and().ne("operatortype", 2);
                    // The count is a long narrowed to int.
                    emitter.onSuccess((int) queryBuilder.countOf());
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 获取用户的流水数目
     *
     * @param context 上下文
     * @param userId  用户ID
     * @return 流水条数
     */
    @Override
    public Single<Integer> getUserChargeCountById(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<UserCharge, String> queryBuilder = dbHelper.getUserChargeDao().queryBuilder();
                    // Charge types 1, 0 and 6 are counted, and records with operator type 2 are
                    // left out.
                    queryBuilder.distinct().where()
                            .in("ichargetype", 1, 0, 6)
                            .and().eq("cuserid", userId)
                            .and().ne("operatortype", 2);
                    emitter.onSuccess((int) queryBuilder.countOf());
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Single<double[]> getBooksTotalInOutMoney(Context context, final String booksId, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<double[]>() {
            @Override
            public void subscribe(SingleEmitter<double[]> emitter) throws Exception {
                String sql = appContext.getString(R.string.getBooksTotalInOutMoney);
                try {
                    List<String[]> result = DBHelper.getInstance(appContext).getUserChargeDao().queryRaw(sql, booksId, booksId, userId).getResults();
                    double[] results = new double[2];
                    for (String[] res : result) {
                        // Column 1 is the type: 0 fills the first slot, every other value the
                        // second; values come back as strings and are parsed here.
                        int type = Integer.valueOf(res[1]);
                        if (type == 0) {
                            results[0] = Double.valueOf(res[0]);
                        } else {
                            results[1] = Double.valueOf(res[0]);
                        }
                    }
                    emitter.onSuccess(results);
                } catch (SQLException e) {
                    log.e("getBooksTotalInOutMoney failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Single<List<FormMember>> getForm2UserMembers(Context context, boolean createSample, String userId) {
        final Context appContext = context.getApplicationContext();
        final boolean create = createSample;
        return Single.create(new SingleOnSubscribe<List<FormMember>>() {
            @Override
            public void subscribe(SingleEmitter<List<FormMember>> emitter) throws Exception {
                String sql = appContext.getString(R.string.getForm2UserMembers);

                // The sample database is read instead of the user's when sample data is requested.
                DBHelper dbHelper = create ? SampleDB.getInstance(appContext) : DBHelper.getInstance(appContext);

                List<String[]> members = dbHelper.getMemberDao().queryRaw(sql, userId, userId).getResults();
                FormMember formMember;

                List<FormMember> result = new ArrayList<>(members.size());
                boolean addedMyself = false;
                for (String[] member : members) {
                    String id = member[0];
                    // The user can appear both under the plain id and under the id with "-0"
                    // appended; both map to one entry with the plain id.
                    boolean isMyself = userId.equals(id) || (userId + "-0").equals(id);
                    if (!isMyself) {
                        // Column 4 is skipped here; this query's fifth column comes from index 5.
                        formMember = new FormMember(member[0], "1".equals(member[1]), member[2], member[3], member[5]);
                        result.add(formMember);
                    } else {
                        // Only the first row for the user is kept, so later duplicates of the user
                        // are dropped.
                        if (!addedMyself) {
                            formMember = new FormMember(userId, "1".equals(member[1]), member[2], member[3], member[5]);
                            result.add(formMember);
                            addedMyself = true;
                        }
                    }
                }
                emitter.onSuccess(result);
            }
        });
    }

    @Override
    public Single<ArrayList<FormMember>> getForm2BookMembers(Context context, String userId, AccountBook accountBook) {
        final Context appContext = context.getApplicationContext();
        final String curUserId = userId;
        final AccountBook curBooks = accountBook;
        return Single.create(new SingleOnSubscribe<ArrayList<FormMember>>() {
            @Override
            public void subscribe(SingleEmitter<ArrayList<FormMember>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                String sql;
                if (curBooks.isShareBook()) {
                    sql = appContext.getString(R.string.getForm2ShareBookMembers);
                } else {
                    sql = appContext.getString(R.string.getForm2NormalBookMembers);
                }
                List<String[]> members = dbHelper.getMemberDao().queryRaw(sql, curBooks.getBooksId(), curUserId).getResults();

                ArrayList<FormMember> result = new ArrayList<>(members.size());
                FormMember formMember;
                boolean addedMyself = false;
                for (String[] member : members) {
                    String id = member[0];
                    boolean isMyself = curUserId.equals(id) || (curUserId + "-0").equals(id);
                    if (!isMyself) {
                        // Unlike the user-wide list, the book query places the fifth value at
                        // index 4.
                        formMember = new FormMember(member[0], "1".equals(member[1]), member[2], member[3], member[4]);
                        result.add(formMember);
                    } else {
                        if (!addedMyself) {
                            formMember = new FormMember(curUserId, "1".equals(member[1]), member[2], member[3], member[4]);
                            result.add(formMember);
                            addedMyself = true;
                        }
                    }
                }
                emitter.onSuccess(result);
            }
        });
    }

    /**
     * 选择我的账本或本次使用账本中的账本
     * <p>
     * sql介绍:
     * part_1:查询有交易流水的普通账本
     * part_2:查询已接受邀请且有交易记录的共享账本
     * part_3:查询已退出且有交易流水的共享账户的共享账本
     *
     */
    @Override
    public Single<Pair<List<AccountBook>, List<ShareBooks>>> getForm2UserBooks(Context context, boolean createSample, String userId) {
        final Context appContext = context.getApplicationContext();
        final boolean createSampleData = createSample;
        final String mUserId = userId;
        return Single.create(new SingleOnSubscribe<Pair<List<AccountBook>, List<ShareBooks>>>() {
            @Override
            public void subscribe(SingleEmitter<Pair<List<AccountBook>, List<ShareBooks>>> emitter) throws Exception {
                DBHelper dbHelper = createSampleData ? SampleDB.getInstance(appContext) : DBHelper.getInstance(appContext);
                Dao<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao();
                Dao<ShareBooks, String> shareBooksDao = dbHelper.getShareBooksDao();

                //部分1
                String normalBooksSql = "select bk.* from bk_books_type bk " +
                        "inner join bk_user_charge uc on uc.operatortype != 2 and uc.cuserid = ? and bk.cbooksid = uc.cbooksid and bk.cuserid = uc.cuserid " +
                        "where bk.operatortype != 2 and bk.iparenttype != -1 group by bk.cbooksid order by bk.iorder asc";
                // Only normal books that still have undeleted records of this user are returned,
                // ordered by their sort order.
                List<BooksType> normalBooks = booksTypeDao.queryRaw(normalBooksSql, booksTypeDao.getRawRowMapper(), mUserId).getResults();

                //部分2
                String sql = "select sb.* from bk_share_books sb " +
                        "inner join bk_share_books_member sbm on sb.cbooksid = sbm.cbooksid and sbm.cmemberid = ? and sbm.istate = 0 " +
                        "inner join bk_user_charge uc on uc.operatortype != 2 and uc.cbooksid = sb.cbooksid " +
                        "group by sb.cbooksid order by sb.iorder";
                List<ShareBooks> inviteeShareBooks = shareBooksDao.queryRaw(sql, shareBooksDao.getRawRowMapper(), mUserId).getResults();

                //部分3
                sql = "select sb.* from bk_share_books sb " +
                        "inner join bk_share_books_member sbm on sb.cbooksid = sbm.cbooksid and sbm.cmemberid = ? and (sbm.istate = 1 or sbm.istate = 2) " +
                        "inner join bk_user_charge uc on uc.operatortype != 2 and uc.cbooksid = sb.cbooksid " +
                        "group by sb.cbooksid order by sb.iorder";
                List<ShareBooks> exitShareBooks = shareBooksDao.queryRaw(sql, shareBooksDao.getRawRowMapper(), mUserId).getResults();

                // The combined list holds normal books, then joined shared books, then shared
                // books the user has left, in that order.
                List<AccountBook> shareBooksList = new ArrayList<>(normalBooks.size() + inviteeShareBooks.size());
                shareBooksList.addAll(normalBooks);
                shareBooksList.addAll(inviteeShareBooks);
                shareBooksList.addAll(exitShareBooks);

                // The books the user has left are also returned on their own so callers can treat
                // them apart.
                emitter.onSuccess(Pair.create(shareBooksList, exitShareBooks));
            }
        });
    }

    @Override
    public Single<List<FormBillType>> getForm2UserBillTypes(Context context, boolean createSample, String userId) {
        final Context appContext = context.getApplicationContext();
        final boolean createSampleData = createSample;
        final String mUserId = userId;
        return Single.create(new SingleOnSubscribe<List<FormBillType>>() {
            @Override
            public void subscribe(SingleEmitter<List<FormBillType>> emitter) throws Exception {
                String sql = appContext.getString(R.string.getForm2UserBillTypes);

                DBHelper dbHelper = createSampleData ? SampleDB.getInstance(appContext) : DBHelper.getInstance(appContext);

                List<String[]> billTypes = dbHelper.getUserBillTypeDao().queryRaw(sql, mUserId).getResults();
                FormBillType formBillType;
                List<FormBillType> result = new ArrayList<>(billTypes.size());
                for (String[] billType : billTypes) {
                    formBillType = new FormBillType(billType[0], Integer.valueOf(billType[1]));
                    result.add(formBillType);
                }
                emitter.onSuccess(result);
            }
        });
    }

    @Override
    public Single<Optional<Date>> getForm2UserFirstCharge(Context context, boolean createSample, String userId, boolean withDeleted) {
        final Context appContext = context.getApplicationContext();
        final boolean createSampleData = createSample;
        final String mUserId = userId;
        final boolean createWithDeleted = withDeleted;
        return Single.create(new SingleOnSubscribe<Optional<Date>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Date>> emitter) throws Exception {
                String sql = appContext.getString(R.string.getForm2UserFirstCharge);
                // Unless deleted records are wanted, records with operator type 2 are filtered out
                // by filling the placeholder.
                if (!createWithDeleted) {
                    sql = sql.replace("__otherParams", "AND operatortype != 2");
                } else {
                    sql = sql.replace("__otherParams", "");
                }

                DBHelper dbHelper = createSampleData ? SampleDB.getInstance(appContext) : DBHelper.getInstance(appContext);

                // The query is expected to return a row; an empty day string means the user has no
                // records.
                String[] result = dbHelper.getUserChargeDao().queryRaw(sql, mUserId, mUserId).getFirstResult();
                String resultStr = result[0];

                if (TextUtils.isEmpty(resultStr)) {
                    emitter.onSuccess(Optional.<Date>empty());
                } else {
                    SimpleDateFormat df = DateUtil.getDayFormat();
                    emitter.onSuccess(Optional.of(df.parse(resultStr)));
                }
            }
        });
    }

    @Override
    public Single<Optional<Date>> getForm2UserFirstCharge(Context context, boolean createSample, String userId,
                                                          List<AccountBook> userBooks,
                                                          List<ShareBooks> exitShareBooks,
                                                          List<FormMember> userMembers,
                                                          List<FormBillType> incomeBillTypes,
                                                          List<FormBillType> outcomeBillTypes) {
        final Context appContext = context.getApplicationContext();
        final boolean create = createSample;
        final String curUserId = userId;

        final List<AccountBook> mUserBooks = userBooks;
        final List<ShareBooks> mExitShareBooks = exitShareBooks;
        final List<FormMember> mUserMembers = userMembers;

        return Single.create(new SingleOnSubscribe<Optional<Date>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Date>> emitter) throws Exception {

                // The map supplies the book and member id lists and the "dn" value used as bind
                // arguments below.
                SimpleArrayMap<String, String> sqlMap = buildReplacementMap(curUserId, mUserBooks, mUserMembers, incomeBillTypes, outcomeBillTypes, null, null);

                StringBuilder exitShareBooksIds = new StringBuilder();
                // With no books left by the user the placeholder becomes an empty string.
                if (mExitShareBooks.size() > 0) {
                    for (ShareBooks sb : mExitShareBooks) {
                        exitShareBooksIds.append("'").append(sb.getBooksId()).append("',");
                    }

                    // The trailing comma after the last quoted id is removed so the list is valid
                    // SQL.
                    trimTrailingCommas(exitShareBooksIds);
                }

                String sql = appContext.getString(R.string.getForm2UserFirstCharge_withParam)
                        .replace("local_books_str", sqlMap.get("local_books_str"))
                        .replace("local_member_str", sqlMap.get("local_member_str"))
                        .replace("share_books_str", sqlMap.get("share_books_str"))
                        .replace("share_member_str", sqlMap.get("share_member_str"))
                        .replace("exit_share_books_ids", exitShareBooksIds.toString());


                StringBuilder BT_TYPE_STR = new StringBuilder();
                // The type filter is added when either income or spending types were given, and it
                // admits both types 0 and 1.
                if (incomeBillTypes != null || outcomeBillTypes != null) {
                    BT_TYPE_STR.append("AND (bt.itype = 0 ").append("OR bt.itype = 1)");
                }

                sql = sql.replace("BT_TYPE_STR", BT_TYPE_STR.toString());
                String dn = sqlMap.get("dn");
                DBHelper dbHelper = create ? SampleDB.getInstance(appContext) : DBHelper.getInstance(appContext);

                // The bind arguments follow the ? marks in the stored SQL: user id, three copies
                // of dn, then user id again.
                String[] result = dbHelper.getUserChargeDao().queryRaw(sql,
                        curUserId,
                        dn, dn, dn,
                        curUserId).getFirstResult();

                String resultStr = result[0];

                if (TextUtils.isEmpty(resultStr)) {
                    emitter.onSuccess(Optional.<Date>empty());
                } else {
                    SimpleDateFormat df = DateUtil.getDayFormat();
                    emitter.onSuccess(Optional.of(df.parse(resultStr)));
                }
            }
        });
    }
}
