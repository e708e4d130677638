package com.lormevio.accounting.ui.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新、滑到底部加载更多的列表：一次只发一个请求，onLoadFinish 后才会再发。
 */
public class RefreshAndLoadMoreView extends SwipeRefreshLayout {
    private final ListView listView;
    private LoadAndRefreshListener listener;
    private boolean loading;

    public interface LoadAndRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener == null || loading) {
                    setRefreshing(false);
                    return;
                }
                loading = true;
                listener.onRefresh();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && listener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public void setLoadAndRefreshListener(LoadAndRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        setEnabled(canRefresh);
    }

    /** 刷新或加载更多结束（成功或失败） */
    public void onLoadFinish() {
        loading = false;
        setRefreshing(false);
    }
}
