package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;

/**
 * 资产页各选择框的共同形式：标题和一列选项，点选一项后关闭并交给 onChoose。
 */
abstract class ChoiceListDialog extends Dialog {
    private final TextView titleView;
    private final ListView listView;
    private String[] items = new String[0];
    private int current = -1;

    ChoiceListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choice_list);
        titleView = findViewById(R.id.title);
        listView = findViewById(R.id.choice_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            current = position;
            dismiss();
            onChoose(position);
        });
    }

    void setItems(String[] items) {
        this.items = items;
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        if (current >= 0 && current < items.length) {
            listView.setItemChecked(current, true);
        }
    }

    void setCurrent(int position) {
        current = position;
        if (position >= 0 && position < items.length) {
            listView.setItemChecked(position, true);
        }
    }

    int getCurrent() {
        return current;
    }

    String getItem(int position) {
        return items[position];
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    abstract void onChoose(int position);
}
