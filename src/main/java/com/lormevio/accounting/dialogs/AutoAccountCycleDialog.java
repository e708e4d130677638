package com.lormevio.accounting.dialogs;

import android.content.Context;
import android.widget.ListView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.AutoConfig;

/**
 * 周期记账的循环周期：每天、每个工作日、每个周末、每周、每月、每月最后一天、每年。
 */
public class AutoAccountCycleDialog extends AutoCycleDialog {
    private static final int[] CYCLES = {0, 1, 2, 3, 4, 5, 6};

    public AutoAccountCycleDialog(Context context, IAutoCycleCallback callback) {
        super(context, callback, CYCLES, cycleNames());
    }

    private static String[] cycleNames() {
        String[] names = new String[CYCLES.length];
        for (int i = 0; i < CYCLES.length; i++) {
            names[i] = AutoConfig.getCycleString(CYCLES[i], null);
        }
        return names;
    }

    public void setCheckedValue(int cycle) {
        ListView listView = findViewById(R.id.cycle_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(cycle, true);
    }
}
