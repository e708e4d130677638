/*
 * Shows one credit-type fund account: it loads the account named by the intent's fund id, then its
 * credit settings and bill-date change history, then balance totals and per-month statistics, and
 * renders them as a summary header over an expandable month list. Control runs onCreate →
 * loadFundAccount → initViews and loadCreditData → refreshData, which starts three independent
 * loads (account totals, manage-button visibility, month groups). The fields fundAccount,
 * creditExtra, latestModifyHistory and modifyHistoryList are shared state: the loaders write them
 * and the view-filling callbacks read them, so loadCreditData sets creditExtra before
 * refreshData's loaders use it. Events from the app bus either reload the data or close the
 * screen, and clicks open the edit, repayment, installment and record screens.
 */
package com.lormevio.accounting.jz.fundAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.accountCharge.AccountChargeHelper;
import com.lormevio.accounting.adapter.FundAccountDetailAdapter;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.CreditRepaymentService;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.busEvents.AccountBillMoneyEvent;
import com.lormevio.accounting.busEvents.ExpenseEvent;
import com.lormevio.accounting.busEvents.FixedFINProductEvent;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.LoanOwedEvent;
import com.lormevio.accounting.busEvents.MergeFundEvent;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.TransferChargeChangeEvent;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.LoanOwed;
import com.lormevio.accounting.dialogs.BottomDialog;
import com.lormevio.accounting.dialogs.NumKeyboardDialog;
import com.lormevio.accounting.jz.AddRecordActivity;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;
import com.zhy.changeskin.SkinManager;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 账户详情
 */
public class CreditAccountDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the fund id; loadFundAccount reads it once, and getStartIntent writes
     * it.
     */
    public static final String PARAM_ACCOUNT_ID = "PARAM_ACCOUNT_ID";
    private ExpandableListView listView;
    /**
     * Set only after the account has loaded, from the loaded account rather than the intent; every
     * later query uses it, and bus events are matched against it.
     */
    private String fundAccountId;
    /**
     * Copy of fundAccount.isLogout() taken at the last summary update; it stays false until
     * updateAccountSummary first runs, and onClick and updateManageVisibility read it.
     */
    private boolean isLogout;
    /**
     * Created in initViews after the adapter exists; it is null until the account has loaded.
     */
    private AccountChargeHelper chargeHelper;

    private FundAccount fundAccount;
    private View rootView;

    /**
     * First entry of the history list, or null when there is none; fillBillDateInfo shows the
     * dates as unset in that case.
     */
    private BillDateModifyHistory latestModifyHistory;
    /**
     * Created on first use in showInstallmentDialog and reused after that.
     */
    private BottomDialog installmentDialog;
    /**
     * Null when the account has no credit settings; the installment and repayment buttons refuse
     * to act in that case, and the summary shows zero available money.
     */
    private CreditExtra creditExtra;
    private FundAccountDetailAdapter adapter;
    /**
     * Month keys of the groups the user has open, kept across reloads so that loadMonthStatistics
     * can restore which months are expanded; the expand and collapse listeners keep it current.
     */
    private Set<String> expandedDates = new HashSet<>();
    /**
     * Refilled in place on each loadCreditData, so the same list instance can be handed to the
     * adapter.
     */
    private List<BillDateModifyHistory> modifyHistoryList = new ArrayList<>();

    APIServiceManager apiServiceManager = APIServiceManager.getInstance();

    /**
     * Carries only the fund id; the screen looks up the account and its credit data itself.
     */
    public static Intent getStartIntent(Context context, String fundId) {
        Intent intent = new Intent(context, CreditAccountDetailActivity.class);
        intent.putExtra(PARAM_ACCOUNT_ID, fundId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_account_detail);
        // Loading is asynchronous, so the bus subscription below starts before any views are set
        // up.
        loadFundAccount(getIntent());
        addDisposable(JZApp.getEBus()
                .toUIObserverable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Until the account has loaded, initViews has not created the adapter or
                        // list, so a reload here would reach null fields; all events are dropped
                        // until then.
                        if (fundAccount == null)
                            return;
                        if (o instanceof FundAccountChangeEvent) {
                            FundAccountChangeEvent event = (FundAccountChangeEvent) o;
                            // An account event without an account is treated as a change to any
                            // account and simply reloads.
                            if (event.fundAccount == null) {
                                loadCreditData();
                                return;
                            }
                            // Events for other accounts are ignored; for this account, type 2
                            // closes the screen, while any other type replaces the held account
                            // and refreshes the title and data.
                            if (fundAccountId.equals(event.fundAccount.getFundId())) {
                                //事件为当前账户
                                if (event.type == 2)
                                    finish();
                                else {
                                    fundAccount = event.fundAccount;
                                    setTitle(fundAccount.getAccountName());
                                    loadCreditData();
                                }
                            }
                        } else if (o instanceof RecordChangeEvent) {
                            loadCreditData();
                        } else if (o instanceof LoanOwedEvent) {
                            // A loan event whose loan has isEnd 1 closes the screen; a null loan
                            // or any other value reloads.
                            LoanOwed loanOwed = ((LoanOwedEvent) o).loanOwed;
                            if (loanOwed != null && loanOwed.getIsEnd() == 1)
                                finish();
                            else
                                loadCreditData();
                        } else if (o instanceof TransferChargeChangeEvent) {//修改转账记录后重新加载数据
                            loadCreditData();
                        } else if (o instanceof SyncOkEvent) {
                            // A sync finished for a different user does not reload this screen.
                            if (((SyncOkEvent) o).isCurrentUser)
                                loadCreditData();
                        } else if (o instanceof MergeFundEvent) {
                            // A merge event closes the screen whichever accounts were merged.
                            finish();
                        } else if (o instanceof FixedFINProductEvent) {
                            handleFixedProductEvent((FixedFINProductEvent) o);
                        } else if (o instanceof ExpenseEvent) {
                            loadCreditData();
                        } else if (o instanceof AccountBillMoneyEvent) {
                            // The event carries the bill month, its current total and its last
                            // date, all of which the dialog uses.
                            showEditBillMoneyDialog((AccountBillMoneyEvent) o);
                        }
                    }
                }));
    }

    /**
     * Looks up the product named by the event; the screen closes only when the product exists and
     * has isEnd 1, while a missing product or any other value reloads.
     */
    private void handleFixedProductEvent(FixedFINProductEvent o) {
        addDisposable(APIServiceManager.getInstance()
                .getFixedFINProductService()
                .getFixedFINProductById(getContext(), o.productId)
                .compose(JZApp.workerSThreadChange())
                .subscribe(new Consumer<Optional<FixedFinanceProduct>>() {
                    @Override
                    public void accept(Optional<FixedFinanceProduct> productOptional) throws Exception {
                        FixedFinanceProduct fixedFinanceProduct = null;
                        if (productOptional.isPresent()) {
                            fixedFinanceProduct = productOptional.get();
                        }

                        if (fixedFinanceProduct == null || fixedFinanceProduct.getIsEnd() != 1) {
                            loadCreditData();
                        } else {
                            finish();
                        }
                    }
                }));
    }

    private void showEditBillMoneyDialog(final AccountBillMoneyEvent event) {
        // The keyboard opens prefilled with the bill's current total, so the user edits the total
        // rather than entering a difference.
        NumKeyboardDialog dialog = new NumKeyboardDialog(this);
        dialog.setTitle(String.format("修改%s账单金额", event.billMonth));
        dialog.setMoney(event.totalMoney);
        dialog.show();
        dialog.setKeyboardOkListener(new NumKeyboardDialog.IKeyboardOkListener() {
            @Override
            public void onOkClick(final double money) {
                // The dialog returns the new bill total, but only the difference from the old
                // total is saved, rounded to two decimals, as a balance change: a higher bill is
                // an outflow; e.g. old 120.50 and new 100 give 20.50.
                double tMoney = Utility.keepDecimalPlaces(2, event.totalMoney - money);
                // Today at midnight, used as the upper bound for the entry date.
                Calendar calendar = DateUtil.getDayZeroTimeCal();
                Date curDate = calendar.getTime();
                //处理时间,增加流水时间不晚于这个账单时间
                Date realDate = event.billLastDate;
                Calendar tCal = Calendar.getInstance();
                tCal.setTime(realDate);
                DateUtil.setDayZeroTime(tCal);
                if (curDate.before(tCal.getTime())) {
                    realDate = curDate;
                }
                // Saves the difference as an entry on this account; a positive count posts a type
                // 1 account change for this account, which the bus handler in onCreate turns into
                // a reload.
                addDisposable(APIServiceManager.getInstance().getUserChargeService()
                        .saveFundAccountMoney(getContext(), fundAccount, tMoney, realDate)
                        .compose(JZApp.workerSIOThreadChange())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                showToast(integer > 0 ? "修改成功" : "修改失败");
                                if (integer > 0) {
                                    JZApp.getEBus().post(new FundAccountChangeEvent(fundAccount, 1));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showToast("修改失败");
                                log.e("saveFundAccountMoney failed->", throwable);
                            }
                        })
                );
            }
        });
    }

    /**
     * Runs once from onCreate; an empty result or an error shows a toast and closes the screen, so
     * no other method runs with a null account.
     */
    private void loadFundAccount(Intent intent) {
        String fundId = intent.getStringExtra(PARAM_ACCOUNT_ID);

        addDisposable(
                APIServiceManager.getInstance()
                        .getFundAccountService()
                        .getFundAccountById(getContext(), JZApp.getCurrentUserId(), fundId)
                        .compose(JZApp.workerSThreadChange())
                        .subscribe(new Consumer<Optional<FundAccount>>() {
                            @Override
                            public void accept(Optional<FundAccount> fundAccountOpt) {
                                fundAccount = fundAccountOpt.opGet();
                                if (fundAccount == null) {
                                    showToast("账户不存在");
                                    finish();
                                    return;
                                }
                                // fundAccountId must be set before initViews and loadCreditData,
                                // because both the queries and the bus handler use it.
                                fundAccountId = fundAccount.getFundId();
                                // Order matters: loadCreditData's callbacks use the adapter and
                                // list that initViews creates.
                                initViews();
                                loadCreditData();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                log.e("getFundAccountById failed->", throwable);
                                showToast("读取数据失败");
                                finish();
                            }
                        })
        );
    }

    private void initViews() {
        rootView=findViewById(R.id.rootView);
        Toolbar toolbar = ViewHolder.get(rootView,R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(fundAccount.getAccountName());

        listView = ViewHolder.get(rootView,R.id.account_list);
        // The adapter asks the list view for each group's expanded state through this callback
        // instead of keeping its own.
        adapter = new FundAccountDetailAdapter(this, new FundAccountDetailAdapter.IState() {
            @Override
            public boolean isGroupExpanded(int groupPosition) {
                return listView.isGroupExpanded(groupPosition);
            }
        });
        adapter.setFundAccount(fundAccount);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Remembers the month so that its expansion survives the next reload.
                expandedDates.add(adapter.getGroupDate(groupPosition));
                MonthTotalData data = adapter.getMonthTotalData(groupPosition);
                //展开月度节点时才加载该月数据
                List<ChargeItemData> list = adapter.getMonthChargesList(data.getDate());
                // A month's entries are fetched only the first time it opens with an empty list; a
                // month that is already filled is not fetched again.
                if (list == null || list.size() == 0) {
                    chargeHelper.updateMonthCharges(data.getDate(), creditExtra);
                }
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                expandedDates.remove(adapter.getGroupDate(groupPosition));
            }
        });
        // The summary fields and tab views live in this header, which is why later methods look
        // them up under listView.
        View credit_list_head = LayoutInflater.from(this).inflate(R.layout.credit_account_detail_list_head, listView, false);
        listView.addHeaderView(credit_list_head);
        listView.setAdapter(adapter);
        // The helper needs the adapter, so it is built after the adapter and is also handed the
        // creditExtra field at each month load.
        chargeHelper = new AccountChargeHelper(this, fundAccount, adapter);
        chargeHelper.setTopAreaBgColor(listView);

        ViewHolder.get(rootView,R.id.account_edit).setOnClickListener(this);
        ViewHolder.get(rootView,R.id.account_manage).setOnClickListener(this);
        ViewHolder.get(rootView,R.id.btn_period).setOnClickListener(this);
        ViewHolder.get(rootView,R.id.btn_repay).setOnClickListener(this);
        ViewHolder.get(rootView,R.id.btn_account).setOnClickListener(this);
        ViewHolder.get(rootView,R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Tab 0 shows the month list and tab 1 the service area; when the service tab is not visible,
     * any call behaves as tab 0.
     */
    private void switchTab(int tabType) {
        boolean hasService = ViewHolder.get(listView, R.id.credit_card_service_tab).getVisibility() == View.VISIBLE;
        if (hasService) {
            View indicator = ViewHolder.get(listView, R.id.credit_card_tab_indicator);
            // The indicator slides by its own width, so both tabs are taken to be as wide as the
            // indicator.
            indicator.animate().translationX(tabType == 1 ? indicator.getWidth() : 0).start();

            int primaryColor = SkinManager.getInstance().getResourceManager().getColor("skin_color_text_primary");
            int thirdColor = SkinManager.getInstance().getResourceManager().getColor("skin_color_text_third");

            TextView tvList = (TextView) ViewHolder.get(listView,R.id.credit_card_tab_list);
            TextView tvService = (TextView) ViewHolder.get(listView,R.id.credit_card_tab_service);
            // The selected tab gets the third text color and the other one the primary color.
            tvList.setTextColor(tabType == 0 ? thirdColor : primaryColor);
            tvService.setTextColor(tabType == 1 ? thirdColor : primaryColor);
        }
        // In list mode the empty view shows only when the adapter has no months; in service mode
        // the data is hidden and the empty view always stays hidden.
        if (tabType == 0 || !hasService) {
            adapter.setHideData(false);
            if (adapter.getMonthCount() == 0) {
                ViewHolder.get(listView,R.id.empty_list).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.get(listView,R.id.empty_list).setVisibility(View.GONE);
            }
        } else {
            adapter.setHideData(true);
            ViewHolder.get(listView,R.id.empty_list).setVisibility(View.GONE);
        }
    }

    /**
     * The history query runs with blockingGet inside flatMap, on whatever thread the credit query
     * emits on, so latestModifyHistory and modifyHistoryList are filled before the subscriber
     * below reads them.
     */
    private void loadCreditData() {
        addDisposable(
                APIServiceManager.getInstance()
                        .getCreditService()
                        .getCreditMsgByFundId(this, fundAccountId)
                        .flatMap(new Function<Optional<CreditExtra>, SingleSource<Optional<CreditExtra>>>() {
                            @Override
                            public SingleSource<Optional<CreditExtra>> apply(Optional<CreditExtra> creditExtraOptional) throws Exception {
                                List<BillDateModifyHistory> list = APIServiceManager.getInstance()
                                        .getBillDateModifyHistoryService()
                                        .getBillDateModifyHistorys(getContext(), JZApp.getCurrentUserId(), fundAccountId)
                                        .blockingGet();

                                // An empty history gives a null latest entry, and the first
                                // element is taken as the latest.
                                latestModifyHistory = list.isEmpty() ? null : list.get(0);
                                modifyHistoryList.clear();
                                modifyHistoryList.addAll(list);
                                return Single.just(creditExtraOptional);
                            }
                        })
                        .compose(JZApp.workerSThreadChange())
                        .subscribe(new Consumer<Optional<CreditExtra>>() {
                            @Override
                            public void accept(Optional<CreditExtra> creditExtraOptional) throws Exception {
                                // An absent credit record leaves creditExtra null, and the adapter
                                // is then switched to normal display below.
                                creditExtra = creditExtraOptional.opGet();
                                if (creditExtra != null) {
                                    // The parent account's id sets the in-memory type: "3" gives
                                    // 0, "16" gives 1 and "23" gives 2; other parents keep the
                                    // stored type. updateAccountSummary and loadMonthStatistics
                                    // branch on this type.
                                    String pid = fundAccount.getParent().getFundId();

                                    if ("3".equals(pid))
                                        creditExtra.setType(0);
                                    else if ("16".equals(pid))
                                        creditExtra.setType(1);
                                    else if ("23".equals(pid))
                                        creditExtra.setType(2);
                                }

                                adapter.setCreditMsg(creditExtra);
                                // Any non-zero useBillDate switches the adapter to credit display,
                                // while loadMonthStatistics picks its bill-period query only when
                                // useBillDate equals 1.
                                if (creditExtra != null && creditExtra.getUseBillDate() != 0)
                                    adapter.setShowTypeCredit();
                                else
                                    adapter.setShowTypeNormal();
                                // Runs only after creditExtra and the adapter mode are set, since
                                // all three loads read them.
                                refreshData();
                            }
                        })
        );
    }

    /**
     * For parent "23" the pay date field shows a computed due day; other parents show the stored
     * pay day. The bill day always comes from the latest history entry.
     */
    private void fillBillDateInfo(View rootView) {
        TextView repaymentMoneyView = ViewHolder.get(rootView,R.id.fund_item_1_val);
        TextView payDateView = ViewHolder.get(rootView,R.id.fund_item_2_val);
        TextView billDateView = ViewHolder.get(rootView,R.id.fund_item_3_val);
        if (latestModifyHistory != null) {
            if (fundAccount.getParent().getFundId().equals("23"))
                payDateView.setText(formatBillDateText());
            else
                payDateView.setText(String.format(Locale.getDefault(), "每月%d日", latestModifyHistory.getPayDate()));
            billDateView.setText(String.format(Locale.getDefault(), "每月%d日", latestModifyHistory.getBillDate()));
        } else {
            repaymentMoneyView.setText("0.00");
            payDateView.setText("未设置");
            billDateView.setText("未设置");
        }
    }

    /**
     * 格式化当前时间账单会在哪天到期
     */
    private String formatBillDateText() {


        // The due day is the bill day plus 9 days. From day 20 on the sum can run past the month
        // end, so calendar arithmetic is used: with bill day 25 in a 30-day month, 25 + 9 rolls to
        // day 4 of the next month and gives "次月4日"; with bill day 22 in a 31-day month it gives
        // "本月31日".
        int billDate = latestModifyHistory.getBillDate();
        if (billDate < 20) {//10号到期,10+9 => 19号
            int lastDate = billDate + 9;
            return String.format("本月%s日", lastDate);
        }
        Calendar calendar = DateUtil.getDayZeroTimeCal();
        int currentMonth = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, billDate);
        calendar.add(Calendar.DAY_OF_MONTH, 9);
        int lastDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int lastDateMonth = calendar.get(Calendar.MONTH);
        String text;
        if (currentMonth != lastDateMonth)
            text = "次月%s日";
        else
            text = "本月%s日";
        return String.format(text, lastDayOfMonth);
    }

    /**
     * The three loads run independently, with no order among their callbacks.
     */
    private void refreshData() {
        loadFundStatistics();
        updateManageVisibility();
        loadMonthStatistics();
    }

    /**
     * The first query yields at least two values, and the map step appends two more found with
     * blocking calls, the account money and the credit money without poundage. The resulting order
     * [first, second, account money, credit money] is the order updateAccountSummary's parameters
     * expect.
     */
    private void loadFundStatistics() {
        addDisposable(
                apiServiceManager.getStatisticsService()
                        .getUserFundAccountStatistics(this, fundAccountId, null)
                        .map(new Function<double[], double[]>() {
                            @Override
                            public double[] apply(double[] doubles) throws Exception {
                                double fundStatistics = apiServiceManager.getStatisticsService()
                                        .getFundAccountMoney(getContext(), JZApp.getCurrentUserId(), fundAccountId)
                                        .blockingGet();
                                double creditStatistics = apiServiceManager.getStatisticsService()
                                        .getCreditAccountMoneyWithOutPoundage(getContext(), JZApp.getCurrentUserId(), fundAccountId)
                                        .blockingGet();
                                return new double[]{doubles[0], doubles[1], fundStatistics, creditStatistics};
                            }
                        })
                        .compose(JZApp.workerSThreadChange())
                        .subscribe(new Consumer<double[]>() {
                            @Override
                            public void accept(double[] result) throws Exception {
                                updateAccountSummary(result[0], result[1], result[2], result[3]);
                            }
                        })
        );
    }

    private void updateAccountSummary(double income, double expenses, double total, double fundTotal) {
        View topArea = listView;
        // The header fields sit inside listView, so listView serves as the lookup root here.
        fillBillDateInfo(topArea);

        chargeHelper.setFundAccount(fundAccount);
        chargeHelper.setTopAreaBgColor(listView);

        TextView totalTextView = ViewHolder.get(topArea,R.id.total_desc);
        TextView totalMoneyView = ViewHolder.get(topArea,R.id.total_money);

        // The sign of the total picks the label: zero or more reads as a balance, and less than
        // zero as a debt.
        totalTextView.setText(total >= 0 ? "账户余额" : "账户欠款");
        totalMoneyView.setText(Utility.formatMoneyWithTS(total));

        TextView availableMoneyView = ViewHolder.get(topArea,R.id.fund_item_1_val);
        double availableMoney = 0;
        if (creditExtra != null) {
            // Only a negative total uses up the quota, and the result never goes below zero. With
            // a quota of 10000, a total of -2500 gives 7500; a total of 300 gives 10000; a total
            // of -12000 gives -2000, which is shown as 0.
            availableMoney = creditExtra.getQuota() + (total > 0 ? 0 : total);
        }
        availableMoneyView.setText(Utility.formatMoneyWithTS(availableMoney >= 0 ? availableMoney : 0));

        // For type 1 the label is replaced by a breakdown, and the available money is worked out
        // from the credit money without poundage instead. For example, a total of -1050 with a
        // credit money of -1000 shows 1000 used and 50 in fees, and the available money is the
        // quota minus 1000.
        if (creditExtra != null && creditExtra.getType() == 1) {
            String totalStr = String.format("含已使用额度%s元和当前应还分期手续费%s元",
                    Utility.formatMoneyWithTS(Math.abs(fundTotal)),
                    Utility.formatMoneyWithTS(Math.abs(total - fundTotal)));
            totalTextView.setText(totalStr);

            availableMoney = creditExtra.getQuota() + (fundTotal > 0 ? 0 : fundTotal);
            availableMoneyView.setText(Utility.formatMoneyWithTS(availableMoney >= 0 ? availableMoney : 0));

        }

        // A logged-out account shows the logout mark and the cancel button and hides edit and
        // manage; otherwise the reverse.
        isLogout = fundAccount.isLogout();
        ViewHolder.get(topArea,R.id.iv_logout).setVisibility(isLogout ? View.VISIBLE : View.GONE);
        ViewHolder.get(rootView,R.id.btn_cancel).setVisibility(isLogout ? View.VISIBLE : View.GONE);
        ViewHolder.get(rootView,R.id.account_edit).setVisibility(isLogout ? View.GONE : View.VISIBLE);
        ViewHolder.get(rootView,R.id.account_manage).setVisibility(isLogout ? View.GONE : View.VISIBLE);
    }

    /**
     * Accounts with useBillDate equal to 1 get bill-period months, each enriched with blocking
     * queries; all other accounts, including those with no credit record, get plain monthly
     * totals. Both branches give a list that the same subscriber handles.
     */
    private void loadMonthStatistics() {
        StatisticsService statisticsService = apiServiceManager.getStatisticsService();
        CreditRepaymentService creditRepaymentService = apiServiceManager.getCreditRepaymentService();
        String userId = JZApp.getCurrentUserId();
        Context context = getContext();
        addDisposable(
                (creditExtra != null && creditExtra.getUseBillDate() == 1
                        ? statisticsService.getCreditMonthStatistics(context, creditExtra)
                        .toObservable()
                        .flatMap(new Function<List<MonthTotalData>, Observable<MonthTotalData>>() {
                            @Override
                            public Observable<MonthTotalData> apply(List<MonthTotalData> list) throws Exception {
                                // The outer stream emits one list, so flattening it and collecting
                                // with toList keeps the months in their original order.
                                return Observable.fromIterable(list);
                            }
                        })
                        .map(new Function<MonthTotalData, MonthTotalData>() {
                            @Override
                            public MonthTotalData apply(MonthTotalData totalData) throws Exception {
                                // The month key is parsed as "yyyy-MM" for the repayment lookup,
                                // while the bill-period query below parses the same key with
                                // DateUtil's default pattern.
                                Date date = DateUtil.parseDate(totalData.getDate(), "yyyy-MM");
                                List<CreditRepayment> creditRepayments = creditRepaymentService
                                        .getCreditRepaymentInMonth(context, userId, fundAccountId, date)
                                        .blockingGet();
                                double money = 0;
                                // A null or empty repayment list leaves the installment money at
                                // 0; otherwise it is the sum of all repayment amounts in that
                                // month.
                                if (creditRepayments != null && !creditRepayments.isEmpty()) {
                                    for (CreditRepayment creditRepayment : creditRepayments) {
                                        money += creditRepayment.getRepaymentMoney();
                                    }
                                }

                                totalData.setInstallmentMoney(money);
                                double[] repayStat = statisticsService.getRepayMoneyInCreditBillPeriod(context, userId,
                                        fundAccount, creditExtra,
                                        DateUtil.parseDate(totalData.getDate())
                                ).blockingGet();
                                // Element 0 of the bill-period result is stored as the repaid
                                // money and element 1 as the money still to repay.
                                totalData.setRepayMoney(repayStat[0]);
                                totalData.setBeRepayMoney(repayStat[1]);
                                return totalData;
                            }
                        })
                        .toList()
                        : statisticsService.getFundAccountMonthStatistics(context, fundAccount, null))
                        .compose(JZApp.workerSThreadChange())
                        .subscribe(new Consumer<List<MonthTotalData>>() {
                            @Override
                            public void accept(List<MonthTotalData> list) throws Exception {
                                adapter.updateMonthData(list);
                                //如果是花呗，更新账单日修改历史
                                if (creditExtra != null && creditExtra.getType() == 1) {
                                    adapter.setHuabeiBillDateModifyHistory(modifyHistoryList);
                                }
                                // Each reload resets the view to the list tab and updates the
                                // empty view for the new month count.
                                switchTab(0);
                                int count = adapter.getGroupCount();
                                if (count > 0) {
                                    // Group position i is taken to be the index in list. Expanding
                                    // a group here fires the expand listener, so after the first
                                    // load expandedDates is no longer empty, and later reloads
                                    // take this restore branch.
                                    if (expandedDates.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (expandedDates.contains(list.get(i).getDate())) {
                                                listView.expandGroup(i);
                                            } else {
                                                listView.collapseGroup(i);
                                            }
                                        }
                                    } else {
                                        // On the first load the newest group opens, and the second
                                        // one as well when there is a credit record and at least
                                        // two groups.
                                        listView.expandGroup(0);
                                        if (creditExtra != null && count > 1) {
                                            listView.expandGroup(1);
                                        }
                                    }
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                log.e("updateMonthStatistics failed->", throwable);
                                showToast("读取数据失败");
                            }
                        }));
    }

    /**
     * The manage button shows only when the account is not logged out and has at least one normal
     * entry. updateAccountSummary also sets this button, and whichever of the two callbacks runs
     * last decides its visibility.
     */
    private void updateManageVisibility() {
        if (fundAccount == null)
            return;
        addDisposable(APIServiceManager.getInstance()
                .getStatisticsService()
                .getFundNormalChargesCount(this, fundAccount.getFundId(), JZApp.getCurrentUserId())
                .compose(JZApp.workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        ViewHolder.get(rootView,R.id.account_manage).setVisibility(isLogout || count == 0 ? View.GONE : View.VISIBLE);
                    }
                }));
    }

    /**
     * One listener serves the header tabs, the toolbar and bottom buttons, and the rows of the
     * installment dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_card_tab_list:
                switchTab(0);
                break;
            case R.id.credit_card_tab_service:
                switchTab(1);
                break;
            case R.id.account_edit:
                // isLogout comes from the last summary update, so these checks use the state shown
                // on screen.
                if (isLogout) {
                    showToast("取消注销后,才能编辑哦");
                    return;
                }
                startActivity(AddCreditAccountActivity.getStartIntent(getContext(), fundAccount, null));
                break;
            case R.id.account_manage:
                if (isLogout) {
                    showToast("取消注销后,才能编辑哦");
                    return;
                }
                startActivity(FundBatchManageActivity.getStartIntent(getContext(), fundAccount.getAccountName(), fundAccount.getFundId()));
                break;
            case R.id.btn_period://分期
                // Installments and repayment need a credit record; the installment dialog can only
                // open when creditExtra is non-null, so its rows always receive one.
                if (creditExtra == null) {
                    showToast("请先设置账单还款日");
                } else {
                    JZSS.onEvent(this, "C2_xykhbbt_fenqi", "资产-信用卡/蚂蚁花呗/白条-分期");
                    showInstallmentDialog();
                }
                break;
            case R.id.btn_repay://还款
                if (creditExtra == null) {
                    showToast("请先设置账单还款日");
                } else {
                    JZSS.onEvent(this, "C2_xykhbbt_huankuan", "资产-信用卡/蚂蚁花呗/白条-还款");
                    startActivity(CreditBillListActivity.getStartIntent(getContext(), creditExtra, fundAccount));
                }
                break;
            case R.id.btn_account://记账
                startActivity(AddRecordActivity.getStartIntentWithFund(getContext(), fundAccount));
                break;
            case R.id.btn_cancel://取消注销
                recoverAccount();
                break;
            // Each dialog row opens its list screen and then dismisses the dialog.
            case R.id.bill_installment://账单分期
                startActivity(InstallmentListActivity.getStartIntent(getContext(), creditExtra, fundAccount));
                dismissInstallmentDialog();
                break;
            case R.id.charge_installment://记账分期
                startActivity(ChargeInstallmentListActivity.getStartIntent(getContext(), creditExtra, fundAccount));
                dismissInstallmentDialog();
                break;
            case R.id.cancel:
                dismissInstallmentDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Any result of zero or more counts as success. The local flag is cleared, and the account
     * change (type 1) and a sync event for the current user are posted, both of which make this
     * screen reload through its bus handler; then a delayed sync is requested.
     */
    private void recoverAccount() {
        addDisposable(apiServiceManager.getFundAccountService()
                .recoverFundAccount(this, fundAccount)
                .compose(JZApp.workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer >= 0) {
                            showToast("取消注销成功");
                            fundAccount.setIsLogout(0);
                            JZApp.getEBus().post(new FundAccountChangeEvent(fundAccount, 1));
                            JZApp.getEBus().post(new SyncOkEvent(JZApp.getCurrentUser()));
                            JZApp.doDelaySync();
                        } else
                            showToast("取消注销失败");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        showToast("取消注销失败");
                        log.e("recover CreditExtra failed ", e);
                    }
                }));
    }

    /**
     * The dialog is built once, with this activity as the click listener for its rows, and it is
     * shown only when not already showing, so repeated taps do not stack it.
     */
    private void showInstallmentDialog() {
        if (installmentDialog == null) {
            BottomDialog dialog = new BottomDialog(this);
            dialog.setContentView(R.layout.view_sel_installment_type_dialog);
            dialog.findViewById(R.id.bill_installment).setOnClickListener(this);
            dialog.findViewById(R.id.charge_installment).setOnClickListener(this);
            dialog.findViewById(R.id.cancel).setOnClickListener(this);
            installmentDialog = dialog;
        }
        if (!installmentDialog.isShowing())
            installmentDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissInstallmentDialog() {
        if (installmentDialog != null && installmentDialog.isShowing())
            installmentDialog.dismiss();
    }


}
