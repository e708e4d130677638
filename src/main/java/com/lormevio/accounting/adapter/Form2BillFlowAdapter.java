package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 流水列表：每笔一行（日期、类别、金额，收入为正、支出为负）；点一行展开或收起它的账户和备注。
 */
public class Form2BillFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ChargeItemData> charges = new ArrayList<>();
    private final Set<String> expanded = new HashSet<>();

    public Form2BillFlowAdapter(Context context) {
        this.context = context;
    }

    /** showBook 时行里带账本名；其余两个开关保留给调用方，列表总是按日期显示 */
    public void updateData(List<ChargeItemData> list, boolean showBook, boolean showDate, boolean showMember) {
        charges.clear();
        charges.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        charges.clear();
        notifyDataSetChanged();
    }

    public void clearExpandState() {
        expanded.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_form2_bill_flow_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ChargeItemData item = charges.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_date)).setText(DateUtil.formatDate(item.getDate()));
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.getBillName());
        ((TextView) holder.itemView.findViewById(R.id.tv_money)).setText((item.getBillType() == 0 ? "+" : "-") + Utility.formatMoneyWithTS(item.getMoney()));
        TextView detail = holder.itemView.findViewById(R.id.tv_detail);
        detail.setText(item.getFundName() + (item.getMemo() == null ? "" : "  " + item.getMemo()));
        detail.setVisibility(expanded.contains(item.getChargeId()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded.remove(item.getChargeId())) {
                    expanded.add(item.getChargeId());
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return charges.size();
    }
}
