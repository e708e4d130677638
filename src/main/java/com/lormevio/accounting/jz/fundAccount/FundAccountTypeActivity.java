/*
 * Lets the user pick a fund account type from two tabbed pages, one for asset types and one for
 * debt types, and then either opens the matching add-account screen or, in popular mode, returns
 * the picked type as the result. Loading runs in two chained passes: the pass for parent id "0"
 * fills page 0 and, on completion, starts the pass for parent id "1", which fills page 1. Each
 * pass fetches top-level types, drops the id "9" entry and any disabled ids from the intent, then
 * fetches each type's child list and filters it the same way. The pager adapter owns both
 * pre-built ExpandableListView pages, and a tap on a childless type or on a child type goes to
 * onFundClicked. Bus events either reload both pages after a sync for the current user or close
 * the screen after an account change.
 */
package com.lormevio.accounting.jz.fundAccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ParentFundsAdapter;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.FundAccountService;
import com.lormevio.accounting.busEvents.ExpenseEvent;
import com.lormevio.accounting.busEvents.FixedFINProductEvent;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.LoanOwedEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.antLoan.AddAntLoanAccountActivity;
import com.lormevio.accounting.jz.expense.ExpenseEditActivity;
import com.lormevio.accounting.jz.fixedFINProdcut.AddFixedFINProductActivity;
import com.lormevio.accounting.jz.houseLoan.AddCarLoanActivity;
import com.lormevio.accounting.jz.loanOwed.AddLoanOwedActivity;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.login.LoginHelp;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Subscription;

public class FundAccountTypeActivity extends BaseActivity {

    /**
     * Intent extra key under which the tapped FundAccount is handed to the loan-owed add screen.
     */
    public static final String PARAM_SELECTED_ACCOUNT = "PARAM_SELECTED_ACCOUNT";
    private static final String PARAM_DEF_ACCOUNT_ID = "PARAM_DEF_PACCOUNT_ID";
    //禁用的资产类型 及其二级类型
    private static final String PARAM_DISABLE_TYPES = "PARAM_DISABLE_TYPES";

    //加载一级资产父类资产
    private static final String ASSET_PARENT_ID = "0";
    //加载二级负债父类资产
    private static final String DEBT_PARENT_ID = "1";
    //是否是常用账户模式
    private static final String PARAM_POPULAR = "PARAM_POPULAR";

    /**
     * Root layout view, assigned in initViews while the toolbar is looked up inside it.
     */
    private View rootView;
    /**
     * Holds both pages; initViews creates it before the first load starts, so onComplete always
     * has an adapter to update.
     */
    private VpFiAdapter pagerAdapter;
    /**
     * Index of the next child list within the current pass; reset to 0 at the start of each pass
     * and bumped once per delivered list.
     */
    private int pageCounter = 0;
    /**
     * Subscription of the pass in flight, kept so a new pass or onDestroy can cancel it.
     */
    private Subscription loadSubscription;

    /**
     * Builds the launch intent; disableIntes lists fund ids to hide at both the top level and the
     * child level, and if it is null nothing besides id "9" is hidden.
     */
    public static Intent getStartIntent(Context context, String defId, String[] disableIntes) {

        Intent intent = new Intent(context, FundAccountTypeActivity.class);
        intent.putExtra(PARAM_DEF_ACCOUNT_ID, defId);
        intent.putExtra(PARAM_DISABLE_TYPES, disableIntes);
        return intent;
    }

    public static Intent getFilterInOutFundIntent(Context context, String disableId) {
        // Passes disableId through as the default-account extra and hides ids 10, 11, 17 and 22 on
        // both levels.
        return getStartIntent(context, disableId, new String[]{"10", "11", "17", "22"});
    }

    /**
     * Popular mode hides a longer id list and makes a tap return the chosen account to the caller
     * instead of opening an add screen; no default id is set here.
     */
    public static Intent getPopularFundIntent(Context context) {
        Intent intent = new Intent(context, FundAccountTypeActivity.class);
        intent.putExtra(PARAM_DISABLE_TYPES, new String[]{"10", "11", "17", "22", "3",
                "16", "23", "24", "25", "29"});
        intent.putExtra(PARAM_POPULAR, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_account_type);
        initViews();
        // Starts the pass for page 0; its onComplete chains the pass for page 1, so this single
        // call fills both pages.
        loadFundAccounts(ASSET_PARENT_ID);

        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof SyncOkEvent) {
                    // A sync for another user leaves the pages alone; for the current user both
                    // pages reload, starting again from the page 0 pass, which cancels any pass
                    // still running.
                    if (((SyncOkEvent) o).isCurrentUser) {
                        loadFundAccounts(ASSET_PARENT_ID);
                    }
                } else if (o instanceof FundAccountChangeEvent
                        || o instanceof LoanOwedEvent || o instanceof FixedFINProductEvent) {
                    // An account, loan or fixed-income product was saved elsewhere, so this picker
                    // closes instead of staying on top.
                    finish();
                } else if (o instanceof ExpenseEvent) {
                    finish();
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Cancels any pass still delivering so its subscriber stops receiving lists once the
        // activity is being destroyed.
        if (loadSubscription != null) {
            loadSubscription.cancel();
        }
        super.onDestroy();
    }

    private void loadFundAccounts(final String parentId) {
        // The counter is reset for each pass. Any earlier pass still running is cancelled first,
        // so two passes never write to the counter at the same time.
        if (loadSubscription != null) {
            loadSubscription.cancel();
        }
        pageCounter = 0;
        // Per-pass collections: allAccounts gathers the filtered parent types, and pageDatas maps
        // each child list's arrival index to that list.
        final List<FundAccount> allAccounts = new ArrayList<>();
        final Map<Integer, List<FundAccount>> pageDatas = new HashMap<>();
        final FundAccountService fundAccountService = APIServiceManager.getInstance().getFundAccountService();
        // Chain: fetch the parent list, then one child-list request per remaining parent, then the
        // same disabled-id filter on each child list.
        fundAccountService.getParentFundAccounts(this, parentId)
                .toFlowable()
                .flatMap(new Function<List<FundAccount>, Flowable<FundAccount>>() {
                    @Override
                    public Flowable<FundAccount> apply(List<FundAccount> data) {

                        //先移除 fundId 为 9 的账户
                        for (int i = 0; i < data.size(); i++) {
                            FundAccount account = data.get(i);
                            // Only the first entry with fund id "9" is dropped; the break stops
                            // the loop right after the removal, so it never reads past the
                            // shortened list.
                            if ("9".equals(account.getFundId())) {
                                data.remove(account);
                                break;
                            }
                        }

                        final String[] disables = getIntent().getStringArrayExtra(PARAM_DISABLE_TYPES);

                        // A null or empty array skips filtering. Each disabled id removes at most
                        // one matching entry: with disables {"10","11"} and a list holding two
                        // "10" entries, only the first "10" and the first "11" go.
                        if (disables != null && disables.length > 0) {
                            //移除被禁用的类型
                            for (String id : disables) {

                                for (int i = 0; i < data.size(); i++) {
                                    FundAccount account = data.get(i);
                                    if (id.equals(account.getFundId())) {
                                        data.remove(account);
                                        break;
                                    }
                                }
                            }
                        }
                        // These filtered parents become the group rows; the same list then fans
                        // out as one item per parent.
                        allAccounts.addAll(data);
                        return Flowable.fromIterable(data);
                    }
                }).flatMap(new Function<FundAccount, Flowable<List<FundAccount>>>() {
            @Override
            public Flowable<List<FundAccount>> apply(FundAccount parentAccount) {
                // One child-list request per parent; flatMap merges the results, so pageDatas keys
                // follow the order in which the lists arrive.
                return fundAccountService.getSecondaryParentFund(getContext(), parentAccount.getFundId()).toFlowable();
            }
        }).flatMap(new Function<List<FundAccount>, Flowable<List<FundAccount>>>() {
            @Override
            public Flowable<List<FundAccount>> apply(List<FundAccount> data) throws Exception {
                // Child lists use the same filter as parents, so a disabled id is hidden at either
                // level.
                final String[] disables = getIntent().getStringArrayExtra(PARAM_DISABLE_TYPES);
                if (disables != null && disables.length > 0) {
                    //移除被禁用的类型
                    for (String id : disables) {

                        for (int i = 0; i < data.size(); i++) {
                            FundAccount account = data.get(i);
                            if (id.equals(account.getFundId())) {
                                data.remove(account);
                                break;
                            }
                        }
                    }
                }
                // The filtered list is emitted even when it ends up empty, so every parent still
                // gets a slot in pageDatas.
                return Flowable.just(data);
            }
        })
                .compose(JZApp.<List<FundAccount>>workerFThreadChange())
                .subscribe(new FlowableSubscriber<List<FundAccount>>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        // Saved so a later pass or onDestroy can cancel this one.
                        loadSubscription = s;
                        // Requests up to Integer.MAX_VALUE lists at once, which covers every
                        // parent in a single request.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<FundAccount> childDatas) {
                        // An empty child list is stored as null, which the group click listener
                        // reads as a type with no sub-types. For three parents whose lists arrive
                        // as [a,b], [] and [c], the map becomes 0→[a,b], 1→null, 2→[c].
                        pageDatas.put(pageCounter++, childDatas.size() == 0 ? null : childDatas);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Only logged: neither page is updated, and if this was the page 0 pass
                        // the page 1 pass is never started.
                        log.e("load_parent_fund_failed ", t);
                    }

                    @Override
                    public void onComplete() {
                        // Parent id "0" maps to page 0, and any other id maps to page 1.
                        final int needUpdatePosition = !ASSET_PARENT_ID.equals(parentId) ? 1 : 0;
                        pagerAdapter.updatePageDatas(needUpdatePosition, allAccounts, pageDatas);
                        // Only the page 0 pass chains another one, so loading ends after two
                        // passes: "0" fills page 0 then loads "1", and "1" fills page 1 and stops.
                        if (needUpdatePosition == 0) {
                            //继续加载二级父类账户
                            loadFundAccounts(DEBT_PARENT_ID);
                        }
                    }
                });
    }

    private void initViews() {
        Toolbar toolbar = ViewHolder.get(rootView = findViewById(R.id.root_view), R.id.toolbar);
        setSupportActionBar(toolbar);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_indicator);
        int skinColor = Utility.getSkinColor(this, R.color.skin_color_text_third);
        // Unselected tabs use the primary text color; the selected tab and the indicator share the
        // third skin color.
        tabLayout.setTabTextColors(Utility.getSkinColor(this, R.color.skin_color_text_primary), skinColor);
        tabLayout.setSelectedTabIndicatorColor(skinColor);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_fi);
        final boolean isPopular = getIntent().getBooleanExtra(PARAM_POPULAR, false);
        pagerAdapter = new VpFiAdapter(this, isPopular);
        // Outside popular mode no callback is set, because onFundClicked then opens the add
        // screens itself.
        if (isPopular) {
            pagerAdapter.setOnFundSelCallBack(new VpFiAdapter.OnFundSelCallBack() {
                @Override
                public void onfundSel(FundAccount account) {
                    Intent intent = new Intent();
                    // The caller reads the chosen type from the PARAM_FUND_ACCOUNT extra of the OK
                    // result.
                    intent.putExtra("PARAM_FUND_ACCOUNT", account);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // In popular mode, switching to the debt tab shows a hint.
                if (isPopular && position == 1) {
                    showToast("当前不可选择负债类型哦");
                }
                // Each switch to either tab is also logged as an analytics event.
                if (position == 1) {
                    JZSS.onEvent(JZApp.getAppContext(), "C2_xinzeng_fuzhai", "资产-新增账户-负债账户");
                } else if (position == 0) {
                    JZSS.onEvent(JZApp.getAppContext(), "C2_xinzeng_zichan", "资产-新增账户-资产账户");
                }

            }
        });
        // The adapter is set before setupWithViewPager so the tabs take their titles from
        // getPageTitle.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The VIP banner shows only for users who are not VIP.
        findViewById(R.id.open_vip_layout).setVisibility(JZApp.getCurrentUser().isVipUser() ? View.GONE : View.VISIBLE);
        findViewById(R.id.open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unregistered users go to the login check instead of the VIP center.
                if (!JZApp.getCurrentUser().isUserRegistered()) {
                    LoginHelp.getInstance().checkLogin(getContext(), 0);
                } else {
                    startActivity(VipCenterActivity.getStartIntent(getContext()));
                }

            }
        });
    }

    /**
     * Pager over exactly two pre-built ExpandableListView pages, index 0 for assets and 1 for
     * debts; both views last as long as the adapter and are only attached and detached.
     */
    static class VpFiAdapter extends PagerAdapter {

        private Context context;
        /**
         * Built once in the constructor; updatePageDatas indexes into it, so only positions 0 and
         * 1 are valid.
         */
        private List<ExpandableListView> pageViews;

        public interface OnFundSelCallBack {
            void onfundSel(FundAccount account);
        }

        private OnFundSelCallBack callBack;
        /**
         * When true, taps go to callBack instead of opening an add screen.
         */
        private boolean popularMode;

        public VpFiAdapter(Context context, boolean popularMode) {
            this.context = context;
            this.popularMode = popularMode;
            pageViews = new ArrayList<>();
            createPages();
        }

        public void setOnFundSelCallBack(OnFundSelCallBack onFundSelCallBack) {
            this.callBack = onFundSelCallBack;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pre-built view is attached and returned as the page key, which isViewFromObject
            // checks by identity.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews and is attached again when the page
            // comes back.
            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the debt title.
            switch (position) {
                case 0:
                    return "资产账户";
                case 1:
                    return "负债账户";
                default:
                    return "负债账户";
            }
        }

        public void updatePageDatas(int needUpdatePosition, List<FundAccount> accounts, Map<Integer, List<FundAccount>> pageDatas) {
            // Finds the page's own ParentFundsAdapter and hands it the parents along with their
            // indexed child lists.
            final ExpandableListView expandableListView = pageViews.get(needUpdatePosition);
            final ParentFundsAdapter adapter = (ParentFundsAdapter) expandableListView.getExpandableListAdapter();
            adapter.updateDatas(accounts, pageDatas);
        }

        private void createPages() {
            for (int i = 0; i < 2; i++) {
                final ExpandableListView expandableListView = new ExpandableListView(context);
                // Removes the default expand arrow and the row dividers.
                expandableListView.setGroupIndicator(null);
                expandableListView.setDivider(null);
                expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long l) {
                        final ParentFundsAdapter adapter = (ParentFundsAdapter) expandableListView.getExpandableListAdapter();
                        // A null child entry marks a type without sub-types: the tap selects it,
                        // and returning true stops the group from expanding. Otherwise false lets
                        // the group expand to show its children.
                        if ((adapter.getChildDatas().get(position)) == null) {
                            FundAccount account = (FundAccount) adapter.getParentDatas().get(position);
                            onFundClicked(account);
                            return true;
                        }
                        return false;
                    }
                });
                expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPos, int childPos, long l) {
                        final ParentFundsAdapter adapter = (ParentFundsAdapter) expandableListView.getExpandableListAdapter();
                        // The child list is looked up by group position; only groups with a
                        // non-null list expand, so only those can report a child click.
                        List<FundAccount> childFund = (List<FundAccount>) adapter.getChildDatas().get(groupPos);
                        final FundAccount account = childFund.get(childPos);
                        onFundClicked(account);
                        // Returns false after handling, leaving the click unconsumed.
                        return false;
                    }
                });
                // Each page gets its own adapter, filled later by updatePageDatas.
                ParentFundsAdapter adapter = new ParentFundsAdapter(context);
                expandableListView.setAdapter(adapter);
                pageViews.add(expandableListView);
            }
        }

        private void onFundClicked(FundAccount account) {
            // In popular mode the tap only reports the account, and nothing happens if no callback
            // was set.
            if (popularMode) {
                if (callBack != null) {
                    callBack.onfundSel(account);
                }
                return;
            }
            final String fundId = account.getFundId();
            // The checks run in this order and the first match wins, so an id accepted by two
            // checks goes to the earlier screen.
            if (FundAccount.isHouseLoanAccount(fundId)) {
                Intent intent = AddCarLoanActivity.getStartIntent(context, null, account);
                context.startActivity(intent);
                JZSS.onEvent(JZApp.getAppContext(), "mortgage_account_add", "添加负债账户-房贷");
            } else if (FundAccount.isLoanTypeAccount(fundId)) {
                Intent intent = new Intent(context, AddLoanOwedActivity.class);
                intent.putExtra(PARAM_SELECTED_ACCOUNT, account);
                context.startActivity(intent);
                // Any loan type other than lend-out is logged as owed debt.
                if (fundId.equals("10")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_out_loan", "资产-添加资产账户-资产账户-添加借出款");
                } else {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_loan", "资产-添加资产账户-资产账户-欠款");
                }
            } else if (FundAccount.isFixedFINPROAccount(fundId)) {
                context.startActivity(AddFixedFINProductActivity.getStartIntent(context, account, null));
                JZSS.onEvent(JZApp.getAppContext(), "C2_gdsylc_tianjia", "资产-投资理财-固定收益理财-添加");
            } else if (FundAccount.isExpenseTypeAccount(fundId)) {
                context.startActivity(new Intent(context, ExpenseEditActivity.class));
                JZSS.onEvent(JZApp.getAppContext(), "C2_baoxiao_tianjia", "资产-报销-添加");
            } else if (FundAccount.isCreditTypeAccount(fundId)) {
                // Only ids 3, 16 and 23 log an event; other credit ids open the screen without
                // one.
                context.startActivity(AddCreditAccountActivity.getStartIntent(context, null, account));
                if ("3".equals(fundId)) {//信用卡
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_credit_card", "资产-添加资产账户-负债账户-信用卡");
                } else if ("16".equals(fundId)) {//花呗
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_credit_huabei", "添加蚂蚁花呗账户");
                } else if ("23".equals(fundId)) {//京东白条
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_credit_jdbaitiao", "添加白条账户");
                }
            } else if (FundAccount.isAntCashNowAccount(fundId)) {
                // Unlike the other branches, this one logs the event before the screen opens.
                JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_jiebei", "添加蚂蚁借呗账户");
                context.startActivity(AddAntLoanAccountActivity.getStartIntent(context, account, null));
            } else {
                // Any id no earlier check matched falls back to the normal account screen; ids
                // without a branch below log no event.
                context.startActivity(AddNormalAccountActivity.getStartIntent(context, null, account));
                if (fundId.equals("1")) {//现金
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_default", "资产-添加资产账户-添加现金账户");
                } else if (fundId.equals("2")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_bankcard", "资产-添加资产账户-添加储蓄卡账户");
                } else if (fundId.equals("13")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_online_wx", "资产-添加资产账户-在线支付-微信");
                } else if (fundId.equals("14")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_online_alipay", "资产-添加资产账户-在线支付-支付宝");
                } else if (fundId.equals("26")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_online_qq", "资产-添加资产账户-在线支付-QQpackage");
                } else if (fundId.equals("27")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_online_baidu", "资产-添加资产账户-在线支付-Baidupackage");
                } else if (fundId.equals("28")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_online_xiaomi", "资产-添加资产账户-在线支付-xiaomipackage");
                } else if (fundId.equals("6")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_touzi_card_0", "资产-添加资产账户-投资-储值卡-实物");
                } else if (fundId.equals("7")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_touzi_card_1", "资产-添加资产账户-投资-储值卡-网络");
                } else if (fundId.equals("4")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_normal_touzi", "资产-投资理财-一般投资");
                } else if (fundId.equals("5")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_huobijijin", "资产-投资理财-货币基金");
                } else if (fundId.equals("12")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_shehuibaozhangka_0", "资产-添加资产账户-社会保障卡-医保");
                } else if (fundId.equals("8")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_shehuibaozhangka_1", "资产-添加资产账户-社会保障卡-公积金");
                } else if (fundId.equals("15")) {
                    JZSS.onEvent(JZApp.getAppContext(), "fund_type_add_other", "资产-添加资产账户-其它");
                }
            }
        }
    }
}
