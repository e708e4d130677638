/*
 * Shows the detail of one budget. It loads the budget named in the launch intent, totals what was
 * spent in its date range, and fills either a total-budget or a category-budget layout with a
 * progress bar, the amount left, the days left, a per-category spend list and a pie chart. After
 * that first load it fetches earlier budgets of the same kind into budgetHistory. The before and
 * after arrows then step through that list, using beforeBudget, displayedBudget and afterBudget as
 * a sliding window, with historyIndex marking the current position. Budget change events of type 1
 * and record change events reload everything from the budget id.
 */
package com.lormevio.accounting.jz.budget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.FormStatisticsAdapter;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.BudgetService;
import com.lormevio.accounting.busEvents.BudgetChangeEvent;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.data.BillTypeStatisticsData;
import com.lormevio.accounting.data.BudgetOutData;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.FormBillFlowActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.ui.BudgetProgressHView;
import com.lormevio.accounting.ui.BudgetProgressView;
import com.lormevio.accounting.ui.FormPieView;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;
import com.zhy.changeskin.ResourceManager;
import com.zhy.changeskin.SkinManager;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BudgetDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key that getStartIntent writes and onCreate reads back.
     */
    private static final String budgetIdExtraKey = "PARAM_BUDGET_ID";
    /**
     * Bill-type value that marks a budget covering every category; isTotalBudget compares against
     * it.
     */
    public static final String ALL_BUDGET = "all";
    /**
     * Id of the budget that loadBudget fetches; a BudgetChangeEvent of type 1 replaces it.
     */
    String budgetId;
    /**
     * The three list headers are inflated once, on first need, and reused by later showSpendData
     * calls, so they must be detached before they are added again.
     */
    private View detailView, totalBudgetHeader, partBudgetHeader, spendListHeader;
    private ListView spendList;
    private FormStatisticsAdapter spendAdapter;
    /**
     * Navigation window: initialBudget is the budget loaded by id, displayedBudget is the one on
     * screen, beforeBudget is the next older one and afterBudget the next newer one; a null
     * neighbour disables its arrow.
     */
    private Budget initialBudget, beforeBudget, displayedBudget, afterBudget;

    /**
     * Older budgets in the order the history query returns them; index 0 is the one directly
     * before initialBudget.
     */
    List<Budget> budgetHistory = new ArrayList<>();
    /**
     * 0 means initialBudget is shown; a value k shows budgetHistory.get(k - 1) with beforeBudget =
     * budgetHistory.get(k). For example, with three history entries, two "before" clicks give k =
     * 2, showing entry 1 with entry 2 before it and entry 0 after it.
     */
    private int historyIndex = 0;
    /**
     * Builds the launch intent; a null or empty id makes the activity finish as soon as loadBudget
     * runs.
     */
    public static Intent getStartIntent(Context context, String budgetId) {
        Intent intent = new Intent(context, BudgetDetailActivity.class);
        intent.putExtra(budgetIdExtraKey, budgetId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_budget);
        // Views must be bound before loadBudget, because its callbacks write into detailView.
        initViews();
        budgetId = getIntent().getStringExtra(budgetIdExtraKey);
        loadBudget(budgetId);
        // The subscription is registered through addDisposable, which ties it to the activity's
        // disposables.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (o instanceof BudgetChangeEvent) {
                    BudgetChangeEvent event = (BudgetChangeEvent) o;
                    // Only type 1 budget events switch to the event's budget id; other types are
                    // ignored.
                    if (event.type == 1) {
                        budgetId = event.budgetId;
                        loadBudget(budgetId);
                    }
                } else if (o instanceof RecordChangeEvent) {
                    // A changed record can alter spending totals, so the same budget is reloaded;
                    // this also resets navigation back to initialBudget.
                    loadBudget(budgetId);
                }
            }
        }));
    }

    //load first budget.
    private void loadBudget(final String budgetId) {
        // TextUtils.isEmpty is true for null as well, so a missing extra also closes the screen.
        if (TextUtils.isEmpty(budgetId)) {
            finish();
            return;
        }
        final User user = JZApp.getCurrentUser();
        addDisposable(APIServiceManager.getInstance().getBudgetService().getBudgetById(this, budgetId)
                .map(new Function<Optional<Budget>, BudgetOutData>() {
                    @Override
                    public BudgetOutData apply(Optional<Budget> budgetOptional) throws Exception {
                        // An absent budget becomes an error, which reaches the error consumer
                        // below and is only logged; the screen keeps whatever it showed before.
                        if (!budgetOptional.isPresent())
                            throw new RuntimeException("budget not found!");
                        Budget budget = budgetOptional.get();
                        Single<Double> statis = APIServiceManager.getInstance().getStatisticsService().getUserChargeInBudget(BudgetDetailActivity.this, user.getUserId(),
                                new BooksType(user.getUserExtra().getCurBooksType()), budget.getStartDate(), budget.getEndDate(), budget.getBillType());
                        // blockingGet holds this map step until the charge total for the budget's
                        // range and bill types arrives, then pairs it with the budget.
                        double cost = statis.blockingGet();
                        return new BudgetOutData(budget, cost);
                    }
                })
                .compose(JZApp.<BudgetOutData>workerSThreadChange())
                .subscribe(new Consumer<BudgetOutData>() {
                    @Override
                    public void accept(BudgetOutData budget) {
                        if (budget == null)
                            return;
                        // Loading (or reloading) always resets to the first slot: historyIndex 0,
                        // no newer budget. beforeBudget is set later, when loadBudgetHistory
                        // delivers its list.
                        initialBudget = displayedBudget = budget.budget;
                        historyIndex = 0;
                        afterBudget = null;
                        showDateRange(displayedBudget.getStartDate(), displayedBudget.getEndDate());
                        showSpendData(budget);
                        // Must run after displayedBudget is assigned, because the history query is
                        // built from its type, start date and bill types.
                        loadBudgetHistory();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        log.e("loadBudget failed ->", throwable);
                    }
                }));
    }

    /**
     * Both arrows and the edit button share onClick; the list click opens the bill flow for one
     * category.
     */
    private void initViews() {
        detailView = findViewById(R.id.ll_budget_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        ViewHolder.get(detailView, R.id.iv_budget_after).setOnClickListener(this);
        ViewHolder.get(detailView, R.id.iv_budget_before).setOnClickListener(this);
        ViewHolder.get(detailView, R.id.edit_budget).setOnClickListener(this);
        spendList = ViewHolder.get(detailView, R.id.spend_list);
        spendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views as well. With the budget header and the
                // spend-list header attached the count is 2, so position 2 maps to adapter item 0;
                // a tap on a header is ignored.
                int headerCount = spendList.getHeaderViewsCount();
                if (position < headerCount)
                    return;
                position = position - headerCount;
                BillTypeStatisticsData data = (BillTypeStatisticsData) spendAdapter.getAllDatas().get(position);
                String billName = Utility.colorIntToString(data.getColorInt());
                // Opens the bill flow for that category, from the displayed budget's start date up
                // to the current moment.
                Intent intent = FormBillFlowActivity.getStartIntent(BudgetDetailActivity.this, billName, data.getBillId(), 3, displayedBudget.getStartDate(), new Date(), false, false, null);
                startActivity(intent);
            }
        });
    }

    /**
     * Type 0 gives the weekly title, 1 the monthly one, and any other value the yearly one, worded
     * differently for total and category budgets.
     */
    private String budgetTypeTitle(BudgetOutData budget) {
        if (isTotalBudget(budget.budget)) {
            return budget.budget.getType() == 0 ? "周预算金额" : 1 == budget.budget.getType() ? "月预算金额" : "年预算金额";
        } else {
            return budget.budget.getType() == 0 ? "分类周预算" : 1 == budget.budget.getType() ? "分类月预算" : "分类年预算";
        }
    }

    /**
     * budgetLayout is either the whole detail view (when nothing was spent) or one list header.
     * The remaining-days row, edit button and type title are always looked up in detailView
     * instead.
     */
    private void bindBudgetView(BudgetOutData budget, ViewGroup budgetLayout) {
        View remainDayLayout = ViewHolder.get(detailView, R.id.ll_budget_left_day);
        TextView editBudget = ViewHolder.get(detailView, R.id.edit_budget);
        TextView history_spend, history_budget, already_spend, remain_money;
        // Total and category layouts use separate view ids for the same four fields.
        if (isTotalBudget(budget.budget)) {
            history_spend = budgetLayout.findViewById(R.id.total_history_spend);
            history_budget = budgetLayout.findViewById(R.id.total_history_budget);
            already_spend = budgetLayout.findViewById(R.id.total_already_spend);
            remain_money = budgetLayout.findViewById(R.id.total_remain_money);
        } else {
            history_spend = budgetLayout.findViewById(R.id.part_history_spend);
            history_budget = budgetLayout.findViewById(R.id.part_history_budget);
            already_spend = budgetLayout.findViewById(R.id.part_already_spend);
            remain_money = budgetLayout.findViewById(R.id.part_remain_money);
        }
        TextView type_title = ViewHolder.get(detailView, R.id.budget_type);
        type_title.setText(budgetTypeTitle(budget));
        // Only the initially loaded budget shows days left, amount spent, per-day allowance and
        // the edit button; budgets reached through history show a budget/spent pair instead.
        // initialBudget must already be set, which loadBudget does before showSpendData runs.
        boolean showRemainDay = budget.budget.getBudgetId().equals(initialBudget.getBudgetId());
        remainDayLayout.setVisibility(showRemainDay ? View.VISIBLE : View.GONE);
        already_spend.setVisibility(showRemainDay ? View.VISIBLE : View.GONE);
        remain_money.setVisibility(showRemainDay ? View.VISIBLE : View.GONE);
        editBudget.setVisibility(showRemainDay ? View.VISIBLE : View.GONE);
        //显示历史预算
        history_spend.setVisibility(showRemainDay ? View.GONE : View.VISIBLE);
        history_budget.setVisibility(showRemainDay ? View.GONE : View.VISIBLE);
        if (showRemainDay) {
            //显示最新的预算
            TextView total_budget = ViewHolder.get(detailView, R.id.total_budget);
            total_budget.setText(Utility.formatMoneyWithTS(budget.budget.getBudgetMoney()));
            already_spend.setText("已花:" + Utility.formatMoneyWithTS(budget.money));
            updateRemainDays();
            bindProgress(budget, budgetLayout);
            bindRemainMoney(budget, budgetLayout);
        } else {
            String budgetStr = "预算:" + Utility.formatMoneyWithTS(budget.budget.getBudgetMoney());
            String spendStr = "已花:" + Utility.formatMoneyWithTS(budget.money);
            history_budget.setText(budgetStr);
            history_spend.setText(spendStr);
            bindProgress(budget, budgetLayout);
        }
    }

    /**
     * Shows the range as month.day without zero padding for both ends, joined by " ~ ".
     */
    private void showDateRange(Date startDate, Date endDate) {
        TextView tvTitle = ViewHolder.get(detailView, R.id.type_title);
        SimpleDateFormat sdf = new SimpleDateFormat("M.d", Locale.CHINA);
        tvTitle.setText(sdf.format(startDate) + " ~ " + sdf.format(endDate));
    }

    /**
     * Counts whole days from today's midnight to the displayed budget's end date, writes them to
     * the remaining-days text and returns the count for bindRemainMoney.
     */
    private int updateRemainDays() {
        Calendar calendar = Calendar.getInstance();
        Date endDate = displayedBudget.getEndDate();
        DateUtil.setDayZeroTime(calendar);
        Date currentDate = calendar.getTime();
        TextView remain_day_type = ViewHolder.get(detailView, R.id.remain_day_type);
        String remain_day_type_str = "距结算日";
        String remain_day_str;
        remain_day_type.setText(remain_day_type_str);
        // 1000 * 3600 * 24 is 86,400,000 and fits in an int. The long division truncates, so an
        // end date 2.5 days past midnight gives 2, and an end date already passed gives 0 or a
        // negative count.
        int remainDay = (int) ((endDate.getTime() - currentDate.getTime()) / (1000 * 3600 * 24));
        remain_day_str = remainDay + "天";
        TextView remain_day = ViewHolder.get(detailView, R.id.remain_day);
        remain_day.setText(remain_day_str);
        return remainDay;
    }


    private void bindProgress(BudgetOutData budget, final ViewGroup budgetLayout) {
        double budgetMoney = budget.budget.getBudgetMoney();
        final double realMoney = budget.money;
        // Positive means money left and negative means overspent. For example, a budget of 1000
        // with 1200 spent gives -200, shown under the overspend label; 800 spent gives 200, shown
        // under the remaining label.
        double exceedMoney = budgetMoney - realMoney;
        final float ratio = (float) (realMoney / budgetMoney);
        // Total budgets use the circular progress view with a text label; category budgets use the
        // horizontal bar, coloured after an asynchronous bill-type lookup.
        if (isTotalBudget(displayedBudget)) {
            BudgetProgressView detailBudgetProgress = budgetLayout.findViewById(R.id.detail_budget_progress);
            TextView left_exceed = budgetLayout.findViewById(R.id.left_exceed);
            TextView head_money = budgetLayout.findViewById(R.id.head_money);
            detailBudgetProgress.setProgress(ratio);
            if (exceedMoney < 0) {
                head_money.setTextColor(Color.WHITE);
                left_exceed.setTextColor(Color.WHITE);
                left_exceed.setText("超支");
                head_money.setText(Utility.formatMoneyWithTS(exceedMoney));
            } else if (exceedMoney == 0.0) {
                head_money.setTextColor(Color.WHITE);
                left_exceed.setTextColor(Color.WHITE);
                left_exceed.setText("剩余");
                head_money.setText(Utility.formatMoneyWithTS(exceedMoney));
            } else {
                // When money is left the theme's primary text colour is applied, unless that
                // colour is white; then the label keeps whatever colour it already had.
                int color = ContextCompat.getColor(this, R.color.text_primary);
                if (color != Color.WHITE) {
                    head_money.setTextColor(color);
                    left_exceed.setTextColor(color);
                }
                left_exceed.setText("剩余");
                head_money.setText(Utility.formatMoneyWithTS(exceedMoney));
            }
        } else {
            final BudgetProgressHView ratioView = budgetLayout.findViewById(R.id.budget_ratio);
            String billType = budget.budget.getBillType();
            User user = JZApp.getCurrentUser();
            // The budget's bill type holds comma-separated category ids, which are split and
            // looked up in the current book.
            addDisposable(APIServiceManager.getInstance().getUserBillTypeService().getBillsByIds(this, user.getUserId(), user.getBooksType().getBooksId(), billType.split(","))
                    .compose(JZApp.<List<UserBillType>>workerSThreadChange()).subscribe(new Consumer<List<UserBillType>>() {
                @Override
                public void accept(List<UserBillType> userBillTypes) {
                    // Several categories share one skin colour. A single category uses its own
                    // colour. If the lookup returns no rows, the bar keeps its default colour.
                    if (userBillTypes.size() > 1) {
                        int color = ContextCompat.getColor(getContext(), R.color.skin_color_detail_budget);
                        ratioView.setDefaultColor(color);
                    } else if (!userBillTypes.isEmpty()) {
                        int color = parseColorOrDefault(userBillTypes.get(0).getColor());
                        ratioView.setDefaultColor(color);
                    }
                    // The bar receives the spent amount and the budget amount, not the ratio, and
                    // animates once its colour is settled.
                    ratioView.setProgress((float) realMoney, (float) budget.budget.getBudgetMoney());
                    ratioView.startAnim();
                }
            }));
        }
    }

    /**
     * Adds a leading "#" when it is missing, so "ff0000" is parsed as "#ff0000". Empty or
     * unparsable input gives opaque black.
     */
    private int parseColorOrDefault(String hex) {
        if (TextUtils.isEmpty(hex))
            return 0xff000000;
        if (!hex.startsWith("#"))
            hex = "#" + hex;
        try {
            return Color.parseColor(hex);
        } catch (Exception e) {
            return 0xff000000;
        }
    }

    /**
     * Computes the daily allowance as (budget - spent) / (days left + 1), where the + 1 counts
     * today. For example, a budget of 3000 with 1200 spent and 9 days left gives 1800 / 10 = 180
     * per day. A divisor of 0 occurs only when updateRemainDays returns -1; the whole remainder is
     * then shown.
     */
    private void bindRemainMoney(BudgetOutData budget, ViewGroup budgetLayout) {
        TextView remain_money = null;
        if (isTotalBudget(budget.budget)) {
            remain_money = budgetLayout.findViewById(R.id.total_remain_money);
        } else {
            remain_money = budgetLayout.findViewById(R.id.part_remain_money);
        }
        double consume_money = budget.budget.getBudgetMoney() - budget.money;
        ResourceManager resourceManager = SkinManager.getInstance().getResourceManager();
        resourceManager.getColor("skin_color_text_third");
        resourceManager.getColor("skin_color_text_third");
        // updateRemainDays also refreshes the days-left text as a side effect.
        int remainDay = updateRemainDays() + 1;
        String remainDayMoney = "";
        if (budget.budget.getType() == 0) {
            if (remainDay != 0) {
                remainDayMoney = Utility.formatMoneyWithTS(consume_money / remainDay);
            } else {
                remainDayMoney = Utility.formatMoneyWithTS(consume_money);
            }
        } else if (1 == budget.budget.getType()) {
            if (remainDay != 0) {
                remainDayMoney = Utility.formatMoneyWithTS(consume_money / remainDay);
            } else {
                remainDayMoney = Utility.formatMoneyWithTS(consume_money);
            }
        } else {
            if (remainDay != 0) {
                remainDayMoney = Utility.formatMoneyWithTS(consume_money / remainDay);
            } else {
                remainDayMoney = Utility.formatMoneyWithTS(consume_money);
            }
        }
        // Zero or a positive remainder shows the per-day message. A negative one shows the
        // overspent amount as a positive number, e.g. -200 shows 200.
        if (consume_money >= 0) {
            remain_money.setText(Utility.getEmphasizeText(this, "距离结算日前,您剩余每天还可花%s元哦！", remainDayMoney));
        } else {
            String formatMoney = Utility.formatMoneyWithTS(Math.abs(consume_money));
            remain_money.setText(Utility.getEmphasizeText(this, "亲爱的小主,您已经超支%s元哦！", formatMoney));
        }
    }

    private void showSpendData(BudgetOutData budget) {
        // Nothing spent (exactly 0.0): the static total or category layout and the empty view are
        // shown, and the budget is bound straight into detailView with no list. Otherwise the list
        // and its headers carry everything.
        if (budget.money == 0.0) {
            if (isTotalBudget(displayedBudget)) {
                ViewHolder.get(detailView, R.id.include_total_budget_spend).setVisibility(View.VISIBLE);
                ViewHolder.get(detailView, R.id.include_part_budget_spend).setVisibility(View.GONE);
            } else {
                ViewHolder.get(detailView, R.id.include_part_budget_spend).setVisibility(View.VISIBLE);
                ViewHolder.get(detailView, R.id.include_total_budget_spend).setVisibility(View.GONE);
            }
            ViewHolder.get(detailView, R.id.detail_empty_list).setVisibility(View.VISIBLE);
            ViewHolder.get(detailView, R.id.spend_list).setVisibility(View.GONE);
            bindBudgetView(budget, (ViewGroup) detailView);
        } else {
            ViewHolder.get(detailView, R.id.include_total_budget_spend).setVisibility(View.GONE);
            ViewHolder.get(detailView, R.id.include_part_budget_spend).setVisibility(View.GONE);
            ViewHolder.get(detailView, R.id.detail_empty_list).setVisibility(View.GONE);
            // The list field is looked up again and made visible, because the zero-spend branch
            // may have hidden it.
            spendList = ViewHolder.get(detailView, R.id.spend_list);
            spendList.setVisibility(View.VISIBLE);
            if (isTotalBudget(displayedBudget)) {
                if (totalBudgetHeader == null) {
                    totalBudgetHeader = LayoutInflater.from(this).inflate(R.layout.view_total_budget_spend, spendList, false);
                }
            } else {
                if (partBudgetHeader == null) {
                    partBudgetHeader = LayoutInflater.from(this).inflate(R.layout.view_part_budget_spend, spendList, false);
                }
            }
            if (spendListHeader == null) {
                spendListHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_spend_list_header, spendList, false);
            }
            // All known headers are removed before re-adding, so navigating between budgets does
            // not stack duplicate headers and the click handler's header count stays at 2.
            if (spendList.getHeaderViewsCount() > 0) {
                spendList.removeHeaderView(totalBudgetHeader);
                spendList.removeHeaderView(partBudgetHeader);
                spendList.removeHeaderView(spendListHeader);
            }
            if (isTotalBudget(displayedBudget)) {
                spendList.addHeaderView(totalBudgetHeader);
                bindBudgetView(budget, (ViewGroup) totalBudgetHeader);
            } else {
                spendList.addHeaderView(partBudgetHeader);
                bindBudgetView(budget, (ViewGroup) partBudgetHeader);
            }
            // The spend-list header is added after the budget header, so it sits between the
            // budget summary and the category rows.
            spendList.addHeaderView(spendListHeader);
            // A fresh adapter replaces the previous rows; it stays empty until the statistics
            // query below fills it.
            spendAdapter = new FormStatisticsAdapter(this);
            spendAdapter.setIsStatisticsBudget();
            spendList.setAdapter(spendAdapter);
            final Budget budgetNotModify = budget.budget;
            final User user = JZApp.getCurrentUser();
            // Per-category totals for the displayed budget's date range and bill types in the
            // current book feed both the pie chart and the list.
            addDisposable(APIServiceManager.getInstance().getStatisticsService().getBTStatistics(this, user.getUserId(), budgetNotModify.getStartDate(), budgetNotModify.getEndDate(), budgetNotModify.getBillType(), user.getBooksType().getBooksId())
                    .compose(JZApp.<List<BillTypeStatisticsData>>workerSThreadChange())
                    .subscribe(new Consumer<List<BillTypeStatisticsData>>() {
                        @Override
                        public void accept(List<BillTypeStatisticsData> billTypeStatisticsData) throws Exception {
                            // An empty result leaves the title and pie chart as they were and the
                            // new adapter empty.
                            if (billTypeStatisticsData.size() > 0) {
                                bindSpendTitle(budget);
                                FormPieView pieView = findViewById(R.id.spend_detail_pie);
                                pieView.updateData(new ArrayList<>(billTypeStatisticsData), true);
                                spendAdapter.updateData(new ArrayList<>(billTypeStatisticsData), true);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            log.e("setDetailSpend failed ->", throwable);
                            // Unlike the other queries, a failure here also tells the user with a
                            // toast.
                            showToast("统计支出数据失败");
                        }
                    }));
        }

    }

    /**
     * Total budgets get a title chosen by budget type; category budgets get a title built from the
     * category names, fetched asynchronously.
     */
    private void bindSpendTitle(BudgetOutData budget) {
        final TextView titleView = findViewById(R.id.type_spend_detail);
        if (isTotalBudget(displayedBudget)) {
            titleView.setText(budget.budget.getType() == 0 ? "周预算消费明细"
                    : 1 == budget.budget.getType() ? "月预算消费明细"
                    : "年预算消费明细");
        } else {
            String billType = budget.budget.getBillType();
            String[] ids = billType.split(",");
            final User user = JZApp.getCurrentUser();
            addDisposable(APIServiceManager.getInstance().getUserBillTypeService().getBillsByIds(this, user.getUserId(), user.getBooksType().getBooksId(), ids)
                    .compose(JZApp.<List<UserBillType>>workerSThreadChange())
                    .subscribe(new Consumer<List<UserBillType>>() {
                        @Override
                        public void accept(List<UserBillType> userBillTypes) {
                            StringBuilder builder = new StringBuilder();
                            // Example: five names A to E reach i == 3 as "A,B,C,D," and become
                            // "A,B,C,D等"; exactly four give "A,B,C,D", which becomes "A,B,C和D";
                            // three or fewer stay comma-joined, and an empty result leaves only
                            // the prefix.
                            for (int i = 0; i < userBillTypes.size(); i++) {
                                builder.append(userBillTypes.get(i).getName());
                                if (i < userBillTypes.size() - 1) {
                                    builder.append(",");
                                }
                                if (i == 3) {
                                    //拼到第四个名称时截断：以逗号结尾则把它换成'等'，否则把最后一个逗号换成'和'
                                    if (builder.charAt(builder.length() - 1) == ',') {
                                        int lastIndex = builder.lastIndexOf(",");
                                        builder.replace(lastIndex, lastIndex + 1, "等");
                                    } else {
                                        int lastIndex = builder.lastIndexOf(",");
                                        builder.replace(lastIndex, lastIndex + 1, "和");
                                    }
                                    break;
                                }
                            }
                            String title = "预算分类:" + builder.toString();
                            titleView.setText(title);
                        }
                    }));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_budget_after: {
                // The arrow is already made unclickable when no newer budget exists; this guard
                // covers a click that arrives anyway.
                if (afterBudget == null)
                    return;
                // Moving one step newer: the shown budget becomes the older neighbour, and the new
                // newer neighbour is found from the index. Going from 2 to 1 picks initialBudget;
                // going from 1 to 0 leaves none.
                historyIndex--;
                beforeBudget = displayedBudget;
                displayedBudget = afterBudget;
                if (historyIndex > 1) {
                    afterBudget = budgetHistory.get(historyIndex - 2);
                } else if (historyIndex == 1) {
                    afterBudget = initialBudget;
                } else {
                    afterBudget = null;
                }
                showDateRange(displayedBudget.getStartDate(), displayedBudget.getEndDate());
                loadSpendData(displayedBudget);
                updateNavButtons();
                break;
            }
            case R.id.iv_budget_before: {
                if (beforeBudget == null)
                    return;
                // Moving one step older: budgetHistory.get(historyIndex) is the next older entry
                // once the index has been increased, or none past the end of the list.
                historyIndex++;
                afterBudget = displayedBudget;
                displayedBudget = beforeBudget;
                if (historyIndex < budgetHistory.size()) {
                    beforeBudget = budgetHistory.get(historyIndex);
                } else {
                    beforeBudget = null;
                }
                showDateRange(displayedBudget.getStartDate(), displayedBudget.getEndDate());
                loadSpendData(displayedBudget);
                updateNavButtons();
                break;
            }
            case R.id.edit_budget: {
                // The edit button is visible only while the initial budget is shown.
                startActivity(AddBudgetActivity.getStartIntent(this, displayedBudget.getBudgetId()));
                break;
            }
        }
    }

    /**
     * Fetches the budgets older than the displayed one, matched by start date and type, and for
     * category budgets also by bill types. The result replaces budgetHistory, and its first entry
     * becomes beforeBudget. The two service methods take their arguments in different orders.
     */
    private void loadBudgetHistory() {
        boolean isTotalBudget = isTotalBudget(displayedBudget);
        BudgetService budgetService = APIServiceManager.getInstance().getBudgetService();
        String userId = JZApp.getCurrentUser().getUserId();
        String bookId = JZApp.getCurrentUser().getBooksType().getBooksId();
        if (isTotalBudget) {
            addDisposable(budgetService.getLatestTotalBudget(this, userId, bookId, displayedBudget.getStartDate(), displayedBudget.getType())
                    .compose(JZApp.<List<Budget>>workerSThreadChange())
                    .subscribe(new Consumer<List<Budget>>() {
                        @Override
                        public void accept(List<Budget> budgetList) {
                            // The list is cleared before being refilled, so a reload after an
                            // event does not append duplicates.
                            if (budgetHistory.size() > 0)
                                budgetHistory.clear();
                            budgetHistory.addAll(budgetList);
                            beforeBudget = budgetList.size() > 0 ? budgetList.get(0) : null;
                            updateNavButtons();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            log.e("loadLatestTotalBudget failed ->", throwable);
                        }
                    }));
        } else {
            addDisposable(budgetService.getLatestPartBudget(this, userId, bookId, displayedBudget.getType(), displayedBudget.getStartDate(), displayedBudget.getBillType())
                    .compose(JZApp.<List<Budget>>workerSThreadChange())
                    .subscribe(new Consumer<List<Budget>>() {
                        @Override
                        public void accept(List<Budget> budgetList) {
                            if (budgetHistory.size() > 0)
                                budgetHistory.clear();
                            budgetHistory.addAll(budgetList);
                            beforeBudget = budgetList.size() > 0 ? budgetList.get(0) : null;
                            updateNavButtons();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            log.e("loadLatestPartBudget failed ->", throwable);
                        }
                    }));
        }
    }

    /**
     * A missing neighbour greys its arrow with the skin's disable colour and turns off its clicks;
     * the colours come from the active skin at each call.
     */
    private void updateNavButtons() {
        ResourceManager resourceManager = SkinManager.getInstance().getResourceManager();
        int enableColor = resourceManager.getColor("skin_color_text_third");
        int disableColor = resourceManager.getColor("skin_color_text_second");
        JZImageView beforeButton = ViewHolder.get(detailView, R.id.iv_budget_before);
        JZImageView afterButton = ViewHolder.get(detailView, R.id.iv_budget_after);
        beforeButton.setImageColor(beforeBudget == null ? disableColor : enableColor);
        afterButton.setImageColor(afterBudget == null ? disableColor : enableColor);
        beforeButton.setClickable(beforeBudget != null);
        afterButton.setClickable(afterBudget != null);
    }

    /**
     * Recomputes the spent amount for a budget reached by navigation, then redraws through
     * showSpendData, which picks the total or category layout from displayedBudget.
     */
    private void loadSpendData(Budget budget) {
        final User user = JZApp.getCurrentUser();
        final BooksType booktype = new BooksType(user.getBooksType().getBooksId());
        addDisposable(Observable.just(budget)
                .map(new Function<Budget, BudgetOutData>() {
                    @Override
                    public BudgetOutData apply(Budget budget) throws Exception {
                        Single<Double> single = APIServiceManager.getInstance().getStatisticsService().getUserChargeInBudget(BudgetDetailActivity.this, user.getUserId(), booktype, budget.getStartDate(), budget.getEndDate(), budget.getBillType());
                        Double money = single.blockingGet();
                        return new BudgetOutData(budget, money);
                    }
                })
                .compose(JZApp.<BudgetOutData>workerThreadChange())
                .subscribe(new Consumer<BudgetOutData>() {
                    @Override
                    public void accept(BudgetOutData budgetOutData) {
                        showSpendData(budgetOutData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        log.e("loadBudgetSpendData failed ->", throwable);
                    }
                }));
    }

    private boolean isTotalBudget(Budget budget) {
        // A budget counts as total only when its bill type equals ALL_BUDGET exactly; any other
        // value is treated as a category list.
        return budget.getBillType().equals(ALL_BUDGET);
    }
}
