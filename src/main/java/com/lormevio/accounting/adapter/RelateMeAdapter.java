package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.RelateMeData;

import java.util.List;

/**
 * “提到我的”通知列表：通知人、通知内容、原内容、时间，未读的带红点。
 */
public class RelateMeAdapter extends BaseRecyclerViewAdapter<RelateMeData> {

    public RelateMeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_relate_me;
    }

    @Override
    protected void bindData(View itemView, RelateMeData data, int position) {
        ViewHolder.<TextView>get(itemView, R.id.tv_name).setText(data.getInformantNickname());
        ViewHolder.<TextView>get(itemView, R.id.tv_message).setText(data.getMessage());
        ViewHolder.<TextView>get(itemView, R.id.tv_source).setText(data.getSourceMessage());
        ViewHolder.<TextView>get(itemView, R.id.tv_time).setText(data.getCreateTime());
        ViewHolder.get(itemView, R.id.iv_unread).setVisibility(data.isRead() ? View.GONE : View.VISIBLE);
    }

    /** 载荷 PARAM_READ_SUCCESS：这条已标为已读，只去掉红点 */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.contains("PARAM_READ_SUCCESS")) {
            datas.get(position).setRead(true);
            ViewHolder.get(holder.itemView, R.id.iv_unread).setVisibility(View.GONE);
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
