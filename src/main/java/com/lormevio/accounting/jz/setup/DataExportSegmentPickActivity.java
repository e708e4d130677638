package com.lormevio.accounting.jz.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.ui.FormDateSelPop;

import java.util.ArrayList;
import java.util.Date;

/**
 * 选一个时间段：可选范围从 startTime 到 endTime（-1 为今天），确定后带回 RESULT_START_DATE、RESULT_END_DATE。
 */
public class DataExportSegmentPickActivity extends BaseActivity {
    private static final String EXTRA_START = "PARAM_START";
    private static final String EXTRA_END = "PARAM_END";
    private static final String EXTRA_TITLE = "PARAM_TITLE";

    public static Intent createIntent(Context context, long startTime, long endTime, String title) {
        return new Intent(context, DataExportSegmentPickActivity.class)
                .putExtra(EXTRA_START, startTime)
                .putExtra(EXTRA_END, endTime)
                .putExtra(EXTRA_TITLE, title);
    }

    /** books、members 为报表所选的账本和成员，随结果原样带回 */
    public static Intent getStartIntent(Context context, long startTime, long endTime, String title,
                                        ArrayList<AccountBook> books, ArrayList<FormMember> members) {
        return createIntent(context, startTime, endTime, title)
                .putParcelableArrayListExtra("PARAM_BOOKS", books)
                .putParcelableArrayListExtra("PARAM_MEMBERS", members);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_export_segment_pick);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        long end = getIntent().getLongExtra(EXTRA_END, -1L);
        Date endDate = new Date(end < 0 ? System.currentTimeMillis() : end);
        Date startDate = new Date(Math.min(getIntent().getLongExtra(EXTRA_START, 0), endDate.getTime()));
        FormDateSelPop pop = findViewById(R.id.form_date_sel_pop);
        pop.setStartEndDate(startDate, endDate);
        pop.setStartDate(startDate);
        pop.setEndDate(endDate);
        pop.setSelectedDate();
        pop.setOnDateSelListener(new FormDateSelPop.OnDateSelListener() {
            @Override
            public void onDateSel(Date start, Date end) {
                Intent result = new Intent(getIntent())
                        .putExtra("RESULT_START_DATE", start.getTime())
                        .putExtra("RESULT_END_DATE", end.getTime());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
