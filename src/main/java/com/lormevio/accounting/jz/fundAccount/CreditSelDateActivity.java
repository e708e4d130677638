package com.lormevio.accounting.jz.fundAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.jz.BaseActivity;

import java.util.Calendar;

/**
 * 选择还款日期：从该期最早一笔流水的日期起可选，确定后以 "RESULT_REFUND_DATE" 返回。
 */
public class CreditSelDateActivity extends BaseActivity {
    private static final String PARAM_SELECTED = "PARAM_SELECTED";
    private static final String PARAM_FIRST_DATE = "PARAM_FIRST_DATE";

    public static Intent getStartIntent(Context context, CreditExtra creditExtra, long repaymentMonth, long selected,
                                        int type, long firstDate, int billDay, int payDay) {
        Intent intent = new Intent(context, CreditSelDateActivity.class);
        intent.putExtra(PARAM_SELECTED, selected);
        intent.putExtra(PARAM_FIRST_DATE, firstDate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_sel_date);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("还款日期");
        final DatePicker picker = findViewById(R.id.date_picker);
        long firstDate = getIntent().getLongExtra(PARAM_FIRST_DATE, 0);
        if (firstDate > 0) {
            picker.setMinDate(firstDate);
        }
        Calendar calendar = Calendar.getInstance();
        long selected = getIntent().getLongExtra(PARAM_SELECTED, 0);
        if (selected > 0) {
            calendar.setTimeInMillis(selected);
        }
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        findViewById(R.id.ok).setOnClickListener(v -> {
            Calendar date = Calendar.getInstance();
            date.clear();
            date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            setResult(RESULT_OK, new Intent().putExtra("RESULT_REFUND_DATE", date.getTimeInMillis()));
            finish();
        });
    }
}
