/*
 * Screen that creates or edits a loan-backed fund account. It collects name, balance, loan amounts
 * and rates, term, first repayment month, repayment type and day, card colour, memo and an
 * optional monthly reminder, then saves a HouseLoan together with its FundAccount. onCreate picks
 * the mode from the intent extras. Add mode builds a new FundAccount under the parent plus a fresh
 * HouseLoan; edit mode loads the stored loan and balance and locks the loan terms. On an add-mode
 * save the inputs are validated, the whole repayment schedule is generated with the
 * equal-installment or equal-principal formulas, and it is written locally, preceded by a remote
 * call unless JZApp.isDoLocal is set; delete and logout follow the same remote-then-local order.
 */
package com.lormevio.accounting.jz.houseLoan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.widget.Switch;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.NetDBAPIServiceManager;
import com.lormevio.accounting.apiService.crudInterface.RxAccept;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.course.utils.ExtensionMethodKt;
import com.lormevio.accounting.data.bean.HouseCarBean;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.HouseLoan;
import com.lormevio.accounting.db.HouseLoanRepayment;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dialogs.CreditDayPickerDialog;
import com.lormevio.accounting.dialogs.FundManageNoTranDialog;
import com.lormevio.accounting.dialogs.HouseDatePickerDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.dialogs.LoanDeadlineDialog;
import com.lormevio.accounting.dialogs.LoanTypeDialog;
import com.lormevio.accounting.dialogs.RecycleBinTipDialog;
import com.lormevio.accounting.dialogs.RepayTypeDialog;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.fundAccount.FundAccountColorActivity;
import com.lormevio.accounting.jz.remind.AddRemindActivity;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.listener.TextWatcherAdapter;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.ui.AccountItemBgDrawable;
import com.lormevio.accounting.ui.ClearEditText;
import com.lormevio.accounting.ui.MoneyTextWatcher;
import com.lormevio.accounting.utils.CashierInputFilter;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.StringUtil;
import com.lormevio.accounting.utils.Utility;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * description ：添加车贷账户
 */
public class AddCarLoanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys for the edited account and for the parent of a new one. onActivityResult also
     * reads the colour screen's returned account under KEY_FUND_ACCOUNT, so that screen has to put
     * its result under this same key.
     */
    private static final String KEY_FUND_ACCOUNT = "PARAM_FUND_ACCOUNT";
    private static final String KEY_PARENT_FUND_ACCOUNT = "PARAM_PARENT_FUND_ACCOUNT";

    /**
     * Request code for AddRemindActivity. onActivityResult sends a RESULT_OK with this code to
     * onGetRemind, and one with REQUEST_CODE_COLOR to updateCardColor.
     */
    static final int REQUEST_CODE_REMIND = 293;
    /**
     * Created lazily by showManageDialog and then reused, so the account name and balance it was
     * built with stay fixed for the rest of the activity's life.
     */
    FundManageNoTranDialog fundManageDialog;
    /**
     * Longest allowed account name. addTextLengthLimit also compares its limit with this value to
     * choose the name toast over the memo toast.
     */
    private static final int MAX_NAME_LENGTH = 10;

    /**
     * Built once by showReadOnlyDialog and shown again for every locked field tapped in edit mode.
     */
    private Dialog readOnlyDialog;
    /**
     * True when an existing account came in the intent. It shows the delete button, makes the loan
     * inputs non-focusable, routes picker taps to the read-only dialog, and makes saveFundAccount
     * skip loan validation and schedule building.
     */
    private boolean isEditMode;
    private static final int REQUEST_CODE_COLOR = 291;
    /**
     * In add mode a new account from createFundAccountWithParent, in edit mode the parcel from the
     * intent. A colour-screen result replaces the object, and saveFundAccount reattaches whichever
     * object is current to houseLoan.
     */
    private FundAccount fundAccount;
    /**
     * Stays null in edit mode until loadHouseLoan delivers it. The remind switch, the deadline and
     * day pickers, delete, logout and save all dereference it.
     */
    private HouseLoan houseLoan; // house loan model
    /**
     * 车贷账户/账单
     */
    private ClearEditText nameEdit, balanceEdit, houseAssessmentEdit, memoEdit;
    private TextView loanTypeText; //贷款类型
    private RelativeLayout businessContainer; //商贷容器
    private ClearEditText businessLimitEdit,//商贷金额
            businessRateEdit;//商贷利率
    private RelativeLayout fundContainer; //公积金贷款容器
    private ClearEditText fundLimitEdit, //公积金贷款金额
            fundRateEdit;//公积金贷款利率
    private ClearEditText firstRepaymentEdit; //首月还款金额
    private LoanTypeDialog loanTypeDialog; //贷款类型选择对话框
    private TextView loanDeadlineText; // 贷款期限
    /**
     * The deadline, start-month, repayment-type and repayment-day pickers are built on first use
     * and reused, so each binds its listener only once.
     */
    private LoanDeadlineDialog deadlineDialog; //贷款期限选择对话框
    private TextView startTimeText;// 首期还款年月
    private HouseDatePickerDialog datePickerDialog; //首期还款年月对话框
    private TextView repayTypeText; //还款方式
    private RepayTypeDialog repayTypeDialog; //还款方式对话框
    private TextView repayDayText; //还款日
    private CreditDayPickerDialog repayDayDialog; //还款日对话框
    private Switch remindSwitch;
    private ImageView houseColorImage;
    /**
     * Shows the reminder summary written by onGetRemind; fillForm only sets the switch, not this
     * text.
     */
    private TextView remindDateText;
    /**
     * Account balance read in loadHouseLoan. It is shown in the management dialog and, for the
     * keep-balance option, handed to logoutHouseLoan2; add mode never sets it.
     */
    private double fundBalance;

    private TextView loanTypeNameView, //贷款类型名称
            businessLimitNameView, //商贷金额名称
            businessUnitView, //商贷单位
            businessRateView, //商贷利率
            fundLimitNameView, //公积金金额名称
            fundUnitView,
            fundRateView,
            loanTimeNameView,
            startTimeNameView,
            repayTypeNameView,
            repayDayNameView,
            firstRepaymentNameView;
    /**
     * Loan kind read by the validation switch and buildRepayments: 1 commercial, 2 provident fund,
     * 3 combined, matching the labels fillForm shows.
     */
    private int loanType = 1; //贷款类型
    /**
     * fillForm shows 1 as equal-principal and anything else as equal-installment. Both schedule
     * builders pick the annuity formulas only when this is 2, and only then is a zero rate
     * refused.
     */
    private int repayType = 2;  //还款方式，默认等额本息
    /**
     * Term selector position. The period count is this times 6, so the default 6 gives 36 monthly
     * periods, and showDeadlineDialog recovers the position from loanyear by dividing by 6.
     */
    private int loanTermIndex = 6; //贷款年限
    /**
     * Day of the month for every repayment, chosen from 1 to 28. It is also the day of
     * interestDate and the day part of each generated repayment date.
     */
    private int repayDay = 1;  //默认每月1日
    /**
     * Copied from the form in saveFundAccount before buildRepayments runs, because the schedule
     * builders read these fields rather than the edit texts for the amounts.
     */
    private double commercialLoanAmount; //商贷金额
    private double providentLoanAmount;  //公积金贷款金额

    /**
     * First repayment month. Both the month picker and the day picker keep its day equal to
     * repayDay, and splitYearMonth splits it into the year and 0-based month the schedule starts
     * from.
     */
    private Date interestDate;   //首期还款年月
    /**
     * Number of the user's accounts, filled asynchronously by loadFundAccountCount. A value of 1
     * blocks delete and logout; a value of 10 or more blocks creation for VIP types 0 and 1.
     */
    private int fundAccountCount; //fundAccount数目
    private boolean hasFundData;  //是否在此账户下有数据

    /**
     * Start and end colour strings for a new card, filled by pickCardColors from one
     * comma-separated resource entry.
     */
    private String[] cardColors = new String[2];

    /**
     * Pass a null fundAccount with a non-null parent to add, or an existing account to edit.
     * onCreate finishes at once when both are null.
     */
    public static Intent getStartIntent(Context context, FundAccount fundAccount, FundAccount parentFundAccount) {
        Intent intent = new Intent(context, AddCarLoanActivity.class);
        intent.putExtra(KEY_FUND_ACCOUNT, fundAccount);
        intent.putExtra(KEY_PARENT_FUND_ACCOUNT, parentFundAccount);
        return intent;
    }

    @Override
    public boolean translucentStatus() {
        // Translucency applies only above API 19. When it holds, initToolbar pads the toolbar by
        // the status bar height.
        return super.translucentStatus() && (Build.VERSION.SDK_INT > 19);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_loan);
        fundAccount = getIntent().getParcelableExtra(KEY_FUND_ACCOUNT);
        FundAccount parent = getIntent().getParcelableExtra(KEY_PARENT_FUND_ACCOUNT);
        // With neither extra there is nothing to edit and no parent to attach to, so the screen
        // closes. Past this check, a null fundAccount implies a non-null parent, which
        // createFundAccountWithParent dereferences.
        if (fundAccount == null && parent == null) {
            log.e("add fundAccount with empty parent fundAccount!");
            finish();
            return;
        }
        isEditMode = fundAccount != null;
        //设置toolbar
        initToolbar();
        //卡片颜色
        pickCardColors();
        //初始化视图
        initViews();
        //加载数据
        if (!isEditMode) {
            // Order matters here. pickCardColors and initViews have already run, so the new
            // account can take cardColors and initDefaultDate can write to startTimeText and the
            // colour swatch.
            createFundAccountWithParent(parent);
            initNewHouseLoan();
            initDefaultDate();
            loadFundAccountCount();
        } else {
            // Edit mode fills the form asynchronously; until loadHouseLoan completes, houseLoan is
            // null.
            loadHouseLoan();
            loadFundAccountCount();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(com.jz.belnorex.R.id.toolbar);
        if (translucentStatus()) {
            // Pads the toolbar by the status bar height only when the status bar is translucent,
            // so its content starts below the bar.
            toolbar.setPadding(0, Utility.getStatusBarHeight(this), 0, 0);
        }
        setSupportActionBar(toolbar);

    }


    private void initViews() {
        // Shared filter for the amount fields. filters2 below is a CashierInputFilter built with
        // 100 and 3 for the two rate fields, each paired with a MoneyTextWatcher set to 3 digits.
        InputFilter[] filters = new InputFilter[]{new CashierInputFilter()};
        setTitle(isEditMode ? "编辑车贷" : "添加车贷");
        //删除按钮部分
        findViewById(R.id.account_delete).setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        //账户名称
        nameEdit = findViewById(R.id.account_name);
        nameEdit.requestFocus();
        //账户金额
        balanceEdit = findViewById(R.id.account_balance);
        Utility.limitEditTextMoneyInput(balanceEdit);
        //贷款相关信息
        loanTypeText = findViewById(R.id.tv_loan_type); //贷款类型文字
        businessContainer = findViewById(R.id.business_container);//商贷容器
        businessRateEdit = findViewById(R.id.et_business_rate); //商贷利率
        InputFilter[] filters2 = new InputFilter[]{new CashierInputFilter(100, 3)};
        businessRateEdit.setFilters(filters2);
        businessRateEdit.addTextChangedListener(new MoneyTextWatcher(businessRateEdit).setDigits(3));
        // In edit mode the loan inputs cannot take focus, and onClick answers taps on their
        // containers with the read-only dialog.
        businessRateEdit.setFocusable(!isEditMode);
        businessLimitEdit = findViewById(R.id.et_business_limit); //商贷金额
        businessLimitEdit.setFilters(filters);
        businessLimitEdit.addTextChangedListener(new MoneyTextWatcher(businessLimitEdit));
        businessLimitEdit.setFocusable(!isEditMode);
        fundContainer = findViewById(R.id.fund_container);//公积金贷款容器
        fundRateEdit = findViewById(R.id.et_fund_rate);
        fundRateEdit.setFilters(filters2);
        fundRateEdit.addTextChangedListener(new MoneyTextWatcher(fundRateEdit).setDigits(3));
        fundRateEdit.setFocusable(!isEditMode);
        fundLimitEdit = findViewById(R.id.et_fund_limit);
        fundLimitEdit.setFilters(filters);
        fundLimitEdit.setFocusable(!isEditMode);
        firstRepaymentEdit = findViewById(R.id.et_first_repayment_money);
        firstRepaymentEdit.setFilters(filters);
        firstRepaymentEdit.addTextChangedListener(new MoneyTextWatcher(firstRepaymentEdit));
        firstRepaymentEdit.setFocusable(!isEditMode);
        loanDeadlineText = findViewById(R.id.tv_loan_deadline); //贷款期限
        startTimeText = findViewById(R.id.tv_start_time); //首次还款年月
        repayTypeText = findViewById(R.id.tv_repay_type); //还款方式
        repayDayText = findViewById(R.id.tv_repay_time);//每月还款日期
        //提醒
        remindDateText = findViewById(R.id.account_remind_date);
        //房产评估
        houseAssessmentEdit = findViewById(R.id.et_house_assessment);
        houseAssessmentEdit.setFilters(filters);
        houseAssessmentEdit.addTextChangedListener(new MoneyTextWatcher(houseAssessmentEdit));
        //选取的颜色(第一个)
        houseColorImage = findViewById(R.id.house_color);
        //备注
        memoEdit = findViewById(R.id.account_memo);
        //提醒
        remindSwitch = findViewById(R.id.account_remind_switch);
        // Turning the switch on with no reminder opens AddRemindActivity to create one. With an
        // existing reminder the switch only sets its state to 1 or 0, and that change travels with
        // houseLoan until the next save.
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also fires for setChecked calls made by updateRemindSwitch and onGetRemind. In
                // those cases it sets the state the reminder already has.
                Remind remind = houseLoan.getRemind();
                if (isChecked) {
                    if (remind == null) {
                        openRemindPage();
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
        //添加
        loanTypeNameView = findViewById(R.id.tv_loanType_name);
        businessLimitNameView = findViewById(R.id.tv_businessLimit_name);
        businessUnitView = findViewById(R.id.tv_business_unit);
        businessRateView = findViewById(R.id.tv_business_rate);
        fundLimitNameView = findViewById(R.id.tv_fundLimit_name);
        fundUnitView = findViewById(R.id.tv_fund_unit);
        fundRateView = findViewById(R.id.tv_fund_rate);
        loanTimeNameView = findViewById(R.id.tv_loanTime_name);
        startTimeNameView = findViewById(R.id.tv_startTime_name);
        repayTypeNameView = findViewById(R.id.tv_repaymentType_name);
        repayDayNameView = findViewById(R.id.tv_repaymentDay_name);
        firstRepaymentNameView = findViewById(R.id.tv_first_repayment_name);
        // The name is capped at 10 characters and the memo at 20. Each call builds one watcher and
        // attaches it to every view it is given.
        addTextLengthLimit(MAX_NAME_LENGTH, nameEdit);
        addTextLengthLimit(20, memoEdit);
        setOnClickListeners(R.id.tv_loan_type, R.id.tv_loan_deadline, R.id.tv_start_time, R.id.tv_repay_type, R.id.tv_repay_time,
                R.id.account_color_container, R.id.account_add, R.id.account_delete, R.id.account_remind_container,
                R.id.business_container, R.id.fund_container, R.id.ll_first_repayment);
    }

    /**
     * 获取卡片随机颜色
     */
    private void pickCardColors() {
        // Picks one entry at random. Each entry holds a start and an end colour separated by a
        // comma, so an entry "#A,#B" yields cardColors {"#A", "#B"}. initDefaultDate passes both
        // to Color.parseColor, which throws on anything that is not a colour string.
        String[] colors = getResources().getStringArray(R.array.books_funds_card_color);
        Random random = new Random();
        int index = random.nextInt(colors.length);
        String cardColor = colors[index];
        cardColors = cardColor.split(",");
    }

    private void openRemindPage() {
        // Sends the existing reminder, or a fresh one from createRemind, to AddRemindActivity
        // together with repayDay. The title says add for a new reminder and edit for an existing
        // one, and the result returns through onActivityResult under PARAM_REMIND.
        Remind remind = houseLoan.getRemind();
        Boolean hasRemind = remind != null;
        int operation; //记录原来的操作
        if (remind == null) {
            operation = 1;
            remind = createRemind();
        } else {
            operation = 0;
        }
        String title = operation != 0 ? String.format("添加%s提醒", "车贷")
                : String.format("编辑%s提醒", "车贷");
        Intent intent = AddRemindActivity.getStartIntent(this, remind, hasRemind, false, title, repayDay, AddCarLoanActivity.class.getName());
        startActivityForResult(intent, REQUEST_CODE_REMIND);
    }

    /**
     * 创建一条提醒
     *
     * @return 生成一条提醒默认还贷日的12点开始循环提醒
     */
    private Remind createRemind() {
        // Creates a monthly remind (cycle 4, shown by onGetRemind as monthly on day d) at
        // 12:00:00. Add mode starts from the chosen repayment day, and edit mode uses the stored
        // repayment day.
        Remind remind = new Remind(UUID.randomUUID().toString());
        remind.setType(2);
        remind.setCycle(4);
        //设置start时间
        int startDay = isEditMode ? houseLoan.getRepaymentdate() : repayDay;
        Calendar calendar = Calendar.getInstance();
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Worked example: today the 20th with repayment day 15 sets the 15th and moves one month
        // ahead; today the 10th keeps this month's 15th. The min with getActualMaximum caps the
        // day at the month's length.
        if (nowDay > startDay) {//已过还款日则从下个月开始提醒
            calendar.set(Calendar.DAY_OF_MONTH, startDay);
            calendar.add(Calendar.MONTH, 1);
        } else {//本月还款日提醒，不超过本月最后一天
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), startDay));
        }
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        remind.setStartDate(calendar.getTime());
        // The name comes from the current name field. "我的车" becomes "我的车车贷卡还款", while a name that
        // already contains "车贷卡" only gets "还款" appended.
        String remindName = nameEdit.getText().toString();
        if (!remindName.contains("车贷卡")) {
            remindName += "车贷卡";
        }
        remindName += "还款";
        remind.setName(remindName);
        remind.setUseEnd(1);
        return remind;
    }

    /**
     * 限制输入的文本长度
     *
     * @param limit 限制的长度
     * @param views 任意数量的输入对象
     */
    private void addTextLengthLimit(final int limit, TextView... views) {
        // When the text exceeds the limit, the watcher shows a toast and deletes the excess, so
        // pasting 13 characters into the name keeps the first 10. The delete re-enters
        // afterTextChanged, but the length then equals the limit and nothing more happens. The
        // toast wording depends only on whether the limit equals MAX_NAME_LENGTH, not on which
        // view changed.
        TextWatcherAdapter adapter = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > limit) {
                    if (limit == MAX_NAME_LENGTH) {
                        showToast("名称字数不可超过" + limit + "个字哦");
                    } else {
                        showToast("备注字数不可超过" + limit + "个字哦");
                    }
                    s.delete(limit, s.length());
                }
            }
        };
        for (TextView view : views) {
            view.addTextChangedListener(adapter);
        }
    }

    /**
     * 初始化新的fundAccount
     */
    private void createFundAccountWithParent(FundAccount parent) {
        // The new account gets a random UUID, the parent's icons and the randomly picked colours,
        // with start colour and colour both taking the first. In the remote save path its fund id
        // is later overwritten with the one the server returns.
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
     * 新的贷款信息
     */
    private void initNewHouseLoan() {
        // Guarded so an existing houseLoan is not replaced. The defaults written here are 36
        // periods (6 × 6) and repayment type 2; the other loan fields are set only in
        // saveFundAccount.
        if (houseLoan == null) {
            houseLoan = new HouseLoan(fundAccount);
            houseLoan.setUserId(JZApp.getCurrentUserId());
            //默认贷款年限
            houseLoan.setLoanyear(loanTermIndex * 6);
            //默认还款方式
            houseLoan.setRepaymenttype(repayType);
        }
    }

    /**
     * 初始化默认时间为本月1号
     */
    private void initDefaultDate() {
        // The first repayment month defaults to the current month on day 1, matching repayDay's
        // default of 1. The label is "YYYY-MM", with the 0-based Calendar month raised by one and
        // zero-padded, so month index 2 shows as "-03".
        Calendar mCurrentDate = Calendar.getInstance();
        DateUtil.setDayZeroTime(mCurrentDate);
        mCurrentDate.set(Calendar.DAY_OF_MONTH, 1);
        interestDate = mCurrentDate.getTime();
        String startTimeStr = mCurrentDate.get(Calendar.YEAR) + "-" + (mCurrentDate.get(Calendar.MONTH) + 1 < 10 ?
                "0" + (mCurrentDate.get(Calendar.MONTH) + 1) : mCurrentDate.get(Calendar.MONTH) + 1);
        startTimeText.setText(startTimeStr);
        //设置颜色
        onCardColorChange(Color.parseColor(cardColors[0]), Color.parseColor(cardColors[1]));
    }

    private void loadHouseLoan() {
        // Shows a progress dialog, then chains two service calls: the loan looked up by fund id,
        // then that account's balance from the statistics service. The loan is stored inside the
        // flatMap step so the final consumer can use it.
        showDialog();
        final String fundId = fundAccount.getFundId();
        final APIServiceManager serviceManager = APIServiceManager.getInstance();
        addDisposable(serviceManager.getHouseLoanService().getHouseLoanMsgByFundId(this, fundId)
                .flatMap(new Function<Optional<HouseLoan>, SingleSource<Double>>() {

                    @Override
                    public SingleSource<Double> apply(Optional<HouseLoan> houseLoanOptional) throws Exception {
                        // opGet may give null. The balance query still runs, and the consumer then
                        // dismisses the dialog and returns without filling the form.
                        houseLoan = houseLoanOptional.opGet();
                        return serviceManager.getStatisticsService().getFundAccountMoney(getContext(), JZApp.getCurrentUserId(), fundId);
                    }
                })
                .compose(JZApp.<Double>workerSThreadChange())
                .subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double accountBalance) throws Exception {
                        dismissDialog();
                        if (houseLoan == null) {
                            return;
                        }
                        fundBalance = accountBalance;
                        fillForm(houseLoan, accountBalance);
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

    private void fillForm(HouseLoan houseLoanModel, double accountBalance) {
        nameEdit.setText(houseLoanModel.getHousename());
        // A negative balance goes into the hint rather than the text, and the exact value is kept
        // in the view's tag under R.id.account_money. Formatting turns values such as -0.004 into
        // "-0.00", which is shown as "0.00" instead.
        if (accountBalance < 0) {
            String Money = String.format(Locale.CHINA, "%.2f", accountBalance);
            if (Money.equals("-0.00")) {
                Money = "0.00";
            }
            balanceEdit.setHint(Money);
            balanceEdit.setTag(R.id.account_money, accountBalance);
        } else {
            balanceEdit.setText(Utility.formatMoney(accountBalance));
        }
        //首期还款金额
        firstRepaymentEdit.setText(Utility.formatMoney(houseLoanModel.getFirstRepaymentMoney()));
        //根据贷款类型设置贷款类型内容
        switch (houseLoanModel.getLoanType()) {
            // Shows the container for the stored loan type (commercial only, fund only, or both
            // for 3) and fills the amount and rate of each shown part.
            case 1:
                loanTypeText.setText("商业贷款");
                businessContainer.setVisibility(View.VISIBLE);
                fundContainer.setVisibility(View.GONE);
                businessLimitEdit.setText(String.valueOf(Utility.formatMoney(houseLoanModel.getCommercialmoney())));
                businessRateEdit.setText(String.valueOf(houseLoanModel.getCommercialinterst()));
                break;
            case 2:
                loanTypeText.setText("公积金贷款");
                businessContainer.setVisibility(View.GONE);
                fundContainer.setVisibility(View.VISIBLE);
                fundLimitEdit.setText(String.valueOf(Utility.formatMoney(houseLoanModel.getProvidentmoney())));
                fundRateEdit.setText(String.valueOf(houseLoanModel.getProvidentinterest()));
                break;
            case 3:
                loanTypeText.setText("组合贷款");
                businessContainer.setVisibility(View.VISIBLE);
                fundContainer.setVisibility(View.VISIBLE);
                businessLimitEdit.setText(String.valueOf(Utility.formatMoney(houseLoanModel.getCommercialmoney())));
                businessRateEdit.setText(String.valueOf(houseLoanModel.getCommercialinterst()));
                fundLimitEdit.setText(String.valueOf(Utility.formatMoney(houseLoanModel.getProvidentmoney())));
                fundRateEdit.setText(String.valueOf(houseLoanModel.getProvidentinterest()));
                break;
        }
        //初始化所有字体颜色
        loanTypeText.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        // In this edit-mode form every loan value and its label use the secondary text colour.
        businessLimitEdit.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        businessRateEdit.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        fundLimitEdit.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        fundRateEdit.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        loanDeadlineText.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        startTimeText.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        repayTypeText.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        repayDayText.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        //初始化所有的名称字体颜色
        loanTypeNameView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        businessLimitNameView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        businessUnitView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        businessRateView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        fundLimitNameView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        fundUnitView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        fundRateView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        loanTimeNameView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        startTimeNameView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        repayTypeNameView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        repayDayNameView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        firstRepaymentEdit.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        firstRepaymentNameView.setTextColor(ContextCompat.getColor(this, R.color.text_second));
        //贷款期限（loanyear 存的是期数，12 期一年）
        loanDeadlineText.setText(String.format("%d年/%d期", houseLoanModel.getLoanyear() / 12, houseLoanModel.getLoannumber()));
        //首次还款年月
        startTimeText.setText(DateUtil.getYearMonthFormat().format(houseLoanModel.getInterestdate()));
        //还款方式
        repayTypeText.setText(houseLoanModel.getRepaymenttype() == 1 ? "等额本金" : "等额本息");
        //每月还款日
        repayDayText.setText(String.format("%d日", houseLoanModel.getRepaymentdate()));
        //是否提醒图标
        updateRemindSwitch();
        //房产评估
        if (houseLoanModel.getHousevaluation() != 0) {
            // A stored valuation of 0 counts as unset, so the field stays empty.
            houseAssessmentEdit.setText(String.valueOf(Utility.formatMoney(houseLoanModel.getHousevaluation())));
        }
        //设置颜色
        onCardColorChange(Utility.parseColor(houseLoanModel.getFundAccount().getStartColor()),
                Utility.parseColor(houseLoanModel.getFundAccount().getEndColor()));
        if (StringUtil.isNotNullOrEmpty(houseLoanModel.getFundAccount().getAccountMemo())) {
            memoEdit.setText(houseLoanModel.getFundAccount().getAccountMemo());
        }
    }

    private void updateRemindSwitch() {
        Remind remind;
        // A reminder whose operation type is 2 is dropped from houseLoan before the switch is set.
        // The switch then shows off, and the next toggle opens the page to create a new reminder.
        if (houseLoan.getRemind() != null) {
            remind = houseLoan.getRemind();
            if (remind.getOperationType() == 2) {
                houseLoan.setRemind(null);
            }
        }
        remind = houseLoan.getRemind();
        if (remind == null) {
            remindSwitch.setChecked(false);
        } else {
            remindSwitch.setChecked(remind.getState() == 1);
        }
    }

    /**
     * 读取用户账户数量
     */
    private void loadFundAccountCount() {
        // Stores only the size of the list. A failure shows a toast and leaves fundAccountCount at
        // its previous value, which is 0 before the first load.
        User user = JZApp.getCurrentUser();
        addDisposable(APIServiceManager.getInstance().getFundAccountService()
                .getUserAllFundAccounts(this, user.getUserId())
                .compose(JZApp.<List<FundAccount>>workerSThreadChange())
                .subscribe(new Consumer<List<FundAccount>>() {
                    @Override
                    public void accept(List<FundAccount> accounts) {
                        fundAccountCount = accounts.size();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showToast("加载账户失败");
                        log.e("loadFundAccounts failed->", throwable);
                    }
                }));
    }

    private void checkFundAccountHasData() {
        User user = JZApp.getCurrentUser();
        addDisposable(APIServiceManager.getInstance().getFundAccountService()
                .checkFundAccountHasData(this, user.getUserId(), fundAccount.getFundId())
                .compose(JZApp.<Boolean>workerSThreadChange())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasData) {
                        hasFundData = hasData;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showToast("读取数据失败");
                        log.e("checkAccountCharge->", throwable);
                    }
                }));

    }

    //按钮点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The term, start month, repayment type and repayment day pickers open only in add
            // mode. In edit mode these, the two loan containers and the first-repayment row show
            // the read-only dialog, while in add mode the containers and row do nothing here.
            case R.id.tv_loan_deadline:
                if (isEditMode) {
                    showReadOnlyDialog();
                } else {
                    showDeadlineDialog();
                }
                break;
            case R.id.tv_start_time:
                if (isEditMode) {
                    showReadOnlyDialog();
                } else {
                    showStartDateDialog();
                }
                break;
            case R.id.tv_repay_type:
                if (isEditMode) {
                    showReadOnlyDialog();
                } else {
                    showRepayTypeDialog();
                }
                break;
            case R.id.tv_repay_time:
                if (isEditMode) {
                    showReadOnlyDialog();
                } else {
                    showRepayDayDialog();
                }
                break;
            case R.id.account_color_container:
                openColorPicker();
                break;
            case R.id.account_add:
                saveFundAccount();
                break;
            case R.id.account_delete:
                confirmDeleteFundAccount();
                break;
            case R.id.account_remind_container:
                openRemindPage();
                break;
            case R.id.business_container:
                if (isEditMode) {
                    showReadOnlyDialog();
                }
                break;
            case R.id.fund_container:
                if (isEditMode) {
                    showReadOnlyDialog();
                }
                break;
            case R.id.ll_first_repayment:
                if (isEditMode) {
                    showReadOnlyDialog();
                }
                break;
        }
    }

    private void showReadOnlyDialog() {
        // Built on first use from the generic text dialog layout; show is skipped while the dialog
        // is already visible.
        if (readOnlyDialog == null) {
            readOnlyDialog = new Dialog(this, R.style.dialog2);
            readOnlyDialog.setContentView(R.layout.dialog_all_text);
            ((TextView) readOnlyDialog.findViewById(com.jz.belnorex.R.id.tv_title)).setText("此项不可编辑");
            ((TextView) readOnlyDialog.findViewById(R.id.tv_introduce))
                    .setText("车贷账户创建后，此项内容变动会影响原还款账单，所以不能再次编辑哦！若有变动，建议您删除此车贷账户后重建");
            readOnlyDialog.findViewById(R.id.tv_cancel_settle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readOnlyDialog.dismiss();
                }
            });
        }
        if (!readOnlyDialog.isShowing()) {
            readOnlyDialog.show();
        }
    }


    //展示贷款类型选择框
    private void showLoanTypeDialog() {
        if (loanTypeDialog == null) {
            loanTypeDialog = new LoanTypeDialog(AddCarLoanActivity.this);
        }
        if (!loanTypeDialog.isShowing()) {
            loanTypeDialog.show();
        }
        loanTypeDialog.setOnLoanTypeListener(new LoanTypeDialog.OnLoanTypeListener() {
            @Override
            public void onTypeChoose(int type) {
                loanType = type;
                //根据类型设置贷款类型框
                switch (loanType) {
                    case 1:
                        loanTypeText.setText("商业贷款");
                        businessContainer.setVisibility(View.VISIBLE);
                        fundContainer.setVisibility(View.GONE);
                        break;
                    case 2:
                        loanTypeText.setText("公积金贷款");
                        businessContainer.setVisibility(View.GONE);
                        fundContainer.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        loanTypeText.setText("组合贷款");
                        businessContainer.setVisibility(View.VISIBLE);
                        fundContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    //展示贷款期限选择框
    private void showDeadlineDialog() {
        // Created once, with the starting position taken from loanyear / 6 at that moment (36 / 6
        // = 6 by default); later openings show the dialog as it was left. The chosen position goes
        // to loanTermIndex and the label to loanDeadlineText.
        if (deadlineDialog == null) {
            deadlineDialog = new LoanDeadlineDialog(this, true);
            deadlineDialog.setCurrentDay(houseLoan.getLoanyear() / 6, false);
            deadlineDialog.setOnDeadLineListener(new LoanDeadlineDialog.OnDeadLineListener() {
                @Override
                public void onChooseLine(int position) {
                    loanTermIndex = position;
                    loanDeadlineText.setText(deadlineDialog.getCurrentText());
                }
            });
        }
        if (!deadlineDialog.isShowing()) {
            deadlineDialog.show();
        }
    }

    //展示首期还款年月选择框
    private void showStartDateDialog() {
        if (datePickerDialog == null) {
            // The callback's month is 0-based, as Calendar.set expects and as the +1 in the label
            // shows, so index 2 gives a label ending in "-03". interestDate takes the picked year
            // and month with repayDay as its day; repayDay is read when the callback fires, so a
            // day chosen earlier is used.
            datePickerDialog = new HouseDatePickerDialog(AddCarLoanActivity.this, new HouseDatePickerDialog.IDateSelectedCallback() {
                @Override
                public void onDateSelected(int year, int month) {
                    //加入首次还款日
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, repayDay);
                    DateUtil.setDayZeroTime(calendar);
                    interestDate = calendar.getTime();
                    Calendar mCurrentDate = Calendar.getInstance();
                    DateUtil.setDayZeroTime(mCurrentDate);
                    String timeStr = year + "-" + (month + 1 < 10 ? "0" + (month + 1) : month + 1);
                    startTimeText.setText(timeStr);
                }
            });
        }
        datePickerDialog.setTitle("首次还款年月");
        datePickerDialog.show();
    }

    //展示还款方式选择框
    private void showRepayTypeDialog() {
        // Created once. The chosen type is stored in repayType, which the rate checks in
        // saveFundAccount and the schedule builders read.
        if (repayTypeDialog == null) {
            repayTypeDialog = new RepayTypeDialog(AddCarLoanActivity.this);
            repayTypeDialog.setOnRepayTypeListener(new RepayTypeDialog.OnRepayTypeListener() {
                @Override
                public void onChooseType(int type) {
                    repayType = type;
                    switch (repayType) {
                        case 1:
                            repayTypeText.setText("等额本金");
                            break;
                        case 2:
                            repayTypeText.setText("等额本息");
                            break;
                    }
                }
            });
        }
        if (!repayTypeDialog.isShowing()) {
            repayTypeDialog.show();
        }
    }

    //展示还款日选择框
    private void showRepayDayDialog() {
        // Days run only from 1 to 28, so the chosen day exists in every month, including February,
        // for every repayment date built later.
        if (repayDayDialog == null) {
            repayDayDialog = new CreditDayPickerDialog(this);
            repayDayDialog.setTitle("还款日");
            repayDayDialog.setDayCount(28);
            if (!isEditMode) {
                repayDayDialog.setCurrentDay(1, false);
            } else {
                repayDayDialog.setCurrentDay(houseLoan.getRepaymentdate(), false);
            }
            //设置回调
            repayDayDialog.setCallBack(new CreditDayPickerDialog.IDaySelectedCallBack() {
                @Override
                public void onDaySelected(int day) {
                    repayDay = day;
                    //同时也改变首次还款日期
                    Calendar calendar = Calendar.getInstance();
                    // Besides repayDay, the choice rewrites the day of interestDate and
                    // houseLoan's repayment date. All three stay equal whichever picker the user
                    // opens first.
                    calendar.setTime(interestDate);
                    calendar.set(Calendar.DATE, repayDay);
                    interestDate = calendar.getTime();
                    //还款日期
                    houseLoan.setRepaymentdate(repayDay);
                    repayDayText.setText(String.format("%d日", day));
                }
            });
        }
        if (!repayDayDialog.isShowing()) {
            repayDayDialog.show();
        }
    }

    //选择卡片颜色
    private void openColorPicker() {
        // The colour screen gets the typed balance, or "0.00" when the field is empty, plus the
        // current account. Its result replaces fundAccount in onActivityResult.
        Intent intent = FundAccountColorActivity.getStartIntent(this,
                TextUtils.isEmpty(balanceEdit.getText().toString()) ? "0.00" : balanceEdit.getText().toString(),
                fundAccount);
        startActivityForResult(intent, REQUEST_CODE_COLOR);
    }

    private void confirmDeleteFundAccount() {
        // Re-reads the account list rather than using fundAccountCount, and opens the management
        // dialog only when the user has more than one account; a null list counts as too few.
        addDisposable(APIServiceManager.getInstance().getFundAccountService()
                .getUserAllFundAccounts(this, JZApp.getCurrentUser().getUserId())
                .compose(JZApp.<List<FundAccount>>workerSThreadChange())
                .subscribe(new Consumer<List<FundAccount>>() {
                    @Override
                    public void accept(List<FundAccount> fundAccounts) throws Exception {
                        if (fundAccounts != null && fundAccounts.size() > 1) {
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

    private void showManageDialog() {
        if (fundManageDialog == null) {
            // Delete goes to deleteFundAccount and migrate only shows a toast. Logout calls
            // logoutFundAccount(false); the balance option calls logoutFundAccount(true), which
            // hands fundBalance to the logout.
            fundManageDialog = new FundManageNoTranDialog(this, houseLoan.getFundAccount().getAccountName(), fundBalance, new FundManageNoTranDialog.IClickCallBack() {
                @Override
                public void onDelClick() {
                    deleteFundAccount();
                }

                @Override
                public void onMigrateClick() {
                    showToast("车贷卡暂不能迁移哦");
                }

                @Override
                public void onLogOutClick() {
                    logoutFundAccount(false);
                }

                @Override
                public void onBalanceClick() {
                    logoutFundAccount(true);
                }
            });
        }
        fundManageDialog.show();
    }

    private void showDeleteConfirm() {
        new JZAlertDialog(this).setMessage("删除该账户，\n其对应的记账数据将一并删除").setPositiveButton("一并删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFundAccount();
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    private void deleteFundAccount() {

        // Refuses when fundAccountCount is 1, and returns silently when no loan was loaded.
        // Otherwise it fills a missing user id and stamps the write date before deleting.
        if (fundAccountCount == 1) {
            showToast("至少要保留一个账户哦");
            return;
        }
        if (houseLoan == null) {
            return;
        }
        if (houseLoan.getUserId() == null) {
            houseLoan.setUserId(JZApp.getCurrentUserId());
        }
        houseLoan.setWriteDate(new Date());
        // In local mode the record is deleted locally at once. Otherwise the remote delete must
        // succeed first and its success callback runs the local delete; a failure shows the
        // exception message and nothing local changes.
        if (JZApp.isDoLocal) {
            doDeleteHouseLoan();
        } else {
            NetDBAPIServiceManager.getInstance().getHouseCarService().delHcFund(getContext(), houseLoan, new RxAccept<NetRes<HouseCarBean>>() {
                @Override
                public void accept(NetRes<HouseCarBean> houseLoan) {
                    doDeleteHouseLoan();
                }

                @Override
                public void accept(Throwable e) {
                    log.e("addLoanOwed ->failed!", e);
                    Toast.makeText(getContext().getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void doDeleteHouseLoan() {
        // A positive row count is success: it posts a change event of type 2 and a sync event,
        // schedules a sync after 3000 ms and shows the recycle-bin tip. The screen returns
        // RESULT_OK and closes only when that tip is dismissed.
        addDisposable(APIServiceManager.getInstance().getHouseLoanService().deleteHouseLoan(getContext(), houseLoan)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer > 0) {
                            showToast("已删除");
                            JZApp.getEBus().post(new FundAccountChangeEvent(fundAccount, 2));
                            JZApp.getEBus().post(new SyncOkEvent(JZApp.getCurrentUser()));
                            JZApp.doDelaySync(3000);
                            final Dialog dialog = new RecycleBinTipDialog(getContext(), 0);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            showToast("删除失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("删除失败");
                        log.e("delete houseLoan fundAccount failed!", throwable);
                    }
                }));
    }

    private void logoutFundAccount(final boolean appendBalance) {
        // Uses the same count and null checks as delete, plus a membership gate: VIP types 0 and 1
        // get showLogoutFailDialog instead. appendBalance decides whether fundBalance or 0 reaches
        // the logout in logoutHouseLoan2.
        if (fundAccountCount == 1) {
            showToast("至少要保留一个账户哦");
            return;
        }
        if (houseLoan == null) {
            return;
        }
        final User user = JZApp.getCurrentUser();
        int vipType = user.getUserVipType();
        if (vipType == 1 || vipType == 0) { //试用会员或普通用户
            showLogoutFailDialog(vipType);
            return;
        }
        if (houseLoan.getUserId() == null) {
            houseLoan.setUserId(JZApp.getCurrentUserId());
        }
        // As in deleteFundAccount, the remote logout, when used, runs before the local one, and a
        // remote failure stops the local step.
        if (JZApp.isDoLocal) {
            logoutHouseLoan2(appendBalance);
        } else {
            NetDBAPIServiceManager.getInstance().getHouseCarService().logoutHcFund(getContext(), houseLoan, appendBalance, new RxAccept<NetRes<HouseCarBean>>() {
                @Override
                public void accept(NetRes<HouseCarBean> houseLoan) {
                    logoutHouseLoan2(appendBalance);
                }

                @Override
                public void accept(Throwable e) {
                    log.e("addLoanOwed ->failed!", e);
                    Toast.makeText(getContext().getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void logoutHouseLoan2(final boolean appendBalance) {
        // The balance argument is fundBalance only for the keep-balance option. On a positive
        // count the local account gets setIsLogout(1) before the change event of type 1 is posted,
        // so listeners see the flag. A sync is scheduled after 3000 ms and the screen closes
        // without setting a result.
        addDisposable(APIServiceManager.getInstance().getHouseLoanService().logoutHouseLoan(getContext(), houseLoan, appendBalance ? fundBalance : 0)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer num) throws Exception {
                        if (num > 0) {
                            showToast("注销成功");
                            fundAccount.setIsLogout(1);
                            JZApp.getEBus().post(new FundAccountChangeEvent(fundAccount, 1));
                            JZApp.getEBus().post(new SyncOkEvent(JZApp.getCurrentUser()));
                            JZApp.doDelaySync(3000);
                            finish();
                        } else {
                            showToast("注销失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("注销失败");
                        log.e("logout houseLoan fundAccount failed!", throwable);
                    }
                }));
    }

    /**
     * 保存车贷账户到数据库
     */
    private void saveFundAccount() {
        // Checks run in order: name, balance, first repayment. The first empty one shows its toast
        // and stops the save.
        if (StringUtil.isNullOrEmpty(nameEdit.getText().toString())) {
            showToast("请输入账户名称");
            return;
        }
        if (StringUtil.isNullOrEmpty(balanceEdit.getText().toString())) {
            showToast("请输入车贷卡余额");
            return;
        }
        if (StringUtil.isNullOrEmpty(firstRepaymentEdit.getText().toString())) {
            showToast("请输入合理的首月还款金额");
            return;
        }
        //检验贷款信息是否填写
        if (!isEditMode) {
            //不为编辑状态时
            //根据不同的贷款类型设置不同的贷款信息
            switch (loanType) {
                //商贷
                case 1:
                    //判断是否填写商贷金额
                    if (StringUtil.isNullOrEmpty(businessLimitEdit.getText().toString()) || Double.parseDouble(businessLimitEdit.getText().toString()) == 0) {
                        showToast("请输入商业贷款金额");
                        return;
                    }
                    //判断是否填写商贷利率
                    if (StringUtil.isNullOrEmpty(businessRateEdit.getText().toString())) {
                        showToast("请输入商业贷款利率");
                        return;
                    }
                    // The equal-installment formulas divide by (1+r)^n − 1, which is 0 when the
                    // rate is 0, so type 2 cannot take a zero rate. Equal-principal accepts one.
                    if (repayType == 2) { //等额本息还款方式利率不能为0
                        if (Double.parseDouble(businessRateEdit.getText().toString()) == 0) {
                            showToast("等额本息的还款方式利率不可为0，请更改利率或还款方式");
                            return;
                        }
                    }
                    // The amount is kept in commercialLoanAmount as well as on houseLoan because
                    // buildRepayments reads this field.
                    commercialLoanAmount = Double.parseDouble(businessLimitEdit.getText().toString()); //商贷金额
                    //贷款利率与金额
                    houseLoan.setCommercialmoney(commercialLoanAmount);
                    houseLoan.setCommercialinterst(Double.parseDouble(businessRateEdit.getText().toString()));
                    break;
                //公积金
                case 2:
                    //判断是否填写公积金贷款额
                    if (StringUtil.isNullOrEmpty(fundLimitEdit.getText().toString())) {
                        showToast("公积金贷金额不能为空哦");
                        return;
                    }
                    //判断是否填写公积金贷款利率
                    if (StringUtil.isNullOrEmpty(fundRateEdit.getText().toString())) {
                        showToast("公积金贷利率不能为空哦");
                        return;
                    }
                    //等额本息利率不能为0
                    if (repayType == 2) {
                        if (Double.parseDouble(fundRateEdit.getText().toString()) == 0) {
                            showToast("等额本息的还款方式利率不可为0，请更改利率或还款方式");
                            return;
                        }
                    }
                    //公积金额
                    providentLoanAmount = Double.parseDouble(fundLimitEdit.getText().toString());
                    houseLoan.setProvidentmoney(Double.parseDouble(fundLimitEdit.getText().toString()));
                    houseLoan.setProvidentinterest(Double.parseDouble(fundRateEdit.getText().toString()));
                    break;
                //组合贷款
                case 3:
                    //判断是否填写商贷金额
                    if (StringUtil.isNullOrEmpty(businessLimitEdit.getText().toString())) {
                        showToast("商贷金额不能为空哦");
                        return;
                    }
                    //判断是否填写商贷利率
                    if (StringUtil.isNullOrEmpty(businessRateEdit.getText().toString())) {
                        showToast("请输入商业贷款利率");
                        return;
                    }
                    //判断是否填写公积金贷款额
                    if (StringUtil.isNullOrEmpty(fundLimitEdit.getText().toString())) {
                        showToast("公积金贷金额不能为空哦");
                        return;
                    }
                    //判断是否填写公积金贷款利率
                    if (StringUtil.isNullOrEmpty(fundRateEdit.getText().toString())) {
                        showToast("公积金贷利率不能为空哦");
                        return;
                    }
                    //等额本息利率不能为0
                    if (repayType == 2) {
                        if (Double.parseDouble(businessRateEdit.getText().toString()) == 0 ||
                                Double.parseDouble(fundRateEdit.getText().toString()) == 0) {
                            showToast("等额本息的还款方式利率不可为0，请更改利率或还款方式");
                            return;
                        }
                    }
                    // For a combined loan both amounts and both rates must be present, and with
                    // type 2 neither rate may be zero. Both parts feed buildCombinedRepayments.
                    commercialLoanAmount = Double.parseDouble(businessLimitEdit.getText().toString()); //商贷金额
                    providentLoanAmount = Double.parseDouble(fundLimitEdit.getText().toString()); //公积金额
                    houseLoan.setCommercialmoney(commercialLoanAmount);
                    houseLoan.setCommercialinterst(Double.parseDouble(businessRateEdit.getText().toString()));
                    houseLoan.setProvidentmoney(Double.parseDouble(fundLimitEdit.getText().toString()));
                    houseLoan.setProvidentinterest(Double.parseDouble(fundRateEdit.getText().toString()));
            }
            //贷款利率
            if (StringUtil.isNotNullOrEmpty(businessRateEdit.getText().toString()) &&
                    Utility.parseMoney(businessRateEdit.getText().toString()) > 10) {
                // Each rate field that has text is checked against the limit of 10 through
                // Utility.parseMoney, even when its container is hidden for the chosen loan type.
                showToast("商贷利率超过最大范围了哦");
                return;
            }
            if (StringUtil.isNotNullOrEmpty(fundRateEdit.getText().toString()) &&
                    Utility.parseMoney(fundRateEdit.getText().toString()) > 10) {
                showToast("公积金利率超过最大范围了哦");
                return;
            }


            //贷款年限
            houseLoan.setLoanyear(loanTermIndex * 6);
            //贷款类型
            houseLoan.setLoanType(loanType);
            //设置贷款次数
            houseLoan.setLoannumber(loanTermIndex * 6);
            //设置还款方式
            houseLoan.setRepaymenttype(repayType);
            //每月还款日
            houseLoan.setRepaymentdate(repayDay);
            //首期还款金额
            houseLoan.setFirstRepaymentMoney(Double.parseDouble(firstRepaymentEdit.getText().toString()));
        }
        // From here both modes run. Name, memo and the current fundAccount, which may be a
        // colour-screen replacement, are attached to houseLoan, and the balance text is parsed for
        // the loan and the save call.
        fundAccount.setAccountName(nameEdit.getText().toString());
        fundAccount.setAccountMemo(memoEdit.getText().toString());
        houseLoan.setFundAccount(fundAccount);
        houseLoan.setHousename(nameEdit.getText().toString());//车贷名称
        houseLoan.setLoanbalance(Double.parseDouble(balanceEdit.getText().toString()));//车贷余额
        // The valuation is optional and goes through Utility.keepDecimalPlaces. An empty field
        // leaves the loan's stored value as it was, which in edit mode is the old one.
        if (StringUtil.isNotNullOrEmpty(houseAssessmentEdit.getText().toString())) {
            houseLoan.setHousevaluation(Utility.keepDecimalPlaces(Double.parseDouble(houseAssessmentEdit.getText().toString())));
        }
        final double accountBalance = Double.parseDouble(balanceEdit.getText().toString());

        User user = JZApp.getCurrentUser();
        int vipType = user.getUserVipType();
        //试用会员和普通用户最多创建10个账户
        if (!isEditMode && (vipType == 1 || vipType == 0)
                && fundAccountCount >= 10) {
            // Edit mode skips this cap. A type-0 user with fundAccountCount 9 may still add an
            // account, while a count of 10 brings up the failure dialog.
            showCreateFailDialog(vipType);
            return;
        }
        //首期还款不能大于或者等于总额
        if (!isEditMode) {
            //设置首次还款年月
            houseLoan.setInterestdate(interestDate);
            //生成所有还款
            final List<HouseLoanRepayment> repayments = buildRepayments();
            // The schedule is built before saving so the first period can be checked: the typed
            // first payment must be at least that period's principal and below the total loan. For
            // 12000 at 6% over 12 periods the first principal is about 972.80, so 1032.80 passes
            // and 900 is refused.
            if (houseLoan.getFirstRepaymentMoney() < repayments.get(0).getPrincipal()) {
                showToast("首月还款金额不能小于首月还款本金哦！" + " 还款本金: " + repayments.get(0).getPrincipal() + "元");
                return;
            }
            //判断首期还款大小
            if (houseLoan.getFirstRepaymentMoney() >= houseLoan.getProvidentmoney() + houseLoan.getCommercialmoney()) {
                showToast("首月还款金额需小于总贷款金额");
                return;
            }
            houseLoan.setWriteDate(new Date());
            if (JZApp.isDoLocal) {
                insertHouseLoan(accountBalance, repayments);
            } else {
                // Remote path: the response's loan interest date, iversion, fund id and account
                // version are copied onto the local objects, and then the same local insert runs
                // with the prebuilt repayments.
                NetDBAPIServiceManager.getInstance().getHouseCarService().createHcFund(getContext(), houseLoan, new RxAccept<NetRes<HouseCarBean>>() {
                    @Override
                    public void accept(NetRes<HouseCarBean> houseLoan) {
                        HouseCarBean.HCData houseCarBean = houseLoan.getResult().getData();
                        HouseCarBean.HouseLoanDTO houseLoanDTO = houseCarBean.getHcLoan();
                        try {
                            // The interest date is parsed with DateUtil.getDayFormat; if parsing
                            // fails, the local interestDate stays, and the versions are copied
                            // only when non-zero.
                            Date date = DateUtil.getDayFormat().parse(houseLoanDTO.getInterestdate());
                            AddCarLoanActivity.this.houseLoan.setInterestdate(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (houseLoanDTO.getIversion() != 0) {
                            AddCarLoanActivity.this.houseLoan.setIversion(houseLoanDTO.getIversion());
                        }
                        FundAccount fundAccount = houseCarBean.getFundInfo();
                        AddCarLoanActivity.this.fundAccount.setFundId(fundAccount.getFundId());
                        if (fundAccount.getVersion() != 0) {
                            AddCarLoanActivity.this.fundAccount.setVersion(fundAccount.getVersion());
                        }
                        AddCarLoanActivity.this.houseLoan.setFundAccount(AddCarLoanActivity.this.fundAccount);
                        insertHouseLoan(accountBalance, repayments);
                    }

                    @Override
                    public void accept(Throwable e) {
                        log.e("addLoanOwed ->failed!", e);
                        Toast.makeText(getContext().getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            //设置首次还款年月
            houseLoan.setInterestdate(houseLoan.getInterestdate());
            houseLoan.setWriteDate(new Date());
            // Edit mode builds no schedule. Only the account and loan record are updated, after
            // the remote edit succeeds unless isDoLocal is set.
            if (JZApp.isDoLocal) {
                updateHouseLoan(accountBalance);
            } else {
                NetDBAPIServiceManager.getInstance().getHouseCarService().editHcFund(getContext(), houseLoan, new RxAccept<NetRes<HouseCarBean>>() {
                    @Override
                    public void accept(NetRes<HouseCarBean> houseLoan) {
                        updateHouseLoan(accountBalance);
                    }

                    @Override
                    public void accept(Throwable e) {
                        log.e("addLoanOwed ->failed!", e);
                        Toast.makeText(getContext().getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void updateHouseLoan(final double accountBalance) {
        // accountBalance is the parsed balance field, passed to modifyHouseLoan with the loan. On
        // success a change event is posted with type 1 in edit mode, the result is RESULT_OK and a
        // sync is scheduled after 3500 ms.
        addDisposable(APIServiceManager.getInstance().getHouseLoanService().modifyHouseLoan(getContext(), houseLoan, accountBalance)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer itemCount) throws Exception {
                        // modifyHouseLoan returns -1 for a duplicate account name and a positive
                        // count on success; anything else is a failure.
                        if (itemCount == -1) {
                            showToast("账户名重复");
                        } else if (itemCount > 0) {
                            showToast("保存成功");
                            int eventType = isEditMode ? 1 : 0;
                            JZApp.getEBus().post(new FundAccountChangeEvent(houseLoan.getFundAccount(), eventType));
                            setResult(RESULT_OK);
                            JZApp.doDelaySync(3500);
                            finish();
                        } else {
                            showToast("保存失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("保存失败！");
                        log.e("保存车贷卡账户失败！", throwable);
                    }
                }));
    }

    private void insertHouseLoan(final double accountBalance, List<HouseLoanRepayment> repayments) {
        // Writes the loan, its account, the balance and the prebuilt repayment list in one service
        // call, and reads the result like updateHouseLoan. Here the success sync waits 3000 ms and
        // the event type is 0 in add mode.
        addDisposable(APIServiceManager.getInstance().getHouseLoanService().addHouseLoan(getContext(), houseLoan, accountBalance, repayments)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer itemCount) throws Exception {
                        if (itemCount == -1) {
                            showToast("账户名重复");
                        } else if (itemCount > 0) {
                            showToast("保存成功");
                            int eventType = isEditMode ? 1 : 0;
                            JZApp.getEBus().post(new FundAccountChangeEvent(houseLoan.getFundAccount(), eventType));
                            setResult(RESULT_OK);
                            JZApp.doDelaySync(3000);
                            finish();
                        } else {
                            showToast("保存失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("保存失败！");
                        log.e("保存车贷卡账户失败！", throwable);
                    }
                }));
    }

    /**
     * Dispatches on loanType. Any value other than 1, 2 or 3 throws, so loanType must hold one of
     * them by the time saveFundAccount gets here.
     */
    private List<HouseLoanRepayment> buildRepayments() {
        List<HouseLoanRepayment> list = null;
        switch (loanType) {
            case 1:
                // 商贷
                list = buildSingleLoanRepayments(businessRateEdit, commercialLoanAmount);
                break;
            case 2:
                // 公积金
                list = buildSingleLoanRepayments(fundRateEdit, providentLoanAmount);
                break;
            case 3:
                // 组合
                list = buildCombinedRepayments();
                break;
            default:
                throw new RuntimeException();
        }
        return list;
    }

    /**
     * editText is the rate field of the chosen part. Its annual percentage is divided by 1200 to
     * get the monthly rate, so 4.9 becomes about 0.004083.
     */
    private List<HouseLoanRepayment> buildSingleLoanRepayments(EditText editText, double loanAmount) {
        // 拆分首期还款年月
        int[] splitInterestDate = splitYearMonth(interestDate);
        int interestYear = splitInterestDate[0];
        int interestMonth = splitInterestDate[1];
        List<HouseLoanRepayment> repayments = new ArrayList<>();
        //等额本息还款(首月为输入金额)
        if (repayType == 2) {
            // year is the number of calendar years the schedule touches and month the payment
            // count in the last one. Example: index 6 (36 periods) with start month index 2 gives
            // month 38, then 38 % 12 = 2 and year 4. That is 10 payments from 03 to 12, two full
            // years of 12, and 2 in the fourth year: 36 in all.
            int year = 5;
            int month = interestMonth + loanTermIndex * 6;
            switch (loanTermIndex) {
                case 1:
                case 2:
                    if (month <= 12) {
                        year = 1;
                    } else {
                        month = month - 12;
                        year = 2;
                    }
                    break;
                case 3:
                case 4:
                    if (month <= 24) {
                        month = month - 12;
                        year = 2;
                    } else {
                        month = month % 12;
                        year = 3;
                    }
                    break;
                case 5:
                case 6:
                    if (month <= 36) {
                        month = month - 24;
                        year = 3;
                    } else {
                        month = month % 12;
                        year = 4;
                    }
                    break;
                case 7:
                case 8:
                    if (month <= 48) {
                        month = month - 36;
                        year = 4;
                    } else {
                        month = month % 12;
                    }
                    break;
                case 9:
                case 10:
                    if (month > 60) {
                        month = month % 12;
                        year = 6;
                    } else {
                        month = month - 48;
                    }
                    break;
                default:
                    month = 1;
                    year = 1;
            }
            // currentLoanNumber numbers the stored periods from 1. totalNumber is the 1-based
            // period k passed to the annuity formulas.
            int currentLoanNumber = 1; // 还款期数
            int totalNumber = 0; // 总还款期数
            for (int i = 1; i <= year; ++i) {
                int countMonth = 12;
                if (i == year) {
                    countMonth = month;
                }
                for (int j = 1; j <= countMonth; ++j) {
                    HouseLoanRepayment repayment = new HouseLoanRepayment();
                    String repaymentMonth;
                    // The first calendar year starts at the first repayment month and stops after
                    // December through the break. The year numbered loanTermIndex + 1 stops once j
                    // passes interestMonth.
                    if (i == 1) {
                        int m = interestMonth + j;
                        if (m > 12) {
                            break;
                        }
                        repaymentMonth = (m < 10 ? "0" : "") + m;
                    } else if (i == loanTermIndex + 1) {
                        if (j > interestMonth) {
                            break;
                        }
                        repaymentMonth = (j < 10 ? "0" : "") + j;
                    } else {
                        repaymentMonth = (j < 10 ? "0" : "") + j;
                    }
                    // Dates are "year-MM-DD" strings with repayDay zero-padded, so day 5 gives
                    // "-05". The year is interestYear plus the calendar years already passed.
                    repayment.setRepaymentdate(interestYear + i - 1 + "-" + repaymentMonth + "-" + (repayDay < 10 ? "0" + repayDay : "" + repayDay));
                    repayment.setRepaymentnumber(currentLoanNumber++);
                    totalNumber++;
                    double monthPrincipal = calcMonthlyPrincipal(loanAmount,
                            Double.parseDouble(editText.getText().toString()) / 1200.0,
                            loanTermIndex * 6, totalNumber);
                    double monthInterest = calcMonthlyInterest(loanAmount,
                            Double.parseDouble(editText.getText().toString()) / 1200.0, loanTermIndex * 6,
                            totalNumber);
                    double paymentMoney = monthPrincipal + monthInterest;
                    // Only the interest absorbs the difference: with a principal of 972.80 and a
                    // typed 1032.80, the interest becomes 60.00.
                    if (totalNumber == 1) { //首月的还款肯定是输入金额
                        paymentMoney = Double.parseDouble(firstRepaymentEdit.getText().toString());
                        monthInterest = paymentMoney - monthPrincipal;
                    }
                    //设置账期表主键id
                    repayment.setCrepamentid(houseLoan.getFundAccount().getFundId() + "_" + (interestYear + i - 1) + repaymentMonth);
                    repayment.setFundAccount(houseLoan.getFundAccount());
                    repayment.setCuserid(JZApp.getCurrentUserId());
                    //还款金额
                    repayment.setPaymentmoney(Double.parseDouble(Utility.formatMoney(paymentMoney)));
                    //设置本金
                    repayment.setPrincipal(Double.parseDouble(Utility.formatMoney(monthPrincipal)));
                    //利息
                    repayment.setInterest(Double.parseDouble(Utility.formatMoney(monthInterest)));
                    repayments.add(repayment);
                }
            }
        } else { //等额本金
            // Equal-principal branch. It uses the same year/month split as above to decide which
            // months get a payment.
            int year = 5;
            int month = interestMonth + loanTermIndex * 6;
            switch (loanTermIndex) {
                case 1:
                case 2:
                    if (month <= 12) {
                        year = 1;
                    } else {
                        month = month - 12;
                        year = 2;
                    }
                    break;
                case 3:
                case 4:
                    if (month <= 24) {
                        month = month - 12;
                        year = 2;
                    } else {
                        month = month % 12;
                        year = 3;
                    }
                    break;
                case 5:
                case 6:
                    if (month <= 36) {
                        month = month - 24;
                        year = 3;
                    } else {
                        month = month % 12;
                        year = 4;
                    }
                    break;
                case 7:
                case 8:
                    if (month <= 48) {
                        month = month - 36;
                        year = 4;
                    } else {
                        month = month % 12;
                    }
                    break;
                case 9:
                case 10:
                    if (month > 60) {
                        month = month % 12;
                        year = 6;
                    } else {
                        month = month - 48;
                    }
                    break;
                default:
                    month = 1;
                    year = 1;
            }
            int currentLoanNumber = 1; // 还款期数
            // otherPrincipal is the remaining balance. Each period's interest is charged on it
            // before it is reduced, and it is floored at 0. Example: 36000 at 6% over 36 periods
            // pays 1000 principal each month, with interest 180 in the first and 175 in the
            // second.
            double otherPrincipal = loanAmount;
            for (int i = 1; i <= year; ++i) {
                int countMonth = 12;
                if (i == year) {
                    countMonth = month;
                }
                for (int j = 1; j <= countMonth; ++j) {
                    HouseLoanRepayment repayment = new HouseLoanRepayment();
                    String repaymentMonth;
                    // 设置还款日期
                    if (i == 1) {
                        int m = interestMonth + j;
                        if (m > 12) {
                            break;
                        }
                        if (m < 10) {
                            repaymentMonth = "0" + m;
                        } else {
                            repaymentMonth = "" + m;
                        }
                    } else {
                        if (i == loanTermIndex + 1) {
                            if (j > interestMonth) {
                                break;
                            }
                            repaymentMonth = (j < 10 ? "0" : "") + j;
                        } else {
                            repaymentMonth = (j < 10 ? "0" : "") + j;
                        }
                    }
                    repayment.setRepaymentdate(interestYear + i - 1 + "-" + repaymentMonth + "-" + (repayDay < 10 ? "0" + repayDay : "" + repayDay));
                    double monthPrincipal = calcEvenPrincipal(loanAmount, loanTermIndex * 6);
                    double monthInterest = calcInterestAmount(otherPrincipal, Double.parseDouble(editText.getText().toString()) / 1200.0);
                    double paymentMoney = monthPrincipal + monthInterest;
                    otherPrincipal -= monthPrincipal;
                    if (otherPrincipal <= 0) {
                        otherPrincipal = 0;
                    }
                    // In the first period the typed amount replaces the computed one and interest
                    // becomes that amount minus the even principal. otherPrincipal has already
                    // been reduced by the computed principal, so later periods are unaffected.
                    if (currentLoanNumber == 1) {  //首月输入的金额
                        paymentMoney = Double.parseDouble(firstRepaymentEdit.getText().toString());
                        monthInterest = paymentMoney - monthPrincipal;
                    }
                    repayment.setPaymentmoney(Double.parseDouble(Utility.formatMoney(paymentMoney)));
                    //设置本金
                    repayment.setPrincipal(Double.parseDouble(Utility.formatMoney(monthPrincipal)));
                    //利息
                    repayment.setInterest(Double.parseDouble(Utility.formatMoney(monthInterest)));
                    //设置主键
                    repayment.setCrepamentid(houseLoan.getFundAccount().getFundId() + "_" + (interestYear + i - 1) + repaymentMonth);
                    repayment.setFundAccount(houseLoan.getFundAccount());
                    //设置期数
                    repayment.setRepaymentnumber(currentLoanNumber++);
                    repayment.setCuserid(JZApp.getCurrentUserId());
                    repayments.add(repayment);
                }
            }
        }
        return repayments;
    }

    /**
     * Combined loans skip the year/month split. They loop once per period, roll the month over
     * themselves, and add the commercial and fund parts into one repayment per month.
     */
    private List<HouseLoanRepayment> buildCombinedRepayments() {
        int[] splitInterestDate = splitYearMonth(interestDate);
        int interestYear = splitInterestDate[0];
        int interestMonth = splitInterestDate[1];
        List<HouseLoanRepayment> repayments = new ArrayList<>();
        //还款方式为等额本息
        if (repayType == 2) {
            int currentLoanNumber = 1;//还款期数
            int totalNumber = 0; // 总还款期数
            for (int i = 1; i <= loanTermIndex * 6; ++i) {
                HouseLoanRepayment repayment = new HouseLoanRepayment();
                // m is the 1-based month counted from the start year; the year advances whenever m
                // reaches 13, 25 and so on, and m % 12 == 0 is written as "12". Example: start
                // month index 10 gives 11, then 12, then 01 of the next year.
                int m = interestMonth + i;
                if (m > 12 && (m - 1) % 12 == 0) {
                    ++interestYear;
                }
                int t = m % 12;
                String repaymentMonth;
                if (t < 10 && t != 0) {
                    repaymentMonth = "0" + t;
                } else {
                    if (t == 0) {
                        repaymentMonth = "12";
                    } else {
                        repaymentMonth = "" + t;
                    }
                }
                repayment.setRepaymentdate(interestYear + "-" + repaymentMonth + "-" + (repayDay < 10 ? "0" + repayDay : "" + repayDay));
                //排序设置
                repayment.setRepaymentnumber(currentLoanNumber++);
                totalNumber++;
                //商贷本金与利息
                double businessPrincipal = calcMonthlyPrincipal(commercialLoanAmount,
                        Double.parseDouble(businessRateEdit.getText().toString()) / 1200.0, loanTermIndex * 6, totalNumber);
                double businessInterest = calcMonthlyInterest(commercialLoanAmount,
                        Double.parseDouble(businessRateEdit.getText().toString()) / 1200.0, loanTermIndex * 6, totalNumber);
                //公积金本金与利息
                double providentPrincipal = calcMonthlyPrincipal(providentLoanAmount,
                        Double.parseDouble(fundRateEdit.getText().toString()) / 1200.0, loanTermIndex * 6, totalNumber);
                double providentInterest = calcMonthlyInterest(providentLoanAmount,
                        Double.parseDouble(fundRateEdit.getText().toString()) / 1200.0, loanTermIndex * 6, totalNumber);
                // Each part uses its own amount and rate and the results are summed, so the
                // monthly payment is the sum of two annuity payments. The first period again takes
                // the typed total and moves the difference into interest.
                double monthTotal = businessPrincipal + businessInterest + providentPrincipal + providentInterest; //总月供
                double principalTotal = businessPrincipal + providentPrincipal;
                double interestTotal = businessInterest + providentInterest;
                if (totalNumber == 1) { //首月固定
                    monthTotal = Double.parseDouble(firstRepaymentEdit.getText().toString());
                    interestTotal = monthTotal - principalTotal;
                }
                // The year in the id is the rolled interestYear, the same as in the date string.
                repayment.setCrepamentid(houseLoan.getFundAccount().getFundId() + "_" + interestYear + repaymentMonth);
                repayment.setFundAccount(houseLoan.getFundAccount());
                repayment.setCuserid(JZApp.getCurrentUserId());
                repayment.setPaymentmoney(Double.parseDouble(Utility.formatMoney(monthTotal)));
                repayment.setPrincipal(Double.parseDouble(Utility.formatMoney(principalTotal)));
                repayment.setInterest(Double.parseDouble(Utility.formatMoney(interestTotal)));
                repayments.add(repayment);
            }
        } else { //等额本金还款
            int currentLoanNumber = 1;//还款期数
            //剩余商业贷款金额、公积金贷款金额
            double principalOfBusiness = commercialLoanAmount;
            // Each part keeps its own remaining principal. Interest for a period is charged on
            // each remainder at its own rate before that part's even instalment is taken off.
            double principalOfProvident = providentLoanAmount;
            for (int i = 1; i <= loanTermIndex * 6; ++i) {
                HouseLoanRepayment repayment = new HouseLoanRepayment();
                int m = interestMonth + i;
                if (m > 12 && (m - 1) % 12 == 0) {
                    ++interestYear;
                }
                int t = m % 12;
                String repaymentMonth;
                if (t < 10 && t != 0) {
                    repaymentMonth = "0" + t;
                } else if (t == 0) {
                    repaymentMonth = "12";
                } else {
                    repaymentMonth = "" + t;
                }
                repayment.setRepaymentdate(interestYear + "-" + repaymentMonth + "-" + (repayDay < 10 ? "0" + repayDay : "" + repayDay));
                //等额本金每月还款金额=（贷款本金÷还款月数）+（本金—已归还本金累计额）×月利率
                //每月归还本金
                double principalMonthOfBusiness = calcEvenPrincipal(commercialLoanAmount, loanTermIndex * 6);
                double principalMonthOfProvident = calcEvenPrincipal(providentLoanAmount, loanTermIndex * 6);
                //每月归还利息
                double interestMonthOfBusiness = calcInterestAmount(principalOfBusiness,
                        Double.parseDouble(businessRateEdit.getText().toString()) / 1200.0); //商业贷款月利率
                double interestMonthOfProvident = calcInterestAmount(principalOfProvident,
                        Double.parseDouble(fundRateEdit.getText().toString()) / 1200.0); //公积金贷款月利率
                // Example: 24000 commercial at 6% and 12000 fund at 3% over 12 periods pay 2000 +
                // 1000 principal, with first-period interest 120 + 30 = 150.
                double principalTotal = principalMonthOfBusiness + principalMonthOfProvident;
                double paymentTotal = principalTotal + interestMonthOfBusiness + interestMonthOfProvident;
                double interestTotal = interestMonthOfBusiness + interestMonthOfProvident;
                principalOfBusiness -= principalMonthOfBusiness;
                if (principalOfBusiness <= 0) {
                    principalOfBusiness = 0;
                }
                principalOfProvident -= principalMonthOfProvident;
                if (principalOfProvident <= 0) {
                    principalOfProvident = 0;
                }
                if (currentLoanNumber == 1) { //首月固定
                    paymentTotal = Double.parseDouble(firstRepaymentEdit.getText().toString());
                    interestTotal = paymentTotal - principalTotal;
                }
                repayment.setPaymentmoney(Double.parseDouble(Utility.formatMoney(paymentTotal)));
                repayment.setPrincipal(Double.parseDouble(Utility.formatMoney(principalTotal)));
                repayment.setInterest(Double.parseDouble(Utility.formatMoney(interestTotal)));
                repayment.setCrepamentid(houseLoan.getFundAccount().getFundId() + "_" + interestYear + repaymentMonth);
                repayment.setFundAccount(houseLoan.getFundAccount());
                repayment.setRepaymentnumber(currentLoanNumber++);
                repayment.setCuserid(JZApp.getCurrentUserId());
                repayments.add(repayment);
            }
        }
        return repayments;
    }

    /**
     * Returns {year, 0-based month} of the date, or null for a null date. In add mode interestDate
     * is set before buildRepayments runs, so the builders receive an array.
     */
    private int[] splitYearMonth(Date interestDate) {
        if (interestDate == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(interestDate);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled colour or reminder screen leaves the
        // form as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_COLOR) {
                // The colour screen returns a whole FundAccount under KEY_FUND_ACCOUNT, and that
                // object becomes the account saved later.
                fundAccount = data.getParcelableExtra(KEY_FUND_ACCOUNT);
                updateCardColor(fundAccount); // 背景色变更
            } else if (requestCode == REQUEST_CODE_REMIND) {
                Remind remind = data.getParcelableExtra("PARAM_REMIND");
                onGetRemind(remind);
            }
        }
    }

    public void onGetRemind(Remind remind) {
        // A null reminder clears it from houseLoan and empties the label. Otherwise the switch
        // follows its state and the label gives the cycle followed by " HH:mm", so a reminder from
        // createRemind on the 15th reads "每月15日 12:00".
        houseLoan.setRemind(remind);
        if (remind == null) {
            remindSwitch.setChecked(false);
            remindDateText.setText("");
        } else {
            remindSwitch.setChecked(remind.getState() == 1);
            String desc;
            switch (remind.getCycle()) {
                case 0:
                    desc = "每天";
                    break;
                case 1:
                    desc = "每个工作日";
                    break;
                case 2:
                    desc = "每个周末";
                    break;
                case 3:
                    desc = "每周" + new SimpleDateFormat("E", Locale.CHINA).format(remind.getStartDate());
                    break;
                case 4:
                    desc = "每月" + new SimpleDateFormat("d日", Locale.CHINA).format(remind.getStartDate());
                    break;
                case 5:
                    desc = "每月最后一天";
                    break;
                case 6:
                    desc = "每年" + new SimpleDateFormat("M月d日", Locale.CHINA).format(remind.getStartDate());
                    break;
                // A cycle outside 0 to 6 is described as a one-time reminder on its start date.
                default:
                    desc = "仅一次" + new SimpleDateFormat("M月d日", Locale.CHINA).format(remind.getStartDate());
                    break;
            }
            desc += new SimpleDateFormat(" HH:mm", Locale.CHINA).format(remind.getStartDate());
            remindDateText.setText(desc);
        }
    }

    private void updateCardColor(FundAccount account) {
        // A null account leaves the swatch unchanged.
        if (account == null) {
            return;
        }
        int bgColor1 = Utility.parseColor(account.getStartColor());
        int bgColor2 = Utility.parseColor(account.getEndColor());
        onCardColorChange(bgColor1, bgColor2);
    }

    public void onCardColorChange(int bgColor1, int bgColor2) {
        // Draws the card preview as an AccountItemBgDrawable from the two colours, with a shadow
        // size and corner size of 5.
        houseColorImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭系统的硬件加速
        AccountItemBgDrawable drawable = new AccountItemBgDrawable(this, bgColor1, bgColor2, false);
        drawable.setShadowSize(5);
        drawable.setCornerSize(5);
        houseColorImage.setImageDrawable(drawable);
    }

    /**
     * 创建账户失败弹窗
     *
     * @param vipType 用户的会员类型
     */
    private void showCreateFailDialog(int vipType) {
        // A discount badge appears when the user has usable coupons, showing the largest one's
        // amount. Trial members (type 1) get a fixed message; other users get emphasised text
        // about the account limit. Opening VIP logs a click event and starts VipCenterActivity,
        // and showing the dialog logs an impression event.
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.dialog_normal_user_limit);
        TextView title = dialog.findViewById(com.bwt.top.R.id.title);
        TextView tvFloat = dialog.findViewById(com.jz.belnorex.R.id.tvFloat);
        if (JZApp.getUserCoupon().getUse().size() > 0) {
            tvFloat.setVisibility(View.VISIBLE);
            tvFloat.setText("限时立减" + ExtensionMethodKt.getMaxCouponTicket(JZApp.getUserCoupon().getUse()).getAmount() + "元");
        } else {
            tvFloat.setVisibility(View.GONE);
        }
        title.setText("创建账户失败");
        TextView message = dialog.findViewById(com.bwt.top.R.id.message);
        if (vipType == 1) {
            message.setText("试用会员不支持使用此功能，开通VIP会员后，尽享所有会员功能特权");
        } else {
            String text = "创建账户数量超出限制，可删除现有多余的资产账户后再重新创建。或购买会员，%s等多项特权哦~";
            String text2 = "创建资产账户无数量限制，还有一键去广告、数据备份";
            message.setText(Utility.getEmphasizeText(this, text, text2, Utility.parseColor("#803A05")));
        }
        dialog.findViewById(com.jz.belnorex.R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(com.jz.belnorex.R.id.open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("account_type", "资产账户");
                JZSS.onEvent(JZApp.getAppContext(), "cjzhsbtc_kthyan_click", params, "创建账户失败弹窗-开通会员按钮点击");
                startActivity(VipCenterActivity.getStartIntent(AddCarLoanActivity.this, "6"));
                dialog.dismiss();
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("account_type", "资产账户");
        JZSS.onEvent(JZApp.getAppContext(), "cjzhsbtc_imp", params, "创建账户失败弹窗曝光");
        dialog.show();
    }

    /**
     * @param vipType 用户的会员类型
     */
    private void showLogoutFailDialog(int vipType) {
        // Same dialog and flow as showCreateFailDialog with logout wording. The analytics calls
        // reuse the creation-failure event names and labels.
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.dialog_normal_user_limit);
        TextView title = dialog.findViewById(com.bwt.top.R.id.title);
        TextView tvFloat = dialog.findViewById(com.jz.belnorex.R.id.tvFloat);
        if (JZApp.getUserCoupon().getUse().size() > 0) {
            tvFloat.setVisibility(View.VISIBLE);
            tvFloat.setText("限时立减" + ExtensionMethodKt.getMaxCouponTicket(JZApp.getUserCoupon().getUse()).getAmount() + "元");
        } else {
            tvFloat.setVisibility(View.GONE);
        }
        title.setText("注销账户失败");
        TextView message = dialog.findViewById(com.bwt.top.R.id.message);
        if (vipType == 1) {
            message.setText("试用会员不支持使用此功能，开通VIP会员后，尽享所有会员功能特权");
        } else {
            String text = "注销账户数量超出限制，可删除现有多余的资产账户后再重新创建。或购买会员，%s等多项特权哦~";
            String text2 = "注销资产账户无数量限制，还有一键去广告、数据备份";
            message.setText(Utility.getEmphasizeText(this, text, text2, Utility.parseColor("#803A05")));
        }
        dialog.findViewById(com.jz.belnorex.R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(com.jz.belnorex.R.id.open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("account_type", "资产账户");
                JZSS.onEvent(JZApp.getAppContext(), "cjzhsbtc_kthyan_click", params, "创建账户失败弹窗-开通会员按钮点击");
                startActivity(VipCenterActivity.getStartIntent(AddCarLoanActivity.this, "6"));
                dialog.dismiss();
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("account_type", "资产账户");
        JZSS.onEvent(JZApp.getAppContext(), "cjzhsbtc_imp", params, "创建账户失败弹窗曝光");
        dialog.show();
    }

    /**
     * Annuity principal for period k of n at monthly rate r: P·r·(1+r)^(k−1) / ((1+r)^n − 1). With
     * P 12000, r 0.005, n 12 and k 1 this is 60 / 0.0616778 ≈ 972.80. A zero amount returns 0
     * whatever the rate.
     */
    private double calcMonthlyPrincipal(double loanAmount, double monthRate, int totalMonth, int currentNum) {
        if (0 == loanAmount) {
            return 0;
        }
        return (loanAmount * monthRate * Math.pow(1 + monthRate, currentNum - 1)) / (Math.pow(1 + monthRate, totalMonth) - 1);

    }

    /**
     * Interest part of the same annuity period: P·r·((1+r)^n − (1+r)^(k−1)) / ((1+r)^n − 1). In
     * the example above, period 1 gives 60, so principal plus interest is the constant payment of
     * about 1032.80.
     */
    private double calcMonthlyInterest(final double loanAmount, final double monthRate, int totalMonth, int currentNum) {
        if (0 == loanAmount) {
            return 0;
        }
        return (loanAmount * monthRate * (Math.pow(1 + monthRate, totalMonth) - Math.pow(1 + monthRate, currentNum - 1))) / (Math.pow(1 + monthRate, totalMonth) - 1);
    }

    /**
     * Interest on a remaining balance for one month, for example 35000 × 0.005 = 175.
     */
    private double calcInterestAmount(double loanAmount, double monthRate) {
        if (0 == loanAmount) {
            return 0;
        }
        return loanAmount * monthRate;
    }

    /**
     * Even principal share per period, for example 36000 / 36 = 1000; a zero amount returns 0.
     */
    private double calcEvenPrincipal(double loanAmount, int totalMonth) {
        if (0 == loanAmount) {
            return 0;
        }
        return (double) loanAmount / totalMonth;
    }
}
