package com.belnorex.yyad.inner;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告模块列表适配器的基类：持有数据，按位置绑定条目并分发条目点击；
 * 子类给出条目布局（getItemLayoutRes）和绑定（onBindData）。
 */
public abstract class BaseRecyclerViewAdapter<E> extends RecyclerView.Adapter<RecyclerHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }

    protected final List<E> mData = new ArrayList<>();
    private OnItemClickListener<E> mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
    }

    public BaseRecyclerViewAdapter(List<E> data, Context context) {
        if (data != null) {
            mData.addAll(data);
        }
    }

    public abstract int getItemLayoutRes(int viewType);

    protected abstract void onBindData(RecyclerHolder holder, E data, int position);

    /** position 为数据的位置；不在数据范围内的（表头、表尾）不绑定 */
    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        final E data = mData.get(position);
        final int dataPosition = position;
        onBindData(holder, data, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(data, dataPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** isClearAll 为 true 时先清空已有数据 */
    public void addDataList(List<E> data, boolean isClearAll) {
        if (isClearAll) {
            mData.clear();
        }
        if (data != null) {
            mData.addAll(data);
        }
    }

    public boolean isAdapterEmpty() {
        return mData.isEmpty();
    }

    protected boolean isEmptyList(List<E> data) {
        return data == null || data.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener<E> listener) {
        mOnItemClickListener = listener;
    }
}
