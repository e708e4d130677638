package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.lormevio.accounting.R;

/**
 * 加载状态：加载中、成功（不再显示文字）、失败；显示与否由调用方 setVisibility 决定。
 */
public class LoadingView extends AppCompatTextView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void showLoading() {
        setText(R.string.loading_view_loading);
    }

    public void showSuccess() {
        setText(null);
    }

    public void showFail() {
        setText(R.string.loading_view_fail);
    }
}
