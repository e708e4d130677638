package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.PageResultsModel;
import com.lormevio.accounting.ui.recyclerview.PagingRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：数据、条目点击、表头和“加载更多”表尾；setPage 记下分页，
 * PagingRecyclerView 滑到底时由 loadNextPage 要下一页。
 */
public abstract class BaseRecyclerViewAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0x10;
    private static final int TYPE_FOOTER = 0x11;

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }

    public interface OnMoveDataListener {
        void onMoveData(List datas);
    }

    protected final Context context;
    protected final List<E> datas = new ArrayList<>();
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private OnItemClickListener<E> onItemClickListener;
    protected OnMoveDataListener onMoveDataListener;
    private int pageNow;
    private int pageCount;
    private boolean loading;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getItemLayoutRes();

    protected abstract void bindData(View itemView, E data, int position);

    public void setOnItemClickListener(OnItemClickListener<E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnMoveDataListener(OnMoveDataListener onMoveDataListener) {
        this.onMoveDataListener = onMoveDataListener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    /** 表尾显示“加载中…”，没有下一页时显示“没有更多了” */
    public void setDefaultLoadMoreView() {
        if (footerViews.isEmpty()) {
            TextView loadMore = new TextView(context);
            loadMore.setGravity(Gravity.CENTER);
            loadMore.setPadding(0, 24, 0, 24);
            loadMore.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerViews.add(loadMore);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(int index) {
        if (index < footerViews.size()) {
            footerViews.remove(index);
            notifyDataSetChanged();
        }
    }

    public void setAdapterData(List<E> data) {
        setAdapterData(data, false);
    }

    /** append 为 true 时接在已有数据后面（加载更多），否则替换 */
    public void setAdapterData(List<E> data, boolean append) {
        if (!append) {
            datas.clear();
        }
        if (data != null) {
            datas.addAll(data);
        }
        loading = false;
        notifyDataSetChanged();
    }

    /** 记下当前页和总页数；removeFooterAtEnd 时最后一页去掉表尾 */
    public void setPage(PageResultsModel<?> page, boolean removeFooterAtEnd) {
        pageNow = page.getPageNow();
        pageCount = page.getPageCount();
        if (removeFooterAtEnd && !hasMore()) {
            removeFooterView(0);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setPage(PageResultsModel<?> page) {
        setPage(page, false);
    }

    /** 删掉一条；animate 为 true 时以移除动画更新，否则整表刷新；之后告诉 OnMoveDataListener 剩下的数据 */
    public void deleteData(E data, boolean animate) {
        int index = datas.indexOf(data);
        if (index < 0) {
            return;
        }
        datas.remove(index);
        if (animate) {
            notifyItemRemoved(headerViews.size() + index);
            notifyItemRangeChanged(headerViews.size() + index, datas.size() - index);
        } else {
            notifyDataSetChanged();
        }
        if (onMoveDataListener != null) {
            onMoveDataListener.onMoveData(datas);
        }
    }

    public boolean hasMore() {
        return pageNow < pageCount;
    }

    /** 有下一页且不在加载中时，向监听要下一页 */
    public void loadNextPage(PagingRecyclerView.OnLoadMoreListener listener) {
        if (!loading && hasMore()) {
            loading = true;
            listener.loadMore(pageNow + 1);
        }
    }

    public List<E> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + datas.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER + position * 2;
        }
        if (position >= headerViews.size() + datas.size()) {
            return TYPE_FOOTER + (position - headerViews.size() - datas.size()) * 2;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType >= TYPE_HEADER) {
            int index = (viewType - TYPE_HEADER) / 2;
            view = (viewType - TYPE_HEADER) % 2 == 0 ? headerViews.get(index) : footerViews.get(index);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType >= TYPE_FOOTER && (viewType - TYPE_HEADER) % 2 == 1) {
            if (holder.itemView instanceof TextView) {
                ((TextView) holder.itemView).setText(hasMore() ? R.string.list_loading_more : R.string.list_no_more);
            }
            return;
        }
        if (viewType >= TYPE_HEADER) {
            return;
        }
        final int dataPosition = position - headerViews.size();
        final E data = datas.get(dataPosition);
        bindData(holder.itemView, data, dataPosition);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data, dataPosition);
            }
        });
    }
}
