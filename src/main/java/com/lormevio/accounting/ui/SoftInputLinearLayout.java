package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带输入框页面的根布局；页面由它的可见区域判断软键盘是否弹出。
 */
public class SoftInputLinearLayout extends LinearLayout {

    public SoftInputLinearLayout(Context context) {
        super(context);
    }

    public SoftInputLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
