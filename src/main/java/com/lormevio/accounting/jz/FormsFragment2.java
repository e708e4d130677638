/*
 * Drives a statistics screen that charts a user's records as a pie or a line chart over a chosen
 * period, filtered by books, members and income or expense types. Loading starts in refreshData,
 * which chooses between the user's own data and a fixed sample data set. loadStatistics then
 * fetches books, members and bill types in parallel. Once all three arrive, loadFirstChargeDate
 * finds the earliest matching record, rebuilds the horizontal month picker and triggers
 * refreshChart. Selections live in fields shared by all these steps and are saved through
 * saveUserExtra outside sample mode. Statistics requests go into one CompositeDisposable that
 * disposeRequests cancels and replaces.
 */
package com.lormevio.accounting.jz;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormevio.accounting.BuildInfo;
import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.BaseRvAdapter;
import com.lormevio.accounting.adapter.Form2CurveAdapter;
import com.lormevio.accounting.adapter.Form3PieAdapter;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.busEvents.AccountBookEvent;
import com.lormevio.accounting.busEvents.CategoryChangeEvent;
import com.lormevio.accounting.busEvents.MemberChangeEvent;
import com.lormevio.accounting.busEvents.PrivilegeConfigChangeEvent;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.busEvents.ShareBooksEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.data.Form2CurveListData;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.data.FormPieListData;
import com.lormevio.accounting.data.IFormStatisticsData;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.PrivilegeConfig;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.dialogs.FormsShareDialog;
import com.lormevio.accounting.jz.shareBook.SharePreviewActivity;
import com.lormevio.accounting.ui.CenterLayoutManager;
import com.lormevio.accounting.ui.Form2PopSelector;
import com.lormevio.accounting.ui.FormCurveView2;
import com.lormevio.accounting.ui.FormDateSelPop;
import com.lormevio.accounting.ui.FormMonthPickerView;
import com.lormevio.accounting.ui.FormPieView;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.ui.NewUserHintPop;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.ScreenShootHelper;
import com.lormevio.accounting.utils.Utility;
import com.jz.base_api.PreferenceUtil;
import com.zhy.changeskin.ResourceManager;
import com.zhy.changeskin.SkinManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own click listener, so one switch in onClick handles every tab, header and toolbar
 * control registered in initView. The pie and curve headers come from the layout, but once
 * initView removes them from the list they belong to their adapters.
 */
public class FormsFragment2 extends BaseStateFragment implements View.OnClickListener {

    /**
     * One entry of the month picker. A month of -1 marks a whole-year entry and a year of -1 marks
     * the grand-total entry; otherwise month is the 0-based Calendar month. isSelected is the only
     * mutable field and drives the highlighted style in PickAdapter.
     */
    public static class MDate {
        public final String title;
        public final int month;
        public final int year;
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

    /**
     * True while the current user has no records at all. Requests then use the fixed sample user
     * id and the sample database, and selections are not saved to the user's settings.
     */
    private boolean sampleMode;

    private RecyclerView dataPickRecycler;

    /**
     * Created only by disposeRequests, so it is null until refreshData or loadStatistics has run.
     * refreshChart and loadFirstChargeDate add to it without creating it.
     */
    private CompositeDisposable disposables;
    private Date startDate;
    private Date endDate = new Date();
    /**
     * firstDate and startDate start as the same Date instance. firstDate later holds the earliest
     * record date and bounds the total entry and the custom range panel.
     */
    private Date firstDate = startDate = new Date(1451577600000L);//2016-1-1
    /**
     * Callbacks and filter results replace these selection lists wholesale rather than editing
     * them in place, so a reference kept across requests can go stale.
     */
    private ArrayList<AccountBook> selectedBooks = new ArrayList<>(3);//出账账本
    private ArrayList<FormMember> selectedMembers = new ArrayList<>(3);//出账成员
    /**
     * selectedBillIn is filled from allOutTypes and selectedBillOut from allInTypes. The request
     * builders compare each against that same full list and pass null instead of the list when the
     * sizes match.
     */
    private List<FormBillType> selectedBillIn = new ArrayList<>();//出账支出收入类型
    private List<FormBillType> selectedBillOut = new ArrayList<>();//入账支出收入类型

    private boolean dateRangeCustom;//时间范围是否自定义
    private boolean showBigCategory;//是否显示支出大类
    private boolean categoryFlagOn;//流水是否区分大小类
    /**
     * Selected summary tab: 0 is the expense tab, 1 the income tab and 2 the balance tab. It also
     * indexes totals and sets how far the tab indicator moves.
     */
    private int billTypeIndex = 0;
    private boolean showPie = true;//是否显示饼状图
    private boolean byCategory = true;//是否按照类别统计
    /**
     * When true, every bill type load resets both type selections to the full lists; the filter
     * screen sets it through PARAM_BILL_ALL.
     */
    private boolean billTypesLoaded;//是否选择全部收入支出类型
    /**
     * Curve grouping from 1 to 4, matching the day, week, month and year tabs. updateCycleTabs
     * lowers it when the date range is too short for the current value.
     */
    private int cycleType = 1;//统计周期

    private List<AccountBook> allBooks = new ArrayList<>();
    private ArrayList<ShareBooks> shareBooks = new ArrayList<>();     // 被分享的账本

    private List<FormMember> allMembers = new ArrayList<>();
    private List<FormBillType> allOutTypes = new ArrayList<>();//所有支出类型
    private List<FormBillType> allInTypes = new ArrayList<>();//所有收入类型

    /**
     * updateTotalMoneyViews masks amounts only for state 2. updateSubTabs hides the share icon and
     * the sub tabs for any nonzero state.
     */
    private int shareMoneyState = 0; // 0: 正常状态 1: 分享显示出来金额 2：分享金额被隐藏

    /**
     * Totals for the range in tab order (expense, income, balance), as read by
     * updateTotalMoneyViews. The array is replaced by the one each totals request returns.
     */
    private double[] totals = new double[3];
    private LinearLayout dateSelPanel;
    private FormDateSelPop dateSelPop;
    private Animation animIn, animOut;
    /**
     * Year and 1-based month of the last picked entry. Whole-year and total entries store month 0,
     * and the total entry stores year -1. These go into the share image together with
     * dateRangeText.
     */
    private int[] selectedDateParts = new int[2];
    private String dateRangeText;
    private LinearLayout typeOutLayout;
    private LinearLayout typeInLayout;
    private LinearLayout typeAllLayout;
    /**
     * Both flags turn false after the first books and members loads. On those first loads the
     * selection becomes every item instead of being matched against the previous selection.
     */
    private boolean firstBookLoad = true;
    private boolean firstMemberLoad = true;
    private Form2PopSelector popSelector;
    private View rootView;
    private JZImageView bgImage;
    private View curveHeader;
    private View pieHeader;
    private RecyclerView formList;
    private Form3PieAdapter pieAdapter;
    private Form2CurveAdapter curveAdapter;

    /**
     * Request codes checked in onActivityResult. The date range result carries RESULT_START_DATE
     * and RESULT_END_DATE; the filter result carries books, members and bill types.
     */
    private static final int REQUEST_DATE_RANGE = 34;
    private static final int REQUEST_FILTER = 39;

    private PickAdapter monthAdapter;

    private List<MDate> monthItems = new ArrayList<>();
    /**
     * Picker selection kept as an offset from the end of monthItems, so rebuilding the list with
     * more older months keeps the same recent entry selected. -3 lands on the current month, which
     * is the third entry from the end, before the year and total entries.
     */
    private int pendingScrollOffset = -3;
    private CenterLayoutManager pickLayoutManager;

    /**
     * Earliest year and 0-based month the picker lists; setMinDate skips the rebuild when neither
     * changes.
     */
    private int minYear;
    private int minMonth;
    /**
     * Index in monthItems of the picked entry, -1 before the first build. Taps, the scroll
     * listener and setMinDate set it.
     */
    private int selectedPosition = -1;


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rootView = view.findViewById(R.id.rootView);
        dateRangeCustom = false;
        showPie = JZApp.getCurrentUser().getUserExtra().isFormShowPieView();
        formList = ViewHolder.get(rootView, R.id.form_list);
        dataPickRecycler = ViewHolder.get(rootView, R.id.dataPickRecy);
        pickLayoutManager = new CenterLayoutManager(getActivity());
        pickLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dataPickRecycler.setLayoutManager(pickLayoutManager);
        monthAdapter = new PickAdapter(getContext());
        dataPickRecycler.setAdapter(monthAdapter);
        dataPickRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) lm;
                    // When scrolling stops, the middle visible entry becomes the selection, except
                    // when the first or last entry is in view. For example, with entries 4 to 10
                    // visible, entry 7 is picked and its range applied through notifyChange.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int last = llm.findLastVisibleItemPosition();
                        int first = llm.findFirstVisibleItemPosition();
                        if (last != monthItems.size() - 1 && first != 0) {
                            selectedPosition = (last + first) / 2;
                            monthAdapter.notifyChange(selectedPosition);
                        }

                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }
        });
        // Turns a picker entry into startDate and endDate. The total entry spans firstDate to now,
        // a year entry spans January 1 to December 31, and a month entry spans its first to last
        // day. Calendar.set leaves the current time of day in place.
        monthAdapter.setListener(new FormMonthPickerView.IDateSelectedListener() {
            @Override
            public void onMonthPicked(int year, int month) {
                dateRangeCustom = false;
                selectedDateParts[0] = year;
                selectedDateParts[1] = month + 1;
                JZSS.onEvent(JZApp.getAppContext(), "报表-时间", "报表-时间");
                Calendar calendar = Calendar.getInstance();
                if (year == -1) {
                    startDate = firstDate;
                    endDate = new Date();
                } else if (month == -1) {
                    // Adding one year and then subtracting one day gives the last day of the year:
                    // January 1 of year Y moves to January 1 of Y+1 and back to December 31 of Y.
                    calendar.set(year, 0, 1);
                    startDate = calendar.getTime();
                    calendar.add(Calendar.YEAR, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    endDate = calendar.getTime();
                } else {
                    // For month index 1 in a year whose February has 28 days: February 1 plus one
                    // month is March 1, and minus one day is February 28.
                    calendar.set(year, month, 1);
                    startDate = calendar.getTime();
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    endDate = calendar.getTime();
                }
                // The cycle tabs are updated before the chart request because refreshChart reads
                // the possibly lowered cycleType.
                updateCycleTabs();
                refreshChart();

                // The flags follow selectedPosition, which the caller sets before notifyChange.
                // The scroll to that entry is posted so it runs after the data set change is
                // applied.
                for (int i = 0; i < monthItems.size(); i++) {
                    if (selectedPosition == i) {
                        monthItems.get(i).isSelected = true;
                    } else {
                        monthItems.get(i).isSelected = false;
                    }
                }
                monthAdapter.notifyDataSetChanged();
                dataPickRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        pickLayoutManager.smoothScrollToPosition(dataPickRecycler, new RecyclerView.State(), selectedPosition);
                    }
                });
            }
        });
        curveHeader = ViewHolder.get(rootView, R.id.form_curve_header);
        pieHeader = ViewHolder.get(rootView, R.id.form_pie_header);
        bgImage = ViewHolder.get(rootView, R.id.ivChangeBg);

        // 图表的header从RecyclerView中移出，交给对应的adapter
        formList.removeView(pieHeader);
        formList.removeView(curveHeader);
        // Each adapter receives its header view, and formList shows one adapter at a time
        // according to showPie; refreshViewMode swaps them later.
        pieAdapter = new Form3PieAdapter(getContext(), pieHeader);
        curveAdapter = new Form2CurveAdapter(getContext(), curveHeader);
        formList.setAdapter(showPie ? pieAdapter : curveAdapter);
        typeOutLayout = ViewHolder.get(rootView, R.id.form_type_out);
        typeOutLayout.setOnClickListener(this);
        typeInLayout = ViewHolder.get(rootView, R.id.form_type_in);
        typeInLayout.setOnClickListener(this);
        typeAllLayout = ViewHolder.get(rootView, R.id.form_type_all);
        typeAllLayout.setOnClickListener(this);
        ViewHolder.get(rootView, R.id.form_books).setOnClickListener(this);

        ViewHolder.get(rootView, R.id.form_members).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.form_img_type).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.form_date_range_sel).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.ll_form_filter).setOnClickListener(this);

        ViewHolder.get(rootView, R.id.form_date_range_title).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.form_date_range_del).setOnClickListener(this);

        ViewHolder.get(rootView, R.id.ic_share).setOnClickListener(this);
        ViewHolder.get(pieHeader, R.id.form_pie_st_type).setOnClickListener(this);
        ViewHolder.get(pieHeader, R.id.form_pie_st_member).setOnClickListener(this);
        ViewHolder.get(pieHeader, R.id.iv_exchange).setOnClickListener(this);
        ViewHolder.get(pieHeader, R.id.form_pie_total_money_desc).setOnClickListener(this);


        ViewHolder.get(rootView, R.id.sel_line).setOnClickListener(this);

        ViewHolder.get(curveHeader, R.id.form_curve_st_type).setOnClickListener(this);
        ViewHolder.get(curveHeader, R.id.form_curve_st_member).setOnClickListener(this);
        ViewHolder.get(curveHeader, R.id.form_curve_cycle_day).setOnClickListener(this);
        ViewHolder.get(curveHeader, R.id.form_curve_cycle_week).setOnClickListener(this);
        ViewHolder.get(curveHeader, R.id.form_curve_cycle_month).setOnClickListener(this);
        ViewHolder.get(curveHeader, R.id.form_curve_cycle_year).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.sel_pie).setOnClickListener(this);

        ViewHolder.get(rootView, R.id.take_account).setOnClickListener(this);

        // The title, search button and divider appear only when the arguments ask for a custom
        // toolbar.
        boolean showTitle = getArguments() != null && getArguments().getBoolean("useCustomToolbar");
        ViewHolder.get(rootView, R.id.title).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        ViewHolder.get(rootView, R.id.iv_search).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        ViewHolder.get(rootView, R.id.form_div1).setVisibility(showTitle ? View.VISIBLE : View.GONE);

        ViewHolder.get(rootView, R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, SearchActivity.class));
                JZSS.onEvent(getContext(), "A1_sousuo", "首页-搜索");
            }
        });
        // Places bgImage at the offset for the starting chart mode without waiting for a toggle.
        animalScroll(showPie);


        // Loading order: the privilege config decides the filter layout, stored selections are
        // restored, labels are drawn, and refreshData then begins the full load.
        refreshPrivilegeConfig();
        applyUserExtra(JZApp.getCurrentUser().getUserExtra());
        refreshAll();
        refreshData();
        // Bus events trigger the smallest reload that covers them. Record and sync events repeat
        // the full refreshData; book, member and share changes reload the lists; category and
        // privilege events act only when they affect this screen. The rootView checks skip events
        // that arrive while no view exists.
        addDisposable(JZApp.getEBus().toUIObserverable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        if (event instanceof RecordChangeEvent) {
                            if (rootView == null) {
                                return;
                            }
                            refreshData();
                        } else if (event instanceof SyncOkEvent) {
                            if (rootView == null) {
                                return;
                            }
                            if (((SyncOkEvent) event).isCurrentUser) {
                                refreshData();
                            }
                        } else if (event instanceof MemberChangeEvent) {
                            if (sampleMode || rootView == null) {
                                return;
                            }
                            loadStatistics();
                        } else if (event instanceof AccountBookEvent) {
                            if (sampleMode || rootView == null) {
                                return;
                            }
                            // AccountBookEvent values above 2 do not cause a reload.
                            if (((AccountBookEvent) event).event > 2) {
                                return;
                            }
                            loadStatistics();
                        } else if (event instanceof ShareBooksEvent) {
                            if (sampleMode || rootView == null) {
                                return;
                            }
                            loadStatistics();
                        } else if (event instanceof UserUpdateEvent) {
                            UserUpdateEvent evt = (UserUpdateEvent) event;
                            // A changed user gets their stored selections, and the bill type
                            // selections are cleared before a full reload. For the same user, only
                            // a change of the category flag, compared with categoryFlagOn, reloads
                            // the lists.
                            if (evt.isUserChangeEvent()) {
                                applyUserExtra(JZApp.getCurrentUser().getUserExtra());
                                selectedBillIn.clear();
                                selectedBillOut.clear();
                                updateBooksLabel();
                                updateMembersLabel();
                                refreshData();
                            } else {
                                User user = evt.user;
                                boolean flagOn = user.getCategoryFlag() == 1;
                                if (categoryFlagOn != flagOn) {
                                    loadStatistics();
                                }
                            }
                        } else if (event instanceof CategoryChangeEvent) {
                            if (categoryFlagOn) {
                                loadStatistics();
                            }
                        } else if (event instanceof PrivilegeConfigChangeEvent) {
                            if (((PrivilegeConfigChangeEvent) event).configType == 4) {
                                refreshPrivilegeConfig();
                            }
                        }
                    }
                }));

        updateTypeTabs(false);
    }


    /**
     * Non-VIP users get the filter layout at once. VIP users get the book and member layout only
     * when their stored config has form type 1; a missing config counts as off.
     */
    private void refreshPrivilegeConfig() {

        if (JZApp.getCurrentUser().isVipUser()) {
            addDisposable(APIServiceManager.getInstance().getPrivilegeConfigService()
                    .getUserPrivilegeConfig(getContext(), JZApp.getCurrentUserId())
                    .compose(JZApp.workerSThreadChange())
                    .subscribe(new Consumer<Optional<PrivilegeConfig>>() {
                        @Override
                        public void accept(Optional<PrivilegeConfig> configOptional) throws Exception {
                            PrivilegeConfig config = configOptional.opGet();
                            boolean isVipFormType = config != null && config.getFormType() == 1;
                            setBookMemberMode(isVipFormType);
                        }
                    }));
        } else {
            setBookMemberMode(false);
        }
    }

    /**
     * Switches between the separate book and member selectors and the single filter button. It
     * pads the picker to clear the visible buttons (57 dp on the left, plus 52 dp on the right
     * only in filter mode) and then reloads the lists. In book and member mode, the next bill type
     * load selects every type.
     */
    private void setBookMemberMode(boolean isOn) {
        ViewHolder.get(rootView, R.id.container_book_member).setVisibility(isOn ? View.VISIBLE : View.GONE);
        ViewHolder.get(rootView, R.id.ll_form_filter).setVisibility(isOn ? View.GONE : View.VISIBLE);
        int selfPadding = Utility.dip2px(getContext(), 57);
        int rightPadding = isOn ? 0 : Utility.dip2px(getContext(), 52);
        ViewHolder.get(rootView, R.id.dataPickRecy).setPadding(selfPadding, 0, rightPadding, 0);

        ViewHolder.get(rootView, R.id.ll_form_exchange).setVisibility(isOn ? View.GONE : View.VISIBLE);

        if (isOn) {
            billTypesLoaded = true;
        }

        loadStatistics();

    }

    @Override
    public void updateToolbarInsets(int topInsets) {
        if (rootView == null) {
            return;
        }
        View headerView = ViewHolder.get(rootView, R.id.title_container);
        headerView.setPadding(headerView.getPaddingLeft(), topInsets, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    @Override
    public void onSkinChange() {
        super.onSkinChange();
        if (rootView == null) {
            return;
        }
        updateTypeTabs(true);
    }

    /**
     * Decides the data source. It first queries the earliest record date of the real user; no date
     * means no records. In that case the screen switches to sample mode once and applies the
     * sample user's stored settings, falling back to a new settings object with the sample id.
     * Leaving sample mode clears the bill type selections and reapplies the real user's settings.
     * Every path ends in loadStatistics.
     */
    private void refreshData() {
        disposeRequests();
        StatisticsService statisticsService = APIServiceManager.getInstance().getStatisticsService();
        disposables.add(statisticsService.getForm2UserFirstCharge(getContext(), false, JZApp.getCurrentUserId(), true)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(new Consumer<Optional<Date>>() {
                    @Override
                    public void accept(Optional<Date> dateOptional) throws Exception {
                        // This local shadows the field and serves only as a presence check;
                        // loadFirstChargeDate sets the field later.
                        Date firstDate = dateOptional.opGet();

                        if (firstDate == null) {
                            // The sample settings are applied only on entering sample mode, not on
                            // each refresh while already in it.
                            if (!sampleMode) {
                                sampleMode = true;
                                UserExtra extra = null;
                                try {
                                    extra = SampleDB.getInstance(getContext()).getUserExtraDao().queryForId("81f31c02-c888-4e70-8c81-62fd0da56859");
                                } catch (Exception ignored) {
                                }
                                if (extra == null) {
                                    extra = new UserExtra("81f31c02-c888-4e70-8c81-62fd0da56859");
                                    Log.e("---", "Sample Db读取UserExtra失败，数据库没升级还是userId配置错误？？？");
                                }
                                applyUserExtra(extra);
                            }

                            loadStatistics();
                        } else {
                            if (sampleMode) {
                                sampleMode = false;
                                selectedBillIn.clear();
                                selectedBillOut.clear();
                                applyUserExtra(JZApp.getCurrentUser().getUserExtra());
                                loadStatistics();
                            } else {
                                loadStatistics();
                            }


                        }
                    }
                })
        );
    }

    /**
     * Stores the earliest date, rebuilds the picker from its year and month, then requests the
     * chart. When the picker changes, its selection callback requests the chart as well, so one
     * call can lead to two chart requests.
     */
    private void setFirstDate(Date fDate) {
        this.firstDate = fDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fDate);
        setMinDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        refreshChart();
    }

    /**
     * Rebuilds monthItems from the current month back to the minimum and selects an entry. The
     * list is built newest first and then reversed. The result runs from the oldest month, with
     * each earlier year's entry after its December, and ends with the current year and total
     * entries. Example: current month index 2 of year Y and a minimum of month 10 of Y-1 give 11月,
     * 12月, (Y-1)年, 1月, 2月, 3月, Y, 合计, and offset -3 selects 3月 at index 5.
     */
    public void setMinDate(int y, int m) {
        Calendar calendar = Calendar.getInstance();
        int cy = calendar.get(Calendar.YEAR);
        int cm = calendar.get(Calendar.MONTH);
        // A minimum in an earlier year may use any month; one in the current year may use at most
        // the current month. Years after the current one are lowered to it.
        m = Math.min(m, cy > y ? 11 : cm);
        m = Math.max(0, m);
        y = Math.min(y, cy);
        if (m == minMonth && y == minYear) {
            return;
        }
        minMonth = m;
        minYear = y;
        // The old selection becomes an offset from the end before the list is cleared, so the same
        // recent entry stays selected after older months are added.
        if (selectedPosition >= 0 && monthItems.size() > 0) {
            pendingScrollOffset = selectedPosition - monthItems.size();
        }
        this.monthItems.clear();
        this.monthItems.add(new MDate("合计", -1, -1));
        this.monthItems.add(new MDate(calendar.get(Calendar.YEAR) + "", -1, calendar.get(Calendar.YEAR)));
        while (true) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            monthItems.add(new MDate((month + 1) + "月", month, year));
            // The month is added before the check, so the list always contains the minimum month
            // and the loop stops right there.
            if (year < minYear || (year == minYear && month <= minMonth)) {
                break;
            }
            // Reaching January inserts the previous year's entry, titled with that year and 年,
            // before moving back to December.
            if (month == 0) {
                monthItems.add(new MDate((--year) + "年", -1, year));
            }
            calendar.add(Calendar.MONTH, -1);
        }
        Collections.reverse(this.monthItems);
        // Clamps the offset into the list. For example, -20 on an 8-entry list becomes -8, which
        // selects the oldest month at index 0.
        pendingScrollOffset = Math.max(-monthItems.size(), Math.min(pendingScrollOffset, 0));
        selectedPosition = pendingScrollOffset + monthItems.size();
        monthAdapter.updateData(monthItems);
        // notifyChange runs the picker listener, which recomputes the date range, refreshes the
        // chart and scrolls to the entry.
        monthAdapter.notifyChange(selectedPosition);
    }

    /**
     * Cancels every request in the current composite and installs a new one. A disposed
     * CompositeDisposable disposes anything added to it at once, so the replacement must exist
     * before new requests are added.
     */
    private void disposeRequests() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        disposables = new CompositeDisposable();
    }

    /**
     * Reloads books, members and bill types for the active user in parallel after cancelling
     * earlier requests. A shared counter runs the follow-up only when the third result arrives,
     * whatever the order. If one result never arrives, members are not filtered, hints are not
     * shown and the chart is not reloaded.
     */
    private void loadStatistics() {
        disposeRequests();

        StatisticsService statisticsService = APIServiceManager.getInstance().getStatisticsService();
        final String userId = sampleMode ? "81f31c02-c888-4e70-8c81-62fd0da56859" : JZApp.getCurrentUser().getUserId();

        //并发3个任务，看任务都完成后，刷新图表
        final AtomicInteger taskCount = new AtomicInteger(0);
        Runnable subTaskFinish = new Runnable() {
            @Override
            public void run() {
                // Each call has its own AtomicInteger, so every result of this call counts once
                // whichever thread delivers it.
                if (taskCount.incrementAndGet() >= 3) {
                    removeHiddenMembers();
                    showHints();
                    loadFirstChargeDate();
                }
            }
        };

        // The sample marks on both headers follow sampleMode.
        if (sampleMode) {
            ViewHolder.get(curveHeader, R.id.sample_data_curve_mark).setVisibility(View.VISIBLE);
            ViewHolder.get(pieHeader, R.id.sample_data_pie_mark).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.get(curveHeader, R.id.sample_data_curve_mark).setVisibility(View.GONE);
            ViewHolder.get(pieHeader, R.id.sample_data_pie_mark).setVisibility(View.GONE);
        }

        disposables.add(statisticsService.getForm2UserBooks(getContext(), sampleMode, userId)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(new Consumer<Pair<List<AccountBook>, List<ShareBooks>>>() {
                    @Override
                    public void accept(Pair<List<AccountBook>, List<ShareBooks>> pair) throws Exception {
                        List<AccountBook> books = pair.first;
                        List<ShareBooks> shares = pair.second;

                        allBooks.clear();
                        allBooks.addAll(books);

                        shareBooks.clear();
                        shareBooks.addAll(shares);

                        //选择的账本
                        ArrayList<AccountBook> selectedBooksCopy = new ArrayList<>(selectedBooks.size());
                        for (int i = 0; i < selectedBooks.size(); i++) {
                            AccountBook book = selectedBooks.get(i);
                            int index = books.indexOf(book);
                            if (index >= 0) {
                                selectedBooksCopy.add(books.get(index));
                            }
                        }

                        if (firstBookLoad) {
                            selectedBooks.clear();
                            selectedBooks.addAll(books);
                            firstBookLoad = false;
                        } else {
                            selectedBooks = selectedBooksCopy;
                        }


                        // An empty selection is not left in place. A real user gets every book,
                        // saved to their settings; with no books at all, the stored selection is
                        // cleared and restoreBooks falls back to the settings' account book.
                        // Sample mode uses a fixed sample book.
                        if (selectedBooks.size() == 0) {
                            if (!sampleMode) {
                                UserExtra extra = JZApp.getCurrentUser().getUserExtra();
                                if (allBooks.size() > 0) {
                                    selectedBooks.addAll(allBooks);
                                    extra.setFormBooks(selectedBooks);
                                } else {
                                    extra.setFormBooks(null);
                                    restoreBooks(extra);
                                }
                                saveUserExtra(false, extra);
                            } else {
                                selectedBooks.add(new BooksType("81f31c02-c888-4e70-8c81-62fd0da56859", "日常账本", 0, "", 0));
                            }
                        }

                        // An empty book list is filled from the selection, so the selector and
                        // label show at least the fallback book.
                        if (allBooks.size() == 0) {
                            allBooks.addAll(selectedBooks);
                        }

                        updateBooksLabel();
                        subTaskFinish.run();
                    }
                }));
        disposables.add(statisticsService.getForm2UserMembers(getContext(), sampleMode, userId)
                .compose(JZApp.workerSThreadChange())
                .subscribe(new Consumer<List<FormMember>>() {
                    @Override
                    public void accept(List<FormMember> members) throws Exception {
                        allMembers.clear();
                        allMembers.addAll(members);
                        // Same matching as for books. Selected members are looked up by equals in
                        // the new list, and the first load selects all. An empty result falls back
                        // to all members, to the user's default member, or in sample mode to a
                        // fixed sample member.
                        ArrayList<FormMember> selMembers = new ArrayList<>(selectedMembers.size());
                        for (int i = 0; i < selectedMembers.size(); i++) {
                            FormMember member = selectedMembers.get(i);
                            int index = members.indexOf(member);
                            if (index >= 0) {
                                selMembers.add(members.get(index));
                            }
                        }
                        if (firstMemberLoad) {
                            selectedMembers.clear();
                            selectedMembers.addAll(allMembers);
                            firstMemberLoad = false;
                        } else {
                            selectedMembers = selMembers;
                        }

                        if (selectedMembers.size() == 0) {
                            if (!sampleMode) {
                                UserExtra extra = JZApp.getCurrentUser().getUserExtra();
                                if (allMembers.size() > 0) {
                                    selectedMembers.addAll(allMembers);
                                    extra.setFormMembers(selectedMembers);
                                } else {
                                    extra.setFormMembers(null);
                                    restoreMembers(extra);
                                }
                                saveUserExtra(false, extra);
                            } else {
                                selectedMembers.add(new FormMember("81f31c02-c888-4e70-8c81-62fd0da56859", true, "我", "#fffc7a60", null));
                            }
                        }

                        if (allMembers.size() == 0) {
                            allMembers.addAll(selectedMembers);
                        }
                        updateMembersLabel();
                        subTaskFinish.run();
                    }
                }));

        disposables.add(statisticsService.getForm2UserBillTypes(getContext(), sampleMode, userId)
                .compose(JZApp.workerSThreadChange())
                .subscribe(new Consumer<List<FormBillType>>() {
                    @Override
                    public void accept(List<FormBillType> types) throws Exception {
                        allOutTypes.clear();
                        allInTypes.clear();

                        // Types with type 0 go to allOutTypes and all others to allInTypes.
                        for (FormBillType type : types) {
                            if (type.type == 0) {
                                allOutTypes.add(type);
                            } else {
                                allInTypes.add(type);
                            }
                        }
                        // The selection resets to every type when the all-types flag is set or
                        // nothing is selected; otherwise a partial selection from the filter
                        // screen survives reloads.
                        if (billTypesLoaded || (selectedBillIn.size() == 0 && selectedBillOut.size() == 0)) {
                            billTypesLoaded = true;
                            selectedBillIn.clear();
                            selectedBillOut.clear();
                            selectedBillIn.addAll(allOutTypes);
                            selectedBillOut.addAll(allInTypes);
                        }
                        subTaskFinish.run();
                    }
                }
                ));
    }

    /**
     * Returns true only when this fragment is resumed and visible and, among its ancestors, the
     * pager with id fragment_pager shows page 1 and the one with id pager shows page 0. The walk
     * stops at the pager with id pager, so a fragment_pager above it is not seen. If either pager
     * is missing, an error is logged and false is returned.
     */
    private boolean isPagerVisible() {
        if (!isResumed() || !isVisible()) {
            return false;
        }
        ViewPager fPager = null;
        ViewPager pager = null;
        ViewParent p = rootView.getParent();
        while (p instanceof ViewGroup) {
            View v = (View) p;
            if (v instanceof ViewPager) {
                if (v.getId() == R.id.fragment_pager) {
                    fPager = (ViewPager) v;
                } else if (v.getId() == R.id.pager) {
                    pager = (ViewPager) v;
                    break;
                }
            }
            p = p.getParent();
        }
        if (pager == null || fPager == null) {
            log.e("this code need update!!!", new RuntimeException());
            return false;
        }
        return fPager.getCurrentItem() == 1 && pager.getCurrentItem() == 0;
    }

    //移除共享账本中非本地、非当前用户的成员
    private void removeHiddenMembers() {
        // Collects the ids of share books that appear in allBooks but not in shareBooks; members
        // of those books are kept below.
        List<String> deleteBookIds = new ArrayList<>();
        for (AccountBook book : allBooks) {
            if (book instanceof ShareBooks) {
                ShareBooks share = (ShareBooks) book;
                if (!shareBooks.contains(share)) {
                    deleteBookIds.add(share.getBooksId());
                }
            }
        }
        //共享账本的booksId
        List<String> shareBooksIds = new ArrayList<>();
        for (ShareBooks shareBooks1 : shareBooks) {
            shareBooksIds.add(shareBooks1.getBooksId());
        }

        Iterator<FormMember> iterator = allMembers.iterator();
        while (iterator.hasNext()) {
            FormMember member = iterator.next();
            // A member is removed only when it is not local, is not the current user, belongs to a
            // book in shareBooks, and that book's id is not among the collected ids.
            if (!member.isLocalMember
                    && !member.memberId.equals(JZApp.getCurrentUserId())
                    && shareBooksIds.contains(member.bookId)
                    && !deleteBookIds.contains(member.bookId)) {
                iterator.remove();
            }
        }
    }

    /**
     * Shows first-use hints one after another while this screen is the visible page. Each hint
     * whose preference flag is still unset adds a runnable that removes itself from the list,
     * shows its popup and sets its flag. Each popup's dismiss runs the new first runnable, so the
     * hints appear in the order date, filter, chart style. The style hint is added only when its
     * switch is visible.
     */
    private void showHints() {
        if (!isPagerVisible()) {
            return;
        }
        List<Runnable> dismissCallbacks = new ArrayList<>(3);
        if (!PreferenceUtil.getSpBoolean(getContext(), "SP_FORM2_TIME_HINT", false)) {
            dismissCallbacks.add(new Runnable() {
                @Override
                public void run() {
                    dismissCallbacks.remove(this);
                    showDateHint(dismissCallbacks);
                    PreferenceUtil.setSpBoolean(getContext(), "SP_FORM2_TIME_HINT", true);
                }
            });
        }
        if (!PreferenceUtil.getSpBoolean(getContext(), "SP_FORM2_FILTER_HINT", false)) {
            dismissCallbacks.add(new Runnable() {
                @Override
                public void run() {
                    dismissCallbacks.remove(this);
                    showFilterHint(dismissCallbacks);
                    PreferenceUtil.setSpBoolean(getContext(), "SP_FORM2_FILTER_HINT", true);
                }
            });
        }

        if (!PreferenceUtil.getSpBoolean(getContext(), "SP_FORM2_CURVE_HINT", false) &&
                ViewHolder.get(rootView, R.id.ll_form_exchange).getVisibility() == View.VISIBLE) {
            dismissCallbacks.add(new Runnable() {
                @Override
                public void run() {
                    dismissCallbacks.remove(this);
                    showExchangeHint(dismissCallbacks);
                    PreferenceUtil.setSpBoolean(getContext(), "SP_FORM2_CURVE_HINT", true);
                }
            });
        }

        // Before the first hint, the nearest ancestor with id drawer_layout closes its drawers.
        if (dismissCallbacks.size() > 0) {
            // 关闭DrawerLayout的抽屉
            ViewParent parent = (ViewParent) rootView;
            while ((parent = parent.getParent()) != null) {
                if (parent instanceof View &&
                        ((View) parent).getId() == R.id.drawer_layout) {
                    DrawerLayout drawerLayout = (DrawerLayout) parent;
                    drawerLayout.closeDrawers();
                    break;
                }
            }
            dismissCallbacks.get(0).run();
        }
    }

    /**
     * Anchors the date hint to the date range button; on dismiss, the next queued hint runs if one
     * is left.
     */
    private void showDateHint(List<Runnable> dismissCallbacks) {
        View anchor = ViewHolder.get(rootView, R.id.form_date_range_sel);
        new NewUserHintPop(getContext(), "自定义筛选时间在这里哦", 0)
                .showWithAnchor(anchor, 0, 0, Gravity.LEFT)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (dismissCallbacks != null && dismissCallbacks.size() > 0) {
                            dismissCallbacks.get(0).run();
                        }
                    }
                });
    }

    /**
     * Anchors the filter hint to the filter button and chains to the next queued hint on dismiss.
     */
    private void showFilterHint(List<Runnable> dismissCallbacks) {
        View anchor = ViewHolder.get(rootView, R.id.ll_form_filter);
        new NewUserHintPop(getContext(), "筛选账本、成员和类别在这里哦", 0)
                .showWithAnchor(anchor, 0, 0, Gravity.RIGHT)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (dismissCallbacks != null && dismissCallbacks.size() > 0) {
                            dismissCallbacks.get(0).run();
                        }
                    }
                });
    }

    /**
     * Anchors the chart style hint to the style switch, the last hint in the queue order.
     */
    private void showExchangeHint(List<Runnable> dismissCallbacks) {
        View anchor = ViewHolder.get(rootView, R.id.ll_form_exchange);
        new NewUserHintPop(getContext(), "这里切换报表样式", 0)
                .showWithAnchor(anchor, 0, 0, Gravity.CENTER)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (dismissCallbacks != null && dismissCallbacks.size() > 0) {
                            dismissCallbacks.get(0).run();
                        }
                    }
                });
    }

    /**
     * Finds the earliest record that matches the current filters and feeds it to setFirstDate.
     * Empty book or member selections fall back to the full lists, and a type list becomes null
     * when its selection is as large as the full list. Selected share books still in shareBooks
     * move to a separate list and out of the books list, so each book is sent once.
     */
    private void loadFirstChargeDate() {
        StatisticsService statisticsService = APIServiceManager.getInstance().getStatisticsService();

        //选择的账本
        ArrayList<AccountBook> books = new ArrayList<>(selectedBooks.size() == 0 ? allBooks : selectedBooks);

        //选择的成员
        ArrayList<FormMember> members = new ArrayList<>(selectedMembers.size() == 0 ? allMembers : selectedMembers);

        //选择的类型
        final boolean cloudMode = sampleMode;
        final String userId = cloudMode ? "81f31c02-c888-4e70-8c81-62fd0da56859" : JZApp.getCurrentUserId();
        List<FormBillType> billsIn = selectedBillIn.size() < allOutTypes.size() ? new ArrayList<>(selectedBillIn) : null;
        List<FormBillType> billsOut = selectedBillOut.size() < allInTypes.size() ? new ArrayList<>(selectedBillOut) : null;


        List<ShareBooks> shareBooksSel = new ArrayList<>();

        for (AccountBook book : selectedBooks) {
            if (book instanceof ShareBooks) {
                ShareBooks b1 = (ShareBooks) book;
                if (shareBooks.contains(b1)) {
                    shareBooksSel.add(b1);
                }
            }
        }

        //过滤掉启用分享账本
        Iterator<AccountBook> iterator = books.iterator();
        while (iterator.hasNext()) {
            AccountBook book = iterator.next();
            if (shareBooksSel.contains(book)) {
                iterator.remove();
            }
        }


        disposables.add(statisticsService.getForm2UserFirstCharge(getContext(), cloudMode,
                userId, books, shareBooksSel, members, billsIn, billsOut)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(new Consumer<Optional<Date>>() {
                    @Override
                    public void accept(Optional<Date> dateOptional) throws Exception {
                        // With no record in sample mode, the screen leaves sample mode and reloads
                        // from the real user's lists. With real data and no matching record, the
                        // first date is set to now, so the picker holds only the current month,
                        // year and total entries.
                        if (cloudMode) {
                            if (!dateOptional.isPresent()) {
                                log.e("sample.db 没有流水？？？是不是搞错UserId了");
                                sampleMode = false;
                                loadStatistics();
                                return;
                            }
                            firstDate = dateOptional.get();
                        } else {
                            if (!dateOptional.isPresent()) {
                                firstDate = new Date();
                            } else {
                                firstDate = dateOptional.get();
                            }
                        }

                        setFirstDate(firstDate);
                    }
                })
        );
    }

    /**
     * Restores books before members from the given settings; both replace the current selections
     * in place.
     */
    private void applyUserExtra(UserExtra extra) {
        restoreBooks(extra);
        restoreMembers(extra);
    }

    /**
     * Uses the stored book list when it has entries. Otherwise it takes all books for a real user
     * whose books are loaded, or else the settings' single account book.
     */
    private void restoreBooks(UserExtra extra) {
        selectedBooks.clear();
        ArrayList<AccountBook> books = extra.getFormBooks();
        if (books == null || books.size() == 0) {
            if (!sampleMode && allBooks != null && allBooks.size() > 0) {
                selectedBooks.addAll(allBooks);
            } else {
                selectedBooks.add(extra.getAccountBook());
            }
        } else {
            selectedBooks.addAll(books);
        }
    }

    /**
     * Uses the stored member list when it has entries. Otherwise it takes all loaded members for a
     * real user, or else a member named 我 built from the settings' user id.
     */
    private void restoreMembers(UserExtra extra) {
        selectedMembers.clear();
        ArrayList<FormMember> members = extra.getFormMembers();
        if (members == null || members.size() == 0) {
            if (!sampleMode && allMembers != null && allMembers.size() > 0) {
                selectedMembers.addAll(allMembers);
            } else {
                selectedMembers.add(new FormMember(extra.getUserId(), true, "我", "ffffa223", null));
            }
        } else {
            selectedMembers.addAll(members);
        }
    }

    /**
     * Applies showPie: moves the background, resets the pie animation to 0, swaps adapters and
     * shows the icon for the other mode. It saves the choice for a real user and requests new
     * chart data for the mode.
     */
    private void refreshViewMode() {
        RecyclerView formList = ViewHolder.get(rootView, R.id.form_list);
        animalScroll(showPie);
        if (showPie) {
            ((FormPieView) ViewHolder.get(pieHeader, R.id.form_pie_view)).setAnimProgress(0);
        }
        formList.setAdapter(showPie ? pieAdapter : curveAdapter);
        formList.getAdapter().notifyDataSetChanged();
        ImageView imageView = ViewHolder.get(rootView, R.id.form_img_type);
        imageView.setImageResource(showPie ? R.drawable.ic_form2_curve : R.drawable.ic_form2_pie);

        if (!sampleMode) {
            //如果是示例数据，就别缓存用户配置了
            UserExtra extra = JZApp.getCurrentUser().getUserExtra();
            extra.setFormShowPieView(showPie);
            saveUserExtra(false, extra);
        }
        refreshChart();
    }

    /**
     * Requests the totals and the data for the current chart mode from the current selections, and
     * returns early until startDate exists. Fields are first copied into finals, so each callback
     * works with the values of the request that produced it even if the user changes tabs
     * meanwhile.
     */
    private void refreshChart() {
        if (startDate == null || selectedBooks == null || selectedMembers == null) {
            return;
        }
        //选择的账本
        ArrayList<AccountBook> books = new ArrayList<>(selectedBooks.size() == 0 ? allBooks : selectedBooks);

        //选择的成员
        ArrayList<FormMember> members = new ArrayList<>(selectedMembers.size() == 0 ? allMembers : selectedMembers);


        final Date startDate = this.startDate;
        final Date endDate = this.endDate;

        //选择的类型
        final int billType = billTypeIndex;
        final boolean byCategory = this.byCategory;
        final int cycleType = this.cycleType;

        final boolean sample = sampleMode;

        final String userId = sampleMode ? "81f31c02-c888-4e70-8c81-62fd0da56859" : JZApp.getCurrentUserId();
        // categoryFlagOn is refreshed from the user only in pie mode, where it chooses between big
        // and small category data.
        if (showPie) {
            categoryFlagOn = JZApp.getCurrentUser().getCategoryFlag() == 1;
        }

        StatisticsService statisticsService = APIServiceManager.getInstance().getStatisticsService();

        // null replaces the list when the selection is at least as long as the full list, so only
        // a partial selection is sent.
        List<FormBillType> billsIn = selectedBillIn.size() < allOutTypes.size() ? new ArrayList<>(selectedBillIn) : null;
        List<FormBillType> billsOut = selectedBillOut.size() < allInTypes.size() ? new ArrayList<>(selectedBillOut) : null;

        List<ShareBooks> shareBooksSel = new ArrayList<>();
        for (AccountBook book : selectedBooks) {
            if (book instanceof ShareBooks) {
                ShareBooks b1 = (ShareBooks) book;
                if (shareBooks.contains(b1)) {
                    shareBooksSel.add(b1);
                }
            }
        }

        //过滤掉启用分享账本
        Iterator<AccountBook> iterator = books.iterator();
        while (iterator.hasNext()) {
            AccountBook book = iterator.next();
            if (shareBooksSel.contains(book)) {
                iterator.remove();
            }
        }

        // The totals request runs in both chart modes and fills the three summary amounts.
        disposables.add(statisticsService.getForm2InOutTotalSt(getContext(), sample, userId, books, shareBooksSel, members, billsIn, billsOut, startDate, endDate)
                .compose(JZApp.workerSThreadChange()).subscribe(new Consumer<double[]>() {
                    @Override
                    public void accept(double[] sums) throws Exception {
                        totals = sums;
                        updateTotalMoneyViews();
                    }
                }));

        if (showPie) {
            // Big and small category data is used only when all of these hold: an expense or
            // income tab, grouping by category, a real user whose category flag is on, and
            // showBigCategory set. Every other pie case uses the plain pie data.
            if (categoryFlagOn && showBigCategory && billType != 2 && !sample && byCategory) {
                disposables.add(statisticsService.getForm2PieListData2(getContext(), userId, books, shareBooksSel, members, billsIn, billsOut, startDate, endDate, billType)
                        .compose(JZApp.workerSThreadChange())
                        .subscribe(dataList -> {
                            FormPieView pieView = ViewHolder.get(pieHeader, R.id.form_pie_view);
                            boolean hasData = dataList.size() > 0;
                            List<IFormStatisticsData> data = new ArrayList<>(dataList.size());
                            data.addAll(dataList);
                            pieView.updateData(data, true);
                            pieAdapter.updateData(userId, books, shareBooksSel, members, startDate, endDate, billType, dataList);
                            pieAdapter.setBillInAndBillOut(billsIn, billsOut);
                            ViewHolder.get(pieHeader, R.id.form_pie_total_member_header).setVisibility(View.GONE);
                            View stBtn = ViewHolder.get(pieHeader, R.id.form_pie_st_type);
                            ViewHolder.get(pieHeader, R.id.form_pie_bottom_div)
                                    .setVisibility(stBtn.getVisibility());
                            // An empty result shows the empty view and the add-record button in
                            // place of the list and indicator.
                            if (!hasData) {
                                ViewHolder.get(rootView, R.id.empty_list).setVisibility(View.VISIBLE);
                                ViewHolder.get(rootView, R.id.indicator).setVisibility(View.GONE);
                                ViewHolder.get(rootView, R.id.take_account).setVisibility(View.VISIBLE);
                                ViewHolder.get(rootView, R.id.form_list).setVisibility(View.GONE);
                            } else {
                                ViewHolder.get(rootView, R.id.empty_list).setVisibility(View.GONE);
                                ViewHolder.get(rootView, R.id.indicator).setVisibility(View.VISIBLE);
                                ViewHolder.get(rootView, R.id.take_account).setVisibility(View.GONE);
                                ViewHolder.get(rootView, R.id.form_list).setVisibility(View.VISIBLE);
                            }
                        }));


            } else {
                disposables.add(statisticsService.getForm2PieListData(getContext(), sample, userId, books, shareBooksSel, members, billsIn, billsOut,
                        startDate, endDate, billType, byCategory)
                        .compose(JZApp.workerSThreadChange())
                        .subscribe(new Consumer<List<FormPieListData>>() {
                            @Override
                            public void accept(List<FormPieListData> dataList) throws Exception {
                                FormPieView pieView = ViewHolder.get(pieHeader, R.id.form_pie_view);
                                boolean hasData = dataList.size() > 0;
                                // Balance by category: amounts with bill type 0 are summed as
                                // income and the rest as expense. The pie shows just these two
                                // slices, and the adapter gets an empty list. For items of 30 and
                                // 20 with type 0 and 50 with type 1, both slices are 50.
                                if (hasData && byCategory && billType == 2) {
                                    double in = 0;
                                    double out = 0;
                                    for (FormPieListData data : dataList) {
                                        if (data.getBillType() == 0) {
                                            in += data.getMoney();
                                        } else {
                                            out += data.getMoney();
                                        }
                                    }
                                    List<IFormStatisticsData> data = new ArrayList<>(2);
                                    data.add(new FormPieListData(0, "总收入", in, "ic_zhuanru", -900028));
                                    data.add(new FormPieListData(1, "总支出", out, "ic_zhuanchu", -12868790));

                                    pieView.updateData(data, true);
                                    pieAdapter.updateData(sample, userId, books, shareBooksSel, members, startDate, endDate, billType, true, new ArrayList<>(0));
                                    pieAdapter.setBillInAndBillOut(billsIn, billsOut);
                                } else if (hasData && billType == 2) {
                                    double in = 0;
                                    double out = 0;
                                    for (FormPieListData data : dataList) {
                                        in += data.getIn();
                                        out += data.getOut();
                                    }
                                    List<IFormStatisticsData> data = new ArrayList<>(2);
                                    data.add(new FormPieListData(0, "总收入", in, "ic_zhuanru", -900028));
                                    data.add(new FormPieListData(1, "总支出", out, "ic_zhuanchu", -12868790));

                                    pieView.updateData(data, true);
                                    pieAdapter.updateData(sample, userId, books, shareBooksSel, members, startDate, endDate, billType, false, dataList);
                                    pieAdapter.setBillInAndBillOut(billsIn, billsOut);
                                } else {
                                    List<IFormStatisticsData> data = new ArrayList<>(dataList.size());
                                    data.addAll(dataList);
                                    pieView.updateData(data, true);
                                    pieAdapter.updateData(sample, userId, books, shareBooksSel, members, startDate, endDate, billType, byCategory, dataList);
                                    pieAdapter.setBillInAndBillOut(billsIn, billsOut);
                                }

                                // The member total header shows only for a balance by member that
                                // has data; otherwise the bottom divider follows the type sub
                                // tab's visibility.
                                if (hasData && !byCategory && billType == 2) {
                                    ViewHolder.get(pieHeader, R.id.form_pie_total_member_header).setVisibility(View.VISIBLE);
                                    ViewHolder.get(pieHeader, R.id.form_pie_bottom_div).setVisibility(View.GONE);
                                } else {
                                    ViewHolder.get(pieHeader, R.id.form_pie_total_member_header).setVisibility(View.GONE);
                                    View stBtn = ViewHolder.get(pieHeader, R.id.form_pie_st_type);
                                    ViewHolder.get(pieHeader, R.id.form_pie_bottom_div)
                                            .setVisibility(stBtn.getVisibility());
                                }
                                if (!hasData) {
                                    ViewHolder.get(rootView, R.id.empty_list).setVisibility(View.VISIBLE);
                                    ViewHolder.get(rootView, R.id.indicator).setVisibility(View.GONE);
                                    ViewHolder.get(rootView, R.id.take_account).setVisibility(View.VISIBLE);
                                    ViewHolder.get(rootView, R.id.form_list).setVisibility(View.GONE);
                                } else {
                                    ViewHolder.get(rootView, R.id.empty_list).setVisibility(View.GONE);
                                    ViewHolder.get(rootView, R.id.indicator).setVisibility(View.VISIBLE);
                                    ViewHolder.get(rootView, R.id.take_account).setVisibility(View.GONE);
                                    ViewHolder.get(rootView, R.id.form_list).setVisibility(View.VISIBLE);
                                }
                            }
                        }));
            }
        } else {
            // Form2Helper turns the curve data into lines, labels and rows inside the chain; an
            // empty Optional shows the empty state.
            disposables.add(statisticsService.getForm2CurveListData(getContext(), sample, userId, books, shareBooksSel, members, billsIn, billsOut,
                    startDate, endDate, byCategory, cycleType, billType)
                    .map(new Function<Form2CurveListData, Optional<Form2Helper.FormCurveTmpData>>() {
                        @Override
                        public Optional<Form2Helper.FormCurveTmpData> apply(Form2CurveListData listData) throws Exception {
                            return Form2Helper.buildCurveData(listData, byCategory, startDate, endDate, cycleType, members, billType);
                        }
                    })
                    .compose(JZApp.workerSThreadChange())
                    .subscribe(new Consumer<Optional<Form2Helper.FormCurveTmpData>>() {
                        @Override
                        public void accept(Optional<Form2Helper.FormCurveTmpData> tmpDataOptional) throws Exception {
                            if (!tmpDataOptional.isPresent()) {
                                ViewHolder.get(rootView, R.id.empty_list).setVisibility(View.VISIBLE);
                                ViewHolder.get(rootView, R.id.indicator).setVisibility(View.GONE);
                                ViewHolder.get(rootView, R.id.take_account).setVisibility(View.VISIBLE);
                                ViewHolder.get(rootView, R.id.form_list).setVisibility(View.GONE);
                            } else {
                                ViewHolder.get(rootView, R.id.empty_list).setVisibility(View.GONE);
                                ViewHolder.get(rootView, R.id.indicator).setVisibility(View.VISIBLE);
                                ViewHolder.get(rootView, R.id.take_account).setVisibility(View.GONE);
                                ViewHolder.get(rootView, R.id.form_list).setVisibility(View.VISIBLE);

                                FormCurveView2 curveView = ViewHolder.get(curveHeader, R.id.form_curve_view);
                                Form2Helper.FormCurveTmpData tmpData = tmpDataOptional.get();
                                // Line visibility is copied from the view before the new line
                                // types replace the old ones, so lines the view reports visible
                                // stay visible.
                                applyLineVisibility(curveView, tmpData.lineTypes);
                                curveView.setLineTypes(tmpData.lineTypes);
                                curveView.setLineDatas(tmpData.lineDatas, tmpData.lineDataExtra);
                                curveView.setXAxis(tmpData.xLabels);
                                curveAdapter.updateData(userId, sample, books, shareBooksSel, members, startDate, endDate, billType, byCategory, cycleType, tmpData.itemDatas, tmpData.itemExtras);
                            }
                        }
                    }));

        }
    }

    /**
     * Writes the three totals, or asterisks while shared amounts are hidden. In pie mode it also
     * sets the header amount and label for the selected tab. The exchange icon shows under the
     * same condition onClick checks before toggling big categories, and only then does the label
     * name big or small categories.
     */
    private void updateTotalMoneyViews() {
        TextView typeOutMoney = ViewHolder.get(rootView, R.id.form_type_out_money);
        TextView typeInMoney = ViewHolder.get(rootView, R.id.form_type_in_money);
        TextView typeAllMoney = ViewHolder.get(rootView, R.id.form_type_all_money);

        if (shareMoneyState == 2) {
            typeOutMoney.setText("*****");
            typeInMoney.setText("*****");
            typeAllMoney.setText("*****");
        } else {
            typeOutMoney.setText(Utility.formatMoneyWithTS(totals[0]));
            typeInMoney.setText(Utility.formatMoneyWithTS(totals[1]));
            typeAllMoney.setText(Utility.formatMoneyWithTS(totals[2]));
        }
        if (showPie) {
            boolean pieShowBigCategory = categoryFlagOn && byCategory && billTypeIndex != 2 && !sampleMode;
            ViewHolder.get(pieHeader, R.id.iv_exchange).setVisibility(pieShowBigCategory ? View.VISIBLE : View.GONE);
            TextView totalText = ViewHolder.get(pieHeader, R.id.form_pie_total_money);
            TextView totalDesc = ViewHolder.get(pieHeader, R.id.form_pie_total_money_desc);
            String totalM = null;
            String totalDescText = null;
            if (billTypeIndex == 0) {
                totalM = Utility.formatMoneyWithTS(totals[0]);
                totalDescText = pieShowBigCategory ? (showBigCategory ? "支出大类" : "支出小类") : "总支出";
            } else if (billTypeIndex == 1) {
                totalM = Utility.formatMoneyWithTS(totals[1]);
                totalDescText = pieShowBigCategory ? (showBigCategory ? "收入大类" : "收入小类") : "总收入";
            } else if (billTypeIndex == 2) {
                totalM = Utility.formatMoneyWithTS(totals[2]);
                totalDescText = "总结余";
            }
            totalDesc.setText(totalDescText);
            if (shareMoneyState == 2) {
                totalText.setText("*****");
            } else {
                totalText.setText(totalM);
            }
        }
    }

    /**
     * Only turns lines on; a null answer for an unknown name, or a false one, leaves the line type
     * unchanged.
     */
    private void applyLineVisibility(FormCurveView2 curveView, List<FormCurveView2.LineType> lineTypes) {
        for (FormCurveView2.LineType type : lineTypes) {
            Boolean v = curveView.getLineTypeVisible(type.name);
            if (v != null && v) {
                type.setVisible(true);
            }
        }
    }

    private void refreshAll() {
        updateTypeTabs(false);
        updateBooksLabel();
        updateMembersLabel();
        updateSubTabs();
        updateDateRangeVisibility();
    }

    /**
     * Limits the curve grouping to what the range can hold. Different years allow all four
     * groupings, different months allow day, week and month, and the same month allows day and
     * week. Within one month, a span under seven days allows only day when both dates fall in the
     * same Monday-based week. The current cycleType is lowered to the limit and shown in the list
     * title.
     */
    private void updateCycleTabs() {
        if (startDate == null || endDate == null) {
            return;
        }
        TextView day = ViewHolder.get(curveHeader, R.id.form_curve_cycle_day);
        TextView week = ViewHolder.get(curveHeader, R.id.form_curve_cycle_week);
        TextView month = ViewHolder.get(curveHeader, R.id.form_curve_cycle_month);
        TextView year = ViewHolder.get(curveHeader, R.id.form_curve_cycle_year);
        TextView[] tabs = new TextView[]{day, week, month, year};
        int validCycleTypeCount = 2;

        //检查最大cycleType
        Calendar cal2 = Calendar.getInstance();
        Calendar cal3 = Calendar.getInstance();
        cal2.setTime(startDate);
        cal3.setTime(endDate);
        if (cal2.get(Calendar.YEAR) != cal3.get(Calendar.YEAR)) {
            validCycleTypeCount = 4;
        } else if (cal2.get(Calendar.MONTH) != cal3.get(Calendar.MONTH)) {
            validCycleTypeCount = 3;
        } else if (((cal3.getTimeInMillis() - cal2.getTimeInMillis()) / (1000 * 3600 * 24)) < 7) {
            // Maps Calendar weekdays to Monday 0 through Sunday 6: Wednesday (4) becomes 2 and
            // Sunday (1) becomes 6. A start on Wednesday and an end on Monday give 0 < 2, so the
            // range crosses a week boundary and week grouping stays.
            int w1 = (cal2.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int w2 = (cal3.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            validCycleTypeCount = w2 >= w1 ? 1 : 2;
        }

        // Lowering cycleType here sticks; widening the range later does not bring back the
        // previous grouping.
        if (this.cycleType > validCycleTypeCount) {
            this.cycleType = validCycleTypeCount;
        }
        TextView cycleTab0 = ViewHolder.get(curveHeader, R.id.form_curve_list_title_1);
        cycleTab0.setText(tabs[cycleType - 1].getText());

        int selColor = SkinManager.getInstance().getResourceManager().getColor("skin_color_text_third");
        int normal = SkinManager.getInstance().getResourceManager().getColor("skin_color_text_primary");
        for (int i = 0; i < tabs.length; i++) {
            // When only day grouping is possible, no tab is shown at all.
            tabs[i].setVisibility((i < validCycleTypeCount && validCycleTypeCount != 1) ? View.VISIBLE : View.GONE);
            tabs[i].setTextColor(i == cycleType - 1 ? selColor : normal);
        }
    }

    /**
     * One book shows its name. None, or as many as allBooks, shows the all-books text. Any other
     * count shows the number, for example 3个账本.
     */
    private void updateBooksLabel() {
        TextView textView = ViewHolder.get(rootView, R.id.form_books);
        if (selectedBooks.size() == 1) {
            textView.setText(selectedBooks.get(0).getName());
        } else if (selectedBooks.size() == 0 || selectedBooks.size() == allBooks.size()) {
            textView.setText("全部账本");
        } else {
            textView.setText(String.format(Locale.getDefault(), "%d个账本", selectedBooks.size()));
        }
    }

    /**
     * Same rule as the books label, counted against allMembers.
     */
    private void updateMembersLabel() {
        TextView textView = ViewHolder.get(rootView, R.id.form_members);
        if (selectedMembers.size() == 1) {
            textView.setText(selectedMembers.get(0).name);
        } else if (selectedMembers.size() == 0 || selectedMembers.size() == allMembers.size()) {
            textView.setText("全部成员");
        } else {
            textView.setText(String.format(Locale.getDefault(), "%d个成员", selectedMembers.size()));
        }
    }

    /**
     * Colours the three summary tabs for billTypeIndex. With a skin plugin the backgrounds are
     * cleared and skin colours are used. Otherwise the selected tab gets its own colour and
     * gradient and the others are reset. The indicator slides by whole tab widths, for example 2 ×
     * 120 px = 240 px for the balance tab.
     */
    private void updateTypeTabs(boolean updateSkin) {
        TextView outMoney = ViewHolder.get(rootView, R.id.form_type_out_money);
        TextView inMoney = ViewHolder.get(rootView, R.id.form_type_in_money);
        TextView allMoney = ViewHolder.get(rootView, R.id.form_type_all_money);
        TextView[] moneyViews = new TextView[]{outMoney, inMoney, allMoney};

        TextView outDesc = ViewHolder.get(rootView, R.id.form_type_out_desc);
        TextView inDesc = ViewHolder.get(rootView, R.id.form_type_in_desc);
        TextView allDesc = ViewHolder.get(rootView, R.id.form_type_all_desc);
        TextView[] descViews = new TextView[]{outDesc, inDesc, allDesc};

        ResourceManager resourceManager = SkinManager.getInstance().getResourceManager();
        int colorIn = resourceManager.getColor("skin_color_text_third");
        int colorNormalMoney = resourceManager.getColor("skin_color_text_primary");

        int colorNormalDesc = resourceManager.getColor("skin_color_text_second");
        int skinColorBgWhite = resourceManager.getColor("skin_color_bg_white");

        if (SkinManager.getInstance().isUsePlugin()) {
            rootView.findViewById(R.id.form_types).setBackground(null);
            ViewHolder.get(rootView, R.id.title_container).setBackgroundColor(skinColorBgWhite);
            typeOutLayout.setBackground(null);
            typeInLayout.setBackground(null);
            typeAllLayout.setBackground(null);

            for (int i = 0; i < 3; i++) {
                if (i == billTypeIndex) {
                    moneyViews[i].setTextColor(colorIn);
                    descViews[i].setTextColor(colorIn);
                } else {
                    moneyViews[i].setTextColor(colorNormalMoney);
                    descViews[i].setTextColor(colorNormalDesc);
                }
            }
        } else {
            ViewHolder.get(rootView, R.id.title_container).setBackgroundColor(getResources().getColor(R.color.gray_F9F9F9));

            rootView.findViewById(R.id.form_types).setBackground(getResources().getDrawable(R.drawable.account_layer_white_bg));

            for (int i = 0; i < 3; i++) {
                if (i == billTypeIndex) {
                    if (i == 0) {
                        moneyViews[i].setTextColor(getResources().getColor(R.color.green_00BC92));
                        descViews[i].setTextColor(getResources().getColor(R.color.green_00BC92));
                        typeOutLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_monthout_form));
                    } else if (i == 1) {
                        moneyViews[i].setTextColor(colorIn);
                        descViews[i].setTextColor(colorIn);
                        typeInLayout.setBackground(getResources().getDrawable(R.drawable.bg_gradient_monthin_from));
                    } else if (i == 2) {
                        moneyViews[i].setTextColor(getResources().getColor(R.color.yellow_color_EAA220));
                        descViews[i].setTextColor(getResources().getColor(R.color.yellow_color_EAA220));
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
                    moneyViews[i].setTextColor(getResources().getColor(R.color.login_text_primary));
                    descViews[i].setTextColor(getResources().getColor(R.color.text_other));
                }
            }
        }
        View tabIndicator = ViewHolder.get(rootView, R.id.form_type_indicator);
        tabIndicator.animate().translationX(billTypeIndex * tabIndicator.getWidth()).start();
        // Outside skin changes, a by-category curve resets its line visibility to match the new
        // tab.
        if (!updateSkin && byCategory) {
            //只有按类别的时候才起作用
            FormCurveView2 curveView = ViewHolder.get(curveHeader, R.id.form_curve_view);
            curveView.setLineTypeVisible(Form2Helper.resetLineTypeVisible(billTypeIndex));
        }
    }

    /**
     * Each branch updates the field behind the control, then the views that show it, then reloads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.form_books:
                showBooksSelector();
                break;

            case R.id.form_img_type:
                showPie = !showPie;
                refreshViewMode();
                break;
            case R.id.form_members:
                JZSS.onEvent(getContext(), "B1_chengyuan", "报表-成员");
                showMembersSelector();
                break;
            case R.id.form_type_out:
                billTypeIndex = 0;
                updateTypeTabs(false);
                refreshChart();
                break;
            case R.id.form_type_in:
                billTypeIndex = 1;
                JZSS.onEvent(getContext(), "B1_shouru", "报表-收入");
                updateTypeTabs(false);
                refreshChart();
                break;
            case R.id.form_type_all:
                billTypeIndex = 2;
                JZSS.onEvent(getContext(), "B1_jieyu", "报表-结余");
                updateTypeTabs(false);
                refreshChart();
                break;
            // Clicking the grouping that is already selected returns early without reloading.
            case R.id.form_curve_st_member:
            case R.id.form_pie_st_member:
                if (!byCategory) {
                    return;
                }
                JZSS.onEvent(getContext(), "B1_members", "首页-报表-成员账单");
                byCategory = false;
                updateSubTabs();
                refreshChart();
                break;
            case R.id.form_pie_st_type:
            case R.id.form_curve_st_type:
                if (byCategory) {
                    return;
                }
                JZSS.onEvent(getContext(), "B1_leibie", "首页-报表-类别账单");
                byCategory = true;
                updateSubTabs();
                refreshChart();
                break;
            case R.id.form_curve_cycle_day:
                cycleType = 1;
                updateCycleTabs();
                refreshChart();
                break;
            case R.id.form_curve_cycle_week:
                cycleType = 2;
                updateCycleTabs();
                refreshChart();
                break;
            case R.id.form_curve_cycle_month:
                cycleType = 3;
                updateCycleTabs();
                refreshChart();
                break;
            case R.id.form_curve_cycle_year:
                cycleType = 4;
                updateCycleTabs();
                refreshChart();
                break;
            // The event is recorded before the check, so a click on the active mode counts too.
            case R.id.sel_line:
                JZSS.onEvent(getContext(), "B1_zhexiantu", "首页-报表-折线图");
                if (!showPie) {
                    return;
                }
                showPie = false;
                refreshViewMode();
                break;
            case R.id.sel_pie:
                JZSS.onEvent(getContext(), "B1_charttu", "首页-报表-饼状图");
                if (showPie) {
                    return;
                }
                showPie = true;
                refreshViewMode();
                break;
            case R.id.form_date_range_sel:
                JZSS.onEvent(JZApp.getAppContext(), "B1_shijian", "首页-报表-日期筛选");
                showDatePicker();
                break;
            // Removing a custom range shows the picker again and reapplies its selected entry,
            // which recomputes startDate and endDate and reloads the chart.
            case R.id.form_date_range_del:
                JZSS.onEvent(JZApp.getAppContext(), "form_date_custom_delete", "报表-删除自定义饼图时间");
                dateRangeCustom = false;
                updateDateRangeVisibility();
                monthAdapter.notifyChange(selectedPosition);
                break;
            case R.id.take_account:
                startActivity(AddRecordActivity.getStartIntent(JZApp.getAppContext(), null));
                break;
            // Big and small categories toggle only under the condition that shows the exchange
            // icon; the event is recorded in either case.
            case R.id.form_pie_total_money_desc:
            case R.id.iv_exchange:
                boolean showIcChange = categoryFlagOn && byCategory && billTypeIndex != 2 && !sampleMode;
                if (showIcChange) {
                    showBigCategory = !showBigCategory;
                    refreshChart();
                }
                if (showBigCategory) {
                    JZSS.onEvent(activity, "B1_dalei", "报表-支出大类");
                } else {
                    JZSS.onEvent(activity, "B1_xiaolei", "报表-支出小类");
                }
                break;
            // The filter screen gets both the selections and the full lists. The background is
            // dimmed here and restored in onActivityResult.
            case R.id.ll_form_filter:
                JZSS.onEvent(activity, "B1_shaixuan", "首页-报表-筛选");
                Intent intent = FormFilterActivity.getStartIntent(getContext(), selectedBooks, allBooks, selectedMembers, allMembers, selectedBillIn, allOutTypes, selectedBillOut, allInTypes);
                startActivityForResult(intent, REQUEST_FILTER);
                dimBackground(0.4f);
                break;
            case R.id.ic_share:
                JZSS.onEvent(getContext(), "B1_fenxiang", "首页-报表-分享");
                showShareDialog();
                break;
        }

    }

    /**
     * Toggles the slide-in date panel. The panel and animations are looked up once, and the end of
     * the out animation hides the panel. On opening, the range starts at firstDate and the end is
     * capped at the start of today. A pick sets a custom range, updates the cycle tabs, reloads
     * the chart and closes the panel.
     */
    private void showDatePicker() {
        if (dateSelPanel == null) {
            dateSelPanel = rootView.findViewById(R.id.fl_form_date_sel);
            dateSelPop = rootView.findViewById(R.id.form_date_sel_pop);
            animIn = AnimationUtils.loadAnimation(getContext(), R.anim.top_in);
            animOut = AnimationUtils.loadAnimation(getContext(), R.anim.top_out);
            animOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dateSelPanel.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // The dismiss area is rebound on each call to slide the panel out.
        rootView.findViewById(R.id.dismiss_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateSelPop.startAnimation(animOut);
            }
        });
        if (dateSelPanel.getVisibility() == View.INVISIBLE) {
            dateSelPanel.setVisibility(View.VISIBLE);
            dateSelPop.startAnimation(animIn);
            dateSelPop.setStartDate(firstDate);
            Calendar calendar = DateUtil.getDayZeroTimeCal();
            Date end = calendar.getTime();
            // The end passed to the panel is the earlier of endDate and the start of today.
            dateSelPop.setEndDate(endDate.before(end) ? endDate : end);
            dateSelPop.setStartEndDate(firstDate, new Date());
            dateSelPop.setSelectedDate();
            dateSelPop.setOnDateSelListener(new FormDateSelPop.OnDateSelListener() {
                @Override
                public void onDateSel(Date start, Date end) {
                    startDate = start;
                    endDate = end;
                    dateRangeCustom = true;
                    updateDateRangeVisibility();
                    updateCycleTabs();
                    refreshChart();
                    dateSelPop.startAnimation(animOut);
                }
            });
        } else {
            dateSelPop.startAnimation(animOut);
        }
    }

    /**
     * The dialog choice sets shareMoneyState to 1 to show amounts or 2 to hide them, then takes
     * the screenshot.
     */
    private void showShareDialog() {
        FormsShareDialog dialog = new FormsShareDialog(getContext(), new FormsShareDialog.IShareCallback() {
            @Override
            public void onclick(int id) {
                switch (id) {
                    case R.id.btn_show_money:
                        JZSS.onEvent(getContext(), "B2_fenxiang_xsje", "报表-分享-显示金额");
                        shareMoneyState = 1;
                        shareScreenshot();
                        break;
                    case R.id.btn_hide_money:
                        JZSS.onEvent(getContext(), "B2_fenxiang_ycje", "报表-分享-隐藏金额");
                        shareMoneyState = 2;
                        shareScreenshot();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Applies the share state to the views and captures the list as a bitmap. It then combines the
     * bitmap with the summary tabs and date info, saves it as an image and opens the preview.
     * Success or failure sets the state back to 0 and redraws, which brings back the share icon
     * and amounts.
     */
    private void shareScreenshot() {

        //在截图前，先修改一波状态
        resetShareState();

        // The list is captured after resetShareState has masked amounts and hidden the sub tabs,
        // so the image shows the share state.
        Bitmap captureBitmap = ScreenShootHelper.captureRecyclerViewBitmap(formList, Color.TRANSPARENT);

        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                Bitmap bitmap = ScreenShootHelper.drawFormsPiePicture(
                        (BaseActivity) getActivity(),
                        captureBitmap,
                        rootView.findViewById(R.id.form_types),
                        rootView.findViewById(R.id.form_type_indicator),
                        billTypeIndex,
                        dateRangeCustom,
                        selectedDateParts, dateRangeText);

                String path = ScreenShootHelper.saveImageToGallery(getContext(), "camera/forms_pie.jpg", bitmap);

                getContext().startActivity(SharePreviewActivity.getStartIntent(
                        getContext(),
                        path));
                emitter.onSuccess(path);
            }
        }).compose(JZApp.workerSIOThreadChange())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(String path) {
                        shareMoneyState = 0;
                        resetShareState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        log.e("forms share failed", e);
                        shareMoneyState = 0;
                        resetShareState();
                    }
                });
    }

    /**
     * Applies shareMoneyState to the sub tabs, the totals and the pie adapter.
     */
    private void resetShareState() {
        updateSubTabs();
        updateTotalMoneyViews();
        if (pieAdapter != null) {
            pieAdapter.setCurPageState(shareMoneyState);
        }
    }

    /**
     * The share icon needs the build flag and no share in progress. The category and member sub
     * tabs appear only outside a share and with more than one selected member; the active grouping
     * is drawn white on the filled background. Otherwise they are hidden and, outside a share,
     * grouping returns to by-category so the hidden member tab cannot stay in effect.
     */
    private void updateSubTabs() {
        TextView curveBigCategory = ViewHolder.get(curveHeader, R.id.form_curve_st_type);
        TextView curveMember = ViewHolder.get(curveHeader, R.id.form_curve_st_member);
        TextView pieBigCategory = ViewHolder.get(pieHeader, R.id.form_pie_st_type);
        TextView pieMember = ViewHolder.get(pieHeader, R.id.form_pie_st_member);

        ViewHolder.get(rootView, R.id.ic_share).setVisibility(BuildInfo.SHOW_SHARE && shareMoneyState == 0 ? View.VISIBLE : View.GONE);
        if (shareMoneyState == 0 && selectedMembers != null && selectedMembers.size() > 1) {
            curveBigCategory.setVisibility(View.VISIBLE);
            curveMember.setVisibility(View.VISIBLE);
            pieBigCategory.setVisibility(View.VISIBLE);
            pieMember.setVisibility(View.VISIBLE);

            ResourceManager resourceManager = SkinManager.getInstance().getResourceManager();
            int selColor = resourceManager.getColor("skin_color_text_third");
            int normal = resourceManager.getColor("skin_color_divider");

            int colorPrimary = resourceManager.getColor("skin_color_text_primary");
            if (byCategory) {
                pieBigCategory.setTextColor(Color.WHITE);
                pieMember.setTextColor(getResources().getColor(R.color.text_other));
                pieBigCategory.setBackground(getResources().getDrawable(R.drawable.bg_form_member_type));
                pieMember.setBackground(getResources().getDrawable(R.drawable.bg_corner_pie_solid));
                curveBigCategory.setTextColor(Color.WHITE);
                curveMember.setTextColor(getResources().getColor(R.color.text_other));
                curveBigCategory.setBackground(getResources().getDrawable(R.drawable.bg_form_member_type));
                curveMember.setBackground(getResources().getDrawable(R.drawable.bg_corner_pie_solid));

            } else {
                pieMember.setTextColor(Color.WHITE);
                pieBigCategory.setTextColor(getResources().getColor(R.color.text_other));
                pieBigCategory.setBackground(getResources().getDrawable(R.drawable.bg_corner_pie_solid));
                pieMember.setBackground(getResources().getDrawable(R.drawable.bg_form_member_type));
                curveMember.setTextColor(Color.WHITE);
                curveBigCategory.setTextColor(getResources().getColor(R.color.text_other));
                curveBigCategory.setBackground(getResources().getDrawable(R.drawable.bg_corner_pie_solid));
                curveMember.setBackground(getResources().getDrawable(R.drawable.bg_form_member_type));
            }
        } else {

            curveBigCategory.setVisibility(View.GONE);
            curveMember.setVisibility(View.GONE);
            pieBigCategory.setVisibility(View.GONE);
            pieMember.setVisibility(View.GONE);

            if (shareMoneyState == 0) {
                byCategory = true;
            }
        }
    }


    /**
     * Slides bgImage 42 dp (font scaled) to the right for the curve mode and back to 0 for the pie
     * mode over 200 ms; does nothing before the view is bound.
     */
    public void animalScroll(boolean showPie) {
        if (bgImage == null) {
            return;
        }
        if (!showPie) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bgImage, "translationX", new float[]{Utility.dip2FontPx(getContext(), 42)});
            animator.setDuration(200);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bgImage, "translationX", new float[]{0});
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * A date range result sets a custom range, with missing extras defaulting to firstDate and
     * now. A filter result always restores the dim and the filter button colours. On success, it
     * keeps the previous books or members when the returned list is null or empty, but saves the
     * returned lists as given for a real user. Bill types are replaced when present, the all-types
     * flag is read, labels are redrawn and the first record date is reloaded, which rebuilds the
     * picker and the chart.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DATE_RANGE) {
            long start = data.getLongExtra("RESULT_START_DATE", firstDate.getTime());
            long end = data.getLongExtra("RESULT_END_DATE", System.currentTimeMillis());
            startDate = new Date(start);
            endDate = new Date(end);
            dateRangeCustom = true;
            updateDateRangeVisibility();
            updateCycleTabs();
            refreshChart();

        } else if (requestCode == REQUEST_FILTER) {
            dimBackground(1f);
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<AccountBook> books = data.getParcelableArrayListExtra("PARAM_BOOKS");
                if (books != null && books.size() > 0) {
                    selectedBooks = books;
                }
                ArrayList<FormMember> members = data.getParcelableArrayListExtra("PARAM_MEMBERS");
                if (members != null && members.size() > 0) {
                    selectedMembers = members;
                }

                if (!sampleMode) {
                    UserExtra extra = JZApp.getCurrentUser().getUserExtra();
                    extra.setFormBooks(books);
                    extra.setFormMembers(members);
                    saveUserExtra(false, extra);
                }

                ArrayList<FormBillType> inTypes = data.getParcelableArrayListExtra("PARAM_BILL_IN");
                if (inTypes != null) {
                    selectedBillIn = inTypes;
                }
                ArrayList<FormBillType> outTypes = data.getParcelableArrayListExtra("PARAM_BILL_OUT");
                if (outTypes != null) {
                    selectedBillOut = outTypes;
                }

                billTypesLoaded = data.getBooleanExtra("PARAM_BILL_ALL", false);
                updateSubTabs();
                updateBooksLabel();
                updateMembersLabel();
                loadFirstChargeDate();

            }

            JZImageView filterImageView = ViewHolder.get(rootView, R.id.iv_form_filter);
            TextView tvFormFilter = ViewHolder.get(rootView, R.id.tv_form_filter);
            int color = Utility.getSkinColor(getContext(), R.color.skin_color_text_primary);
            filterImageView.setImageColor(color);
            tvFormFilter.setTextColor(color);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A custom range hides the month picker with INVISIBLE, so it keeps its space, and shows the
     * formatted range with a delete button. dateRangeText is reused by the share image.
     */
    private void updateDateRangeVisibility() {
        if (!dateRangeCustom) {
            ViewHolder.get(rootView, R.id.dataPickRecy).setVisibility(View.VISIBLE);
            ViewHolder.get(rootView, R.id.form_date_range_title).setVisibility(View.GONE);
            ViewHolder.get(rootView, R.id.form_date_range_del).setVisibility(View.GONE);
        } else {
            ViewHolder.get(rootView, R.id.dataPickRecy).setVisibility(View.INVISIBLE);
            ViewHolder.get(rootView, R.id.form_date_range_title).setVisibility(View.VISIBLE);
            ViewHolder.get(rootView, R.id.form_date_range_del).setVisibility(View.VISIBLE);
            TextView textView = ViewHolder.get(rootView, R.id.form_date_range_title);
            DateFormat format = DateUtil.getDayFormat();
            dateRangeText = format.format(startDate) + " ~ " + format.format(endDate);
            textView.setText(dateRangeText);
        }
    }

    /**
     * Lists every book, with a normal icon for BooksType and a share icon otherwise, and
     * pre-checks the selected ones. Chosen indexes map back through a copy of allBooks taken when
     * the popup opened, so a reload meanwhile cannot shift them. An empty choice restores the
     * stored or default books for a real user. The chosen list is saved as given and the first
     * record date is reloaded.
     */
    private void showBooksSelector() {
        if (popSelector == null) {
            popSelector = new Form2PopSelector(getContext());
        }
        final List<AccountBook> allBooksCopy = new ArrayList<>(allBooks);
        final List<Form2PopSelector.PopData> booksData = new ArrayList<>(allBooks.size());
        final HashSet<Integer> sels = new HashSet<>();
        int textColor = SkinManager.getInstance().getResourceManager().getColor("skin_color_text_second");
        for (int i = 0, count = allBooks.size(); i < count; i++) {
            AccountBook book = allBooks.get(i);
            String icon = "ic_books_normal";
            if (book instanceof BooksType) {
                icon = "ic_books_normal";
            } else {
                icon = "ic_books_share";
            }
            booksData.add(new Form2PopSelector.PopData(icon, book.getName(), textColor));
            if (selectedBooks.contains(book)) {
                sels.add(i);
            }
        }

        final View anchor = ViewHolder.get(rootView, R.id.form_books);
        View selView = ViewHolder.get(rootView, R.id.form_books_arrow);
        popSelector.showPop(anchor, selView,
                booksData,
                sels,
                new Form2PopSelector.ISelCallback() {
                    @Override
                    public void onSelOk(Set<Integer> selected) {
                        ArrayList<AccountBook> selectedList = new ArrayList<>();
                        for (int i = 0; i < allBooksCopy.size(); i++) {
                            if (selected.contains(i)) {
                                selectedList.add(allBooksCopy.get(i));
                            }
                        }
                        selectedBooks = selectedList;
                        if (selectedBooks.size() == 0) {
                            if (!sampleMode) {
                                restoreBooks(JZApp.getCurrentUser().getUserExtra());
                            }
                        }
                        if (!sampleMode) {
                            UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
                            userExtra.setFormBooks(selectedList);
                            saveUserExtra(false, userExtra);
                        }
                        updateBooksLabel();
                        loadFirstChargeDate();
                    }
                });
    }

    /**
     * Same flow as for books, with each member drawn in its own colour. The sub tabs are also
     * updated, since they depend on how many members are selected.
     */
    private void showMembersSelector() {
        if (popSelector == null) {
            popSelector = new Form2PopSelector(getContext());
        }
        final List<FormMember> allMembersCopy = new ArrayList<>(allMembers);
        final List<Form2PopSelector.PopData> memberData = new ArrayList<>(allMembers.size());
        final HashSet<Integer> sels = new HashSet<>();
        for (int i = 0, count = allMembers.size(); i < count; i++) {
            FormMember member = allMembers.get(i);
            memberData.add(new Form2PopSelector.PopData(null, member.name, member.color));
            if (selectedMembers.contains(member)) {
                sels.add(i);
            }
        }

        View anchor = ViewHolder.get(rootView, R.id.form_members);
        View selView = ViewHolder.get(rootView, R.id.form_members_arrow);
        popSelector.showPop(anchor, selView,
                memberData,
                sels,
                new Form2PopSelector.ISelCallback() {
                    @Override
                    public void onSelOk(Set<Integer> selected) {
                        ArrayList<FormMember> selectedList = new ArrayList<>();
                        for (int i = 0; i < allMembersCopy.size(); i++) {
                            if (selected.contains(i)) {
                                selectedList.add(allMembersCopy.get(i));
                            }
                        }
                        selectedMembers = selectedList;
                        if (selectedMembers.size() == 0) {
                            if (!sampleMode) {
                                restoreMembers(JZApp.getCurrentUser().getUserExtra());
                            }
                        }
                        if (!sampleMode) {
                            UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
                            userExtra.setFormMembers(selectedList);
                            saveUserExtra(false, userExtra);
                        }
                        updateMembersLabel();
                        updateSubTabs();
                        loadFirstChargeDate();
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forms2;
    }

    /**
     * Writes the settings to the sample database when useSample is set, otherwise through the user
     * extra service. The result is ignored, and the subscription goes to addDisposable.
     */
    private void saveUserExtra(final boolean useSample, final UserExtra extra) {
        if (useSample) {
            Single<Integer> single = Single.create(new SingleOnSubscribe<Integer>() {
                @Override
                public void subscribe(SingleEmitter<Integer> e) throws Exception {
                    int rs = SampleDB.getInstance(getContext())
                            .getUserExtraDao().update(extra);
                    e.onSuccess(rs);
                }
            });
            addDisposable(single.compose(JZApp.workerSThreadChange()).subscribe());
        } else {
            addDisposable(
                    APIServiceManager.getInstance().getUserExtraService().
                            updateUserExtra(getContext(), extra)
                            .compose(JZApp.workerSThreadChange())
                            .subscribe()
            );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposeRequests();
    }

    /**
     * Shows monthItems in the horizontal picker and forwards picks to the listener set in
     * initView.
     */
    public class PickAdapter extends BaseRvAdapter<MDate, PickAdapter.AVHolder> {

        /**
         * Skin colours are read once, when the adapter is created.
         */
        int colorNormal = SkinManager.getInstance().getResourceManager().getColor(
                "skin_color_form_month_pick_view_text_nor");
        int colorSelected = SkinManager.getInstance().getResourceManager().getColor(
                "skin_color_form_month_pick_view_text_sel");
        int colorDivider = SkinManager.getInstance().getResourceManager().getColor(
                "skin_color_form_month_pick_view_divider");
        private FormMonthPickerView.IDateSelectedListener listener;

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
        public void updateData(List<MDate> data) {
            super.dataList.clear();
            super.appendData(data);
        }

        /**
         * Reads the entry at position, which must lie within the list, and passes its year and
         * month to the listener; without a listener nothing happens.
         */
        public void notifyChange(int position) {
            if (listener == null) {
                return;
            }
            MDate date = super.dataList.get(position);
            listener.onMonthPicked(date.year, date.month);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_date_pick, parent, false);
            return new AVHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AVHolder vHolder = (AVHolder) holder;
            MDate item = super.dataList.get(position);
            vHolder.titleView.setText(item.title);
            // Selected entries are white, bold and 16 sp on a rounded background; others are 14 sp
            // in the hint colour.
            if (item.isSelected) {
                //选中状态
                vHolder.titleView.setTextColor(getResources().getColor(R.color.white));
                vHolder.titleView.setTextSize(16);
                vHolder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vHolder.titleView.setBackground(getResources().getDrawable(R.drawable.shape_3corner_000000_bg));
            } else {
                vHolder.titleView.setTextColor(getResources().getColor(R.color.login_text_hint));
                vHolder.titleView.setTextSize(14);
                vHolder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                vHolder.titleView.setBackground(null);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is read at click time because the item may have moved
                    // since binding.
                    selectedPosition = holder.getAdapterPosition();
                    notifyChange(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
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

}
