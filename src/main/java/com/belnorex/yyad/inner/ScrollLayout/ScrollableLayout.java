package com.belnorex.yyad.inner.ScrollLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 头部可收起的竖直布局：第一个子 View 是头部，向上滑动先收起头部，头部全部收起后滑动交给
 * ScrollableHelper 记下的可滚动容器（列表）；列表回到顶部后向下滑动再展开头部。
 */
public class ScrollableLayout extends LinearLayout {
    private final ScrollableHelper helper = new ScrollableHelper();
    private float lastY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    private int maxScrollY() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = lastY - ev.getY();
            // 上滑且头部未收起，或下滑且列表已在顶部而头部未展开：由本布局滚动
            return (dy > 0 && getScrollY() < maxScrollY()) || (dy < 0 && getScrollY() > 0 && helper.isTop());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int target = (int) (getScrollY() + lastY - ev.getY());
            scrollTo(0, Math.max(0, Math.min(maxScrollY(), target)));
            lastY = ev.getY();
        }
        return true;
    }

    /** 记下头部收起后接着滚动的容器 */
    public static class ScrollableHelper {
        private View scrollableContainer;

        public void setCurrentScrollableContainer(View view) {
            scrollableContainer = view;
        }

        /** 容器已在顶部（或没有容器） */
        public boolean isTop() {
            return scrollableContainer == null || !scrollableContainer.canScrollVertically(-1);
        }
    }
}
