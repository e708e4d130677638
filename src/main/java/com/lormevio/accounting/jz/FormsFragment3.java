/*
 * Drives the accounting report screen: totals of expense, income and balance for a chosen period
 * and filter, a trend line or bar chart, a category or member pie with its list, a bill list, and
 * comparisons with the previous period. initView wires the views and an event-bus subscription,
 * then checkSampleUser picks either the user's data or a fixed sample data set and calls
 * loadStatistics. loadStatistics loads books, members, bill types and fund accounts in parallel
 * and, once all four have reported, runs filterMembers and loadFirstCharge. loadFirstCharge sets
 * minDate, and applyStartDate in month mode rebuilds the month strip, whose pick callback runs
 * loadMonth to derive the current and previous periods before loadTotals and loadPreviousData send
 * the statistics queries. Current-period results update views directly, previous-period results
 * pass through messageHandler, and disposeRequests swaps the disposables composite so a new round
 * cancels the requests added to the old one.
 */
package com.lormevio.accounting.jz;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.BaseRvAdapter;
import com.lormevio.accounting.adapter.Form2CurveAdapter;
import com.lormevio.accounting.adapter.Form3PieAdapter;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.busEvents.AccountBookEvent;
import com.lormevio.accounting.busEvents.BillStartDateEvent;
import com.lormevio.accounting.busEvents.CategoryChangeEvent;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.MemberChangeEvent;
import com.lormevio.accounting.busEvents.PrivilegeConfigChangeEvent;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.busEvents.ShareBooksEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.course.Interface.OnCallbackAny;
import com.lormevio.accounting.course.utils.ExtensionMethodKt;
import com.lormevio.accounting.course.view.tablayout.CommonTabLayout;
import com.lormevio.accounting.course.view.tablayout.TabEntity;
import com.lormevio.accounting.course.view.tablayout.listener.OnTabSelectListener;
import com.lormevio.accounting.data.Form2CurveListData;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.data.FormPieListData;
import com.lormevio.accounting.data.IFormStatisticsData;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.PrivilegeConfig;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.dialogs.FormsShareDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.jz.setup.FormActivity;
import com.lormevio.accounting.jz.shareBook.SharePreviewActivity;
import com.lormevio.accounting.ui.CenterLayoutManager;
import com.lormevio.accounting.ui.Form2PopSelector;
import com.lormevio.accounting.ui.FormCurveView2;
import com.lormevio.accounting.ui.FormDateSelPop;
import com.lormevio.accounting.ui.FormDateSelPopMonthYear;
import com.lormevio.accounting.ui.FormDateSelPopYear;
import com.lormevio.accounting.ui.FormMonthPickerView;
import com.lormevio.accounting.ui.FormPieView;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.ui.MaxHeightRecyclerView;
import com.lormevio.accounting.ui.NewUserHintPop;
import com.lormevio.accounting.ui.chart.AccountBarChartView;
import com.lormevio.accounting.ui.chart.AccountLineChartView;
import com.lormevio.accounting.utils.Config;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.DialogUtils;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.ScreenShootHelper;
import com.lormevio.accounting.utils.StringUtil;
import com.lormevio.accounting.utils.ToastCompat;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.utils.XxtBitmapUtil;
import com.lormevio.accounting.utils.glide.GlideImageUtils;
import com.lormevio.accounting.vm.report.ACache;
import com.paul623.wdsyncer.utils.DAVPermUtils;
import com.zhy.changeskin.ResourceManager;
import com.zhy.changeskin.SkinManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Extends BaseStateFragment, from which context, activity, log, addDisposable, showToast,
 * showDialog, dismissDialog and dimBackground are inherited, since none of them is declared here;
 * clicks on most registered views come back through this class's own onClick.
 */
public class FormsFragment3 extends BaseStateFragment implements View.OnClickListener {

    /**
     * Prefix of the ACache key holding the section order per user; initStatisticsViews and the
     * tv_edit callback build the same key from the literal text plus the current user id.
     */
    public static final String FormListOrder = "FormListOrder";

    /**
     * Request code matched in onActivityResult for a date-range result whose RESULT_START_DATE and
     * RESULT_END_DATE extras become a custom startDate and endDate.
     */
    private static final int REQUEST_DATE_RANGE = 34;
    /**
     * Request code of FormFilterActivity; its result replaces the book, member, bill-type and
     * fund-account selections and lifts the 0.4 background dim set when the screen was opened.
     */
    private static final int REQUEST_FILTER = 39;

    /**
     * Header text last built by updateRangeTitle; it is recomputed on every loadTotals, so it is
     * not a source of truth for the range.
     */
    private String dateRangeText;
    /**
     * Holds the statistics requests of the current round; it stays null until disposeRequests
     * first runs, and checkSampleUser and loadStatistics call disposeRequests before adding
     * anything, which cancels whatever the previous round still had pending.
     */
    private CompositeDisposable disposables;
    /**
     * Inflated fragment root; the event-bus handlers return early while it is null, and most view
     * lookups in this class start from it.
     */
    private View rootView;

    /**
     * Adapter of form_list; it receives pieHeaderView as its header and shows the category or
     * member rows together with the previous-period figures from messageHandler.
     */
    private Form3PieAdapter pieAdapter;
    private View pieHeaderView;
    /**
     * curveHeaderView holds the line chart and barChartFormView the plain and comparison bar
     * charts; loadCurve and messageHandler reach the chart views through these two.
     */
    private View curveHeaderView;
    private View barChartFormView;
    private RecyclerView formList;
    /**
     * Expand/collapse button under the pie list; loadPie shows it only when more than three rows
     * come back, and updateShareState hides it while sharing.
     */
    private LinearLayout expendFoldLayout;
    /**
     * form_list_bill, filled by curveAdapter with the per-bill rows that loadCurve passes along
     * with the current filters.
     */
    private MaxHeightRecyclerView billList;
    private Form2CurveAdapter curveAdapter;

    /**
     * While true the statistics queries send the fixed sample user id instead of the current
     * user's, the sample mark shows on the pie header, and updateTotals hides the filter and share
     * buttons.
     */
    private boolean isSampleData = false; // 是否正在使用示例数据

    /**
     * Lower bound for the total range and the custom date selector; loadFirstCharge replaces it
     * with the first record date of the current filters, and applyStartDate derives the month
     * strip's oldest month from it.
     */
    private Date minDate = new Date(1451577600000L);   // 最早消费记录时间
    /**
     * The period that loadTotals, loadPie and loadCurve send; loadMonth, the custom selector and
     * onActivityResult assign it.
     */
    private Date startDate = minDate; //起始日期
    private Date endDate = new Date(); //结束日期
    /**
     * Comparison period; both start as the current dates shifted back by 604800000 ms, loadMonth
     * recomputes them for week, month and year ranges, and sets both to time 0 for the other
     * ranges.
     */
    private Date prevStartDate = new Date(startDate.getTime() - 604800000L);
    private Date prevEndDate = new Date(endDate.getTime() - 604800000L);
    /**
     * selectedBooks and selectedMembers are replaced by new list objects in loadStatistics and
     * onActivityResult rather than only cleared, so a reference kept from earlier can point at an
     * outdated selection.
     */
    private ArrayList<AccountBook> selectedBooks = new ArrayList<>(3);
    private ArrayList<FormMember> selectedMembers = new ArrayList<>(3);
    /**
     * Selected income and expense bill types; loadTotals and loadPreviousData send a list only
     * when it is shorter than the full list, and null otherwise.
     */
    private List<FormBillType> selectedBillIn = new ArrayList<>();
    private List<FormBillType> selectedBillOut = new ArrayList<>();
    /**
     * Accounts to include; each loadStatistics resets it through loadFundAccounts to every active
     * account plus one aggregate entry each for logged-out and deleted accounts.
     */
    private List<FundAccountLeftMoney> selectedAccounts = new ArrayList<>(); // 选择的资金账户

    /**
     * Also indexes totals and the highlight loops in updateTotals and updateTypeColors, and moves
     * form_type_indicator by its value times the indicator's width.
     */
    private int billType = 0; //图表类型 0表示支出 1表示收入 2表示结余

    private boolean isLineChart = true; //是否是折线图，否则是柱形图
    /**
     * False means member mode, in which the bar chart is refused, the member tabs may show, and
     * messageHandler ignores previous-curve results.
     */
    private boolean isByCategory = true; //是否是以大类或者小类进行统计，否则按成员进行统计

    /**
     * Range tabs reset it (1 for custom, week and month, 3 for year and all), the cycle buttons
     * set it, and adjustCycle caps it for the current dates.
     */
    private int cycleType = 1; // 周期类型 1日 2自然周 3自然月  4年

    /**
     * Full candidate lists handed to the filter screen; loadStatistics refills them, and when a
     * source returns nothing the list is filled from the selection so it is not empty.
     */
    private List<AccountBook> allBooks = new ArrayList<>();
    private ArrayList<ShareBooks> allShareBooks = new ArrayList<>();
    private List<FormMember> allMembers = new ArrayList<>();
    private List<FormBillType> allBillIn = new ArrayList<>();
    private List<FormBillType> allBillOut = new ArrayList<>();
    /**
     * allAccounts carries the active accounts plus the two aggregate entries; loggedOutAccounts
     * and deletedAccounts keep the individual accounts behind those entries for
     * dealAccountLoginOutOrDelete.
     */
    private List<FundAccountLeftMoney> allAccounts = new ArrayList<>(); //所有的资金账户
    private List<FundAccountLeftMoney> deletedAccounts = new ArrayList<>(); //所有的删除资金账户
    private List<FundAccountLeftMoney> loggedOutAccounts = new ArrayList<>(); //所有的账户注销资金账户

    /**
     * updateTotals and the bar chart mask amounts in state 2, and updateShareState hides the
     * editing controls whenever it is not 0; the share callbacks reset it to 0.
     */
    private int shareState = 0; // 0表示正常模式， 1表示分享模式，显示金额， 2表示分享模式，隐藏金额
    private boolean isBigCategory; // 按类别展示收入与支出时候是否以大类进行分类，否则以小类进行分类
    /**
     * Re-read from the user's category flag on each loadTotals; together with isBigCategory it
     * selects the big-category pie query and enables the big/small toggle.
     */
    private boolean isCategoryMode;  //是否是分类模式
    /**
     * Fold state saved by shareScreenshot before the list is forced open for the image, and handed
     * back to the adapter by updateShareState afterwards.
     */
    private boolean isExpanded = false; // 分享前分类列表是否展开
    /**
     * While true each loadStatistics reselects every income and expense type; applyPrivilege, an
     * empty selection and the filter result can set it.
     */
    private boolean isBillAll;//是不是账单筛选全选
    /**
     * Set when shareScreenshot switched from the line chart to bars for the image, so
     * updateShareState switches back once the capture is done.
     */
    private boolean pendingRestore = true; // 分享结束后是否切回折线图

    /**
     * The date selector's animations are recreated on each showDateSelector call; the month and
     * year animations are created once on first use.
     */
    private Animation slideInAnim, slideOutAnim;
    private Animation monthSlideInAnim, monthSlideOutAnim;
    private Animation yearSlideInAnim, yearSlideOutAnim;
    private LinearLayout dateSelLayout;
    private LinearLayout monthSelLayout;
    private LinearLayout yearSelLayout;
    private FormDateSelPop dateSelPop;
    private FormDateSelPopMonthYear monthSelPop;
    private FormDateSelPopYear yearSelPop;

    private LinearLayout typeOutLayout;
    private LinearLayout typeInLayout;
    private LinearLayout typeAllLayout;
    private Form2PopSelector popSelector;

    /**
     * Totals of the current range as delivered by getForm2InOutTotalSt1: index 0 is expense, 1
     * income and 2 balance, matching billType.
     */
    private double[] totals = new double[3];

    private RecyclerView datePickList;
    private PickAdapter pickAdapter;
    /**
     * Last year and month passed to loadMonth, with the month stored one-based.
     */
    private int[] selectedYearMonth = new int[2];        //当前日期条 年月
    private CenterLayoutManager centerLayoutManager;
    /**
     * True once a custom range has been chosen; closing the custom selector then keeps rangeType 0
     * instead of restoring lastRangeType.
     */
    private boolean isCustomDate;
    /**
     * Section container and the three inflated sections; reorderSections adds the sections to
     * contentLayout in the saved order.
     */
    private LinearLayout contentLayout;
    private View trendView;
    private View categoryView;
    private View billView;
    /**
     * Last current-period curve result, or null when it was empty; messageHandler sums its line
     * data as the current bar of the comparison chart.
     */
    private Form2Helper.FormCurveTmpData curveData;

    /**
     * The first successful load selects every book and member; later loads keep only previously
     * selected items that still exist.
     */
    private boolean firstBooksLoad = true;
    private boolean firstMembersLoad = true;

    /**
     * Oldest year and 0-based month shown on the strip, as clamped by setMinDate; an unchanged
     * pair makes setMinDate return without rebuilding.
     */
    private int minYear;
    private int maxMonth;
    /**
     * Strip items ordered oldest first and ending with the current month, the current year's item
     * and the total item.
     */
    private List<MDate> monthDates = new ArrayList<>(); // 日期条数据
    /**
     * Pick position counted from the end of monthDates; -3 lands on the current month, since the
     * list ends with that month, the year item and the total item.
     */
    private int pickOffset = -3;
    /**
     * Index into monthDates of the picked item; -1 means none, and notifyChange ignores negative
     * values.
     */
    private int selectedPickIndex = -1;  // index to pick
    /**
     * Set by loadMonth before its own centring scroll, so the next idle scroll state is skipped
     * instead of picking the centred item again.
     */
    private boolean skipScroll = false;

    private int rangeType = 2; //0表示自定义，1表示周，2表示月，3表示年、4表示全部

    private TextView tabSelf; // 自定义
    private TextView tabWeek; // 周
    private TextView tabMonth; // 月
    private TextView tabYear; // 年
    private TextView tabAll; // 全部

    private LinearLayout tabBgLayout;

    private JZImageView bgImageView;

    private CommonTabLayout tabLayout; //科目或者成员类型简单选择
    private TextView beforeTextPie; //对比前的东西
    private TextView beforeTextBar; //对比前的东西
    private JZImageView dateBeforeView;
    private JZImageView dateAfterView;

    /**
     * Section names in display order; after editing, its string form is also what ACache stores.
     */
    private List orderList = new ArrayList();

    /**
     * Last committed range; the range tabs return early when it already matches, and closing the
     * custom selector without a pick restores rangeType from it.
     */
    private int lastRangeType = rangeType;

    /**
     * Year shown in year mode; the arrows step it by one, updateRangeTitle prints it and
     * updateDateArrows compares it with the current year.
     */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR); // 条件为按年时候 ， 默认当前年，选择后为选择的年
    /**
     * monthCalendar holds the month shown in month mode and weekCalendar a day of the week shown
     * in week mode; shiftMonth and shiftWeek move them, loadMonth reads weekCalendar.
     */
    private Calendar monthCalendar = Calendar.getInstance();
    private Calendar weekCalendar = Calendar.getInstance();

    /**
     * Comparison toggles for the pie list and the bar chart; setupCheckBoxes changes them only for
     * VIP users.
     */
    private Boolean showBeforePie = false;  // 是否显示之前饼状图对比
    private Boolean showBeforeBar = false;  // 是否显示之前的柱状图对比

    private ArrayList tabEntities = new ArrayList();

    private boolean isWeekMode = false; // 是否为周模式

    /**
     * Finds views, builds adapters and starts loading: refreshPrivilege ends in loadStatistics,
     * checkSampleUser repeats the load once it knows whether sample data applies, and the
     * event-bus subscription reloads on data changes. initStatisticsViews runs first because it
     * adds the inflated sections to contentLayout, and children of those sections can be found
     * through rootView only after that.
     */
    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        rootView = contentView.findViewById(com.jz.belnorex.R.id.rootView);

        isCustomDate = false;

        initStatisticsViews();
        // form_list shows the pie rows, form_list_bill the bill rows and dataPickRecy the
        // horizontal month strip.
        formList = ViewHolder.get(rootView, R.id.form_list);
        billList = ViewHolder.get(rootView, R.id.form_list_bill);
        datePickList = ViewHolder.get(rootView, R.id.dataPickRecy);
        // CenterLayoutManager provides the smooth scroll that loadMonth uses to centre the picked
        // strip item.
        centerLayoutManager = new CenterLayoutManager(this.getActivity());
        centerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        datePickList.setLayoutManager(centerLayoutManager);
        pickAdapter = new PickAdapter(getContext());
        datePickList.setAdapter(pickAdapter);
        // When a user scroll settles (state 0, the idle state), the item midway between the first
        // and last visible positions becomes the pick, e.g. visible positions 3 to 7 pick 5; no
        // pick is made while the strip touches either end.
        datePickList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm != null && lm instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) lm;
                    if (newState == 0) {
                        // Skips the idle event produced by loadMonth's own smoothScrollToPosition,
                        // so centring the pick does not load it a second time.
                        if (skipScroll) {
                            skipScroll = false;
                            return;
                        }
                        int end = llm.findLastVisibleItemPosition();
                        int start = llm.findFirstVisibleItemPosition();

                        if (end == monthDates.size() - 1 || start == 0) return; // 如果接边的话不选中
                        selectedPickIndex = (end + start) / 2;
                        // notifyChange passes the item's year and month to the listener set below,
                        // which calls loadMonth.
                        pickAdapter.notifyChange(selectedPickIndex);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Every pick, whether from a click, a settled scroll or setMinDate, arrives here and
        // reloads the statistics for that strip item.
        pickAdapter.setListener(new FormMonthPickerView.IDateSelectedListener() {
            @Override
            public void onMonthPicked(int y, int m) {
                loadMonth(y, m);
            }
        });
        this.curveHeaderView = ViewHolder.get(rootView, R.id.form_curve_header);
        this.barChartFormView = ViewHolder.get(rootView, R.id.ll_barchar_form);
        this.pieHeaderView = ViewHolder.get(rootView, R.id.form_pie_header);
        bgImageView = ViewHolder.get(rootView, R.id.ivChangeBg);

        // A view can have only one parent, so both headers are detached from form_list before
        // pieHeaderView is handed to Form3PieAdapter as its header.
        formList.removeView(this.pieHeaderView);
        formList.removeView(this.curveHeaderView);
        pieAdapter = new Form3PieAdapter(getContext(), pieHeaderView);
        formList.setAdapter(pieAdapter);

        // The empty-bill header is detached from its list the same way before Form2CurveAdapter
        // takes it.
        View formBillHeadHolder = ViewHolder.get(rootView, R.id.bill_empty_head);
        billList.removeView(formBillHeadHolder);
        curveAdapter = new Form2CurveAdapter(getContext(), formBillHeadHolder);
        billList.setAdapter(curveAdapter);

        typeOutLayout = ViewHolder.get(rootView, R.id.form_type_out);
        typeOutLayout.setOnClickListener(this);

        typeInLayout = ViewHolder.get(rootView, R.id.form_type_in);
        typeInLayout.setOnClickListener(this);

        typeAllLayout = ViewHolder.get(rootView, R.id.form_type_all);
        typeAllLayout.setOnClickListener(this);

        this.expendFoldLayout = ViewHolder.get(rootView, R.id.ll_expend_fold);
        this.expendFoldLayout.setOnClickListener(this);

        this.tabBgLayout = ViewHolder.get(rootView, R.id.ll_tab_bg);
        this.tabLayout = ViewHolder.get(rootView, R.id.tab_cate_member);

        this.tabSelf = ViewHolder.get(rootView, R.id.tab_self);
        this.tabWeek = ViewHolder.get(rootView, R.id.tab_week);
        this.tabMonth = ViewHolder.get(rootView, R.id.tab_month);
        this.tabYear = ViewHolder.get(rootView, R.id.tab_year);
        this.tabAll = ViewHolder.get(rootView, R.id.tab_all);
        tabSelf.setOnClickListener(this);
        tabWeek.setOnClickListener(this);
        tabMonth.setOnClickListener(this);
        tabYear.setOnClickListener(this);
        tabAll.setOnClickListener(this);

        this.dateBeforeView = ViewHolder.get(rootView, R.id.date_before);
        this.dateAfterView = ViewHolder.get(rootView, R.id.date_after);
        dateBeforeView.setOnClickListener(this);
        dateAfterView.setOnClickListener(this);


        // form_date_range_sel starts the share flow in onClick, ll_form_filter opens the filter
        // screen and form_date_range_title opens the selector for the current range.
        ViewHolder.get(rootView, R.id.form_date_range_sel).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.ll_form_filter).setOnClickListener(this); // 筛选
        ViewHolder.get(rootView, R.id.form_date_range_title).setOnClickListener(this); //更改查询的时间区间
        // Both the exchange icon and the pie total texts toggle between big and small categories
        // when the conditions in onClick allow it.
        ViewHolder.get(pieHeaderView, R.id.iv_exchange).setOnClickListener(this); //大类小类切换按钮
        ViewHolder.get(pieHeaderView, R.id.form_pie_total_money_desc).setOnClickListener(this);
        ViewHolder.get(pieHeaderView, R.id.form_pie_total_money).setOnClickListener(this);


        // sel_line1 and sel_barchart1 switch the chart type; the four cycle ids set cycleType
        // before a reload.
        ViewHolder.get(rootView, R.id.sel_line1).setOnClickListener(this);
        ViewHolder.get(curveHeaderView, R.id.form_curve_cycle_day).setOnClickListener(this);
        ViewHolder.get(curveHeaderView, R.id.form_curve_cycle_week).setOnClickListener(this);
        ViewHolder.get(curveHeaderView, R.id.form_curve_cycle_month).setOnClickListener(this);
        ViewHolder.get(curveHeaderView, R.id.form_curve_cycle_year).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.sel_barchart1).setOnClickListener(this);
        // Aligns the chart-type background slider with the initial line-chart state.
        animalScroll(isLineChart);
        // refreshPrivilege ends in loadStatistics, for VIP users only after their privilege config
        // arrives.
        refreshPrivilege();
        // Restores the saved book and member filters before any data is loaded; allBooks and
        // allMembers are still empty here, so an empty saved filter falls back to the user's
        // current book and a default member.
        applyUserExtra(JZApp.getCurrentUser().getUserExtra());
        refreshAll();
        // Disposes any requests already in disposables and chooses sample or real data, which ends
        // in its own loadStatistics.
        checkSampleUser("initView");
        // Added through addDisposable rather than to disposables, so disposeRequests does not end
        // this subscription.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // A record change can give a user without records a first record, so the sample
                // check runs again instead of a plain reload.
                if (o instanceof RecordChangeEvent) {
                    if (rootView == null) return;
                    checkSampleUser("RecordChangeEvent");
                } else if (o instanceof SyncOkEvent) {
                    if (rootView == null) return;
                    if (((SyncOkEvent) o).isCurrentUser) {
                        updateTypeColors(false);
                        checkSampleUser("SyncOkEvent");
                    }
                } else if (o instanceof MemberChangeEvent) {
                    if (!isSampleData && rootView != null) {
                        loadStatistics();
                    }
                } else if (o instanceof AccountBookEvent) {
                    // Only AccountBookEvent values up to 2 trigger a reload.
                    if (!isSampleData && rootView != null && ((AccountBookEvent) o).event <= 2) {
                        loadStatistics();
                    }
                } else if (o instanceof ShareBooksEvent) {
                    if (!isSampleData && rootView != null) {
                        loadStatistics();
                    }
                } else if (o instanceof UserUpdateEvent) {
                    // The header is refreshed and any open custom date selector slid out before
                    // the user's data is reapplied.
                    prefore();
                    if (dateSelPop != null) {
                        dateSelPop.startAnimation(slideOutAnim);
                    }
                    UserUpdateEvent event = (UserUpdateEvent) o;
                    // On a user switch the new user's saved filters are applied and the bill-type
                    // selections cleared, so the following loadStatistics selects every type.
                    if (event.isUserChangeEvent()) {
                        applyUserExtra(JZApp.getCurrentUser().getUserExtra());
                        selectedBillIn.clear();
                        selectedBillOut.clear();
                        checkSampleUser("UserUpdateEvent");
                    } else {
                        User user = event.user;
                        // Other user updates reload only when the category flag no longer matches
                        // isCategoryMode, which loadTotals last read from that flag.
                        if (isCategoryMode != (user.getCategoryFlag() == 1)) {
                            loadStatistics();
                        }
                    }
                } else if (o instanceof CategoryChangeEvent) {
                    if (isCategoryMode) {
                        loadStatistics();
                    }
                } else if (o instanceof PrivilegeConfigChangeEvent) {
                    if (((PrivilegeConfigChangeEvent) o).configType == 4) {
                        refreshPrivilege();
                    }
                } else if (o instanceof BillStartDateEvent) {
                    // In month mode the current month is reloaded so the bill start day applies;
                    // while today's day is still before the bill start day, the next month index
                    // is loaded and monthCalendar advanced one month. startDate.getMonth() is
                    // 0-based, as loadMonth expects.
                    if (!isSampleData && rootView != null && rangeType == 2) {
                        if (JZApp.getUserSwitchDataForCurrentUser().getBillStartDate() > 1) {
                            if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < JZApp.getUserSwitchDataForCurrentUser().getBillStartDate()) {
                                loadMonth(FormsFragment3.this.startDate.getYear() + 1900, FormsFragment3.this.startDate.getMonth() + 1);
                                monthCalendar.add(Calendar.MONTH, 1);
                            } else {
                                loadMonth(FormsFragment3.this.startDate.getYear() + 1900, FormsFragment3.this.startDate.getMonth());
                            }
                        } else {
                            loadMonth(FormsFragment3.this.startDate.getYear() + 1900, FormsFragment3.this.startDate.getMonth());
                        }
                    }
                } else if (o instanceof FundAccountChangeEvent) {
                    if (!isSampleData && rootView != null) {
                        loadStatistics();
                    }
                }
            }
        }));
        updateTypeColors(false);
        // Paints the range tabs for the initial month range (rangeType 2).
        updateRangeTabs();
        prefore();
    }

    /**
     * Fills the header for registered users: real name or the masked mobile number, the signature
     * or a default prompt, and the avatar, prefixing Config.imgDomain() to icon paths that do not
     * start with http. For unregistered users the header keeps its layout content.
     */
    public void prefore() {
        if (JZApp.getCurrentUser().isUserRegistered()) {
            JZImageView userImage = ViewHolder.get(rootView, R.id.userimage);
            TextView userNameTv = ViewHolder.get(rootView, R.id.user_name);
            if (TextUtils.isEmpty(JZApp.getCurrentUser().getRealName())) {
                userNameTv.setText(Utility.hideMobileMsg(JZApp.getCurrentUser().getMobileNo()));
            } else {
                userNameTv.setText(JZApp.getCurrentUser().getRealName());
            }
            TextView signTv = ViewHolder.get(rootView, R.id.self_signature);
            signTv.setText(TextUtils.isEmpty(JZApp.getCurrentUser().getUserSignature()) ? "编辑签名，定下我的记账小目标！" : JZApp.getCurrentUser().getUserSignature());
            String iconUrl;
            if (TextUtils.isEmpty(JZApp.getCurrentUser().getIcon())) {
                userImage.setImageResource(R.drawable.ic_touxiang);
            } else {
                if (!JZApp.getCurrentUser().getIcon().startsWith("http")) {
                    iconUrl = Config.imgDomain() + JZApp.getCurrentUser().getIcon();
                } else {
                    iconUrl = JZApp.getCurrentUser().getIcon();
                }
                GlideImageUtils.loadTransCircleImage(getContext().getApplicationContext(),
                        iconUrl, userImage);
                userImage.setStroke(ContextCompat.getColor(JZApp.getAppContext(), R.color.headline));
            }
        }
    }

    /**
     * Wires the two comparison check boxes and the rows that toggle them. Only VIP users can turn
     * a comparison on; for others a toast shows and a checked box is set back to false, which
     * calls the same listener again. Runs after reorderSections because the bar-chart views are
     * looked up through rootView.
     */
    private void setupCheckBoxes() {
        //for category
        final CheckBox cbForPie = ViewHolder.get(categoryView, R.id.pie_checkbox);
        cbForPie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (JZApp.getCurrentUser().isVipUser()) {
                    pieAdapter.notifyDataSetChanged();
                    showBeforePie = isChecked;
                    // The pie adapter then shows or hides the previous-period figures that
                    // messageHandler supplied through updateBeforeData.
                    pieAdapter.setShowBefore(showBeforePie);
                    if (isChecked) {
                        beforeTextPie.setTextColor(Utility.getSkinColor(context, R.color.skin_color_text_third));
                    } else {
                        beforeTextPie.setTextColor(Utility.getSkinColor(context, R.color.skin_color_text_primary));
                    }
                } else {
                    showToast("该功能仅对会员开放哦~");
                    if (isChecked) {
                        cbForPie.setChecked(false);
                    }
                }
            }
        });

        final CheckBox cbForchart = ViewHolder.get(rootView, R.id.barchart_checkbox);
        cbForchart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (JZApp.getCurrentUser().isVipUser()) {
                    // Swaps the plain bar chart for the two-bar comparison chart that
                    // messageHandler fills; the label is tinted to mark the active state.
                    showBeforeBar = isChecked;
                    if (isChecked) {
                        ViewHolder.get(rootView, R.id.barChart).setVisibility(View.GONE);
                        ViewHolder.get(rootView, R.id.barChart_before).setVisibility(View.VISIBLE);
                        beforeTextBar.setTextColor(Utility.getSkinColor(context, R.color.skin_color_text_third));
                    } else {
                        ViewHolder.get(rootView, R.id.barChart).setVisibility(View.VISIBLE);
                        ViewHolder.get(rootView, R.id.barChart_before).setVisibility(View.GONE);
                        beforeTextBar.setTextColor(Utility.getSkinColor(context, R.color.skin_color_text_primary));
                    }
                } else {
                    showToast("该功能仅对会员开放哦~");
                    if (isChecked) {
                        cbForchart.setChecked(false);
                    }
                }
            }
        });
        LinearLayout llBarChart = ViewHolder.get(rootView, R.id.ll_barchart_check);
        llBarChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records an analytics event with the section name and the comparison title of the
                // current range before toggling.
                trackContrastClick("趋势统计");
                if (JZApp.getCurrentUser().isVipUser()) {
                    cbForchart.setChecked(!cbForchart.isChecked());
                } else {

                    showToast("该功能仅对会员开放哦~");
                    if (cbForchart.isChecked()) {
                        cbForchart.setChecked(false);
                    }
                }
            }
        });
        LinearLayout llPieChart = ViewHolder.get(rootView, R.id.ll_pie_check);
        llPieChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackContrastClick("分类统计");
                if (JZApp.getCurrentUser().isVipUser()) {
                    cbForPie.setChecked(!cbForPie.isChecked());
                } else {
                    showToast("该功能仅对会员开放哦~");
                    if (cbForPie.isChecked()) {
                        cbForPie.setChecked(false);
                    }
                }
            }
        });
    }

    // 加载所选年月对应区间的数据
    private void loadMonth(int y, int m) {
        // Sets startDate and endDate for a strip item (y = -1 the total, m = -1 the whole year y,
        // otherwise 0-based month m of year y) and the previous period, then loads the totals, the
        // previous-period data for week, month and year, marks and centres the pick, and refreshes
        // the arrows. Week mode takes both periods from weekCalendar instead; with a real month
        // and rangeType 0 the month branch leaves startDate and endDate unchanged.
        skipScroll = true;

        isCustomDate = false;

        selectedYearMonth[0] = y;
        selectedYearMonth[1] = m + 1;
        Calendar calendar = Calendar.getInstance();
        // y = -1 is the total item: from minDate up to now, with the bill-start label hidden.
        if (y == -1) {
            // 全部
            startDate = minDate;
            endDate = new Date();
            ViewHolder.get(rootView, R.id.tv_start_end_date).setVisibility(View.GONE);
        } else {
            // m = -1 is a year item: the first day of year y to the day before the next year's
            // first day.
            if (m == -1) {
                // 某一年
                calendar.set(y, 0, 1);
                startDate = calendar.getTime();
                calendar.add(Calendar.YEAR, 1);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                endDate = calendar.getTime();
                ViewHolder.get(rootView, R.id.tv_start_end_date).setVisibility(View.GONE);
            } else {
                // Month mode with a bill start day after the 1st: today's day of month, clamped to
                // the length of month m (day 31 in a 30-day month becomes 30), is placed in that
                // month, and getBillStartDateStartEndForAll returns the start and end of the bill
                // period around it, shown in the label as MM月dd日-MM月dd日.
                if (rangeType == 2 && JZApp.getUserSwitchDataForCurrentUser().getBillStartDate() > 1) {
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.set(y, m, 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    List<Date> startEndDateTime = ExtensionMethodKt.getBillStartDateStartEndForAll(calendar.getTime());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                    startDate = startEndDateTime.get(0);
                    endDate = startEndDateTime.get(1);
                    TextView textView = ViewHolder.get(rootView, R.id.tv_start_end_date);
                    textView.setVisibility(View.VISIBLE);
                    SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日", Locale.getDefault());
                    textView.setText(format1.format(startEndDateTime.get(0)) + "-" + format1.format(startEndDateTime.get(1)));
                } else if (rangeType != 0) {
                    ViewHolder.get(rootView, R.id.tv_start_end_date).setVisibility(View.GONE);
                    // 取得该年该月的第一天和最后一天
                    calendar.set(y, m, 1);
                    startDate = calendar.getTime();
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    endDate = calendar.getTime();
                }

            }
        }


        // Derives the comparison period for the range type, using the startDate and endDate just
        // computed where needed.
        switch (rangeType) {
            case 1:
                // With Monday as the first weekday, setting DAY_OF_WEEK to Monday and then Sunday
                // gives both ends of weekCalendar's week and leaves weekCalendar on that Sunday;
                // setTime changes the existing prev Date objects in place.
                weekCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                startDate = weekCalendar.getTime();
                weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                endDate = weekCalendar.getTime();

                prevStartDate.setTime(startDate.getTime() - 604800000L);
                prevEndDate.setTime(endDate.getTime() - 604800000L);
                break;
            case 2:
                // Previous bill period: the same clamping as above applied to month m - 1;
                // Calendar is lenient, so m - 1 = -1 rolls over to December of the year before.
                if (rangeType == 2 && JZApp.getUserSwitchDataForCurrentUser().getBillStartDate() > 1) {
                    calendar = Calendar.getInstance();
                    int prevDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.set(y, m - 1, 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Math.min(prevDayOfMonth, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    List<Date> startEndDateTime = ExtensionMethodKt.getBillStartDateStartEndForAll(calendar.getTime());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                    prevStartDate = startEndDateTime.get(0);
                    prevEndDate = startEndDateTime.get(1);
                } else {
                    calendar = Calendar.getInstance();
                    calendar.set(y, m - 1, 1);
                    prevStartDate = calendar.getTime();
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    prevEndDate = calendar.getTime();
                }
                break;
            // Year mode compares with the whole previous year, y - 1.
            case 3:
                calendar = Calendar.getInstance();
                calendar.set(y - 1, 0, 1);
                prevStartDate = calendar.getTime();
                calendar.add(Calendar.YEAR, 1);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                prevEndDate = calendar.getTime();
                break;

            // Custom and total ranges have no comparison period; both previous dates are set to
            // time 0.
            default:
                prevStartDate.setTime(0);
                prevEndDate.setTime(0);

                break;
        }


        // loadTotals runs for every range, loadPreviousData only for week, month and year.
        loadTotals();

        switch (rangeType) {

            case 1:
            case 2:
            case 3:
                loadPreviousData();
                break;
            case 0:
            default:
                break;
        }


        // Only the item at selectedPickIndex is marked; onBindViewHolder reads isSelected to style
        // it.
        for (int i = 0; i < monthDates.size(); i++) {

            if (selectedPickIndex == i) {
                monthDates.get(i).isSelected = true;
            } else {
                monthDates.get(i).isSelected = false;
            }

        }
        pickAdapter.notifyDataSetChanged();
        // Centring is posted so it runs after the current UI work, and is skipped while the
        // adapter has no items.
        datePickList.post(new Runnable() {
            @Override
            public void run() {

                if (pickAdapter == null || pickAdapter.getAllDatas() == null || pickAdapter.getAllDatas().size() <= 0) {
                    return;
                }
                centerLayoutManager.smoothScrollToPosition(datePickList, new RecyclerView.State(), selectedPickIndex);

            }
        });


        TextView formTypeOutDesc = ViewHolder.get(rootView, R.id.form_type_out_desc);
        TextView formTypeInDesc = ViewHolder.get(rootView, R.id.form_type_in_desc);
        TextView formTypeAllDesc = ViewHolder.get(rootView, R.id.form_type_all_desc);

        if (m == -1 && y == -1) {
            formTypeOutDesc.setText("支出");
            formTypeInDesc.setText("收入");
            formTypeAllDesc.setText("结余");
        } else if (m == -1) {
            formTypeOutDesc.setText("支出");
            formTypeInDesc.setText("收入");
            formTypeAllDesc.setText("结余");
        } else {
            formTypeOutDesc.setText("支出");
            formTypeInDesc.setText("收入");
            formTypeAllDesc.setText("结余");
        }
        // The next-period arrow depends on the new startDate and endDate, so it is refreshed last.
        updateDateArrows();

    }

    /**
     * Inflates the trend, category and bill sections, reads the current user's saved section order
     * and adds the sections in that order. A cached value is parsed as a JSON array only when it
     * contains a comma; a blank value or one without a comma gives the default order trend,
     * category, bill. The check boxes are wired afterwards because some of their views are found
     * through rootView.
     */
    private void initStatisticsViews() {
        ViewHolder.get(rootView, R.id.tv_edit).setOnClickListener(this);
        contentLayout = ViewHolder.get(rootView, R.id.ll_content);
        // Inflated with a null parent, so the sections get their layout params from contentLayout
        // when reorderSections adds them.
        trendView = LayoutInflater.from(context).inflate(R.layout.trend_layout_statistics, null);
        categoryView = LayoutInflater.from(context).inflate(R.layout.category_layout_statistics, null);
        billView = LayoutInflater.from(context).inflate(R.layout.bill_layout_statistics, null);
        String cachType = ACache.get(context).getAsString("FormListOrder" + JZApp.getCurrentUserId());
        if (!StringUtil.isNullOrEmpty(cachType) && cachType.contains(",")) {
            try {
                JSONArray jsonArray = new JSONArray(cachType);
                for (int i = 0; i < jsonArray.length(); i++) {
                    orderList.add(jsonArray.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            orderList.clear();
            orderList.add("趋势统计");
            orderList.add("分类统计");
            orderList.add("账单统计");
        }
        reorderSections(orderList);
        setupCheckBoxes();

        beforeTextPie = ViewHolder.get(rootView, R.id.tv_before_text_pie);
        beforeTextBar = ViewHolder.get(rootView, R.id.tv_before_text_chart);
    }

    /**
     * Shows a notice once to registered users whose bill start day is after the 1st; pressing its
     * button stores a per-user ACache flag, and a non-empty flag keeps the dialog from showing
     * again. Touching outside does not dismiss it.
     */
    private void showBillStartDateDialog() {
        if (JZApp.getCurrentUser().isUserRegistered() && JZApp.getUserSwitchData().getBillStartDate() > 1) {
            if (StringUtil.isNullOrEmpty(ACache.get(context).getAsString("updateBillStartDateDialog" + JZApp.getCurrentUserId()))) {
                JZAlertDialog dialog = new JZAlertDialog(context)
                        .setMessage("报表暂不支持【账单起始日】，您可自定义时间来查看。后续版本将会优化～")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                ACache.get(context).put("updateBillStartDateDialog" + JZApp.getCurrentUserId(), "updateBillStartDateDialog");
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * VIP users fetch their privilege config, and a config with form type 1 enables all bill
     * types; other users go straight to applyPrivilege(false). Both paths end in loadStatistics.
     */
    private void refreshPrivilege() {
        if (JZApp.getCurrentUser().isVipUser()) {
            addDisposable(APIServiceManager.getInstance().getPrivilegeConfigService().getUserPrivilegeConfig(getContext(), JZApp.getCurrentUserId())
                    .compose(JZApp.<Optional<PrivilegeConfig>>workerSThreadChange()).subscribe(new Consumer<Optional<PrivilegeConfig>>() {
                        @Override
                        public void accept(Optional<PrivilegeConfig> optionalPrivilegeConfig) throws Exception {
                            // A null config counts as no all-types privilege.
                            PrivilegeConfig config = optionalPrivilegeConfig.opGet();
                            applyPrivilege(config != null && config.getFormType() == 1);
                        }
                    }));
        } else {
            applyPrivilege(false);
        }
    }

    /**
     * Pads the date strip 57 dp left and 52 dp right, turns isBillAll on when allowed (this method
     * does not turn it off), and reloads the statistics.
     */
    private void applyPrivilege(boolean allFormType) {
        int paddingLeft = Utility.dip2px(getContext(), 57);
        int paddingRight = Utility.dip2px(getContext(), 52);

        ViewHolder.get(rootView, R.id.dataPickRecy).setPadding(paddingLeft, 0, paddingRight, 0);

        if (allFormType) {
            isBillAll = true;
        }
        loadStatistics();
    }

    /**
     * Inside MainActivity the top bar takes the given top inset as its top padding; inside
     * FormActivity it is hidden.
     */
    @Override
    public void updateToolbarInsets(int topPadding) {
        if (rootView == null)
            return;
        if (activity instanceof MainActivity) {
            View toolbar = ViewHolder.get(rootView, R.id.iv_top);
            toolbar.setPadding(toolbar.getPaddingLeft(), topPadding, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        } else if (activity instanceof FormActivity) {
            ViewHolder.get(rootView, R.id.iv_top).setVisibility(View.GONE);
        }
    }

    /**
     * Reapplies skin colours to the type totals, member tabs, category/member switch and date
     * arrows; skipped before the view exists.
     */
    @Override
    public void onSkinChange() {
        super.onSkinChange();
        if (rootView == null) return;
        updateTypeColors(true);
        updateCategoryTabs();
        setupTabLayout();
        updateDateArrows();
    }

    /**
     * Asks for the current user's first record date. With none the screen switches to sample data,
     * loading the sample UserExtra (or a new one with the same id if the lookup fails) and
     * applying its filters; when records exist and sample mode was on, the bill-type selections
     * are cleared and the user's own filters restored. Each path ends in loadStatistics.
     */
    private void checkSampleUser(String event) {

        disposeRequests();
        StatisticsService statisticsService = APIServiceManager.getInstance().getStatisticsService();
        // Added to the fresh disposables, so a later disposeRequests cancels a check that has not
        // answered yet.
        disposables.add(statisticsService.getForm2UserFirstCharge(getContext(), false, JZApp.getCurrentUserId(), true)
                .compose(JZApp.<Optional<Date>>workerSIOThreadChange()).subscribe(new Consumer<Optional<Date>>() {
                    @Override
                    public void accept(Optional<Date> firsDate) throws Exception {
                        if (firsDate.opGet() == null) {
                            // applyUserExtra runs only when entering sample mode, so repeated
                            // checks keep the sample filters as they are.
                            if (!isSampleData) {
                                isSampleData = true;
                                UserExtra userExtra = null;
                                try {
                                    userExtra = SampleDB.getInstance(getContext()).getUserExtraDao().queryForId("81f31c02-c888-4e70-8c81-62fd0da56859");
                                } catch (Exception ignored) {
                                }
                                if (userExtra == null) {
                                    userExtra = new UserExtra("81f31c02-c888-4e70-8c81-62fd0da56859");
                                    Log.e("---", "Sample Db读取UserExtra失败，数据库没升级还是userId配置错误？？？");
                                }
                                applyUserExtra(userExtra);
                            }
                            loadStatistics();
                        } else {
                            if (isSampleData) {
                                isSampleData = false;
                                // Clearing both lists makes loadStatistics select every bill type
                                // of the real user.
                                selectedBillIn.clear();
                                selectedBillOut.clear();
                                applyUserExtra(JZApp.getCurrentUser().getUserExtra());
                                loadStatistics();
                            } else {
                                loadStatistics();
                            }
                        }
                    }
                }));
    }

    /**
     * Stores the earliest record date; in month mode setMinDate rebuilds the strip down to that
     * year and month, which can itself call loadMonth through notifyChange. The totals and
     * previous-period data are then loaded for the current dates.
     */
    private void applyStartDate(Date startDate) {
        minDate = startDate;
        Calendar date = Calendar.getInstance();
        date.setTime(startDate);
        if (rangeType == 2) {
            setMinDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH));
        }
        loadTotals();
        loadPreviousData();
    }

    /**
     * 设置日期条支持的最小年月
     *
     * @param y 年
     * @param m 月
     */
    public void setMinDate(int y, int m) {
        // Rebuilds the month strip from the current month back to year y, month m (0-based), after
        // clamping both so they are not later than the current month. Items are built newest first
        // and reversed, so each past year's item follows its December and the list ends with the
        // current month, the current year's item and the total item. The pick keeps its distance
        // from the end, and the rebuild ends by calling the pick listener.
        Calendar calendar = Calendar.getInstance();
        int nowY = calendar.get(Calendar.YEAR);
        int nowM = calendar.get(Calendar.MONTH);
        // E.g. with the current month 4, m = 7 of an earlier year stays 7, m = 7 of this year
        // becomes 4, and a later year becomes this year.
        int tmpM = Math.max(0, Math.min(m, (nowY > y) ? 11 : nowM));
        int tmpY = Math.min(y, nowY);

        // Nothing changes when the bounds are the same as last time; the strip keeps its items and
        // pick.
        if (tmpM == maxMonth && tmpY == minYear) {
            return;
        }

        maxMonth = tmpM;
        minYear = tmpY;

        // 先保存选中项相对末尾的偏移，重新生成日期列表后恢复
        if (selectedPickIndex >= 0) {
            // E.g. index 4 of 7 items is stored as -3; older months are added at the front, so
            // counting from the end keeps the same item selected.
            if (monthDates.size() > 0) {
                pickOffset = selectedPickIndex - monthDates.size();
            }
        }


        monthDates.clear();
        // The total item (-1, -1) and the current year's item are added first, so after the
        // reversal they are the last two entries.
        monthDates.add(new MDate("合计", -1, -1));
        monthDates.add(new MDate(String.valueOf(calendar.get(Calendar.YEAR)), -1, calendar.get(Calendar.YEAR)));
        // E.g. now month 2 and the lower bound month 11 of last year: 合计, this year, 3月, 2月, 1月,
        // last year, 12月; reversed that is 12月, last year, 1月, 2月, 3月, this year, 合计, and the
        // default offset -3 picks 3月 at index 4.
        while (true) {
            int ty = calendar.get(Calendar.YEAR);
            int tm = calendar.get(Calendar.MONTH);
            monthDates.add(new MDate((tm + 1) + "月", tm, ty));
            // Stops after adding the month that reaches the lower bound, or once the year has gone
            // below minYear.
            if (ty < minYear) break;
            if (ty == minYear) {
                if (tm <= maxMonth) {
                    break;
                }
            }
            // After each January the previous year's item is added, so after reversal it sits
            // between that year's December and the following January.
            if (tm == 0) {
                int year = ty - 1;
                monthDates.add(new MDate(year + "年", -1, year));
            }
            // 向前移动1个月
            calendar.add(Calendar.MONTH, -1);
        }

        Collections.reverse(monthDates);

        // Clamped to the list: an offset of -10 on 7 items becomes -7, i.e. index 0, and a
        // positive offset becomes 0, which would point past the end.
        pickOffset = Math.max(-monthDates.size(), Math.min(pickOffset, 0));
        selectedPickIndex = monthDates.size() + pickOffset;
        pickAdapter.updateData(monthDates);
        // Calls the pick listener, so a rebuild also reloads the data for the picked item.
        pickAdapter.notifyChange(selectedPickIndex);
        // In month mode monthCalendar follows the picked item so shiftMonth steps from it.
        if (rangeType == 2) {
            monthCalendar.set(Calendar.YEAR, monthDates.get(selectedPickIndex).year);
            monthCalendar.set(Calendar.MONTH, monthDates.get(selectedPickIndex).month);
        }
        // Week mode restarts from today at midnight after each rebuild.
        weekCalendar.setTime(new Date());
        DateUtil.setDayZeroTime(weekCalendar);
    }

    /**
     * 清除所有的请求，并重新创建Disposables.
     */
    private void disposeRequests() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        disposables = new CompositeDisposable();
    }

    /**
     * Cancels the previous round and reloads the four filter sources in parallel: books, members,
     * bill types and fund accounts. Each callback reports to completeAction, and the fourth report
     * runs filterMembers and then loadFirstCharge, which leads to the totals. The counter is local
     * to this call, so callbacks of an earlier call cannot complete this one; if the fund-account
     * chain fails, its error handler only shows a toast and this round does not reach
     * loadFirstCharge.
     */
    private void loadStatistics() {
        disposeRequests();
        StatisticsService statisticsService = APIServiceManager.getInstance().getStatisticsService();
        String userId = isSampleData ? "81f31c02-c888-4e70-8c81-62fd0da56859" : JZApp.getCurrentUser().getUserId();
        final AtomicInteger completeCount = new AtomicInteger(0);
        if (isSampleData) {
            ViewHolder.get(pieHeaderView, R.id.sample_data_pie_mark).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.get(pieHeaderView, R.id.sample_data_pie_mark).setVisibility(View.GONE);
        }
        final Runnable completeAction = new Runnable() {
            @Override
            public void run() {
                if (completeCount.incrementAndGet() >= 4) {
                    filterMembers();
                    loadFirstCharge();
                }
            }
        };
        // Previously selected books are looked up by equals in the new list so the selection holds
        // the fresh objects; books no longer returned drop out.
        disposables.add(statisticsService.getForm2UserBooks(getContext(), isSampleData, userId)
                .compose(JZApp.<Pair<List<AccountBook>, List<ShareBooks>>>workerSIOThreadChange())
                .subscribe(new Consumer<Pair<List<AccountBook>, List<ShareBooks>>>() {
                    @Override
                    public void accept(Pair<List<AccountBook>, List<ShareBooks>> pair) throws Exception {
                        List<AccountBook> booksList = pair.first;
                        List<ShareBooks> sharesList = pair.second;
                        allBooks.clear();
                        allBooks.addAll(booksList);
                        allShareBooks.clear();
                        allShareBooks.addAll(sharesList);
                        ArrayList<AccountBook> newSelectedBooks = new ArrayList<>(selectedBooks.size());
                        for (int i = 0; i < selectedBooks.size(); i++) {
                            AccountBook book = selectedBooks.get(i);
                            int index = booksList.indexOf(book);
                            if (index >= 0) {
                                newSelectedBooks.add(booksList.get(index));
                            }
                        }
                        // The first load selects every book; later loads keep the filtered
                        // selection.
                        if (firstBooksLoad) {
                            selectedBooks.clear();
                            selectedBooks.addAll(booksList);
                            firstBooksLoad = false;
                        } else {
                            selectedBooks = newSelectedBooks;
                        }
                        // An empty selection for a real user becomes all books, or, when there are
                        // none, the user's current book through restoreBooks, and is saved to
                        // UserExtra; sample data gets a fixed daily book with the sample id.
                        if (selectedBooks.size() == 0) {
                            if (!isSampleData) {
                                UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
                                if (allBooks.size() > 0) {
                                    selectedBooks.addAll(allBooks);
                                    userExtra.setFormBooks(selectedBooks);
                                } else {
                                    userExtra.setFormBooks(null);
                                    restoreBooks(userExtra);
                                }
                                saveUserExtra(false, userExtra);
                            } else {
                                selectedBooks.add(new BooksType("81f31c02-c888-4e70-8c81-62fd0da56859", "日常账本", 0, "", 0));
                            }
                        }
                        // With no books from the query, allBooks mirrors the selection so the
                        // filter screen still lists something.
                        if (allBooks.size() == 0) {
                            allBooks.addAll(selectedBooks);
                        }
                        completeAction.run();
                    }
                }));

        // Members follow the same pattern as books: reselect by equals, select all on the first
        // load, and fall back when the selection ends up empty.
        disposables.add(statisticsService.getForm2UserMembers(getContext(), isSampleData, userId).
                compose(JZApp.<List<FormMember>>workerSThreadChange()).subscribe(new Consumer<List<FormMember>>() {
                    @Override
                    public void accept(List<FormMember> formMembers) throws Exception {
                        allMembers.clear();
                        allMembers.addAll(formMembers);
                        ArrayList<FormMember> newSelectedMembers = new ArrayList<>(selectedMembers.size());
                        for (int i = 0; i < selectedMembers.size(); i++) {
                            FormMember member = selectedMembers.get(i);
                            int index = formMembers.indexOf(member);
                            if (index >= 0) {
                                newSelectedMembers.add(formMembers.get(index));
                            }
                        }
                        if (firstMembersLoad) {
                            selectedMembers.clear();
                            selectedMembers.addAll(allMembers);
                            firstMembersLoad = false;
                        } else {
                            selectedMembers = newSelectedMembers;
                        }
                        // An empty selection for a real user becomes all members or a default
                        // member from restoreMembers and is saved; sample data gets a single local
                        // member named 我.
                        if (selectedMembers.size() == 0) {
                            if (!isSampleData) {
                                UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
                                if (allMembers.size() > 0) {
                                    selectedMembers.addAll(allMembers);
                                    userExtra.setFormMembers(selectedMembers);
                                } else {
                                    userExtra.setFormMembers(null);
                                    restoreMembers(userExtra);
                                }
                                saveUserExtra(false, userExtra);
                            } else {
                                selectedMembers.add(new FormMember("81f31c02-c888-4e70-8c81-62fd0da56859", true, "我", "#fffc7a60", null));
                            }
                        }
                        if (allMembers.size() == 0) {
                            allMembers.addAll(selectedMembers);
                        }
                        // Whether the member tabs show depends on the number of selected members,
                        // so they are refreshed here.
                        updateCategoryTabs();
                        completeAction.run();
                    }
                }));

        disposables.add(statisticsService.getForm2UserBillTypes(getContext(), isSampleData, userId)
                .compose(JZApp.<List<FormBillType>>workerSThreadChange()).subscribe(new Consumer<List<FormBillType>>() {
                    @Override
                    public void accept(List<FormBillType> formBillTypes) throws Exception {
                        allBillIn.clear();
                        allBillOut.clear();
                        // Type 0 goes to the income list; every other type value goes to the
                        // expense list.
                        for (FormBillType formBillType : formBillTypes) {
                            if (formBillType.type == 0) {
                                allBillIn.add(formBillType);
                            } else {
                                allBillOut.add(formBillType);
                            }
                        }
                        // With isBillAll or no selection at all every type is selected, and
                        // isBillAll is set so later loads do the same until a filter result clears
                        // it.
                        if (isBillAll || (selectedBillIn.size() == 0 && selectedBillOut.size() == 0)) {
                            isBillAll = true;
                            selectedBillIn.clear();
                            selectedBillOut.clear();
                            selectedBillIn.addAll(allBillIn);
                            selectedBillOut.addAll(allBillOut);
                        }
                        completeAction.run();
                    }
                }));
        // The fund-account chain reports to the same completeAction as the fourth source.
        loadFundAccounts(completeAction);
    }

    /**
     * True only while resumed and visible with a parent chain holding a ViewPager with id
     * fragment_pager on item 1 and, further up, one with id pager on item 0. The walk stops at
     * pager, so fragment_pager has to be the nearer of the two; a chain lacking either logs an
     * error and yields false.
     */
    private boolean isOnFormPage() {
        if (isResumed() && isVisible()) {
            ViewParent parent = rootView.getParent();
            ViewPager fragmentPager = null;
            ViewPager pager = null;
            while (parent instanceof ViewGroup) {
                View view = (View) parent;
                if (view instanceof ViewPager) {
                    if (view.getId() == R.id.fragment_pager) {
                        fragmentPager = (ViewPager) view;
                    } else if (view.getId() == R.id.pager) {
                        pager = (ViewPager) view;
                        break;
                    }
                }
                parent = parent.getParent();
            }
            if (fragmentPager != null && pager != null) {
                return fragmentPager.getCurrentItem() == 1 && pager.getCurrentItem() == 0;
            }
            log.e("this code need update!!!", new RuntimeException());
        }
        return false;
    }

    /**
     * Removes members that are not local, are not the current user and belong to a book listed in
     * allShareBooks, unless that book id also appears on a ShareBooks entry of allBooks that
     * allShareBooks does not contain by equals. Runs after both books and members have loaded.
     */
    private void filterMembers() {
        ArrayList<String> ids = new ArrayList<>();
        for (AccountBook book : allBooks) {
            if (book instanceof ShareBooks) {
                ShareBooks books = (ShareBooks) book;
                if (!allShareBooks.contains(books)) {
                    ids.add(books.getBooksId());
                }
            }
        }
        ArrayList<String> shareIds = new ArrayList<>();
        for (ShareBooks shareBooks : allShareBooks) {
            shareIds.add(shareBooks.getBooksId());
        }
        Iterator<FormMember> iterator = allMembers.iterator();
        while (iterator.hasNext()) {
            FormMember member = iterator.next();
            if (!member.isLocalMember && !member.memberId.equals(JZApp.getCurrentUserId()) &&
                    shareIds.contains(member.bookId) && !ids.contains(member.bookId)) {
                iterator.remove();
            }
        }
    }

    /**
     * Shows a hint bubble at the share button; on dismissal only callbacks.get(0) runs, if the
     * list has any entry.
     */
    private void showDateRangeHint(final List<Runnable> callbacks) {
        final View anchor = ViewHolder.get(rootView, R.id.form_date_range_sel);
        NewUserHintPop pop = new NewUserHintPop(getContext(), "自定义筛选时间在这里哦", 0);
        pop.showWithAnchor(anchor, 0, 0, 3).setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callbacks != null && callbacks.size() > 0) {
                    callbacks.get(0).run();
                }
            }
        });
    }

    /**
     * Same as showDateRangeHint but anchored at the filter button with a different placement
     * argument.
     */
    private void showFilterHint(final List<Runnable> callbacks) {
        final View anchor = ViewHolder.get(rootView, R.id.ll_form_filter);
        NewUserHintPop pop = new NewUserHintPop(getContext(), "筛选账本、成员和类别在这里哦", 0);
        pop.showWithAnchor(anchor, 0, 0, 5).setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callbacks != null && callbacks.size() > 0) {
                    callbacks.get(0).run();
                }
            }
        });
    }

    /**
     * Queries the earliest record date for the current filters and hands it to applyStartDate.
     * Empty book or member selections fall back to the full lists, and selected books known in
     * allShareBooks are sent in their own list and taken out of the plain book list.
     */
    private void loadFirstCharge() {
        StatisticsService statisticsService = APIServiceManager.getInstance().getStatisticsService();
        ArrayList<AccountBook> books = new ArrayList<>(selectedBooks.size() == 0 ? allBooks : selectedBooks);
        ArrayList<FormMember> members = new ArrayList<>(selectedMembers.size() == 0 ? allMembers : selectedMembers);
        // Captured now, so the answer is read for the mode that sent the query even if
        // isSampleData changes before it arrives.
        final boolean isSample = isSampleData;
        String userId = isSample ? "81f31c02-c888-4e70-8c81-62fd0da56859" : JZApp.getCurrentUserId();
        // Unlike loadTotals, which sends null when every type is selected, this sends null only
        // when the selection and the full list are both empty, so a full selection is sent as a
        // list.
        List<FormBillType> billIns = selectedBillIn.size() <= 0 && (selectedBillIn.size() == allBillIn.size()) ? null : new ArrayList<>(selectedBillIn);
        List<FormBillType> billOuts = selectedBillOut.size() <= 0 && (selectedBillOut.size() == allBillOut.size()) ? null : new ArrayList<>(selectedBillOut);
        List<ShareBooks> shareBooks = new ArrayList<>();
        for (AccountBook book : selectedBooks) {
            if (book instanceof ShareBooks && allShareBooks.contains(book)) {
                shareBooks.add((ShareBooks) book);
            }
        }
        // Share books found above are removed from the plain list so each book is sent in only one
        // of the two lists.
        for (Iterator<AccountBook> iterator = books.iterator(); iterator.hasNext(); ) {
            AccountBook nextBook = iterator.next();
            if (shareBooks.contains(nextBook)) {
                iterator.remove();  //移除已分享过的账本,他们拥有默认的成员筛选(成员相同)
            }
        }
        disposables.add(statisticsService.getForm2UserFirstCharge(getContext(), isSample, userId, books, shareBooks, members, billIns, billOuts)
                .compose(JZApp.<Optional<Date>>workerSIOThreadChange()).subscribe(new Consumer<Optional<Date>>() {
                    @Override
                    public void accept(Optional<Date> firsDate) throws Exception {
                        // Sample data without a first record switches back to real data and
                        // reloads; a real user without records gets the current time as minDate.
                        if (isSample) {
                            if (!firsDate.isPresent()) {
                                log.e("sample.db 没有流水？？？是不是搞错UserId了");
                                isSampleData = false;
                                loadStatistics();
                                return;
                            }
                            minDate = firsDate.get();
                        } else if (!firsDate.isPresent()) {   //没有记录
                            minDate = new Date();   //设置为当前日期
                        } else {
                            minDate = firsDate.get();
                        }
                        applyStartDate(minDate);
                    }
                }));
    }

    /**
     * Restores the book and member filters from a UserExtra, either the user's own or the sample
     * one.
     */
    private void applyUserExtra(UserExtra userExtra) {
        restoreBooks(userExtra);
        restoreMembers(userExtra);
    }

    /**
     * Selects the saved form books; with none saved, a real user whose books have loaded gets all
     * of them, and otherwise the extra's current account book is the only selection.
     */
    private void restoreBooks(UserExtra userExtra) {
        selectedBooks.clear();
        ArrayList<AccountBook> books = userExtra.getFormBooks();
        if (books == null || books.size() == 0) {
            if (!isSampleData && allBooks != null && allBooks.size() > 0) {
                selectedBooks.addAll(allBooks);
            } else {    //没有可用账本时使用当前账本
                AccountBook book = userExtra.getAccountBook();
                selectedBooks.add(book);
            }
        } else {
            selectedBooks.addAll(books);
        }
    }

    /**
     * Selects the saved form members; with none saved, a real user whose members have loaded gets
     * all of them, and otherwise a single local member named 我 for the extra's user id.
     */
    private void restoreMembers(UserExtra userExtra) {
        selectedMembers.clear();
        ArrayList<FormMember> members = userExtra.getFormMembers();
        if (members == null || members.size() == 0) {
            if (!isSampleData && allMembers != null && allMembers.size() > 0) {
                selectedMembers.addAll(allMembers);
            } else {
                selectedMembers.add(new FormMember(userExtra.getUserId(), true, "我", "ffffa223", null));
            }
        } else {
            selectedMembers.addAll(members);
        }
    }

    /**
     * Applies isLineChart: slides the background, gives the selected chart icon
     * skin_color_bg_white and the other text_other, and shows either the line-chart header or the
     * bar-chart block.
     */
    private void switchChart() {

        animalScroll(isLineChart);

        JZImageView imageView = ViewHolder.get(rootView, R.id.sel_line1);
        JZImageView imageView2 = ViewHolder.get(rootView, R.id.sel_barchart1);
        if (isLineChart) {
            imageView.setImageColor(getResources().getColor(R.color.skin_color_bg_white));
            imageView2.setImageColor(getResources().getColor(R.color.text_other));
        } else {
            imageView.setImageColor(getResources().getColor(R.color.text_other));
            imageView2.setImageColor(getResources().getColor(R.color.skin_color_bg_white));
        }


        if (isLineChart) {
            ViewHolder.get(rootView, R.id.ll_barchar_form).setVisibility(View.GONE);
            ViewHolder.get(rootView, R.id.form_curve_header).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.get(rootView, R.id.ll_barchar_form).setVisibility(View.VISIBLE);
            ViewHolder.get(rootView, R.id.form_curve_header).setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the range title and starts the totals, pie and curve queries for startDate to
     * endDate with the current filters. Returns early without a start date or selections. Copies
     * of the selections are sent, so later edits of the fields do not change a query in flight.
     */
    private void loadTotals() {
        if (startDate == null || selectedBooks == null || selectedMembers == null) {
            return;
        }
        updateRangeTitle();
        final ArrayList<AccountBook> books = new ArrayList<>(this.selectedBooks.size() == 0 ? this.allBooks : this.selectedBooks);
        final ArrayList<FormMember> members = new ArrayList<>(this.selectedMembers.size() == 0 ? this.allMembers : selectedMembers);
        final Date startDate = this.startDate;
        final Date endDate = this.endDate;
        final String userId = this.isSampleData ? "81f31c02-c888-4e70-8c81-62fd0da56859" : JZApp.getCurrentUserId();
        final boolean isSample = this.isSampleData;
        // Read again on every load; the UserUpdateEvent handler compares the user's flag with this
        // value to decide whether to reload.
        isCategoryMode = JZApp.getCurrentUser().getCategoryFlag() == 1;
        StatisticsService statisticsService = APIServiceManager.getInstance().getStatisticsService();
        // A bill-type list is sent only when it is a strict subset: 4 of 5 selected sends the
        // four, 5 of 5 sends null.
        List<FormBillType> billIns = this.selectedBillIn.size() < this.allBillIn.size() ? new ArrayList<>(selectedBillIn) : null;
        List<FormBillType> billOuts = this.selectedBillOut.size() < this.allBillOut.size() ? new ArrayList<>(selectedBillOut) : null;
        // Selected books that are known share books go in their own list and are taken out of
        // books, both matched by equals through contains.
        List<ShareBooks> shareBooks = new ArrayList<>();
        for (AccountBook book : selectedBooks) {
            if (book instanceof ShareBooks && allShareBooks.contains(book)) {
                shareBooks.add((ShareBooks) book);
            }
        }
        for (Iterator<AccountBook> iterator = books.iterator(); iterator.hasNext(); ) {
            AccountBook nextBook = iterator.next();
            if (shareBooks.contains(nextBook)) {
                iterator.remove();  //移除已分享过的账本,他们拥有默认的成员筛选(成员相同)
            }
        }
        // dealAccountLoginOutOrDelete combines the account selection with the logged-out and
        // deleted lists into the account list sent with the query.
        List<FundAccountLeftMoney> accounts = ExtensionMethodKt.dealAccountLoginOutOrDelete(selectedAccounts, loggedOutAccounts, deletedAccounts);
        disposables.add(statisticsService.getForm2InOutTotalSt1(getContext(), isSample, userId, books, shareBooks, members, billIns, billOuts, startDate, endDate, accounts)
                .compose(JZApp.<double[]>workerSThreadChange()).subscribe(new Consumer<double[]>() {
                    @Override
                    public void accept(double[] result) throws Exception {
                        // updateTotals reads the new totals; loadCurve and messageHandler use
                        // whatever totals hold when their own results arrive.
                        totals = result;
                        updateTotals();
                    }
                }));

        // billIns and billOuts go in twice: once as query filters and once for setBillInAndBillOut
        // on the pie adapter.
        loadPie(statisticsService, userId, books, shareBooks, members, billIns, billOuts, billIns, billOuts);
        loadCurve(statisticsService, userId, books, shareBooks, members, billIns, billOuts);
    }

    /**
     * Loads the curve data, converts it with Form2Helper.buildCurveTmpData inside the chain, and
     * updates the line chart, the bar chart and the bill list. The query arguments are read when
     * the query starts, but the map step reads startDate, endDate, cycleType, billType and
     * rangeType from the fields when the data arrives.
     */
    private void loadCurve(StatisticsService statisticsService, final String userId, final ArrayList<AccountBook> books,
                           List<ShareBooks> shareBooks, final ArrayList<FormMember> members, List<FormBillType> billIns,
                           List<FormBillType> billOuts) {
        disposables.add(statisticsService.getForm2CurveListDataAccount(getContext(), isSampleData, userId, books, shareBooks, members, billIns, billOuts,
                startDate, endDate, isByCategory, cycleType, billType, ExtensionMethodKt.dealAccountLoginOutOrDelete(selectedAccounts, loggedOutAccounts, deletedAccounts))
                .map(new Function<Form2CurveListData, Optional<Form2Helper.FormCurveTmpData>>() {
                    @Override
                    public Optional<Form2Helper.FormCurveTmpData> apply(Form2CurveListData data) throws Exception {
                        return Form2Helper.buildCurveTmpData(data, isByCategory, startDate, endDate, cycleType, members, billType, rangeType);
                    }
                }).compose(JZApp.<Optional<Form2Helper.FormCurveTmpData>>workerSThreadChange()).subscribe(new Consumer<Optional<Form2Helper.FormCurveTmpData>>() {
                    @Override
                    public void accept(Optional<Form2Helper.FormCurveTmpData> optionalFormCurveTmpData) throws Exception {
                        // An empty result clears all three charts, hides the lists and the
                        // comparison and exchange rows, and sets curveData to null, which makes
                        // messageHandler clear the comparison chart.
                        if (!optionalFormCurveTmpData.isPresent()) {
                            ViewHolder.get(rootView, R.id.ic_bill_empty).setVisibility(View.VISIBLE);
                            ViewHolder.get(rootView, R.id.form_curve_total_member_headers).setVisibility(View.GONE);
                            ViewHolder.get(rootView, R.id.form_list).setVisibility(View.GONE);
                            ViewHolder.get(rootView, R.id.form_list_bill).setVisibility(View.GONE);
                            AccountLineChartView lineChartView = ViewHolder.get(curveHeaderView, R.id.form_curve_view);
                            AccountBarChartView barChartView = ViewHolder.get(barChartFormView, R.id.barChart);
                            AccountBarChartView beforeBarChartView = ViewHolder.get(barChartFormView, R.id.barChart_before);
                            lineChartView.setEmpty();
                            barChartView.setEmpty();
                            beforeBarChartView.setEmpty();
                            curveData = null;
                            ViewHolder.get(rootView, R.id.ll_barchart_check).setVisibility(View.GONE);
                            ViewHolder.get(rootView, R.id.ll_form_exchange).setVisibility(View.GONE);
                            return;
                        }
                        ViewHolder.get(rootView, R.id.ic_bill_empty).setVisibility(View.GONE);
                        ViewHolder.get(rootView, R.id.form_curve_total_member_headers).setVisibility(View.VISIBLE);
                        ViewHolder.get(rootView, R.id.form_list).setVisibility(View.VISIBLE);
                        ViewHolder.get(rootView, R.id.form_list_bill).setVisibility(View.VISIBLE);
                        ViewHolder.get(rootView, R.id.ll_barchart_check).setVisibility(View.VISIBLE);
                        ViewHolder.get(rootView, R.id.ll_form_exchange).setVisibility(View.VISIBLE);
                        AccountLineChartView lineChartView = ViewHolder.get(curveHeaderView, R.id.form_curve_view);
                        AccountBarChartView barChartView = ViewHolder.get(barChartFormView, R.id.barChart);
                        Form2Helper.FormCurveTmpData data = optionalFormCurveTmpData.get();
                        curveData = data;
                        // Expense and income draw single-colour bars without the dashed zero line;
                        // balance draws two colours with it.
                        if (billType == 0 || billType == 1) {
                            barChartView.setColorSingle(true);
                            barChartView.setShowDeshZeroLine(false);
                        } else {
                            barChartView.setColorSingle(false);
                            barChartView.setShowDeshZeroLine(true);
                        }
                        // Custom and total ranges leave the charts as they were; the trend section
                        // is hidden for them by onDateSel and updateRangeTabs.
                        if (rangeType != 0 && rangeType != 4) {
                            lineChartView.setLineTypes(data.lineTypes, data.typeCount, billType, isByCategory, totals, data.dateType, rangeType);
                            // The chart total is totals[billType] as held at this moment.
                            lineChartView.setLineDatas(data.lineDatas, data.typeCount, data.xLabels, billType, isByCategory, billType == 0 ? totals[0] : (billType == 1 ? totals[1] : totals[2]), data.dateType, rangeType);
                            if (rangeType == 1) {
                                // The bar width fraction grows with the range: 0.65 for week, 0.75
                                // for month, 0.85 for year.
                                barChartView.setBarChildWidth(0.65f);
                            } else if (rangeType == 2) {
                                barChartView.setBarChildWidth(0.75f);
                            } else if (rangeType == 3) {
                                barChartView.setBarChildWidth(0.85f);
                            }
                            barChartView.setBarDatas(false, data.lineDatas, data.typeCount, data.xLabels.size(), billType, isByCategory, billType == 0 ? totals[0] : (billType == 1 ? totals[1] : totals[2]), data.dateType, rangeType);
                        }

                        curveAdapter.updateData(userId, isSampleData, books, shareBooks, members, startDate, endDate, billType, isByCategory, cycleType, data.itemDatas, data.itemExtras);
                    }
                }));
    }

    /**
     * Loads the pie and its list. The big-category query is used only in category mode with big
     * categories, for expense or income, on real data and on the category tab, the same condition
     * as updateTotals' toggle plus isBigCategory; all other cases use the general query.
     */
    private void loadPie(StatisticsService statisticsService, final String userId, final ArrayList<AccountBook> books,
                         List<ShareBooks> shareBooks, final ArrayList<FormMember> members, List<FormBillType> billIns,
                         List<FormBillType> billOuts, List<FormBillType> finalBillIns, List<FormBillType> finalBillOuts) {
        // The big-category result needs no folding, since that query is never used for balance.
        if (isCategoryMode && isBigCategory && billType != 2 && !isSampleData && isByCategory) {
            disposables.add(statisticsService.getForm2PieListData2Account(getContext(), userId, books, shareBooks, members, billIns, billOuts, startDate, endDate, billType, ExtensionMethodKt.dealAccountLoginOutOrDelete(selectedAccounts, loggedOutAccounts, deletedAccounts))
                    .compose(JZApp.<List<FormPieListData>>workerSThreadChange()).subscribe(new Consumer<List<FormPieListData>>() {
                        @Override
                        public void accept(List<FormPieListData> formPieListDatas) throws Exception {
                            FormPieView pieView = ViewHolder.get(pieHeaderView, R.id.form_pie_view);
                            boolean hasData = formPieListDatas.size() > 0;
                            List<IFormStatisticsData> data = new ArrayList<>(formPieListDatas.size());
                            data.addAll(formPieListDatas);
                            pieView.updateData(data, true);
                            pieAdapter.updateData(userId, books, shareBooks, members, startDate, endDate, billType, formPieListDatas);
                            pieAdapter.setBillInAndBillOut(finalBillIns, finalBillOuts);
                            // The fold button appears only for more than three rows: 4 rows show
                            // it, 3 hide it.
                            expendFoldLayout.setVisibility(formPieListDatas.size() > 3 ? View.VISIBLE : View.GONE);
                            ViewHolder.get(pieHeaderView, R.id.form_pie_total_member_header).setVisibility(View.GONE);
                            if (!hasData) {
                                ViewHolder.get(rootView, R.id.ic_category_empty).setVisibility(View.VISIBLE);
                                pieHeaderView.setVisibility(View.GONE);
                                ViewHolder.get(rootView, R.id.form_list).setVisibility(View.GONE);
                            } else {
                                ViewHolder.get(rootView, R.id.ic_category_empty).setVisibility(View.GONE);
                                pieHeaderView.setVisibility(View.VISIBLE);
                                ViewHolder.get(rootView, R.id.form_list).setVisibility(View.VISIBLE);
                            }
                        }
                    }));
        } else {
            disposables.add(statisticsService.getForm2PieListDataAccount(getContext(), isSampleData, userId, books, shareBooks, members, billIns, billOuts, startDate, endDate, billType, isByCategory, ExtensionMethodKt.dealAccountLoginOutOrDelete(selectedAccounts, loggedOutAccounts, deletedAccounts))
                    .compose(JZApp.<List<FormPieListData>>workerSThreadChange()).subscribe(new Consumer<List<FormPieListData>>() {
                        @Override
                        public void accept(List<FormPieListData> formPieListDatas) throws Exception {
                            FormPieView pieView = ViewHolder.get(pieHeaderView, R.id.form_pie_view);
                            boolean hasData = formPieListDatas.size() > 0;
                            // Balance by category: rows are summed by bill type (0 income,
                            // otherwise expense) into two slices, e.g. rows 100 income, 30 expense
                            // and 20 expense give 100 and 50; the list under the pie gets no rows
                            // and the fold button is hidden.
                            if (hasData && isByCategory && billType == 2) {
                                double in = 0, out = 0;
                                for (FormPieListData data : formPieListDatas) {
                                    if (data.getBillType() == 0) {
                                        in += data.getMoney();
                                    } else {
                                        out += data.getMoney();
                                    }

                                }
                                List<IFormStatisticsData> data = new ArrayList<>(2);
                                data.add(new FormPieListData(0, "收入", in, "ic_zhuanru", Utility.getDefColorForIn()));
                                data.add(new FormPieListData(1, "支出", out, "ic_zhuanchu", Utility.getDefColorForOut()));
                                pieView.updateData(data, true);
                                pieAdapter.updateData(isSampleData, userId, books, shareBooks, members, startDate, endDate, billType, true, new ArrayList<FormPieListData>(0));
                                pieAdapter.setBillInAndBillOut(finalBillIns, finalBillOuts);
                                expendFoldLayout.setVisibility(View.GONE);
                            } else if (hasData && billType == 2) {
                                double in = 0, out = 0;
                                for (FormPieListData data : formPieListDatas) {
                                    in += data.getIn();
                                    out += data.getOut();
                                }
                                List<IFormStatisticsData> data = new ArrayList<>(2);
                                data.add(new FormPieListData(0, "收入", in, "ic_zhuanru", Utility.getDefColorForIn()));
                                data.add(new FormPieListData(1, "支出", out, "ic_zhuanchu", Utility.getDefColorForOut()));
                                pieView.updateData(data, true);
                                pieAdapter.updateData(isSampleData, userId, books, shareBooks, members, startDate, endDate, billType, false, formPieListDatas);
                                pieAdapter.setBillInAndBillOut(finalBillIns, finalBillOuts);
                                expendFoldLayout.setVisibility(formPieListDatas.size() > 3 ? View.VISIBLE : View.GONE);
                            } else {
                                List<IFormStatisticsData> data = new ArrayList<>(formPieListDatas.size());
                                data.addAll(formPieListDatas);
                                pieView.updateData(data, true);
                                pieAdapter.updateData(isSampleData, userId, books, shareBooks, members, startDate, endDate, billType, isByCategory, formPieListDatas);
                                pieAdapter.setBillInAndBillOut(finalBillIns, finalBillOuts);
                                expendFoldLayout.setVisibility(formPieListDatas.size() > 3 ? View.VISIBLE : View.GONE);
                            }

                            // The member totals header shows only for balance by member with data.
                            if (hasData && !isByCategory && billType == 2) {
                                ViewHolder.get(pieHeaderView, R.id.form_pie_total_member_header).setVisibility(View.VISIBLE);
                            } else {
                                ViewHolder.get(pieHeaderView, R.id.form_pie_total_member_header).setVisibility(View.GONE);
                            }
                            // No rows: the empty icon replaces the pie header and the list.
                            if (!hasData) {
                                ViewHolder.get(rootView, R.id.ic_category_empty).setVisibility(View.VISIBLE);
                                pieHeaderView.setVisibility(View.GONE);
                                ViewHolder.get(rootView, R.id.form_list).setVisibility(View.GONE);
                            } else {
                                ViewHolder.get(rootView, R.id.ic_category_empty).setVisibility(View.GONE);
                                pieHeaderView.setVisibility(View.VISIBLE);
                                ViewHolder.get(rootView, R.id.form_list).setVisibility(View.VISIBLE);
                            }
                        }
                    }));
        }
    }

    /**
     * Sends the previous-period pie and curve queries for prevStartDate to prevEndDate, building
     * the book, member, bill-type and share-book arguments the same way as loadTotals; both
     * results reach messageHandler.
     */
    private void loadPreviousData() {
        if (prevStartDate == null || selectedBooks == null || selectedMembers == null) {
            return;
        }

        final ArrayList<AccountBook> books = new ArrayList<>(this.selectedBooks.size() == 0 ? this.allBooks : this.selectedBooks);
        final ArrayList<FormMember> members = new ArrayList<>(this.selectedMembers.size() == 0 ? this.allMembers : selectedMembers);
        final String userId = this.isSampleData ? "81f31c02-c888-4e70-8c81-62fd0da56859" : JZApp.getCurrentUserId();
        StatisticsService statisticsService = APIServiceManager.getInstance().getStatisticsService();
        List<FormBillType> billIns = this.selectedBillIn.size() < this.allBillIn.size() ? new ArrayList<>(selectedBillIn) : null;
        List<FormBillType> billOuts = this.selectedBillOut.size() < this.allBillOut.size() ? new ArrayList<>(selectedBillOut) : null;
        List<ShareBooks> shareBooks = new ArrayList<>();
        for (AccountBook book : selectedBooks) {
            if (book instanceof ShareBooks && allShareBooks.contains(book)) {
                shareBooks.add((ShareBooks) book);
            }
        }
        for (Iterator<AccountBook> iterator = books.iterator(); iterator.hasNext(); ) {
            AccountBook nextBook = iterator.next();
            if (shareBooks.contains(nextBook)) {
                iterator.remove();  //移除已分享过的账本,他们拥有默认的成员筛选(成员相同)
            }
        }

        loadPreviousPie(statisticsService, userId, books, shareBooks, members, billIns, billOuts, billIns, billOuts);
        loadPreviousCurve(statisticsService, userId, books, shareBooks, members, billIns, billOuts);

    }

    /**
     * Chooses between the big-category and the general query with the same condition as loadPie;
     * the raw rows are posted to messageHandler as message 1 after 50 ms.
     */
    private void loadPreviousPie(StatisticsService statisticsService, final String userId, final ArrayList<AccountBook> books,
                                 List<ShareBooks> shareBooks, final ArrayList<FormMember> members, List<FormBillType> billIns,
                                 List<FormBillType> billOuts, List<FormBillType> finalBillIns, List<FormBillType> finalBillOuts) {

        if (isCategoryMode && isBigCategory && billType != 2 && !isSampleData && isByCategory) {
            disposables.add(statisticsService.getForm2PieListData2Account(getContext(), userId, books, shareBooks, members, billIns, billOuts, prevStartDate, prevEndDate, billType, ExtensionMethodKt.dealAccountLoginOutOrDelete(selectedAccounts, loggedOutAccounts, deletedAccounts))
                    .compose(JZApp.<List<FormPieListData>>workerSThreadChange()).subscribe(new Consumer<List<FormPieListData>>() {
                        @Override
                        public void accept(List<FormPieListData> formPieListDatas) throws Exception {
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = formPieListDatas;
                            messageHandler.sendMessageDelayed(message, 50);
                        }
                    }));
        } else {
            disposables.add(statisticsService.getForm2PieListDataAccount(getContext(), isSampleData, userId, books, shareBooks, members, billIns, billOuts, prevStartDate, prevEndDate, billType, isByCategory, ExtensionMethodKt.dealAccountLoginOutOrDelete(selectedAccounts, loggedOutAccounts, deletedAccounts))
                    .compose(JZApp.<List<FormPieListData>>workerSThreadChange()).subscribe(new Consumer<List<FormPieListData>>() {
                        @Override
                        public void accept(List<FormPieListData> formPieListDatas) throws Exception {
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = formPieListDatas;
                            messageHandler.sendMessageDelayed(message, 50);

                        }
                    }));
        }
    }


    /**
     * Previous-period curve built like loadCurve but on the prev dates; message 2 carries the
     * Optional, or null when it is empty, to messageHandler after 50 ms.
     */
    private void loadPreviousCurve(StatisticsService statisticsService, final String userId, final ArrayList<AccountBook> books,
                                   List<ShareBooks> shareBooks, final ArrayList<FormMember> members, List<FormBillType> billIns,
                                   List<FormBillType> billOuts) {
        disposables.add(statisticsService.getForm2CurveListDataAccount(getContext(), isSampleData, userId, books, shareBooks, members, billIns, billOuts,
                prevStartDate, prevEndDate, isByCategory, cycleType, billType, ExtensionMethodKt.dealAccountLoginOutOrDelete(selectedAccounts, loggedOutAccounts, deletedAccounts))
                .map(new Function<Form2CurveListData, Optional<Form2Helper.FormCurveTmpData>>() {
                    @Override
                    public Optional<Form2Helper.FormCurveTmpData> apply(Form2CurveListData data) throws Exception {
                        return Form2Helper.buildCurveTmpData(data, isByCategory, prevStartDate, prevEndDate, cycleType, members, billType, rangeType);
                    }
                }).compose(JZApp.<Optional<Form2Helper.FormCurveTmpData>>workerSThreadChange()).subscribe(new Consumer<Optional<Form2Helper.FormCurveTmpData>>() {
                    @Override
                    public void accept(Optional<Form2Helper.FormCurveTmpData> obj) throws Exception {
                        if (!obj.isPresent()) {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = null;
                            messageHandler.sendMessageDelayed(message, 50);
                        } else {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = obj;
                            messageHandler.sendMessageDelayed(message, 50);
                        }
                    }

                }));
    }


    /**
     * Builds the header title per range: for custom and week the two days formatted with
     * DateUtil.getDay1Format, cutting the first five characters of each when both days are in the
     * current year; for month the year and month of startDate; for year currentYear followed by 年;
     * for all a fixed text. Date.getYear counts from 1900 on both sides, so the year checks still
     * hold.
     */
    private void updateRangeTitle() {
        TextView titleView = ViewHolder.get(rootView, R.id.form_date_range_title);
        switch (rangeType) {
            case 0:
                DateFormat format = DateUtil.getDay1Format();
                if (startDate.getYear() == endDate.getYear() && startDate.getYear() == new Date().getYear()) {
                    // substring(5) drops the first five characters of each formatted day, e.g. a
                    // ten-character day keeps its last five.
                    dateRangeText = format.format(startDate).substring(5, format.format(startDate).length()) + "-" + format.format(endDate).substring(5, format.format(endDate).length());
                } else {
                    dateRangeText = format.format(startDate) + "-" + format.format(endDate);
                }
                break;
            case 1:
                DateFormat format3 = DateUtil.getDay1Format();
                if (startDate.getYear() == endDate.getYear() && startDate.getYear() == new Date().getYear()) {
                    dateRangeText = format3.format(startDate).substring(5, format3.format(startDate).length()) + "-" + format3.format(endDate).substring(5, format3.format(endDate).length());
                } else {
                    dateRangeText = format3.format(startDate) + "-" + format3.format(endDate);
                }
                break;
            case 2:
                DateFormat format1 = DateUtil.getYearMonth1Format();
                dateRangeText = format1.format(this.startDate);
                break;
            case 3:
                dateRangeText = currentYear + "年";
                break;
            case 4:
                dateRangeText = "全部账单";
                break;
        }
        titleView.setText(this.dateRangeText);
    }

    /**
     * Writes the three totals (as ***** in share state 2), the pie header total and caption, the
     * period totals and averages, and the highlight of the selected type. It also shows the share
     * button only for real data with a non-zero total, and hides the filter button for sample
     * data.
     */
    private void updateTotals() {
        TextView totalOutView = ViewHolder.get(rootView, R.id.form_type_out_money);
        TextView totalInView = ViewHolder.get(rootView, R.id.form_type_in_money);
        TextView totalAllView = ViewHolder.get(rootView, R.id.form_type_all_money);
        if (shareState == 2) {
            totalOutView.setText("*****");
            totalInView.setText("*****");
            totalAllView.setText("*****");
        } else {
            totalOutView.setText(Utility.formatMoneyWithTS(totals[0]));
            totalInView.setText(Utility.formatMoneyWithTS(totals[1]));
            totalAllView.setText(Utility.formatMoneyWithTS(totals[2]));
        }

        // The big/small toggle applies only in category mode, on the category tab, for expense or
        // income and on real data; onClick checks the same condition before toggling.
        boolean canExchange = isCategoryMode && isByCategory && billType != 2 && !isSampleData;
        ViewHolder.get(pieHeaderView, R.id.iv_exchange).setVisibility(canExchange ? View.VISIBLE : View.GONE);
        TextView pieTotalTextView = ViewHolder.get(pieHeaderView, R.id.form_pie_total_money);
        TextView pieTotalDescTextView = ViewHolder.get(pieHeaderView, R.id.form_pie_total_money_desc);

        String pieData = null;
        String pieDescText = null;
        if (billType == 0) {
            pieData = Utility.formatMoneyWithTS(totals[0]);
            if (canExchange) pieDescText = isBigCategory ? "支出大类" : "支出小类";
            else pieDescText = "支出";
        } else if (billType == 1) {
            pieData = Utility.formatMoneyWithTS(totals[1]);
            if (canExchange) pieDescText = isBigCategory ? "收入大类" : "收入小类";
            else pieDescText = "收入";
        } else if (billType == 2) {
            pieData = Utility.formatMoneyWithTS(totals[2]);
            pieDescText = "结余";
        }
        pieTotalDescTextView.setText(pieDescText);
        if (shareState == 2) {
            pieData = "*****";
        }
        ExtensionMethodKt.autoTextSize(pieTotalTextView, pieData, context, 13f);
        pieTotalTextView.setText(pieData);

        // 是否为当前周期，用于计算日均/月均
        boolean isCurrentTime;
        // Week counts as current while endDate is not before now; month with a bill start day
        // compares endDate with today at midnight and otherwise requires the current calendar
        // month; year compares currentYear with this year.
        switch (rangeType) {
            case 1: //周
                isCurrentTime = endDate.getTime() >= new Date().getTime();
                break;
            case 2://月
                Date now = DateUtil.getDayZeroTimeCal().getTime();
                if (JZApp.getUserSwitchDataForCurrentUser().getBillStartDate() > 1) {
                    isCurrentTime = endDate.getTime() >= now.getTime();
                } else {
                    isCurrentTime = startDate.getYear() == new Date().getYear() &&
                            startDate.getMonth() == new Date().getMonth();
                }
                break;
            case 3://年
                isCurrentTime = new Date().getYear() == currentYear - 1900;
                break;
            case 0: //自定义
            case 4://全部
            default:
                isCurrentTime = false;
                break;
        }

        TextView tvOut = ViewHolder.get(rootView, R.id.tv_total_out);
        TextView tvIn = ViewHolder.get(rootView, R.id.tv_total_in);
        TextView tvLeft = ViewHolder.get(rootView, R.id.tv_total_left);
        tvOut.setText(Utility.formatMoneyWithTS(totals[0]));
        tvIn.setText(Utility.formatMoneyWithTS(totals[1]));
        tvLeft.setText(Utility.formatMoneyWithTS(totals[2]));


        TextView averageOut = ViewHolder.get(rootView, R.id.tv_day_out);
        TextView averageIn = ViewHolder.get(rootView, R.id.tv_day_in);
        TextView averageLeft = ViewHolder.get(rootView, R.id.tv_day_left);
        TextView dayTitle = ViewHolder.get(rootView, R.id.tv_day_title);
        Integer averageCount;
        // getRangeCount supplies the divisor, counting days for custom, week and month and months
        // for year and all, with isCurrentTime passed along; e.g. an expense of 300 over a count
        // of 30 shows 10.
        switch (rangeType) {
            case 0: //自定义
            case 1: //周
                averageCount = ExtensionMethodKt.getRangeCount(startDate, endDate, 1, isCurrentTime, 1);
                averageOut.setText(Utility.formatMoneyWithTS(totals[0] / averageCount));
                averageIn.setText(Utility.formatMoneyWithTS(totals[1] / averageCount));
                averageLeft.setText(Utility.formatMoneyWithTS(totals[2] / averageCount));
                dayTitle.setText("日均");
                break;
            case 2://月
                averageCount = ExtensionMethodKt.getRangeCount(startDate, endDate, 1, isCurrentTime, 2);
                averageOut.setText(Utility.formatMoneyWithTS(totals[0] / averageCount));
                averageIn.setText(Utility.formatMoneyWithTS(totals[1] / averageCount));
                averageLeft.setText(Utility.formatMoneyWithTS(totals[2] / averageCount));
                dayTitle.setText("日均");
                break;
            case 3://年
            case 4://全部
                averageCount = ExtensionMethodKt.getRangeCount(startDate, endDate, 2, isCurrentTime, 0);
                averageOut.setText(Utility.formatMoneyWithTS(totals[0] / averageCount));
                averageIn.setText(Utility.formatMoneyWithTS(totals[1] / averageCount));
                averageLeft.setText(Utility.formatMoneyWithTS(totals[2] / averageCount));
                dayTitle.setText("月均");
                break;
        }

        // 当前选中类型的金额高亮显示
        int theme_color = SkinManager.getInstance().getResourceManager().getColor("skin_color_text_third");
        int normal_color = SkinManager.getInstance().getResourceManager().getColor("skin_color_text_primary");
        TextView[] tvs = new TextView[]{averageOut, averageIn, averageLeft};
        TextView[] tvs2 = new TextView[]{tvOut, tvIn, tvLeft};

        // The average and total columns follow the billType order, so i == billType picks the
        // highlighted column.
        for (int i = 0; i < 3; i++) {
            tvs[i].setTextColor(i == billType ? theme_color : normal_color);
            tvs2[i].setTextColor(i == billType ? theme_color : normal_color);
        }

        // totals starts as a zero array, so the share button stays hidden until a load returns a
        // non-zero total.
        if (!isSampleData && totals != null && (totals[0] != 0 || totals[1] != 0 || totals[2] != 0)) {
            ViewHolder.get(rootView, R.id.form_date_range_sel).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.get(rootView, R.id.form_date_range_sel).setVisibility(View.INVISIBLE);
        }
        // Sample data has no filter to change, so the filter button keeps its space but is not
        // shown.
        ViewHolder.get(rootView, R.id.ll_form_filter).setVisibility(isSampleData ? View.INVISIBLE : View.VISIBLE);
        if (!isSampleData) {
            if (totals[0] == 0) {
                double totalIn = totals[1];
            }
        }

    }

    /**
     * Initial pass over the type colours, member tabs, range label and category/member switch.
     */
    private void refreshAll() {
        updateTypeColors(false);
        updateCategoryTabs();
        updateRangeLabel();
        setupTabLayout();
    }

    /**
     * 选择查询的统计时间周期
     */
    private void adjustCycle() {
        // Caps cycleType for the current dates: a range inside one calendar month allows only 1, a
        // range spanning months at most 3. E.g. cycleType 4 over two months becomes 3, and 2
        // within one month becomes 1.
        if (startDate == null || endDate == null) {
            return;
        }
        int maxType = 1;
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(startDate);
        cal2.setTime(endDate);
        if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR) || cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)) {
            maxType = 3;
        } else {
            long diff = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (24 * 3600 * 1000);   //同一个月内
            int dayType = diff < 7 ? -1 : (diff == 7 ? 0 : 1);
        }
        if (cycleType > maxType) {
            cycleType = maxType;
        }
    }

    /**
     * Colours the expense, income and balance headers for billType. With a plugin skin the panels
     * turn translucent (alpha 25 of 255) and the headers lose their backgrounds; with the built-in
     * skin the panels are opaque and only the selected header keeps a gradient and its type
     * colour. The indicator slides to billType's slot and is recoloured 100 ms later.
     */
    private void updateTypeColors(boolean force) {
        TextView[] totalViews = new TextView[]{ViewHolder.get(rootView, R.id.form_type_out_money), ViewHolder.get(rootView, R.id.form_type_in_money), ViewHolder.get(rootView, R.id.form_type_all_money)};
        TextView[] types = new TextView[]{ViewHolder.get(rootView, R.id.form_type_out_desc), ViewHolder.get(rootView, R.id.form_type_in_desc), ViewHolder.get(rootView, R.id.form_type_all_desc)};
        ResourceManager rm = SkinManager.getInstance().getResourceManager();
        int theme_color = rm.getColor("skin_color_text_third");
        int normal_color = rm.getColor("skin_color_text_primary");
        int normal_color_text_second = rm.getColor("skin_color_text_second");
        int skin_color_bg_white = rm.getColor("skin_color_bg_white");

        if (SkinManager.getInstance().isUsePlugin()) {
            rootView.findViewById(R.id.form_types).getBackground().setAlpha(25);
            rootView.findViewById(R.id.ll_trend_bg).getBackground().setAlpha(25);
            rootView.findViewById(R.id.ll_bill_bg).getBackground().setAlpha(25);
            rootView.findViewById(R.id.ll_category_bg).getBackground().setAlpha(25);
            ViewHolder.get(rootView, R.id.tv_edit).setBackground(null);
            ViewHolder.get(rootView, R.id.title_container).setBackgroundColor(skin_color_bg_white);
            typeOutLayout.setBackground(null);
            typeInLayout.setBackground(null);
            typeAllLayout.setBackground(null);
            for (int i = 0; i < 3; i++) {
                if (i == billType) {
                    totalViews[i].setTextColor(theme_color);
                    types[i].setTextColor(theme_color);
                } else {
                    totalViews[i].setTextColor(normal_color);
                    types[i].setTextColor(normal_color_text_second);
                }
            }
        } else {
            ViewHolder.get(rootView, R.id.title_container).setBackgroundColor(getResources().getColor(R.color.skin_color_bg_white));
            rootView.findViewById(R.id.form_types).getBackground().setAlpha(255);
            rootView.findViewById(R.id.ll_trend_bg).getBackground().setAlpha(255);
            rootView.findViewById(R.id.ll_bill_bg).getBackground().setAlpha(255);
            rootView.findViewById(R.id.ll_category_bg).getBackground().setAlpha(255);
            ViewHolder.get(rootView, R.id.tv_edit).setBackground(getResources().getDrawable(R.drawable.bg_corner_white_solid));
            // isColorOpen swaps which gradient the expense and income headers get; the loop below
            // then clears the unselected ones, so only the selected header keeps its gradient.
            if (JZApp.getCurrentUser().getUserExtra().isColorOpen()) {
                typeOutLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_monthin_from));
                typeInLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_monthout_form));
            } else {
                typeOutLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_monthout_form));
                typeInLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_monthin_from));
            }
            for (int i = 0; i < 3; i++) {
                if (i == billType) {
                    if (i == 0) {
                        totalViews[i].setTextColor(Utility.getDefColorForOut());
                        types[i].setTextColor(Utility.getDefColorForOut());
                    } else if (i == 1) {
                        totalViews[i].setTextColor(Utility.getDefColorForIn());
                        types[i].setTextColor(Utility.getDefColorForIn());
                    } else if (i == 2) {
                        totalViews[i].setTextColor(getResources().getColor(R.color.yellow_color_EAA220));
                        types[i].setTextColor(getResources().getColor(R.color.yellow_color_EAA220));
                        typeAllLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_jieyu));
                    }
                } else {
                    if (i == 0) {
                        typeOutLayout.setBackground(null);
                    } else if (i == 1) {
                        typeInLayout.setBackground(null);
                    } else if (i == 2) {
                        typeAllLayout.setBackground(null);
                    }
                    totalViews[i].setTextColor(getResources().getColor(R.color.login_text_primary));
                    types[i].setTextColor(getResources().getColor(R.color.text_other));
                }
            }
        }

        final JZImageView indicator = ViewHolder.get(rootView, R.id.form_type_indicator);

        // The indicator moves by its own width per slot: billType 2 shifts it two widths.
        indicator.animate().translationX(indicator.getWidth() * billType).start();
        if (!SkinManager.getInstance().isUsePlugin()) {
            switch (billType) {
                case 0:
                    JZApp.getDefaultUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            indicator.setImageColor(Utility.getDefColorForOut());
                        }
                    }, 100);
                    break;
                case 1:
                    JZApp.getDefaultUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            indicator.setImageColor(Utility.getDefColorForIn());
                        }
                    }, 100);
                    break;
                case 2:
                    JZApp.getDefaultUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // getResources needs the fragment to be attached when this runs 100 ms
                            // later, so the balance colour checks isAdded first.
                            if (isAdded()) {
                                indicator.setImageColor(getResources().getColor(R.color.yellow_color_EAA220));
                            }
                        }
                    }, 100);
                    break;
            }
        }
        tabLayout.setTextSelectColor(theme_color);
        tabLayout.setTextUnselectColor(normal_color_text_second);
        tabLayout.setIndicatorColor(theme_color);
    }

    /**
     * Handles the clicks registered in initView; branches that change the range, type or filters
     * reload the statistics themselves.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Type switch: recolour, reload the current totals, relabel the comparison rows, and
            // for week, month or year also reload the previous period; expense and income reapply
            // the pie comparison flag.
            case R.id.form_type_out: {
                billType = 0;
                updateTypeColors(false);
                loadTotals();
                updateContrastLabels();  //切换对比tab也需要更新文案
                if (rangeType == 1 || rangeType == 2 || rangeType == 3) {
                    loadPreviousData();
                    pieAdapter.setShowBefore(showBeforePie);
                }
            }
            break;
            case R.id.form_type_in: {
                billType = 1;
                updateTypeColors(false);
                loadTotals();
                updateContrastLabels();  //切换对比tab也需要更新文案
                if (rangeType == 1 || rangeType == 2 || rangeType == 3) {
                    loadPreviousData();
                    pieAdapter.setShowBefore(showBeforePie);
                }
            }
            break;
            case R.id.form_type_all: {
                billType = 2;
                updateTypeColors(false);
                loadTotals();
                updateContrastLabels();  //切换对比tab也需要更新文案
                if (rangeType == 1 || rangeType == 2 || rangeType == 3) {
                    loadPreviousData();
                }
            }
            break;
            // The cycle buttons set the bucket size of the charts; adjustCycle can lower it before
            // the reload.
            case R.id.form_curve_cycle_day: {
                cycleType = 1;
                adjustCycle();
                loadTotals();
            }
            break;
            case R.id.form_curve_cycle_week: {
                cycleType = 2;
                adjustCycle();
                loadTotals();
            }
            break;
            case R.id.form_curve_cycle_month: {
                cycleType = 3;
                adjustCycle();
                loadTotals();
            }
            break;
            case R.id.form_curve_cycle_year: {
                cycleType = 4;
                adjustCycle();
                loadTotals();
            }
            break;
            case R.id.form_pie_total_money:
            // Toggles big and small categories only when updateTotals' condition allows it, then
            // reloads both periods where a comparison exists.
            case R.id.iv_exchange: {
                boolean canExchange = isCategoryMode && isByCategory && billType != 2 && !isSampleData;
                if (canExchange) {
                    isBigCategory = !isBigCategory;
                    loadTotals();
                    if (rangeType == 1 || rangeType == 2 || rangeType == 3) {
                        loadPreviousData();
                    }
                }
            }
            break;
            case R.id.form_pie_total_money_desc: {
                boolean canExchange = isCategoryMode && isByCategory && billType != 2 && !isSampleData;
                if (canExchange) {
                    isBigCategory = !isBigCategory;
                    loadTotals();
                    if (rangeType == 1 || rangeType == 2 || rangeType == 3) {
                        loadPreviousData();
                    }
                }
            }
            break;
            // Toggles the pie list between folded and expanded and updates the button text and
            // arrow to match.
            case R.id.ll_expend_fold: {
                TextView foldText = ViewHolder.get(rootView, R.id.tv_expend_fold);
                JZImageView foldImage = ViewHolder.get(rootView, R.id.iv_expend_fold);
                if (pieAdapter.isExpend()) {
                    foldText.setText("展开");
                    foldImage.setImageResource(R.drawable.ic_arrow_down_form);
                    pieAdapter.setExpend(false);
                } else {
                    foldText.setText("收起");
                    foldImage.setImageResource(R.drawable.ic_arrow_up_form);
                    pieAdapter.setExpend(true);
                }
            }
            break;
            // Opens the filter screen with the selections and full lists, dimming the background
            // to 0.4 until onActivityResult restores it.
            case R.id.ll_form_filter: { //账本筛选
                trackButtonClick("筛选");
                startActivityForResult(FormFilterActivity.getStartIntent(getContext(), this.selectedBooks,
                        this.allBooks, this.selectedMembers, this.allMembers, this.selectedBillIn, this.allBillIn, this.selectedBillOut, this.allBillOut, this.selectedAccounts, this.allAccounts), REQUEST_FILTER);
                dimBackground(0.4f);
            }
            break;
            // This button starts the share flow and is tracked as a share click.
            case R.id.form_date_range_sel: {
                trackButtonClick("分享");
                showShareDialog();
            }
            break;
            // The range title opens the selector for custom, month or year; week and all have
            // none.
            case R.id.form_date_range_title: {
                switch (rangeType) {
                    case 0:
                        showDateSelector();
                        break;
                    case 2:
                        showMonthSelector();
                        break;
                    case 3:
                        showYearSelector();
                        break;
                }
            }
            break;
            case R.id.sel_barchart1: {
                // Bar charts are not offered by member, and a tap on the bar icon while bars are
                // showing does nothing.
                if (!isByCategory) {
                    ToastCompat.showCustomTimeToast(getActivity(), 1000, "暂不支持柱形图查看成员");
                    return;
                }
                if (!isLineChart) return;
                isLineChart = false;
                switchChart();
            }
            break;
            case R.id.sel_line1: {
                if (isLineChart) return;
                isLineChart = true;
                switchChart();
            }
            break;
            case R.id.tv_edit:
                // The dragged order is cached for the current user as the list's string form, and
                // the sections are rearranged.
                DialogUtils.INSTANCE.showDragFormDialog((BaseActivity) getActivity(), orderList, new OnCallbackAny() {
                    @Override
                    public void onCallback(Object o, Object t) {
                        orderList.clear();
                        orderList.addAll((Collection) t);
                        ACache.get(context).put("FormListOrder" + JZApp.getCurrentUserId(), t.toString());
                        reorderSections(orderList);
                    }
                });
                break;
            // Custom tab: closes any open selector, sets range 0 and opens the date selector;
            // lastRangeType changes only when a date is chosen, so closing the selector without
            // one restores the previous range.
            case R.id.tab_self:
                trackDateFilter("自定义");
                if (dateSelPop != null && dateSelPop.getVisibility() == View.VISIBLE) {
                    dateSelPop.startAnimation(slideOutAnim);
                }
                if (monthSelPop != null) {
                    monthSelPop.startAnimation(monthSlideOutAnim);
                }
                if (yearSelPop != null) {
                    yearSelPop.startAnimation(yearSlideOutAnim);
                }
                isWeekMode = false;
                cycleType = 1;
                rangeType = 0;
                updateRangeTabs();
                showDateSelector();
                break;
            case R.id.tab_week:
                trackDateFilter("周");
                if (dateSelPop != null && dateSelPop.getVisibility() == View.VISIBLE) {
                    dateSelPop.startAnimation(slideOutAnim);
                }
                if (monthSelPop != null) {
                    monthSelPop.startAnimation(monthSlideOutAnim);
                }
                if (yearSelPop != null) {
                    yearSelPop.startAnimation(yearSlideOutAnim);
                }

                // Repeated taps on the active tab stop here, after the slide-out animations have
                // started.
                if (lastRangeType == 1) return;

                isWeekMode = true;
                cycleType = 1;
                rangeType = 1;
                isCustomDate = false;
                lastRangeType = 1;
                updateRangeTabs();
                updateContrastLabels();
                // Week mode restarts from today at midnight, and shiftWeek(0) loads the current
                // week.
                weekCalendar.setTime(new Date());
                DateUtil.setDayZeroTime(weekCalendar);
                shiftWeek(0);
                pieAdapter.setShowBefore(showBeforePie);
                break;
            case R.id.tab_month:
                trackDateFilter("月");
                if (dateSelPop != null && dateSelPop.getVisibility() == View.VISIBLE) {
                    dateSelPop.startAnimation(slideOutAnim);
                }
                if (monthSelPop != null) {
                    monthSelPop.startAnimation(monthSlideOutAnim);
                }
                if (yearSelPop != null) {
                    yearSelPop.startAnimation(yearSlideOutAnim);
                }
                if (lastRangeType == 2) return;

                isWeekMode = false;
                cycleType = 1;
                rangeType = 2;
                isCustomDate = false;
                lastRangeType = 2;
                updateRangeTabs();
                updateContrastLabels();
                // Month mode starts from the strip's picked item when the strip has items, then
                // shiftMonth(0) loads it.
                if (rangeType == 2 && monthDates.size() > 0) {
                    monthCalendar.set(Calendar.YEAR, monthDates.get(selectedPickIndex).year);
                    monthCalendar.set(Calendar.MONTH, monthDates.get(selectedPickIndex).month);
                }
                shiftMonth(0);
                pieAdapter.setShowBefore(showBeforePie);
                break;
            case R.id.tab_year:
                trackDateFilter("年");
                if (dateSelPop != null && dateSelPop.getVisibility() == View.VISIBLE) {
                    dateSelPop.startAnimation(slideOutAnim);
                }
                if (monthSelPop != null) {
                    monthSelPop.startAnimation(monthSlideOutAnim);
                }
                if (yearSelPop != null) {
                    yearSelPop.startAnimation(yearSlideOutAnim);
                }
                if (lastRangeType == 3) return;

                isWeekMode = false;
                cycleType = 3;
                rangeType = 3;
                isCustomDate = false;
                lastRangeType = 3;
                updateRangeTabs();
                updateContrastLabels();
                // Year mode starts at the current year.
                currentYear = Calendar.getInstance().get(Calendar.YEAR);
                loadMonth(currentYear, -1);
                break;
            case R.id.tab_all:
                trackDateFilter("总");
                if (dateSelPop != null && dateSelPop.getVisibility() == View.VISIBLE) {
                    dateSelPop.startAnimation(slideOutAnim);
                }
                if (monthSelPop != null) {
                    monthSelPop.startAnimation(monthSlideOutAnim);
                }
                if (yearSelPop != null) {
                    yearSelPop.startAnimation(yearSlideOutAnim);
                }

                if (lastRangeType == 4) return;

                isWeekMode = false;
                cycleType = 3;
                rangeType = 4;
                isCustomDate = false;
                lastRangeType = 4;
                updateRangeTabs();
                updateContrastLabels();
                // All mode loads from minDate to now and switches the pie comparison off.
                loadMonth(-1, -1);
                pieAdapter.setShowBefore(false);
                break;
            // Custom and all have no arrows, so only week, month and year are handled.
            case R.id.date_before: {   //切换到上一个周期
                switch (rangeType) {
                    case 1:
                        shiftWeek(-1);
                        break;
                    case 2:
                        shiftMonth(-1);
                        break;
                    case 3:
                        currentYear = currentYear - 1;
                        loadMonth(currentYear, -1);
                        break;

                }
            }
            break;
            // The next arrow is not clickable during the current period, as set by
            // updateDateArrows.
            case R.id.date_after: {   //切换到下一个周期
                switch (rangeType) {
                    case 1:
                        shiftWeek(1);
                        break;
                    case 2:
                        shiftMonth(1);
                        break;
                    case 3:
                        currentYear = currentYear + 1;
                        loadMonth(currentYear, -1);
                        break;

                }
            }
            break;

        }
    }

    /**
     * Sends the time-filter analytics event with the tab text as title.
     */
    private void trackDateFilter(String btnText) {
        Map<String, String> kvs = new HashMap<>();
        kvs.put("title", btnText);
        JZSS.onEvent(JZApp.getAppContext(), "bby_sjsx_click", kvs, "报表页-时间筛选点击");
    }

    /**
     * Sends the button-click analytics event with the button name.
     */
    private void trackButtonClick(String s) {
        Map<String, String> kvs = new HashMap<>();
        kvs.put("button_name", s);
        JZSS.onEvent(JZApp.getAppContext(), "bby_an_click", kvs, "报表页-按钮点击");
    }

    /**
     * Sends the comparison-click event with the section name as source and a title for the range;
     * custom and all send an empty title.
     */
    private void trackContrastClick(String btnText) {
        String title = "";
        switch (rangeType) {
            case 1:
                title = "对比上周";
                break;
            case 2:
                title = "对比上月";
                break;
            case 3:
                title = "对比上年";
                break;
            default:
                break;
        }
        Map<String, String> kvs = new HashMap<>();
        kvs.put("source", btnText);
        kvs.put("title", title);
        JZSS.onEvent(JZApp.getAppContext(), "bby_dbgn_click", kvs, "报表页-对比功能点击");
    }

    // 更新周期 对比
    private void updateContrastLabels() {
        // Shows the pie comparison row only for week, month and year and not for balance, and sets
        // both comparison labels for those ranges; custom and all keep the label text they had.
        if (rangeType == 0 || rangeType == 4) {
            categoryView.findViewById(R.id.ll_pie_check).setVisibility(View.GONE);
        } else {

            if (billType == 2) {
                categoryView.findViewById(R.id.ll_pie_check).setVisibility(View.GONE);
            } else {
                categoryView.findViewById(R.id.ll_pie_check).setVisibility(View.VISIBLE);
            }

        }
        switch (rangeType) {
            case 1:
                beforeTextPie.setText("对比上周");
                beforeTextBar.setText("对比上周");
                break;
            case 2:

                beforeTextPie.setText("对比上月");
                beforeTextBar.setText("对比上月");

                break;
            case 3:

                beforeTextPie.setText("对比去年");
                beforeTextBar.setText("对比去年");

                break;

        }
    }

    /**
     * Moves monthCalendar by m months (lenient, so -1 from January goes to December of the year
     * before) and loads that month; getYear counts from 1900 and getMonth is 0-based, as loadMonth
     * expects.
     */
    private void shiftMonth(int m) {
        monthCalendar.add(Calendar.MONTH, m);
        loadMonth(monthCalendar.getTime().getYear() + 1900, monthCalendar.getTime().getMonth());
    }

    /**
     * Adding WEEK_OF_MONTH moves weekCalendar by whole weeks; loadMonth's week case then takes
     * both week ends from weekCalendar, replacing what its month branch set from 0, 0.
     */
    private void shiftWeek(int w) {
        weekCalendar.add(Calendar.WEEK_OF_MONTH, w);
        loadMonth(0, 0);
    }

    // 当前周期时禁用向后切换按钮
    private void updateDateArrows() {
        // Hides both arrows for custom and all and shows them otherwise; the next arrow turns grey
        // and unclickable during the current period, which for week and bill-start months compares
        // endDate with today at midnight.
        Date now = DateUtil.getDayZeroTimeCal().getTime();
        boolean isCurrentPeriod = false;
        switch (rangeType) {
            case 0:
                break;
            case 1:
                isCurrentPeriod = endDate.getTime() >= now.getTime();
                break;
            case 2:
                if (JZApp.getUserSwitchDataForCurrentUser().getBillStartDate() > 1) {
                    isCurrentPeriod = endDate.getTime() >= now.getTime();

                } else {
                    isCurrentPeriod = startDate.getYear() == new Date().getYear() && startDate.getMonth() == new Date().getMonth();

                }
                break;
            case 3:
                isCurrentPeriod = now.getYear() == currentYear - 1900;
                break;
        }

        if (rangeType == 0 || rangeType == 4) {
            dateBeforeView.setVisibility(View.GONE); // 自定义和全部不显示前后切换
            dateAfterView.setVisibility(View.GONE);
        } else {

            dateBeforeView.setVisibility(View.VISIBLE);
            dateAfterView.setVisibility(View.VISIBLE);
        }

        ResourceManager rm = SkinManager.getInstance().getResourceManager();
        int theme_color = rm.getColor("skin_color_text_third");
        int normal_color = rm.getColor("skin_color_text_second");

        dateAfterView.setImageColor(isCurrentPeriod ? normal_color : theme_color);
        dateAfterView.setClickable(!isCurrentPeriod);
    }

    /**
     * 刷新模块排列
     *
     * @param orderList
     */
    private void reorderSections(List orderList) {

        // Clears the container and adds each known section name in list order, skipping unknown
        // names. removeView before addView makes a repeated name move the section to the end
        // instead of adding a view that already has a parent, which Android rejects with an
        // exception.
        contentLayout.removeAllViews();

        for (int i = 0; i < orderList.size(); i++) {

            if (orderList.get(i).equals("趋势统计")) {

                contentLayout.removeView(trendView);
                contentLayout.addView(trendView);

            } else if (orderList.get(i).equals("分类统计")) {

                contentLayout.removeView(categoryView);
                contentLayout.addView(categoryView);

            } else if (orderList.get(i).equals("账单统计")) {

                contentLayout.removeView(billView);
                contentLayout.addView(billView);

            }


        }

    }

    /**
     * Highlights the tab of rangeType with white text and the gradient background and greys the
     * rest; the trend section is hidden for all and shown for week, month and year, while custom
     * leaves it as it is.
     */
    private void updateRangeTabs() {

        switch (rangeType) {
            case 0:
                tabSelf.setTextColor(ContextCompat.getColor(context, R.color.white));
                tabWeek.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabMonth.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabYear.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabAll.setTextColor(ContextCompat.getColor(context, R.color.text_other));

                tabSelf.setBackground(context.getDrawable(R.drawable.skin_bg_gradient_trans));
                tabWeek.setBackground(null);
                tabMonth.setBackground(null);
                tabYear.setBackground(null);
                tabAll.setBackground(null);
                break;
            case 1:
                tabSelf.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabWeek.setTextColor(ContextCompat.getColor(context, R.color.white));
                tabMonth.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabYear.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabAll.setTextColor(ContextCompat.getColor(context, R.color.text_other));

                tabSelf.setBackground(null);
                tabWeek.setBackground(context.getDrawable(R.drawable.skin_bg_gradient_trans));
                tabMonth.setBackground(null);
                tabYear.setBackground(null);
                tabAll.setBackground(null);
                trendView.setVisibility(View.VISIBLE);
                break;
            case 2:
                tabSelf.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabWeek.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabMonth.setTextColor(ContextCompat.getColor(context, R.color.white));
                tabYear.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabAll.setTextColor(ContextCompat.getColor(context, R.color.text_other));

                tabSelf.setBackground(null);
                tabWeek.setBackground(null);
                tabMonth.setBackground(context.getDrawable(R.drawable.skin_bg_gradient_trans));
                tabYear.setBackground(null);
                tabAll.setBackground(null);
                trendView.setVisibility(View.VISIBLE);
                break;
            case 3:
                tabSelf.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabWeek.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabMonth.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabYear.setTextColor(ContextCompat.getColor(context, R.color.white));
                tabAll.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabSelf.setBackground(null);
                tabWeek.setBackground(null);
                tabMonth.setBackground(null);
                tabYear.setBackground(context.getDrawable(R.drawable.skin_bg_gradient_trans));
                tabAll.setBackground(null);
                trendView.setVisibility(View.VISIBLE);
                break;
            case 4:
                tabSelf.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabWeek.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabMonth.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabYear.setTextColor(ContextCompat.getColor(context, R.color.text_other));
                tabAll.setTextColor(ContextCompat.getColor(context, R.color.white));
                tabSelf.setBackground(null);
                tabWeek.setBackground(null);
                tabMonth.setBackground(null);
                tabYear.setBackground(null);
                tabAll.setBackground(context.getDrawable(R.drawable.skin_bg_gradient_trans));
                trendView.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Toggles the custom date selector. Its animations and dismiss listener are recreated on each
     * call; opening sets the selectable span from minDate to today, and the slide-out end hides
     * the layout and, without a custom date, restores rangeType from lastRangeType.
     */
    private void showDateSelector() {
        dateSelLayout = rootView.findViewById(R.id.fl_form_date_sel);
        dateSelPop = rootView.findViewById(R.id.form_date_sel_pop);
        slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.top_in);
        slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.top_out);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dateSelLayout.setVisibility(View.INVISIBLE);
                // 未选择自定义日期时恢复之前的范围
                if (!isCustomDate) rangeType = lastRangeType;
                updateRangeTabs();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rootView.findViewById(R.id.dismiss_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateSelPop != null) {
                    dateSelPop.startAnimation(slideOutAnim);
                }
            }
        });

        // An INVISIBLE layout means closed; any other state slides the selector out.
        if (dateSelLayout.getVisibility() == View.INVISIBLE) {
            dateSelLayout.setVisibility(View.VISIBLE);
            if (dateSelPop != null) {
                dateSelPop.startAnimation(slideInAnim);
            }
            dateSelPop.setStartDate(minDate);
            Date todayDate = DateUtil.getDayZeroTimeCal().getTime();
            dateSelPop.setEndDate(todayDate);
            dateSelPop.setStartEndDate(minDate, new Date());
            dateSelPop.setSelectedDate();
            dateSelPop.setOnDateSelListener(new FormDateSelPop.OnDateSelListener() {
                @Override
                public void onDateSel(Date startDate, Date endDate) {
                    rangeType = 0;
                    lastRangeType = rangeType;
                    FormsFragment3.this.startDate = startDate;
                    FormsFragment3.this.endDate = endDate;
                    isCustomDate = true;
                    updateRangeLabel();
                    loadTotals();
                    if (dateSelPop != null) {
                        dateSelPop.startAnimation(slideOutAnim);
                    }
                    updateDateArrows();
                    updateContrastLabels();

                    pieAdapter.setShowBefore(false); //自定义期间就不展示对比了
                    trendView.setVisibility(View.GONE);
                    ViewHolder.get(rootView, R.id.tv_start_end_date).setVisibility(View.GONE);
                }
            });
        } else {
            if (dateSelPop != null) {
                dateSelPop.startAnimation(slideOutAnim);
            }
        }
    }

    /**
     * Toggles the month selector, created on first use. A pick moves monthCalendar to that month
     * and, in month mode, loads it; with a bill start day after the 1st and today's day before it,
     * the following month index is loaded and monthCalendar advanced to match, as in the
     * BillStartDateEvent handler.
     */
    private void showMonthSelector() {
        if (monthSelLayout == null) {
            monthSelLayout = rootView.findViewById(R.id.fl_form_month_date_sel);
            monthSelPop = rootView.findViewById(R.id.form_date_sel_pop_month);
            monthSlideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.top_in);
            monthSlideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.top_out);
            monthSlideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    monthSelLayout.setVisibility(View.INVISIBLE);
                    updateRangeTabs();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        rootView.findViewById(R.id.dismiss_area_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monthSelPop != null) {
                    monthSelPop.startAnimation(monthSlideOutAnim);
                }
            }
        });

        if (monthSelLayout.getVisibility() == View.INVISIBLE) {
            monthSelLayout.setVisibility(View.VISIBLE);
            if (monthSelPop != null) {
                monthSelPop.startAnimation(monthSlideInAnim);
            }
            DateUtil.getDayZeroTimeCal().getTime();
            monthSelPop.setSelectedDate(startDate);
            monthSelPop.setOnDateSelListener(new FormDateSelPopMonthYear.OnDateSelListener() {
                @Override
                public void onDateSel(Date startDate, Date endDate) {
                    monthCalendar.setTime(startDate);
                    // Picks outside month mode only move monthCalendar.
                    if (rangeType == 2) {
                        if (JZApp.getUserSwitchDataForCurrentUser().getBillStartDate() > 1) {
                            if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < JZApp.getUserSwitchDataForCurrentUser().getBillStartDate()) {
                                loadMonth(monthCalendar.getTime().getYear() + 1900, monthCalendar.getTime().getMonth() + 1);
                                monthCalendar.add(Calendar.MONTH, 1);
                            } else {
                                loadMonth(monthCalendar.getTime().getYear() + 1900, monthCalendar.getTime().getMonth());
                            }
                        } else {
                            loadMonth(monthCalendar.getTime().getYear() + 1900, monthCalendar.getTime().getMonth());
                        }
                    }
                    if (monthSelPop != null) {
                        monthSelPop.startAnimation(monthSlideOutAnim);
                    }
                    updateDateArrows();
                }
            });
        } else {
            if (monthSelPop != null) {
                monthSelPop.startAnimation(monthSlideOutAnim);
            }
        }
    }

    /**
     * Toggles the year selector, created on first use; a pick sets currentYear and loads that
     * whole year.
     */
    private void showYearSelector() {
        if (yearSelLayout == null) {
            yearSelLayout = rootView.findViewById(R.id.fl_form_year_date_sel);
            yearSelPop = rootView.findViewById(R.id.form_date_sel_pop_year);
            yearSlideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.top_in);
            yearSlideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.top_out);
            yearSlideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    yearSelLayout.setVisibility(View.INVISIBLE);
                    updateRangeTabs();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        rootView.findViewById(R.id.dismiss_area_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearSelPop != null) {
                    yearSelPop.startAnimation(yearSlideOutAnim);
                }
            }
        });

        if (yearSelLayout.getVisibility() == View.INVISIBLE) {
            yearSelLayout.setVisibility(View.VISIBLE);
            if (yearSelPop != null) {
                yearSelPop.startAnimation(yearSlideInAnim);
            }

            yearSelPop.setSelectedDate(startDate);
            yearSelPop.setOnDateSelListener(new FormDateSelPopYear.OnDateSelListener() {
                @Override
                public void onDateSel(Date startDate, Date endDate) {
                    currentYear = startDate.getYear() + 1900;
                    loadMonth(currentYear, -1);
                    if (yearSelPop != null) {
                        yearSelPop.startAnimation(yearSlideOutAnim);
                    }
                    updateDateArrows();

                }
            });
        } else {
            if (yearSelPop != null) {
                yearSelPop.startAnimation(yearSlideOutAnim);
            }
        }
    }

    /**
     * Offers sharing with amounts (shareState 1) or with them hidden (shareState 2). From API 30,
     * all-files access is needed first and otherwise its settings screen is opened; then, as on
     * API 23 to 29, the storage permissions are checked and requested through confirmPermission
     * when absent. Below API 23 neither option does anything.
     */
    private void showShareDialog() {
        new FormsShareDialog(getContext(), new FormsShareDialog.IShareCallback() {
            @Override
            public void onclick(int id) {
                switch (id) {
                    case R.id.btn_show_money: {
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (Environment.isExternalStorageManager()) {
                                boolean ret = DAVPermUtils.checkHasPermissions(getActivity(), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                                if (!ret) {
                                    confirmPermission(1);
                                } else {
                                    //直接分享
                                    shareState = 1;
                                    shareScreenshot();
                                }
                            } else {
                                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, 0);
                            }
                        } else if (Build.VERSION.SDK_INT >= 23) {
                            boolean ret = DAVPermUtils.checkHasPermissions(getActivity(), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                            if (!ret) {
                                confirmPermission(1);
                            } else {
                                //直接分享
                                shareState = 1;
                                shareScreenshot();
                            }
                        }
                    }
                    break;
                    case R.id.btn_hide_money: {
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (Environment.isExternalStorageManager()) {
                                boolean ret = DAVPermUtils.checkHasPermissions(getActivity(), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                                if (!ret) {
                                    confirmPermission(2);
                                } else {
                                    //直接分享
                                    shareState = 2;
                                    shareScreenshot();
                                }
                            } else {
                                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, 0);
                            }
                        } else if (Build.VERSION.SDK_INT >= 23) {
                            boolean ret = DAVPermUtils.checkHasPermissions(getActivity(), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                            if (!ret) {
                                confirmPermission(2);
                            } else {
                                //直接分享
                                shareState = 2;
                                shareScreenshot();
                            }
                        }
                    }
                    break;
                }
            }
        }).show();
    }

    /**
     * Explains why access is needed and requests it on allow; declining only closes the dialog.
     */
    private void confirmPermission(final int shareState) {
        new JZAlertDialog(getContext())
                .setMessage("允许\"" + getResources().getString(R.string.app_name) + "\"分享需要获取您的文件读取权限，相机权限，确认是否给予应用权限吗？")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(shareState);
                    }
                }).setNegativeButton("不允许", null)
                .show();
    }

    /**
     * On grant the chosen share state is stored and the screenshot taken; a refusal is ignored.
     */
    private void requestPermission(final int shareState) {
        DAVPermUtils.getInstance().checkPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new DAVPermUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                FormsFragment3.this.shareState = shareState;
                shareScreenshot();
            }

            @Override
            public void forbidPermissions() {

            }
        });
    }

    /**
     * Prepares the screen for a share image, captures it and restores it. updateShareState(false)
     * applies shareState, expands the pie list and hides controls, and a line chart is swapped for
     * bars with pendingRestore set. The capture is posted twice so it runs after these view
     * changes; the category section is captured first, then a Single stitches the parts, saves the
     * image and opens SharePreviewActivity, and success or failure both reset shareState and
     * restore the screen.
     */
    private void shareScreenshot() {

        final Bitmap[] trendBitmap = {null};
        isExpanded = pieAdapter.isExpend();
        showDialog();

        updateShareState(false);

        ImageView shareIcon = rootView.findViewById(R.id.rlshareIcon);
        ImageView shareIcon1 = rootView.findViewById(R.id.rlshareIcon1);
        // The share icons appear in the image only with the built-in skin.
        if (SkinManager.getInstance().isUsePlugin()) {
            shareIcon.setVisibility(View.GONE);
            shareIcon1.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon1.setVisibility(View.VISIBLE);
        }
        // Bars go into the image; pendingRestore records whether the line chart has to come back
        // afterwards.
        if (isLineChart) {
            isLineChart = false;
            pendingRestore = true;
            switchChart();
        } else {
            pendingRestore = false;
        }
        ViewHolder.get(rootView, R.id.form_curve_header).post(new Runnable() {
            @Override
            public void run() {
                formList.post(new Runnable() {
                    @Override
                    public void run() {

                        // Captured before the Single starts, while the expanded pie list is laid
                        // out.
                        final Bitmap pieBitmap = XxtBitmapUtil.loadBitmapFromView(categoryView);
                        Single.create(new SingleOnSubscribe<String>() {
                            @Override
                            public void subscribe(SingleEmitter<String> emitter) throws Exception {

                                Bitmap bitmap = XxtBitmapUtil.loadBitmapFromView(rootView.findViewById(R.id.llscreenShare));
                                Bitmap bitmap2 = XxtBitmapUtil.loadBitmapFromView(rootView.findViewById(R.id.title_container));
                                Bitmap bitmap3 = XxtBitmapUtil.loadBitmapFromView(rootView.findViewById(R.id.rlformContain));
                                // 按类别统计且有周期时才截取趋势图
                                if (isByCategory && (rangeType == 1 || rangeType == 2 || rangeType == 3)) {
                                    trendBitmap[0] = XxtBitmapUtil.loadBitmapFromView(trendView);
                                }
                                Bitmap bitmap4 = XxtBitmapUtil.loadBitmapFromView(rootView.findViewById(R.id.rlqrcontain));
                                if (trendBitmap[0] == null) {
                                    Bitmap shareBitmap = XxtBitmapUtil.concat(bitmap, bitmap2, bitmap3, pieBitmap, bitmap4);
                                    shareBitmap = ScreenShootHelper.getActivityDrawable((BaseActivity) getActivity(), shareBitmap, rootView.findViewById(R.id.form_types));
                                    String savePath = ScreenShootHelper.saveImageToGallery(getContext(), "camera/forms_pie.jpg", shareBitmap);
                                    getContext().startActivity(SharePreviewActivity.getStartIntent(getContext(), savePath));
                                    emitter.onSuccess(savePath);
                                } else {
                                    Bitmap shareBitmap = XxtBitmapUtil.concat(bitmap, bitmap2, bitmap3, trendBitmap[0], pieBitmap, bitmap4);
                                    shareBitmap = ScreenShootHelper.getActivityDrawable((BaseActivity) getActivity(), shareBitmap, rootView.findViewById(R.id.form_types));
                                    String savePath = ScreenShootHelper.saveImageToGallery(getContext(), "camera/forms_pie.jpg", shareBitmap);
                                    getContext().startActivity(SharePreviewActivity.getStartIntent(getContext(), savePath));
                                    emitter.onSuccess(savePath);
                                }
                            }
                        }).compose(JZApp.<String>workerSIOThreadChange())
                                .subscribe(new SingleObserver<String>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        addDisposable(disposable);
                                    }

                                    @Override
                                    public void onSuccess(String o) {
                                        shareState = 0;
                                        updateShareState(true);
                                        dismissDialog();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        log.e("forms share failed", e);
                                        shareState = 0;
                                        dismissDialog();
                                        updateShareState(true);
                                    }
                                });
                    }
                });

            }
        });

    }


    /**
     * Applies shareState to the views. With isRestareData false (before capture) the pie list is
     * forced open; with true it returns to the fold state in isExpanded and, if pendingRestore is
     * set, the line chart comes back. The exchange row, share button and filter button are hidden
     * while shareState is not 0, and bar amounts are hidden in state 2.
     */
    private void updateShareState(boolean isRestareData) {
        updateCategoryTabs();
        updateTotals();
        if (pieAdapter != null) {
            if (isRestareData) {
                pieAdapter.setCurPageState(this.shareState, this.isExpanded);
            } else {
                pieAdapter.setCurPageState(this.shareState, true);
            }

            ViewHolder.get(rootView, R.id.ll_form_exchange).setVisibility(shareState != 0 ? View.GONE : View.VISIBLE);
            if (expendFoldLayout.getVisibility() == View.VISIBLE) {
                expendFoldLayout.setVisibility(shareState == 0 ? View.VISIBLE : View.GONE);
            }
            ViewHolder.get(rootView, R.id.form_date_range_sel).setVisibility(shareState != 0 ? View.INVISIBLE : View.VISIBLE);
            ViewHolder.get(rootView, R.id.ll_form_filter).setVisibility(shareState == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        AccountBarChartView barChartView = (AccountBarChartView) ViewHolder.get(barChartFormView, R.id.barChart);
        if (shareState == 2) {
            barChartView.setHind(true);
        } else {
            barChartView.setHind(false);
        }
        if (isRestareData && pendingRestore) {
            if (isLineChart) return;
            isLineChart = true;
            switchChart();
        }


    }

    /**
     * Shows the member tab row only outside sharing and with at least two selected members.
     */
    private void updateCategoryTabs() {
        LinearLayout tabsLayout = ViewHolder.get(rootView, R.id.ll_tab_category);
        if (shareState != 0 || selectedMembers == null || selectedMembers.size() <= 1) {
            tabsLayout.setVisibility(View.GONE);
        } else {
            //仅当有多个成员时才显示
            tabsLayout.setVisibility(View.VISIBLE);
            ResourceManager rm = SkinManager.getInstance().getResourceManager();
            int theme_color = rm.getColor("skin_color_text_third");
            int divder_color = rm.getColor("skin_color_divider");
            int normal_color_text = rm.getColor("skin_color_text_primary");

        }
    }

    /**
     * Slides the chart-type background 42 font-scaled dp to the right for bars and back to 0 for
     * lines, over 200 ms.
     */
    public void animalScroll(boolean isLine) {

        if (bgImageView != null) {

            if (!isLine) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(bgImageView,
                        "translationX", Utility.dip2FontPx(getContext(), 42));
                animator.setDuration(200);
                animator.start();
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(bgImageView,
                        "translationX", 0);
                animator.setDuration(200);
                animator.start();
            }
        }

    }

    /**
     * Handles the custom date-range and filter results; the filter branch lifts the background dim
     * and resets the filter button colour whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Missing extras fall back to minDate and now.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DATE_RANGE) {
            long startTime = data.getLongExtra("RESULT_START_DATE", minDate.getTime());
            long endTime = data.getLongExtra("RESULT_END_DATE", System.currentTimeMillis());
            startDate = new Date(startTime);
            endDate = new Date(endTime);
            isCustomDate = true;
            updateRangeLabel();
            loadTotals();
        } else if (requestCode == REQUEST_FILTER) {
            dimBackground(1f);
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<AccountBook> books = data.getParcelableArrayListExtra("PARAM_BOOKS");
                // Empty book or member results leave the current selection in place, but for real
                // data the result, even null or empty, is still written to UserExtra.
                if (books != null && books.size() > 0) {
                    selectedBooks = books;
                }
                ArrayList<FormMember> members = data.getParcelableArrayListExtra("PARAM_MEMBERS");
                if (members != null && members.size() > 0) {
                    selectedMembers = members;
                }
                if (!isSampleData) {
                    UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
                    userExtra.setFormBooks(books);
                    userExtra.setFormMembers(members);
                    saveUserExtra(false, userExtra);
                }
                List<FormBillType> billIns = data.getParcelableArrayListExtra("PARAM_BILL_IN");
                // Bill-type lists are taken even when empty, unlike books, members and accounts.
                if (billIns != null) {
                    selectedBillIn = billIns;
                }
                List<FormBillType> billOuts = data.getParcelableArrayListExtra("PARAM_BILL_OUT");
                if (billOuts != null) {
                    selectedBillOut = billOuts;
                }
                // A missing flag counts as false, so later loads keep the returned type selection
                // instead of reselecting every type.
                isBillAll = data.getBooleanExtra("PARAM_BILL_ALL", false);
                ArrayList<FundAccountLeftMoney> accounts = data.getParcelableArrayListExtra("PARAM_ACCOUNT");
                if (accounts != null && accounts.size() > 0) {
                    selectedAccounts = accounts;
                }

                updateCategoryTabs();
                // loadFirstCharge recomputes minDate for the new filters and leads to the totals;
                // an account selection set here lasts until the next loadStatistics, whose
                // loadFundAccounts selects every account again.
                loadFirstCharge();
            }
            JZImageView image = (JZImageView) ViewHolder.get(rootView, R.id.iv_form_filter);
            TextView textView = (TextView) ViewHolder.get(rootView, R.id.tv_form_filter);
            int color = Utility.getSkinColor(getContext(), R.color.skin_color_text_primary);
            image.setImageColor(color);
            textView.setTextColor(color);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新标题文本
     */
    private void updateRangeLabel() {
        // Shows the range title in place of the date strip and refreshes its text; a custom range
        // also resets the type captions.
        if (isCustomDate) {
            ViewHolder.get(rootView, R.id.dataPickRecy).setVisibility(View.INVISIBLE);
            ViewHolder.get(rootView, R.id.form_date_range_title).setVisibility(View.VISIBLE);
            updateRangeTitle();
            TextView formTypeOutDesc = ViewHolder.get(rootView, R.id.form_type_out_desc);
            TextView formTypeInDesc = ViewHolder.get(rootView, R.id.form_type_in_desc);
            TextView formTypeAllDesc = ViewHolder.get(rootView, R.id.form_type_all_desc);
            formTypeOutDesc.setText("支出");
            formTypeInDesc.setText("收入");
            formTypeAllDesc.setText("结余");
        } else {
            ViewHolder.get(rootView, R.id.dataPickRecy).setVisibility(View.INVISIBLE);
            ViewHolder.get(rootView, R.id.form_date_range_title).setVisibility(View.VISIBLE);
            updateRangeTitle();
        }
    }

    /**
     * Saves the extra to the sample database or through the user-extra service and ignores the
     * outcome; every call in this class passes false.
     */
    private void saveUserExtra(boolean isSample, final UserExtra userExtra) {
        if (isSample) {
            final Single<Integer> single = Single.create(new SingleOnSubscribe<Integer>() {
                @Override
                public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                    int update = SampleDB.getInstance(getContext()).getUserExtraDao().update(userExtra);
                    emitter.onSuccess(update);
                }
            });
            addDisposable(single.compose(JZApp.<Integer>workerSThreadChange()).subscribe());
        } else {
            addDisposable(APIServiceManager.getInstance().getUserExtraService().updateUserExtra(getContext(), userExtra)
                    .compose(JZApp.workerSThreadChange()).subscribe());
        }
    }

    /**
     * Logs the report-page exposure event each time the page becomes visible after its view
     * exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser) {
            JZSS.onEvent(JZApp.getAppContext(), "bby_imp", "报表页曝光");
        }
    }

    /**
     * Cancels the pending statistics requests together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposeRequests();
    }

    /**
     * Builds the category/member switch on a rounded skin background. Category reloads by
     * category; member first returns to the line chart with a toast if bars are showing, since
     * bars are not offered by member. Both reload previous-period data for week, month and year.
     */
    private void setupTabLayout() {
        GradientDrawable gradDrawable = new GradientDrawable();
        gradDrawable.setCornerRadius(10);
        gradDrawable.setColor(SkinManager.getInstance().getResourceManager().getColor("skin_color_add_record_option_bg"));
        tabBgLayout.setBackground(gradDrawable);
        tabEntities.clear();
        tabEntities.add(new TabEntity("类别", 0, 0));
        tabEntities.add(new TabEntity("成员", 0, 0));
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        isByCategory = true;
                        updateCategoryTabs();
                        loadTotals();
                        if (rangeType == 1 || rangeType == 2 || rangeType == 3) {
                            loadPreviousData();
                        }
                        break;
                    case 1:
                        // Switching to members forces the line chart before isByCategory changes,
                        // so the reload below draws a chart type that members support.
                        if (!isLineChart) {
                            ToastCompat.showCustomTimeToast(getActivity(), 1000, "暂不支持柱形图查看成员");
                            isLineChart = true;
                            switchChart();
                        }
                        isByCategory = false;
                        updateCategoryTabs();
                        loadTotals();
                        if (rangeType == 1 || rangeType == 2 || rangeType == 3) {
                            loadPreviousData();
                        }
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        if (dateSelPop != null) {
            dateSelPop.updateSkin();
        }
    }

    /**
     * Chains three account queries: active accounts become allAccounts and the full selection;
     * logged-out accounts go to loggedOutAccounts and appear as one entry named 已注销账户, the first
     * of them renamed; deleted accounts likewise go to deletedAccounts as 已删除账户. Entries with each
     * aggregate name are removed before that aggregate is added. The end runs completeAction; a
     * failure only shows a toast.
     */
    private void loadFundAccounts(final Runnable completeAction) {
        addDisposable(APIServiceManager.getInstance().getStatisticsService().getUserFundAccountMoneyWithout(context, JZApp.getCurrentUserId(), false).flatMap(new Function<List<FundAccountLeftMoney>, SingleSource<List<FundAccountLeftMoney>>>() {
            @Override
            public SingleSource<List<FundAccountLeftMoney>> apply(List<FundAccountLeftMoney> fundAccountLeftMoneys) throws Exception {
                allAccounts.clear();
                for (int i = 0; i < fundAccountLeftMoneys.size(); i++) {
                    allAccounts.add(fundAccountLeftMoneys.get(i));
                }
                selectedAccounts.clear();
                selectedAccounts.addAll(allAccounts);
                return APIServiceManager.getInstance().getStatisticsService().getUserFundAccountMoneysLoginOut(getContext(), JZApp.getCurrentUserId(), false);
            }
        }).flatMap(new Function<List<FundAccountLeftMoney>, SingleSource<List<FundAccountLeftMoney>>>() {
            @Override
            public SingleSource<List<FundAccountLeftMoney>> apply(List<FundAccountLeftMoney> fundAccountLeftMoneys) throws Exception {
                loggedOutAccounts.clear();
                for (int i = 0; i < allAccounts.size(); i++) {
                    if (allAccounts.get(i).getAccountName().equals("已注销账户")) {
                        allAccounts.remove(i);
                    }
                }
                for (int i = 0; i < selectedAccounts.size(); i++) {
                    if (selectedAccounts.get(i).getAccountName().equals("已注销账户")) {
                        selectedAccounts.remove(i);
                    }
                }
                if (fundAccountLeftMoneys != null && fundAccountLeftMoneys.size() > 0) {
                    for (int i = 0; i < fundAccountLeftMoneys.size(); i++) {
                        loggedOutAccounts.add(fundAccountLeftMoneys.get(i));
                    }
                    // setAccountName renames the first logged-out account object, which is also
                    // the first element of loggedOutAccounts.
                    fundAccountLeftMoneys.get(0).setAccountName("已注销账户");
                    allAccounts.add(fundAccountLeftMoneys.get(0));
                    selectedAccounts.add(fundAccountLeftMoneys.get(0));
                }
                return APIServiceManager.getInstance().getStatisticsService().getUserFundAccountMoneysDelete(getContext(), JZApp.getCurrentUserId(), false);
            }
        }).compose(JZApp.<List<FundAccountLeftMoney>>workerSThreadChange()).subscribe(new Consumer<List<FundAccountLeftMoney>>() {
            @Override
            public void accept(List<FundAccountLeftMoney> fundAccountLeftMoneys) throws Exception {
                deletedAccounts.clear();
                for (int i = 0; i < allAccounts.size(); i++) {
                    if (allAccounts.get(i).getAccountName().equals("已删除账户")) {
                        allAccounts.remove(i);
                    }
                }
                for (int i = 0; i < selectedAccounts.size(); i++) {
                    if (selectedAccounts.get(i).getAccountName().equals("已删除账户")) {
                        selectedAccounts.remove(i);
                    }
                }
                if (fundAccountLeftMoneys != null && fundAccountLeftMoneys.size() > 0) {
                    for (int i = 0; i < fundAccountLeftMoneys.size(); i++) {
                        deletedAccounts.add(fundAccountLeftMoneys.get(i));
                    }
                    fundAccountLeftMoneys.get(0).setAccountName("已删除账户");
                    allAccounts.add(fundAccountLeftMoneys.get(0));
                    selectedAccounts.add(fundAccountLeftMoneys.get(0));
                }
                completeAction.run();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast("读取账户失败");
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forms3;
    }

    /**
     * Adapter of the month strip, non-static so its click handler can write the fragment's
     * selectedPickIndex. It keeps no pick state of its own: loadMonth sets MDate.isSelected, and
     * notifyChange forwards an item to the listener.
     */
    public class PickAdapter extends BaseRvAdapter<MDate, PickAdapter.AVHolder> {

        private FormMonthPickerView.IDateSelectedListener listener;
        int textColorNormal = SkinManager.getInstance().getResourceManager().getColor("skin_color_form_month_pick_view_text_nor");
        int textColorSelected = SkinManager.getInstance().getResourceManager().getColor("skin_color_form_month_pick_view_text_sel");
        int dividerColor = SkinManager.getInstance().getResourceManager().getColor("skin_color_form_month_pick_view_divider");

        public PickAdapter(Context context) {
            super(context);
            this.context = context;
        }

        public FormMonthPickerView.IDateSelectedListener getListener() {
            return listener;
        }

        public void setListener(FormMonthPickerView.IDateSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public void updateData(List<MDate> list) {
            dataList.clear();
            appendData(list);
        }

        /**
         * Ignored without a listener or for a negative position; otherwise the item's year and
         * month go to the listener, with -1 for year and total items as loadMonth expects.
         */
        public void notifyChange(int position) {
            if (listener == null) {
                return;
            }
            if (position < 0) {
                return;
            }
            MDate mDate = dataList.get(position);
            listener.onMonthPicked(mDate.year, mDate.month);
        }

        @Override
        public AVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(this.context)
                    .inflate(R.layout.item_date_pick, parent, false);
            return new AVHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AVHolder hld = (AVHolder) holder;
            MDate title = dataList.get(position);
            hld.titleView.setText(title.title);
            // The picked item is drawn white, bold and 16sp on the shape_3corner_000000_bg
            // background; others use the hint colour at 14sp without background.
            if (title.isSelected) {
                hld.titleView.setTextColor(getResources().getColor(R.color.white));
                hld.titleView.setTextSize(16);
                hld.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                hld.titleView.setBackground(getResources().getDrawable(R.drawable.shape_3corner_000000_bg));
            } else {
                hld.titleView.setTextColor(getResources().getColor(R.color.login_text_hint));
                hld.titleView.setTextSize(14);
                hld.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                hld.titleView.setBackground(null);
            }
            // The click listener is rebound on each bind and reads getAdapterPosition at click
            // time, so a recycled holder reports its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPickIndex = holder.getAdapterPosition();
                    notifyChange(holder.getAdapterPosition());
                }
            });

        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        class AVHolder extends RecyclerView.ViewHolder {


            TextView titleView;

            public AVHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvTitle);
            }
        }
    }

    /**
     * One strip item: a month (0-based month and its year), a year (month -1) or the total (both
     * -1); title is the text shown.
     */
    public static class MDate {

        public final String title;

        public final int month;

        public final int year;

        /**
         * Set by loadMonth for the picked index and read when binding.
         */
        public boolean isSelected;

        public MDate(String title, int month, int year) {
            this.title = title;
            this.month = month;
            this.year = year;
        }

        @Override
        public String toString() {
            return "MDate{" +
                    "y=" + year +
                    ", m=" + month +
                    ", t='" + title + '\'' +
                    '}';
        }
    }

    // 处理上一周期的对比数据
    Handler messageHandler = new Handler() {
        // Applies previous-period results on the looper of the thread that created the fragment,
        // which the no-argument Handler constructor binds to. Message 1 carries pie rows for the
        // comparison list; message 2 carries the previous curve, reduced together with the current
        // curveData to one bar per period for the comparison bar chart.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<FormPieListData> formPieListDatas = (List<FormPieListData>) msg.obj;
                    boolean hasData = formPieListDatas.size() > 0;
                    // An empty previous list leaves the adapter's earlier comparison data in
                    // place; custom, all and balance pass false so the comparison stays hidden.
                    if (hasData) {
                        if (rangeType == 0 || rangeType == 4) {
                            pieAdapter.updateBeforeData(formPieListDatas, false);
                        } else {
                            if (billType == 2) {
                                pieAdapter.updateBeforeData(formPieListDatas, false);  //结余不显示对比
                            } else {
                                pieAdapter.updateBeforeData(formPieListDatas, showBeforePie);
                            }
                        }
                    }
                    break;
                //柱形图对比
                case 2:
                    // Member mode has no bar chart, so previous curves are ignored.
                    if (!isByCategory) return;
                    AccountBarChartView barChartViewBefore = (AccountBarChartView) ViewHolder.get(barChartFormView, R.id.barChart_before);
                    // type is the key of the per-line money maps for the selected bill type.
                    String type = "";
                    if (billType == 0) {
                        type = "支出";
                    } else if (billType == 1) {
                        type = "收入";
                    } else {
                        type = "结余";
                    }
                    Optional<Form2Helper.FormCurveTmpData> optionalFormCurveTmpData = null;
                    // Without previous data the current total is set against 0, e.g. current lines
                    // of 10, 20 and 5 give bars of 0 and 35; with no current data either, the
                    // chart is cleared.
                    if (msg.obj == null) {
                        Form2Helper.FormCurveTmpData formCurveTmpData = curveData;
                        if (formCurveTmpData == null) {
                            barChartViewBefore.setEmpty();
                            return;
                        }
                        double money = 0d;
                        for (int i = 0; i < formCurveTmpData.lineDatas.size(); i++) {
                            money = money + (double) formCurveTmpData.lineDatas.get(i).getMoneys().get(type);
                        }
                        List<FormCurveView2.LineData> listLinDatas = new ArrayList<>();
                        SimpleArrayMap<String, Double> moneys = new SimpleArrayMap<>();
                        moneys.put(type, money);
                        SimpleArrayMap<String, Double> moneysPrex = new SimpleArrayMap<>();
                        moneysPrex.put(type, 0d);
                        // Labels pair the previous period with the current one; custom and all add
                        // no bars.
                        switch (rangeType) {
                            case 1:
                                listLinDatas.add(new FormCurveView2.LineData("上周", moneysPrex));
                                listLinDatas.add(new FormCurveView2.LineData("本周", moneys));
                                break;
                            case 2:
                                listLinDatas.add(new FormCurveView2.LineData("上月", moneysPrex));
                                listLinDatas.add(new FormCurveView2.LineData("本月", moneys));
                                break;
                            case 3:
                                listLinDatas.add(new FormCurveView2.LineData("去年", moneysPrex));
                                listLinDatas.add(new FormCurveView2.LineData("今年", moneys));
                                break;
                        }
                        if (billType == 0 || billType == 1) {
                            barChartViewBefore.setColorSingle(true);
                            barChartViewBefore.setShowDeshZeroLine(false);
                        } else {
                            barChartViewBefore.setColorSingle(false);
                            barChartViewBefore.setShowDeshZeroLine(true);
                        }
                        barChartViewBefore.setBarChildWidth(0.7f);
                        // Two bars are drawn with the current curve's label count and
                        // totals[billType] as held now, shown or hidden by showBeforeBar.
                        barChartViewBefore.setBarDatas(true, listLinDatas, 2, curveData.xLabels.size(), billType, isByCategory, billType == 0 ? totals[0] : (billType == 1 ? totals[1] : totals[2]), 2, rangeType);
                        if (showBeforeBar) {
                            ViewHolder.get(rootView, R.id.barChart_before).setVisibility(View.VISIBLE);
                            ViewHolder.get(rootView, R.id.barChart).setVisibility(View.GONE);
                        } else {
                            ViewHolder.get(rootView, R.id.barChart_before).setVisibility(View.GONE);
                            ViewHolder.get(rootView, R.id.barChart).setVisibility(View.VISIBLE);

                        }
                    } else {
                        // With previous data both periods are summed from their line data, e.g.
                        // previous 40 against current 35 gives bars of 40 and 35; a null curveData
                        // clears the chart instead.
                        optionalFormCurveTmpData = (Optional<Form2Helper.FormCurveTmpData>) msg.obj;
                        Form2Helper.FormCurveTmpData formCurveTmpData = optionalFormCurveTmpData.get();
                        if (curveData == null) {
                            barChartViewBefore.setEmpty();
                            return;
                        }
                        double money = 0d;
                        double moneyPrex = 0d;
                        for (int i = 0; i < curveData.lineDatas.size(); i++) {
                            money = money + (double) curveData.lineDatas.get(i).getMoneys().get(type);
                        }
                        for (int i = 0; i < formCurveTmpData.lineDatas.size(); i++) {
                            moneyPrex = moneyPrex + (double) formCurveTmpData.lineDatas.get(i).getMoneys().get(type);
                        }

                        List<FormCurveView2.LineData> listLinDatas = new ArrayList<>();
                        SimpleArrayMap<String, Double> moneys = new SimpleArrayMap<>();
                        moneys.put(type, money);
                        SimpleArrayMap<String, Double> moneysPrex = new SimpleArrayMap<>();
                        moneysPrex.put(type, moneyPrex);
                        switch (rangeType) {
                            case 1:
                                listLinDatas.add(new FormCurveView2.LineData("上周", moneysPrex));
                                listLinDatas.add(new FormCurveView2.LineData("本周", moneys));
                                break;
                            case 2:
                                listLinDatas.add(new FormCurveView2.LineData("上月", moneysPrex));
                                listLinDatas.add(new FormCurveView2.LineData("本月", moneys));
                                break;
                            case 3:
                                listLinDatas.add(new FormCurveView2.LineData("去年", moneysPrex));
                                listLinDatas.add(new FormCurveView2.LineData("今年", moneys));
                                break;
                        }
                        if (billType == 0 || billType == 1) {
                            barChartViewBefore.setColorSingle(true);
                            barChartViewBefore.setShowDeshZeroLine(false);
                        } else {
                            barChartViewBefore.setColorSingle(false);
                            barChartViewBefore.setShowDeshZeroLine(true);
                        }
                        barChartViewBefore.setBarChildWidth(0.7f);
                        barChartViewBefore.setBarDatas(true, listLinDatas, 2,
                                formCurveTmpData.xLabels.size(), billType, isByCategory,
                                billType == 0 ? totals[0] : (billType == 1 ? totals[1] : totals[2]),
                                2, rangeType);
                        if (showBeforeBar) {
                            ViewHolder.get(rootView, R.id.barChart_before).setVisibility(View.VISIBLE);
                            ViewHolder.get(rootView, R.id.barChart).setVisibility(View.GONE);
                        } else {
                            ViewHolder.get(rootView, R.id.barChart_before).setVisibility(View.GONE);
                            ViewHolder.get(rootView, R.id.barChart).setVisibility(View.VISIBLE);

                        }
                    }
                    break;
            }
        }
    };
}
