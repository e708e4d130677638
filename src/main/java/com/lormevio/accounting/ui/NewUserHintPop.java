package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 新用户提示：一段文字的气泡，点一下消失。
 */
public class NewUserHintPop extends PopupWindow {

    public NewUserHintPop(Context context, String text, int style) {
        super(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xCC333333);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** 显示在 anchor 下方，gravity 为 Gravity 的水平取值（3 左，5 右） */
    public NewUserHintPop showWithAnchor(View anchor, int xOff, int yOff, int gravity) {
        showAsDropDown(anchor, xOff, yOff, gravity == 5 ? Gravity.END : Gravity.START);
        return this;
    }
}
