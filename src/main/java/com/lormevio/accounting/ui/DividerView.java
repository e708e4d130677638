package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 列表行之间的分隔线。
 */
public class DividerView extends View {

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE5E5E5);
    }
}
