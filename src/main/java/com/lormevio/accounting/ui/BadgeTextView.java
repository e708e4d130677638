package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormevio.accounting.utils.Utility;

/**
 * 角标：红底白字的数字，挂在目标视图的右上角（setTargetView 把目标放进一个 FrameLayout，角标叠在上面）。
 */
public class BadgeTextView extends TextView {

    public BadgeTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(Utility.dip2px(context, 8));
        background.setColor(Color.RED);
        setBackground(background);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    /** 角标离目标右上角的距离（dp） */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(Utility.dip2px(getContext(), left), Utility.dip2px(getContext(), top),
                Utility.dip2px(getContext(), right), Utility.dip2px(getContext(), bottom));
        setLayoutParams(params);
    }

    @Override
    public void setWidth(int pixels) {
        getLayoutParams().width = pixels;
        super.setWidth(pixels);
    }

    @Override
    public void setHeight(int pixels) {
        getLayoutParams().height = pixels;
        super.setHeight(pixels);
    }

    public void setTargetView(View target) {
        if (getParent() != null && getParent() == target.getParent()) {
            return;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.setId(target.getId() == View.NO_ID ? View.NO_ID : View.generateViewId());
        parent.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.addView(this);
    }
}
