package com.lormevio.accounting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormevio.accounting.R;
import com.lormevio.accounting.net.data.StartAdData;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的”页的工具位：每格一个图标、名称和角标，点一格交给 OnItemClickListener（位置）。
 */
public class MineToosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final Context context;
    private boolean useSkin;
    private List<StartAdData.ToolBean> tools = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MineToosAdapter(Context context, boolean useSkin) {
        this.context = context;
        this.useSkin = useSkin;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updateData(List<StartAdData.ToolBean> tools) {
        this.tools = tools;
    }

    public void setUseSkin(boolean useSkin) {
        this.useSkin = useSkin;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.mine_activity_item, parent, false);
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        StartAdData.ToolBean tool = tools.get(position);
        View itemView = holder.itemView;
        if (!TextUtils.isEmpty(tool.icon)) {
            Glide.with(context).load(tool.icon).into((JZImageView) itemView.findViewById(R.id.img_logo));
        }
        TextView title = itemView.findViewById(R.id.tv_title);
        title.setText(tool.title);
        title.setTextColor(Utility.getSkinColor(context, useSkin ? R.color.skin_color_text_second : R.color.skin_color_text_primary));
        TextView tag = itemView.findViewById(R.id.tv_tagName);
        tag.setText(tool.tagName);
        tag.setVisibility(TextUtils.isEmpty(tool.tagName) ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }
}
