package com.belnorex.yyad.inner.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnorex.yyad.otherdata.PageModel;

/**
 * 分页列表：滑到最后一行时，若 PagingRecyclerAdapter 不在加载中且还有下一页，
 * 页码加一、表尾显示加载中，并向监听要这一页。
 */
public class PagingRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void loadMore(int paging);
    }

    private OnLoadMoreListener mOnLoadMoreListener;

    public PagingRecyclerView(Context context) {
        this(context, null);
    }

    public PagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mOnLoadMoreListener == null || !(getAdapter() instanceof PagingRecyclerAdapter)
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        PagingRecyclerAdapter<?> adapter = (PagingRecyclerAdapter<?>) getAdapter();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        PageModel page = adapter.getPage();
        if (last == adapter.getItemCount() - 1 && !adapter.isLoadingMore() && !page.isLastPage()) {
            page.setCurrentPage(page.getCurrentPage() + 1);
            adapter.setLoadingMore();
            mOnLoadMoreListener.loadMore(page.getCurrentPage());
        }
    }
}
