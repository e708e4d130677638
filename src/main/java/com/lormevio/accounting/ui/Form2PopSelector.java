package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 报表的账本、成员多选弹窗：在 anchor 下方列出各项（勾选为已选），点“确定”把勾选的序号交给回调；
 * 弹出时 selView（箭头）转向上，关闭时转回。
 */
public class Form2PopSelector {
    private final Context context;
    private PopupWindow popup;

    public Form2PopSelector(Context context) {
        this.context = context;
    }

    public void showPop(View anchor, final View selView, List<PopData> data, Set<Integer> selected, final ISelCallback callback) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (PopData item : data) {
            names.add(item.name);
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        for (Integer i : selected) {
            list.setItemChecked(i, true);
        }
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView ok = new TextView(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, Utility.dip2px(context, 12), 0, Utility.dip2px(context, 12));
        content.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selView.setRotation(0);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<Integer> picked = new HashSet<>();
                for (int i = 0; i < list.getCount(); i++) {
                    if (list.isItemChecked(i)) picked.add(i);
                }
                popup.dismiss();
                callback.onSelOk(picked);
            }
        });
        selView.setRotation(180);
        popup.showAsDropDown(anchor);
    }

    /** 一项：图标名（可为空）、名称、文字颜色 */
    public static class PopData {
        public final String icon;
        public final String name;
        public final int color;

        public PopData(String icon, String name, int color) {
            this.icon = icon;
            this.name = name;
            this.color = color;
        }

        /** color 为颜色文字，如 "#fffc7a60" */
        public PopData(String icon, String name, String color) {
            this(icon, name, Utility.parseColor(color));
        }
    }

    public interface ISelCallback {
        void onSelOk(Set<Integer> selected);
    }
}
