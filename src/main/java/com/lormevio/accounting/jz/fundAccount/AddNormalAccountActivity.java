/*
 * Creates a fund account under a chosen parent account, or edits, deletes, logs out or merges an
 * existing one. onCreate picks add or edit mode from the intent extras and builds the views. It
 * then either fills in a fresh account or loads the stored balance and bank data, while a
 * background query fills accountCount. The bank-choice bus event, the parent-type and color
 * pickers and the form all change the shared fundAccount object, and saveAccount writes it with
 * the balance difference from currentBalance. Successful saves, deletions and logouts post a
 * FundAccountChangeEvent with change type 0 for add, 1 for edit or logout and 2 for delete before
 * the screen closes.
 */
package com.lormevio.accounting.jz.fundAccount;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.FundAccountService;
import com.lormevio.accounting.busEvents.ChooseBankEvent;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.MergeFundEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.data.BankInfo;
import com.lormevio.accounting.db.BankData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dialogs.FundManageDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.dialogs.RecycleBinTipDialog;
import com.lormevio.accounting.jz.BankListActivity;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.setup.AccountMergeActivity;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.listener.TextWatcherAdapter;
import com.lormevio.accounting.ui.AccountItemBgDrawable;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.StringUtil;
import com.lormevio.accounting.utils.Utility;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class AddNormalAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the color picker; its result replaces fundAccount wholesale in
     * onActivityResult.
     */
    static final int REQUEST_CODE_COLOR = 0x123;
    /**
     * Character cap shared by the name and memo fields, enforced by limitTextLength.
     */
    private static final int MAX_NAME_LENGTH = 20;
    private static final int REQUEST_CODE_PARENT_ACCOUNT = 0x104;
    private static final String EXTRA_PARENT_FUND_ACCOUNT = "PARAM_PARENT_FUND_ACCOUNT";
    public static final String PARAM_FUND_ACCOUNT = "PARAM_FUND_ACCOUNT";
    /**
     * Cached by showManageDialog, so it is built at most once per screen.
     */
    FundManageDialog manageDialog;
    private View rootView;
    // 用户现有资金账户数量
    private int accountCount;
    /**
     * Result of checkAccountData; stays false until that query returns and after it fails.
     */
    private boolean hasAccountData;
    private FundAccount fundAccount;
    private boolean isEditMode = false;
    /**
     * Start and end card color strings; pickRandomCardColors overwrites this with the split of one
     * resource entry.
     */
    private String[] cardColors = new String[2];
    private User currentUser = JZApp.getCurrentUser();
    private FundAccountService fundAccountService = APIServiceManager.getInstance().getFundAccountService();
    private BankData bankData; // 绑定的银行卡信息
    /**
     * Stored balance loaded in edit mode; stays 0 in add mode, so saveAccount's delta then equals
     * the whole entered amount.
     */
    private double currentBalance;

    /**
     * Pass fundAccount to edit an existing account, or null plus parent to add a new one under
     * parent; if both are null onCreate logs and finishes. When fundAccount is given, onCreate
     * does not use the parent argument.
     */
    public static Intent getStartIntent(Context context, FundAccount fundAccount, FundAccount parent) {
        Intent intent = new Intent(context, AddNormalAccountActivity.class);
        intent.putExtra(PARAM_FUND_ACCOUNT, fundAccount);
        intent.putExtra(EXTRA_PARENT_FUND_ACCOUNT, parent);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fund_account);
        fundAccount = getIntent().getParcelableExtra(PARAM_FUND_ACCOUNT);
        FundAccount parent = getIntent().getParcelableExtra(EXTRA_PARENT_FUND_ACCOUNT);
        if (fundAccount == null && parent == null) {
            log.e("add fundAccount with empty parent fundAccount!");
            finish();
            return;
        }
        // Edit mode depends only on whether an account extra was passed.
        isEditMode = fundAccount != null;
        // Colors must be picked before initViews, which parses cardColors to paint the card
        // preview, and before initNewAccount copies them into the new account.
        pickRandomCardColors();
        initViews();

        if (!isEditMode) {
            initNewAccount(parent);
        } else {
            // initModify reads views through rootView, so it must run after initViews; it also
            // repaints the card with the account's saved colors in place of the random ones.
            initModify();
            checkAccountData();
        }
        // Runs in both modes; until it returns, accountCount stays 0.
        loadAccountCount();
        // Needs fundAccount with a parent, which initNewAccount or the edit extra supplies.
        refreshParentView();
        // Bus subscription tied to the activity's disposables: a MergeFundEvent closes this
        // screen, and a ChooseBankEvent sets the account's bank id and refreshes the bank row.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (o instanceof MergeFundEvent) {
                    finish();
                } else if (o instanceof ChooseBankEvent) {
                    ChooseBankEvent event = (ChooseBankEvent) o;
                    BankInfo bankInfo = event.bankInfo;
                    // The bank id goes onto fundAccount right away; saveAccount later rejects a
                    // missing bank id only for parents whose fund id is "2".
                    fundAccount.setBankId(bankInfo.getBankId());

                    bankData = new BankData(bankInfo.getBankId(), bankInfo.getName(), bankInfo.getIcon());

                    showBankData(bankData);
                }
            }
        }));
    }


    /**
     * Shows the parent's name and icon, and shows the bank row only when the parent's fund id is
     * "2"; it runs again after the parent changes, so the bank row follows the new parent.
     */
    private void refreshParentView() {
        if (fundAccount == null) return;
        FundAccount parent = fundAccount.getParent();
        if (parent == null) return;

        RelativeLayout rlBanCard = findViewById(R.id.rl_bank);
        if (parent.getFundId().equals("2")) {
            rlBanCard.setVisibility(View.VISIBLE);
        } else {
            rlBanCard.setVisibility(View.GONE);
        }

        // Click handling for the type row is wired only here, so the parent can be changed only
        // after both null checks above have passed.
        findViewById(R.id.rl_account_type).setOnClickListener(this);
        TextView parentName = findViewById(R.id.account_type_name);
        JZImageView parentIcon = findViewById(R.id.account_type_icon);
        parentName.setText(parent.getAccountName());
        parentIcon.setImageName(parent.getColorIcon());
    }


    /**
     * A new random UUID becomes the account id; icon and color icon come from the parent, and both
     * the start color and the main color take the first card color.
     */
    private void initNewAccount(FundAccount parent) {
        fundAccount = new FundAccount(UUID.randomUUID().toString());
        fundAccount.setParent(parent);
        fundAccount.setIcon(parent.getIcon());
        fundAccount.setColorIcon(parent.getColorIcon());
        fundAccount.setStartColor(cardColors[0]);
        fundAccount.setColor(cardColors[0]);
        fundAccount.setEndColor(cardColors[1]);
    }

    /**
     * Counts all of the user's fund accounts; saveAccount compares the count with the non-VIP
     * limit, and deleteAccount and logoutAccount refuse when it is exactly 1. On failure only a
     * toast and a log entry follow, so the count keeps its last value.
     */
    private void loadAccountCount() {
        addDisposable(fundAccountService.getUserAllFundAccounts(this, currentUser.getUserId())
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

    /**
     * Asks whether the edited account already holds data and stores the answer in hasAccountData.
     */
    private void checkAccountData() {
        addDisposable(fundAccountService.checkFundAccountHasData(this, currentUser.getUserId(), fundAccount.getFundId())
                .compose(JZApp.<Boolean>workerSThreadChange())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean dataExist) {
                        hasAccountData = dataExist;

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showToast("读取数据失败");
                        log.e("checkAccountData->", throwable);

                    }
                }));
    }

    @Override
    public boolean translucentStatus() {
        // The status bar is transparent only above API 19, and only when the base activity also
        // enables it.
        return super.translucentStatus() && Build.VERSION.SDK_INT > 19;
    }

    private void initViews() {
        rootView = findViewById(R.id.rootView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (translucentStatus()) {
            // With a translucent status bar the toolbar sits under it, so its top padding is the
            // status bar height.
            toolbar.setPadding(0, Utility.getStatusBarHeight(this), 0, 0);
        }
        setTitle(!isEditMode ? "添加账户" : "编辑账户");

        ViewHolder.get(rootView, R.id.account_add).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.account_color).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.account_delete).setOnClickListener(this);
        // Delete is offered only when editing.
        ViewHolder.get(rootView, R.id.account_delete).setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        ViewHolder.get(rootView, R.id.rl_bank).setOnClickListener(this);

        EditText accountNameEt = ViewHolder.get(rootView, R.id.account_name);
        EditText accountDescEt = ViewHolder.get(rootView, R.id.account_desc);
        EditText accountMoneyEt = ViewHolder.get(rootView, R.id.account_money);
        accountNameEt.requestFocus();
        // One watcher instance serves both fields.
        limitTextLength(MAX_NAME_LENGTH, new TextView[]{accountNameEt, accountDescEt});
        Utility.limitEditTextMoneyInput(accountMoneyEt);

        // The preview starts with the random colors; edit mode repaints it in initModify.
        onCardColorChange(Color.parseColor(cardColors[0]), Color.parseColor(cardColors[1]));
    }

    /**
     * Each entry of books_funds_card_color must hold two comma-separated colors, start then end,
     * because initViews and initNewAccount read indexes 0 and 1 of the split result.
     */
    private void pickRandomCardColors() {
        String[] colorArray = getResources().getStringArray(R.array.books_funds_card_color);
        int randomIndex = new Random().nextInt(colorArray.length);
        String colorResult = colorArray[randomIndex];
        cardColors = colorResult.split(",");
    }

    /**
     * 编辑模式下填充账户已有信息
     */
    public void initModify() {
        EditText accountNameEt = ViewHolder.get(rootView, R.id.account_name);
        EditText accountDescEt = ViewHolder.get(rootView, R.id.account_desc);
        accountNameEt.setText(fundAccount.getAccountName());
        accountDescEt.setText(fundAccount.getAccountMemo());

        String userId = JZApp.getCurrentUserId();
        String accountId = fundAccount.getFundId();
        String bankId = fundAccount.getBankId();
        APIServiceManager services = APIServiceManager.getInstance();
        // Both queries are built here, but each is subscribed only in the branch below that needs
        // it; the bank-data query is used only for a parent with fund id "2" whose account has a
        // bank id.
        Single<Double> totalMoneyOb = services.getStatisticsService().getFundAccountMoney(this, userId, accountId);
        Single<BankData> bankDataOb = services.getBankDataService().getSingleBankData(this, bankId);
        // Any other account needs just the balance.
        if (!fundAccount.getParent().getFundId().equals("2") || bankId == null) {
            addDisposable(totalMoneyOb
                    .compose(JZApp.<Double>workerSThreadChange())
                    .subscribe(new Consumer<Double>() {
                        @Override
                        public void accept(Double totalMoney) throws Exception {
                            // currentBalance becomes the base for saveAccount's delta. The hint
                            // shows it with two decimals, e.g. 1234.5 shows as "1234.50", and the
                            // raw Double is kept in the field's tag.
                            currentBalance = totalMoney;
                            EditText accountMoneyEt = ViewHolder.get(rootView, R.id.account_money);
                            accountMoneyEt.setHint(String.format(Locale.CHINA, "%.2f", totalMoney));
                            accountMoneyEt.setTag(R.id.account_money, totalMoney);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            log.e("getFundAccountMoney failed!", throwable);
                            // A failed balance load closes the screen instead of leaving
                            // currentBalance at 0.
                            finish();
                        }
                    }));
        } else {

            // zipWith waits for both results; the combiner stores the bank data in the field and
            // passes the balance through, so the consumer can show both.
            addDisposable(totalMoneyOb.zipWith(bankDataOb, new BiFunction<Double, BankData, Double>() {
                @Override
                public Double apply(Double totalMoney, BankData bankData) throws Exception {
                    AddNormalAccountActivity.this.bankData = bankData;

                    return totalMoney;
                }
            }).compose(JZApp.<Double>workerSThreadChange()).subscribe(new Consumer<Double>() {
                @Override
                public void accept(Double totalMoney) throws Exception {
                    currentBalance = totalMoney;
                    EditText accountMoneyEt = ViewHolder.get(rootView, R.id.account_money);

                    accountMoneyEt.setHint(String.format(Locale.CHINA, "%.2f", totalMoney));
                    accountMoneyEt.setTag(R.id.account_money, totalMoney);
                    showBankData(bankData);

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    log.e("getFundAccountMoney failed!", throwable);
                    // If either query fails, the screen closes.
                    finish();
                }
            }));
        }
        // The card preview switches to the account's stored colors.
        onCardColorChange(Utility.parseColor(fundAccount.getStartColor()), Utility.parseColor(fundAccount.getEndColor()));
    }

    /**
     * Shows the bank name and icon, and fills the account name with the bank name only when the
     * name field is empty, with the cursor placed after it. It also makes the bank icon the
     * account's color icon, replacing the one copied from the parent.
     */
    private void showBankData(BankData data) {
        TextView bankNameTv = ViewHolder.get(rootView, R.id.account_bank);
        JZImageView ivBankIcon = ViewHolder.get(rootView, R.id.iv_bank_icon);
        EditText etAccountName = ViewHolder.get(rootView, R.id.account_name);
        bankNameTv.setText(data.getBankName());
        ivBankIcon.setImageName(data.getBankIcon());

        if (etAccountName.getText().length() == 0) {
            etAccountName.setText(data.getBankName());
            etAccountName.setSelection(data.getBankName().length());
        }

        fundAccount.setColorIcon(data.getBankIcon());
    }

    /**
     * Rebuilds the card preview from the two colors with corner size 5, drawn on a software layer
     * of the image view.
     */
    public void onCardColorChange(int start, int end) {
        ImageView cardImg = ViewHolder.get(rootView, R.id.card_img);
        cardImg.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        AccountItemBgDrawable bg = new AccountItemBgDrawable(this, start, end, false);
        bg.setCornerSize(5);
        cardImg.setImageDrawable(bg);
    }

    /**
     * When text grows past maxLength, a toast appears and the excess is cut; e.g. pasting 25
     * characters into the name keeps the first 20. The deletion fires afterTextChanged again, but
     * the length is then 20, so nothing more happens.
     */
    private void limitTextLength(final int maxLength, TextView... viewList) {
        TextWatcherAdapter watcherAdapter = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > maxLength) {
                    showToast("名称/备注字数不可超过" + maxLength + "个字哦");
                    s.delete(maxLength, s.length());
                }
            }
        };

        for (TextView textView : viewList) {
            textView.addTextChangedListener(watcherAdapter);
        }
    }

    private FundAccount getParentAccount() {
        Parcelable parentAccount = getIntent().getParcelableExtra(EXTRA_PARENT_FUND_ACCOUNT);
        if (parentAccount != null) {
            return (FundAccount) parentAccount;
        } else {
            return fundAccount.getParent();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_add:
                // The analytics event is logged before validation, so it also counts taps that
                // fail validation.
                JZSS.onEvent(this, "C2_xinzeng_done", "资产-新增资产账户-添加完成");
                saveAccount();
                break;
            case R.id.account_color:
                openColorPicker();
                break;
            case R.id.account_delete:
                // Checks the live account count before offering delete options.
                onDeleteClicked();
                break;
            case R.id.rl_account_type:
                // The chosen type comes back as REQUEST_CODE_PARENT_ACCOUNT in onActivityResult.
                startActivityForResult(FundAccountTypeActivity.getPopularFundIntent(this), REQUEST_CODE_PARENT_ACCOUNT);
                break;
            case R.id.rl_bank:
                // Opened without a request code; this screen receives the chosen bank only through
                // the ChooseBankEvent subscription set up in onCreate.
                startActivity(new Intent(this, BankListActivity.class));
                break;
        }
    }

    /**
     * Created on first use and reused, so the name and balance it shows are those at first
     * opening. Delete and migrate map to deleteAccount and AccountMergeActivity; the two logout
     * options differ only in whether currentBalance is sent.
     */
    private void showManageDialog() {
        if (manageDialog == null) {
            manageDialog = new FundManageDialog(this, fundAccount.getAccountName(), currentBalance,new FundManageDialog.IClickCallBack() {
                @Override
                public void onDelClick() {
                  deleteAccount();
                }

                @Override
                public void onMigrateClick() {
                   startActivity(AccountMergeActivity.getStartIntent(getContext(),fundAccount));
                }

                @Override
                public void onLogOutClick() {
                    // Logout that sends a zero balance.
                    logoutAccount(false);
                }

                @Override
                public void onBalanceClick() {
                   // Logout that sends currentBalance.
                   logoutAccount(true);
                }
            });
        }
        manageDialog.show();
    }

    /**
     * Passes the typed amount to the picker, or the hint (the loaded balance in edit mode) when
     * the field is empty, along with the current account.
     */
    private void openColorPicker() {
        TextView accountMoneyTv = ViewHolder.get(rootView, R.id.account_money);
        CharSequence money = TextUtils.isEmpty(accountMoneyTv.getText().toString()) ? accountMoneyTv.getHint() : accountMoneyTv.getText();
        startActivityForResult(FundAccountColorActivity.getStartIntent(this, money.toString(), fundAccount), REQUEST_CODE_COLOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_COLOR) {
                // The picker returns a full account that replaces this screen's copy, so later
                // saves use whatever fields it carries.
                FundAccount fundAccount = data.getParcelableExtra(PARAM_FUND_ACCOUNT);
                this.fundAccount = fundAccount;
                onCardColorChange(Utility.parseColor(fundAccount.getStartColor()), Utility.parseColor(fundAccount.getEndColor()));
            } else if (requestCode == REQUEST_CODE_PARENT_ACCOUNT) {
                FundAccount popularAccount = data.getParcelableExtra(PARAM_FUND_ACCOUNT);
                if (popularAccount != null) {
                    // The new parent brings its icon and color icon; refreshParentView then shows
                    // or hides the bank row for it.
                    fundAccount.setParent(popularAccount);
                    fundAccount.setIcon(popularAccount.getIcon());
                    fundAccount.setColorIcon(popularAccount.getColorIcon());
                    refreshParentView();

                }
            }
        }
        // Runs for every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shown when a non-VIP user hits the account limit; part of the message is emphasized in color
     * through Utility.getEmphasizeText, and open_vip opens the VIP center before dismissing.
     */
    private void showAccountLimitDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.dialog_normal_user_limit);
        ((TextView)dialog.findViewById(R.id.title)).setText("创建账户失败");

        ((TextView)dialog.findViewById(R.id.message)).setText(Utility.getEmphasizeText(this,
                "创建账户数量超出限制，可删除现有多余的资产账户后再重新创建。或购买会员，%s等多项特权哦~",
                "创建资产账户无数量限制，还有一键去广告、数据备份",Utility.parseColor("#803A05")));

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VipCenterActivity.getStartIntent(AddNormalAccountActivity.this));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Validates the form, writes it into fundAccount and saves it with the balance change; the
     * duplicate-name check runs first, and a duplicate skips the save.
     */
    private void saveAccount() {
        final EditText accountNameEt = ViewHolder.get(rootView, R.id.account_name);
        EditText accountMoneyEt = ViewHolder.get(rootView, R.id.account_money);
        EditText accountDescEt = ViewHolder.get(rootView, R.id.account_desc);
        // A name of only spaces counts as empty; the stored name is trimmed as well.
        if (TextUtils.isEmpty(accountNameEt.getText().toString().trim())) {
            accountNameEt.setError("账户名不可为空");
            showToast("账户名不可为空");
            return;
        }
        double newBalance;

        // In edit mode an empty field keeps the loaded balance from the tag. The tag is only set
        // after the balance query succeeds, so saving earlier keeps currentBalance instead.
        if (isEditMode && TextUtils.isEmpty(accountMoneyEt.getText().toString().trim())) {
            Object balanceTag = accountMoneyEt.getTag(R.id.account_money);
            newBalance = balanceTag != null ? (Double) balanceTag : currentBalance;
        } else {
            // Outside edit mode an amount is required; in edit mode this branch runs only for a
            // non-blank field.
            if (TextUtils.isEmpty(accountMoneyEt.getText())) {
                accountMoneyEt.setError("账户金额不可为空");
                showToast("账户金额不可为空");
                return;
            }
            try {
                // The second parse rounds through a two-decimal string, e.g. 7.456 becomes "7.46"
                // and then 7.46; text that fails to parse is reported as a money error.
                newBalance = Utility.parseMoney(accountMoneyEt.getText().toString());
                newBalance = Utility.parseMoney(String.format(Locale.CHINA, "%.2f", newBalance));
            } catch (Exception e) {

                accountMoneyEt.setError("金额错误");
                showToast("金额错误");
                return;
            }
        }

        // Parents with fund id "2" require a chosen bank; for any other parent the bank id is
        // cleared to an empty string before saving.
        if (fundAccount.getParent().getFundId().equals("2")) {
            // 校验发卡行是否选择
            if (StringUtil.isNullOrEmpty(fundAccount.getBankId())) {
                showToast("请选择发卡行");
                return;
            }
        } else {
            fundAccount.setBankId("");
        }

        // 非VIP用户检查账户数量上限
        if (!isEditMode && !JZApp.getCurrentUser().isVipUser() && accountCount >= 10) {
            showAccountLimitDialog();
            return;
        }
        fundAccount.setAccountName(accountNameEt.getText().toString().trim());
        fundAccount.setAccountMemo(accountDescEt.getText().toString().trim());
        fundAccount.setUserId(currentUser.getUserId());
        // 1 marks an edit and 0 an add.
        fundAccount.setOperationType(isEditMode ? 1 : 0);
        // Only the difference is sent, rounded to two places; e.g. a stored 100.00 and an entered
        // 150.5 give 50.5, while adding with 80 gives 80, since currentBalance is 0 there.
        final double deltaBalance = Utility.keepDecimalPlaces(2, newBalance - currentBalance);
        addDisposable(fundAccountService.checkFundAccountNameExists(this, fundAccount)
                .map(new Function<Boolean, Integer>() {
                    @Override
                    public Integer apply(Boolean nameExist) {
                        return nameExist ? -1 : 0;
                    }
                })
                .flatMap(new Function<Integer, SingleSource<Integer>>() {
                    @Override
                    public SingleSource<Integer> apply(Integer integer) throws Exception {
                        // A duplicate passes straight through without calling the save service.
                        if (integer == -1) {
                            return Single.just(integer);
                        }
                        // The save returns a count; the subscriber treats any value above 0 as
                        // success.
                        return APIServiceManager.getInstance().getUserChargeService()
                                .saveFundAccountMoney(getContext(), fundAccount, deltaBalance, null);
                    }

                })
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) {
                        // -1 means a duplicate name. Above 0 means saved: the change is posted
                        // with type 1 for an edit or 0 for an add, and the screen closes. Any
                        // other value shows a failure toast.
                        if (count == -1) {
                            showToast("账户名重复");
                        } else if (count > 0) {
                            showToast("保存成功");
                            int changeType = isEditMode ? 1 : 0;
                            JZApp.getEBus().post(new FundAccountChangeEvent(fundAccount, changeType));
                            finish();
                        } else {
                            showToast("保存失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showToast("保存失败！");
                    }
                }));
    }

    /**
     * Queries all accounts again instead of using accountCount; with more than one account the
     * manage dialog opens, otherwise only a toast appears.
     */
    private void onDeleteClicked() {
        addDisposable(fundAccountService.getUserAllFundAccounts(this, currentUser.getUserId())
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



    private void showDeleteConfirmDialog() {
        final String okText = hasAccountData ? "迁移数据" : "确定";
        String cancelText = hasAccountData ? "一并删除" : "取消";
        new JZAlertDialog(this).setMessage("删除该账户，\n其对应的记账数据将一并删除")
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasAccountData) {
                            startActivity(AccountMergeActivity.getStartIntent(getContext(),fundAccount));
                        } else {
                            deleteAccount();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasAccountData) {
                            deleteAccount();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Refuses when accountCount is exactly 1. On success it posts the change with type 2 and,
     * after the sync steps, shows the recycle-bin tip; RESULT_OK and finish wait until that tip is
     * dismissed.
     */
    public void deleteAccount() {
        if (accountCount == 1) {
            showToast("至少要保留一个账户哦");
            return;
        }
        addDisposable(fundAccountService.deleteFundAccount(this, fundAccount)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        if (count > 0) {
                            showToast("删除成功");
                            JZApp.getEBus().post(new FundAccountChangeEvent(fundAccount, 2));

                            // 通知同步完成并触发一次延迟同步
                            JZApp.getEBus().post(new SyncOkEvent(currentUser));
                            JZApp.doDelaySync();

                            // The activity stays open while the tip is showing.
                            Dialog dialog = new RecycleBinTipDialog(getContext(), 0);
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
                        log.e("delete fundAccount failed ", throwable);
                    }
                }));
    }

    /**
     * upload picks the balance sent with the logout: currentBalance when true, 0.0 when false. The
     * same accountCount guard as in deleteAccount applies.
     */
    public void logoutAccount(final boolean upload) {
        if (accountCount == 1) {
            showToast("至少要保留一个账户哦");
            return;
        }
        double money = 0.0;
        if (upload) {
            money = currentBalance;
        }

        addDisposable(fundAccountService.logoutFundAccount(this, fundAccount, money)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        if (count > 0) {
                            showToast("注销成功");
                            // The local copy is marked logged out before it is posted as change
                            // type 1, the same type an edit uses. A sync notice and a delayed sync
                            // follow before the screen closes.
                            fundAccount.setIsLogout(1);
                            JZApp.getEBus().post(new FundAccountChangeEvent(fundAccount, 1));
                            JZApp.getEBus().post(new SyncOkEvent(currentUser));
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
                        log.e("logout fundAccount failed ", throwable);
                    }
                }));


    }


}
