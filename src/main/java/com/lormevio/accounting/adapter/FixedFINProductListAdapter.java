package com.lormevio.accounting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.FixedFINProductEvent;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定收益理财列表：产品名、起止日期、本金；点未结算的产品可结算。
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

    /**
     * 结算未结算的产品：本金和按年化利率、期限算出的收益转回买入时的转出账户
     */
    public void showSettleDialog(int position) {
        final FixedFinanceProduct product = getItem(position);
        if (product.getIsEnd() != 0) {
            return;
        }
        product.setETargetFund(product.getTargetFund());
        new JZAlertDialog(activity).setMessage("结算" + product.getProductName() + "：本金" + Utility.formatMoney(product.getMoney())
                + "，收益" + Utility.formatMoney(product.getInterest()) + "，转回" + product.getETargetFund().getAccountName())
                .setPositiveButton("结算", (dialog, which) -> APIServiceManager.getInstance().getFixedFINProductService()
                        .settleFixedFINProduct(activity, product, DateUtil.getDayZeroTimeCal().getTime())
                        .compose(JZApp.<Integer>workerSThreadChange())
                        .subscribe(count -> {
                            JZApp.getEBus().post(new FixedFINProductEvent(1, product.getProductId()));
                            JZApp.getEBus().post(new FundAccountChangeEvent(product.getThisFund(), 1));
                            JZApp.doDelaySync();
                        }, throwable -> Toast.makeText(activity, "结算失败", Toast.LENGTH_SHORT).show()))
                .setNegativeButton("取消", null).show();
    }
}
