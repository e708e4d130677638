package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.Form2CurveDetailListData;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 类别明细：表头之后每期一行（期间、金额、占比），下面列出这期的各笔流水。
 */
public class Form2CurveDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final View headerView;
    private final List<Form2CurveDetailListData.TypeGroup> groups = new ArrayList<>();
    private LinkedHashMap<String, List<ChargeItemData>> details = new LinkedHashMap<>();
    private int granularity = 1;

    public Form2CurveDetailAdapter(Context context, View headerView) {
        this.context = context;
        this.headerView = headerView;
    }

    public void updateData(List<Form2CurveDetailListData.TypeGroup> typeGroups, LinkedHashMap<String, List<ChargeItemData>> detailItems,
                           int granularity, boolean isSample) {
        groups.clear();
        groups.addAll(typeGroups);
        details = detailItems;
        this.granularity = granularity;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_form2_curve_detail_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) return;
        Form2CurveDetailListData.TypeGroup group = groups.get(position - 1);
        String pattern = granularity == 3 ? "yyyy-MM" : (granularity == 4 ? "yyyy" : "yyyy-MM-dd");
        ((TextView) holder.itemView.findViewById(R.id.tv_date)).setText(DateUtil.formatDate(group.date, pattern));
        ((TextView) holder.itemView.findViewById(R.id.tv_money)).setText(Utility.formatMoneyWithTS(group.money));
        ((TextView) holder.itemView.findViewById(R.id.tv_percent)).setText(String.format(Locale.getDefault(), "%.1f%%", group.percent * 100));
        StringBuilder charges = new StringBuilder();
        List<ChargeItemData> items = details.get(group.key);
        for (int i = 0; items != null && i < items.size(); i++) {
            ChargeItemData item = items.get(i);
            charges.append(DateUtil.formatDate(item.getDate())).append("  ")
                    .append(item.getMemo() == null ? "" : item.getMemo()).append("  ")
                    .append(Utility.formatMoneyWithTS(item.getMoney())).append('\n');
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_charges)).setText(charges.toString().trim());
    }

    @Override
    public int getItemCount() {
        return groups.size() + 1;
    }
}
