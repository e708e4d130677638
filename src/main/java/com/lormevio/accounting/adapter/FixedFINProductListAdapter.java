package com.lormevio.accounting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定收益理财列表：产品名、起止日期、本金。
 */
public class FixedFINProductListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<FixedFinanceProduct> products = new ArrayList<>();

    public FixedFINProductListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void updateData(List<FixedFinanceProduct> list) {
        products.clear();
        products.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public FixedFinanceProduct getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_charge, parent, false);
        }
        FixedFinanceProduct product = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_bill_name)).setText(product.getProductName());
        String end = product.getEndDate() == null ? "" : DateUtil.formatDate(product.getEndDate());
        ((TextView) convertView.findViewById(R.id.tv_charge_info)).setText(DateUtil.formatDate(product.getStartDate()) + " ~ " + end);
        ((TextView) convertView.findViewById(R.id.tv_charge_money)).setText(Utility.formatMoney(product.getMoney()));
        return convertView;
    }
}
