/*
 * Shows one account book's income or expense charges for a single month, with buttons to step back
 * and forward a month. The static factory packs a user id, the book, a date and an in/out type
 * into an intent; onCreate moves that date to day 1 of its month and calls DateUtil.setDayZeroTime
 * on it. The calendar field holds the selected month: changeMonth shifts it, sets the month title
 * and reloads. loadMonthCharges rereads the intent extras on every call and asks the statistics
 * service for that month's range. Record-change and sync events from the app bus trigger the same
 * reload.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.Form2BillFlowAdapter;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.utils.DateUtil;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Form2BookMonthChargesActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_USER_ID = "PARAM_USER_ID";
    private static final String EXTRA_ACCOUNT_BOOK = "PARAM_ACCOUNT_BOOK";
    private static final String EXTRA_MONTH = "PARAM_MONTH";
    private static final String EXTRA_IN_OUT_TYPE = "PARAM_IN_OUT_TYPE";

    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    private Form2BillFlowAdapter adapter;

    /**
     * The date is stored as epoch milliseconds, and only its year and month matter because
     * onCreate moves it to day 1. formDate must be non-null, since getTime is called on it.
     */
    public static Intent getBookMonthIntent(Context context, String userId, AccountBook book, Date formDate, int inOutType) {
        Intent intent = new Intent(context, Form2BookMonthChargesActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_ACCOUNT_BOOK, book);
        intent.putExtra(EXTRA_MONTH, formDate.getTime());
        intent.putExtra(EXTRA_IN_OUT_TYPE, inOutType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form2_book_month_charge);
        long formTime = getIntent().getLongExtra(EXTRA_MONTH, System.currentTimeMillis());
        calendar.setTimeInMillis(formTime);
        // Pinning the day to 1 keeps month stepping stable: starting from 31 January, adding one
        // month would clamp to the end of February and later months would drift. From day 1, every
        // step lands on day 1.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        DateUtil.setDayZeroTime(calendar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AccountBook accountBook = getIntent().getParcelableExtra(EXTRA_ACCOUNT_BOOK);
        int inOutType = getIntent().getIntExtra(EXTRA_IN_OUT_TYPE, 0);
        // An inOutType of 0 is titled as income and any other value as expense; loadMonthCharges
        // uses the same default of 0. The book extra must be present, or getName fails on null.
        setTitle(accountBook.getName() + "-" + (inOutType == 0 ? "收入" : "支出"));

        RecyclerView detailList = findViewById(R.id.detail_list);
        detailList.setLayoutManager(new LinearLayoutManager(this));
        detailList.setAdapter(adapter = new Form2BillFlowAdapter(this));

        findViewById(R.id.month_dec).setOnClickListener(this);
        findViewById(R.id.month_add).setOnClickListener(this);
        // An offset of 0 leaves the month as it is but still sets the title and runs the first
        // load. It must come after the adapter is created, because the load callback writes to the
        // adapter.
        changeMonth(0);

        // Both event types reload whatever month is selected at that moment, not the month the
        // screen opened on.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof RecordChangeEvent) {
                    loadMonthCharges();
                } else if (o instanceof SyncOkEvent) {
                    loadMonthCharges();
                }
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.month_dec:
                changeMonth(-1);
                break;
            case R.id.month_add:
                changeMonth(1);
                break;
        }
    }

    private void changeMonth(int offset) {
        // Calendar.add carries across years, so December plus 1 gives January of the next year.
        calendar.add(Calendar.MONTH, offset);
        TextView tvTitle = findViewById(R.id.month_title);
        tvTitle.setText(dateFormat.format(calendar.getTime()));
        loadMonthCharges();
    }

    private void loadMonthCharges() {
        Intent intent = getIntent();
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        AccountBook accountBook = intent.getParcelableExtra(EXTRA_ACCOUNT_BOOK);
        int inOutType = intent.getIntExtra(EXTRA_IN_OUT_TYPE, 0);
        // Works on a copy so that computing the end date does not move the selected month held in
        // the field.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.calendar.getTimeInMillis());
        Date beginTime = calendar.getTime();
        // last day of the selected month
        calendar.add(Calendar.MONTH, 1);
        // For example, a begin of 1 March becomes 1 April, then 31 March. The end date keeps the
        // begin's time of day.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date endTime = calendar.getTime();
        addDisposable(APIServiceManager.getInstance().getStatisticsService()
                .getForm2BooksMonthCharges(this, userId, accountBook, beginTime, endTime, inOutType)
                .compose(JZApp.<List<ChargeItemData>>workerSThreadChange())
                .subscribe(new Consumer<List<ChargeItemData>>() {
                    @Override
                    public void accept(List<ChargeItemData> chargeItemData) {
                        // An empty result shows the placeholder and clears the rows. Otherwise the
                        // expand state is reset before the new rows are set, so rows expanded in
                        // the previous month do not stay open.
                        if (chargeItemData.size() == 0) {
                            findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
                            adapter.clearData();
                        } else {
                            findViewById(R.id.empty_list).setVisibility(View.GONE);
                            adapter.clearExpandState();
                            adapter.updateData(chargeItemData, false, true, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the list is cleared and the empty view shown, so rows from
                        // another month do not stay on screen; a log line is written.
                        log.e("updateMonthData failed!", throwable);
                        findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
                        adapter.clearData();
                    }
                }));
    }
}
