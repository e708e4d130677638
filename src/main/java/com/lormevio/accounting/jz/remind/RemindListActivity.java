package com.lormevio.accounting.jz.remind;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.Single;

/**
 * 记账提醒（bk_user_remind 中 itype 1、每天 icycle 0 的提醒）：按时间列出、添加（提醒语和 HH:mm 时间，默认 20:00），
 * 点一项开关（istate 1 开），长按删除。改动取 最后同步版本 + 1 作为 iversion，随同步上传。
 */
public class RemindListActivity extends BaseActivity {
    private static final int TYPE_ACCOUNT = 1;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private final List<Remind> reminds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.remind_title);
        final EditText name = findViewById(R.id.et_name);
        final EditText time = findViewById(R.id.et_value);
        name.setHint(R.string.remind_name_hint);
        time.setHint("20:00");
        time.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView = findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Remind remind = reminds.get(position);
            remind.setState(listView.isItemChecked(position) ? 1 : 0);
            save(remind, 1);
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            final Remind remind = reminds.get(position);
            new JZAlertDialog(this).setMessage(getString(R.string.setup_delete_confirm, remind.getName()))
                    .setPositiveButton(null, (dialog, which) -> save(remind, 2))
                    .setNegativeButton(null, null)
                    .show();
            return true;
        });
        findViewById(R.id.btn_add).setOnClickListener(v -> {
            String remindName = name.getText().toString().trim();
            Calendar start = Calendar.getInstance();
            try {
                Date hm = timeFormat.parse(TextUtils.isEmpty(time.getText()) ? "20:00" : time.getText().toString());
                Calendar given = Calendar.getInstance();
                given.setTime(hm);
                start.set(Calendar.HOUR_OF_DAY, given.get(Calendar.HOUR_OF_DAY));
                start.set(Calendar.MINUTE, given.get(Calendar.MINUTE));
                start.set(Calendar.SECOND, 0);
            } catch (ParseException e) {
                showToast(R.string.remind_time_wrong);
                return;
            }
            if (TextUtils.isEmpty(remindName)) {
                showToast(R.string.remind_name_empty);
                return;
            }
            Remind remind = new Remind(UUID.randomUUID().toString());
            remind.setUserId(JZApp.getCurrentUserId());
            remind.setName(remindName);
            remind.setType(TYPE_ACCOUNT);
            remind.setCycle(0);
            remind.setState(1);
            remind.setStartDate(start.getTime());
            name.getText().clear();
            time.getText().clear();
            save(remind, 0);
        });
        load();
    }

    /** operationType：0 新增，1 修改，2 删除 */
    private void save(final Remind remind, final int operationType) {
        final Context appContext = getApplicationContext();
        addDisposable(APIServiceManager.getInstance().getSyncRecordService().getLastVersion(appContext, remind.getUserId())
                .map(version -> {
                    DBHelper helper = DBHelper.getInstance(appContext);
                    helper.getWriteLock().lock();
                    try {
                        remind.setVersion(version + 1);
                        remind.setUpdateTime(new Date());
                        remind.setOperationType(operationType);
                        return helper.getRemindDao().createOrUpdate(remind).getNumLinesChanged();
                    } finally {
                        helper.getWriteLock().unlock();
                    }
                })
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(rows -> load(), e -> showToast(R.string.setup_save_failed)));
    }

    private void load() {
        final Context appContext = getApplicationContext();
        final String userId = JZApp.getCurrentUserId();
        addDisposable(Single.fromCallable(() -> DBHelper.getInstance(appContext).getRemindDao().queryBuilder()
                        .where().eq("cuserid", userId).eq("itype", TYPE_ACCOUNT).ne("operatortype", 2).and(3)
                        .query())
                .compose(JZApp.<List<Remind>>workerSThreadChange())
                .subscribe(list -> {
                    // 按一天里的提醒时间排
                    Collections.sort(list, (a, b) -> timeFormat.format(a.getStartDate()).compareTo(timeFormat.format(b.getStartDate())));
                    reminds.clear();
                    reminds.addAll(list);
                    adapter.clear();
                    for (int i = 0; i < list.size(); i++) {
                        Remind remind = list.get(i);
                        adapter.add(timeFormat.format(remind.getStartDate()) + "  " + remind.getName());
                        listView.setItemChecked(i, remind.getState() == 1);
                    }
                }, e -> showToast(R.string.setup_load_failed)));
    }
}
