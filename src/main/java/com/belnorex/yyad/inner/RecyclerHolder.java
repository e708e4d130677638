package com.belnorex.yyad.inner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 广告模块列表的 ViewHolder。
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }
}
