/*
 * Stores and reads credit-card repayment, instalment and refund records through ORMLite DAOs. Each
 * repayment row is linked to the charge rows whose cid column holds its repayment id and, for
 * repayment type "2", to relation rows whose foreignid holds it. Writers first ask
 * SyncRecordService for the user's last sync version, then take DBHelper's write lock, open a
 * transaction and stamp every row they touch with that version plus one and the current time. The
 * edit paths delete softly by setting operatortype 2, and nearly every query filters those rows
 * out. Readers wrap one query in a Single, while the sync methods export rows above a version and
 * merge incoming rows by write date before a duplicate cleanup pass.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.CreditRepaymentService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.data.InstallmentCharge;
import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserChargeRelation;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Every method reaches the database through DBHelper.getInstance. The asynchronous ones resolve
 * the application context first, so the returned Single holds that context rather than the
 * caller's.
 */
public class CreditRepaymentServiceImpl implements CreditRepaymentService {

    private LogUtil logger = new LogUtil();

    /**
     * Source of the per-user last sync version; each writer adds one to it to stamp the rows it
     * creates or changes.
     */
    private SyncRecordService syncRecordService;

    public CreditRepaymentServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Creates one repayment row and, for each instalment, a principal charge plus a fee charge
     * when poundage is non-zero, dated one month apart from the apply date. For repayment type "2"
     * it also links every given installment charge to the repayment. The work runs inside map, so
     * nothing is written until the Single is subscribed and the last version arrives. SQL failures
     * are logged and rethrown unchecked, which turns them into an error on the Single. The count
     * adds the repayment create result, one per charge created and one per relation attempted.
     */
    @Override
    public Single<Integer> addCreditRepayment(Context context, CreditRepayment creditRepayment, List<InstallmentCharge> creditCharges) {
        // Callbacks below hold the application context rather than the caller's context.
        final Context appContext = context.getApplicationContext();
        return syncRecordService
                .getLastVersion(appContext, creditRepayment.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) {
                        DBHelper dbHelper = DBHelper.getInstance(appContext);
                        // The write lock is taken before the transaction opens and released in
                        // finally, so it covers the whole transaction, rollback included.
                        dbHelper.getWriteLock().lock();
                        try {
                            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                                    new Callable<Integer>() {
                                        @Override
                                        public Integer call() throws Exception {
                                            // Every row written in this call shares newVersion, so
                                            // a sync that asks for versions above lastVersion
                                            // picks them all up together.
                                            long newVersion = lastVersion + 1;
                                            int ret = 0;
                                            Date curDate = new Date();
                                            Dao<CreditRepayment, String> repayDao = dbHelper.getCreditRepaymentDao();
                                            // Operator type 0 marks a freshly added row; the edit
                                            // paths below write 1 for a modified row and 2 for a
                                            // deleted one.
                                            creditRepayment.setOperatorType(0);
                                            creditRepayment.setWriteDate(curDate);
                                            creditRepayment.setVersion(newVersion);
                                            creditRepayment.setAddDate(curDate);

                                            ret += repayDao.create(creditRepayment);//插入还款记录
                                            Dao<UserCharge, String> chargeDao = dbHelper.getUserChargeDao();
                                            // The instalment count drives both the money split and
                                            // the number of charges created below.
                                            int chargeCount = creditRepayment.getInstalmentCount();
                                            double money = Utility.keepDecimalPlaces(creditRepayment.getRepaymentMoney());
                                            double baseMoney;
                                            // The amount is split so the instalments add back to
                                            // money. When money in hundredths divides evenly by
                                            // the count, every instalment gets the rounded
                                            // quotient; otherwise the quotient is rounded down and
                                            // the first instalment takes the rest. For 90.00 over
                                            // 3, 9000 % 3 is 0, so each gets 30.00. For 100.00
                                            // over 3, 10000 % 3 is 1, so the down-rounded quotient
                                            // (33.33 at two places) is the base and firstMoney is
                                            // 100.00 - 99.99 + 33.33 = 33.34.
                                            if (Utility.keepDecimalPlaces(money * 100) % chargeCount == 0) {
                                                baseMoney = Utility.keepDecimalPlaces(money / chargeCount);
                                            } else {
                                                baseMoney = Utility.keepDecimalPlacesDown(money / chargeCount);
                                            }
                                            // firstMoney + (count - 1) * baseMoney equals money by
                                            // construction, because the first instalment is
                                            // baseMoney plus whatever baseMoney * count falls
                                            // short of money.
                                            double firstMoney = Utility.keepDecimalPlaces(Utility.keepDecimalPlaces(money - baseMoney * chargeCount) + baseMoney);

                                            Calendar date = Calendar.getInstance();
                                            String detailTime = null;
                                            Date clientAddDate = null;
                                            // Type "1" repayments are stamped with the current
                                            // hour-minute and the current time. Any other type
                                            // borrows the detail time of the first entry in
                                            // creditCharges, which must then hold at least one
                                            // element or get(0) throws.
                                            if (creditRepayment.getRepaymentType().equals("1")){
                                                detailTime = DateUtil.getHourMinuteFormat().format(curDate);
                                                clientAddDate = curDate;
                                            } else {
                                                InstallmentCharge installmentCharge = creditCharges.get(0);
                                                detailTime = installmentCharge.getDetailTime();
                                                // setTime below replaces the whole instant, so the
                                                // zeroed start from getDayZeroTimeCal does not
                                                // survive; only the millisecond field is moved
                                                // afterwards.
                                                Calendar calendar = DateUtil.getDayZeroTimeCal();
                                                calendar.setTime(installmentCharge.getClientadddate());
                                                // The new charges get the installment charge's
                                                // client add time plus 10 ms, capped at 999 so the
                                                // second never changes: 120 ms becomes 130, and 995
                                                // becomes 999. Their clientadddate is therefore
                                                // never earlier than the installment charge's within
                                                // that second.
                                                int value = calendar.get(Calendar.MILLISECOND) + 10;
                                                if (value > 999){
                                                    value = 999;
                                                }
                                                calendar.set(Calendar.MILLISECOND,value);
                                                clientAddDate = calendar.getTime();
                                            }
                                            // The calendar starts at the apply date and moves one
                                            // month per instalment at the end of the loop.
                                            // Calendar.add clamps to the month end and the clamped
                                            // day carries on, so a start on day 31 drops to day 30
                                            // in a 30-day month and stays on day 30 afterwards.
                                            date.setTime(creditRepayment.getApplyDate());
                                            // Built from the card id once and shared by every
                                            // charge created below.
                                            FundAccount fundAccount = new FundAccount(creditRepayment.getCardId());
                                            for (int i = 0; i < chargeCount; i++) {
                                                // Each charge gets a fresh random UUID as its id.
                                                // Type 3 and a typeId equal to the repayment id are
                                                // what later queries use to find the charges of this
                                                // repayment.
                                                UserCharge charge = new UserCharge(UUID.randomUUID().toString());
                                                charge.setUserId(creditRepayment.getUserId());
                                                charge.setFundAccount(fundAccount);
                                                // Bill ids depend only on whether the type is "1";
                                                // any other type, not just "2", takes the second id
                                                // here.
                                                if (creditRepayment.getRepaymentType().equals("1")){
                                                    charge.setBillId("11");
                                                } else {
                                                    charge.setBillId("35");
                                                }
                                                // Only the first instalment carries the rounding
                                                // remainder.
                                                charge.setMoney(i == 0 ? firstMoney : baseMoney);
                                                charge.setDate(date.getTime());
                                                charge.setUpdateTime(curDate);
                                                charge.setClientAddDate(clientAddDate);
                                                charge.setOperationType(0);
                                                charge.setVersion(newVersion);
                                                charge.setType(3);
                                                charge.setTypeId(creditRepayment.getRepaymentId());
                                                charge.setDetailTime(detailTime);
                                                chargeDao.create(charge);//插入还款流水
                                                ret++;

                                                // A non-zero poundage adds a fee charge in every
                                                // instalment month, each with the full fee amount
                                                // rather than a share of it.
                                                if (creditRepayment.getPoundage() != 0) {
                                                    charge = new UserCharge(UUID.randomUUID().toString());
                                                    charge.setUserId(creditRepayment.getUserId());
                                                    charge.setFundAccount(fundAccount);
                                                    if (creditRepayment.getRepaymentType().equals("1")){
                                                        charge.setBillId("12");
                                                    } else {
                                                        charge.setBillId("36");
                                                    }
                                                    // A positive poundage is used as the fee itself. Any
                                                    // negative value switches to the rate: a
                                                    // repaymentMoney of 1000.00 at poundageRate 0.006
                                                    // gives 6.00.
                                                    if (creditRepayment.getPoundage() > 0){
                                                        charge.setMoney(creditRepayment.getPoundage());
                                                    } else {
                                                        charge.setMoney(Utility.keepDecimalPlaces(creditRepayment.getRepaymentMoney() * creditRepayment.getPoundageRate()));
                                                    }
                                                    // Fee charges share the instalment's date, time
                                                    // stamps, version, type 3 and typeId, so the bulk
                                                    // soft delete in modifyOrDeleteCreditRepayment
                                                    // catches them together with the principal charges.
                                                    charge.setDate(date.getTime());
                                                    charge.setUpdateTime(curDate);
                                                    charge.setClientAddDate(clientAddDate);
                                                    charge.setOperationType(0);
                                                    charge.setVersion(newVersion);
                                                    charge.setType(3);
                                                    charge.setTypeId(creditRepayment.getRepaymentId());
                                                    charge.setDetailTime(detailTime);
                                                    chargeDao.create(charge);
                                                    ret++;
                                                }
                                                date.add(Calendar.MONTH, 1);
                                            }
                                            // Only type "2" links installment charges. Each passed
                                            // charge gets a relation of type 1 whose foreignid is
                                            // the repayment id, which
                                            // getCreditRepaymentByInstallmentChargeId and the edit
                                            // paths look up.
                                            if (creditRepayment.getRepaymentType().equals("2")){
                                               Dao<UserChargeRelation,String> relationDao = dbHelper.getUserChargeRelationDao();
                                                for (InstallmentCharge installmentCharge:creditCharges){
                                                    UserChargeRelation relation = new UserChargeRelation(UUID.randomUUID().toString());
                                                    relation.setChargeId(installmentCharge.getChargeId());
                                                    relation.setForeignId(creditRepayment.getRepaymentId());
                                                    relation.setType(1);
                                                    relation.setUserId(creditRepayment.getUserId());
                                                    relation.setOperationType(0);
                                                    relation.setUpdateTime(curDate);
                                                    relation.setVersion(newVersion);
                                                    // createIfNotExists checks by the relation's id,
                                                    // which is a fresh UUID here, and ret counts the
                                                    // relation whatever the call returns.
                                                    relationDao.createIfNotExists(relation);//插入新的关联关系
                                                    ret++;
                                                }
                                            }
                                            return ret;
                                        }
                                    });
                        } catch (SQLException e) {
                            // Rethrowing makes map fail, so subscribers get an error instead of a
                            // count; the transaction has already been rolled back at this point.
                            logger.e("addOrModifyCreditRepayment failed->", e);
                            throw new RuntimeException(e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                    }
                });
    }

    /**
     * Resolves a charge to its repayment by reading the charge and using its typeId as the
     * repayment id; a missing repayment also gives an empty Optional. No operatortype check is
     * made, so soft-deleted rows are found as well. Errors are logged and passed to the Single.
     */
    @Override
    public Single<Optional<CreditRepayment>> getCreditRepaymentByChargeId(Context context, final String chargeId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<CreditRepayment>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<CreditRepayment>> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    UserCharge charge = dbHelper.getUserChargeDao().queryForId(chargeId);
                    // If no charge has chargeId, the result is an empty Optional.
                    CreditRepayment creditRepayment = charge == null ? null : dbHelper.getCreditRepaymentDao().queryForId(charge.getTypeId());
                    emitter.onSuccess(Optional.ofNullable(creditRepayment));
                } catch (SQLException e) {
                    logger.e("getCreditRepaymentByChargeId failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Plain primary-key lookup. Soft-deleted repayments are returned like live ones, and an
     * unknown id gives an empty Optional.
     */
    @Override
    public Single<Optional<CreditRepayment>> getCreditRepaymentById(Context context, final String repayId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<CreditRepayment>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<CreditRepayment>> emitter) throws Exception {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    CreditRepayment creditRepayment = dbHelper.getCreditRepaymentDao().queryForId(repayId);
                    emitter.onSuccess(Optional.ofNullable(creditRepayment));
                } catch (SQLException e) {
                    logger.e("getCreditRepaymentByChargeId failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Finds the repayment linked to an installment charge through its first live relation row.
     * Only foreignid is selected, since nothing else of the relation is read.
     */
    @Override
    public Single<Optional<CreditRepayment>> getCreditRepaymentByInstallmentChargeId(Context context, final String chargeId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<CreditRepayment>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<CreditRepayment>> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    // and(2) joins the two preceding clauses, so the relation must match chargeId
                    // and must not have operatortype 2.
                    UserChargeRelation userChargeRelation = dbHelper.getUserChargeRelationDao().queryBuilder()
                            .selectColumns("foreignid")
                            .where()
                            .eq("chargeid", chargeId)
                            .ne("operatortype", 2)
                            .and(2).queryForFirst();
                    // If no live relation matches chargeId, the result is an empty Optional.
                    CreditRepayment creditRepayment = userChargeRelation == null ? null : dbHelper.getCreditRepaymentDao().queryForId(userChargeRelation.getForeignId());
                    emitter.onSuccess(Optional.ofNullable(creditRepayment));
                } catch (SQLException e) {
                    logger.e("getCreditRepaymentByChargeId failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Records a refund as a repayment row plus a pair of charges: one on destAccount with bill id
     * "4" and one on sourceAccount with bill id "3". Both carry the full refund amount, memo and
     * operateDate, and both are type 3 with the refund's id, so getCreditRepayTransferCharge can
     * pair them. Unlike addCreditRepayment, an SQL failure here is logged and the Single emits 0
     * instead of an error.
     */
    @Override
    public Single<Integer> addCreditRefund(Context context, CreditRepayment refund, FundAccount destAccount, FundAccount sourceAccount, Date operateDate) {
        final Context appContext = context.getApplicationContext();
        final String userId = refund.getUserId();

        return syncRecordService
                .getLastVersion(appContext, userId)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) {
                        DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {
                            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                                    new Callable<Integer>() {
                                        @Override
                                        public Integer call() throws Exception {
                                            long newVersion = lastVersion + 1;
                                            int ret = 0;
                                            Date curDate = new Date();
                                            Dao<CreditRepayment, String> repayDao = dbHelper.getCreditRepaymentDao();
                                            //add CreditRefund
                                            refund.setWriteDate(curDate);
                                            refund.setVersion(newVersion);
                                            refund.setOperatorType(0);
                                            refund.setAddDate(curDate);
                                            // The returned count adds the three create results, so
                                            // 3 means every row was written.
                                            ret += repayDao.create(refund);

                                            //add charge
                                            Dao<UserCharge, String> chargeDao = dbHelper.getUserChargeDao();
                                            // Both charge ids share one random UUID and differ
                                            // only by a suffix equal to their bill id.
                                            String value = UUID.randomUUID().toString();
                                            UserCharge refundChargeDest = new UserCharge(value + "_4");
                                            UserCharge refundChargeSrc = new UserCharge(value + "_3");
                                            refundChargeDest.setUserId(userId);
                                            refundChargeDest.setFundAccount(destAccount);
                                            refundChargeDest.setBillId("4");
                                            refundChargeDest.setMoney(refund.getRepaymentMoney());
                                            refundChargeDest.setMemo(refund.getMemo());
                                            // operateDate is the booked date of both charges,
                                            // while curDate is their update time and client add
                                            // time.
                                            refundChargeDest.setDate(operateDate);
                                            refundChargeDest.setUpdateTime(curDate);
                                            refundChargeDest.setClientAddDate(curDate);
                                            refundChargeDest.setOperationType(0);
                                            refundChargeDest.setVersion(newVersion);
                                            refundChargeDest.setType(3);
                                            refundChargeDest.setTypeId(refund.getRepaymentId());
                                            refundChargeDest.setDetailTime(DateUtil.getHourMinuteFormat().format(curDate));
                                            ret += chargeDao.create(refundChargeDest);

                                            refundChargeSrc.setUserId(userId);
                                            refundChargeSrc.setFundAccount(sourceAccount);
                                            refundChargeSrc.setBillId("3");
                                            refundChargeSrc.setMoney(refund.getRepaymentMoney());
                                            refundChargeSrc.setMemo(refund.getMemo());
                                            refundChargeSrc.setDate(operateDate);
                                            refundChargeSrc.setUpdateTime(curDate);
                                            refundChargeSrc.setClientAddDate(curDate);
                                            refundChargeSrc.setOperationType(0);
                                            refundChargeSrc.setVersion(newVersion);
                                            refundChargeSrc.setType(3);
                                            refundChargeSrc.setTypeId(refund.getRepaymentId());
                                            // Copying the destination's detail time rather than
                                            // formatting again keeps both charges on the same
                                            // hour-minute string.
                                            refundChargeSrc.setDetailTime(refundChargeDest.getDetailTime());
                                            ret += chargeDao.create(refundChargeSrc);
                                            return ret;
                                        }
                                    });
                        } catch (SQLException e) {
                            logger.e("generateCreditRepayCharge failed", e);
                            // Returning 0 swallows the failure after the rollback, so callers have
                            // to treat 0 as the failure signal.
                            return 0;
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                    }
                });
    }

    /**
     * Marks a refund and its two charges as modified (operator type 1) or deleted (2) and saves
     * the objects as passed, so any field the caller changed on them is written too. The three
     * updates share one transaction. The result is the number of rows updated, 3 when all ids
     * exist, or 0 after an SQL failure.
     */
    @Override
    public Single<Integer> modifyOrDeleteCreditRefund(Context context, CreditRepayment refund, UserCharge destCharge, UserCharge sourceCharge, boolean modify) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService
                .getLastVersion(appContext, refund.getUserId())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) {
                        DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {
                            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                                    new Callable<Integer>() {
                                        @Override
                                        public Integer call() throws Exception {
                                            Dao<UserCharge, String> chargeDao = DBHelper.getInstance(appContext).getUserChargeDao();
                                            Dao<CreditRepayment, String> refundDao = DBHelper.getInstance(appContext).getCreditRepaymentDao();
                                            long newVersion = lastVersion + 1;
                                            Date curDate = new Date();
                                            // modify only decides the operator type; every other
                                            // value written is the same in both modes.
                                            if (modify) {
                                                refund.setOperatorType(1);
                                                destCharge.setOperationType(1);
                                                sourceCharge.setOperationType(1);
                                            } else {
                                                refund.setOperatorType(2);
                                                destCharge.setOperationType(2);
                                                sourceCharge.setOperationType(2);
                                            }

                                            refund.setWriteDate(curDate);
                                            refund.setVersion(newVersion);

                                            destCharge.setUpdateTime(curDate);
                                            destCharge.setVersion(newVersion);

                                            sourceCharge.setUpdateTime(curDate);
                                            sourceCharge.setVersion(newVersion);

                                            // Each update matches by id, so an object whose id has
                                            // no row adds 0 to the sum rather than failing.
                                            return chargeDao.update(destCharge)
                                                    + chargeDao.update(sourceCharge)
                                                    + refundDao.update(refund);
                                        }
                                    });
                        } catch (SQLException e) {
                            logger.e("modifyCreditRepayCharge failed", e);
                            return 0;
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                    }
                });
    }

    /**
     * Edits or deletes a repayment. Every live type 3 charge pointing at the repayment is
     * soft-deleted first, then the repayment row is saved with operator type 1 or 2. On modify,
     * the instalment charges are rebuilt from the repayment's current fields as addCreditRepayment
     * builds them. For type "2" the existing relations are re-stamped rather than recreated, so
     * creditCharges is read only for its first entry's time. SQL failures surface as an error on
     * the Single.
     */
    @Override
    public Single<Integer> modifyOrDeleteCreditRepayment(Context context, CreditRepayment creditRepayment, List<InstallmentCharge> creditCharges, boolean modify) {
        final Context appContext = context.getApplicationContext();
        final String userId = creditRepayment.getUserId();
        return syncRecordService
                .getLastVersion(appContext, userId)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(final Long lastVersion) {
                        DBHelper dbHelper = DBHelper.getInstance(appContext);
                        dbHelper.getWriteLock().lock();
                        try {
                            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                                    new Callable<Integer>() {
                                        @Override
                                        public Integer call() throws Exception {
                                            Dao<CreditRepayment, String> repayDao = dbHelper.getCreditRepaymentDao();
                                            Dao<UserCharge, String> chargeDao = dbHelper.getUserChargeDao();
                                            long newVersion = lastVersion + 1;
                                            int ret = 0;
                                            Date curDate = new Date();
                                            // This bulk update must come before the new charges
                                            // are created: they share type 3 and the repayment id,
                                            // so running it later would soft-delete them too.
                                            UpdateBuilder<UserCharge, String> updateBuilder = chargeDao.updateBuilder();
                                            updateBuilder.updateColumnValue("cwritedate", curDate);
                                            updateBuilder.updateColumnValue("operatortype", 2);
                                            updateBuilder.updateColumnValue("iversion", newVersion);
                                            // and(3) ties the three clauses together. Already
                                            // deleted charges are skipped, so their write date and
                                            // version stay as they were.
                                            updateBuilder.where()
                                                    .eq("ichargetype", 3)
                                                    .eq("cid", creditRepayment.getRepaymentId())
                                                    .ne("operatortype", 2)
                                                    .and(3);
                                            ret += updateBuilder.update();
                                            creditRepayment.setWriteDate(curDate);
                                            creditRepayment.setVersion(newVersion);
                                            creditRepayment.setOperatorType(modify ? 1 : 2);
                                            // The count returned adds the charges soft-deleted,
                                            // the repayment update, each new charge and each
                                            // relation re-stamped.
                                            ret += repayDao.update(creditRepayment);

                                            if (modify) {
                                                //插入新的流水
                                                int count = creditRepayment.getInstalmentCount();
                                                Calendar date = Calendar.getInstance();
                                                date.setTime(creditRepayment.getApplyDate());
                                                double money = Utility.keepDecimalPlaces(creditRepayment.getRepaymentMoney());
                                                double baseMoney;
                                                // Same split as in addCreditRepayment: the first
                                                // instalment absorbs the remainder so the charges
                                                // sum to money.
                                                if (Utility.keepDecimalPlaces(money * 100) % count == 0) {
                                                    baseMoney = Utility.keepDecimalPlaces(money / count);
                                                } else {
                                                    baseMoney = Utility.keepDecimalPlacesDown(money / count);
                                                }
                                                double firstMoney = Utility.keepDecimalPlaces(baseMoney + Utility.keepDecimalPlaces(money - baseMoney * count));

                                                String detailTime = null;
                                                Date clientAddDate = null;
                                                if (creditRepayment.getRepaymentType().equals("1")){
                                                    detailTime = DateUtil.getHourMinuteFormat().format(curDate);
                                                    clientAddDate = curDate;
                                                } else {
                                                    // For a type other than "1", creditCharges must be
                                                    // non-empty. Its first element supplies the detail
                                                    // time and the base for the +10 ms client add time.
                                                    InstallmentCharge installmentCharge = creditCharges.get(0);
                                                    detailTime = installmentCharge.getDetailTime();
                                                    Calendar calendar = DateUtil.getDayZeroTimeCal();
                                                    calendar.setTime(installmentCharge.getClientadddate());
                                                    int value = calendar.get(Calendar.MILLISECOND) + 10;
                                                    if (value > 999){
                                                        value = 999;
                                                    }
                                                    calendar.set(Calendar.MILLISECOND,value);
                                                    clientAddDate = calendar.getTime();
                                                }

                                                FundAccount fundAccount = new FundAccount(creditRepayment.getCardId());
                                                for (int i = 0; i < count; i++) {
                                                    UserCharge charge = new UserCharge(UUID.randomUUID().toString());
                                                    charge.setUserId(creditRepayment.getUserId());
                                                    charge.setFundAccount(fundAccount);
                                                    // A repayment type other than "1" or "2" leaves the
                                                    // bill id unset here, whereas addCreditRepayment
                                                    // treats every non-"1" type like "2".
                                                    if (creditRepayment.getRepaymentType().equals("1")){
                                                        charge.setBillId("11");
                                                    } else if (creditRepayment.getRepaymentType().equals("2")){
                                                        charge.setBillId("35");
                                                    }
                                                    charge.setMoney(i == 0 ? firstMoney : baseMoney);
                                                    charge.setDate(date.getTime());
                                                    charge.setUpdateTime(curDate);
                                                    charge.setClientAddDate(clientAddDate);
                                                    charge.setOperationType(0);
                                                    charge.setVersion(newVersion);
                                                    charge.setType(3);
                                                    charge.setTypeId(creditRepayment.getRepaymentId());
                                                    charge.setDetailTime(detailTime);
                                                    chargeDao.create(charge);
                                                    ret++;

                                                    if (creditRepayment.getPoundage() != 0) {//插入分期手续费
                                                        charge = new UserCharge(UUID.randomUUID().toString());
                                                        charge.setUserId(creditRepayment.getUserId());
                                                        charge.setFundAccount(fundAccount);
                                                        if (creditRepayment.getRepaymentType().equals("1")){
                                                            charge.setBillId("12");
                                                        } else if (creditRepayment.getRepaymentType().equals("2")){
                                                            charge.setBillId("36");
                                                        }
                                                        if (creditRepayment.getPoundage() > 0){//手续费为正时直接使用,否则按费率计算
                                                            charge.setMoney(creditRepayment.getPoundage());
                                                        } else {
                                                            // The rate-based fee here goes through
                                                            // Utility.formatMoney and Double.valueOf rather than
                                                            // keepDecimalPlaces, so its rounding follows the
                                                            // string formatMoney produces.
                                                            charge.setMoney(Double.valueOf(Utility.formatMoney(creditRepayment.getRepaymentMoney() * creditRepayment.getPoundageRate())).doubleValue());
                                                        }
                                                        charge.setDate(date.getTime());
                                                        charge.setUpdateTime(curDate);
                                                        charge.setClientAddDate(clientAddDate);
                                                        charge.setOperationType(0);
                                                        charge.setVersion(newVersion);
                                                        charge.setType(3);
                                                        charge.setTypeId(creditRepayment.getRepaymentId());
                                                        charge.setDetailTime(detailTime);
                                                        chargeDao.create(charge);
                                                        ret++;
                                                    }
                                                    date.add(Calendar.MONTH, 1);
                                                }
                                            }

                                            // For type "2", in both modes and after the charges:
                                            // relations are kept with operator type 1 on modify
                                            // and soft-deleted with 2 on delete.
                                            if (creditRepayment.getRepaymentType().equals("2")){
                                                Dao<UserChargeRelation,String> relationDao = dbHelper.getUserChargeRelationDao();
                                                UpdateBuilder<UserChargeRelation,String> updateBuilder2 = relationDao.updateBuilder();
                                                updateBuilder2.updateColumnValue("cwritedate",curDate)
                                                        .updateColumnValue("operatortype",modify?1:2)
                                                        .updateColumnValue("iversion",newVersion);
                                                updateBuilder2.where().eq("type",1)
                                                        .eq("foreignid",creditRepayment.getRepaymentId())
                                                        .ne("operatortype", 2)
                                                        .and(3);
                                                ret += updateBuilder2.update();
                                            }
                                            return ret;
                                        }
                                    });
                        } catch (SQLException e) {
                            logger.e("modifyCreditRepayment failed->", e);
                            // As in addCreditRepayment, rethrowing turns the rolled-back failure
                            // into an error on the Single.
                            throw new RuntimeException(e);
                        } finally {
                            dbHelper.getWriteLock().unlock();
                        }
                    }
                });
    }

    /**
     * Lists the live repayments of one user, card and repayment type, latest repayment month
     * first; the list is empty when none match.
     */
    @Override
    public Single<List<CreditRepayment>> getCreditRepaymentData(Context context, final String userId, final String cardId, final String repayType) {

        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<CreditRepayment>>() {
            @Override
            public void subscribe(SingleEmitter<List<CreditRepayment>> emitter) {
                try {
                    QueryBuilder<CreditRepayment, String> qb = DBHelper.getInstance(appContext).getCreditRepaymentDao().queryBuilder();
                    qb.where().eq("cuserid", userId)
                            .eq("ccardid", cardId)
                            .eq("repaymenttype",repayType)
                            .ne("operatortype", 2)
                            .and(4);
                    qb.orderBy("crepaymentmonth", false);
                    List<CreditRepayment> result = qb.query();
                    emitter.onSuccess(result);
                }catch (SQLException e){
                    logger.e("getCreditRepaymentDataInAccount failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Lists a card's live refunds for one repayment month. Refunds here are rows with instalment
     * count 0 that still have a live charge with bill id "4" for the same user, the destination
     * charge addCreditRefund creates. Results are ordered by apply date, then client add date,
     * oldest first.
     */
    @Override
    public Single<List<CreditRepayment>> getCreditRefundDataInMonth(Context context, final String userId, final String cardId, final Date month){
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<CreditRepayment>>() {
            @Override
            public void subscribe(SingleEmitter<List<CreditRepayment>> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    QueryBuilder<CreditRepayment, String> qb = dbHelper.getCreditRepaymentDao().queryBuilder();
                    // month is compared for equality, so it must be the same instant stored in
                    // crepaymentmonth, not just any time within that month.
                    qb.where().eq("cuserid", userId)
                            .eq("ccardid", cardId)
                            .eq("iinstalmentcount",0)
                            .eq("crepaymentmonth",month)
                            .ne("operatortype", 2)
                            .and(5);

                    QueryBuilder<UserCharge, String> qbCharge = dbHelper.getUserChargeDao().queryBuilder();
                    qbCharge.where().eq("cuserid", userId)
                            .ne("operatortype", 2)
                            .eq("ibillid", "4")
                            .and(3);
                    // The join matches crepaymentid on the repayment to cid on the charge and adds
                    // qbCharge's where clause. A refund whose bill "4" charge is deleted therefore
                    // drops out.
                    qb.join("crepaymentid", "cid", qbCharge);
                    qb.orderBy("capplydate", true).orderBy("clientadddate",true);//orderBy 时加上第二条件
                    List<CreditRepayment> result = qb.query();
                    emitter.onSuccess(result);
                }catch (SQLException e){
                    logger.e("getCreditRepaymentDataInAccount failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Returns the live instalment repayments (count above 0) of a card whose repayment month
     * equals month exactly, in no set order.
     */
    @Override
    public Single<List<CreditRepayment>> getCreditRepaymentInMonth(Context context, final String userId, final String cardId, final Date month) {

        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<CreditRepayment>>() {
            @Override
            public void subscribe(SingleEmitter<List<CreditRepayment>> emitter) {
                try {
                    QueryBuilder<CreditRepayment, String> qb = DBHelper.getInstance(appContext).getCreditRepaymentDao().queryBuilder();
                    qb.where().eq("cuserid", userId)
                            .eq("ccardid", cardId)
                            .gt("iinstalmentcount", 0)
                            .eq("crepaymentmonth", month)
                            .ne("operatortype",2)
                            .and(5);
                    List<CreditRepayment> result = qb.query();
                    emitter.onSuccess(result);
                }catch (SQLException e){
                    logger.e("getCreditRepaymentDataInAccount failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Looks up the first live type 3 charge whose cid equals chargeId and whose ifunsid equals
     * accountId. Elsewhere cid holds the repayment id, so chargeId is compared with that column,
     * not with the charge's own id. An empty Optional means no such charge on that account.
     */
    @Override
    public Single<Optional<UserCharge>> getCreditRefundChargeInCreditAccount(Context context, final String accountId, final String chargeId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<UserCharge>> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                    UserCharge creditRefunds = userChargeDao.queryBuilder()
                            .where()
                            .eq("ichargetype", 3)
                            .eq("cid",chargeId)
                            .eq("ifunsid",accountId)
                            .ne("operatortype", 2)
                            .and(4)
                            .queryForFirst();
                    emitter.onSuccess(Optional.ofNullable(creditRefunds));
                }catch (SQLException e){
                    logger.e("getCreditRefundChargeByChargeId failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Emits true when the card has at least one live repayment with a positive instalment count.
     * Only the card id is filtered, so rows of any user count, and rows with count 0 alone give
     * false.
     */
    @Override
    public Single<Boolean> checkAddedCreditRepayment(Context context, final String cardId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    Dao<CreditRepayment, String> repayDao = dbHelper.getCreditRepaymentDao();
                    // This where uses the infix and() between the two clauses instead of and(n)
                    // after them.
                    List<CreditRepayment> repays = repayDao.queryBuilder().where().eq("ccardid",cardId)
                            .and().ne("operatortype",2).query();
                    boolean isAdded = false;
                    if (repays.size() > 0){
                        for (CreditRepayment repay:repays){
                            if (repay.getInstalmentCount() > 0){
                                isAdded = true;
                                break;
                            }
                        }
                    } else {
                        isAdded = false;
                    }
                    emitter.onSuccess(isAdded);
                }catch (SQLException e){
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Finds the first live instalment repayment of a user's card for the month that contains
     * month. Formatting to "yyyy-MM" and parsing back truncates the date to the first day of that
     * month at midnight in the default time zone. A day-17 afternoon time therefore matches a row
     * stored at the month's start. ParseException is caught with the SQL errors and sent to the
     * Single.
     */
    @Override
    public Single<Optional<CreditRepayment>> getCreditRepayByRepayMonth(Context context, final String userId, final String cardId, final Date month) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<CreditRepayment>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<CreditRepayment>> emitter) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM",Locale.CHINA);
                    String strMonth = sdf.format(month);
                    DBHelper dbHelper = DBHelper.getInstance(appContext);
                    CreditRepayment creditRepayments = dbHelper.getCreditRepaymentDao().queryBuilder().where()
                            .eq("cuserid", userId)
                            .eq("ccardid", cardId)
                            .gt("iinstalmentcount",0)
                            .eq("crepaymentmonth",sdf.parse(strMonth))
                            .ne("operatortype", 2)
                            .and(5)
                            .queryForFirst();
                    emitter.onSuccess(Optional.ofNullable(creditRepayments));
                }catch (Exception e){
                    logger.e("getCreditRepayByRepayMonth failed->", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Synchronously returns every raw repayment row of the user with a version above the given
     * one. Deleted rows are included because operatortype is not filtered. SQLException reaches
     * the caller.
     */
    @Override
    public List<CreditRepayment.Raw> getSyncCreditRepayments(Context context, String userId, long version) throws SQLException {
        DBHelper dbHelper =DBHelper.getInstance(context);
        JZDao<CreditRepayment.Raw, String> repayDao = dbHelper.getRawDao(CreditRepayment.Raw.class);
        List<CreditRepayment.Raw> creditRepayments = repayDao.queryBuilder().where().eq("cuserid", userId)
                .gt("iversion", version)
                .and(2).query();
        return creditRepayments;
    }

    /**
     * Merges incoming raw repayments under the write lock in one transaction. It returns true, or
     * false after a rollback when an SQL error escapes. Incoming rows with a new id are inserted.
     * An existing row is overwritten only when its stored write date is strictly earlier, so equal
     * or newer local rows win. The duplicate pass and the two GenerateDefaultUserData calls then
     * run inside the same transaction.
     */
    @Override
    public boolean mergeCreditRepayment(final Context context, final Iterator<CreditRepayment.Raw> dataIterator,
                            final long start, final long lastVersion){
        final Context appContext = context.getApplicationContext();
        DBHelper dbHelper = DBHelper.getInstance(appContext);
        dbHelper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            JZDao<CreditRepayment.Raw, String> repayDao = dbHelper.getRawDao(CreditRepayment.Raw.class);
                            // Before merging, every local row with a version above start is
                            // restamped to lastVersion + 1. No user filter is set, so rows of any
                            // user qualify.
                            UpdateBuilder<CreditRepayment.Raw, String> update = repayDao.updateBuilder();
                            update.updateColumnValue("iversion", lastVersion + 1);
                            update.where().gt("iversion", start);
                            update.update();
                            // The query is built once with a placeholder and bound per row,
                            // fetching only the id and write date the comparison needs.
                            JZFastQuery<CreditRepayment.Raw, String> query = repayDao.fastQuery().selectColumns("crepaymentid")
                                    .selectColumns("cwritedate")
                                    .where()
                                    .eq("crepaymentid", JZWhere.ARG)
                                    .build();

                            // Any exception while consuming the iterator rolls back the whole
                            // merge, restamp included.
                            while (dataIterator.hasNext()) {
                                CreditRepayment.Raw r = dataIterator.next();
                                CreditRepayment.Raw existOne = query.bindArgs(r.repaymentId).queryForFirst();
                                if (existOne == null) {
                                    repayDao.create(r);
                                } else if (existOne.writeDate.compareTo(r.writeDate) < 0) {
                                    repayDao.update(r);
                                }
                            }
                            // lastVersion is passed as the base, and the pass stamps its changes
                            // with lastVersion + 1, matching the restamp above.
                            removeDuplicateRecords(appContext,dbHelper,lastVersion);
                            GenerateDefaultUserData.fixCreditRepaymentMonth(appContext);
                            GenerateDefaultUserData.fixCreditRepaymentApplyDate(appContext);
                            return true;
                        }
                    });
        } catch (SQLException e) {
            logger.e("mergeCreditRepayment failed", e);
            // removeDuplicateRecords catches its own SQL errors, so a failure inside it does not
            // undo the merge.
            return false;
        } finally {
            dbHelper.getWriteLock().unlock();
        }
    }

    /**
     * Soft-deletes the current user's duplicates in three passes, all stamped with newVersion + 1
     * and the current time. The passes cover type "1" repayments sharing card and month,
     * repayments whose relation points at a charge another relation also points at, and charges
     * matched by the resource statement. The user comes from JZApp.getCurrentUserId rather than
     * from the merged rows. SQL errors are printed and end the pass early without being rethrown.
     */
    private void removeDuplicateRecords(Context context,DBHelper dbHelper,final long newVersion){
        try {
            Dao<CreditRepayment, String> repayDao = dbHelper.getCreditRepaymentDao();
            QueryBuilder<CreditRepayment, String> qb = repayDao.queryBuilder();
            qb.where().eq("cuserid", JZApp.getCurrentUserId())
                    .eq("repaymenttype","1")
                    .ne("operatortype",2)
                    .and(3);
            qb.orderBy("crepaymentmonth",true);
            List<CreditRepayment> repayList = qb.query();
            CreditRepayment need2Delete;
            Date curDate = new Date();
            long newChargeVersion = newVersion + 1;
            // Every pair is compared, and marked rows stay in the list. Among three duplicates
            // with write dates t1 < t2 < t3, the pairs delete the first, the first again and then
            // the second, keeping only the newest. On equal write dates the later row in the list,
            // repayment2, is deleted.
            for (int i = 0; i < repayList.size() - 1; i++) {
                CreditRepayment repayment1 = repayList.get(i);
                for (int j = i + 1; j < repayList.size(); j++) {
                    CreditRepayment repayment2 = repayList.get(j);
                    // Different ids with the same card and repayment month count as a duplicate.
                    if (!repayment1.getRepaymentId().equals(repayment2.getRepaymentId())
                            && repayment1.getCardId().equals(repayment2.getCardId())
                            && repayment1.getRepaymentMonth().equals(repayment2.getRepaymentMonth())) {//重复记录
                        if (repayment1.getWriteDate().before(repayment2.getWriteDate())) {
                            need2Delete = repayment1;
                        } else {
                            need2Delete = repayment2;
                        }
                        need2Delete.setOperatorType(2);
                        need2Delete.setWriteDate(curDate);
                        need2Delete.setVersion(newChargeVersion);
                        repayDao.update(need2Delete);
                    }
                }
            }

            Dao<UserChargeRelation,String> relationDao = dbHelper.getUserChargeRelationDao();
            List<UserChargeRelation> relationList = relationDao.queryBuilder()
                    .where().eq("cuserid",JZApp.getCurrentUserId())
                    .ne("operatortype",2).and(2).query();
            // The set lets a repayment that loses several comparisons be updated once, as far as
            // CreditRepayment's equality treats two lookups of the same row as equal.
            Set<CreditRepayment> repaymentSet = new HashSet<>();
            // For two live relations with different ids on the same charge, the repayment behind
            // the relation with the earlier update time is collected; on a tie, the second
            // relation's repayment is. queryForId returns null for a missing repayment, which is
            // skipped.
            for(int i=0;i<relationList.size() - 1;i++){
                UserChargeRelation relation1 = relationList.get(i);
                for (int j=i+1;j<relationList.size();j++){
                    UserChargeRelation relation2 = relationList.get(j);
                    if (!relation1.getRelationId().equals(relation2.getRelationId())
                            && relation1.getChargeId().equals(relation2.getChargeId())){
                        if (relation1.getUpdateTime().before(relation2.getUpdateTime())) {
                            need2Delete = repayDao.queryForId(relation1.getForeignId());
                        } else {
                            need2Delete = repayDao.queryForId(relation2.getForeignId());
                        }

                        if (need2Delete != null){
                            repaymentSet.add(need2Delete);
                        }
                    }
                }
            }

            UpdateBuilder<CreditRepayment,String> repayUpdateBuilder = repayDao.updateBuilder();
            UpdateBuilder<UserChargeRelation,String> relationUpdateBuilder = relationDao.updateBuilder();
            // The set columns are configured once. Each where() call in the loop below starts a
            // fresh condition on the same builder, so only the target id changes per update.
            repayUpdateBuilder.updateColumnValue("iversion",newChargeVersion)
                    .updateColumnValue("cwritedate",curDate)
                    .updateColumnValue("operatortype",2);

            relationUpdateBuilder.updateColumnValue("iversion",newChargeVersion)
                    .updateColumnValue("cwritedate",curDate)
                    .updateColumnValue("operatortype",2);
            Iterator<CreditRepayment> iterator = repaymentSet.iterator();
            while (iterator.hasNext()){
                CreditRepayment repayment = iterator.next();
                repayUpdateBuilder.where().idEq(repayment.getRepaymentId());
                repayUpdateBuilder.update();

                // Every relation pointing at a collected repayment is soft-deleted too, with no
                // operatortype filter, including the relation that caused the match.
                relationUpdateBuilder.where().eq("foreignid",repayment.getRepaymentId());
                relationUpdateBuilder.update();
            }

            // The raw update text lives in a string resource and takes three arguments in order:
            // the write time formatted with milliseconds, the new version as text, and the current
            // user id.
            String deleteRepeatCharge = context.getResources().getString(R.string.deleteRepeatInstallmentCharge);
            String strCurDate = DateUtil.formatDate(curDate,"yyyy-MM-dd HH:mm:ss.SSS");
            String newVer = String.valueOf(newChargeVersion);
            dbHelper.getUserChargeDao().updateRaw(deleteRepeatCharge,strCurDate,newVer,JZApp.getCurrentUserId());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Soft-deletes repayments whose linked charge has operation type 2, then the relations of
     * those repayments, then runs the same resource update as the duplicate pass. The updates run
     * one by one outside any transaction. An SQL error is printed and stops the remaining steps.
     */
    @Override
    public void checkChargeInstallmentChargeDeleted(Context context) {
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            Date curTime = new Date();
            SyncRecordService recordService = APIServiceManager.getInstance().getSyncRecordService();
            // blockingGet waits for the version Single on the calling thread; the new version is
            // one above it.
            long newVersion = recordService.getLastVersion(context, JZApp.getCurrentUserId()).blockingGet() + 1;
            Dao<UserChargeRelation,String> relationDao = dbHelper.getUserChargeRelationDao();
            List<UserChargeRelation> relationList = relationDao.queryBuilder()
                    .where().eq("cuserid",JZApp.getCurrentUserId())
                    .ne("operatortype",2)
                    .and(2).query();

            Dao<UserCharge, String> chargeDao = dbHelper.getUserChargeDao();
            UpdateBuilder<UserChargeRelation,String> relationUpdateBuilder = relationDao.updateBuilder();
            relationUpdateBuilder.updateColumnValue("cwritedate",curTime)
                    .updateColumnValue("iversion",newVersion)
                    .updateColumnValue("operatortype",2);

            // The builder is reused across relations, and each where().idEq replaces the previous
            // target.
            UpdateBuilder<CreditRepayment,String> updateBuilder = dbHelper.getCreditRepaymentDao().updateBuilder();
            updateBuilder.updateColumnValue("cwritedate",curTime)
                    .updateColumnValue("iversion",newVersion)
                    .updateColumnValue("operatortype",2);

            // Holds foreignid values, which are repayment ids. Each repayment's relations are
            // therefore updated once even when several of its charges are deleted.
            Set<String> delChargeIds = new HashSet<>();

            // A relation whose charge row is missing is left alone; only a charge that exists with
            // operation type 2 triggers the repayment update.
            for (UserChargeRelation relation :relationList){
                UserCharge charge = chargeDao.queryForId(relation.getChargeId());
                if (charge != null && charge.getOperationType() == 2){
                    updateBuilder.where().idEq(relation.getForeignId());
                    updateBuilder.update();
                    delChargeIds.add(relation.getForeignId());
                }
            }

            Iterator<String> iterator = delChargeIds.iterator();
            while (iterator.hasNext()){
                String chargeId = iterator.next();
                relationUpdateBuilder.where().eq("foreignid",chargeId);
                relationUpdateBuilder.update();
            }

            // Same resource statement and argument order as in removeDuplicateRecords, stamped
            // with this call's version.
            String where =context.getResources().getString(R.string.deleteRepeatInstallmentCharge);
            chargeDao.updateRaw(where, DateUtil.formatDate(curTime,"yyyy-MM-dd HH:mm:ss.SSS"),
                    String.valueOf(newVersion),JZApp.getCurrentUserId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hard-deletes every repayment row of the user, live or soft-deleted, and returns the number
     * removed, or -1 after printing an SQL error. Charges and relations are not touched.
     */
    @Override
    public int dropCreditRepayData(Context context, String userId) {
        try {
            Dao<CreditRepayment,String> repayDao = DBHelper.getInstance(context).getCreditRepaymentDao();
            DeleteBuilder<CreditRepayment,String> deleteBuilder = repayDao.deleteBuilder();
            deleteBuilder.where().eq("cuserid",userId);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns a charge together with its partner: another live charge with the same user, type 3
     * and cid as the given charge, such as the two halves addCreditRefund writes. The given charge
     * itself is not checked for deletion or user. When several partners exist, only the first
     * found is returned.
     */
    @Override
    public Single<List<UserCharge>> getCreditRepayTransferCharge(Context context, final String userId, final String chargeId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<UserCharge>>() {
            @Override
            public void subscribe(SingleEmitter<List<UserCharge>> emitter) {
                try {
                    Dao<UserCharge,String> chargeDao = DBHelper.getInstance(appContext).getUserChargeDao();
                    UserCharge charge = chargeDao.queryForId(chargeId);
                    UserCharge relateCharge = null;
                    if (charge != null) {
                        relateCharge = chargeDao.queryBuilder().where()
                                .eq("cuserid", userId)
                                .eq("ichargetype", 3)
                                .eq("cid", charge.getTypeId())
                                .ne("ichargeid", charge.getChargeId())//不为本身
                                .ne("operatortype", 2)//不为已删除
                                .and(5)
                                .queryForFirst();
                    }
                    // The list holds the given charge first and then its partner.
                    List<UserCharge> chargeList = new ArrayList<>(2);
                    if (charge != null && relateCharge != null){
                        chargeList.add(charge);
                        chargeList.add(relateCharge);
                        emitter.onSuccess(chargeList);
                    } else {
                        // With no charge or no partner the Single is given an empty list.
                        emitter.onSuccess(chargeList);
                    }
                } catch (Exception e) {
                    logger.e("getCreditRepayTransferCharge failed->",e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Lists the live rows of repayment type "0" for a user's card, newest apply date first, with
     * client add date breaking ties. There is no try block: subscribe may throw, and Single.create
     * passes a thrown exception to the subscriber as an error.
     */
    @Override
    public Single<List<CreditRepayment>> getCreditRefund(Context context, String userId, String cardId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<CreditRepayment>>() {
            @Override
            public void subscribe(SingleEmitter<List<CreditRepayment>> emitter) throws Exception {
                QueryBuilder<CreditRepayment, String> qb = DBHelper.getInstance(appContext).getCreditRepaymentDao().queryBuilder();
                qb.where().eq("cuserid", userId)
                        .eq("ccardid", cardId)
                        .eq("repaymenttype","0")
                        .ne("operatortype", 2)
                        .and(4);
                qb.orderBy("capplydate", false).orderBy("clientadddate",false);//orderBy 时加上第二条件
                List<CreditRepayment> result = qb.query();
                emitter.onSuccess(result);
            }
        });
    }
}
