/*
 * Android screen for creating or editing a transfer between two fund accounts, either once (cycle
 * type -1) or on a repeating cycle. onCreate chooses add or edit mode from the cycle ID extra. Add
 * mode builds a fresh TransferCycle with defaults; edit mode loads the stored one asynchronously
 * and only then loads the accounts and fills the form. The single transferCycle object is changed
 * by the account, date and cycle dialog callbacks, and read by save. save validates the form, then
 * passes through verifyAccountsThenSave and doSave to addCycle or modifyCycle, which post a
 * TransferCycleChangeEvent on the app bus and move to another screen. The account list reloads
 * whenever a fund account change or sync event arrives.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.FundAccountService;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.TransferCycleChangeEvent;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.TransferCycle;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dialogs.AutoCycleDialog;
import com.lormevio.accounting.dialogs.DateTimePickerDialog;
import com.lormevio.accounting.dialogs.FundAccountDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.sync.CycleTransferHelper;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

//添加转账  编辑转账
public class AddFundTransferActivity extends BaseActivity implements View.OnClickListener, AutoCycleDialog.IAutoCycleCallback, DateTimePickerDialog.IDateSelectedCallback, FundAccountDialog.IFundAccountChoose {

    /**
     * Intent extra carrying the cycle ID; onCreate treats a non-empty value as edit mode and null
     * or empty as add mode.
     */
    private static final String CYCLE_ID_EXTRA = "PARAM_CYCLE_ID";

    private static final int MODE_ADD = 0;

    private static final int MODE_EDIT = 1;

    /**
     * Used both as the extra key and as its expected value: fromWidget is true only when the extra
     * stored under this key equals this same string.
     */
    public static final String PARAM_WIDGET = "PARAM_WIDGET";

    /**
     * Passing null or an empty ID opens the screen in add mode, because onCreate checks the extra
     * with TextUtils.isEmpty.
     */
    public static Intent addOrModifyCycle(Context context, String transferCycleID) {
        Intent intent = new Intent(context, AddFundTransferActivity.class);
        intent.putExtra(CYCLE_ID_EXTRA, transferCycleID);
        return intent;
    }

    private View rootView;

    /**
     * Set once in onCreate before initViews runs, because initViews reads it to choose the title,
     * the button text and whether the record shortcuts or the delete button are visible.
     */
    private boolean editMode;

    /**
     * Tells onDateSelected which field the shared date picker is editing: 0 is the start date and
     * 1 is the end date. onClick sets it before opening the picker. initStartDate relies on the
     * default 0 so that its call sets the start date.
     */
    private int dateSelectTarget = 0;

    /**
     * Tells onFundAccountChoose which side the single FundAccountDialog is choosing for; onClick
     * sets it just before the dialog opens.
     */
    private boolean selectingOutAccount;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private AutoCycleDialog autoCycleDialog;

    private FundAccountDialog fundAccountDialog;

    private DateTimePickerDialog dateTimePickerDialog;

    /**
     * The model this screen edits. In edit mode it stays null until loadCycle's callback assigns
     * it, so handlers that read it assume the load has finished.
     */
    private TransferCycle transferCycle;

    private boolean fromWidget;

    /**
     * Last balance that refreshOutBalance fetched for the outgoing account. It starts at 0, and
     * updateFeeHint compares the entered amounts against it.
     */
    private double outAccountBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);
        String transferCycleId = getIntent().getStringExtra(CYCLE_ID_EXTRA);
        // Both the widget flag and the cycle ID must be read before initViews, which depends on
        // editMode.
        fromWidget = PARAM_WIDGET.equals(getIntent().getStringExtra(PARAM_WIDGET));
        if (fromWidget) {
            // Analytics event for entering the screen through the widget.
            JZSS.onEvent(this, "widget_transfer", "小插件_转账");
        }
        //判断是否是编辑模式
        editMode = !TextUtils.isEmpty(transferCycleId);

        // Views are wired first because both mode branches below write into views looked up
        // through rootView.
        initViews();

        if (!editMode) {
            //添加模式
            initNewCycle();
            // Loads asynchronously; its callback runs showAccounts, which picks default accounts
            // and fetches the outgoing balance.
            loadFundAccounts();
            // Because initNewCycle set cycle type -1 and dateSelectTarget is 0, today passes the
            // "not after today" check in onDateSelected and becomes the start date.
            initStartDate();
            refreshCycleType();
        } else {
            // loadFundAccounts and fillForm run inside loadCycle's callback, so they only start
            // once the stored cycle is available.
            loadCycle(transferCycleId);
        }
        // Reloads the accounts on fund account change or sync completion, so the dialog and the
        // account labels match the current data; the subscription is registered with
        // addDisposable.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof FundAccountChangeEvent || o instanceof SyncOkEvent) {
                    loadFundAccounts();
                }
            }
        }));
    }

    /**
     * A new cycle gets a random UUID, belongs to the current user and starts with cycle type -1,
     * which matches cycleTypes[0], the once-only entry.
     */
    private void initNewCycle() {
        transferCycle = new TransferCycle(UUID.randomUUID().toString());
        transferCycle.setUserId(JZApp.getCurrentUser().getUserId());
        transferCycle.setOperationType(0);
        transferCycle.setState(1);
        transferCycle.setCycleType(-1);
    }

    private void loadCycle(String cycleId) {
        // Assigns transferCycle before calling loadFundAccounts and fillForm, because both read
        // it. On failure the code only shows a toast and logs, so transferCycle stays null.
        addDisposable(APIServiceManager.getInstance().getTransferCycleService().getTransferCycleById(this, cycleId).compose(JZApp.<Optional<TransferCycle>>workerSThreadChange()).subscribe(new Consumer<Optional<TransferCycle>>() {
            @Override
            public void accept(Optional<TransferCycle> transferCycleOptional) throws Exception {
                transferCycle = transferCycleOptional.opGet();
                loadFundAccounts();
                fillForm();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast("读取失败");
                log.e("getTransferCycleById failed->", throwable);
            }
        }));
    }

    /**
     * Writing the money and fee text fires the TextWatchers set up in initViews, so updateFeeHint
     * runs during the fill. setSelection puts the cursor at the end of each field.
     */
    private void fillForm() {
        EditText tv_money = ViewHolder.get(rootView, R.id.transfer_money);
        EditText feeMoney = ViewHolder.get(rootView, R.id.transfer_fee_money);
        EditText tv_memo = ViewHolder.get(rootView, R.id.transfer_memo);
        //转钱的钱金额
        tv_money.setText(Utility.formatMoney(transferCycle.getMoney(), false, false));
        tv_money.setSelection(tv_money.length());
        feeMoney.setText(Utility.formatMoney(transferCycle.getPoundage(), false, false));
        feeMoney.setSelection(feeMoney.length());
        //转账描述
        tv_memo.setText(transferCycle.getMemo());
        tv_memo.setSelection(tv_memo.length());
        //转账类型
        refreshCycleType();
        //转账日期
        refreshDateViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.rootView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // With a translucent status bar, the toolbar is padded by the status bar height so its
        // content sits below the bar.
        if (translucentStatus()) {
            toolbar.setPadding(0, Utility.getStatusBarHeight(this), 0, 0);
        }
        setSupportActionBar(toolbar);
        TextView tv_ok= ViewHolder.get(rootView, R.id.transfer_ok);
        if (!editMode) {
            setTitle("添加转账");
            tv_ok.setText("确认");
            // The record shortcuts show only when adding, and the delete button only when editing.
            ViewHolder.get(rootView,R.id.ll_record).setVisibility(View.VISIBLE);
            ViewHolder.get(rootView, R.id.delete_transfer_cycle).setVisibility(View.GONE);
        } else {
            setTitle("编辑转账");
            tv_ok.setText("保存");
            ViewHolder.get(rootView,R.id.ll_record).setVisibility(View.GONE);
            ViewHolder.get(rootView, R.id.delete_transfer_cycle).setVisibility(View.VISIBLE);
        }
        // One account dialog is created here and reused for both the outgoing and the incoming
        // side; selectingOutAccount tells the two apart.
        fundAccountDialog = new FundAccountDialog(this, this);
        fundAccountDialog.setUseDefault(false);
        final EditText tv_money = ViewHolder.get(rootView, R.id.transfer_money);
        final EditText tv_memo = ViewHolder.get(rootView, R.id.transfer_memo);
        final EditText feeMoney = ViewHolder.get(rootView, R.id.transfer_fee_money);
        tv_money.requestFocus();

        Utility.limitEditTextMemoInput(this,tv_memo,15);


        // Every clickable area goes to the single onClick switch below.
        ViewHolder.get(rootView, R.id.iv_record).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.iv_cycle).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.delete_transfer_cycle).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.account_out_container).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.account_in_container).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.transfer_type_container).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.transfer_startdate_container).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.transfer_enddate_container).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.transfer_ok).setOnClickListener(this);
        // Each change passes through Utility.limitEditTextNum with 2. Afterwards the fee hint is
        // recomputed, so the hint follows edits to either the amount field or the fee field.
        tv_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utility.limitEditTextNum(tv_money,s,2);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFeeHint();
            }
        });
        feeMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utility.limitEditTextNum(feeMoney,s,2);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFeeHint();
            }
        });
    }

    /**
     * Shows or hides the fee note under the fee field. It compares the parsed amount and fee with
     * outAccountBalance. Example: balance 100 and amount 80 with no fee: 100-80 = 20 ≥ 0, so the
     * note is hidden. Enter fee 30: 100-80-30 = -10 < 0 and the balance is positive, so the note
     * says the total exceeds the balance. With a positive balance that still covers amount plus
     * fee, or with a balance of 0 or less, it says the fee is charged on top.
     */
    private void updateFeeHint() {
        TextView moneyEdit = ViewHolder.get(rootView, R.id.transfer_money);
        TextView feeEdit = ViewHolder.get(rootView, R.id.transfer_fee_money);
        TextView feeHint = ViewHolder.get(rootView, R.id.fund_transfer_dest_get);
        double money;
        double fee;

        try {
            money = moneyEdit.length() > 0 ? Utility.parseMoney(moneyEdit.getText().toString()) : 0;
            fee = feeEdit.length() > 0 ? Utility.parseMoney(feeEdit.getText().toString()) : 0;
        } catch (Exception e) {
            // If either field fails to parse, the note keeps its previous state.
            return;
        }
        // With no fee entered, the note is hidden when the balance is negative or still covers the
        // amount.
        if (feeEdit.length() <= 0 && (outAccountBalance < 0 || outAccountBalance - money - fee >= 0)) {
            feeHint.setVisibility(View.GONE);
            return;
        }
        feeHint.setVisibility(View.VISIBLE);
        if (outAccountBalance > 0 && Utility.keepDecimalPlaces(outAccountBalance - money - fee) < 0) {
            feeHint.setVisibility(View.VISIBLE);
            feeHint.setText("转账与手续费合计金额已超余额");
        } else {
            feeHint.setText("手续费将额外扣取");
        }
    }

    private void loadFundAccounts() {
        // Fetches all fund accounts of the current user. The dialog gets the new list, its
        // selection is cleared with -1, and showAccounts then updates the labels and the model.
        addDisposable(APIServiceManager.getInstance().getFundAccountService().getUserFundAccounts(getApplicationContext(),
                JZApp.getCurrentUser().getUserId())
                .compose(JZApp.<List<FundAccount>>workerSThreadChange())
                .subscribe(new Consumer<List<FundAccount>>() {
                    @Override
                    public void accept(List<FundAccount> fundAccounts) throws Exception {
                        fundAccountDialog.updateData(fundAccounts, null);
                        fundAccountDialog.setSelectedAccount(-1);
                        showAccounts(fundAccounts);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("读取数据失败！");
                        log.e("loadFundAccount failed->", throwable);
                    }
                }));
    }

    /**
     * Fetches the outgoing account's balance into outAccountBalance. A balance of 0 or less hides
     * both the balance text and the "transfer all" button. With no outgoing account chosen, both
     * are hidden and no request is made.
     */
    private void refreshOutBalance() {
        final TextView tv_leftMoney = ViewHolder.get(rootView, R.id.fund_left_money);
        final TextView tv_leftMoney_all_in = ViewHolder.get(rootView, R.id.fund_left_money_all_in);
        if (transferCycle.getOutAccount() != null) {
            String outAccountId = transferCycle.getOutAccount().getFundId();
            String userId = transferCycle.getUserId();
            final EditText moneyEdit = ViewHolder.get(rootView, R.id.transfer_money);
            addDisposable(APIServiceManager.getInstance()
                    .getStatisticsService()
                    .getFundAccountMoney(this, userId, outAccountId)
                    .compose(JZApp.<Double>workerSThreadChange())
                    .subscribe(new Consumer<Double>() {
                        @Override
                        public void accept(Double leftMoney) throws Exception {
                            outAccountBalance = leftMoney;
                            if (leftMoney <= 0) {
                                tv_leftMoney.setVisibility(View.GONE);
                                tv_leftMoney_all_in.setVisibility(View.GONE);
                            } else {
                                // The label uses formatMoneyWithTS, while the "transfer all"
                                // button fills the amount field with the formatMoney form of the
                                // same balance.
                                final String balanceString = Utility.formatMoneyWithTS(leftMoney, false, false);
                                final String allMoneyString = Utility.formatMoney(leftMoney);
                                tv_leftMoney.setText("余额" + balanceString + "元");
                                tv_leftMoney.setVisibility(View.VISIBLE);
                                tv_leftMoney_all_in.setVisibility(View.VISIBLE);
                                tv_leftMoney_all_in.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        moneyEdit.setText(allMoneyString);
                                    }
                                });
                            }
                        }
                    }));
        } else {
            tv_leftMoney.setVisibility(View.GONE);
            tv_leftMoney_all_in.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the account labels and icons and, in add mode, chooses default accounts in the model.
     * Account choices already made are kept while they are still in the list, which is checked
     * with List.contains and so FundAccount.equals. Example: list [A, B, C], earlier out C, no in
     * account: out stays C and in becomes B.
     */
    private void showAccounts(List<FundAccount> accountList) {

        JZImageView iv_accout_out_icon = ViewHolder.get(rootView, R.id.account_out_icon);

        JZImageView iv_accout_in_icon = ViewHolder.get(rootView, R.id.account_in_icon);

        TextView tv_accountOutName = ViewHolder.get(rootView, R.id.account_out_name);
        TextView tv_accountInName = ViewHolder.get(rootView, R.id.account_in_name);

        FundAccount outAccount = null;
        FundAccount inAccount = null;

        if (!editMode) {

            // Zero accounts shows both prompts. A single account can only fill the outgoing side,
            // so the incoming side keeps its prompt.
            if (accountList.size() < 2) {
                if (accountList.size() == 0) {
                    tv_accountOutName.setText("选择转出账户");
                    tv_accountInName.setText("选择转入账户");
                } else if (accountList.size() == 1) {
                    outAccount = transferCycle.getOutAccount();
                    if (outAccount == null || !accountList.contains(outAccount)) {
                        outAccount = accountList.get(0);
                    }
                    iv_accout_out_icon.setImageName(outAccount.getColorIcon());
                    tv_accountOutName.setText(outAccount.getAccountName());
                    tv_accountInName.setText("选择转入账户");
                }
            } else {
                outAccount = transferCycle.getOutAccount();
                if (outAccount == null || !accountList.contains(outAccount)) {
                    outAccount = accountList.get(0);
                }
                inAccount = transferCycle.getInAccount();
                if (inAccount == null || !accountList.contains(inAccount)) {
                    inAccount = accountList.get(1);
                }

                iv_accout_out_icon.setImageName(outAccount.getColorIcon());
                iv_accout_in_icon.setImageName(inAccount.getColorIcon());

                tv_accountOutName.setText(outAccount.getAccountName());
                tv_accountInName.setText(inAccount.getAccountName());
            }
            // Only non-null choices are written back, so an empty list leaves the model's accounts
            // unchanged.
            if (outAccount != null) {
                transferCycle.setOutAccount(outAccount);
            }
            if (inAccount != null) {
                transferCycle.setInAccount(inAccount);
            }
        } else {
            // Edit mode shows the stored accounts as they are, without checking them against the
            // list; verifyAccountsThenSave checks for deleted accounts later.
            outAccount = transferCycle.getOutAccount();
            inAccount = transferCycle.getInAccount();
            tv_accountOutName.setText(outAccount.getAccountName());
            tv_accountInName.setText(inAccount.getAccountName());

            String to_icon_out = outAccount.getColorIcon();
            String from_icon_in = inAccount.getColorIcon();
            iv_accout_out_icon.setImageName(to_icon_out);
            iv_accout_in_icon.setImageName(from_icon_in);
        }
        // Runs after the outgoing account is settled, so the fetched balance belongs to the
        // account now shown.
        refreshOutBalance();
    }

    /**
     * Add mode only. Passes today's fields to onDateSelected; Calendar.MONTH is zero-based, which
     * matches the Calendar.set call inside onDateSelected.
     */
    private void initStartDate() {

        if (!editMode) {
            Calendar c = Calendar.getInstance();
            DateUtil.setDayZeroTime(c);
            ((TextView) ViewHolder.get(rootView, R.id.date_type)).setText("转账日期");
            //用神奇的方式取得当前系统时间
            onDateSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Once-only cycles hide the end date and label the start as the transfer date. Repeating
     * cycles show both dates, with a placeholder when no end date is set.
     */
    private void refreshDateViews() {
        if (transferCycle.getCycleType() == -1) {
            ViewHolder.get(rootView, R.id.transfer_end_date).setVisibility(View.GONE);
            ((TextView) ViewHolder.get(rootView, R.id.date_type)).setText("转账日期");
            ((TextView) ViewHolder.get(rootView, R.id.transfer_start_date)).setText(dateFormat.format(transferCycle.getStartDate()));
        } else {
            ((TextView) ViewHolder.get(rootView, R.id.date_type)).setText("起始日期");
            ((TextView) ViewHolder.get(rootView, R.id.transfer_start_date)).setText(dateFormat.format(transferCycle.getStartDate()));

            TextView transferEndDate = ViewHolder.get(rootView, R.id.transfer_end_date);
            transferEndDate.setVisibility(View.VISIBLE);
            transferEndDate.setText(transferCycle.getEndDate() == null ? "选填" : dateFormat.format(transferCycle.getEndDate()));
        }
    }

    /**
     * Parallel to cycleTypeNames: index i pairs a stored code with its display name. -1 is
     * once-only, and code 4 pairs with the monthly name, which is the code save checks for days 29
     * to 31. Both arrays go to AutoCycleDialog together, so their lengths and order must match.
     */
    final int cycleTypes[] = new int[]{
            -1,
            0,
            1,
            2,
            3,
            4,
            5,
            6
    };

    final String cycleTypeNames[] = new String[]{
            "仅一次",
            "每天",
            "每个工作日",
            "每个周末",
            "每周",
            "每月",
            "每月最后一天",
            "每年"
    };

    /**
     * Edit mode shows the stored type; add mode always starts from the first entry, once-only.
     */
    private void refreshCycleType() {
        if (editMode) {
            onAutoCycleChoose(transferCycle.getCycleType(), cycleNameOf(transferCycle.getCycleType()));
        } else {
            onAutoCycleChoose(cycleTypes[0], cycleTypeNames[0]);
        }
    }

    /**
     * Linear lookup through the parallel arrays; an unknown code returns null and the type label
     * gets null text.
     */
    private String cycleNameOf(int cycleType) {
        for (int i = 0; i < cycleTypes.length; i++) {
            if (cycleType == cycleTypes[i]) {
                return cycleTypeNames[i];
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_in_container:
                // The flag is set before the dialog opens, because the choice comes back
                // asynchronously through onFundAccountChoose.
                selectingOutAccount = false;
                showAccountPicker(false);
                break;
            case R.id.account_out_container:
                selectingOutAccount = true;
                showAccountPicker(true);
                break;
            case R.id.transfer_type_container:
                JZSS.onEvent(this, "add_transfer_cycle", "添加转账-循环周期");
                showCycleDialog();
                break;
            case R.id.transfer_startdate_container:
                // The target is set before the picker opens, because onDateSelected branches on it
                // when the date comes back.
                dateSelectTarget = 0;
                showStartDatePicker();
                break;
            case R.id.transfer_enddate_container:
                dateSelectTarget = 1;
                showEndDatePicker();
                break;
            case R.id.transfer_ok:
                JZSS.onEvent(this, "C2_zhuanzhang_done", "资产-转账-完成");
                save();
                break;
            case R.id.delete_transfer_cycle:
                confirmDelete();
                break;
            case R.id.iv_cycle:
                // When opened from the widget, both record shortcuts are blocked with a toast.
                if (fromWidget) {
                    showToast("快捷入口无法查看记录哦");
                    return;
                }
                JZSS.onEvent(JZApp.getAppContext(),"C2_zhuanzhang_zq","资产-转账-周期转账");
                // true opens the list of repeating transfers and false the transfer history, as
                // the two analytics labels show.
                startActivity(FundTransferRecordActivity.getStartIntent(this, true));
                break;
            case R.id.iv_record:
                if (fromWidget) {
                    showToast("快捷入口无法查看记录哦");
                    return;
                }
                JZSS.onEvent(JZApp.getAppContext(),"C2_zhuanzhang_ls","资产-转账-转账流水");
                startActivity(FundTransferRecordActivity.getStartIntent(this, false));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A widget launch calls clearTask before the normal back handling.
        if (fromWidget) {
            clearTask();
        }
        super.onBackPressed();
    }

    /**
     * The picker is created lazily and shared with the end date. Its title follows the cycle type,
     * and it is preset to the current start date.
     */
    private void showStartDatePicker() {
        if (dateTimePickerDialog == null) {
            dateTimePickerDialog = new DateTimePickerDialog(this, this);
        }
        if (transferCycle.getCycleType() == -1) {
            dateTimePickerDialog.setTitle("转账日期");
        } else {
            dateTimePickerDialog.setTitle("起始日期");
        }
        setPickerDate(transferCycle.getStartDate());
        // Restores close and hides clear, undoing what showEndDatePicker last set on the shared
        // dialog.
        dateTimePickerDialog.findViewById(R.id.close).setVisibility(View.VISIBLE);
        dateTimePickerDialog.findViewById(R.id.clear).setVisibility(View.GONE);

        dateTimePickerDialog.show();
    }

    /**
     * With a null date the picker keeps whatever date it showed last.
     */
    private void setPickerDate(Date date) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        dateTimePickerDialog.setCurrentDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
    }

    private void showEndDatePicker() {
        if (dateTimePickerDialog == null) {
            dateTimePickerDialog = new DateTimePickerDialog(this, this);
        }
        dateTimePickerDialog.setTitle("结束日期");
        setPickerDate(transferCycle.getEndDate());

        // The picker is shared with the start date, which shows close and hides clear again.
        dateTimePickerDialog.findViewById(R.id.close).setVisibility(View.GONE);
        TextView clear = dateTimePickerDialog.findViewById(R.id.clear);
        clear.setVisibility(View.VISIBLE);
        // Clearing bypasses onDateSelected: it sets the end date to null and the label back to the
        // placeholder. The listener is set again each time the picker opens.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCycle.setEndDate(null);
                ((TextView) ViewHolder.get(rootView, R.id.transfer_end_date)).setText("选填");
                dateTimePickerDialog.dismiss();
            }
        });
        dateTimePickerDialog.show();
    }

    /**
     * Created once with the parallel arrays; the user's choice comes back through
     * onAutoCycleChoose.
     */
    private void showCycleDialog() {
        if (autoCycleDialog == null) {
            autoCycleDialog = new AutoCycleDialog(this, this, cycleTypes, cycleTypeNames);
        }
        autoCycleDialog.setTitle("转账周期");
        autoCycleDialog.show();
    }

    private void confirmDelete() {
        new JZAlertDialog(this)
                .setMessage("您确定要删除该条周期转账吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCycle();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * On success it posts TransferCycleChangeEvent(2); add uses 0 and modify uses 1. It then opens
     * the list of repeating transfers and finishes this screen.
     */
    private void deleteCycle() {
        addDisposable(APIServiceManager.getInstance().getTransferCycleService().deleteTransferCycle(this, transferCycle)
                .compose(JZApp.<Integer>workerSThreadChange()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        showToast("删除成功");
                        JZApp.getEBus().post(new TransferCycleChangeEvent(2));
                        startActivity(FundTransferRecordActivity.getStartIntent(getContext(), true));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("删除失败");
                        log.e("deleteTransferCycle failed->", throwable);
                    }
                }));
    }

    /**
     * Checks run in this order: amount present and non-zero, amount above fee, both accounts
     * chosen, accounts different, then the monthly warning. Each failure returns before anything
     * is saved.
     */
    private void save() {
        EditText moneyText = ViewHolder.get(rootView, R.id.transfer_money);
        EditText feeMoney = ViewHolder.get(rootView, R.id.transfer_fee_money);
        EditText memoText = ViewHolder.get(rootView, R.id.transfer_memo);
        String money = moneyText.getText().toString();
        String fee = null;
        // The local fee actually holds the memo text, which is stored as the memo further down.
        fee = memoText.getText().toString();
        if(TextUtils.isEmpty(money)||Utility.parseMoney(money)==0) {
            moneyText.setError("请输入转账金额");
            return;
        }

        // An empty fee field is saved as a fee of 0.
        if(feeMoney.length()>0){
            transferCycle.setPoundage(Utility.parseMoney(feeMoney.getText().toString()));
        }else
            transferCycle.setPoundage(0.0);
        transferCycle.setMoney(Utility.parseMoney(money));
        // The amount must be strictly greater than the fee: amount 10 with fee 10 is rejected, and
        // 10.01 with fee 10 passes.
        if (transferCycle.getMoney() <= transferCycle.getPoundage()) {
            showToast("转账金额不可少于手续费金额！");
            return;
        }
        transferCycle.setMemo(TextUtils.isEmpty(fee)?"":fee);
        if (transferCycle.getOutAccount() == null) {
            showToast("请选择转出账户");
            return;
        }
        if (transferCycle.getInAccount() == null) {
            showToast("请选择转入账户");
            return;
        }
        // Accounts are compared by fund ID, so choosing the same account on both sides is
        // rejected.
        if (transferCycle.getOutAccount().getFundId().equals(transferCycle.getInAccount().getFundId())) {
            showToast("不可向同账户转账");
            return;
        }

        // Code 4 is the monthly cycle. A start day of 29, 30 or 31 shows a notice that months
        // without that day are skipped. Saving continues only from the notice's confirm button;
        // for any other day it continues directly.
        if (transferCycle.getCycleType() == 4) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(transferCycle.getStartDate());
            final int startDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (startDay == 29 || startDay == 30 || startDay == 31) {
                new JZAlertDialog(this).setMessage(String.format("每月不一定都有%s号哦，没有的月份将自动跳过不生成该转账记录哦！", startDay))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                verifyAccountsThenSave();
                            }
                        }).show();
            } else {
                verifyAccountsThenSave();
            }
        } else {
            verifyAccountsThenSave();
        }
    }

    /**
     * Shows the progress dialog again, because in edit mode verifyAccountsThenSave dismisses it
     * before calling here.
     */
    private void doSave() {
        showDialog();
        if (!editMode) {
            addCycle();
        } else {
            modifyCycle();
        }
    }

    /**
     * The progress dialog is made non-cancelable before showing. In edit mode both stored accounts
     * are read again by ID and combined with zipWith. If either lookup returns empty, that account
     * was deleted, a toast names it and nothing is saved. Add mode saves directly, since its
     * accounts come from a freshly loaded list.
     */
    private void verifyAccountsThenSave() {
        setProgressDialogCancelable(false);
        showDialog();
        if (editMode) {
            final String userId = JZApp.getCurrentUser().getUserId();
            final FundAccount outAccount = transferCycle.getOutAccount();
            final FundAccount inAccount = transferCycle.getInAccount();
            FundAccountService fundAccountService = APIServiceManager.getInstance().getFundAccountService();
            addDisposable(fundAccountService.getFundAccountById(this, userId, outAccount.getFundId())
                    .zipWith(fundAccountService.getFundAccountById(this, userId, inAccount.getFundId()), new BiFunction<Optional<FundAccount>, Optional<FundAccount>, Pair<FundAccount, FundAccount>>() {
                        @Override
                        public Pair<FundAccount, FundAccount> apply(Optional<FundAccount> outOp, Optional<FundAccount> inOp) {
                            return Pair.create(outOp.opGet(), inOp.opGet());
                        }
                    }).subscribe(new Consumer<Pair<FundAccount, FundAccount>>() {
                        @Override
                        public void accept(Pair<FundAccount, FundAccount> pair) {
                            dismissDialog();
                            if (pair.first == null) {
                                showToast(outAccount.getAccountName() + "账户已删除，请重新选择账户");
                            } else if (pair.second == null) {
                                showToast(inAccount.getAccountName() + "账户已删除，请重新选择账户");
                            } else {
                                doSave();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            log.e("getFundAccountById failed->", throwable);
                            showToast("账户不存在");
                            dismissDialog();
                        }
                    }));
        } else {
            doSave();
        }
    }

    /**
     * A positive count counts as success. A once-only transfer opens the main screen on
     * FundFragment, and a repeating one opens the list of repeating transfers. A widget launch
     * then calls clearTask; otherwise the screen finishes.
     */
    private void addCycle() {
        addDisposable(APIServiceManager.getInstance().getTransferCycleService().addTransferCycle(this, transferCycle)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer > 0) {
                            showToast("添加转账成功");
                            JZApp.getEBus().post(new TransferCycleChangeEvent(0));

                            if (transferCycle.getCycleType() == -1) {
                                Intent intent = new Intent(AddFundTransferActivity.this, MainActivity.class);
                                intent.putExtra("fragment", FundFragment.class.getName());
                                startActivity(intent);
                                if (fromWidget) {
                                    clearTask();
                                } else {
                                    finish();
                                }
                            } else {
                                Intent intent = FundTransferRecordActivity.getStartIntent(getContext(), true);
                                startActivity(intent);
                                if (fromWidget) {
                                    clearTask();
                                } else {
                                    finish();
                                }
                            }
                        }
                        // Runs whatever the count: unregistered users get
                        // CycleTransferHelper.checkAndGenerateTransferCharge, and registered users
                        // get a delayed sync.
                        User user = JZApp.getCurrentUser();
                        if (!JZApp.getCurrentUser().isUserRegistered()) {
                            CycleTransferHelper.checkAndGenerateTransferCharge(getContext(), user);
                        } else {
                            JZApp.doDelaySync();
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.e("addTransferCycle failed->", throwable);
                        showToast("添加转账失败");
                        dismissDialog();
                    }
                }));
    }

    /**
     * On a positive count it posts event 1, opens the list of repeating transfers, schedules a
     * delayed sync and finishes. The progress dialog is dismissed in every outcome.
     */
    private void modifyCycle() {
        addDisposable(APIServiceManager.getInstance().getTransferCycleService().modifyTransferCycle(this, transferCycle, false)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer > 0) {
                            showToast("修改成功");
                            JZApp.getEBus().post(new TransferCycleChangeEvent(1));
                            Intent intent = FundTransferRecordActivity.getStartIntent(getContext(), true);
                            startActivity(intent);
                            JZApp.doDelaySync();
                            finish();
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.e("updateTransferCycle failed->", throwable);
                        showToast("修改失败");
                        dismissDialog();
                    }
                }));
    }

    /**
     * Preselects the account already chosen for the side being edited.
     */
    private void showAccountPicker(boolean out) {
        if (out) {
            fundAccountDialog.setSelectedAccount(transferCycle.getOutAccount());
        } else {
            fundAccountDialog.setSelectedAccount(transferCycle.getInAccount());
        }
        fundAccountDialog.show();
    }

    @Override
    public void onFundAccountChoose(FundAccount fundAccount) {
        if (fundAccount == null) {
            return;
        }
        TextView tv_account_name;
        JZImageView iv_account_icon;
        if (selectingOutAccount) {

            tv_account_name = ViewHolder.get(rootView, R.id.account_out_name);
            iv_account_icon = ViewHolder.get(rootView, R.id.account_out_icon);
            transferCycle.setOutAccount(fundAccount);
            refreshOutBalance();
        } else {
            tv_account_name = ViewHolder.get(rootView, R.id.account_in_name);
            iv_account_icon = ViewHolder.get(rootView, R.id.account_in_icon);
            transferCycle.setInAccount(fundAccount);
        }
        tv_account_name.setText(fundAccount.getAccountName());
        iv_account_icon.setImageName(fundAccount.getColorIcon());
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        DateUtil.setDayZeroTime(c);

        Calendar nowCal = Calendar.getInstance();
        DateUtil.setDayZeroTime(nowCal);
        if (dateSelectTarget == 0) {
            if (transferCycle.getCycleType() == -1) {
                if (c.getTime().after(nowCal.getTime())) {
                    showToast("转账日期不可大于当前日期");
                    return;
                }
            } else {
                if (c.getTime().before(nowCal.getTime())) {
                    showToast("不支持历史日期的周期转账");
                    return;
                }
                if (transferCycle.getEndDate() != null && c.getTime().after(transferCycle.getEndDate())) {
                    showToast("起始日期不可大于结束日期");
                    return;
                }
            }
            ((TextView) ViewHolder.get(rootView, R.id.transfer_start_date)).setText(dateFormat.format(c.getTime()));
            //设置开始日期
            transferCycle.setStartDate(c.getTime());
        }
        // The end date needs a start date to exist. It may not be before the start date or before
        // today; a failed check leaves the previous end date in place.
        if (dateSelectTarget == 1 && transferCycle.getStartDate() != null) {
            if (c.getTime().before(transferCycle.getStartDate())) {
                showToast("结束日期不可小于起始日期");
                return;
            }
            if (c.getTime().before(nowCal.getTime())) {
                showToast("结束日期不可小于当前时间");
                return;
            }
            ((TextView) ViewHolder.get(rootView, R.id.transfer_end_date)).setText(dateFormat.format(c.getTime()));
            transferCycle.setEndDate(c.getTime());
        }
    }

    @Override
    public void onAutoCycleChoose(int cycleType, String cycleName) {
        ((TextView) ViewHolder.get(rootView, R.id.transfer_type)).setText(cycleName);
        if (cycleType == -1) {
            ViewHolder.get(rootView, R.id.transfer_enddate_container).setVisibility(View.GONE);
            ((TextView) ViewHolder.get(rootView, R.id.date_type)).setText("转账日期");
        } else {
            ViewHolder.get(rootView, R.id.transfer_enddate_container).setVisibility(View.VISIBLE);
            ((TextView) ViewHolder.get(rootView, R.id.date_type)).setText("起始日期");
        }
        transferCycle.setCycleType(cycleType);
    }
}
