/*
 * Shows a form that creates or edits a credit-type fund account in one of three kinds
 * (ACCOUNT_CREDIT, ACCOUNT_HUABEI, ACCOUNT_BAITIAO); the kind is derived from the parent account's
 * fund id. In add mode onCreate builds a new FundAccount plus default CreditExtra and
 * BillDateModifyHistory objects. In edit mode initModify loads them, together with the current
 * balance, through zipped RxJava Singles and then fills the form. Pickers, dialogs and child
 * activities write user choices back into the shared fundAccount, creditExtra and modifyHistory
 * fields. saveAccount validates the form and sends these objects, with the balance difference from
 * initialMoney, to the credit service. Delete and logout go through FundManageDialog and post
 * FundAccountChangeEvent so other screens refresh.
 */
package com.lormevio.accounting.jz.fundAccount;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.widget.Switch;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.ChooseBankEvent;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.MergeFundEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.data.BankInfo;
import com.lormevio.accounting.db.BankData;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dialogs.CreditDayPickerDialog;
import com.lormevio.accounting.dialogs.FundManageDialog;
import com.lormevio.accounting.dialogs.HuaBeiRepayDayDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.dialogs.MonthPickerDialog;
import com.lormevio.accounting.dialogs.RecycleBinTipDialog;
import com.lormevio.accounting.jz.BankListActivity;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.remind.AddRemindActivity;
import com.lormevio.accounting.jz.setup.AccountMergeActivity;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.ui.AccountItemBgDrawable;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.ui.PopupWinDrawable;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.StringUtil;
import com.lormevio.accounting.utils.Utility;
import com.zhy.changeskin.SkinManager;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function4;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class AddCreditAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for FundAccountColorActivity; onActivityResult reads the returned FundAccount
     * under this code.
     */
    static final int FUND_COLOR_REQUEST_CODE = 0x123;
    /**
     * Request code for AddRemindActivity; onActivityResult passes the returned Remind to
     * onGetRemind under this code.
     */
    static final int REMIND_REQUEST_CODE = 0x125;
    public static final int ACCOUNT_CREDIT = 1;//信用卡
    public static final int ACCOUNT_HUABEI = 2;//蚂蚁花呗
    public static final int ACCOUNT_BAITIAO = 3;//白条
    /**
     * TYPE_DEBT and TYPE_BALANCE have the same values as leftType (0 for debt shown with a leading
     * minus, 1 for balance), although the code compares leftType against the literals.
     */
    public static final int TYPE_DEBT = 0;
    public static final int TYPE_BALANCE = 1;

    /**
     * The account being added or edited; onActivityResult can replace it after the color picker,
     * so saveAccount re-binds it to creditExtra before saving.
     */
    private FundAccount fundAccount;
    /**
     * Credit-specific settings (bill day, due day, quota, remind, bill-day-in-bill flag); it is
     * created by initCreditExtra in add mode or loaded in initModify, and most listeners write
     * into it directly.
     */
    private CreditExtra creditExtra;
    private static final String EXTRA_FUND_ACCOUNT = "PARAM_FUND_ACCOUNT";
    private static final String EXTRA_PARENT_FUND_ACCOUNT="PARAM_PARENT_FUND_ACCOUNT";

    private View rootView;
    private BankData bankData;
    /**
     * Bill-date history record that is passed to addOrModifyCredit when the bill date counts as
     * changed; the day pickers and the start-month confirmation keep it in step with creditExtra.
     */
    private BillDateModifyHistory modifyHistory;

    /**
     * True when an existing account came in the intent; decided once in onCreate and read
     * throughout to switch between add and edit behavior.
     */
    private boolean isModifyMode = false;

    private boolean hasAddedRepayment;

    /**
     * Holds the start and end card colors, split from one comma-separated resource entry by
     * pickRandomCardColor; index 0 is the start color and index 1 is the end color.
     */
    private String[] cardColors = new String[2];

    //用户所有账户的数量
    private int accountCount;

    /**
     * Pass a non-null fundAccount to edit it, or a null fundAccount with a non-null parent to add
     * a child of that parent; onCreate finishes at once when both are null.
     */
    public static Intent getStartIntent(Context context, FundAccount fundAccount,FundAccount parent) {
        Intent intent = new Intent(context, AddCreditAccountActivity.class);
        intent.putExtra(EXTRA_FUND_ACCOUNT, fundAccount);
        intent.putExtra(EXTRA_PARENT_FUND_ACCOUNT,parent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_fund_account);
        // Both extras are read before anything else because isModifyMode, getFundType and the add
        // path all depend on them.
        fundAccount = getIntent().getParcelableExtra(EXTRA_FUND_ACCOUNT);
        FundAccount parent=getIntent().getParcelableExtra(EXTRA_PARENT_FUND_ACCOUNT);
        if (fundAccount==null&&parent==null) {
            log.e("add fundAccount with empty parent fundAccount!");
            finish();
            return;
        }
        isModifyMode = fundAccount != null;
        // Must run before createAccountFromParent and fillDefaultValues, which read cardColors;
        // initView can already call getFundType here because in add mode the parent extra is set
        // and in edit mode fundAccount is set.
        pickRandomCardColor();
        initView();
        // The add path builds the objects synchronously and fills defaults at once; the edit path
        // loads everything asynchronously, and loadHasData separately records whether the account
        // already has records.
        if (!isModifyMode) {
            createAccountFromParent(parent);
            initCreditExtra();
            initBillDateHistory();
            fillDefaultValues();
        } else {
            initModify();
            loadHasData();
        }
        loadAccountCount();
        // Bus subscription tied to the activity's disposables: a merge event closes the screen
        // because the edited account was merged away, and a bank choice from BankListActivity
        // updates the bank row and stores the bank id and icon on fundAccount.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (o instanceof MergeFundEvent) {
                    finish();
                } else if (o instanceof ChooseBankEvent) {
                    BankInfo bankInfo = ((ChooseBankEvent) o).bankInfo;
                    ((TextView) ViewHolder.get(rootView, R.id.account_bank)).setText(bankInfo.getName());
                    ((JZImageView) ViewHolder.get(rootView, R.id.iv_bank_icon)).setImageName(bankInfo.getIcon());
                    fundAccount.setBankId(bankInfo.getBankId());
                    fundAccount.setColorIcon(bankInfo.getIcon());
                }
            }
        }));
    }

    /**
     * Creates a fresh account under the given parent with a random UUID as fund id, inherits the
     * parent's icons, and applies the randomly picked gradient (the plain color uses the start
     * color).
     */
    private void createAccountFromParent(FundAccount parent){
        fundAccount = new FundAccount(UUID.randomUUID().toString());
        fundAccount.setParent(parent);
        fundAccount.setIcon(parent.getIcon());
        fundAccount.setColorIcon(parent.getColorIcon());
        fundAccount.setStartColor(cardColors[0]);
        fundAccount.setColor(cardColors[0]);
        fundAccount.setEndColor(cardColors[1]);
        fundAccount.setUserId(JZApp.getCurrentUserId());
    }

    /**
     * Creates the CreditExtra only if it is missing, then always resets bill day, due day and type
     * to per-kind defaults: bill 1 and due 10 for ACCOUNT_HUABEI, bill 10 and due -1 for
     * ACCOUNT_BAITIAO (whose due day comes from computeDueDay instead), otherwise bill 20 and due
     * 10.
     */
    private void initCreditExtra(){
        if (creditExtra==null) {
            creditExtra = new CreditExtra(fundAccount);
            creditExtra.setUserId(JZApp.getCurrentUserId());
        }
        if(getFundType()==ACCOUNT_HUABEI){
            creditExtra.setBillDate(1);
            creditExtra.setPaymentDueDate(10);
            creditExtra.setType(1);
        }else if (getFundType()==ACCOUNT_BAITIAO){
            creditExtra.setBillDate(10);
            creditExtra.setPaymentDueDate(-1);
            creditExtra.setType(2);
        }else {
            creditExtra.setBillDate(20);
            creditExtra.setPaymentDueDate(10);
            creditExtra.setType(0);
        }
    }

    /**
     * Mirrors initCreditExtra for the history record with the same per-kind bill, pay and type
     * values, so a new account's first history matches its CreditExtra; the record is keyed by a
     * random UUID and the current fund id.
     */
    private void initBillDateHistory() {
        if (modifyHistory == null) {
            modifyHistory = new BillDateModifyHistory(UUID.randomUUID().toString());
            modifyHistory.setUserId(JZApp.getCurrentUserId());
            modifyHistory.setFundId(fundAccount.getFundId());
        }
        if(getFundType() == ACCOUNT_HUABEI){
            modifyHistory.setBillDate(1);
            modifyHistory.setPayDate(10);
            modifyHistory.setType(1);
        }else if(getFundType() == ACCOUNT_BAITIAO){
            modifyHistory.setBillDate(10);
            modifyHistory.setPayDate(-1);
            modifyHistory.setType(2);
        }else{
            modifyHistory.setBillDate(20);
            modifyHistory.setPayDate(10);
            modifyHistory.setType(0);
        }
    }

    /**
     * Puts the bill day into the current month and adds nine days with Calendar rollover. For
     * example, bill day 10 gives 19, and bill day 25 in a 30-day month gives 4 of the next month.
     */
    private int computeDueDay(int billDay) {
        Calendar calendar = Calendar.getInstance();
        DateUtil.setDayZeroTime(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, billDay);
        calendar.add(Calendar.DAY_OF_MONTH, 9);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public boolean translucentStatus() {
        // Only reports a translucent status bar when the base class allows it and the SDK is above
        // KITKAT; initView uses the result to pad the toolbar.
        return super.translucentStatus() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    /**
     * Wires every listener and sets visibility by account kind and mode; it only reads
     * isModifyMode and getFundType, so it can run before the account data exists.
     */
    public void initView() {
        rootView = findViewById(R.id.rootView);
        Toolbar toolbar = (Toolbar) ViewHolder.get(rootView, R.id.toolbar);
        if (translucentStatus()) {
            // With a translucent status bar the toolbar would slide under it, so it is pushed down
            // by the status bar height.
            toolbar.setPadding(0, Utility.getStatusBarHeight(this), 0, 0);
        }
        setSupportActionBar(toolbar);
        setTitle(isModifyMode ? "编辑账户" : "添加账户");
        Switch remind = (Switch) ViewHolder.get(rootView, R.id.account_remind_switch);
        // Turning the remind switch on with no remind opens the editor to create one; otherwise it
        // only flips the existing remind's state between 1 and 0, and saveAccount stores that
        // state.
        remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Remind remind = creditExtra.getRemind();
                if (isChecked) {
                    if (remind == null) {
                        openRemindEditor();
                    } else {
                        remind.setState(1);
                    }
                } else {
                    if (remind != null) {
                        remind.setState(0);
                    }
                }
            }
        });
        Switch billDateSwitch = (Switch) ViewHolder.get(rootView, R.id.bill_date_in_bill_switch);
        // Stores the bill-day-in-bill flag as 1 or 0 on creditExtra and redraws the cycle text,
        // which is only shown for ACCOUNT_CREDIT.
        billDateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    creditExtra.setBillDateInBill(1);
                } else {
                    creditExtra.setBillDateInBill(0);
                }
                updateBillCycleText(isChecked);
            }
        });

        // Credit accounts keep the bank row; the other two kinds hide it. ACCOUNT_BAITIAO also
        // disables the payment-date view because its due day is fixed at nine days after the bill
        // day.
        if (getFundType()==ACCOUNT_CREDIT) {
            ViewHolder.get(rootView, R.id.account_bill_date).setOnClickListener(this);
            ViewHolder.get(rootView, R.id.account_payment_date).setOnClickListener(this);
        } else if(getFundType()==ACCOUNT_HUABEI){
            ViewHolder.get(rootView, R.id.account_bill_date).setOnClickListener(this);
            ViewHolder.get(rootView, R.id.account_payment_date).setOnClickListener(this);
            ViewHolder.get(rootView, R.id.rl_bank).setVisibility(View.GONE);
        }else{
            ViewHolder.get(rootView, R.id.account_bill_date).setOnClickListener(this);
            ViewHolder.get(rootView, R.id.account_payment_date).setEnabled(false);
            ViewHolder.get(rootView, R.id.rl_bank).setVisibility(View.GONE);
        }

        // The start-month row and the bill-date help icon apply only when editing an
        // ACCOUNT_HUABEI account, where bill-day changes are limited to once a year and need an
        // effective month.
        if (getFundType()==ACCOUNT_HUABEI&&isModifyMode) {
            ViewHolder.get(rootView, R.id.ic_bill_date_yiwen).setVisibility(View.VISIBLE);
            ViewHolder.get(rootView, R.id.start_month_layout).setVisibility(View.VISIBLE);
        }else{
            ViewHolder.get(rootView, R.id.ic_bill_date_yiwen).setVisibility(View.GONE);
            ViewHolder.get(rootView, R.id.start_month_layout).setVisibility(View.GONE);
        }

        EditText moneyEdit = (EditText) ViewHolder.get(rootView, R.id.account_money);
        EditText name = (EditText) ViewHolder.get(rootView, R.id.account_name);
        EditText memo = (EditText) ViewHolder.get(rootView, R.id.account_memo);
        // The money field gets the sign and decimal formatter, while the name and memo fields
        // share a single length-limit watcher.
        addMoneyFormatter(moneyEdit);
        name.requestFocus();
        addNameLengthLimit(MAX_NAME_LENGTH, name, memo);
        ViewHolder.get(rootView, R.id.account_add).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.account_payment_date).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.account_color_container).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.account_remind_container).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.account_payment_date).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.account_delete).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.text_left).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.show_type).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.rl_bank).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.account_delete).setVisibility(isModifyMode ? View.VISIBLE : View.GONE);
        ViewHolder.get(rootView, R.id.bill_date_in_bill_layout).setVisibility(getFundType()==ACCOUNT_CREDIT?View.VISIBLE:View.GONE);
        ViewHolder.get(rootView, R.id.start_month).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.ic_start_month_yiwen).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.ic_bill_date_yiwen).setOnClickListener(this);
    }

    /**
     * Picks one entry at random from the color array; each entry must hold two comma-separated
     * colors, because fillDefaultValues parses both cardColors[0] and cardColors[1].
     */
    private void pickRandomCardColor() {
        String[] colors = getResources().getStringArray(R.array.books_funds_card_color);
        String cardColor = colors[new Random().nextInt(colors.length)];
        cardColors = cardColor.split(",");
    }

    /**
     * Builds the cycle label from the bill day. With the flag on, bill day 20 gives the 21st to
     * the 20th of the next month; with it off, the 20th to the 19th; bill day 1 with the flag off
     * gives the 1st to month end. It also syncs the switch, which re-enters this method through
     * the switch listener only when the checked state actually changes.
     */
    private void updateBillCycleText(boolean inBill) {
        if(getFundType() == ACCOUNT_CREDIT){
            TextView billCycle = (TextView) ViewHolder.get(rootView, R.id.bill_cycle_date);
            Switch billInBill = (Switch) ViewHolder.get(rootView, R.id.bill_date_in_bill_switch);
            billInBill.setChecked(inBill);
            int billDate = creditExtra.getBillDate();
            String text = "账单周期： ";
            if (inBill) {
                text = text + String.format(Locale.getDefault(), "每月%d日—下月%d日", billDate + 1, billDate);
            } else {
                if (billDate == 1) {
                    text = text + "每月1日—月末";
                } else {
                    text = text + String.format(Locale.getDefault(), "每月%d日—下月%d日", billDate, billDate - 1);
                }
            }
            billCycle.setText(text);
        }
    }

    /**
     * Fills the add-mode form from the defaults in creditExtra: credit accounts get emphasized day
     * texts, while the other two kinds get a preset name with the cursor at the end and
     * zero-padded plain texts (for example bill day 1 becomes 01).
     */
    private void fillDefaultValues() {
        EditText name = (EditText) ViewHolder.get(rootView, R.id.account_name);
        TextView billDate = (TextView) ViewHolder.get(rootView, R.id.account_bill_date);
        TextView paymentDate = (TextView) ViewHolder.get(rootView, R.id.account_payment_date);
        if(getFundType() == ACCOUNT_CREDIT){
            billDate.setText(formatDayText(creditExtra.getBillDate()));
            paymentDate.setText(formatDayText(creditExtra.getPaymentDueDate()));
        }else if(getFundType() == ACCOUNT_HUABEI){
            name.setText("蚂蚁花呗");
            name.setSelection(name.length());
            billDate.setText(String.format("每月%s日",creditExtra.getBillDate() < 10 ? "0" +creditExtra.getBillDate(): "" +creditExtra.getBillDate()));
            paymentDate.setText(String.format("每月%s日",creditExtra.getPaymentDueDate()));
        }else{
            name.setText("京东白条");
            name.setSelection(name.length());
            billDate.setText(String.format("每月%s日",creditExtra.getBillDate() < 10 ? "0" +creditExtra.getBillDate(): "" +creditExtra.getBillDate()));
            paymentDate.setTextColor(Utility.getSkinColor(this,R.color.skin_color_text_second));
            paymentDate.setText("账单日后9天");
        }

        // Draws the preview card from the random gradient and shows the cycle text with the flag
        // off, matching the default billDateInBill state.
        onCardColorChange(Color.parseColor(cardColors[0]), Color.parseColor(cardColors[1]));
        updateBillCycleText(false);
    }

    /**
     * Normalizes the money text on every change. Each setText call fires onTextChanged again, so
     * rules apply one after another across nested calls while the local copy keeps being checked
     * in the same pass.
     */
    private void addMoneyFormatter(final EditText moneyEdit) {
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentText = s.toString();
                // Keeps at most two decimals: 12.345 is cut to 12.34.
                if (currentText.contains(".")) {
                    int dotLoc = currentText.indexOf(".");
                    if ((dotLoc + 3) < currentText.length()) {
                        currentText = currentText.substring(0, dotLoc + 3);
                        moneyEdit.setText(currentText);
                        moneyEdit.setSelection(moneyEdit.length());
                    }
                }

                //如果左侧为当前欠款
                if (leftType == 0) {
                    if (!currentText.startsWith("-") && currentText.length() >= 1) {
                        currentText = "-" + currentText;
                        moneyEdit.setText(currentText);
                        moneyEdit.setSelection(moneyEdit.length());
                    }
                } else {
                    if (currentText.startsWith("-")) {
                        if (currentText.length() == 1) {
                            currentText = "0";
                        } else {
                            currentText = currentText.substring(1, currentText.length());
                        }
                        moneyEdit.setText(currentText);
                        moneyEdit.setSelection(moneyEdit.length());
                    }
                }
                //客户输入0之后，紧接着输入另一个数字会把之前的0替换
                if (currentText.startsWith("0") && currentText.length() >= 2 && currentText.charAt(1) != '.') {
                    char c = currentText.charAt(1);
                    if (c >= '0' && c <= '9') {
                        currentText = currentText.substring(1);
                        moneyEdit.setText(currentText);
                        moneyEdit.setSelection(moneyEdit.length());
                    }
                }
                //同上
                if (currentText.startsWith("-") && currentText.length() >= 2) {
                    char c = currentText.charAt(1);
                    if (c == '0' && currentText.length() > 2) {
                        char c1 = currentText.charAt(2);
                        if (c1 >= '0' && c1 <= '9') {
                            String lastText = "-" + currentText.substring(2, 3);
                            moneyEdit.setText(lastText);
                            moneyEdit.setSelection(moneyEdit.length());
                        }
                    } else if (c == '.' && currentText.length() == 2) {
                        String lastText = "-0.";
                        moneyEdit.setText(lastText);
                        moneyEdit.setSelection(moneyEdit.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * One watcher is shared by all given views; text longer than maxLength is cut back to
     * maxLength after a toast, so 23 typed characters leave the first 20.
     */
    private void addNameLengthLimit(final int maxLength, TextView... views) {
        TextWatcher nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > maxLength) {
                    showToast("名称/备注字数不可超过" + maxLength + "个字哦");
                    s.delete(maxLength, s.length());
                }
            }
        };
        for (TextView view : views) {
            view.addTextChangedListener(nameWatcher);
        }
    }

    /**
     * Redraws the card preview as a gradient from startColor to endColor with a shadow and rounded
     * corners; the view is switched to a software layer before the drawable is installed.
     */
    public void onCardColorChange(int startColor, int endColor) {
        ImageView fundColor = (ImageView) ViewHolder.get(rootView, R.id.fund_color);
        fundColor.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        AccountItemBgDrawable bgDrawable = new AccountItemBgDrawable(this, startColor, endColor, false);
        bgDrawable.setShadowSize(5);
        bgDrawable.setCornerSize(5);
        fundColor.setImageDrawable(bgDrawable);
    }

    /**
     * Shows a progress dialog and zips three Singles (repayment check, credit settings, balance),
     * or four when the account has a bank id so the bank is loaded too. The combiner also loads
     * the last bill-date history by blocking, so every field is set before fillModifyData runs
     * with the balance. On error the dialog is dismissed and the form is left unfilled.
     */
    public void initModify() {
        showDialog();
        final String userId = JZApp.getCurrentUserId();
        final String creditId = fundAccount.getFundId();
        final String bankId = fundAccount.getBankId();
        final APIServiceManager manager = APIServiceManager.getInstance();
        Single<Boolean> chargeStatus = manager.getCreditRepaymentService().checkAddedCreditRepayment(this, creditId);
        Single<Optional<CreditExtra>> creditSource = manager.getCreditService().getCreditMsgByFundId(this, creditId);
        Single<Double> moneySource = manager.getStatisticsService().getFundAccountMoney(getContext(), userId, creditId);
        if(StringUtil.isNullOrEmpty(bankId)) {
            addDisposable(Single.zip(chargeStatus, creditSource, moneySource, new Function3<Boolean, Optional<CreditExtra>, Double, Double>() {
                @Override
                public Double apply(Boolean aBoolean, Optional<CreditExtra> creditExtraOptional, Double aDouble) throws Exception {
                    // The combiner stores results in fields as a side effect and passes only the
                    // balance downstream; creditExtra may come back null here, and fillModifyData
                    // then builds defaults.
                    hasAddedRepayment = aBoolean;
                    creditExtra = creditExtraOptional.opGet();
                    loadLastModifyHistory(manager, userId, creditId);
                    return aDouble;
                }
            }).compose(JZApp.<Double>workerSThreadChange()).subscribe(new Consumer<Double>() {
                @Override
                public void accept(Double money) throws Exception {
                    // The loaded balance becomes the baseline from which saveAccount computes the
                    // money difference and on which logoutAccount's balance option is based.
                    initialMoney = money;
                    fillModifyData(money);
                    dismissDialog();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dismissDialog();
                    showToast("读取数据失败");
                    log.e("load data failed->", throwable);
                }
            }));
        }else {
            Single<BankData> sourceBank = manager.getBankDataService().getSingleBankData(getContext(), bankId);
            addDisposable(Single.zip(chargeStatus, creditSource, moneySource, sourceBank, new Function4<Boolean, Optional<CreditExtra>, Double, BankData, Double>() {
                @Override
                public Double apply(Boolean aBoolean, Optional<CreditExtra> creditExtraOptional, Double aDouble, BankData bankData) throws Exception {
                    hasAddedRepayment = aBoolean;
                    AddCreditAccountActivity.this.bankData = bankData;
                    creditExtra = creditExtraOptional.opGet();
                    loadLastModifyHistory(manager, userId, creditId);
                    return aDouble;
                }
            }).compose(JZApp.<Double>workerSThreadChange()).subscribe(new Consumer<Double>() {
                @Override
                public void accept(Double money) throws Exception {
                    initialMoney = money;
                    fillModifyData(money);
                    dismissDialog();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dismissDialog();
                    showToast("读取数据失败");
                    log.e("load data failed->", throwable);
                }
            }));
        }
    }

    /**
     * Snapshot of the history as it was when the form opened; it is compared with modifyHistory to
     * detect a bill-day change and is read for the once-a-year limit.
     */
    private BillDateModifyHistory lastModifyHistory;
    /**
     * Set only when edit mode had to create default credit settings or history, which makes
     * saveAccount send the history record.
     */
    private boolean billDateChanged;

    /**
     * Called inside the zip combiner and blocks on the history query; a missing history is
     * replaced by per-kind defaults. The snapshot copies only start month, bill day and pay day,
     * so later edits to modifyHistory do not affect it.
     */
    private void loadLastModifyHistory(APIServiceManager manager, String userId, String fundId) {
        modifyHistory = manager.getBillDateModifyHistoryService().getLastBillDateModifyHistory(getContext(), userId, fundId).blockingGet().opGet();
        if (modifyHistory == null) {
            initBillDateHistory();
        }
        lastModifyHistory = new BillDateModifyHistory();
        lastModifyHistory.setStartMonth(modifyHistory.getStartMonth());
        lastModifyHistory.setBillDate(modifyHistory.getBillDate());
        lastModifyHistory.setPayDate(modifyHistory.getPayDate());
    }

    /**
     * Counts every fund account of the current user into accountCount; failure leaves the count at
     * its previous value and shows a toast.
     */
    private void loadAccountCount() {
        User user = JZApp.getCurrentUser();
        addDisposable(APIServiceManager.getInstance().getFundAccountService().getUserAllFundAccounts(this, user.getUserId())
                .compose(JZApp.<List<FundAccount>>workerSThreadChange())
                .subscribe(new Consumer<List<FundAccount>>() {
                    @Override
                    public void accept(List<FundAccount> fundAccounts) {
                        accountCount = fundAccounts.size();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showToast("加载账户失败");
                        log.e("loadFundAccounts failed->", throwable);
                    }
                }));
    }

    private boolean hasData;

    /**
     * Records whether the edited account already has records; showDeleteConfirm reads it to choose
     * between migrating and deleting.
     */
    private void loadHasData() {
        addDisposable(APIServiceManager.getInstance().getFundAccountService().checkFundAccountHasData(this, JZApp.getCurrentUser().getUserId(), fundAccount.getFundId())
                .compose(JZApp.<Boolean>workerSThreadChange())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        hasData = aBoolean;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showToast("读取数据失败");
                        log.e("checkAccountCharge->", throwable);
                    }
                }));
    }

    /**
     * 0 means debt (shown with a leading minus) and 1 means balance; the money formatter and the
     * popup dismiss handler both branch on it.
     */
    private int leftType = 0;
    private double initialMoney;

    /**
     * Fills the edit form after loading. leftType is set from the sign of the balance before the
     * money text is written, so the formatter applies the right sign rule: a balance of 0 is
     * treated as debt, so 0.00 becomes -0.00.
     */
    private void fillModifyData(double money) {
        EditText name = (EditText) ViewHolder.get(rootView, R.id.account_name);
        EditText quotaMoney = (EditText) ViewHolder.get(rootView, R.id.account_quota);
        EditText moneyEdit = (EditText) ViewHolder.get(rootView, R.id.account_money);
        EditText memo = (EditText) ViewHolder.get(rootView, R.id.account_memo);
        TextView bankName = (TextView) ViewHolder.get(rootView, R.id.account_bank);
        JZImageView bankIcon = (JZImageView) ViewHolder.get(rootView, R.id.iv_bank_icon);
        if (bankData!=null){
            if (StringUtil.isNotNullOrEmpty(bankData.getBankName())){
                bankName.setText(bankData.getBankName());
            }
            if (StringUtil.isNotNullOrEmpty(bankData.getBankIcon())){
                bankIcon.setImageName(bankData.getBankIcon());
            }
        }
        name.setText(fundAccount.getAccountName());
        name.setSelection(name.length());
        leftType = money > 0d ? 1 : 0;

        // A missing CreditExtra or history gets per-kind defaults and marks the bill date as
        // changed, so the next save writes a history record.
        if(creditExtra == null){
            billDateChanged = true;
            initCreditExtra();
        }
        if(modifyHistory == null){
            billDateChanged = true;
            initBillDateHistory();
        }

        // A zero quota leaves the field empty, so saveAccount asks for one; otherwise the quota is
        // cut to whole units, so 5000.75 shows as 5000.
        if (creditExtra.getQuota() == 0d) {
            quotaMoney.setText("");
        } else {
            String str = String.valueOf((int)creditExtra.getQuota());
            quotaMoney.setText(str);
            quotaMoney.setSelection(str.length());
            quotaMoney.requestFocus();
        }
        String currentMoney;
        currentMoney = String.format(Locale.CHINA, "%.2f", money);
        moneyEdit.setText(currentMoney);
        memo.setText(fundAccount.getAccountMemo());
        TextView startMonth = (TextView) ViewHolder.get(rootView, R.id.start_month);
        // A start month of 1970-01 counts as not chosen and shows the choose prompt; any other
        // value is parsed as yyyy-MM and shown in the long year-month form.
        if(lastModifyHistory != null){
            String month = lastModifyHistory.getStartMonth();
            if(TextUtils.equals(month,"1970-01")){
                startMonth.setText("请选择");
            }else{
                startMonth.setText(DateUtil.formatDate(DateUtil.parseDate(month,"yyyy-MM"),"yyyy年MM月"));
            }
        }else{
            startMonth.setText("请选择");
        }

        updateRemindSwitch();
        TextView textLeft = (TextView) ViewHolder.get(rootView, R.id.text_left);
        if (money > 0d) {
            textLeft.setText("当前余额");
        } else {
            textLeft.setText("当前欠款");
        }
        TextView billDate = (TextView) ViewHolder.get(rootView, R.id.account_bill_date);
        TextView paymentDate = (TextView) ViewHolder.get(rootView, R.id.account_payment_date);
        // For credit accounts the history is overwritten with the loaded bill and due days, so a
        // history sent on save carries the current values.
        if (getFundType()==ACCOUNT_CREDIT){
            billDate.setText(formatDayText(creditExtra.getBillDate()));
            paymentDate.setText(formatDayText(creditExtra.getPaymentDueDate()));
            if(modifyHistory != null) {
                modifyHistory.setBillDate(creditExtra.getBillDate());
                modifyHistory.setPayDate(creditExtra.getPaymentDueDate());
            }
        }else if (getFundType()==ACCOUNT_HUABEI){
            billDate.setText(String.format("每月%s日",creditExtra.getBillDate() < 10 ? "0" +creditExtra.getBillDate(): "" +creditExtra.getBillDate()));
            paymentDate.setText(String.format("每月%s日",creditExtra.getPaymentDueDate()));
            // Prepares the repay-day dialog with the loaded due day; it is the same field that
            // showHuaBeiDayPicker reuses.
            if(huaBeiDayDialog == null) {
                huaBeiDayDialog = new HuaBeiRepayDayDialog(this);
            }
            huaBeiDayDialog.setSelectDay(creditExtra.getPaymentDueDate());
        }else{
            billDate.setText(String.format("每月%s日",creditExtra.getBillDate() < 10 ? "0" +creditExtra.getBillDate(): "" +creditExtra.getBillDate()));
            paymentDate.setTextColor(Utility.getSkinColor(this,R.color.skin_color_text_second));
            paymentDate.setText("账单日后9天");
        }

        onCardColorChange(Utility.parseColor(fundAccount.getStartColor()), Utility.parseColor(fundAccount.getEndColor()));
        // The cycle text and the bill-in-bill switch follow the stored flag, where 1 means on.
        updateBillCycleText(creditExtra.getBillDateInBill() == 1);
    }

    /**
     * A remind whose operationType is 2 is detached from creditExtra first, so the switch shows
     * off and a new remind is created on the next enable.
     */
    private void updateRemindSwitch() {
        Switch remindSwitch = (Switch) ViewHolder.get(rootView, R.id.account_remind_switch);
        if (creditExtra.getRemind()!=null&&creditExtra.getRemind().getOperationType()==2){
            creditExtra.setRemind(null);
        }
        Remind remind = creditExtra.getRemind();
        if (remind == null) {
            remindSwitch.setChecked(false);
        } else {
            remindSwitch.setChecked(remind.getState() == 1);
        }
    }


    /**
     * Zero-pads single-digit days (5 becomes 05) and passes the padded day to
     * Utility.getEmphasizeText as the value for the template.
     */
    private CharSequence formatDayText(int day) {

        String timeText = "每月%s日";
        return Utility.getEmphasizeText(this, timeText, day < 10 ? "0" + day : String.valueOf(day));
    }

    private static final int MAX_NAME_LENGTH = 20;

    /**
     * Reads the parent from the intent each time and falls back to fundAccount's parent, so in
     * edit mode fundAccount must carry a parent. Parent fund id 3 maps to ACCOUNT_CREDIT, 16 to
     * ACCOUNT_HUABEI, and anything else to ACCOUNT_BAITIAO.
     */
    private int getFundType(){
        FundAccount parent=getIntent().getParcelableExtra(EXTRA_PARENT_FUND_ACCOUNT);
        if (parent==null){
            parent=fundAccount.getParent();
        }
        String fundId=parent.getFundId();
        if (TextUtils.equals(fundId,"3")){
            return ACCOUNT_CREDIT;
        }else if (TextUtils.equals(fundId,"16")){
            return ACCOUNT_HUABEI;
        }else {
            return ACCOUNT_BAITIAO;
        }
    }

    /**
     * Returns true in add mode or when no start month is stored. Otherwise it allows changes only
     * once today at midnight has reached the last start month at the old bill day plus one year: a
     * start month M with bill day 5 unlocks on day 5 of month M in the following year.
     */
    private boolean isBillDateAdjustable() {
        if (isModifyMode){
            String startMonth = lastModifyHistory.getStartMonth();
            if(TextUtils.isEmpty(startMonth)) return true;
            Date modifyDate = DateUtil.parseDate(startMonth,"yyyy-MM");
            int originalBillDay =lastModifyHistory.getBillDate();
            Calendar calendar = DateUtil.getDayZeroTimeCal();
            calendar.setTime(modifyDate);
            calendar.set(Calendar.DAY_OF_MONTH, originalBillDay);
            Date date1 = DateUtil.getDayZeroTimeCal().getTime();
            calendar.add(Calendar.YEAR, 1);
            Date date2 = calendar.getTime();

            if(date1.equals(date2))return true;
            if(date1.after(date2)) return true;
            return false;
        }
        return true;
    }

    /**
     * Routes clicks. For ACCOUNT_HUABEI, the bill day, pay day and start month are gated by
     * isBillDateAdjustable and show the limit dialog instead when the year has not passed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_bill_date:
                if (getFundType() == ACCOUNT_HUABEI&&!isBillDateAdjustable()){
                    showModifyLimitDialog(true);
                    return;
                }
                showDayPicker(true);
                JZSS.onEvent(JZApp.getAppContext(), "credit_bill_date", "账单日");
                break;
            case R.id.account_payment_date:
                if (getFundType() == ACCOUNT_HUABEI&&!isBillDateAdjustable()){
                    showModifyLimitDialog(false);
                    return;
                }
                // Only credit and ACCOUNT_HUABEI accounts open the day picker; for ACCOUNT_BAITIAO
                // a click only logs the event, since its due day is derived.
                if (getFundType()==ACCOUNT_CREDIT){
                    showDayPicker(false);
                }else if (getFundType()==ACCOUNT_HUABEI){
                    showDayPicker(false);
                }
                JZSS.onEvent(JZApp.getAppContext(), "credit_payment_date", "还款日");
                break;
            case R.id.account_color_container:
                openColorPicker(rootView);
                break;
            case R.id.account_remind_container:
                openRemindEditor();
                break;
            case R.id.account_add:
                JZSS.onEvent(JZApp.getAppContext(), "C3_xinzeng_fuzhai_done", "资产-新增账户-负债账户-添加完成");
                saveAccount();
                break;
            case R.id.show_type:
            case R.id.text_left:
                // When the keyboard is up it is hidden first and the popup opens 80 ms later;
                // otherwise the arrow turns and the popup opens at once.
                if (Utility.isSoftShowing(this)) {
                    Utility.hideKeyboard(ViewHolder.get(rootView, R.id.account_money));
                    JZApp.getDefaultUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rotateArrow(180);
                            showLeftTypePopup();
                        }
                    }, 80);
                } else {
                    rotateArrow(180);
                    showLeftTypePopup();
                }
                break;
            case R.id.account_delete:
                // Delete is available only in edit mode; the manage dialog offers delete, merge
                // and the two logout options.
                if (!isModifyMode) return;
                showManageDialog();
                break;
            case R.id.rl_bank:
                startActivity(new Intent(AddCreditAccountActivity.this, BankListActivity.class));
                break;
            case R.id.ic_bill_date_yiwen:
                showBillDateHelpDialog();
                break;
            case R.id.start_month:
                if (getFundType() == ACCOUNT_HUABEI&&!isBillDateAdjustable()){
                    showModifyLimitDialog(false);
                    return;
                }
                showMonthPicker();
                break;
            case R.id.ic_start_month_yiwen:
                showStartMonthHelpDialog();
                break;
        }
    }

    /**
     * Non-cancelable help dialog that only the dismiss button closes; the emphasized part is the
     * place in the external app where the limit can be checked.
     */
    private void showBillDateHelpDialog(){
        final Dialog dialog = new Dialog(this,R.style.dialog2);
        dialog.setContentView(R.layout.dialog_bill_date_yiwen);
        TextView hint = (TextView) dialog.findViewById(R.id.text_hint);
        hint.setText(Utility.getEmphasizeText(this,"请在您的%s查\n看您的还款日日期限定","支付宝->花呗->我的->还款日"));
        dialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showStartMonthHelpDialog(){
        final Dialog dialog = new Dialog(this,R.style.dialog2);
        dialog.setContentView(R.layout.dialog_start_month_yiwen);
        TextView hint = (TextView) dialog.findViewById(R.id.text_hint);
        hint.setText(Utility.getEmphasizeText(this,"请在您的支付宝-花呗-还款日\n查看调整时间\n%s若您修改的时间为9月23日，则您的生效月份为10月，以此类推。","生效月份一般为调整时间的次\n月。"));
        dialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Creates the month picker once and reuses it; each pick goes to showStartMonthConfirm rather
     * than being applied at once.
     */
    private void showMonthPicker(){
        if(monthPickerDialog == null) {
            monthPickerDialog = new MonthPickerDialog(this, new MonthPickerDialog.IMonthSelectedCallback() {
                @Override
                public void onMonthSelected( int year, int month) {
                    showStartMonthConfirm(year,month);
                }
            });
        }
        monthPickerDialog.show();
    }

    private MonthPickerDialog monthPickerDialog;

    /**
     * Confirms a new effective month with a 0-based month index (shown as month + 1). On OK it
     * stores a zero-padded yyyy-MM month and computes the transition cycle: it starts on the old
     * bill day of the month before and ends the day before the new bill day in the chosen month.
     * For example, month index 9 with old day 1 and new day 10 gives the 1st of month 9 through
     * the 9th of month 10.
     */
    private void showStartMonthConfirm(final int year,final int month){
        final Dialog dialog = new Dialog(this,R.style.dialog2);
        dialog.setContentView(R.layout.dialog_modify_bill_date_warm);
        TextView billDate = (TextView) dialog.findViewById(R.id.bill_date);
        TextView payDate = (TextView) dialog.findViewById(R.id.pay_date);
        TextView startMonth = (TextView) dialog.findViewById(R.id.start_month);
        billDate.setText(Utility.getEmphasizeText(this,"每月%s号",String.valueOf(modifyHistory.getBillDate())));
        payDate.setText(Utility.getEmphasizeText(this,"每月%s号",String.valueOf(modifyHistory.getPayDate())));
        startMonth.setText(Utility.getEmphasizeText(this,"%s年%s月",String.valueOf(year),String.valueOf(month+1)));
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView startMonth = (TextView) ViewHolder.get(rootView,R.id.start_month);
                startMonth.setText(""+year+"年"+ ((month+1)<10?"0":"") +(month+1)+"月");
                String startMonthStr = "" + year+ "-" + ((month+1) < 10 ? "0" + (month + 1) : (month + 1));
                modifyHistory.setStartMonth(startMonthStr);

                // The start uses the snapshot's bill day while the end uses modifyHistory's bill
                // day; this is why the day picker must update modifyHistory before the month is
                // confirmed.
                int billDay = lastModifyHistory.getBillDate();
                Calendar calendar = DateUtil.getDayZeroTimeCal();
                calendar.setTime(DateUtil.parseDate(startMonthStr,"yyyy-MM"));
                calendar.add(Calendar.MONTH,-1);
                calendar.set(Calendar.DAY_OF_MONTH,billDay);
                modifyHistory.setStartMonthStart(DateUtil.formatDate(calendar.getTime()));
                int nextBillDay = modifyHistory.getBillDate();
                calendar.add(Calendar.MONTH,1);
                calendar.set(Calendar.DAY_OF_MONTH,nextBillDay);
                calendar.add(Calendar.DAY_OF_MONTH,-1);

                modifyHistory.setStartMonthEnd(DateUtil.formatDate(calendar.getTime()));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads the snapshot's start month, so it must only be reached in edit mode, where
     * lastModifyHistory exists; the message names the bill day or the pay day depending on
     * isBillDate.
     */
    private void showModifyLimitDialog(boolean isBillDate){
        String month = lastModifyHistory.getStartMonth();
        Date modifyDate = DateUtil.parseDate(month,"yyyy-MM");
        String startMonth = DateUtil.formatDate(modifyDate,"yyyy年MM月");
        JZAlertDialog dialog = new JZAlertDialog(getActivity());
        dialog.setMessage(String.format("花呗%s一年只能调整一次，您上次调整时间为%s,距离上次调整时间还不满一年,请满一年之后再来调整",isBillDate?"账单日":"还款日",startMonth))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private CreditDayPickerDialog dayPickerDialog;

    /**
     * The picker dialog is created once and reused; its title, day count, current day and callback
     * are reset on each call, so the callback always captures the current isBillDate.
     */
    private void showDayPicker(final boolean isBillDate) {
        if (dayPickerDialog == null) {
            dayPickerDialog = new CreditDayPickerDialog(getActivity());
        }
        dayPickerDialog.setTitle(isBillDate ? "选择账单日" : "选择还款日");
        // 账单日，最大选到28号
        dayPickerDialog.setDayCount(isBillDate ? 28 : 31);
        dayPickerDialog.setCurrentDay(isBillDate ? creditExtra.getBillDate() : creditExtra.getPaymentDueDate(), false);
        dayPickerDialog.setCallBack(new CreditDayPickerDialog.IDaySelectedCallBack() {
            @Override
            public void onDaySelected(int day) {
                // The picked day is written to both creditExtra and modifyHistory, so
                // saveAccount's comparison with the snapshot sees the change and the history
                // carries the new values.
                if (isBillDate) {
                    creditExtra.setBillDate(day);
                    modifyHistory.setBillDate(day);
                    TextView billDate = (TextView) ViewHolder.get(rootView, R.id.account_bill_date);
                    billDate.setText(formatDayText(day));
                    if (getFundType()==ACCOUNT_CREDIT){
                        Switch billInBill = (Switch) ViewHolder.get(rootView, R.id.bill_date_in_bill_switch);
                        updateBillCycleText(billInBill.isChecked());
                    }
                } else {
                    creditExtra.setPaymentDueDate(day);
                    modifyHistory.setPayDate(day);
                    TextView paymentDate = (TextView) ViewHolder.get(rootView, R.id.account_payment_date);
                    paymentDate.setText(formatDayText(day));
                }
            }
        });
        dayPickerDialog.show();
    }

    private HuaBeiRepayDayDialog huaBeiDayDialog;

    /**
     * Offers two fixed repay-day options, mapped to due day 9 or 10 with matching labels; other
     * ids are ignored.
     */
    private void showHuaBeiDayPicker() {
        if (huaBeiDayDialog == null) {
            huaBeiDayDialog = new HuaBeiRepayDayDialog(this);
        }
        huaBeiDayDialog.setSelectDay(creditExtra.getPaymentDueDate());
        huaBeiDayDialog.setOnChooseListener(new HuaBeiRepayDayDialog.IDayChooseListen() {
            @Override
            public void onDayChoose(int id) {
                TextView paymentDate = (TextView) ViewHolder.get(rootView, R.id.account_payment_date);
                switch (id) {
                    case R.id.ll_day_one:
                        creditExtra.setPaymentDueDate(9);
                        paymentDate.setText(String.format("每月%s日", "09"));
                        break;
                    case R.id.ll_day_two:
                        creditExtra.setPaymentDueDate(10);
                        paymentDate.setText(String.format("每月%s日", "10"));
                        break;
                    default:
                        break;
                }

            }
        });
        huaBeiDayDialog.show();
    }

    /**
     * Passes the typed money, or the hint when the field is empty, along with the account to the
     * color screen; the chosen colors come back in onActivityResult.
     */
    private void openColorPicker(View view) {
        TextView moneyTv = (TextView) ViewHolder.get(view, R.id.account_money);
        String money = !TextUtils.isEmpty(moneyTv.getText().toString()) ? moneyTv.getText().toString() : moneyTv.getHint().toString();
        Intent intent = FundAccountColorActivity.getStartIntent(this, money, fundAccount);
        startActivityForResult(intent, FUND_COLOR_REQUEST_CODE);
    }

    FundManageDialog manageDialog;

    /**
     * Edits the existing remind, or builds a default one when none exists; the title names the
     * account kind and says whether a remind is being added or edited. The result comes back
     * through onActivityResult.
     */
    private void openRemindEditor() {
        Remind remind = creditExtra.getRemind();
        boolean add = false;
        if (remind == null) {
            //创建还款提醒
            remind = createDefaultRemind();
            add = true;
        }
        String prefix;
        if (getFundType() == ACCOUNT_CREDIT){
            prefix="信用卡";
        }else if (getFundType()==ACCOUNT_HUABEI){
            prefix="蚂蚁花呗";
        }else {
            prefix="京东白条";
        }
        String actionBarTitle = add ? String.format("添加%s提醒", prefix) : String.format("编辑%s提醒", prefix);
        Intent intent = AddRemindActivity.getStartIntent(this, remind, false, actionBarTitle, -1L, AddCreditAccountActivity.class.getName());
        startActivityForResult(intent, REMIND_REQUEST_CODE);
    }

    /**
     * Builds a remind with cycle 4, which onGetRemind shows as a monthly day. The pay day comes
     * from computeDueDay for ACCOUNT_BAITIAO and from the due day otherwise. If today is past it,
     * the date moves to that day next month (today 15 with pay day 10 gives day 10 next month);
     * otherwise it is capped at the month's length (pay day 31 in a 30-day month gives 30). The
     * time is noon.
     */
    private Remind createDefaultRemind() {
        Remind remind = new Remind(UUID.randomUUID().toString());
        remind.setType(2);
        remind.setCycle(4);
        int payDay = getFundType() == ACCOUNT_BAITIAO ? computeDueDay(creditExtra.getBillDate()) : creditExtra.getPaymentDueDate();
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.DAY_OF_MONTH) > payDay) {
            calendar.set(Calendar.DAY_OF_MONTH, payDay);
            calendar.add(Calendar.MONTH, 1);
        } else {
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(maxDay, payDay));
        }
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        remind.setStartDate(calendar.getTime());
        // The remind name is the account name plus the kind's suffix, added only when the name
        // lacks it, followed by the repayment word.
        String name = ((TextView) ViewHolder.get(rootView, R.id.account_name)).getText().toString();
        if(getFundType() == ACCOUNT_CREDIT) {
            if (!name.contains("信用卡")) {
                name += "信用卡";
            }
        }else if(getFundType() == ACCOUNT_HUABEI){
            if (!name.contains("蚂蚁花呗")) {
                name += "蚂蚁花呗";
            }
        }else{
            if (!name.contains("京东白条")) {
                name += "京东白条";
            }
        }
        name += "还款";
        remind.setName(name);
        remind.setUseEnd(1);
        return remind;
    }

    /**
     * Validates in order: non-empty name, non-empty non-zero quota, non-empty parsable money, a
     * bank for fund id 3, and the non-VIP limit of 10 accounts in add mode. The first failure
     * shows an error and stops.
     */
    private void saveAccount() {
        EditText nameEdit = (EditText) ViewHolder.get(rootView, R.id.account_name);
        EditText quotaEdit = (EditText) ViewHolder.get(rootView, R.id.account_quota);
        EditText moneyEdit = (EditText) ViewHolder.get(rootView, R.id.account_money);
        EditText memoEdit = (EditText) ViewHolder.get(rootView, R.id.account_memo);
        String name = nameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            nameEdit.setError("账户名不可为空");
            showToast("账户名不可为空");
            return;
        }
        String quota = quotaEdit.getText().toString().trim();
        if (TextUtils.isEmpty(quota) || Utility.parseMoney(quota) == 0d) {
            quotaEdit.setError("额度不可为空");
            showToast("额度不可为空");
            return;
        }
        String money = moneyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            moneyEdit.setError("账户金额不可为空");
            showToast("账户金额不可为空");
            return;
        }
        double actualMoney;
        try {
            actualMoney = Utility.parseMoney(moneyEdit.getText().toString().trim());
            // Rounds to two decimals by formatting and parsing again, so 3.14159 is saved as 3.14.
            actualMoney = Utility.parseMoney(String.format(Locale.CHINA, "%.2f", actualMoney));
        } catch (Exception e) {
            moneyEdit.setError("金额错误");
            showToast("金额错误");
            return;
        }
        if (fundAccount.getFundId().equals("3")&&StringUtil.isNullOrEmpty(fundAccount.getBankId())){
            showToast("请选择发卡行");
            return;
        }
        //非会员新增账户数量达到上限时提示开通会员
        if (!isModifyMode && !JZApp.getCurrentUser().isVipUser() && accountCount >= 10) {
            showVipLimitDialog();
            return;
        }
        boolean changeHistory = true;
        // When editing ACCOUNT_HUABEI, the history is sent as a new record with a fresh id only if
        // the bill day differs from the snapshot, and a start month must have been chosen. For all
        // other cases changeHistory stays true, so the history is always sent.
        if(isModifyMode && getFundType() == ACCOUNT_HUABEI){
            if(lastModifyHistory.getBillDate() != modifyHistory.getBillDate()){
                modifyHistory.setModifyHistoryId(UUID.randomUUID().toString());
                changeHistory = true;
            }else{
                changeHistory = false;
            }
            String month = modifyHistory.getStartMonth();
            if(TextUtils.equals("1970-01",month)){
                showToast("请选择生效月份");
                return;
            }
        }

        boolean billDateChange = isModifyMode && billDateChanged || changeHistory;

        fundAccount.setAccountName(name);
        fundAccount.setAccountMemo(memoEdit.getText().toString());
        creditExtra.setFundAccount(fundAccount);
        creditExtra.setQuota(Utility.parseMoney(quotaEdit.getText().toString()));

        // Only the change from the loaded balance is sent, rounded by keepDecimalPlaces: a loaded
        // -200 edited to -150 sends 50; in add mode initialMoney is 0, so the full amount is sent.
        double moneyDif = actualMoney - initialMoney;
        moneyDif = Utility.keepDecimalPlaces(moneyDif);
        boolean finalBillDateChange = billDateChange;
        addDisposable(APIServiceManager.getInstance().getCreditService().addOrModifyCredit(this, creditExtra,finalBillDateChange?modifyHistory:null, moneyDif)
                .compose(JZApp.<Integer>workerSThreadChange()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer effected) throws Exception {
                        // The service returns -1 for a duplicate name and a positive count on
                        // success; the success path posts the change event (1 for edit, 0 for
                        // add), sets RESULT_OK, schedules a sync and closes.
                        if (effected == -1) {
                            ((EditText) ViewHolder.get(rootView, R.id.account_name)).setError("账户名重复！");
                            showToast("账户名重复");
                        } else if (effected > 0) {
                            showToast("保存成功");
                            int type = isModifyMode ? 1 : 0;
                            JZApp.getEBus().post(new FundAccountChangeEvent(creditExtra.getFundAccount(), type));
                            setResult(RESULT_OK);
                            JZApp.doDelaySync();
                            finish();
                        } else {
                            showToast("保存失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("保存失败！");
                        log.e("保存信用卡账户失败！", throwable);
                    }
                })
        );
    }


    //显示欠款类型的弹窗
    private void showLeftTypePopup() {
        // Builds a dropdown under the label with debt and balance options; choosing one only sets
        // leftType and dismisses, and the dismiss handler applies the change.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.view_credit_left_type_window, null);
        LinearLayout layoutOwing = (LinearLayout) contentView.findViewById(R.id.layout_qiankuan);
        LinearLayout layoutBalance = (LinearLayout) contentView.findViewById(R.id.layout_yue);
        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        int bgColor = SkinManager.getInstance().getResourceManager().getColor("skin_color_bg_dialog");
        if (bgColor == -1)
            bgColor = ContextCompat.getColor(this, R.color.skin_color_bg_dialog);
        int radius = Utility.dip2px(this, 8);
        // Places the popup's arrow 70 dp in from its edge; the colors come from the skin, falling
        // back to the app color resource when the skin returns -1.
        int arrowX = Utility.dip2px(this, 50 + 20);
        int textColor = 0x22000000;
        int shadowRadius = Utility.dip2px(this, 8);
        int yOffset = Utility.dip2px(this, 8);
        PopupWinDrawable winDrawable = new PopupWinDrawable(radius, bgColor, arrowX, yOffset, textColor, shadowRadius);
        contentView.setBackgroundDrawable(winDrawable);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        TextView textLeft = (TextView) rootView.findViewById(R.id.text_left);
        popupWindow.showAsDropDown(textLeft);
        layoutOwing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftType = 0;
                popupWindow.dismiss();
            }
        });
        layoutBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftType = 1;
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrow(0);
                TextView textLeft = (TextView) ViewHolder.get(rootView, R.id.text_left);
                EditText moneyEdit = (EditText) ViewHolder.get(rootView, R.id.account_money);
                String text = moneyEdit.getText().toString();
                // On dismiss the label and the sign of the existing text follow leftType: debt
                // adds a minus (12 becomes -12), balance removes it, and an empty field only swaps
                // its hint.
                if (leftType == 0) {
                    textLeft.setText("当前欠款");
                    if (text.length() == 0) {
                        moneyEdit.setHint("-0.00");
                    } else if (!text.startsWith("-")) {
                        String lastMoney = "-" + moneyEdit.getText().toString();
                        moneyEdit.setText(lastMoney);
                        moneyEdit.setSelection(moneyEdit.length());
                    }
                } else {
                    textLeft.setText("当前余额");
                    if (text.length() == 0) {
                        moneyEdit.setHint("0.00");
                    } else if (text.startsWith("-")) {
                        String lastMoney = moneyEdit.getText().toString().substring(1, moneyEdit.length());
                        moneyEdit.setText(lastMoney);
                        moneyEdit.setSelection(moneyEdit.length());
                    }
                }
            }
        });
    }

    /**
     * Turns the dropdown arrow over 50 ms: 180 degrees while the popup is open and back to 0 when
     * it closes.
     */
    private void rotateArrow(int degree) {
        JZImageView arrow = (JZImageView) ViewHolder.get(rootView, R.id.show_type);
        arrow.animate().rotation(degree).setDuration(50).start();
    }


    /**
     * Opens the manage dialog only when the user has more than one fund account; otherwise, or on
     * a query error, it shows a toast.
     */
    private void checkBeforeDelete() {
        final User user = JZApp.getCurrentUser();
        addDisposable(APIServiceManager.getInstance().getFundAccountService().getUserAllFundAccounts(this, user.getUserId())
                .compose(JZApp.<List<FundAccount>>workerSThreadChange())
                .subscribe(new Consumer<List<FundAccount>>() {
                    @Override
                    public void accept(List<FundAccount> fundAccountList) throws Exception {
                        if (fundAccountList != null && fundAccountList.size() > 1) {
                            showManageDialog();
                        } else {
                            showToast("至少保留一个账户");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.e("query user Fund failed ", throwable);
                        showToast("删除失败");
                    }
                }));
    }

    /**
     * The dialog is built once, so the account name and initialMoney shown are those at first
     * opening. Delete calls deleteAccount, migrate opens the merge screen, and the two logout
     * options call logoutAccount with and without balance.
     */
    private void showManageDialog() {
        if (manageDialog == null) {
            manageDialog = new FundManageDialog(this, creditExtra.getFundAccount().getAccountName(), initialMoney, new FundManageDialog.IClickCallBack() {
                @Override
                public void onDelClick() {
                    deleteAccount();
                }

                @Override
                public void onMigrateClick() {
                    startActivity(AccountMergeActivity.getStartIntent(getContext(), fundAccount));
                }

                @Override
                public void onLogOutClick() {
                    logoutAccount(false);
                }

                @Override
                public void onBalanceClick() {
                    logoutAccount(true);
                }
            });
        }
        manageDialog.show();
    }

    private void showVipLimitDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.dialog_normal_user_limit);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("创建账户失败");
        TextView message = (TextView) dialog.findViewById(R.id.message);
        // Tells a non-VIP user that the account limit has been reached; the open button starts the
        // VIP screen and closes the dialog.
        message.setText(Utility.getEmphasizeText(this, "创建账户数量超出限制，可删除现有多余的资产账户后再重新创建。或购买会员，%s等多项特权哦~", "创建资产账户无数量限制，还有一键去广告、数据备份", Utility.parseColor("#803A05")));
        dialog.findViewById(R.id.cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.open_vip)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AddCreditAccountActivity.this.startActivity(VipCenterActivity.getStartIntent(AddCreditAccountActivity.this));
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * With records present, the positive button migrates them and the negative one deletes anyway;
     * without records, the positive button deletes and the negative one only closes.
     */
    private void showDeleteConfirm() {
        String positive = hasData ? "迁移数据" : "确定";
        String negative = hasData ? "一并删除" : "取消";
        String tips = "删除该账户，\n其对应的记账数据将一并删除";
        new JZAlertDialog(this).setMessage(tips)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasData) {
                            startActivity(AccountMergeActivity.getStartIntent(getContext(), fundAccount));
                        } else {
                            deleteAccount();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (hasData) {
                    deleteAccount();
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Refuses when accountCount is 1 and does nothing without credit settings, filling in the user
     * id if it is missing. After deletion it posts change type 2 and a sync event, schedules a
     * sync, and finishes only when the tip dialog is dismissed.
     */
    private void deleteAccount() {
        if (accountCount == 1) {
            showToast("至少要保留一个账户哦");
            return;
        }
        if (creditExtra == null) return;
        if (creditExtra.getUserId() == null) {
            creditExtra.setUserId(JZApp.getCurrentUserId());
        }
        addDisposable(APIServiceManager.getInstance().getCreditService().deleteCredit(this, creditExtra)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer effected) throws Exception {
                        showToast("已删除");
                        JZApp.getEBus().post(new FundAccountChangeEvent(fundAccount, 2));
                        JZApp.getEBus().post(new SyncOkEvent(JZApp.getCurrentUser()));
                        JZApp.doDelaySync();
                        RecycleBinTipDialog binTipDialog = new RecycleBinTipDialog(getContext(), 0);
                        binTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AddCreditAccountActivity.this.setResult(RESULT_OK);
                                finish();
                            }
                        });
                        binTipDialog.show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("删除失败");
                        log.e("delete credit fundAccount failed!", throwable);
                    }
                })
        );
    }

    /**
     * With balance true the loaded balance is passed as the money difference, otherwise 0; on
     * success the account is marked logged out and a change event of type 1 is posted before the
     * screen closes.
     */
    private void logoutAccount(boolean balance) {
        if (accountCount == 1) {
            showToast("至少要保留一个账户哦");
            return;
        }
        if (creditExtra == null) return;
        if (creditExtra.getUserId() == null) {
            creditExtra.setUserId(JZApp.getCurrentUserId());
        }
        double moneyDif;
        if (balance) {
            moneyDif = initialMoney;
        } else {
            moneyDif = 0d;
        }
        addDisposable(APIServiceManager.getInstance().getCreditService().logoutCredit(this, creditExtra, moneyDif)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer effected) throws Exception {
                        if (effected > 0) {
                            showToast("注销成功");
                            fundAccount.setIsLogout(1);
                            JZApp.getEBus().post(new FundAccountChangeEvent(fundAccount, 1));
                            JZApp.getEBus().post(new SyncOkEvent(JZApp.getCurrentUser()));
                            JZApp.doDelaySync();
                            finish();
                        } else {
                            showToast("注销失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("注销失败");
                        log.e("logout credit fundAccount failed!", throwable);
                    }
                })
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. The color screen returns a whole replacement account, which
        // then becomes fundAccount, and the remind screen returns a Remind that may be null.
        if (resultCode == RESULT_OK) {
            if (requestCode == FUND_COLOR_REQUEST_CODE) {
                fundAccount = data.getParcelableExtra("PARAM_FUND_ACCOUNT");
                updateCardColor(fundAccount);
            } else if (requestCode == REMIND_REQUEST_CODE) {
                Remind remind = data.getParcelableExtra("PARAM_REMIND");
                onGetRemind(remind);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateCardColor(FundAccount fundAccount) {
        if (fundAccount == null) return;
        int startColor = Utility.parseColor(fundAccount.getStartColor());
        int endColor = Utility.parseColor(fundAccount.getEndColor());
        onCardColorChange(startColor, endColor);
    }

    /**
     * Stores the returned remind on creditExtra and shows its schedule by cycle: 0 daily, 1
     * workdays, 2 weekends, 3 a weekday, 4 a day of the month, 5 month end, 6 a yearly date, and
     * anything else a one-off date; the time is always appended. A null remind clears the switch
     * and the text.
     */
    public void onGetRemind(Remind remind) {
        creditExtra.setRemind(remind);
        Switch remindSwitch = (Switch) ViewHolder.get(rootView, R.id.account_remind_switch);
        TextView remindDate = (TextView) ViewHolder.get(rootView, R.id.account_remind_date);
        if (remind == null) {
            remindSwitch.setChecked(false);
            remindDate.setText("");
        } else {
            remindSwitch.setChecked(remind.getState() == 1);
            String timeText;
            switch (remind.getCycle()) {
                case 0:
                    timeText = "每天";
                    break;
                case 1:
                    timeText = "每个工作日";
                    break;
                case 2:
                    timeText = "每个周末";
                    break;
                case 3:
                    timeText = "每周" + new SimpleDateFormat("E", Locale.CHINA).format(remind.getStartDate());
                    break;
                case 4:
                    timeText = "每月" + new SimpleDateFormat("d日", Locale.CHINA).format(remind.getStartDate());
                    break;
                case 5:
                    timeText = "每月最后一天";
                    break;
                case 6:
                    timeText = "每年" + new SimpleDateFormat("M月d日", Locale.CHINA).format(remind.getStartDate());
                    break;
                default:
                    timeText = "仅一次" + new SimpleDateFormat("M月d日", Locale.CHINA).format(remind.getStartDate());
                    break;
            }
            timeText += new SimpleDateFormat(" HH:mm", Locale.CHINA).format(remind.getStartDate());
            remindDate.setText(timeText);
        }
    }

    /**
     * Source-retention annotation with no members; it is not kept in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ACCOUNT_TYPE{}

}
