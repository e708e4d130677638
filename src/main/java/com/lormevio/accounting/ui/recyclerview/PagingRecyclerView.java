package com.lormevio.accounting.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.adapter.BaseRecyclerViewAdapter;

/**
 * 分页列表：滑到底时，若适配器记下的分页还有下一页，向监听要下一页。
 */
public class PagingRecyclerView extends RecyclerView {
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void loadMore(int page);
    }

    public PagingRecyclerView(Context context) {
        this(context, null);
    }

    public PagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (onLoadMoreListener != null && !canScrollVertically(1)
                        && getAdapter() instanceof BaseRecyclerViewAdapter) {
                    ((BaseRecyclerViewAdapter<?>) getAdapter()).loadNextPage(onLoadMoreListener);
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
