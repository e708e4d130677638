/*
 * Stores and edits loan records and the user charges that mirror them in the local ORMLite
 * database, and serves the reads and sync merges that go with them. Each write that returns a
 * Single first asks SyncRecordService for the user's last synced version. Then, inside map, it
 * takes the DBHelper write lock and runs one transaction that stamps the rows it touches with that
 * version plus one and the current time. Charges are mostly written in pairs on two fund accounts
 * with mirrored bill ids, tied to a loan by charge type 2 and the loan id, and each group created
 * together shares a random UUID prefix on its charge ids. Deletes are soft: rows get operation
 * type 2, and the builder-based reads skip them, except getLoanOwedById and getSyncLoanOweds.
 * Later edits find earlier charges again by bill id, fund side, shared prefix or equal write time,
 * so the creating and editing methods must keep the same conventions.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.LoanOwedService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.data.LoanOwedData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.LoanOwed;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserImages;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Holds no database handle of its own: every method fetches the DBHelper singleton from the
 * context it is given, so one instance can serve any caller. The only collaborator injected is the
 * sync record service that supplies version numbers.
 */
public class LoanOwedServiceImpl implements LoanOwedService {

    /**
     * Shared logger for the failures that the catch blocks record before they emit an error, a
     * zero count or false.
     */
    private LogUtil log = new LogUtil();

    /**
     * Source of the user's last synced version. Each write method that returns a Single waits for
     * it and stamps its rows with that value plus one; mergeLoanOweds and dropLoanOwedData do not
     * use it.
     */
    private SyncRecordService syncRecordService;

    public LoanOwedServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Creates a new loan together with two opening charges for the same amount on opposite bills
     * "3" and "4", plus its remind and any images, all in one transaction. The Single emits the
     * summed row counts of the loan, the two charges and the remind; image inserts are not
     * counted. With a remind and one row per create it emits 4, and without a remind it emits 3.
     * On an SQLException the transaction rolls back, the error is logged and 0 is emitted instead
     * of an error.
     */
    @Override
    public Single<Integer> addLoanOwed(final Context context, final LoanOwed loanOwed, final List<UserImages> userImages) {
        // Only the application context is captured by the deferred work below, so the work that
        // runs on subscription does not hold the caller's context.
        final Context appContext = context.getApplicationContext();
        // Nothing is written until the version Single emits. The map body then runs on whichever
        // thread delivers that value, so the database work happens off the subscribe call itself.
        return syncRecordService.getLastVersion(appContext, loanOwed.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) throws Exception {
                        final DBHelper instance = DBHelper.getInstance(appContext);
                        int insert = 0;
                        // The lock is taken before the transaction and released in the finally
                        // block, so concurrent writers from these methods are serialized even when
                        // a create throws.
                        instance.getWriteLock().lock();
                        try {
                            // callInTransaction commits all creates together, or rolls back every
                            // one of them if any create throws.
                            insert = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {

                                @Override
                                public Integer call() throws Exception {
                                    int insert = 0;
                                    Date now = new Date();
                                    // Every row written by this call shares one version, one above
                                    // the last synced version; for example, a last version of 41
                                    // stamps the loan, both charges and the remind with 42.
                                    long version = lastVersion + 1;
                                    loanOwed.setWriteDate(now);
                                    loanOwed.setVersion(version);
                                    Dao<LoanOwed, String> dao = instance.getLoanOwedDao();
                                    Dao<Remind, String> remindDao = instance.getRemindDao();
                                    Dao<UserCharge, String> chargeDao = instance.getUserChargeDao();
                                    Dao<UserImages, String> imagesDao = instance.getUserImagesDao();
                                    // The 36-character UUID string becomes the shared prefix of
                                    // both charge ids, with the bill id appended, for example
                                    // prefix plus "_4". Later methods such as deleteChangeCharge
                                    // and restoreLoanOwed cut the first 36 characters to find
                                    // charges created together.
                                    String chargeIdPrefix = UUID.randomUUID().toString();
                                    // Images are inserted with operator type 0 and the same
                                    // version and write date as the loan. Their create counts are
                                    // not added to the result.
                                    if (userImages != null && userImages.size() > 0) {
                                        for (UserImages img : userImages) {
                                            img.setOpetatorType(0);
                                            img.setVersion(lastVersion + 1);
                                            img.setWriteDate(now);
                                            imagesDao.create(img);
                                        }
                                    }
                                    UserCharge userCharge;
                                    UserCharge userCharge1;

                                    // The side mapping here is the one updateLoanOwed searches
                                    // for. For TYPE_LOAN, the bill "4" charge goes on the target
                                    // fund and the bill "3" charge on this fund; for any other
                                    // type the bills swap sides. endLoanOwed writes the reverse
                                    // mapping for its settlement pair.
                                    if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                        userCharge = new UserCharge(chargeIdPrefix + "_4");
                                        userCharge.setBillId("4");
                                        userCharge.setFundAccount(loanOwed.getTargetFund());

                                        userCharge1 = new UserCharge(chargeIdPrefix + "_3");
                                        userCharge1.setBillId("3");
                                        userCharge1.setFundAccount(loanOwed.getThisFund());
                                    } else {
                                        userCharge = new UserCharge(chargeIdPrefix + "_3");
                                        userCharge.setBillId("3");
                                        userCharge.setFundAccount(loanOwed.getTargetFund());

                                        userCharge1 = new UserCharge(chargeIdPrefix + "_4");
                                        userCharge1.setBillId("4");
                                        userCharge1.setFundAccount(loanOwed.getThisFund());
                                    }
                                    // Both charges of the pair get the same date, money, memo,
                                    // user and version. setType(2) and setTypeId with the loan id
                                    // tie each charge to this loan; the lookups elsewhere here
                                    // select charges with charge type 2 whose cid equals the loan
                                    // id.
                                    userCharge.setDate(loanOwed.getLoanOwedDate());  //账单时间
                                    userCharge.setUpdateTime(now);               //更新时间
                                    userCharge.setClientAddDate(now);             //账单生成时间
                                    userCharge.setDetailTime(DateUtil.getHourMinuteFormat().format(now));
                                    userCharge.setMoney(loanOwed.getLoanOwedMoney());                  //流水金额
                                    userCharge.setMemo(loanOwed.getMemo());                        //流水备注
                                    userCharge.setOperationType(0);                //操作类型
                                    userCharge.setUserId(loanOwed.getUserId());                      //用户id
                                    userCharge.setVersion(version);                  //流水版本号
                                    userCharge.setType(2);
                                    userCharge.setTypeId(loanOwed.getLoanId());


                                    userCharge1.setDate(loanOwed.getLoanOwedDate());  //账单时间
                                    userCharge1.setUpdateTime(now);               //更新时间
                                    userCharge1.setClientAddDate(now);             //账单生成时间
                                    // The detail time is copied from the first charge instead of
                                    // being formatted again, so both halves show the same hour and
                                    // minute even if the clock rolls over between the two calls.
                                    userCharge1.setDetailTime(userCharge.getDetailTime());
                                    userCharge1.setMoney(loanOwed.getLoanOwedMoney());                  //流水金额
                                    userCharge1.setMemo(loanOwed.getMemo());                        //流水备注
                                    userCharge1.setOperationType(0);                //操作类型
                                    userCharge1.setUserId(loanOwed.getUserId());                      //用户id
                                    userCharge1.setVersion(version);                  //流水版本号
                                    userCharge1.setType(2);
                                    userCharge1.setTypeId(loanOwed.getLoanId());

                                    // The "loanowed" image marker is set on both charges only when
                                    // images were supplied. updateLoanOwed sets or clears it again
                                    // on each edit.
                                    if (userImages != null && userImages.size() > 0) {
                                        userCharge.setImgUrl("loanowed");
                                        userCharge1.setImgUrl("loanowed");
                                    }

                                    // The remind is reset for a fresh schedule: its last remind
                                    // date is cleared and it is marked as newly created with the
                                    // shared version.
                                    Remind remind = loanOwed.getRemind();
                                    if (remind != null) {
                                        remind.setUpdateTime(now);
                                        remind.setOperationType(0);
                                        remind.setLastRemindDate(null);
                                        remind.setVersion(version);

                                    }
                                    // The remind row is created only when the loan carries one,
                                    // and its count is then added as the fourth term of the sum.
                                    if (loanOwed.getRemind() != null) {
                                        insert = dao.create(loanOwed) + chargeDao.create(userCharge) + chargeDao.create(userCharge1)
                                                + remindDao.create(remind);
                                    } else {
                                        insert = dao.create(loanOwed) + chargeDao.create(userCharge) + chargeDao.create(userCharge1);
                                    }
                                    return insert;
                                }
                            });
                        } catch (SQLException e) {
                            // Only an SQLException is caught here. The failure is logged and the
                            // Single still succeeds, with insert left at 0.
                            log.e("addLoanOwed failed", e);
                        } finally {
                            instance.getWriteLock().unlock();
                        }
                        // Holds the transaction's summed count on success, or the initial 0 after
                        // a caught failure.
                        return insert;
                    }
                });
    }

    /**
     * Returns one page of loans for the user on the given this-fund, filtered by the end flag and
     * excluding deleted rows. Each loan is wrapped in LoanOwedData with its image count, interest
     * total and bad-debt total. Three raw queries build per-loan lookup maps, and the page is then
     * joined against them in memory. The type argument does not filter the loans; it only chooses
     * which interest and bad-debt bills are summed. An SQLException is logged and sent to onError.
     */
    @Override
    public Single<List<LoanOwedData>> getLoanOwedData(final Context context, final String userId, final String fundId,
                                                      final int isEnd, final int type, final int limit, final int offset) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<LoanOwedData>>() {
            @Override
            public void subscribe(SingleEmitter<List<LoanOwedData>> emitter) throws Exception {
                try {
                    DBHelper instance = DBHelper.getInstance(appContext);
                    QueryBuilder<LoanOwed, String> queryBuilder = instance.getLoanOwedDao().queryBuilder();
                    Dao<UserImages, String> imagesDao = instance.getUserImagesDao();
                    Dao<UserCharge, String> chargeDao = instance.getUserChargeDao();
                    // and(4) joins the four preceding clauses with AND, so the count must match
                    // the number of clauses chained before it.
                    queryBuilder.where().eq("cuserid", userId)
                            .eq("cthefundid", fundId)
                            .eq("iend", isEnd)
                            .ne("operatortype", 2).and(4);
                    // Newest loan date first, with larger amounts first among loans on the same
                    // date.
                    queryBuilder.orderBy("cborrowdate", false).orderBy("jmoney", false);
                    // Plain paging: with a limit of 20, an offset of 40 returns the third page.
                    queryBuilder.limit((long) limit).offset((long) offset);
                    List<LoanOwed> loanOweds = queryBuilder.query();

                    // Both SQL texts come from string resources and take positional arguments.
                    // Their rows are read here as the aggregated value in column 0 and the loan id
                    // in column 1.
                    String sql = appContext.getResources().getString(R.string.getLoanOwedImgCount);
                    String sql2 = appContext.getResources().getString(R.string.getLoanOwedInterestBadDebts);
                    boolean isLoan = type == LoanOwed.TYPE_LOAN;
                    // Image counts are fetched for every loan of the user, not only the loans on
                    // this page; the map is simply probed by loan id later.
                    GenericRawResults<String[]> imgCount = imagesDao.queryRaw(sql, userId);
                    HashMap<String, Integer> imgCounts = new HashMap<>();
                    // If a loan id appears in more than one row, the later row overwrites the
                    // earlier entry in the map.
                    for (String[] results : imgCount.getResults()) {
                        imgCounts.put(results[1], Integer.valueOf(results[0]));
                    }
                    // Interest uses bill "5" for TYPE_LOAN and "6" otherwise. These are the bills
                    // endLoanOwed and generateChangeLoanOwed write for interest.
                    String interestBillId = isLoan ? "5" : "6";
                    GenericRawResults<String[]> interest = chargeDao.queryRaw(sql2, userId, interestBillId);
                    HashMap<String, Double> interests = new HashMap<>();
                    for (String[] results : interest.getResults()) {
                        interests.put(results[1], Double.valueOf(results[0]));
                    }
                    // Bad debts use bill "31" for TYPE_LOAN and "30" otherwise. These are the
                    // bills endLoanOwed writes when its changeMoney is negative.
                    String badDebtBillId = isLoan ? "31" : "30";
                    GenericRawResults<String[]> badDebts = chargeDao.queryRaw(sql2, userId, badDebtBillId);
                    HashMap<String, Double> badDebtsMap = new HashMap<>();
                    for (String[] bad : badDebts.getResults()) {
                        badDebtsMap.put(bad[1], Double.valueOf(bad[0]));
                    }

                    // Loans with no entry in a map keep whatever default LoanOwedData gives that
                    // field, because the setter is only called when the lookup is non-null.
                    List<LoanOwedData> loanOwedDatas = new ArrayList<>(loanOweds.size());
                    for (LoanOwed loan : loanOweds) {
                        LoanOwedData loanOwedData = new LoanOwedData(loan);
                        String loanId = loan.getLoanId();
                        if (imgCounts.get(loanId) != null) {
                            loanOwedData.setImgCount(imgCounts.get(loanId));
                        }
                        if (interests.get(loanId) != null) {
                            loanOwedData.setInterest(interests.get(loanId));
                        }
                        if (badDebtsMap.get(loanId) != null) {
                            loanOwedData.setBadDebts(badDebtsMap.get(loanId));
                        }
                        loanOwedDatas.add(loanOwedData);
                    }
                    emitter.onSuccess(loanOwedDatas);
                } catch (SQLException e) {
                    log.e("getLoanOwed failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Computes six totals in one raw query and returns them as {money side "0", money other,
     * interest side "0", interest other, bad debts side "0", bad debts other}. Each result row
     * carries the value in column 0, a side flag in column 1 and a label in column 2. A row whose
     * flag is "0" fills the even slot and any other flag fills the odd one. Unknown labels are
     * ignored, and a label missing from the result leaves its slots at 0.0. An SQLException thrown
     * here is not caught; Single.create passes an exception thrown from subscribe to onError.
     */
    @Override
    public Single<Double[]> getLoanOwedTotalMsg(final Context context, final String userId, final String fundId,
                                                final String targetFundId, final String eTargetFundId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Double[]>() {
            @Override
            public void subscribe(SingleEmitter<Double[]> emitter) throws Exception {
                String sql = appContext.getString(R.string.getLoanOwedTotalMoneyInterest);
                DBHelper instance = DBHelper.getInstance(appContext);
                Dao<LoanOwed, String> dao = instance.getLoanOwedDao();
                // The ten arguments alternate the user id with the fund, target fund and
                // settlement target fund ids. Their order must match the placeholders in the
                // resource SQL.
                GenericRawResults<String[]> rawMsg = dao.queryRaw(sql, userId, fundId, userId, targetFundId
                        , userId, fundId, userId, eTargetFundId, userId, fundId);
                // Every slot starts at 0.0, so an empty result emits all zeros rather than nulls.
                Double[] totalMsg = new Double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
                for (String[] results : rawMsg.getResults()) {
                    // TextUtils.equals is null-safe, so a row with a null label or flag matches no
                    // branch instead of throwing. For example, {"120.5", "0", "totalInterest"}
                    // sets slot 2 to 120.5, and {"80", "1", "totalInterest"} sets slot 3 to 80.
                    if (android.text.TextUtils.equals(results[2], "totalMoney")) {
                        if (android.text.TextUtils.equals(results[1], "0")) {
                            totalMsg[0] = Double.valueOf(results[0]);
                        } else {
                            totalMsg[1] = Double.valueOf(results[0]);
                        }
                    } else if (android.text.TextUtils.equals(results[2], "totalInterest")) {
                        if (android.text.TextUtils.equals(results[1], "0")) {
                            totalMsg[2] = Double.valueOf(results[0]);
                        } else {
                            totalMsg[3] = Double.valueOf(results[0]);
                        }
                    } else if (android.text.TextUtils.equals(results[2], "totalBadDebts")) {
                        if (android.text.TextUtils.equals(results[1], "0")) {
                            totalMsg[4] = Double.valueOf(results[0]);
                        } else {
                            totalMsg[5] = Double.valueOf(results[0]);
                        }
                    }
                }
                emitter.onSuccess(totalMsg);
            }
        });
    }

    /**
     * Looks up a loan by its id with no filter on operation type, so a soft-deleted loan is still
     * returned. An absent row gives an empty Optional, and an SQLException goes to onError.
     */
    @Override
    public Single<Optional<LoanOwed>> getLoanOwedById(final Context context, final String loanId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<LoanOwed>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<LoanOwed>> emitter) throws Exception {
                try {
                    DBHelper instance = DBHelper.getInstance(appContext);
                    QueryBuilder<LoanOwed, String> queryBuilder = instance.getLoanOwedDao().queryBuilder();
                    queryBuilder.where().eq("loanid", loanId);
                    LoanOwed loan = queryBuilder.queryForFirst();
                    emitter.onSuccess(Optional.ofNullable(loan));
                } catch (SQLException e) {
                    log.e("getBudgetById failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Saves an edited loan in one transaction. It upserts the supplied images and soft-deletes the
     * loan's other images, and when changeMoney is non-zero it adds a bill "9"/"10" pair for the
     * amount. It then re-points the original 3/4 pair at the loan's current funds, date and memo,
     * updates the loan, and upserts its remind. The emitted count covers image lines changed, the
     * new and updated charges and the loan row; the image soft delete and the remind upsert are
     * not counted. Unlike addLoanOwed, an SQLException is rethrown as a RuntimeException, so the
     * Single fails instead of emitting 0.
     */
    @Override
    public Single<Integer> updateLoanOwed(final Context context, final LoanOwed loanOwed, final double changeMoney
            , final List<UserImages> userImages) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, loanOwed.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) throws Exception {
                        int update = 0;
                        final DBHelper instance = DBHelper.getInstance(appContext);
                        instance.getWriteLock().lock();
                        try {
                            update = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {

                                @Override
                                public Integer call() throws Exception {
                                    int update = 0;
                                    Date now = new Date();
                                    long newVersion = lastVersion + 1;
                                    Dao<LoanOwed, String> loanOwedDao = instance.getLoanOwedDao();
                                    Dao<UserCharge, String> userChargeDao = instance.getUserChargeDao();
                                    Dao<Remind, String> remindDao = instance.getRemindDao();
                                    Dao<UserImages, String> imagesDao = instance.getUserImagesDao();
                                    String chargeIdPrefix = UUID.randomUUID().toString();
                                    // hasImages means "images supplied". It drives both the image
                                    // upsert and whether the existing charges keep the "loanowed"
                                    // marker.
                                    boolean hasImages = userImages != null && userImages.size() > 0;
                                    // Supplied images are created or updated with operator type 1
                                    // and write date now. This write date is what lets them
                                    // survive the soft delete that follows.
                                    if (hasImages) {
                                        for (UserImages img : userImages) {
                                            img.setOpetatorType(1);
                                            img.setVersion(newVersion);
                                            img.setWriteDate(now);
                                            update += imagesDao.createOrUpdate(img).getNumLinesChanged();
                                        }
                                    }
                                    // Soft-deletes every image of type 2 for this loan whose write
                                    // date is before now. The images just upserted carry exactly
                                    // now and are spared, while any image left out of this call is
                                    // marked deleted. With no images supplied, every earlier image
                                    // of the loan is marked deleted.
                                    UpdateBuilder<UserImages, String> updateBuilder = imagesDao.updateBuilder();
                                    updateBuilder.updateColumnValue("cwritedate", now)
                                            .updateColumnValue("iversion", newVersion)
                                            .updateColumnValue("operatortype", 2);
                                    Where<UserImages, String> where = updateBuilder.where().eq("imgtype", 2);
                                    where.eq("pid", loanOwed.getLoanId()).lt("cwritedate", now).and(3);
                                    updateBuilder.update();

                                    // A non-zero changeMoney records the difference as a new pair
                                    // of bills "9" and "10" for its absolute value; the original
                                    // charges keep their amounts. For TYPE_LOAN, a positive change
                                    // puts "10" on the target fund and "9" on this fund, and a
                                    // negative one swaps them; other types use the mirror image.
                                    // For example, TYPE_LOAN with changeMoney -50 gives
                                    // target-fund bill "9" and this-fund bill "10", each for 50.
                                    if (changeMoney != 0) {
                                        UserCharge userCharge;
                                        UserCharge userCharge1;
                                        if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                            if (changeMoney > 0) {
                                                userCharge = new UserCharge(chargeIdPrefix + "_10");
                                                userCharge.setBillId("10");

                                                userCharge1 = new UserCharge(chargeIdPrefix + "_9");
                                                userCharge1.setBillId("9");
                                            } else {
                                                userCharge = new UserCharge(chargeIdPrefix + "_9");
                                                userCharge.setBillId("9");

                                                userCharge1 = new UserCharge(chargeIdPrefix + "_10");
                                                userCharge1.setBillId("10");
                                            }
                                        } else {
                                            if (changeMoney > 0) {
                                                userCharge = new UserCharge(chargeIdPrefix + "_9");
                                                userCharge.setBillId("9");

                                                userCharge1 = new UserCharge(chargeIdPrefix + "_10");
                                                userCharge1.setBillId("10");
                                            } else {
                                                userCharge = new UserCharge(chargeIdPrefix + "_10");
                                                userCharge.setBillId("10");

                                                userCharge1 = new UserCharge(chargeIdPrefix + "_9");
                                                userCharge1.setBillId("9");
                                            }
                                        }
                                        userCharge.setDate(loanOwed.getLoanOwedDate());
                                        userCharge.setUpdateTime(now);
                                        userCharge.setClientAddDate(now);
                                        userCharge.setDetailTime(DateUtil.getHourMinuteFormat().format(now));
                                        // The first charge of the pair goes on the loan's target
                                        // fund and the second on its this-fund, whatever bills
                                        // were chosen above.
                                        userCharge.setFundAccount(loanOwed.getTargetFund());
                                        userCharge.setMoney(Math.abs(changeMoney));
                                        userCharge.setMemo(loanOwed.getMemo());
                                        userCharge.setOperationType(0);
                                        userCharge.setUserId(loanOwed.getUserId());
                                        userCharge.setVersion(newVersion);
                                        userCharge.setType(2);
                                        userCharge.setTypeId(loanOwed.getLoanId());
                                        // The create results are not summed; the count goes up by
                                        // one per charge instead.
                                        userChargeDao.create(userCharge);
                                        update++;

                                        userCharge1.setDate(loanOwed.getLoanOwedDate());
                                        userCharge1.setUpdateTime(now);
                                        userCharge1.setClientAddDate(now);
                                        userCharge1.setDetailTime(userCharge.getDetailTime());
                                        userCharge1.setFundAccount(loanOwed.getThisFund());
                                        userCharge1.setMoney(Math.abs(changeMoney));
                                        userCharge1.setMemo(loanOwed.getMemo());
                                        userCharge1.setOperationType(0);
                                        userCharge1.setUserId(loanOwed.getUserId());
                                        userCharge1.setVersion(newVersion);
                                        userCharge1.setType(2);
                                        userCharge1.setTypeId(loanOwed.getLoanId());
                                        userChargeDao.create(userCharge1);
                                        update++;
                                    }

                                    UserCharge ucCharge = null;
                                    UserCharge ucCharge1 = null;

                                    QueryBuilder<UserCharge, String> ucQueryBuilder = userChargeDao.queryBuilder();
                                    Where<UserCharge, String> ucWhere = ucQueryBuilder.where();
                                    // Loads the original 3/4 pair created by addLoanOwed.
                                    // Settlement charges from endLoanOwed also use bills 3 and 4,
                                    // so the loop below skips them by their side of the pair.
                                    ucWhere.eq("cuserid", loanOwed.getUserId()).
                                            eq("ichargetype", 2)
                                            .eq("cid", loanOwed.getLoanId())
                                            .in("ibillid", "3", "4")
                                            .ne("operatortype", 2)
                                            .and(5);

                                    List<UserCharge> ucList = ucQueryBuilder.query();
                                    // The persisted this-fund id is read from the database rather
                                    // than from loanOwed, which may already carry a different
                                    // this-fund after the edit. The stored side is what tells the
                                    // existing charges apart.
                                    String storedThisFundId = loanOwedDao.queryForId(loanOwed.getLoanId()).getThisFund().getFundId();
                                    // The bill-to-side mapping here must match addLoanOwed. For
                                    // type 0, bill 4 is the target-fund side and bill 3 the
                                    // this-fund side, with the reverse for other types. Charges
                                    // on the opposite side belong to the settlement pair and are
                                    // skipped. With more than one charge per bill, the last one
                                    // iterated wins.
                                    for (UserCharge uCharge : ucList) {
                                        String ucBillId = uCharge.getBillId();
                                        boolean onThisFund = uCharge.getFundAccount().getFundId().equals(storedThisFundId);
                                        if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                            if (ucBillId.equals("4")) {
                                                if (!onThisFund) {
                                                    ucCharge = uCharge;
                                                }
                                            } else if (onThisFund) {
                                                ucCharge1 = uCharge;
                                            }
                                        } else {
                                            if (ucBillId.equals("3")) {
                                                if (!onThisFund) {
                                                    ucCharge = uCharge;
                                                }
                                            } else if (onThisFund) {
                                                ucCharge1 = uCharge;
                                            }
                                        }
                                    }

                                    // The target-side charge follows the loan's current target
                                    // fund, date and memo, and keeps the image marker only when
                                    // images were supplied in this call. Its money is left
                                    // unchanged, since any amount change was recorded by the 9/10
                                    // pair above.
                                    if (ucCharge != null) {
                                        ucCharge.setFundAccount(loanOwed.getTargetFund());
                                        ucCharge.setDate(loanOwed.getLoanOwedDate());
                                        ucCharge.setUpdateTime(now);
                                        ucCharge.setImgUrl(hasImages ? "loanowed" : null);
                                        ucCharge.setMemo(loanOwed.getMemo());
                                        ucCharge.setOperationType(1);
                                        ucCharge.setVersion(newVersion);
                                        userChargeDao.update(ucCharge);
                                        update++;
                                    }

                                    // The this-fund charge gets the same treatment, moving to the
                                    // loan's current this-fund. When either original charge was
                                    // not found, that half is simply skipped and not counted.
                                    if (ucCharge1 != null) {
                                        ucCharge1.setFundAccount(loanOwed.getThisFund());
                                        ucCharge1.setDate(loanOwed.getLoanOwedDate());
                                        ucCharge1.setUpdateTime(now);
                                        ucCharge1.setImgUrl(hasImages ? "loanowed" : null);
                                        ucCharge1.setMemo(loanOwed.getMemo());
                                        ucCharge1.setOperationType(1);
                                        ucCharge1.setVersion(newVersion);
                                        userChargeDao.update(ucCharge1);
                                        update++;
                                    }

                                    // The loan row is written after its charges with operation
                                    // type 1. Its amount comes from the caller's object as given.
                                    loanOwed.setVersion(newVersion);
                                    loanOwed.setOperationType(1);
                                    loanOwed.setWriteDate(now);
                                    update += loanOwedDao.update(loanOwed);

                                    // createOrUpdate inserts a remind that has no row yet and
                                    // updates an existing one. The remind gets a cleared last
                                    // remind date and the shared version, and its count is not
                                    // added to the result.
                                    Remind remind = loanOwed.getRemind();
                                    if (remind != null) {
                                        remind.setUpdateTime(now);
                                        remind.setOperationType(1);
                                        remind.setLastRemindDate(null);
                                        remind.setVersion(newVersion);
                                        remindDao.createOrUpdate(remind);
                                    }
                                    return update;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("updateLoanOwedAddRemind failed ->", e);
                            // Wrapping in a RuntimeException makes map deliver the failure to the
                            // subscriber's onError after the lock is released in finally.
                            throw new RuntimeException(e);
                        } finally {
                            instance.getWriteLock().unlock();
                        }
                        return update;
                    }
                });
    }

    /**
     * Settles a loan: it marks the loan ended, switches its remind state to 0, and writes a
     * settlement pair for endMoney between the settlement target fund and this fund. When
     * changeMoney is non-zero, a third charge on the settlement target fund records the
     * difference. The settlement pair uses the bill sides opposite to addLoanOwed; for TYPE_LOAN,
     * bill "3" goes on the settlement target fund and "4" on this fund. restoreLoanOwed later
     * finds this group by those exact sides and its shared prefix. The Single emits the summed row
     * counts, or fails with a RuntimeException on an SQLException.
     */
    @Override
    public Single<Integer> endLoanOwed(final Context context, final LoanOwed loanOwed, final double endMoney, final double changeMoney) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, loanOwed.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) {
                        int update = 0;
                        final DBHelper instance = DBHelper.getInstance(appContext);
                        try {
                            // Here the lock is acquired inside the try, and the finally block
                            // unlocks it on every path out of the transaction.
                            instance.getWriteLock().lock();
                            update = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {

                                @Override
                                public Integer call() throws Exception {
                                    int update = 0;
                                    Date now = new Date();
                                    long newVersion = lastVersion + 1;
                                    Dao<LoanOwed, String> loanOwedDao = instance.getLoanOwedDao();
                                    Dao<UserCharge, String> userChargeDao = instance.getUserChargeDao();
                                    Dao<Remind, String> remindDao = instance.getRemindDao();

                                    loanOwed.setIsEnd(1);
                                    loanOwed.setVersion(newVersion);
                                    loanOwed.setOperationType(1);
                                    loanOwed.setWriteDate(now);
                                    // The ended flag, version and operation type 1 are persisted
                                    // before any charge is written, all within the same
                                    // transaction.
                                    update += loanOwedDao.update(loanOwed);
                                    Remind remind = loanOwed.getRemind();
                                    // The remind is updated in place with state 0 rather than
                                    // soft-deleted, so restoreLoanOwed can switch it back by
                                    // setting state 1.
                                    if (remind != null) {
                                        remind.setState(0);
                                        remind.setVersion(newVersion);
                                        remind.setOperationType(1);
                                        remind.setUpdateTime(now);
                                        int id = remindDao.update(remind);
                                        update += id;
                                    }

                                    String chargeIdPrefix = UUID.randomUUID().toString();
                                    UserCharge userCharge;
                                    UserCharge userCharge1;

                                    if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                        userCharge = new UserCharge(chargeIdPrefix + "_3");
                                        userCharge.setBillId("3");
                                        userCharge.setFundAccount(loanOwed.getETargetFund());

                                        userCharge1 = new UserCharge(chargeIdPrefix + "_4");
                                        userCharge1.setBillId("4");
                                        userCharge1.setFundAccount(loanOwed.getThisFund());
                                    } else {
                                        userCharge = new UserCharge(chargeIdPrefix + "_4");
                                        userCharge.setBillId("4");
                                        userCharge.setFundAccount(loanOwed.getETargetFund());

                                        userCharge1 = new UserCharge(chargeIdPrefix + "_3");
                                        userCharge1.setBillId("3");
                                        userCharge1.setFundAccount(loanOwed.getThisFund());
                                    }
                                    // Settlement charges are dated with the loan's end date rather
                                    // than its loan date, while update and creation times are now.
                                    userCharge.setDate(loanOwed.getEndDate());  //账单时间
                                    userCharge.setUpdateTime(now);               //更新时间
                                    userCharge.setClientAddDate(now);             //账单生成时间
                                    userCharge.setDetailTime(DateUtil.getHourMinuteFormat().format(now));
                                    userCharge.setMoney(endMoney);                  //流水金额
                                    userCharge.setMemo(loanOwed.getMemo());                        //流水备注
                                    userCharge.setOperationType(0);                //操作类型
                                    userCharge.setUserId(loanOwed.getUserId());                      //用户id
                                    userCharge.setVersion(newVersion);                  //流水版本号
                                    userCharge.setType(2);
                                    userCharge.setTypeId(loanOwed.getLoanId());
                                    update += userChargeDao.create(userCharge);


                                    userCharge1.setDate(loanOwed.getEndDate());  //账单时间
                                    userCharge1.setUpdateTime(now);               //更新时间
                                    userCharge1.setClientAddDate(now);             //账单生成时间
                                    userCharge1.setDetailTime(userCharge.getDetailTime());
                                    userCharge1.setMoney(endMoney);                  //流水金额
                                    userCharge1.setMemo(loanOwed.getMemo());                        //流水备注
                                    userCharge1.setOperationType(0);                //操作类型
                                    userCharge1.setUserId(loanOwed.getUserId());                      //用户id
                                    userCharge1.setVersion(newVersion);                  //流水版本号
                                    userCharge1.setType(2);
                                    userCharge1.setTypeId(loanOwed.getLoanId());
                                    update += userChargeDao.create(userCharge1);

                                    // The sign of changeMoney picks the bill. For TYPE_LOAN a
                                    // positive change gives "5" and a negative one gives "31"; for
                                    // other types a positive change gives "6" and a negative one
                                    // "30". These are the interest and bad-debt bills summed by
                                    // getLoanOwedData.
                                    if (changeMoney != 0) {
                                        UserCharge userCharge2;
                                        if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                            if (changeMoney > 0) {
                                                userCharge2 = new UserCharge(chargeIdPrefix + "_5");
                                                userCharge2.setBillId("5");
                                            } else {
                                                userCharge2 = new UserCharge(chargeIdPrefix + "_31");
                                                userCharge2.setBillId("31");
                                            }
                                        } else {
                                            if (changeMoney > 0) {
                                                userCharge2 = new UserCharge(chargeIdPrefix + "_6");
                                                userCharge2.setBillId("6");
                                            } else {
                                                userCharge2 = new UserCharge(chargeIdPrefix + "_30");
                                                userCharge2.setBillId("30");
                                            }
                                        }
                                        // This extra charge has no counterpart: it is written only
                                        // on the settlement target fund. Its amount is the
                                        // absolute value of changeMoney after
                                        // Utility.keepDecimalPlaces with 2, so a change of -12 is
                                        // stored as a positive amount under a bad-debt bill.
                                        userCharge2.setFundAccount(loanOwed.getETargetFund());
                                        userCharge2.setDate(loanOwed.getEndDate());
                                        userCharge2.setUpdateTime(now);
                                        userCharge2.setClientAddDate(now);
                                        userCharge2.setDetailTime(userCharge.getDetailTime());
                                        userCharge2.setMoney(Math.abs(Utility.keepDecimalPlaces(2, changeMoney)));
                                        userCharge2.setMemo(loanOwed.getMemo());
                                        userCharge2.setOperationType(0);
                                        userCharge2.setUserId(loanOwed.getUserId());
                                        userCharge2.setVersion(newVersion);
                                        userCharge2.setType(2);
                                        userCharge2.setTypeId(loanOwed.getLoanId());
                                        update += userChargeDao.create(userCharge2);
                                    }
                                    return update;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("endLoanOwed failed ->" + loanOwed.getUserId(), e);
                            throw new RuntimeException(e);
                        } finally {
                            instance.getWriteLock().unlock();
                        }
                        return update;
                    }
                });
    }

    /**
     * Soft-deletes a loan: the loan, its remind and all of its not-yet-deleted charges get
     * operation type 2 with the new version. Rows are updated, not removed, so the deletion can
     * reach the sync records. The emitted value is the total number of rows updated, and an
     * SQLException becomes a RuntimeException that fails the Single.
     */
    @Override
    public Single<Integer> deleteLoanOwed(final Context context, final LoanOwed loanOwed) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, loanOwed.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) {
                        int update = 0;
                        final DBHelper instance = DBHelper.getInstance(appContext);
                        instance.getWriteLock().lock();
                        try {
                            update = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {

                                @Override
                                public Integer call() throws Exception {
                                    Date now = new Date();
                                    long newVersion = lastVersion + 1;
                                    Dao<LoanOwed, String> dao = instance.getLoanOwedDao();
                                    Dao<Remind, String> remindDao = instance.getRemindDao();
                                    Dao<UserCharge, String> chargeDao = instance.getUserChargeDao();
                                    int update = 0;
                                    loanOwed.setOperationType(2);
                                    loanOwed.setVersion(newVersion);
                                    loanOwed.setWriteDate(now);
                                    update += dao.update(loanOwed);
                                    Remind remind = loanOwed.getRemind();
                                    if (remind != null) {
                                        remind.setOperationType(2);
                                        remind.setVersion(newVersion);
                                        remind.setUpdateTime(now);
                                        update += remindDao.update(remind);
                                    }

                                    QueryBuilder<UserCharge, String> queryBuilder = chargeDao.queryBuilder();
                                    Where<UserCharge, String> where = queryBuilder.where();
                                    where.eq("ichargetype", 2).eq("cid", loanOwed.getLoanId()).ne("operatortype", 2).and(3);
                                    List<UserCharge> userCharges = queryBuilder.query();

                                    // Charges are updated one at a time, and each update's row
                                    // count is added to the total.
                                    for (UserCharge userCharge : userCharges) {
                                        userCharge.setUpdateTime(now);
                                        userCharge.setOperationType(2);
                                        userCharge.setVersion(newVersion);
                                        int id = chargeDao.update(userCharge);
                                        update += id;
                                    }
                                    return update;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("deleteLoanOwed failed ->", e);
                            throw new RuntimeException(e);
                        } finally {
                            instance.getWriteLock().unlock();
                        }
                        return update;
                    }
                });
    }

    /**
     * Lists the user's non-deleted loans whose this-fund is the given account, both open and ended
     * and of any type, in the database's default order. An SQLException goes to onError.
     */
    @Override
    public Single<List<LoanOwed>> getLoanOwedInAccount(final Context context, final String userId, final FundAccount fundAccount) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<LoanOwed>>() {
            @Override
            public void subscribe(SingleEmitter<List<LoanOwed>> emitter) {
                DBHelper instance = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<LoanOwed, String> queryBuilder = instance.getLoanOwedDao().queryBuilder();
                    queryBuilder.where()
                            .eq("cthefundid", fundAccount.getFundId())
                            .eq("cuserid", userId)
                            .ne("operatortype", 2).and(3);
                    List<LoanOwed> list = queryBuilder.query();
                    emitter.onSuccess(list);
                } catch (SQLException e) {
                    log.e("getLoanOwedInAccount failed", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Finds the first non-deleted loan of the user that points at the given remind id. If there is
     * none it emits an empty Optional, and an SQLException goes to onError without being logged.
     */
    @Override
    public Single<Optional<LoanOwed>> getLoanOwedByRemindId(final Context context, final String userId, final String remindId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<LoanOwed>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<LoanOwed>> emitter) {
                DBHelper instance = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<LoanOwed, String> queryBuilder = instance.getLoanOwedDao().queryBuilder();
                    queryBuilder.where()
                            .eq("cremindid", remindId)
                            .eq("cuserid", userId)
                            .ne("operatortype", 2).and(3);
                    emitter.onSuccess(Optional.ofNullable(queryBuilder.queryForFirst()));
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public List<LoanOwed.Raw> getSyncLoanOweds(Context context, String userId, long version) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        Dao<LoanOwed.Raw, String> loanOwedDao = dbHelper.getRawDao(LoanOwed.Raw.class);
        QueryBuilder<LoanOwed.Raw, String> queryBuilder = loanOwedDao.queryBuilder();
        queryBuilder.where().eq("cuserid", userId).and().gt("iversion", version);
        return queryBuilder.query();
    }

    /**
     * Merges downloaded raw loan rows into the local table in one transaction under the write
     * lock. It first moves local rows above fromVersion to maxVersion + 1. Then, for each remote
     * row, it inserts the row when the loan id is unknown, or overwrites the local row when the
     * local write date is older. It returns true when the transaction commits, and false after a
     * logged SQLException, in which case nothing from this call is kept.
     */
    @Override
    public boolean mergeLoanOweds(final Context context, final Iterator<LoanOwed.Raw> rawIterator, final long fromVersion, final long maxVersion) {
        final DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
        dbHelper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {

                @Override
                public Boolean call() throws Exception {

                    JZDao<LoanOwed.Raw, String> baseDao = dbHelper.getRawDao(LoanOwed.Raw.class);
                    UpdateBuilder<LoanOwed.Raw, String> updateBuilder = baseDao.updateBuilder();
                    // The bump runs before any remote row is written, so it affects only rows that
                    // were already local. The update has no user filter. For example, with
                    // fromVersion 10 and maxVersion 25, local rows at versions 11 to 25 all become
                    // 26.
                    updateBuilder.updateColumnValue("iversion", maxVersion + 1);
                    updateBuilder.where().gt("iversion", fromVersion);
                    updateBuilder.update();

                    // The lookup is built once and rebound per remote row with bindArgs. It
                    // selects only the loan id and write date, the two fields the merge compares.
                    JZFastQuery<LoanOwed.Raw, String> fastQuery = baseDao.fastQuery()
                            .selectColumns("loanid")
                            .selectColumns("cwritedate")
                            .where()
                            .eq("loanid", JZWhere.ARG)
                            .build();
                    while (rawIterator.hasNext()) {
                        LoanOwed.Raw remoteLoan = rawIterator.next();
                        LoanOwed.Raw localLoan = fastQuery.bindArgs(remoteLoan.loanId).queryForFirst();
                        if (localLoan == null) {
                            baseDao.create(remoteLoan);
                        } else {
                            // Last writer wins by write date. If the local row is older it is
                            // replaced by the remote one; equal or newer local rows are kept. For
                            // example, a local write date a minute earlier than the remote one is
                            // overwritten, while the same write date keeps the local row.
                            if (localLoan.writeDate.compareTo(remoteLoan.writeDate) < 0) {
                                baseDao.update(remoteLoan);
                            }
                        }
                    }
                    return true;
                }
            });
        } catch (SQLException e) {
            log.e("mergeLoanOweds failed", e);
        } finally {
            dbHelper.getWriteLock().unlock();
        }
        return false;
    }

    @Override
    public int dropLoanOwedData(Context context, String userId) {
        try {
            DBHelper instance = DBHelper.getInstance(context);
            DeleteBuilder<LoanOwed, String> deleteBuilder = instance.getLoanOwedDao().deleteBuilder();
            deleteBuilder.where().eq("cuserid", userId);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Lists the non-deleted charges of a loan, newest bill date first and then newest write date.
     * Every charge on the loan's this-fund is kept. On other funds only bills "5", "6", "30" and
     * "31" are kept, which are the charges that have no this-fund half. For example, a 7/8 change
     * pair contributes only its this-fund half, while an interest charge "5" on the change fund is
     * kept.
     */
    @Override
    public Single<List<UserCharge>> getChangeUcList(final Context context, final LoanOwed loanOwed) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserCharge>> emitter) {
                DBHelper instance = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<UserCharge, String> chargeQueryBuilder = instance.getUserChargeDao().queryBuilder();
                    chargeQueryBuilder.where()
                            .eq("cuserid", loanOwed.getUserId())
                            .eq("ichargetype", 2)
                            .eq("cid", loanOwed.getLoanId())
                            .ne("operatortype", 2).and(4);
                    chargeQueryBuilder.orderBy("cbilldate", false).orderBy("cwritedate", false);
                    List<UserCharge> list = new ArrayList<>();
                    for (UserCharge charge : chargeQueryBuilder.query()) {
                        String billId = charge.getBillId();
                        // The comparison uses the this-fund id on the passed loan object, not the
                        // stored one, so an unsaved fund change on loanOwed alters which charges
                        // are kept.
                        if (charge.getFundAccount().getFundId().equals(loanOwed.getThisFund().getFundId())) {
                            list.add(charge);
                        } else {
                            if (billId.equals("5") || billId.equals("6") || billId.equals("30") || billId.equals("31")) {
                                list.add(charge);
                            }
                        }
                    }
                    emitter.onSuccess(list);
                } catch (SQLException e) {
                    log.e("getChangeUcList failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Records a repayment-style change: the loan amount drops by money, and a 7/8 pair for money
     * is written between changeFund and this fund. An optional interest charge is added on
     * changeFund. For TYPE_LOAN the changeFund side is bill "7" and the this-fund side "8"; other
     * types swap them. All charges share the UUID prefix and the same now as update time.
     * updateChangeLoanOwed and deleteChangeLoanOwed find the group again by that equal write time.
     * The emitted count is 3 without interest and 4 with it when each row counts 1, or 0 after a
     * logged SQLException.
     */
    @Override
    public Single<Integer> generateChangeLoanOwed(final Context context, final LoanOwed loanOwed, final FundAccount changeFund
            , final Date changeDate, final double money, final double interestMoney, final String memo) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, loanOwed.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) {
                        int ok = 0;
                        final DBHelper instance = DBHelper.getInstance(appContext);
                        instance.getWriteLock().lock();
                        try {
                            ok = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {

                                @Override
                                public Integer call() throws Exception {
                                    int update = 0;
                                    Date now = new Date();
                                    long newVersion = lastVersion + 1;
                                    Dao<LoanOwed, String> dao = instance.getLoanOwedDao();
                                    Dao<UserCharge, String> userChargeDao = instance.getUserChargeDao();
                                    // The new amount is the old one minus money; for example 1000
                                    // with a change of 300 becomes 700. interestMoney does not
                                    // affect the loan amount.
                                    loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - money);
                                    loanOwed.setOperationType(1);
                                    loanOwed.setWriteDate(now);
                                    loanOwed.setVersion(newVersion);

                                    String chargeIdPrefix = UUID.randomUUID().toString();
                                    UserCharge userCharge1;
                                    UserCharge userCharge2;
                                    if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                        userCharge1 = new UserCharge(chargeIdPrefix + "_7");
                                        userCharge1.setBillId("7");
                                        userCharge1.setFundAccount(changeFund);

                                        userCharge2 = new UserCharge(chargeIdPrefix + "_8");
                                        userCharge2.setBillId("8");
                                        userCharge2.setFundAccount(loanOwed.getThisFund());
                                    } else {
                                        userCharge1 = new UserCharge(chargeIdPrefix + "_8");
                                        userCharge1.setBillId("8");
                                        userCharge1.setFundAccount(changeFund);

                                        userCharge2 = new UserCharge(chargeIdPrefix + "_7");
                                        userCharge2.setBillId("7");
                                        userCharge2.setFundAccount(loanOwed.getThisFund());
                                    }

                                    userCharge1.setDate(changeDate);
                                    userCharge1.setUpdateTime(now);
                                    userCharge1.setClientAddDate(now);
                                    userCharge1.setDetailTime(DateUtil.getHourMinuteFormat().format(now));
                                    userCharge1.setMoney(money);
                                    userCharge1.setMemo(memo);
                                    userCharge1.setOperationType(0);
                                    userCharge1.setUserId(loanOwed.getUserId());
                                    userCharge1.setVersion(newVersion);
                                    userCharge1.setType(2);
                                    userCharge1.setTypeId(loanOwed.getLoanId());


                                    userCharge2.setDate(changeDate);
                                    userCharge2.setUpdateTime(now);
                                    userCharge2.setClientAddDate(now);
                                    userCharge2.setDetailTime(userCharge1.getDetailTime());
                                    userCharge2.setMoney(money);
                                    userCharge2.setMemo(memo);
                                    userCharge2.setOperationType(0);
                                    userCharge2.setUserId(loanOwed.getUserId());
                                    userCharge2.setVersion(newVersion);
                                    userCharge2.setType(2);
                                    userCharge2.setTypeId(loanOwed.getLoanId());


                                    // The interest charge uses bill "5" for TYPE_LOAN and "6"
                                    // otherwise. It is written only on changeFund, only when
                                    // interestMoney is non-zero, and its amount is stored as
                                    // given, without abs.
                                    if (interestMoney != 0) {
                                        UserCharge userCharge;
                                        if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                            userCharge = new UserCharge(chargeIdPrefix + "_5");
                                            userCharge.setBillId("5");
                                        } else {
                                            userCharge = new UserCharge(chargeIdPrefix + "_6");
                                            userCharge.setBillId("6");
                                        }

                                        userCharge.setFundAccount(changeFund);
                                        userCharge.setDate(changeDate);
                                        userCharge.setUpdateTime(now);
                                        userCharge.setClientAddDate(now);
                                        userCharge.setDetailTime(userCharge1.getDetailTime());
                                        userCharge.setMoney(interestMoney);
                                        userCharge.setMemo(memo);
                                        userCharge.setOperationType(0);
                                        userCharge.setUserId(loanOwed.getUserId());
                                        userCharge.setVersion(newVersion);
                                        userCharge.setType(2);
                                        userCharge.setTypeId(loanOwed.getLoanId());
                                        // The counter is raised before the create, and the
                                        // create's own return value is not used.
                                        update++;
                                        userChargeDao.create(userCharge);
                                    }
                                    // The loan update and the two creates run after the optional
                                    // interest insert, all inside the same transaction.
                                    update += dao.update(loanOwed) + userChargeDao.create(userCharge1) +
                                            userChargeDao.create(userCharge2);
                                    return update;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("generateChangeCharge failed", e);
                        } finally {
                            instance.getWriteLock().unlock();
                        }
                        return ok;
                    }

                });

    }

    /**
     * Edits one charge of a 7/8 change or addition group and recomputes the loan amount. It swaps
     * out the charge's old amount for newMoney, then updates its counterpart and any interest
     * sibling with the new values. Siblings are the other non-deleted charges of the loan whose
     * write time equals this charge's update time. The emitted count covers the loan, the two pair
     * members and the interest sibling, or is 0 after a logged SQLException.
     */
    @Override
    public Single<Integer> updateChangeLoanOwed(final Context context, final UserCharge userCharge, final FundAccount
            newFund, final Date newDate, final double newMoney, final double otherMoney, final String memo) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, userCharge.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) {
                        final DBHelper instance = DBHelper.getInstance(appContext);
                        int update = 0;
                        instance.getWriteLock().lock();
                        try {
                            update = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {

                                @Override
                                public Integer call() throws Exception {
                                    Date now = new Date();
                                    long newVersion = lastVersion + 1;
                                    Dao<LoanOwed, String> loanOwedDao = instance.getLoanOwedDao();
                                    Dao<UserCharge, String> userChargeDao = instance.getUserChargeDao();
                                    int update = 0;
                                    // The loan is reloaded from the database by the charge's type
                                    // id, so the amount adjustment starts from the stored value,
                                    // not from a caller's copy.
                                    LoanOwed loanOwed = loanOwedDao.queryForId(userCharge.getTypeId());

                                    String chargeId = userCharge.getBillId();
                                    // The formula undoes the charge's old effect and applies the
                                    // new one. For TYPE_LOAN, a this-fund bill "8" came from a
                                    // change that lowered the amount, so the old money is added
                                    // back and newMoney subtracted. For example, 700 after a 300
                                    // change, edited to 200, gives 700 + 300 - 200 = 800. The
                                    // this-fund bill "7" and both other-fund cases apply the
                                    // matching opposite signs, and other types mirror bills "7"
                                    // and "8".
                                    if (userCharge.getFundAccount().getFundId().equals(loanOwed.getThisFund().getFundId())) {
                                        if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                            if (chargeId.equals("7")) {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney() + newMoney);
                                            } else {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney() - newMoney);
                                            }
                                        } else {
                                            if (chargeId.equals("8")) {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney() + newMoney);
                                            } else {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney() - newMoney);
                                            }
                                        }
                                    } else {
                                        if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                            if (chargeId.equals("7")) {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney() - newMoney);
                                            } else {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney() + newMoney);
                                            }
                                        } else {
                                            if (chargeId.equals("8")) {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney() - newMoney);
                                            } else {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney() + newMoney);
                                            }
                                        }
                                    }

                                    loanOwed.setOperationType(1);
                                    loanOwed.setWriteDate(now);
                                    loanOwed.setVersion(newVersion);
                                    UserCharge userCharge1 = null;
                                    UserCharge userCharge2 = null;

                                    // Siblings are matched by exact write time rather than by the
                                    // shared id prefix. This works because every charge in a group
                                    // is given the same now when it is created and whenever it is
                                    // edited here.
                                    QueryBuilder<UserCharge, String> ucQueryBuilder = userChargeDao.queryBuilder();
                                    Where<UserCharge, String> where = ucQueryBuilder.where();
                                    where.eq("ichargetype", 2)
                                            .eq("cid", loanOwed.getLoanId())
                                            .eq("cwritedate", userCharge.getUpdateTime())
                                            .ne("ichargeid", userCharge.getChargeId())
                                            .ne("operatortype", 2)
                                            .and(5);

                                    List<UserCharge> ucList = ucQueryBuilder.query();
                                    // One sibling means there is no interest charge, so it is the
                                    // counterpart. With two siblings, the one with bill "5" or "6"
                                    // is taken as interest and the other as the counterpart; only
                                    // the first list entry is tested to decide which is which.
                                    if (ucList.size() == 1) {
                                        userCharge2 = ucList.get(0);
                                    } else {
                                        String chargeId1 = ucList.get(0).getBillId();
                                        if (chargeId1.equals("5") || chargeId1.equals("6")) {
                                            userCharge1 = ucList.get(0);
                                            userCharge2 = ucList.get(1);
                                        } else {
                                            userCharge2 = ucList.get(0);
                                            userCharge1 = ucList.get(1);
                                        }
                                    }

                                    // The edited charge and its counterpart receive identical
                                    // amount, memo, date, detail time and version, which keeps the
                                    // pair balanced.
                                    userCharge.setMoney(newMoney);
                                    userCharge.setMemo(memo);
                                    userCharge.setDate(newDate);
                                    userCharge.setOperationType(1);
                                    userCharge.setUpdateTime(now);
                                    userCharge.setDetailTime(DateUtil.getHourMinuteFormat().format(now));
                                    userCharge.setVersion(newVersion);

                                    userCharge2.setMoney(newMoney);
                                    userCharge2.setMemo(memo);
                                    userCharge2.setDate(newDate);
                                    userCharge2.setOperationType(1);
                                    userCharge2.setUpdateTime(now);
                                    userCharge2.setDetailTime(DateUtil.getHourMinuteFormat().format(now));
                                    userCharge2.setVersion(newVersion);

                                    // An existing interest sibling is soft-deleted when otherMoney
                                    // is 0, or otherwise updated to otherMoney on newFund. It is
                                    // written to the database here, before the fund assignments
                                    // below. No interest charge is created here when the group had
                                    // none.
                                    if (userCharge1 != null) {
                                        if (otherMoney == 0) {
                                            userCharge1.setOperationType(2);
                                            userCharge1.setUpdateTime(now);
                                            userCharge1.setVersion(newVersion);
                                        } else {
                                            userCharge1.setMoney(otherMoney);
                                            userCharge1.setMemo(memo);
                                            userCharge1.setDate(newDate);
                                            userCharge1.setFundAccount(newFund);
                                            userCharge1.setOperationType(1);
                                            userCharge1.setUpdateTime(now);
                                            userCharge1.setDetailTime(DateUtil.getHourMinuteFormat().format(now));
                                            userCharge1.setVersion(newVersion);
                                        }
                                        userChargeDao.update(userCharge1);
                                        update++;
                                    }

                                    // newFund always ends up on the half that is not the loan's
                                    // this-fund. Editing the this-fund side moves the counterpart
                                    // to newFund. Editing the other side moves the edited charge
                                    // to newFund and puts the counterpart on the loan's this-fund.
                                    if (userCharge.getFundAccount().getFundId().equals(loanOwed.getThisFund().getFundId())) {
                                        userCharge2.setFundAccount(newFund);
                                        if (userCharge1 != null) {
                                            userCharge1.setFundAccount(newFund);
                                        }
                                    } else {
                                        userCharge.setFundAccount(newFund);
                                        if (userCharge1 != null) {
                                            userCharge1.setFundAccount(newFund);
                                        }
                                        userCharge2.setFundAccount(loanOwed.getThisFund());
                                    }
                                    // The loan and both pair members are written last; their three
                                    // counts are added to the one already counted for an interest
                                    // sibling.
                                    update += loanOwedDao.update(loanOwed) + userChargeDao.update(userCharge) +
                                            +userChargeDao.update(userCharge2);
                                    return update;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("updateChangeLoanOwed failed", e);
                        } finally {
                            instance.getWriteLock().unlock();
                        }
                        return update;
                    }
                });

    }

    /**
     * Deletes one charge of a 7/8 change or addition group together with every sibling sharing its
     * write time, interest included, and reverses its effect on the loan amount. The emitted count
     * is one for the charge, one per sibling and the loan update's count, or 0 after a logged
     * SQLException.
     */
    @Override
    public Single<Integer> deleteChangeLoanOwed(final Context context, final UserCharge userCharge) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, userCharge.getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(final Long lastVersion) {
                int update = 0;
                final DBHelper instance = DBHelper.getInstance(appContext);
                instance.getWriteLock().lock();
                try {
                    update = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {

                        @Override
                        public Integer call() throws Exception {
                            int update = 0;
                            Date now = new Date();
                            long newVersion = lastVersion + 1;
                            Dao<LoanOwed, String> loanOwedDao = instance.getLoanOwedDao();
                            Dao<UserCharge, String> userChargeDao = instance.getUserChargeDao();

                            // The loan is reloaded by the charge's type id so the reversal is
                            // applied to the stored amount.
                            LoanOwed loanOwed = loanOwedDao.queryForId(userCharge.getTypeId());

                            // Each branch undoes what the creating method did. For TYPE_LOAN, a
                            // this-fund bill "7" came from generateAdditionalLoanOwed, which
                            // raised the amount, so it is subtracted; a this-fund bill "8" came
                            // from generateChangeLoanOwed, so it is added back. For example, a
                            // loan at 700 after a 300 change returns to 1000. The other-fund and
                            // other-type branches apply the mirrored bills.
                            if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                if (userCharge.getFundAccount().getFundId().equals(loanOwed.getThisFund().getFundId())) {
                                    if (userCharge.getBillId().equals("7")) {
                                        loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney());
                                    } else {
                                        loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney());
                                    }
                                } else {
                                    if (userCharge.getBillId().equals("8")) {
                                        loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney());
                                    } else {
                                        loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney());
                                    }
                                }
                            } else {
                                if (userCharge.getFundAccount().getFundId().equals(loanOwed.getThisFund().getFundId())) {
                                    if (userCharge.getBillId().equals("8")) {
                                        loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney());
                                    } else {
                                        loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney());
                                    }
                                } else {
                                    if (userCharge.getBillId().equals("7")) {
                                        loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney());
                                    } else {
                                        loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney());
                                    }
                                }
                            }

                            loanOwed.setOperationType(1);
                            loanOwed.setWriteDate(now);
                            loanOwed.setVersion(newVersion);

                            // Same sibling rule as updateChangeLoanOwed: other non-deleted charges
                            // of the loan whose write time equals this charge's update time.
                            QueryBuilder<UserCharge, String> ucQueryBuilder = userChargeDao.queryBuilder();
                            Where<UserCharge, String> where = ucQueryBuilder.where();
                            where.eq("ichargetype", 2)
                                    .eq("cid", loanOwed.getLoanId())
                                    .eq("cwritedate", userCharge.getUpdateTime())
                                    .ne("ichargeid", userCharge.getChargeId())
                                    .ne("operatortype", 2)
                                    .and(5);

                            List<UserCharge> ucList = ucQueryBuilder.query();

                            // The charge itself is soft-deleted first, then each sibling, and the
                            // loan is written last, all inside the one transaction.
                            userCharge.setOperationType(2);
                            userCharge.setUpdateTime(now);
                            userCharge.setVersion(newVersion);
                            userChargeDao.update(userCharge);
                            update++;

                            for (UserCharge ucList1 : ucList) {
                                ucList1.setOperationType(2);
                                ucList1.setUpdateTime(now);
                                ucList1.setVersion(newVersion);
                                userChargeDao.update(ucList1);
                                update++;
                            }
                            update += loanOwedDao.update(loanOwed);
                            return update;
                        }
                    });
                } catch (SQLException e) {
                    log.e("deleteChangeLoanOwed failed", e);
                } finally {
                    instance.getWriteLock().unlock();
                }
                return update;
            }
        });
    }

    /**
     * Records an addition to the loan: the amount rises by money, and a 7/8 pair for money is
     * written between the chosen fund account and this fund. The bills mirror
     * generateChangeLoanOwed: for TYPE_LOAN the chosen fund gets bill "8" and this fund bill "7",
     * and other types swap them. deleteChangeLoanOwed relies on this mapping to subtract the
     * amount again. For example, 1000 plus 200 becomes 1200. The count is the loan update plus the
     * two creates, or 0 after a logged SQLException.
     */
    @Override
    public Single<Integer> generateAdditionalLoanOwed(final Context context, final LoanOwed loanOwed, final FundAccount fundAccount
            , final Date chargeDate, final double money, final String memo) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, loanOwed.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) {
                        final DBHelper instance = DBHelper.getInstance(appContext);
                        int ok = 0;
                        instance.getWriteLock().lock();
                        try {
                            ok = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {

                                @Override
                                public Integer call() throws Exception {
                                    Date now = new Date();
                                    long newVersion = lastVersion + 1;
                                    // The amount is changed on the passed object and persisted by
                                    // the update below, inside the same transaction as the two
                                    // charges.
                                    loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + money);
                                    loanOwed.setOperationType(1);
                                    loanOwed.setWriteDate(now);
                                    loanOwed.setVersion(newVersion);

                                    String chargeIdPrefix = UUID.randomUUID().toString();
                                    UserCharge userCharge1;
                                    UserCharge userCharge2;
                                    if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                        userCharge1 = new UserCharge(chargeIdPrefix + "_8");
                                        userCharge1.setBillId("8");
                                        userCharge1.setFundAccount(fundAccount);

                                        userCharge2 = new UserCharge(chargeIdPrefix + "_7");
                                        userCharge2.setBillId("7");
                                        userCharge2.setFundAccount(loanOwed.getThisFund());
                                    } else {
                                        userCharge1 = new UserCharge(chargeIdPrefix + "_7");
                                        userCharge1.setBillId("7");
                                        userCharge1.setFundAccount(fundAccount);

                                        userCharge2 = new UserCharge(chargeIdPrefix + "_8");
                                        userCharge2.setBillId("8");
                                        userCharge2.setFundAccount(loanOwed.getThisFund());
                                    }

                                    userCharge1.setDate(chargeDate);
                                    userCharge1.setUpdateTime(now);
                                    userCharge1.setClientAddDate(now);
                                    userCharge1.setDetailTime(DateUtil.getHourMinuteFormat().format(now));
                                    userCharge1.setMoney(money);
                                    userCharge1.setMemo(memo);
                                    userCharge1.setOperationType(0);
                                    userCharge1.setUserId(loanOwed.getUserId());
                                    userCharge1.setVersion(newVersion);
                                    userCharge1.setType(2);
                                    userCharge1.setTypeId(loanOwed.getLoanId());

                                    userCharge2.setDate(chargeDate);
                                    userCharge2.setUpdateTime(now);
                                    userCharge2.setClientAddDate(now);
                                    userCharge2.setDetailTime(userCharge1.getDetailTime());
                                    userCharge2.setMoney(money);
                                    userCharge2.setMemo(memo);
                                    userCharge2.setOperationType(0);
                                    userCharge2.setUserId(loanOwed.getUserId());
                                    userCharge2.setVersion(newVersion);
                                    userCharge2.setType(2);
                                    userCharge2.setTypeId(loanOwed.getLoanId());


                                    Dao<LoanOwed, String> loanOwedDao = instance.getLoanOwedDao();
                                    Dao<UserCharge, String> userChargeDao = instance.getUserChargeDao();
                                    int update = loanOwedDao.update(loanOwed) + userChargeDao.create(userCharge1) +
                                            userChargeDao.create(userCharge2);
                                    return update;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("generateAdditionalLoanOwed failed", e);
                        } finally {
                            instance.getWriteLock().unlock();
                        }
                        return ok;
                    }
                });
    }

    /**
     * Deletes one charge of a 9/10 pair written by updateLoanOwed, together with its partner, and
     * adjusts the loan amount by the deleted charge's money. The partner is the first other
     * non-deleted charge of the loan whose id starts with the same 36-character UUID prefix. The
     * emitted value is the loan update's count plus a fixed 2 for the two charges, or 0 after a
     * logged SQLException.
     */
    @Override
    public Single<Integer> deleteChangeCharge(final Context context, final UserCharge userCharge, final LoanOwed loanOwed) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, loanOwed.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) {
                        final DBHelper instance = DBHelper.getInstance(appContext);
                        int ok = 0;
                        instance.getWriteLock().lock();
                        try {
                            ok = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {

                                @Override
                                public Integer call() throws Exception {
                                    Date now = new Date();
                                    long newVersion = lastVersion + 1;
                                    Dao<LoanOwed, String> loanOwedDao = instance.getLoanOwedDao();
                                    Dao<UserCharge, String> userChargeDao = instance.getUserChargeDao();

                                    // charges created together share the same UUID prefix
                                    String chargeIdPrefix = userCharge.getChargeId().substring(0, 36);

                                    // and(6) joins the user, charge type, loan id, prefix LIKE,
                                    // self-exclusion and not-deleted conditions. The LIKE pattern
                                    // is the prefix followed by "%".
                                    UserCharge relatedCharge = userChargeDao.queryBuilder().where().eq("cuserid", userCharge.getUserId())
                                            .eq("ichargetype", 2)
                                            .eq("cid", loanOwed.getLoanId())
                                            .like("ichargeid", chargeIdPrefix + "%")
                                            .ne("ichargeid", userCharge.getChargeId())
                                            .ne("operatortype", 2)
                                            .and(6)
                                            .queryForFirst();

                                    userCharge.setOperationType(2);
                                    userCharge.setUpdateTime(now);
                                    userCharge.setVersion(newVersion);
                                    userChargeDao.update(userCharge);

                                    relatedCharge.setOperationType(2);
                                    relatedCharge.setUpdateTime(now);
                                    relatedCharge.setVersion(newVersion);
                                    userChargeDao.update(relatedCharge);


                                    // Bill "9" or "10" and the side decide the sign. For
                                    // TYPE_LOAN, a positive edit put "9" on this fund, so deleting
                                    // that this-fund "9" subtracts: a loan at 1050 after a +50
                                    // edit, with its 50 charge deleted, returns to 1000. The
                                    // remaining branches apply the mirrored signs for the target
                                    // side and for other types.
                                    String chargeId = userCharge.getBillId();

                                    if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                        if (userCharge.getFundAccount().getFundId().equals(loanOwed.getThisFund().getFundId())) {
                                            if (chargeId.equals("9")) {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney());
                                            } else {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney());
                                            }
                                        } else {
                                            if (chargeId.equals("9")) {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney());
                                            } else {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney());
                                            }
                                        }
                                    } else {
                                        if (userCharge.getFundAccount().getFundId().equals(loanOwed.getThisFund().getFundId())) {
                                            if (chargeId.equals("9")) {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney());
                                            } else {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney());
                                            }
                                        } else {
                                            if (chargeId.equals("9")) {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - userCharge.getMoney());
                                            } else {
                                                loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() + userCharge.getMoney());
                                            }
                                        }
                                    }
                                    loanOwed.setOperationType(1);
                                    loanOwed.setWriteDate(now);
                                    loanOwed.setVersion(newVersion);

                                    // The two soft-deleted charges are counted as a constant 2
                                    // rather than from their update results.
                                    return loanOwedDao.update(loanOwed) + 2;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("deleteChangeCharge failed", e);
                        } finally {
                            instance.getWriteLock().unlock();
                        }
                        return ok;
                    }
                });
    }

    /**
     * Finds the most recent non-deleted change or addition charge, bill "7" or "8", on the loan's
     * this-fund. Ordering is by bill date and then write date, newest first. It emits an empty
     * Optional when the loan has none, and an SQLException goes to onError.
     */
    @Override
    public Single<Optional<UserCharge>> getLatestLOCharge(final Context context, final LoanOwed loanOwed) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserCharge>> emitter) {
                DBHelper instance = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<UserCharge, String> queryBuilder = instance.getUserChargeDao().queryBuilder();
                    queryBuilder.where()
                            .eq("cuserid", loanOwed.getUserId())
                            .eq("ichargetype", 2)
                            .eq("cid", loanOwed.getLoanId())
                            .eq("ifunsid", loanOwed.getThisFund().getFundId())
                            .in("ibillid", "7", "8")
                            .ne("operatortype", 2)
                            .and(6);
                    queryBuilder.orderBy("cbilldate", false).orderBy("cwritedate", false);
                    List<UserCharge> list = queryBuilder.query();
                    if (list.size() > 0) {
                        emitter.onSuccess(Optional.ofNullable(list.get(0)));
                    } else {
                        emitter.onSuccess(Optional.empty());
                    }
                } catch (SQLException e) {
                    log.e("getLatestLOCharge failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Reopens a settled loan. It switches the remind back to state 1, clears the ended flag and
     * lowers the amount by the sum of certain this-fund charges. It then soft-deletes the
     * settlement group written by endLoanOwed: its 3/4 pair on the settlement sides and its
     * interest or bad-debt charge. The emitted count covers the remind, the loan and each charge
     * deleted, or is 0 after a logged SQLException.
     */
    @Override
    public Single<Integer> restoreLoanOwed(final Context context, final LoanOwed loanOwed) {

        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, loanOwed.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) throws Exception {
                        int update = 0;
                        final DBHelper instance = DBHelper.getInstance(appContext);
                        instance.getWriteLock().lock();
                        try {
                            update = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {

                                @Override
                                public Integer call() throws Exception {
                                    Date now = new Date();
                                    long newVersion = lastVersion + 1;
                                    Dao<LoanOwed, String> loanOwedDao = instance.getLoanOwedDao();
                                    Dao<Remind, String> remindDao = instance.getRemindDao();
                                    Dao<UserCharge, String> chargeDao = instance.getUserChargeDao();

                                    int update = 0;
                                    Remind remind = loanOwed.getRemind();
                                    if (remind != null) {
                                        remind.setState(1);
                                        remind.setVersion(newVersion);
                                        remind.setOperationType(1);
                                        remind.setUpdateTime(now);
                                        update += remindDao.update(remind);
                                    }

                                    // One query loads every non-deleted charge of the loan. The
                                    // list is used twice: once to compute the amount adjustment
                                    // and once to pick the settlement charges.
                                    List<UserCharge> ucList = chargeDao.queryBuilder().where().eq("cuserid", loanOwed.getUserId())
                                            .eq("ichargetype", 2)
                                            .eq("cid", loanOwed.getLoanId())
                                            .ne("operatortype", 2)
                                            .and(4)
                                            .query();
                                    // Sums this-fund charges with bill "8" for TYPE_LOAN or "7"
                                    // for other types. For example, two this-fund bill "8" charges
                                    // of 100 and 50 on a TYPE_LOAN loan lower the amount by 150.
                                    double money = 0;
                                    for (UserCharge userCharge : ucList) {
                                        if (userCharge.getFundAccount().getFundId().equals(loanOwed.getThisFund().getFundId())) {
                                            String billId = userCharge.getBillId();
                                            if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                                if (billId.equals("8")) {
                                                    money += userCharge.getMoney();
                                                }
                                            } else {
                                                if (billId.equals("7")) {
                                                    money += userCharge.getMoney();
                                                }
                                            }
                                        }

                                    }
                                    loanOwed.setVersion(newVersion);
                                    loanOwed.setWriteDate(now);
                                    loanOwed.setOperationType(1);
                                    loanOwed.setIsEnd(0);
                                    loanOwed.setLoanOwedMoney(loanOwed.getLoanOwedMoney() - money);
                                    update += loanOwedDao.update(loanOwed);


                                    // A LinkedList is used so the prefix filter below can drop
                                    // entries through the iterator.
                                    List<UserCharge> chargeList = new LinkedList<>();
                                    String targetFundId = loanOwed.getETargetFund().getFundId();
                                    String thisFundId = loanOwed.getThisFund().getFundId();

                                    String chargeIdPrefix = null;

                                    // The candidates match endLoanOwed's layout. For TYPE_LOAN
                                    // these are bill "4" on this fund or "3" on the settlement
                                    // target fund, plus "31" or "5" on the settlement target fund;
                                    // other types use "3"/"4" swapped and "30" or "6". Only the
                                    // 3/4 matches set chargeIdPrefix.
                                    if (loanOwed.getType() == LoanOwed.TYPE_LOAN) {
                                        for (UserCharge userCharge : ucList) {
                                            String billId = userCharge.getBillId();
                                            String fundId = userCharge.getFundAccount().getFundId();
                                            if ((billId.equals("4") && thisFundId.equals(fundId) ||
                                                    (billId.equals("3") && targetFundId.equals(fundId)))) {
                                                chargeList.add(userCharge);
                                                // chargeIdPrefix ends up as the prefix of the last matching
                                                // 3/4 charge in query order. Only one settlement
                                                // group is undone.
                                                chargeIdPrefix = userCharge.getChargeId().substring(0, 36);
                                            } else if (billId.equals("31") && targetFundId.equals(fundId)) {
                                                chargeList.add(userCharge);
                                            } else if (billId.equals("5") && targetFundId.equals(fundId)) {
                                                chargeList.add(userCharge);
                                            }
                                        }
                                    } else {
                                        for (UserCharge userCharge : ucList) {
                                            String billId = userCharge.getBillId();
                                            String fundId = userCharge.getFundAccount().getFundId();
                                            // Mirror of the TYPE_LOAN selection, with the bills
                                            // swapped sides and with "30" and "6" as the extra
                                            // charges.
                                            if ((billId.equals("3") && thisFundId.equals(fundId) ||
                                                    (billId.equals("4") && targetFundId.equals(fundId)))) {
                                                chargeList.add(userCharge);
                                                chargeIdPrefix = userCharge.getChargeId().substring(0, 36);
                                            } else if (billId.equals("30") && targetFundId.equals(fundId)) {
                                                chargeList.add(userCharge);
                                            } else if (billId.equals("6") && targetFundId.equals(fundId)) {
                                                chargeList.add(userCharge);
                                            }

                                        }
                                    }
                                    // Only charges sharing chargeIdPrefix's UUID prefix are kept, which
                                    // drops the original add pair and any other group with
                                    // matching bills. If no settlement pair was found, chargeIdPrefix
                                    // stays null and every candidate is removed, so nothing is
                                    // deleted.
                                    Iterator<UserCharge> iterator = chargeList.iterator();
                                    while (iterator.hasNext()) {
                                        UserCharge userCharge = iterator.next();
                                        String ucStr = userCharge.getChargeId().substring(0, 36);
                                        if (ucStr.equals(chargeIdPrefix)) {
                                            continue;
                                        }
                                        iterator.remove();
                                    }
                                    // Each remaining settlement charge is soft-deleted with the
                                    // new version, and its update and detail times are refreshed
                                    // to now.
                                    for (UserCharge userCharge : chargeList) {
                                        userCharge.setOperationType(2);
                                        userCharge.setVersion(newVersion);
                                        userCharge.setUpdateTime(now);
                                        userCharge.setDetailTime(DateUtil.getHourMinuteFormat().format(now));
                                        update += chargeDao.update(userCharge);
                                    }
                                    return update;
                                }
                            });
                        } catch (SQLException e) {
                            log.e("restoreLoanOwed failed", e);
                        } finally {
                            instance.getWriteLock().unlock();
                        }
                        return update;
                    }
                });
    }
}
