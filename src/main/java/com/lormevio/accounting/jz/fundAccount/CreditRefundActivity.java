/*
 * Lets the user record, edit or delete a repayment of one credit card's monthly bill. When started
 * with a month summary and a card, it creates a new CreditRepayment, loads the card's credit
 * settings and bill-day change history, and proposes a repayment date. When started without a
 * summary but with a charge id, it loads the stored repayment and its two linked charges instead.
 * The source account is picked in a FundLeftMoneyDialog, the date is picked in
 * CreditSelDateActivity and returned through onActivityResult, and getBillStartEndDate supplies
 * the bill period that bounds both. Saving goes through the credit repayment service; on success a
 * delayed sync and a FundAccountChangeEvent are issued before the screen closes.
 */
package com.lormevio.accounting.jz.fundAccount;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.CreditRepaymentService;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.dialogs.FundLeftMoneyDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.exceptions.RxNullException;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.ui.ClearEditText;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 信用卡账单还款
 *
 */

public class CreditRefundActivity extends BaseActivity implements View.OnClickListener, FundLeftMoneyDialog.IFundAccountChoose {

    /**
     * True only when the month data is absent and the charge id is non-empty; the screen then
     * edits or deletes a stored repayment instead of adding a new one.
     */
    private boolean chargeIdMode;
    /**
     * Service singleton, taken once when the activity object is constructed.
     */
    APIServiceManager apiServiceManager;
    /**
     * Bill-day change records for the card. They are refilled by initRepayment or loadByChargeId,
     * and sorted in place by start month each time updateRepayDate or getBillAndPayDates runs.
     */
    private final List<BillDateModifyHistory> billDateHistories = new ArrayList<>();

    public CreditRefundActivity() {
        apiServiceManager = APIServiceManager.getInstance();
    }

    private static final String monthTotalParamKey = "PARAM_MONTH_TOTAL_DATA";
    private static final String accountParamKey = "PARAM_ACCOUNT";
    private static final String chargeIdParamKey = "PARAM_CHARGE_ID";

    /**
     * For a new repayment pass the month data and the card; for a stored one pass null month data
     * and the charge id. If month data is present, month mode is used and the charge id is
     * ignored.
     */
    public static Intent getStartIntent(Context context, MonthTotalData monthTotalData, FundAccount creditCard, String chargeId) {
        Intent intent = new Intent(context, CreditRefundActivity.class);
        intent.putExtra(monthTotalParamKey, monthTotalData);
        intent.putExtra(accountParamKey, creditCard);
        intent.putExtra(chargeIdParamKey, chargeId);
        return intent;
    }

    /**
     * Set only in charge-id mode. loadByChargeId treats the charge with bill id "3" as repayCharge
     * and any other charge as mainCharge.
     */
    private UserCharge mainCharge;
    private UserCharge repayCharge;
    /**
     * Chosen repayment date. It stays null until updateRepayDate, loadByChargeId or a date pick
     * sets it, and submitRefund refuses to save while it is null.
     */
    private Date refundDate;
    /**
     * Card being repaid, set only in month mode; charge-id mode takes the card from repayCharge's
     * fund account instead.
     */
    private FundAccount cardAccount;
    /**
     * Full record of the source account chosen in the dialog, resolved in onFundAccountChoose and
     * cleared by refreshFundAccount.
     */
    private FundAccount selectedAccount;
    private Date repaymentMonth;
    private CreditExtra creditExtra;
    /**
     * Created in initRepayment or loaded in loadByChargeId; onClick ignores every click while it
     * is null.
     */
    private CreditRepayment repayment;

    private FundLeftMoneyDialog accountDialog;
    /**
     * Request code for the date picker, matched again in onActivityResult.
     */
    public static final int RES_CODE = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_refund);
        // Must run before initViews, which reads chargeIdMode to decide whether the delete button
        // is shown.
        initFromIntent(getIntent());
        initViews();
        // Whenever a fund account changes elsewhere, the source list is reloaded with that account
        // preselected.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof FundAccountChangeEvent) {
                    loadFundAccounts(((FundAccountChangeEvent) o).fundAccount);
                }
            }
        }));
    }

    private void initFromIntent(Intent intent) {
        MonthTotalData monthTotalData = intent.getParcelableExtra(monthTotalParamKey);
        FundAccount cardAccount = intent.getParcelableExtra(accountParamKey);
        String chargeId = intent.getStringExtra(chargeIdParamKey);
        chargeIdMode = monthTotalData == null && !TextUtils.isEmpty(chargeId);
        if (!chargeIdMode) {
            if (monthTotalData == null) {
                showToast("数据异常");
                finish();
                return;
            }
            this.cardAccount = cardAccount;
            String bills = monthTotalData.getDate();
            // The parsed bill month drives the toolbar title, the repayment month and all due-date
            // calculations.
            repaymentMonth = DateUtil.parseDate(bills);
            setToolbarTitle();
            // initRepayment finishes asynchronously, so the proposed date appears after the month
            // total shown next.
            initRepayment();

            showMonthOutInfo(monthTotalData);
            loadFundAccounts(null);
        } else {
            if (TextUtils.isEmpty(chargeId)) {
                showToast("数据异常");
                finish();
                return;
            }
            loadByChargeId(chargeId);
        }
    }

    private void setToolbarTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Date.getMonth() is zero-based, and the addition runs before string concatenation, so
        // month index 2 gives "3月账单还款".
        toolbar.setTitle(repaymentMonth.getMonth() + 1 + "月账单还款");
    }

    private void initRepayment() {
        // Each new repayment gets a random UUID and repayment type "0".
        repayment = new CreditRepayment(UUID.randomUUID().toString());
        repayment.setUserId(JZApp.getCurrentUserId());
        repayment.setRepaymentMonth(repaymentMonth);
        repayment.setCardId(cardAccount.getFundId());
        repayment.setRepaymentType("0");
        // If the card has no credit settings, the RxNullException below ends the chain before the
        // subscriber. updateRepayDate then never runs, and refundDate stays null until a date is
        // picked.
        addDisposable(apiServiceManager.getCreditService()
                .getCreditMsgByFundId(CreditRefundActivity.this, cardAccount.getFundId())
                .map(new Function<Optional<CreditExtra>, CreditExtra>() {
                    @Override
                    public CreditExtra apply(Optional<CreditExtra> creditExtraOptional) throws Exception {
                        if (!creditExtraOptional.isPresent()) {
                            throw new RxNullException();
                        } else {
                            APIServiceManager apiServiceManager = APIServiceManager.getInstance();
                            // The histories are fetched with a blocking call inside the mapper, so
                            // they are in the shared list before the subscriber calls
                            // updateRepayDate, which reads them. The local name shadows the field,
                            // hence the qualified this.
                            List<BillDateModifyHistory> billDateHistories = apiServiceManager
                                    .getBillDateModifyHistoryService()
                                    .getBillDateModifyHistorys(getContext(), JZApp.getCurrentUserId(), cardAccount.getFundId()).blockingGet();
                            CreditRefundActivity.this.billDateHistories.clear();
                            CreditRefundActivity.this.billDateHistories.addAll(billDateHistories);
                            return creditExtraOptional.get();
                        }
                    }
                }).subscribe(new Consumer<CreditExtra>() {
                    @Override
                    public void accept(CreditExtra creditExtra) throws Exception {
                        CreditRefundActivity.this.creditExtra = creditExtra;
                        updateRepayDate();
                    }
                }));
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // With a translucent status bar, the toolbar is padded down by the bar's height so its
        // content is not drawn under the bar.
        if (translucentStatus())
            toolbar.setPadding(0, Utility.getStatusBarHeight(this), 0, 0);

        ClearEditText money = (ClearEditText) findViewById(R.id.money);
        ClearEditText memo = (ClearEditText) findViewById(R.id.memo);

        Utility.limitEditTextMoneyInput(money);
        Utility.limitEditTextMemoInput(getActivity(), memo, 15);

        findViewById(R.id.target_account).setOnClickListener(this);
        findViewById(R.id.date_layout).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        // Delete is offered only when a stored repayment is being edited.
        findViewById(R.id.delete).setVisibility(chargeIdMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads every account balance of the current user, keeps the non-credit accounts and passes
     * them to the dialog with `selected` preselected. A failure only produces a toast and a log
     * entry.
     */
    private void loadFundAccounts(final FundAccount selected) {
        addDisposable(APIServiceManager.getInstance().getStatisticsService()
                .getUserFundAccountMoneys(this, JZApp.getCurrentUserId(), false)
                .map(new Function<List<FundAccountLeftMoney>, List<FundAccountLeftMoney>>() {
                    @Override
                    public List<FundAccountLeftMoney> apply(List<FundAccountLeftMoney> fundAccountLeftMonies) throws Exception {
                        List<FundAccountLeftMoney> accounts = new ArrayList<>();
                        for (FundAccountLeftMoney account : fundAccountLeftMonies) {
                            // Accounts with a credit-type parent are dropped, so a card cannot be
                            // repaid from another credit account.
                            if (!FundAccount.isCreditTypeAccount(account.getParentId()))
                            {
                                accounts.add(account);
                            }
                        }
                        return accounts;
                    }
                })
                .compose(JZApp.<List<FundAccountLeftMoney>>workerSThreadChange())
                .subscribe(new Consumer<List<FundAccountLeftMoney>>() {
                            @Override
                            public void accept(List<FundAccountLeftMoney> fundAccountLeftMonies) throws Exception {
                                updateAccountDialog(fundAccountLeftMonies, selected);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showToast("读取账户失败");
                                log.e("loadFundAccount failed ->", throwable);
                            }
                        }
                )
        );
    }

    private void updateAccountDialog(List<FundAccountLeftMoney> accounts, FundAccount selected) {
        // The dialog is built once, with its setup button hidden, and reused; later calls only
        // replace its data.
        if (accountDialog == null) {
            accountDialog = new FundLeftMoneyDialog(this, this);
            accountDialog.setShowSetupBtn(false);
        }
        accountDialog.updateData(accounts, selected == null ? null : selected.getFundId());
    }

    private void showMonthOutInfo(MonthTotalData monthTotalData) {
        // Amount still owed is income plus the bill's to-be-repaid money minus spending. With in
        // 100, beRepayMoney 0 and out 500 the result is -400, and both the text and the money
        // field show 400 because the sign is dropped.
        double monthOut = monthTotalData.in + monthTotalData.beRepayMoney - monthTotalData.out;

        TextView monthInOut = (TextView) findViewById(R.id.month_out_in);
        String billMonth = monthTotalData.getDate();
        final CharSequence monthOutsContent = Utility.getEmphasizeText(this, DateUtil.parseDate(billMonth).getMonth() + 1 + "月账单待还金额为%s元", Utility.formatMoneyWithTS(Math.abs(monthOut)));
        monthInOut.setText(monthOutsContent);

        ClearEditText money = (ClearEditText) findViewById(R.id.money);
        money.setText(Utility.formatMoney(Math.abs(monthOut)));
        // Moves the cursor after the prefilled amount.
        money.setSelection(money.length());
    }

    /**
     * Proposes a repayment date for the bill month and writes it to the date text, refundDate and
     * the repayment's apply date. It needs creditExtra, repayment and repaymentMonth, all of which
     * are set by the time initRepayment's subscriber calls it.
     */
    private void updateRepayDate() {
        final Date refundDate;
        Calendar today = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        DateUtil.setDayZeroTime(today);
        DateUtil.setDayZeroTime(end);

        CreditExtra creditExtra = this.creditExtra;
        int repayDay = creditExtra.getPaymentDueDate();
        int billDay = creditExtra.getBillDate();

        // While the bill day has not yet passed, today at midnight is proposed.
        if (!isPastBillDate(repaymentMonth)) {
            refundDate = end.getTime();
        } else {
            // Only the first seven characters are kept; they are compared as text with each
            // history's start month.
            String date = DateUtil.formatDate(repaymentMonth);
            date = date.substring(0, 7);

            Collections.sort(billDateHistories, new Comparator<BillDateModifyHistory>() {
                @Override
                public int compare(BillDateModifyHistory o1, BillDateModifyHistory o2) {
                    return o1.getStartMonth().compareTo(o2.getStartMonth());
                }
            });

            // Selects the bill and pay day in force. Index 0 is skipped. An entry whose start is
            // at or after the month yields the previous entry's days, and a month after the last
            // start yields the last entry's days. With starts A < B < C: a month up to B uses A, a
            // month after B up to C uses B, and a month after C uses C. Fewer than two entries
            // keep the card's current days.
            for (int i = 0; i < billDateHistories.size(); i++) {
                BillDateModifyHistory history = billDateHistories.get(i);
                BillDateModifyHistory preHistory = null;
                if (i - 1 >= 0) {
                    preHistory = billDateHistories.get(i - 1);
                }
                if (preHistory == null) {
                    continue;
                }
                String billDate = history.getStartMonth();
                if (date.compareTo(billDate) < 0) {
                    billDay = preHistory.getBillDate();
                    repayDay = preHistory.getPayDate();
                    break;
                } else if (date.compareTo(billDate) == 0) {
                    billDay = preHistory.getBillDate();
                    repayDay = preHistory.getPayDate();
                    break;
                } else {
                    BillDateModifyHistory nextHistory = null;
                    if (i + 1 < billDateHistories.size()) {
                        nextHistory = billDateHistories.get(i + 1);
                    }
                    if (nextHistory != null) {
                        continue;
                    }
                    billDay = history.getBillDate();
                    repayDay = history.getPayDate();
                    break;
                }
            }

            end.setTime(repaymentMonth);
            // For cards whose parent account id is "23", the pay day is recomputed as bill day
            // plus nine days. Bill day 25 in a 30-day month lands on the 4th of the next month, so
            // repayDay becomes 4. The calendar is then reset to the bill month.
            if (cardAccount.getParent().getFundId().equals("23")) {
                end.set(Calendar.DAY_OF_MONTH, billDay);
                end.add(Calendar.DAY_OF_MONTH, 9);
                repayDay = end.get(Calendar.DAY_OF_MONTH);
                end.setTime(repaymentMonth);
            }

            // For types 0 and 2, a pay day smaller than the bill day falls in the next month: bill
            // day 25 with pay day 4 moves the due date to the 4th of the following month.
            if (creditExtra.getType() == 0 || creditExtra.getType() == 2) {
                if (billDay > repayDay) {
                    end.add(Calendar.MONTH, 1);
                }
            }
            end.set(Calendar.DAY_OF_MONTH, repayDay);
            // Today is proposed while it is still before the due date; otherwise the due date
            // itself is proposed.
            if (today.before(end)) {
                refundDate = today.getTime();
            } else {
                refundDate = end.getTime();
            }
        }
        ((TextView) findViewById(R.id.date)).setText(DateUtil.formatDate(refundDate));
        this.refundDate = refundDate;
        repayment.setApplyDate(refundDate);
    }

    /**
     * True when today is strictly after the given month's bill day. The bill day is shifted one
     * day earlier for every case except type 0 with a non-zero billDateInBill. Example with bill
     * date 10, type 0 and billDateInBill 1: the 10th gives false and the 11th gives true. With
     * billDateInBill 0 the cutoff becomes the 9th, so the 10th already gives true. The card's
     * current bill date is used, not the history.
     */
    private boolean isPastBillDate(Date date) {
        Calendar today = Calendar.getInstance();
        DateUtil.setDayZeroTime(today);
        Calendar billDay = Calendar.getInstance();
        DateUtil.setDayZeroTime(billDay);
        // setTime replaces the zeroed time, so the time of day comes from the passed date.
        billDay.setTime(date);
        billDay.set(Calendar.DAY_OF_MONTH, creditExtra.getBillDate());

        if (creditExtra.getType() == 0) {
            if (creditExtra.getBillDateInBill() == 0) {
                billDay.add(Calendar.DAY_OF_MONTH, -1);
            }
        } else {
            billDay.add(Calendar.DAY_OF_MONTH, -1);
        }

        return today.after(billDay);
    }

    /**
     * 获取本月应还款金额
     */
    private void loadRepayAmount() {

        // Nothing is shown when there is no bill period, which happens when the repayment month or
        // the credit settings are missing.
        Date[] startEndDate = getBillStartEndDate();
        if (startEndDate == null) {
            return;
        }
        final Date start = startEndDate[0];
        final Date end = startEndDate[1];
        final String userId = JZApp.getCurrentUser().getUserId();
        // Only loadByChargeId calls this, so the card comes from repayCharge, which must already
        // be stored.
        final FundAccount account = chargeIdMode ? repayCharge.getFundAccount() : cardAccount;

        StatisticsService statisticsService = apiServiceManager.getStatisticsService();
        final StatisticsService finalStatisticsService = statisticsService;
        addDisposable(statisticsService.getChargeInCreditBillPeriod(this, userId
                , start, end, account.getFundId(), true)
                .flatMap(new Function<Double, SingleSource<Double>>() {
                    @Override
                    public SingleSource<Double> apply(Double charges) throws Exception {

                        // Total is the charges in the bill period, plus any stored repayment for
                        // the month, plus element 1 of getRepayMoneyInCreditBillPeriod, minus the
                        // amount being edited. With 500, 200, 300 and 200 that gives 800; only the
                        // absolute value is displayed.
                        Double totalRepay = charges;
                        Optional<CreditRepayment> cr =
                                apiServiceManager.getCreditRepaymentService()
                                        .getCreditRepayByRepayMonth(getContext(), userId, account.getFundId(), repaymentMonth)
                                        .blockingGet();


                        // opGet yields null when no repayment is stored for that month.
                        if (cr.opGet() != null) {

                            totalRepay = (charges + cr.get().getRepaymentMoney());
                        }

                        double yearRate = finalStatisticsService
                                .getRepayMoneyInCreditBillPeriod(getContext(), userId
                                        , account, creditExtra, repayment.getRepaymentMonth())
                                .blockingGet()[1];
                        totalRepay += (yearRate - repayCharge.getMoney());
                        return Single.just(totalRepay);
                    }
                })
                .compose(JZApp.<Double>workerSThreadChange())
                .subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double totalRepay) throws Exception {
                        TextView monthInOut = (TextView) findViewById(R.id.month_out_in);
                        String billMonth = repaymentMonth.getMonth() + 1 + "月账单待还金额为%s元";
                        final CharSequence bill = Utility.getEmphasizeText(getContext(), billMonth, Utility.formatMoneyWithTS(Math.abs(totalRepay)));
                        monthInOut.setText(bill);

                        ClearEditText money = (ClearEditText) findViewById(R.id.money);
                        // The money field shows the edited repayment's own amount rather than the
                        // total; the date text shows its stored date.
                        money.setText(Utility.formatMoney(repayCharge.getMoney()));
                        money.setSelection(money.length());


                        ((TextView) findViewById(R.id.date)).setText(DateUtil.formatDate(repayCharge.getDate()));

                    }
                }));
    }

    /**
     * Applies the same history selection as updateRepayDate to the repayment's month and returns
     * {billDay, payDay}. The card's current bill and due day are returned only when fewer than two
     * histories exist. The shared list is sorted in place.
     */
    private int[] getBillAndPayDates() {
        String date = DateUtil.formatDate(repayment.getRepaymentMonth());
        date = date.substring(0, 7);
        Collections.sort(billDateHistories, new Comparator<BillDateModifyHistory>() {
            @Override
            public int compare(BillDateModifyHistory o1, BillDateModifyHistory o2) {
                return o1.getStartMonth().compareTo(o2.getStartMonth());
            }
        });
        for (int i = 0; i < billDateHistories.size(); i++) {
            BillDateModifyHistory history = billDateHistories.get(i);
            BillDateModifyHistory preHistory = null;
            if (i - 1 >= 0) {
                preHistory = billDateHistories.get(i - 1);
            }
            if (preHistory == null) {
                continue;
            }
            String startMonth = history.getStartMonth();
            if (date.compareTo(startMonth) < 0) {
                return new int[]{preHistory.getBillDate(), preHistory.getPayDate()};
            } else if (date.compareTo(startMonth) == 0) {
                return new int[]{preHistory.getBillDate(), preHistory.getPayDate()};
            } else {
                BillDateModifyHistory nextHistory = null;
                if (i + 1 < billDateHistories.size()) {
                    nextHistory = billDateHistories.get(i + 1);
                }
                if (nextHistory != null) {
                    continue;
                }
                return new int[]{history.getBillDate(), history.getPayDate()};
            }
        }
        return new int[]{creditExtra.getBillDate(), creditExtra.getPaymentDueDate()};
    }

    /**
     * Returns {start, end} of the bill period for the repayment month, or null when the month or
     * the credit settings are missing. Callers use it to query charges and to open the date
     * picker.
     */
    public Date[] getBillStartEndDate() {

        Date repaymentMonth = repayment.getRepaymentMonth();
        if (repaymentMonth == null || creditExtra == null)
            return null;

        int[] billAndPayDates = getBillAndPayDates();
        int billDay = billAndPayDates[0];

        Calendar instance = Calendar.getInstance();
        DateUtil.setDayZeroTime(instance);
        instance.setTime(repaymentMonth);
        Date start = null;
        Date end = null;

        // Types 0 and 2 end the period on the bill day. With billDateInBill 1 and bill day 10 in
        // month M, the period runs from the 11th of M-1 to the 10th of M.
        if (creditExtra.getType() == 0 || creditExtra.getType() == 2) {
            if (creditExtra.getBillDateInBill() == 1) {
                instance.set(Calendar.DAY_OF_MONTH, billDay);
                end = instance.getTime();

                instance.add(Calendar.MONTH, -1);
                instance.add(Calendar.DAY_OF_MONTH, 1);

                start = instance.getTime();
            } else {

                // Otherwise the period ends the day before the bill day: with bill day 10, from
                // the 10th of M-1 to the 9th of M.
                instance.set(Calendar.DAY_OF_MONTH, billDay);
                instance.add(Calendar.DATE, -1);
                end = instance.getTime();

                instance.add(Calendar.MONTH, -1);
                instance.add(Calendar.DATE, 1);
                start = instance.getTime();

            }
        } else {
            // For other types, a history starting in this month supplies its own explicit start
            // and end dates.
            String month = DateUtil.formatDate(repaymentMonth);
            month = month.substring(0, 7);
            boolean isInModify = false;
            for (Iterator<BillDateModifyHistory> it = billDateHistories.iterator(); it.hasNext(); ) {
                BillDateModifyHistory history = it.next();
                if (TextUtils.equals(month, history.getStartMonth())) {
                    isInModify = true;
                    instance.setTime(DateUtil.parseDate(history.getStartMonthStart()));
                    start = instance.getTime();

                    instance.setTime(DateUtil.parseDate(history.getStartMonthEnd()));
                    end = instance.getTime();
                    break;
                }
            }

            // Without such a history the whole previous calendar month is used: for month M, from
            // the 1st to the last day of M-1.
            if (!isInModify) {
                instance.set(Calendar.DAY_OF_MONTH, billDay);
                instance.add(Calendar.MONTH, -1);
                instance.set(Calendar.DAY_OF_MONTH, 1);
                start = instance.getTime();

                instance.add(Calendar.MONTH, 1);
                instance.add(Calendar.DATE, -1);
                end = instance.getTime();
            }
        }
        return new Date[]{start, end};
    }

    /**
     * Loads the transfer charges and the repayment for the charge id together. The combiner also
     * fetches the card's credit settings and bill-day histories with blocking calls, so both are
     * ready when the subscriber runs.
     */
    private void loadByChargeId(String chargeId) {

        CreditRepaymentService creditRepaymentService = apiServiceManager.getCreditRepaymentService();
        addDisposable(creditRepaymentService.getCreditRepayTransferCharge(this, JZApp.getCurrentUserId(), chargeId)
                .zipWith(creditRepaymentService.getCreditRepaymentByChargeId(this, chargeId), new BiFunction<List<UserCharge>, Optional<CreditRepayment>, Pair<List<UserCharge>, CreditRepayment>>() {
                    @Override
                    public Pair<List<UserCharge>, CreditRepayment> apply(List<UserCharge> chargeList, Optional<CreditRepayment> repaymentOptional) {
                        // When no repayment is stored, the screen closes and a null repayment
                        // reaches the subscriber, which closes it again.
                        if (repaymentOptional.opGet() == null) {
                            showToast("数据异常");
                            finish();
                            return Pair.create(chargeList, null);
                        } else {
                            Optional<CreditExtra> creditExtraOptional = APIServiceManager.getInstance().getCreditService()
                                    .getCreditMsgByFundId(getContext(), repaymentOptional.get().getCardId())
                                    .blockingGet();
                            // opGet can leave creditExtra null, and getBillStartEndDate then
                            // returns null.
                            creditExtra = creditExtraOptional.opGet();
                            List<BillDateModifyHistory> histories = APIServiceManager.getInstance()
                                    .getBillDateModifyHistoryService()
                                    .getBillDateModifyHistorys(getContext(), JZApp.getCurrentUserId(), repaymentOptional.get().getCardId()).blockingGet();
                            billDateHistories.clear();
                            billDateHistories.addAll(histories);

                            return Pair.create(chargeList, repaymentOptional.opGet());
                        }
                    }
                })
                .compose(JZApp.<Pair<List<UserCharge>, CreditRepayment>>workerSThreadChange())
                .subscribe(new Consumer<Pair<List<UserCharge>, CreditRepayment>>() {
                    @Override
                    public void accept(Pair<List<UserCharge>, CreditRepayment> pair) {

                        List<UserCharge> userCharges = pair.first;
                        repayment = pair.second;
                        if (userCharges == null || userCharges.size() == 0 || repayment == null) {
                            finish();
                            return;
                        }
                        UserCharge mainCharge = null, repayCharge = null;

                        // A charge with bill id "3" is the repayment side and any other charge is
                        // the main side; when several share a side, the last one in list order
                        // wins.
                        for (UserCharge charge : userCharges) {
                            if ("3".equals(charge.getBillId())) {
                                repayCharge = charge;
                            } else {
                                mainCharge = charge;
                            }
                        }

                        // Fields are filled only when both sides are present.
                        if (mainCharge == null || repayCharge == null) {
                            return;
                        }

                        ClearEditText mainMoney = (ClearEditText) findViewById(R.id.money);
                        ClearEditText memo = (ClearEditText) findViewById(R.id.memo);


                        mainMoney.setText(Utility.formatMoney(mainCharge.getMoney()));
                        mainMoney.setSelection(mainMoney.length());
                        memo.setText(mainCharge.getMemo() == null ? "" : mainCharge.getMemo());

                        CreditRefundActivity.this.mainCharge = mainCharge;
                        CreditRefundActivity.this.repayCharge = repayCharge;
                        // In this mode the refund date comes from the stored charge, not from
                        // updateRepayDate.
                        CreditRefundActivity.this.refundDate = repayCharge.getDate();
                        CreditRefundActivity.this.repaymentMonth = repayment.getRepaymentMonth();
                        // refreshFundAccount needs mainCharge and loadRepayAmount needs
                        // repayCharge, so both run after the fields are stored.
                        refreshFundAccount();
                        loadRepayAmount();
                    }
                })
        );
    }

    /**
     * Preselects the main charge's source account in the dialog. An account with operation type 2
     * is first detached from the charge and the selection is cleared, so nothing is preselected.
     */
    private void refreshFundAccount() {
        FundAccount fundAccount = mainCharge.getFundAccount();

        if (fundAccount != null && fundAccount.getOperationType() == 2) {
            mainCharge.setFundAccount(null);
            selectedAccount = null;
        }
        loadFundAccounts(mainCharge.getFundAccount());
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored until the repayment exists, which in charge-id mode means until
        // loading finishes.
        if (repayment == null)
            return;
        switch (v.getId()) {
            case R.id.target_account:
                // The dialog exists only after the first account load has succeeded.
                if (accountDialog != null)
                    accountDialog.show();
                break;
            case R.id.date_layout:
                final String userId = JZApp.getCurrentUserId();
                FundAccount account = chargeIdMode ? repayCharge.getFundAccount() : cardAccount;
                final String accountId = account.getFundId();
                Date[] startEndDate = getBillStartEndDate();
                if (startEndDate == null) {
                    showToast("数据异常");
                    return;
                }
                final Date start = startEndDate[0];
                final Date end = startEndDate[1];
                // Finds the first charge in the bill period, then opens CreditSelDateActivity. It
                // passes the credit settings, the bill month, the current refund date (0 when
                // none), 0, the first charge's time, and the bill and pay day; the chosen date
                // comes back under RES_CODE.
                apiServiceManager.getUserChargeService()
                        .getFirstChargeDateInCreditPeriod(this, userId, accountId, start, end)
                        .subscribe(new Consumer<Date>() {
                            @Override
                            public void accept(Date firstDate) throws Exception {
                                long time = refundDate == null ? 0 : refundDate.getTime();

                                Intent intent = CreditSelDateActivity
                                        .getStartIntent(getContext(),
                                                creditExtra, repaymentMonth.getTime(), time, 0, firstDate.getTime(), getBillAndPayDates()[0], getBillAndPayDates()[1]);
                                startActivityForResult(intent, RES_CODE);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                log.e("getFirstChargeDateInCreditPeriod failed->", throwable);
                                showToast("读取数据失败");
                            }
                        });

                break;
            case R.id.ok:
                submitRefund();
                break;
            case R.id.delete:
                confirmDelete();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RES_CODE && resultCode == RESULT_OK) {
            // A missing extra defaults to 0, which is the epoch.
            Date refundDate = new Date(data.getLongExtra("RESULT_REFUND_DATE", 0));
            TextView timeText = (TextView) findViewById(R.id.date);
            timeText.setText(DateUtil.formatDate(refundDate));
            this.refundDate = refundDate;
            // Keeps the repayment's apply date in step with the picked date.
            repayment.setApplyDate(refundDate);
        }
    }


    private void confirmDelete() {
        new JZAlertDialog(this).
                setMessage("您确定删除该条数据吗?").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete path: the money and memo arguments are ignored because modify is
                        // false.
                        saveOrDelete(0, null, false);
                        dialog.dismiss();
                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void submitRefund() {
        ClearEditText money = (ClearEditText) findViewById(R.id.money);
        ClearEditText memo = (ClearEditText) findViewById(R.id.memo);

        String refundMoneyStr = money.getText().toString();
        // Empty text and amounts that parse to 0 are rejected before the date is checked.
        if (TextUtils.isEmpty(refundMoneyStr) || Utility.parseMoney(refundMoneyStr) == 0) {
            showToast("请输入有效金额");
            return;
        }
        if (refundDate == null) {
            showToast("请选择还款日期");
            return;
        }
        double refundMoney = Utility.parseMoney(refundMoneyStr);
        String refundMemo = memo.getText().toString();

        // Amount and memo are written to the repayment in both modes before saving.
        repayment.setRepaymentMoney(refundMoney);
        repayment.setMemo(refundMemo);

        if (!chargeIdMode)
            addRefund();
        else
            saveOrDelete(refundMoney, refundMemo, true);
    }

    /**
     * Saves a new repayment from selectedAccount to cardAccount on refundDate. A result above 0
     * shows the month as "MM月", schedules a sync, announces the card change and closes the screen;
     * a result of 0 or less leaves the screen open without a message.
     */
    private void addRefund() {
        addDisposable(APIServiceManager.getInstance().getCreditRepaymentService()
                .addCreditRefund(this, repayment, selectedAccount, cardAccount, refundDate)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer res) {
                        if (res > 0) {
                            showToast(String.format("%s还款成功"
                                    , DateUtil.formatDate(repaymentMonth, "MM月")));

                            JZApp.doDelaySync();
                            JZApp.getEBus().post(new FundAccountChangeEvent(cardAccount, 1));
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        log.e("generateCreditRepayCharge failed->", throwable);
                        showToast("还款失败!");
                    }
                }));
    }

    /**
     * 修改或删除还款
     */
    private void saveOrDelete(final double money, final String memo, final boolean modify) {

        // When editing, both linked charges take the same amount, memo and date, and the main
        // charge also takes the chosen source account.
        if (modify) {
            mainCharge.setFundAccount(selectedAccount);
            mainCharge.setMoney(money);
            mainCharge.setMemo(memo);
            mainCharge.setDate(refundDate);

            repayCharge.setMoney(money);
            repayCharge.setMemo(memo);
            repayCharge.setDate(refundDate);
        }

        // The repayment and both charges go to the service, and the modify flag chooses update or
        // delete; success and failure are handled as in addRefund, with messages chosen by the
        // flag.
        addDisposable(apiServiceManager.getCreditRepaymentService()
                .modifyOrDeleteCreditRefund(this, repayment, mainCharge, repayCharge, modify)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer res) {
                        if (res > 0) {
                            showToast(modify ? "修改成功" : "删除成功");
                            JZApp.doDelaySync();
                            JZApp.getEBus().post(new FundAccountChangeEvent(cardAccount, 1));
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        log.e("modifyOrDeleteCreditRepayCharge failed->", throwable);
                        showToast(modify ? "修改失败" : "删除失败");
                    }
                }));

    }

    @Override
    public void onFundAccountChoose(FundAccountLeftMoney account, int index) {
        // A null choice changes nothing.
        if (account == null)
            return;
        ((TextView) findViewById(R.id.account_type_name)).setText(account.getAccountName());
        ((JZImageView) findViewById(R.id.account_type_icon)).setImageName(account.getColorIcon());

        // The full account record is fetched with a blocking call on the calling thread; opGet
        // leaves selectedAccount null when no account has that id.
        selectedAccount = apiServiceManager.getFundAccountService().getFundAccountById(this, JZApp.getCurrentUserId(), account.getFundId()).blockingGet().opGet();
    }
}
