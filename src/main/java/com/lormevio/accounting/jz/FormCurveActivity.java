/*
 * Shows a line chart of income and outlay per day, week or month for the current user's books,
 * along with totals for the chosen date range. The record service first supplies the earliest
 * start date, and StartDateSubscriber stores it in defaultStartDate; refreshData draws nothing
 * until that field is set. Each refresh picks a range (custom dates, or defaultStartDate through
 * now) and a mode, then runs two requests. Curve data passes through FillDatesFunc and
 * ChartPointsFunc into the FormCurveView, and range totals go to the two figure labels, which
 * tapping a chart point overwrites. Tab clicks, the date picker result and record-change bus
 * events lead back into refreshData, or into loadData while no start date exists yet.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.data.ChargeStatisticsData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.service.RecordService;
import com.lormevio.accounting.service.ServiceFactory;
import com.lormevio.accounting.ui.FormCurveView;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.jz.setup.DataExportSegmentPickActivity;
import com.zhy.changeskin.ResourceManager;
import com.zhy.changeskin.SkinManager;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.data.FormTotalData;

import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener; onClick dispatches on view id for the two tabs, the date
 * title, the edit icon and the axis help button.
 */
public class FormCurveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The mode values equal the type numbers passed to getCurveData and fillMissingDates: day 0,
     * week 1, month 2. setMode treats any value other than week or month as day.
     */
    static final int MODE_DAY = 0; static final int MODE_WEEK = 1; static final int MODE_MONTH = 2;
    View rootView;
    Form2Helper helper = new Form2Helper();
    /**
     * Earliest start date reported by the charge service, or today when it reports none. It stays
     * null until the first load finishes, and refreshData, the date picker launch and the event
     * action all check for that null.
     */
    Date defaultStartDate;
    /**
     * A null customStartDate means the default range is shown; setMode then shows the edit icon
     * rather than the delete icon.
     */
    private Date customStartDate;
    /**
     * A null end means the range runs up to the current time at each refresh.
     */
    private Date customEndDate;
    /**
     * These extras hold epoch millis from createIntent and are read only when the first start date
     * arrives.
     */
    private static final String START_TIME_PARAM = "PARAM_START_TIME";
    private static final String END_TIME_PARAM = "PARAM_END_TIME";
    /**
     * Request code for the segment picker; onClick passes the same value as the literal 0x23.
     */
    private static final int REQUEST_CODE_SEGMENT_PICK = 0x23;
    /**
     * Mode last applied by setMode. refreshData(false) reuses it, so a tab choice survives
     * record-change refreshes.
     */
    private int mode;

    /**
     * Views are set up before loadData, so the subscribers can find them by id when results
     * arrive.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_curve);
        initViews();
        loadData();
        // Record changes reload the chart through FormCurveEventAction.
        addSubscription(JZApp.getEBus().toObservable(RecordChangeEvent.class).subscribe(new FormCurveEventAction(this)));
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(null);
        rootView = findViewById(R.id.rootView);
        ViewHolder.get(rootView, R.id.type_month).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.type_week).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.date_range_title).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.date_edit).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.axis_help).setOnClickListener(this);
        ((FormCurveView) ViewHolder.get(rootView, R.id.form_curve)).setListener(new FormCurveViewListener(this));
    }

    /**
     * Asks for the earliest start date of the current books on the IO scheduler and delivers it on
     * the main thread to StartDateSubscriber, which triggers the first refreshData.
     */
    private void loadData() {
        String userId = JZApp.getCurrentUser().getUserId();
        String booksId = JZApp.getCurrentUser().getBooksType().getBooksId();
        addSubscription(ServiceFactory.getInstance().getChargeService().getStartDate(this, userId, booksId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StartDateSubscriber(this)));
    }

    /**
     * Restyles the week and month tabs from the current skin, shows the axis help button only in
     * week mode and rewrites the range title. It loads no data, so onClick follows it with
     * refreshData, and refreshData also calls it.
     */
    private void setMode(int mode) {
        this.mode = mode;
        TextView weekTV = (TextView) ViewHolder.get(rootView, R.id.type_week);
        TextView monthTV = (TextView) ViewHolder.get(rootView, R.id.type_month);
        TextView dateInput = (TextView) ViewHolder.get(rootView, R.id.date_range_title);
        ImageView dateEdit = (ImageView) ViewHolder.get(rootView, R.id.date_edit);

        ResourceManager skinBuilder = SkinManager.getInstance().getResourceManager();
        int mColorSelected = skinBuilder.getColor("skin_color_text_third");
        int mColorNormal = skinBuilder.getColor("skin_color_text_second");
        Drawable mBgLeftNormal = skinBuilder.getDrawableByName("skin_bg_title_tab_left_nor");
        Drawable mBgLeftSelected = skinBuilder.getDrawableByName("skin_bg_title_tab_left_sel");
        Drawable mBgRightNormal = skinBuilder.getDrawableByName("skin_bg_title_tab_right_nor");
        Drawable mBgRightSelected = skinBuilder.getDrawableByName("skin_bg_title_tab_right_sel");

        // Week is the right-hand tab and month the left-hand one, so each tab takes the
        // backgrounds for its own side.
        if (mode == MODE_WEEK) {
            weekTV.setTextColor(mColorSelected);
            monthTV.setTextColor(mColorNormal);
            weekTV.setBackgroundDrawable(mBgRightSelected);
            monthTV.setBackgroundDrawable(mBgLeftNormal);
        } else if (mode == MODE_MONTH) {
            weekTV.setTextColor(mColorNormal);
            monthTV.setTextColor(mColorSelected);
            weekTV.setBackgroundDrawable(mBgRightNormal);
            monthTV.setBackgroundDrawable(mBgLeftSelected);
        } else {
            weekTV.setTextColor(mColorNormal);
            monthTV.setTextColor(mColorNormal);
            weekTV.setBackgroundDrawable(mBgRightNormal);
            monthTV.setBackgroundDrawable(mBgLeftNormal);
        }

        ViewHolder.get(rootView, R.id.axis_help).setVisibility(mode == MODE_WEEK ? View.VISIBLE : View.GONE);
        // The help message collapses on every mode change, even when the button stays visible.
        ViewHolder.get(rootView, R.id.axis_help_msg).setVisibility(View.GONE);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The title falls back to today when no start date is known yet, whereas refreshData
        // returns early in that case.
        Date fromDate = customStartDate == null ? (defaultStartDate == null ? new Date() : defaultStartDate) : customStartDate;
        Date toDate = customEndDate == null ? new Date() : customEndDate;
        dateInput.setText("" + dateFormat.format(fromDate) + " ~ " + dateFormat.format(toDate));

        Drawable mDrawableEdit = skinBuilder.getDrawableByName("skin_drawable_date_edit");
        Drawable mDrawableDelete = skinBuilder.getDrawableByName("skin_drawable_delete");
        // The edit drawable opens the picker and the delete drawable clears the custom range,
        // matching the two branches for date_edit in onClick.
        if (customStartDate == null) {
            if (mDrawableEdit != null) dateEdit.setImageDrawable(mDrawableEdit);
        } else {
            dateEdit.setImageDrawable(mDrawableDelete);
        }
    }

    /**
     * Redraws the curve and the totals for the current range. With defRange true, resolveMode
     * derives the mode from the range; otherwise the stored mode is kept. Both requests use the
     * same fromDate and toDate, so the curve and the totals describe one range.
     */
    private void refreshData(boolean defRange) {
        // With no custom start, defaultStartDate is used as is; until the start-date load has set
        // it there is no range to draw, so the refresh returns before the Calendar calls below.
        Date fromDate = customStartDate == null ? defaultStartDate : customStartDate;
        if (fromDate == null) return;
        Date toDate = customEndDate == null ? new Date() : customEndDate;
        // Example: with defRange true, a 30-day range spanning two calendar months gives
        // MODE_MONTH, even if the week tab was selected before.
        int mode = defRange ? resolveMode(fromDate, toDate) : this.mode;
        // setMode runs here as well, so the tab styling and the title match the mode that is
        // actually queried.
        setMode(mode);
        // The type numbers equal the mode constants; getCurveData takes them as plain ints.
        int type;
        if (mode == MODE_DAY) {
            type = 0;
        } else if (mode == MODE_WEEK) {
            type = 1;
        } else {
            type = 2;
        }

        RecordService dao = ServiceFactory.getInstance().getRecordService();

        User user = JZApp.getCurrentUser();
        String booksId = user.getBooksType().getBooksId();

        // The curve result is padded with zero entries by FillDatesFunc, turned into labelled
        // points by ChartPointsFunc and handed to CurveDataSubscriber on the main thread.
        addSubscription(dao.getCurveData(this, type, user, booksId, fromDate, toDate)
                .map(new FillDatesFunc(this, mode))
                .map(new ChartPointsFunc(this, mode))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new CurveDataSubscriber(this))
        );

        // getFormData takes Calendars rather than Dates, so the same range is wrapped here.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(fromDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(toDate);
        addSubscription(dao.getFormData(this, startCalendar, 4, user, booksId, endCalendar)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new RangeSummarySubscriber(this, fromDate, toDate))
        );
    }

    /**
     * Either date may be null, and only non-null ones become extras. A start without an end runs
     * to now. An end without a start keeps defaultStartDate as the start but stops the range at
     * the given end.
     */
    public static Intent createIntent(Context context, @Nullable Date startTime, @Nullable Date endTime) {
        Intent intent = new Intent(context, FormCurveActivity.class);
        if (startTime != null) intent.putExtra(START_TIME_PARAM, startTime.getTime());
        if (endTime != null) intent.putExtra(END_TIME_PARAM, endTime.getTime());
        return intent;
    }

    /**
     * Builds a two-line label: the caption, then the value with two decimals, sized 20dp and
     * tinted with the given color. The spans start after the newline, so only the amount is
     * styled. Example: time "A" and 3.5 give "A", a newline and "3.50", with both spans starting
     * at index 2.
     */
    private CharSequence buildLabel(String time, double value, int color) {
        String money = new DecimalFormat("0.00").format(value);
        SpannableString label = new SpannableString(time + "\n" + money);
        label.setSpan(new AbsoluteSizeSpan(20, true), time.length() + 1, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        label.setSpan(new ForegroundColorSpan(color), time.length() + 1, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return label;
    }

    /**
     * Inserts empty items for the days, weeks or months missing between the first item and tomorrow.
     */
    private List<ChargeStatisticsData> fillMissingDates(int type, List<ChargeStatisticsData> srcList) {
        // An empty list is returned as is, so the chart gets no points rather than a run of zeros.
        if (srcList.size() == 0) return srcList;
        List<ChargeStatisticsData> dstList;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // Only the first date is parsed. Later items are matched by comparing their date
            // strings with the formatted expected date, so every item's date must be in exactly
            // this yyyy-MM-dd form.
            Date startDate = dateFormat.parse(srcList.get(0).date);
            Calendar calendar = Calendar.getInstance();
            // tomorrow is the cutoff: stepping stops once the expected date reaches one day after
            // now, so no slot lies in the future.
            calendar.add(Calendar.DATE, 1);
            long tomorrow = calendar.getTimeInMillis();
            calendar.setTime(startDate);
            dstList = new ArrayList<>(srcList.size());
            String dateStr = dateFormat.format(calendar.getTime());
            ChargeStatisticsData fakeItem;
            // Walks the source items in order and emits a zero item for each expected step that
            // has no source entry. Example in day mode: items for day 1 and day 4 of a month
            // become day 1, a zero day 2, a zero day 3 and then day 4.
            for (int i = 0, size = srcList.size(); i < size; i++) {
                ChargeStatisticsData originItem = srcList.get(i);
                // If an item's date never lines up with the steps, zeros are added up to the
                // cutoff and the item is then appended anyway.
                while (!originItem.date.equals(dateStr)) {
                    fakeItem = new ChargeStatisticsData(0.0, 0.0, dateStr);
                    dstList.add(fakeItem);
                    if (type == 0) {
                        calendar.add(Calendar.DATE, 1);
                    } else if (type == 1) {
                        calendar.add(Calendar.DATE, 7);
                    } else {
                        calendar.add(Calendar.MONTH, 1);
                    }
                    long dstDate = calendar.getTimeInMillis();
                    // Breaking here leaves dateStr unchanged, and the current source item is still
                    // added below.
                    if (dstDate >= tomorrow) break;
                    dateStr = dateFormat.format(calendar.getTime());
                }
                dstList.add(originItem);
                // Each source item advances the expected date by one step. Once that passes the
                // cutoff, the outer loop ends and any later source items are dropped.
                if (type == 0) {
                    calendar.add(Calendar.DATE, 1);
                } else if (type == 1) {
                    calendar.add(Calendar.DATE, 7);
                } else {
                    calendar.add(Calendar.MONTH, 1);
                }
                long dstDate = calendar.getTimeInMillis();
                if (dstDate >= tomorrow) break;
                dateStr = dateFormat.format(calendar.getTime());
            }
        } catch (ParseException e) {
            // A bad first date ends the stream, and the exception reaches
            // CurveDataSubscriber.onError through the map operator.
            throw new RuntimeException("ParseException first date failed!");
        }
        return dstList;
    }

    /**
     * Turns each total into a ChartPoint that carries an x-axis label plus income and outlay. Week
     * labels are positions, not dates: the third entry becomes "3周", whatever its date.
     */
    final List<FormCurveView.ChartPoint> buildChartPoints(int type, List<ChargeStatisticsData> sources) {
        List<FormCurveView.ChartPoint> dstList = new ArrayList<>(sources.size());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateFormatYear = new SimpleDateFormat("yy年M月", Locale.CHINA);
        SimpleDateFormat dateFormatMonth = new SimpleDateFormat("M月", Locale.CHINA);
        SimpleDateFormat dateFormatYearDay = new SimpleDateFormat("yy年M月d日", Locale.CHINA);
        SimpleDateFormat dateFormatMonthDay = new SimpleDateFormat("M月d日", Locale.CHINA);
        SimpleDateFormat dateFormatDay = new SimpleDateFormat("d日", Locale.CHINA);

        try {
            for (int i = 0, size = sources.size(); i < size; i++) {
                ChargeStatisticsData source = sources.get(i);
                String xLabel = source.date;
                if (type == MODE_WEEK) {
                    xLabel = (i + 1) + "周";
                } else if (type == MODE_MONTH) {
                    calendar.setTime(dateFormat.parse(source.date));
                    xLabel = calendar.get(Calendar.MONTH) == 0 ? dateFormatYear.format(calendar.getTime()) : dateFormatMonth.format(calendar.getTime());
                } else if (type == MODE_DAY) {
                    calendar.setTime(dateFormat.parse(source.date));
                    xLabel = calendar.get(Calendar.MONTH) == 0 ? dateFormatYearDay.format(calendar.getTime()) :
                            (calendar.get(Calendar.DATE) == 1 ? dateFormatMonthDay.format(calendar.getTime()) : dateFormatDay.format(calendar.getTime()));
                }
                // Type values outside the three modes keep the raw date string as their label.
                dstList.add(new FormCurveView.ChartPoint(xLabel, source.in, source.out));
            }
        } catch (Exception e) {
            // Parse failures are rethrown unchecked, which ends the stream through the
            // subscriber's onError.
            throw new RuntimeException(e);
        }
        return dstList;
    }

    /**
     * Chooses the mode from the range. Dates at most 13 days apart, in either order, give day
     * mode; longer ranges within one calendar month give week mode; anything else gives month
     * mode. Example: if daysBetween returns 20 for two dates in the same month, the result is
     * MODE_WEEK.
     */
    private int resolveMode(Date startDate, Date endDate) {
        int type;
        long offsetDays = DateUtil.daysBetween(startDate, endDate);
        if (Math.abs(offsetDays) <= 13) {
            type = MODE_DAY;
        } else {
            Calendar startDateCal = Calendar.getInstance();
            startDateCal.setTime(startDate);
            Calendar endDateCal = Calendar.getInstance();
            endDateCal.setTime(endDate);
            // The year is compared as well, so the same month in two different years counts as
            // month mode.
            if (startDateCal.get(Calendar.YEAR) == endDateCal.get(Calendar.YEAR) &&
                    startDateCal.get(Calendar.MONTH) == endDateCal.get(Calendar.MONTH)) {
                type = MODE_WEEK;
            } else {
                type = MODE_MONTH;
            }
        }
        return type;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Tab clicks set the mode before refreshing with defRange false, so refreshData keeps
            // the chosen mode instead of deriving one.
            case R.id.type_month:
                JZSS.onEvent(JZApp.getAppContext(), "form_curve_month", "报表-折线图-月");
                setMode(MODE_MONTH);
                refreshData(false);
                break;
            case R.id.type_week:
                JZSS.onEvent(JZApp.getAppContext(), "form_curve_week", "报表-折线图-周");
                setMode(MODE_WEEK);
                refreshData(false);
                break;
            case R.id.date_edit:
                // The != test compares references. When a custom range is set, this branch clears
                // both ends and refreshes with defRange true, so the mode follows the default
                // range.
                if (customStartDate != null && customStartDate != defaultStartDate) {
                    JZSS.onEvent(JZApp.getAppContext(), "form_curve_date_custom_delete", "报表-删除折线图自定义时间");
                    customStartDate = null;
                    customEndDate = null;
                    refreshData(true);
                } else {
                    JZSS.onEvent(JZApp.getAppContext(), "form_curve_date_custom", "报表-折线图编辑时间");
                    // Without a start date the picker is not opened, because its intent is built
                    // from defaultStartDate.
                    if (defaultStartDate == null) break;
                    startActivityForResult(DataExportSegmentPickActivity.createIntent(this, defaultStartDate.getTime(), -1L, "自定义时间"), 0x23);
                }
                break;
            case R.id.date_range_title:
                // The title opens the same picker as the edit icon, whether or not a custom range
                // is set.
                if (defaultStartDate == null) break;
                startActivityForResult(DataExportSegmentPickActivity.createIntent(this, defaultStartDate.getTime(), -1L, "自定义时间"), 0x23);
                break;
            case R.id.axis_help:
                View axisHelpView = ViewHolder.get(rootView, R.id.axis_help_msg);
                // Toggles the help message; setMode hides it again on the next mode change.
                axisHelpView.setVisibility(axisHelpView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SEGMENT_PICK) {
                // The default argument calls defaultStartDate.getTime() even when the extra is
                // present, which relies on the start date having loaded; onClick checks that
                // before it opens the picker.
                long startDate = data.getLongExtra("RESULT_START_DATE", defaultStartDate.getTime());
                long endDate = data.getLongExtra("RESULT_END_DATE", System.currentTimeMillis());
                // A value of zero or less clears that end, so refreshData falls back to
                // defaultStartDate or to the current time.
                customStartDate = startDate > 0 ? new Date(startDate) : null;
                customEndDate = endDate > 0 ? new Date(endDate) : null;
                // defRange true lets the mode follow the length of the new range.
                refreshData(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 流水有变化时（在主线程）重新读：还没有起始日期时从起始日期读起，否则按当前的区间和方式刷新 */
    static class FormCurveEventAction implements Action1<RecordChangeEvent> {
        private final FormCurveActivity activity;

        FormCurveEventAction(FormCurveActivity activity) {
            this.activity = activity;
        }

        /**
         * The reload is posted to the UI thread because both loadData and refreshData touch views.
         */
        @Override
        public void call(RecordChangeEvent event) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.defaultStartDate == null) {
                        activity.loadData();
                    } else {
                        activity.refreshData(false);
                    }
                }
            });
        }
    }

    /** 点中曲线上的一点：两个标签显示这一点的收入和支出 */
    static class FormCurveViewListener implements FormCurveView.OnPointSelectListener {
        private final FormCurveActivity activity;

        FormCurveViewListener(FormCurveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPointSelected(FormCurveView.ChartPoint point) {
            // point.xLabel is the axis label from buildChartPoints, so in week mode the caption
            // reads, for example, "3周 收入".
            showFigures(activity, point.xLabel, point.income, point.outlay);
        }

        /**
         * Shared with RangeSummarySubscriber: both labels show whichever came last, the range
         * totals after a refresh or the tapped point after a selection.
         */
        static void showFigures(FormCurveActivity activity, String time, double income, double outlay) {
            ((TextView) ViewHolder.get(activity.rootView, R.id.curve_income)).setText(activity.buildLabel(time + " 收入", income, Utility.getDefColorForIn()));
            ((TextView) ViewHolder.get(activity.rootView, R.id.curve_outlay)).setText(activity.buildLabel(time + " 支出", outlay, Utility.getDefColorForOut()));
        }
    }

    /**
     * 起始日期读到后（没有流水时为今天）画图；第一次读到时，启动页面的 intent 带来的起止时间作为自定义区间。
     */
    static class StartDateSubscriber extends Subscriber<Date> {
        private final FormCurveActivity activity;

        StartDateSubscriber(FormCurveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNext(Date date) {
            // Intent extras are applied only while defaultStartDate is still null, which is on the
            // first arrival.
            if (activity.defaultStartDate == null) {
                Intent intent = activity.getIntent();
                // A missing extra leaves that end of the custom range unchanged.
                if (intent.hasExtra(START_TIME_PARAM)) activity.customStartDate = new Date(intent.getLongExtra(START_TIME_PARAM, 0));
                if (intent.hasExtra(END_TIME_PARAM)) activity.customEndDate = new Date(intent.getLongExtra(END_TIME_PARAM, 0));
            }
            // Assigned before refreshData so that its null check passes.
            activity.defaultStartDate = date == null ? new Date() : date;
            activity.refreshData(true);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // On failure defaultStartDate stays null, so nothing is drawn, and the next record
            // change calls loadData again.
            activity.log.e("getStartDate failed", e);
        }
    }

    /** 补齐没有流水的日、周或月 */
    static class FillDatesFunc implements Func1<List<ChargeStatisticsData>, List<ChargeStatisticsData>> {
        private final FormCurveActivity activity;
        /**
         * The mode is captured at request time, so a later tab change does not alter how this
         * result is padded.
         */
        private final int mode;

        FillDatesFunc(FormCurveActivity activity, int mode) {
            this.activity = activity;
            this.mode = mode;
        }

        @Override
        public List<ChargeStatisticsData> call(List<ChargeStatisticsData> items) {
            return activity.fillMissingDates(mode, items);
        }
    }

    /** 合计变成曲线上的点 */
    static class ChartPointsFunc implements Func1<List<ChargeStatisticsData>, List<FormCurveView.ChartPoint>> {
        private final FormCurveActivity activity;
        /**
         * Captured together with FillDatesFunc's mode, so the labels match the padding step.
         */
        private final int mode;

        ChartPointsFunc(FormCurveActivity activity, int mode) {
            this.activity = activity;
            this.mode = mode;
        }

        @Override
        public List<FormCurveView.ChartPoint> call(List<ChargeStatisticsData> items) {
            return activity.buildChartPoints(mode, items);
        }
    }

    /**
     * Hands the finished points to the chart view on the main thread. On error it only writes a
     * log entry, and the previous curve stays on screen.
     */
    static class CurveDataSubscriber extends Subscriber<List<FormCurveView.ChartPoint>> {
        private final FormCurveActivity activity;

        CurveDataSubscriber(FormCurveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNext(List<FormCurveView.ChartPoint> points) {
            ((FormCurveView) ViewHolder.get(activity.rootView, R.id.form_curve)).setChartPoints(points);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            activity.log.e("getCurveData failed", e);
        }
    }

    /** 区间的收入、支出合计显示在两个标签上 */
    static class RangeSummarySubscriber extends Subscriber<FormTotalData> {
        private final FormCurveActivity activity;
        /**
         * The range is captured at request time, so the caption names the range that was queried
         * even if the custom dates change before the result arrives.
         */
        private final Date fromDate;
        private final Date toDate;

        RangeSummarySubscriber(FormCurveActivity activity, Date fromDate, Date toDate) {
            this.activity = activity;
            this.fromDate = fromDate;
            this.toDate = toDate;
        }

        @Override
        public void onNext(FormTotalData total) {
            SimpleDateFormat format = new SimpleDateFormat("M月d日", Locale.CHINA);
            // Caption example: a range from March 5 to March 20 reads "3月5日~3月20日", and
            // showFigures then appends 收入 or 支出.
            FormCurveViewListener.showFigures(activity, format.format(fromDate) + "~" + format.format(toDate), total.in, total.out);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // A failed total leaves both labels as they were.
            activity.log.e("getFormData failed", e);
        }
    }

    /**
     * With SOURCE retention this marker exists only in source and cannot be read by reflection at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE) @interface SourceMarker {
    }
}
