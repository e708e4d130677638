package com.lormevio.accounting.dialogs;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;

/**
 * 选择周期：列出周期名称，点一项把对应的周期类型和名称交给回调后关闭。
 */
public class AutoCycleDialog extends BottomDialog {

    public interface IAutoCycleCallback {
        void onAutoCycleChoose(int cycleType, String cycleName);
    }

    public AutoCycleDialog(Context context, final IAutoCycleCallback callback, final int[] cycleTypes, final String[] cycleNames) {
        super(context);
        setContentView(R.layout.dialog_auto_cycle);
        ListView listView = findViewById(R.id.cycle_list);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, cycleNames));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            callback.onAutoCycleChoose(cycleTypes[position], cycleNames[position]);
            dismiss();
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
