package com.belnorex.yyad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 广告模块的下拉刷新布局；子视图能否上滑由页面的 ChildScrollUpCallback 判断。
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface ChildScrollUpCallback {
        boolean canChildScrollUp(@NonNull RefreshLayout parent, @Nullable View child);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChildScrollUpCallback(final ChildScrollUpCallback callback) {
        super.setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return callback.canChildScrollUp(RefreshLayout.this, child);
            }
        });
    }
}
