package com.lormevio.accounting.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：持有数据，子类建行和绑定。
 */
public abstract class BaseRvAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected final List<T> dataList = new ArrayList<>();

    public BaseRvAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<T> list) {
        dataList.clear();
        appendData(list);
    }

    public void appendData(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getAllDatas() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
