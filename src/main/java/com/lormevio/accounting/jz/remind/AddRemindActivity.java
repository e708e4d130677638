package com.lormevio.accounting.jz.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;

import java.util.Calendar;
import java.util.UUID;

/**
 * 设置提醒：每月一次（cycle 4），从本月的 remindDay 日（没有时为今天）开始；
 * 保存后以 RESULT_OK 和 "PARAM_REMIND" 交回调用的页面，由它随账户一起保存。
 */
public class AddRemindActivity extends BaseActivity {
    private static final String PARAM_REMIND = "PARAM_REMIND";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_DAY = "PARAM_DAY";
    private static final String PARAM_FROM = "PARAM_FROM";

    public static Intent getStartIntent(Context context, Remind remind, boolean isEdit, String title, long remindDate, String from) {
        return getStartIntent(context, remind, isEdit, false, title, dayOfMonth(remindDate), from);
    }

    private static int dayOfMonth(long date) {
        if (date <= 0) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static Intent getStartIntent(Context context, Remind remind, boolean hasRemind, boolean isEdit, String title, int remindDay, String from) {
        Intent intent = new Intent(context, AddRemindActivity.class);
        intent.putExtra(PARAM_REMIND, remind);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_DAY, remindDay);
        intent.putExtra(PARAM_FROM, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remind);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final String title = getIntent().getStringExtra(PARAM_TITLE);
        setTitle(title);
        Remind given = getIntent().getParcelableExtra(PARAM_REMIND);
        final Remind remind = given != null ? given : new Remind(UUID.randomUUID().toString());
        final EditText memo = findViewById(R.id.memo);
        memo.setText(remind.getMemo());
        findViewById(R.id.ok).setOnClickListener(v -> {
            Calendar start = Calendar.getInstance();
            int day = getIntent().getIntExtra(PARAM_DAY, -1);
            if (day > 0) {
                start.set(Calendar.DAY_OF_MONTH, Math.min(day, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
            remind.setUserId(JZApp.getCurrentUserId());
            remind.setName(title);
            remind.setMemo(memo.getText().toString().trim());
            remind.setStartDate(start.getTime());
            remind.setCycle(4);
            remind.setState(1);
            setResult(RESULT_OK, new Intent().putExtra(PARAM_REMIND, remind));
            finish();
        });
    }
}
