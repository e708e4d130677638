/*
 * Stand-in for the SlideAdapter library (com.wyh.slideAdapter, served only on JitPack): a
 * RecyclerView adapter whose rows are an item layout with a menu layout on the right, opened by
 * code (no swipe gesture); each row is filled by the ItemBind.
 */
package com.wyh.slideAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SlideAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Builder<T> builder;

    private SlideAdapter(Builder<T> builder) {
        this.builder = builder;
    }

    public static <T> Builder<T> load(List<T> data) {
        return new Builder<>(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(builder.padding, builder.padding, builder.padding, builder.padding);
        View item = inflater.inflate(builder.itemLayout, row, false);
        row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (builder.rightMenuLayout != 0) {
            View menu = inflater.inflate(builder.rightMenuLayout, row, false);
            menu.setVisibility(View.GONE);
            row.addView(menu);
        }
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        ItemView itemView = new ItemView(row, row.getChildCount() > 1 ? row.getChildAt(1) : null);
        itemView.closeMenu();
        builder.bind.onBind(itemView, builder.data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return builder.data.size();
    }

    public static class Builder<T> {
        private final List<T> data;
        private int itemLayout;
        private int rightMenuLayout;
        private int padding;
        private ItemBind<T> bind;

        Builder(List<T> data) {
            this.data = data;
        }

        /** 行的布局和左、右菜单的布局（0 为没有）及其占行宽的比例；替身只用右菜单，不看比例 */
        public Builder<T> item(int itemLayout, int leftMenuLayout, float leftMenuRatio, int rightMenuLayout, float rightMenuRatio) {
            this.itemLayout = itemLayout;
            this.rightMenuLayout = rightMenuLayout;
            return this;
        }

        public Builder<T> padding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder<T> bind(ItemBind<T> bind) {
            this.bind = bind;
            return this;
        }

        public SlideAdapter<T> into(RecyclerView recyclerView) {
            SlideAdapter<T> adapter = new SlideAdapter<>(this);
            recyclerView.setAdapter(adapter);
            return adapter;
        }
    }
}
