package com.seldeno.sdk.core.ykview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 开屏根布局：拦截开启时，触摸由根布局自己处理，不再传给广告内容
 */
public class MyConstraintLayout extends RelativeLayout {

    private boolean isInterceptor = false;

    public MyConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsInterceptor(boolean isInterceptor) {
        this.isInterceptor = isInterceptor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isInterceptor || super.onInterceptTouchEvent(ev);
    }
}
