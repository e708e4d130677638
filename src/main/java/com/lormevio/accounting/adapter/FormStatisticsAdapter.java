package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.IFormStatisticsData;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类统计列表：类别名、占比、金额；预算详情里（setIsStatisticsBudget）金额记为花费。
 */
public class FormStatisticsAdapter extends BaseAdapter {
    private final Context context;
    private final List<IFormStatisticsData> datas = new ArrayList<>();
    private boolean statisticsBudget;

    public FormStatisticsAdapter(Context context) {
        this.context = context;
    }

    public void setIsStatisticsBudget() {
        statisticsBudget = true;
    }

    public void updateData(List<IFormStatisticsData> list, boolean animate) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public List<IFormStatisticsData> getAllDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public IFormStatisticsData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_charge, parent, false);
        }
        IFormStatisticsData data = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_bill_name)).setText(data.getName());
        ((TextView) convertView.findViewById(R.id.tv_charge_info)).setText(String.format("%.1f%%", data.getPercent() * 100));
        ((TextView) convertView.findViewById(R.id.tv_charge_money)).setText(
                (statisticsBudget ? "花费 " : "") + Utility.formatMoney(data.getMoney()));
        return convertView;
    }
}
