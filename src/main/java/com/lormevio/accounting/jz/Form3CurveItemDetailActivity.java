/*
 * Shows the breakdown over time of one bill category, either income or expense, for a chosen set
 * of books, shared books and members within a date range. The launcher packs the parameters into
 * an Intent with getStartIntent, and onCreate reads them back, builds the views and header, and
 * then starts two async loads. Those loads fetch the user's first charge date and the detail list,
 * which Form2Helper turns into type groups and items for the adapter. The range picker, sync
 * events and record-change events all feed back into loadDetailData. That method reads startDate,
 * endDate and timeGranularity, so these must be updated before it is called.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.Form2CurveDetailAdapter;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.data.Form2CurveDetailListData;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.jz.setup.DataExportSegmentPickActivity;
import com.lormevio.accounting.ui.PopupWinDrawable;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;
import com.zhy.changeskin.SkinManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Form3CurveItemDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that links the range picker started in onClick to the result handled in
     * onActivityResult.
     */
    private final static int REQUEST_CODE_DATE_RANGE = 34;

    private final static String EXTRA_IS_SAMPLE_DATA = "PARAM_IS_SAMPLE_DATA";
    private final static String EXTRA_USER_ID = "PARAM_USER_ID";
    private final static String EXTRA_BOOKS = "PARAM_BOOKS";
    private final static String EXTRA_EXIT_SHARE_BOOKS = "PARAM_EXIT_SHARE_BOOKS";
    private final static String EXTRA_MEMBERS = "PARAM_MEMBERS";
    private final static String EXTRA_START_DATE = "PARAM_START_DATE";
    private final static String EXTRA_END_DATE = "PARAM_END_DATE";
    private final static String EXTRA_BILL_TYPE = "PARAM_BILL_TYPE";
    private final static String EXTRA_BILL_NAME = "PARAM_BILL_NAME";
    private final static String EXTRA_BILL_COLOR = "PARAM_BILL_COLOR";

    private View rootView;
    private View formDetailHeader;

    private Form2CurveDetailAdapter adapter;

    /**
     * When false, updateDateRangeTitle hides the range title instead of formatting it; a picked
     * range sets it back to true.
     */
    private boolean showDateRange = true;

    private boolean sampleData;
    private String userId;
    private ArrayList<AccountBook> books;
    private ArrayList<ShareBooks> exitShareBooks;
    private ArrayList<FormMember> members;
    private Date startDate;
    private Date endDate;
    // 4: year, 3: month, 2: week, 1: day
    private int timeGranularity = 4;
    private int billType;
    private String billName;
    private int billColor;

    /**
     * Earliest charge date of the user, filled in by loadFirstChargeDate; it stays null until that
     * load delivers a date. While null, the picker bound and the result fallback use startDate
     * instead.
     */
    private Date firstChargeDate;

    /**
     * Builds the launch Intent; startDate and endDate must be non-null because they are stored as
     * epoch milliseconds through getTime().
     */
    public static Intent getStartIntent(Context context,
                                        boolean sampleData,
                                        String userId,
                                        ArrayList<AccountBook> books,
                                        ArrayList<ShareBooks> exitShareBooks,
                                        ArrayList<FormMember> members,
                                        Date startDate,
                                        Date endDate,
                                        int billType,
                                        String billName,
                                        int billColor) {
        Intent intent = new Intent(context, Form3CurveItemDetailActivity.class);
        intent.putExtra(EXTRA_IS_SAMPLE_DATA, sampleData);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_BOOKS, books);
        intent.putExtra(EXTRA_EXIT_SHARE_BOOKS, exitShareBooks);
        intent.putExtra(EXTRA_MEMBERS, members);
        intent.putExtra(EXTRA_START_DATE, startDate.getTime());
        intent.putExtra(EXTRA_END_DATE, endDate.getTime());
        intent.putExtra(EXTRA_BILL_TYPE, billType);
        intent.putExtra(EXTRA_BILL_NAME, billName);
        intent.putExtra(EXTRA_BILL_COLOR, billColor);
        return intent;
    }

    /**
     * Restores the launch parameters and throws IllegalArgumentException when userId or billName
     * is empty. Missing dates default to the current time and a missing bill type defaults to 1.
     * bindHeader iterates books, exitShareBooks and members without null checks, so the launcher
     * must supply all three lists.
     */
    private void readIntent() {
        Intent intent = getIntent();
        sampleData = intent.getBooleanExtra(EXTRA_IS_SAMPLE_DATA, false);
        userId = intent.getStringExtra(EXTRA_USER_ID);
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("null userId");
        }
        books = intent.getParcelableArrayListExtra(EXTRA_BOOKS);
        exitShareBooks = intent.getParcelableArrayListExtra(EXTRA_EXIT_SHARE_BOOKS);
        startDate = new Date(intent.getLongExtra(EXTRA_START_DATE, System.currentTimeMillis()));
        endDate = new Date(intent.getLongExtra(EXTRA_END_DATE, System.currentTimeMillis()));
        members = intent.getParcelableArrayListExtra(EXTRA_MEMBERS);
        billType = intent.getIntExtra(EXTRA_BILL_TYPE, 1);
        billName = intent.getStringExtra(EXTRA_BILL_NAME);
        billColor = intent.getIntExtra(EXTRA_BILL_COLOR, -230816);
        if (TextUtils.isEmpty(billName)) {
            throw new IllegalArgumentException("null billName");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntent fills sampleData before initViews uses it, and initViews
        // sets rootView and formDetailHeader before bindHeader reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form3_curve_detail);
        readIntent();
        initViews();
        bindHeader();
        loadFirstChargeDate();
        loadDetailData();
        // Kept as a disposable so the subscription ends with the activity. A sync can change both
        // the first charge date and the records, so it reloads both; a single record change only
        // reloads the list.
        addDisposable(
                JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o instanceof SyncOkEvent) {
                            loadFirstChargeDate();
                            loadDetailData();
                        } else if (o instanceof RecordChangeEvent) {
                            loadDetailData();
                        }
                    }
                })
        );
    }

    /**
     * Asks the statistics service for the user's first charge date and stores it in
     * firstChargeDate, where it sets the earliest date offered by the range picker.
     */
    private void loadFirstChargeDate() {
        addDisposable(
                APIServiceManager.getInstance()
                        .getStatisticsService()
                        .getForm2UserFirstCharge(getContext(), sampleData, userId, false)
                        .compose(JZApp.<Optional<Date>>workerSIOThreadChange())
                        .subscribe(new Consumer<Optional<Date>>() {
                            @Override
                            public void accept(Optional<Date> optionalDate) throws Exception {
                                // opGet gives null when no charge exists, which leaves
                                // firstChargeDate null.
                                Date date = optionalDate.opGet();
                                firstChargeDate = date;
                                Calendar calendar = Calendar.getInstance();
                                if (date == null) {
                                    calendar.set(2015, Calendar.DECEMBER, 1);
                                } else {
                                    calendar.setTime(date);
                                }
                            }
                        })
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_CODE_DATE_RANGE) {
            // With no start date in the result, the range falls back to starting at the first
            // charge date, or at the current start date when that is not known.
            final long startTs = data.getLongExtra("RESULT_START_DATE",
                    firstChargeDate != null ? firstChargeDate.getTime() : startDate.getTime());
            // With no end date in the result, the range ends at the current time.
            final long endTs = data.getLongExtra("RESULT_END_DATE", System.currentTimeMillis());
            startDate = new Date(startTs);
            endDate = new Date(endTs);
            // The title is refreshed and the granularity recomputed before the reload, because
            // loadDetailData takes its granularity from the field at call time.
            showDateRange = true;
            updateDateRangeTitle();
            updateTimeGranularity();
            loadDetailData();
        }
        // Passed to the superclass in every case, including results for other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        rootView = findViewById(com.jz.belnorex.R.id.rootView);
        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(com.jz.belnorex.R.id.toolbar);
        setSupportActionBar(toolbar);
        RecyclerView listView = ViewHolder.get(rootView, R.id.form_list);
        // The header view is taken out of the RecyclerView's layout and handed to the adapter,
        // which places it in the list itself.
        formDetailHeader = ViewHolder.get(rootView, R.id.form_detail_header);
        listView.removeView(formDetailHeader);
        adapter = new Form2CurveDetailAdapter(this, formDetailHeader);

        listView.setAdapter(adapter);
        ViewHolder.get(rootView, R.id.form_books).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.form_members).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.form_date_range_title).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.sample_data_mark)
                .setVisibility(sampleData ? View.VISIBLE : View.GONE);
        View view = ViewHolder.get(rootView, R.id.ll_bg_title);
        // Without a skin plugin the title strip uses a fixed color resource; with one, the color
        // is read by name from the active skin.
        if (!SkinManager.getInstance().isUsePlugin()) {
            view.setBackgroundColor(getResources().getColor(R.color.color_1fFF6057));
        } else {
            view.setBackgroundColor(SkinManager.getInstance().getResourceManager().getColor("skin_color_bg_white"));
        }
    }

    private void bindHeader() {
        setTitle(billName);
        TextView booksText = (TextView) ViewHolder.get(rootView, R.id.form_books);
        // Names are joined with a comma after each and the final comma is dropped, so books "A"
        // and "B" give "A,B,", which becomes "A,B". Empty lists give empty text.
        StringBuilder sb = new StringBuilder();
        for (AccountBook accountBook : books) {
            sb.append(accountBook.getName()).append(',');
        }
        for (ShareBooks shareBooks : exitShareBooks) {
            sb.append(shareBooks.getName()).append(',');
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        booksText.setText(sb);
        TextView members = (TextView) ViewHolder.get(rootView, R.id.form_members);
        sb = new StringBuilder();
        for (FormMember formMember : this.members) {
            sb.append(formMember.name).append(',');
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        members.setText(sb);
        // bill type 0 is income
        String title = this.billName + (this.billType == 0 ? "收入" : "支出");
        ((TextView) ViewHolder.get(rootView, R.id.form_header_money)).setText(title);
        ((TextView) ViewHolder.get(rootView, R.id.form_header_percent)).setText(billName + "占比");
        // Granularity is computed before the first load in onCreate, replacing the default of 4
        // with a value that fits the launch range.
        updateTimeGranularity();
        updateDateRangeTitle();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.form_books) {
            showBooksPopup();
        } else if (id == R.id.form_members) {
            showMembersPopup();
        } else if (id == R.id.form_date_range_title) {
            // The picker is bounded below by the first charge date when it is known, and otherwise
            // by the current start date.
            Intent rangePickIntent = DataExportSegmentPickActivity.getStartIntent(
                    getContext(),
                    firstChargeDate != null ? firstChargeDate.getTime() : startDate.getTime(),
                    -1L,
                    "自定义时间",
                    books,
                    members
            );
            startActivityForResult(rangePickIntent, REQUEST_CODE_DATE_RANGE);
        }
    }

    /**
     * Shows a dark tooltip under the books label that repeats the full selected book list, for
     * names cut off in the label.
     */
    private void showBooksPopup() {
        TextView booksTitle = ViewHolder.get(rootView, R.id.form_books);
        View booksDescImage = ViewHolder.get(rootView, R.id.form_books_desc);

        int innerPadding = Utility.dip2px(this, 4.0F);
        int paddingHorizontal = Utility.dip2px(this, 16.0F);
        int radius = Utility.dip2px(this, 4.0F);
        // Half the gap between label width and icon width is passed to the drawable; for example a
        // 200px label with a 40px icon gives 80.
        int x = (booksTitle.getWidth() - booksDescImage.getWidth()) / 2;

        TextView showTxt = new TextView(this);
        showTxt.setTextColor(Color.WHITE);
        showTxt.setTextSize(12f);
        showTxt.setPadding(paddingHorizontal, innerPadding, paddingHorizontal, innerPadding);

        PopupWindow popupWindow = new PopupWindow(showTxt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PopupWinDrawable background = new PopupWinDrawable(radius, 0xff333333, x, radius, Color.BLACK, 2);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setOutsideTouchable(true);
        // A focusable popup that accepts outside touches closes when the user taps elsewhere.
        popupWindow.setFocusable(true);

        showTxt.setText("所选账本：" + booksTitle.getText());
        // The popup is anchored to the icon but moved left by the label's width, so it lines up
        // under the label.
        popupWindow.showAsDropDown(booksDescImage, -booksTitle.getWidth(), innerPadding);
    }

    /**
     * Same tooltip as showBooksPopup, listing the selected members.
     */
    private void showMembersPopup() {
        TextView membersTitle = ViewHolder.get(rootView, R.id.form_members);
        View membersDescImage = ViewHolder.get(rootView, R.id.form_members_desc);
        int innerPadding = Utility.dip2px(this, 4.0F);
        int paddingHorizontal = Utility.dip2px(this, 16.0F);
        int radius = Utility.dip2px(this, 4.0F);
        // Negative half of the combined widths: a 200px label with a 40px icon gives -120, which
        // is used both by the drawable and as the horizontal offset.
        int x = -(membersTitle.getWidth() + membersDescImage.getWidth()) / 2;

        TextView showTxt = new TextView(this);
        showTxt.setTextColor(Color.WHITE);
        showTxt.setTextSize(12f);
        showTxt.setPadding(paddingHorizontal, innerPadding, paddingHorizontal, innerPadding);

        PopupWindow popupWindow = new PopupWindow(showTxt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PopupWinDrawable background = new PopupWinDrawable(radius, 0xff333333, x, radius, Color.BLACK, 2);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        showTxt.setText("所选成员：" + membersTitle.getText());
        popupWindow.showAsDropDown(membersDescImage, x, innerPadding);
    }

    /**
     * Picks the bucket size for the detail query from the range. Ranges that cross a year become 4
     * and ranges that cross a month become 3. Otherwise the value is 2, unless the range is under
     * 7 days and stays inside one week, which gives 1. Nothing changes while either date is null.
     */
    private void updateTimeGranularity() {
        if (startDate == null || endDate == null) {
            return;
        }

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(startDate);
        cal2.setTime(endDate);
        // 4: year, 3: month, 2: week, 1: day
        int granularity = 2;

        // Only the calendar year is compared, so 30 December to 2 January already counts as
        // yearly.
        if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
            granularity = 4;
        } else if (cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)) {
            granularity = 3;
        } else if ((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS < 7) {
            // Maps Calendar's Sunday=1..Saturday=7 to a Monday-based index, with Monday 0 and
            // Sunday 6. Friday (6) becomes 4 and the next Tuesday (3) becomes 1. Because 1 < 4,
            // the range crosses a week boundary and gets 2. Monday to Sunday of the same week
            // gives 0 and 6, so it gets 1.
            int startDayOfWeek = (cal1.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int endDayOfWeek = (cal2.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            granularity = endDayOfWeek < startDayOfWeek ? 2 : 1;
        }
        // The stored granularity always follows the current range, so a later wider range gets a
        // coarser value again.
        timeGranularity = granularity;
        TextView dateTxt = (TextView) ViewHolder.get(formDetailHeader, R.id.form_header_date);
        SkinManager.getInstance().getResourceManager().getColor("skin_color_text_third");
        SkinManager.getInstance().getResourceManager().getColor("skin_color_text_primary");
    }

    /**
     * Formats the range as "start-end" using DateUtil's day format, or hides the title when
     * showDateRange is false.
     */
    private void updateDateRangeTitle() {
        if (showDateRange == false) {
            ViewHolder.get(rootView, R.id.form_date_range_title).setVisibility(View.GONE);
        } else {
            ViewHolder.get(rootView, R.id.form_date_range_title).setVisibility(View.VISIBLE);
            TextView dateRangeTitle = ViewHolder.get(rootView, R.id.form_date_range_title);
            DateFormat df = DateUtil.getDay2Format();
            dateRangeTitle.setText(df.format(startDate) + '-' + df.format(endDate));
        }
    }

    /**
     * The range, granularity, user and sample flag are copied into locals first. The query and the
     * result handler then use one consistent snapshot, even if the fields change before the async
     * result arrives.
     */
    private void loadDetailData() {
        final Date s = startDate;
        final Date e = endDate;
        final int granularity = timeGranularity;
        final String useId = userId;
        final boolean isSample = sampleData;
        addDisposable(
                APIServiceManager.getInstance()
                        .getStatisticsService()
                        .getForm2CurveDetailListData(
                                this,
                                isSample,
                                useId,
                                books,
                                exitShareBooks,
                                members,
                                s,
                                e,
                                granularity,
                                billType,
                                billName)
                        .map(new Function<Form2CurveDetailListData, Optional<Form2Helper.FormCurveDetailTmpData>>() {
                            @Override
                            public Optional<Form2Helper.FormCurveDetailTmpData> apply(Form2CurveDetailListData data) throws Exception {
                                // Converts the raw list into the adapter's form for the same range
                                // and granularity; an empty Optional means there is nothing to
                                // show.
                                return Form2Helper.buildCurveDetailData(data, s, e, granularity, billName, billColor);
                            }
                        })
                        .compose(JZApp.<Optional<Form2Helper.FormCurveDetailTmpData>>workerSThreadChange())
                        .subscribe(new Consumer<Optional<Form2Helper.FormCurveDetailTmpData>>() {
                            @Override
                            public void accept(Optional<Form2Helper.FormCurveDetailTmpData> optional) throws Exception {
                                // An empty result swaps the list for the empty-state view, and a
                                // later non-empty load swaps them back.
                                if (!optional.isPresent()) {
                                    ViewHolder.get(rootView, R.id.empty_list).setVisibility(View.VISIBLE);
                                    ViewHolder.get(rootView, R.id.form_list).setVisibility(View.GONE);
                                } else {
                                    ViewHolder.get(rootView, R.id.empty_list).setVisibility(View.GONE);
                                    ViewHolder.get(rootView, R.id.form_list).setVisibility(View.VISIBLE);
                                    Form2Helper.FormCurveDetailTmpData data = optional.get();
                                    // The adapter gets the snapshot granularity used for the
                                    // query, so the bucket labels match the loaded data.
                                    adapter.updateData(data.typeGroups, data.detailItems, granularity, isSample);
                                    double maxMoney = 0;
                                    for (Form2CurveDetailListData.TypeGroup typeGroup : data.typeGroups) {
                                        double tmpMoney = typeGroup.money;
                                        float tmpPercent = typeGroup.percent;
                                        maxMoney = Math.max(maxMoney, typeGroup.maxItemMoney);
                                    }
                                }
                            }
                        })
        );
    }
}
