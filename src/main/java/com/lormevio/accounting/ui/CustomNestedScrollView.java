/*
 * NestedScrollView that keeps the default scrolling and adds bookkeeping. It records each press
 * position and works out move distances in onTouchEvent. It also logs when the scroll position is
 * at the bottom, both on scroll changes and before dispatching each touch event.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class CustomNestedScrollView extends NestedScrollView {
    private float downX = 0;
    private float downY = 0;

    public CustomNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public CustomNestedScrollView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(@NonNull Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event still reaches super.onTouchEvent, so the distances computed here never
        // change scrolling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float differenceX = moveX - downX;
                float differenceY = moveY - downY;
                // Absolute distances from the press point, so the direction of the move does not
                // matter.
                float disX = Math.abs(differenceX);      //X轴滑动距离
                float disY = Math.abs(differenceY);      //Y轴滑动距离
                break;

        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
                // The bottom is reached when scrollY equals the first child's height minus this
                // view's height, e.g. 2000 - 800 = 1200. getChildAt(0) needs at least one child.
                if ((getScrollY() == getChildAt(0).getMeasuredHeight() - getMeasuredHeight())) {
                    //已经到底部了
                    Log.e("TAGGG1", "到底了");
                }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same bottom test as onScrollChanged, run before every touch event is dispatched, so it
        // logs on each event while the view sits at the bottom.
        if ((getScrollY() == getChildAt(0).getMeasuredHeight() - getMeasuredHeight())) {
            //已经到底部了
            Log.e("TAGGG3", "到底了");
        }
        return super.dispatchTouchEvent(ev);
    }
}
