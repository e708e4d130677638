/*
 * Stores and reads cash loans and the user charges tied to them in the local ORMLite database,
 * with most operations wrapped in RxJava Singles that do their work only when subscribed. Saving a
 * loan stamps it with the next sync version and the current time. In one transaction it then
 * writes the loan and creates or updates its transfer pair, bill ids "3" and "4", whose charge ids
 * share a random prefix. That shared id prefix is also how getLoanChargeById and deleteLoanCharge
 * reach a whole group of charges from any one charge id. Deletion is soft: rows get operatortype 2
 * with a new version and write date, and most reads skip such rows. The sync methods read rows
 * above a version and merge incoming rows by write time under the helper's write lock.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.AntCashNowLoanService;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.antLoan.AntLoanItemData;
import com.lormevio.accounting.data.antLoan.AntLoanPayBundle;
import com.lormevio.accounting.db.AntCashNowLoan;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Holds no fields; every call fetches the DBHelper singleton afresh, so instances can be shared
 * freely between callers.
 */
public class AntCashNowLoanServiceImpl implements AntCashNowLoanService {
    /**
     * Emits an empty Optional rather than an error when no loan has this id or the only match is
     * soft-deleted (operatortype 2); and(2) joins the two preceding clauses with AND.
     */
    @Override
    public Single<Optional<AntCashNowLoan>> getAntLoanById(Context context, final String loanId) {
        // Only the application context is captured, so a Single that runs later does not keep the
        // caller's context alive.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<AntCashNowLoan>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<AntCashNowLoan>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<AntCashNowLoan, String> antLoansDao = dbHelper.getAntCashNowLoanDao();
                AntCashNowLoan cashNowLoan = antLoansDao.queryBuilder()
                        .where().eq("cloanid", loanId)
                        .ne("operatortype", 2)
                        .and(2)
                        .queryForFirst();
                emitter.onSuccess(Optional.ofNullable(cashNowLoan));
            }
        });
    }

    /**
     * Emits the number of rows written: the loan row's changed lines plus 2 for its transfer
     * charges, for example 1 + 2 = 3. The loan argument is mutated before saving, with a new
     * version, update time and operation type.
     */
    @Override
    public Single<Integer> addOrModifyAntCashNowLoan(Context context, final AntCashNowLoan loan) {
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                final DBHelper helper = DBHelper.getInstance(appContext);
                final Dao<AntCashNowLoan, String> antLoansDao = helper.getAntCashNowLoanDao();
                // The version is one above the user's last synced version, so the loan and both of
                // its charges carry a version newer than anything already synced.
                long lastVersion = APIServiceManager.getInstance().getSyncRecordService()
                        .getLastVersionL(appContext, loan.getUserId()) + 1;
                // Existence is checked before createOrUpdate runs, because afterwards idExists
                // would always be true and the update branch would be taken even for a new loan.
                final boolean addNew = !antLoansDao.idExists(loan.getLoanId());
                Date updateDate = new Date();
                loan.setUpdateTime(updateDate);
                loan.setVersion(lastVersion);
                // Operation type 0 marks a new row and 1 marks a modified one; deleteLoan later
                // sets 2.
                loan.setOperationType(addNew ? 0 : 1);
                // The loan row and its charges commit or roll back together, so an exception
                // thrown in either charge helper also undoes the loan write.
                emitter.onSuccess(TransactionManager.callInTransaction(helper.getConnectionSource(),
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                int count = antLoansDao.createOrUpdate(loan).getNumLinesChanged();
                                if (addNew) {
                                    count += insertLoanCharges(loan, helper);
                                } else {
                                    count += updateLoanCharges(loan, helper);
                                }
                                return count;
                            }
                        }));
            }
        });
    }

    /**
     * Builds the transfer pair for a new loan. The out charge is booked on the target fund and the
     * in charge on the loan's own fund, both for the full loan amount on the start date. Returns a
     * fixed 2, one for each created row.
     */
    private int insertLoanCharges(AntCashNowLoan loan, DBHelper helper)
            throws SQLException {
        // Both ids share one random prefix, e.g. "<prefix>_3" and "<prefix>_4", so code that
        // strips the text after the last '_' finds both charges of the pair.
        String prefix = UUID.randomUUID().toString();
        UserCharge outCharge = new UserCharge(prefix + "_3");
        UserCharge inCharge = new UserCharge(prefix + "_4");
        Date chargeDate;
        try {
            // A start date that does not parse with the day format is rethrown unchecked, which
            // aborts the surrounding transaction.
            chargeDate = DateUtil.getDayFormat().parse(
                    loan.getStartDate());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        outCharge.setUserId(loan.getUserId());
        inCharge.setUserId(loan.getUserId());

        outCharge.setFundAccount(loan.getTargetFund());
        inCharge.setFundAccount(loan.getThisFund().getFundAccount());

        outCharge.setMoney(loan.getTotalLoan());
        inCharge.setMoney(loan.getTotalLoan());

        outCharge.setDate(chargeDate);
        inCharge.setDate(chargeDate);

        // The fixed time places both charges at the start of their day.
        outCharge.setDetailTime("00:00");
        inCharge.setDetailTime("00:00");

        // Bill id "3" marks the outgoing half and "4" the incoming half; updateLoanCharges and
        // getLoanLeftCapital select charges by these ids.
        outCharge.setBillId("3");
        inCharge.setBillId("4");

        // Both timestamps reuse the update time set on the loan just before, so the loan and its
        // charges share one write time and one version.
        outCharge.setClientAddDate(loan.getUpdateTime());
        inCharge.setClientAddDate(loan.getUpdateTime());
        // Charge type 12 together with the loan id stored as type id is the key that every other
        // query here uses to find a loan's charges.
        outCharge.setType(12);
        inCharge.setType(12);
        outCharge.setTypeId(loan.getLoanId());
        inCharge.setTypeId(loan.getLoanId());

        outCharge.setOperationType(0);
        inCharge.setOperationType(0);

        outCharge.setVersion(loan.getVersion());
        inCharge.setVersion(loan.getVersion());

        outCharge.setUpdateTime(loan.getUpdateTime());
        inCharge.setUpdateTime(loan.getUpdateTime());

        outCharge.setMemo(loan.getMemo());
        inCharge.setMemo(loan.getMemo());

        Dao<UserCharge, String> chargeDao = helper.getUserChargeDao();
        chargeDao.create(outCharge);
        chargeDao.create(inCharge);
        return 2;
    }

    /**
     * Rewrites the existing transfer pair of a modified loan in place. Charge ids, user id and
     * client add date stay as they were, while fund, amount, date, time, memo, version and update
     * time are refreshed. Returns a fixed 2.
     */
    private int updateLoanCharges(AntCashNowLoan loan, DBHelper helper)
            throws SQLException {
        UserCharge outCharge = null;
        UserCharge inCharge = null;
        // and(4) joins the four conditions: charge type 12, this loan's id, this user, and bill id
        // "3" or "4".
        List<UserCharge> transCharges = helper.getUserChargeDao().queryBuilder()
                .where().eq("ichargetype", 12)
                .eq("cid", loan.getLoanId())
                .eq("cuserid", loan.getUserId())
                .in("ibillid", "3", "4")
                .and(4)
                .query();
        // Charges marked deleted are included, so a soft-deleted loan saved again finds its pair.
        // If there are several charges with the same bill id, the last one in query order wins.
        for (UserCharge charge : transCharges) {
            if (charge.getBillId().equals("3")) {
                outCharge = charge;
            } else if (charge.getBillId().equals("4")) {
                inCharge = charge;
            }
        }
        // Without both halves the method throws, rolling back the loan update made earlier in the
        // same transaction.
        if (outCharge == null || inCharge == null) {
            throw new RuntimeException("old transfer charge not found!");
        }
        Date chargeDate;
        try {
            chargeDate = DateUtil.getDayFormat().parse(loan.getStartDate());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        outCharge.setFundAccount(loan.getTargetFund());
        inCharge.setFundAccount(loan.getThisFund().getFundAccount());
        outCharge.setMoney(loan.getTotalLoan());
        inCharge.setMoney(loan.getTotalLoan());
        outCharge.setDate(chargeDate);
        inCharge.setDate(chargeDate);
        outCharge.setDetailTime("00:00");
        inCharge.setDetailTime("00:00");
        // Operation type 1 marks both charges as modified, including a pair that was previously
        // marked deleted.
        outCharge.setOperationType(1);
        inCharge.setOperationType(1);
        outCharge.setVersion(loan.getVersion());
        inCharge.setVersion(loan.getVersion());
        outCharge.setUpdateTime(loan.getUpdateTime());
        inCharge.setUpdateTime(loan.getUpdateTime());
        outCharge.setMemo(loan.getMemo());
        inCharge.setMemo(loan.getMemo());
        Dao<UserCharge, String> chargeDao = helper.getUserChargeDao();
        chargeDao.update(outCharge);
        chargeDao.update(inCharge);
        return 2;
    }

    /**
     * Runs the SQL text stored in the string resource getAntLoanCharges with the loan id as its
     * only argument and maps every row through ChargeItemData's default row mapper.
     */
    @Override
    public Single<List<ChargeItemData>> getLoanCharges(Context context,
                                                       final String loanId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ChargeItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChargeItemData>> emitter) throws Exception {
                // The query is kept as a resource string, so its columns must match what the
                // default mapper reads.
                String sql = appContext.getString(R.string.getAntLoanCharges);
                RawRowMapper<ChargeItemData> mapper =
                        ChargeItemData.getDefaultRowMapper(appContext);
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                GenericRawResults<ChargeItemData> results = dbHelper.getUserChargeDao()
                        .queryRaw(sql, mapper, loanId);
                emitter.onSuccess(results.getResults());
            }
        });
    }

    /**
     * Given any one charge id of a group, e.g. "<prefix>_4", emits every live type-12 charge whose
     * id starts with that prefix and that belongs to the same loan. Emits an error when the id has
     * no '_', or when the charge is missing, deleted or not of type 12.
     */
    @Override
    public Single<List<UserCharge>> getLoanChargeById(Context context, final String chargeId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserCharge>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<UserCharge, String> chargesDao = dbHelper.getUserChargeDao();
                UserCharge oneOfCharges = chargesDao.queryForId(chargeId);
                int index = chargeId.lastIndexOf('_');
                if (index != -1 && oneOfCharges != null &&
                        oneOfCharges.getOperationType() != 2 &&
                        oneOfCharges.getType() == 12) {
                    String chargeIdPrefix = chargeId.substring(0, index);
                    List<UserCharge> transferCharges = chargesDao.queryBuilder()
                            .orderByRaw("ibillid + 0 ")
                            .where().like("ichargeid", chargeIdPrefix + "%")
                            .ne("operatortype", 2)
                            .eq("ichargetype", 12)
                            .eq("cid", oneOfCharges.getTypeId())
                            .and(4)
                            .query();
                    emitter.onSuccess(transferCharges);
                } else {
                    emitter.onError(new RuntimeException("charge not found!"));
                }
            }
        });
    }

    /**
     * Computes the loan capital still owed on the loan's own fund. It adds the money of bill "4"
     * and subtracts the money of bills "37" and "40". Example: 1000 borrowed under "4" with 300
     * repaid under "37" and 200 under "40" gives 1000 - 300 - 200 = 500.
     */
    @Override
    public Single<Double> getLoanLeftCapital(Context context, final String loanId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double>() {
            @Override
            public void subscribe(SingleEmitter<Double> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                // Only cfundid is loaded, so the returned loan object carries just enough to reach
                // its fund; other fields stay unset.
                AntCashNowLoan antCashNowLoan = dbHelper.getAntCashNowLoanDao().queryBuilder()
                        .selectColumns("cfundid").where().eq("cloanid", loanId)
                        .ne("operatortype", 2)
                        .and(2)
                        .queryForFirst();
                if (antCashNowLoan == null) {
                    emitter.onError(new RuntimeException("loan not found!"));
                    return;
                }
                String fundId = antCashNowLoan.getThisFund().getFundAccount().getFundId();
                String[] results = dbHelper.getUserChargeDao()
                        .queryBuilder()
                        .selectRaw("(total(CASE WHEN ibillid = 4 THEN uc.imoney ELSE 0 end) - " +
                                "total(CASE WHEN ibillid != 4 THEN uc.imoney ELSE 0 end)) || '' lMoney")
                        .setAlias("uc")
                        .where().eq("ichargetype", 12)
                        .eq("cid", loanId)
                        .eq("ifunsid", fundId)
                        .ne("operatortype", 2)
                        .in("ibillid", "4", "37", "40")
                        .and(5)
                        .queryRawFirst();
                // An empty string is reported as an error; any other text is parsed as a double.
                if (TextUtils.isEmpty(results[0])) {
                    emitter.onError(new RuntimeException("loan charges not found!"));
                } else {
                    emitter.onSuccess(Double.valueOf(results[0]));
                }
            }
        });
    }

    /**
     * Saves the charges of a repayment bundle in one transaction and emits how many were written,
     * counting those marked deleted. Example: a new bundle of four charges, one of them a
     * zero-amount "39", saves 3.
     */
    @Override
    public Single<Integer> addOrModifyLoanPayCharges(Context context, final AntLoanPayBundle bundle) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                emitter.onSuccess(TransactionManager.callInTransaction(
                        dbHelper.getConnectionSource(),
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                boolean modifyStatus =
                                        !bundle.isAddNew();
                                // The version lookup and the bundle stamping both run inside the
                                // transaction, before any charge is written.
                                Date updateTime = new Date();
                                long version = APIServiceManager.getInstance().getSyncRecordService()
                                        .getLastVersionL(appContext,
                                                bundle.getCapitalChargeOut().getUserId());
                                bundle.updateOtherData(version + 1, updateTime);
                                // The copy into an ArrayList is needed because a list from
                                // Arrays.asList does not support iterator.remove.
                                List<UserCharge> addCharges = new ArrayList<>(Arrays.asList(
                                        bundle.getCharges()));
                                if (modifyStatus) {
                                    // blockingGet runs the lookup on this thread; if the old
                                    // charge cannot be found it throws, and the whole save rolls
                                    // back.
                                    List<UserCharge> oldTransferCharges = getLoanChargeById(appContext,
                                            bundle.getOneOfOldChargeId())
                                            .blockingGet();
                                    //金额为0的39、42、43账单：原有的标记为删除，新增的不保存
                                    Iterator<UserCharge> iterator = addCharges.iterator();
                                    while (iterator.hasNext()) {
                                        UserCharge addItem = iterator.next();
                                        if (addItem.getMoney() == 0 &&
                                                (TextUtils.equals(addItem.getBillId(), "39") ||
                                                        TextUtils.equals(addItem.getBillId(), "43") ||
                                                        TextUtils.equals(addItem.getBillId(), "42"))) {
                                            // Membership is decided by UserCharge.equals. A
                                            // matching old charge is still saved but with
                                            // operation type 2, so the deletion is recorded; a
                                            // zero-amount charge with no match is simply dropped.
                                            if (oldTransferCharges.contains(addItem)) {
                                                addItem.setOperationType(2);
                                            } else {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                } else {
                                    // A new bundle has no old charges to mark, so zero-amount
                                    // "39", "42" and "43" charges are always dropped here.
                                    Iterator<UserCharge> iterator = addCharges.iterator();
                                    while (iterator.hasNext()) {
                                        UserCharge addItem = iterator.next();
                                        if (addItem.getMoney() == 0 &&
                                                (TextUtils.equals(addItem.getBillId(), "39") ||
                                                        TextUtils.equals(addItem.getBillId(), "43") ||
                                                        TextUtils.equals(addItem.getBillId(), "42"))) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
                                for (UserCharge item : addCharges) {
                                    // createOrUpdate inserts charges with new ids and overwrites
                                    // those whose ids already exist.
                                    dao.createOrUpdate(item);
                                }
                                return addCharges.size();
                            }
                        }));
            }
        });
    }

    /**
     * Loads one page of the user's live loans on a fund, newest start date first and then the
     * larger loan first. For each loan it adds repaid capital and interest from the SQL in
     * getAntLoanPayedMoneySql. Offset and limit are applied before the loans are expanded, so the
     * page size counts loans.
     */
    @Override
    public Single<List<AntLoanItemData>> getAntLoanData(Context context, String userId, String fundId, int offset, int limit) {
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<AntLoanItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<AntLoanItemData>> emitter) throws Exception {
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                List<AntCashNowLoan> cashNowLoans = dbHelper
                        .getAntCashNowLoanDao().queryBuilder()
                        .orderBy("cstartdate", false)
                        .orderBy("itotalloan", false)
                        .limit((long) limit)
                        .offset((long) offset)
                        .where().eq("cuserid", userId)
                        .eq("cfundid", fundId)
                        .ne("operatortype", 2)
                        .and(3).query();
                String sql = appContext.getString(R.string.getAntLoanPayedMoneySql);
                ConnectionSource connectionSource = dbHelper.getUserChargeDao().getConnectionSource();
                // The raw SQLiteDatabase is reached by casting the ORMLite connection, which works
                // only with the Android connection type. It lets one compiled statement be reused
                // for every loan.
                DatabaseConnection connection = connectionSource.getReadWriteConnection(null);
                SQLiteStatement statement = null;
                try {
                    SQLiteDatabase db = ((AndroidDatabaseConnection) connection).getDb();
                    statement = db.compileStatement(sql);
                    List<AntLoanItemData> loanItemDatas = new ArrayList<>(cashNowLoans.size());
                    for (AntCashNowLoan loan : cashNowLoans) {
                        // A loan without its own fund stops the whole call with an error, and no
                        // partial list is emitted; the finally block still closes the statement
                        // and releases the connection.
                        if (loan.getThisFund() == null) {
                            emitter.onError(new NullPointerException());
                            return;
                        }
                        AntLoanItemData itemData = new AntLoanItemData(loan);
                        loanItemDatas.add(itemData);
                        // Binding index 1 again on each pass replaces the previous loan's id, so
                        // the single compiled statement serves every loan.
                        statement.bindString(1, loan.getLoanId());
                        // The first column of the first row is split on a comma, e.g. "300.0,12.5"
                        // gives repaid capital 300.0 and interest 12.5.
                        String[] results = statement.simpleQueryForString()
                                .split(",");
                        itemData.setPayedCapital(Double.valueOf(results[0]));
                        itemData.setRepayInterest(Double.valueOf(results[1]));
                    }
                    emitter.onSuccess(loanItemDatas);
                } finally {
                    if (statement != null) {
                        statement.close();
                    }
                    connectionSource.releaseConnection(connection);
                }
            }
        });
    }

    /**
     * Lists the loans on a fund whose repaid capital is still below the loan total. Each row of
     * the SQL in getAntLoanPayedMoneysSql is read as loan id, total, repaid capital and interest.
     * Emits an empty list when no row qualifies.
     */
    @Override
    public Single<List<AntLoanItemData>> getAntLoanNotFinishData(Context context, String userId, String fundId) {
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<AntLoanItemData>>() {
            @Override
            public void subscribe(SingleEmitter<List<AntLoanItemData>> emitter) throws Exception {
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                String sql = appContext.getString(R.string.getAntLoanPayedMoneysSql);
                GenericRawResults<String[]> rawResults = dbHelper.getUserChargeDao()
                        .queryRaw(sql, fundId);
                List<String[]> results = rawResults.getResults();
                Dao<AntCashNowLoan, String> loansDao = dbHelper.getAntCashNowLoanDao();
                List<AntLoanItemData> itemDatas = new ArrayList<>();
                for (String[] result : results) {
                    // The values are rounded with Utility.keepDecimalPlaces before comparing, so
                    // the test below works on rounded totals rather than raw doubles.
                    double totalLoan = Utility.keepDecimalPlaces(Double.valueOf(result[1]));
                    double totalPayedCapital = Utility.keepDecimalPlaces(Double.valueOf(result[2]));
                    double totalInterest = Utility.keepDecimalPlaces(Double.valueOf(result[3]));
                    String loanId = result[0];
                    // A loan counts as finished once its rounded repaid capital reaches its
                    // rounded total, e.g. 1000 borrowed with 1000 repaid is left out.
                    if (totalLoan > totalPayedCapital) {
                        // queryForId does not filter on operatortype; a loan id that the query
                        // returns without a matching loan row is skipped.
                        AntCashNowLoan loan = loansDao.queryForId(loanId);
                        if (loan != null) {
                            AntLoanItemData itemData = new AntLoanItemData(loan);
                            itemData.setPayedCapital(totalPayedCapital);
                            itemData.setRepayInterest(totalInterest);
                            itemDatas.add(itemData);
                        }
                    }
                }
                Collections.sort(itemDatas, new Comparator<AntLoanItemData>() {
                    @Override
                    public int compare(AntLoanItemData itemData1, AntLoanItemData itemData2) {
                        AntCashNowLoan antLoan1 = itemData1.getAntCashNowLoan();
                        AntCashNowLoan antLoan2 = itemData2.getAntCashNowLoan();
                        // Start dates are compared as strings in descending order, so for
                        // equal-format dates the later one sorts first.
                        int result = antLoan2.getStartDate()
                                .compareTo(antLoan1.getStartDate());
                        if (result == 0) {
                            // Ties go to the larger total first. The cast truncates the
                            // difference, so totals less than 1 apart compare equal, e.g.
                            // (int)(500.7 - 500.2) = 0.
                            result = (int) (antLoan2.getTotalLoan() - antLoan1.getTotalLoan());
                        }
                        return result;
                    }
                });
                emitter.onSuccess(itemDatas);
            }
        });
    }

    /**
     * Soft-deletes the loan and every live charge of type 12 for it, transfer pair and repayments
     * alike, in one transaction with one shared version and write date. Emits the total number of
     * rows changed, e.g. 1 loan + 2 transfer + 3 repayment charges = 6.
     */
    @Override
    public Single<Integer> deleteLoan(Context context, String userId, String loanId) {
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                final long version = APIServiceManager.getInstance().getSyncRecordService()
                        .getLastVersionL(appContext, userId) + 1;
                final Date updateDate = new Date();
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                emitter.onSuccess(TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                UpdateBuilder<AntCashNowLoan, String> updateBuilder = dbHelper
                                        .getAntCashNowLoanDao().updateBuilder();
                                // Rows already marked 2 are excluded, so they keep their earlier
                                // version and write date.
                                updateBuilder.updateColumnValue("operatortype", 2)
                                        .updateColumnValue("cwritedate", updateDate)
                                        .updateColumnValue("iversion", version)
                                        .where()
                                        .eq("cloanid", loanId)
                                        .ne("operatortype", 2)
                                        .and(2);
                                int count = updateBuilder.update();
                                UpdateBuilder<UserCharge, String> chargeUpdateBuilder = dbHelper
                                        .getUserChargeDao().updateBuilder();
                                chargeUpdateBuilder.updateColumnValue("operatortype", 2)
                                        .updateColumnValue("cwritedate", updateDate)
                                        .updateColumnValue("iversion", version)
                                        .where().eq("ichargetype", 12)
                                        .eq("cid", loanId)
                                        .ne("operatortype", 2)
                                        .and(3);
                                return count + chargeUpdateBuilder.update();
                            }
                        }));
            }
        });
    }

    /**
     * Soft-deletes one group of loan charges found through the prefix of the given charge id, and
     * emits how many rows changed.
     */
    @Override
    public Single<Integer> deleteLoanCharge(Context context, String userId,
                                            String loanId, String chargeId) {
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                final long version = APIServiceManager.getInstance().getSyncRecordService()
                        .getLastVersionL(appContext, userId) + 1;
                final Date updateDate = new Date();
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                emitter.onSuccess(TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                int index = chargeId.lastIndexOf('_');
                                // An id without '_' is used whole as the prefix. Example: "abc_37"
                                // gives "abc", and every live type-12 charge of this loan whose id
                                // starts with "abc" is marked deleted.
                                String chargeIdPrefix = index != -1 ? chargeId.substring(0, index) : chargeId;
                                UpdateBuilder<UserCharge, String> updateBuilder = dbHelper
                                        .getUserChargeDao().updateBuilder();
                                updateBuilder.updateColumnValue("operatortype", 2)
                                        .updateColumnValue("cwritedate", updateDate)
                                        .updateColumnValue("iversion", version)
                                        .where().eq("ichargetype", 12)
                                        .eq("cid", loanId)
                                        .ne("operatortype", 2)
                                        .like("ichargeid", chargeIdPrefix + "%")
                                        .and(4);
                                return updateBuilder.update();

                            }
                        }));
            }
        });
    }

    /**
     * Runs on the caller's thread and throws SQLException directly. Returns every row of the user
     * above the given version, including soft-deleted ones, so deletions are sent out during sync
     * too.
     */
    @Override
    public List<AntCashNowLoan.Raw> getSyncAntLoans(Context context, String userId,
                                                    long lastVersion) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        return dbHelper.getRawDao(AntCashNowLoan.Raw.class).queryBuilder()
                .where().eq("cuserid", userId).gt("iversion", lastVersion).and(2)
                .query();
    }

    /**
     * Merges incoming loan rows while holding the helper's write lock, which is released in
     * finally. Local rows with a version above max are first reset to min + 1. Each incoming row
     * is inserted when no local row has its loan id and replaces the local row only when the local
     * write date is earlier. SQL errors are rethrown unchecked; otherwise it returns true.
     */
    @Override
    public boolean mergeAntLoans(Context context, Iterator<AntCashNowLoan.Raw> rawBooks, long max, long min) {
        final DBHelper dbHelper = DBHelper.getInstance(context);
        dbHelper.getWriteLock().lock();
        try {
            JZDao<AntCashNowLoan.Raw, String> rawDao = dbHelper.getRawDao(AntCashNowLoan.Raw.class);
            UpdateBuilder<AntCashNowLoan.Raw, String> updateBuilder = rawDao.updateBuilder();
            updateBuilder.updateColumnValue("iversion", min + 1);
            updateBuilder.where().gt("iversion", max);
            updateBuilder.update();
            // The query is built once with a placeholder and only selects cwritedate, since the
            // write date is all the comparison needs.
            JZFastQuery<AntCashNowLoan.Raw, String> fastQuery = rawDao.fastQuery()
                    .selectColumns("cwritedate").where().eq("cloanid", JZWhere.ARG).build();
            while (rawBooks.hasNext()) {
                AntCashNowLoan.Raw loan = rawBooks.next();
                AntCashNowLoan.Raw localLoan = fastQuery.bindArgs(loan.loanId).queryForFirst();
                if (localLoan == null) {
                    rawDao.create(loan);
                } else if (localLoan.updateTime.compareTo(loan.updateTime) < 0) {
                    rawDao.update(loan);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            dbHelper.getWriteLock().unlock();
        }
        return true;
    }

    /**
     * Hard-deletes every loan row of the user, soft-deleted or not, and returns the number
     * removed. Charges are not touched.
     */
    @Override
    public int dropAntLoans(Context context, String userId) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        DeleteBuilder<AntCashNowLoan, String> deleteBuilder = dbHelper.getAntCashNowLoanDao()
                .deleteBuilder();
        deleteBuilder.where().eq("cuserid", userId);
        return deleteBuilder.delete();
    }
}
