package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.busEvents.AccountBillMoneyEvent;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户详情的月度列表：组为每月（信用卡按账单期）的收支，子项为该月流水（展开时由 AccountChargeHelper 加载）。
 */
public class FundAccountDetailAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final IState state;
    private final List<MonthTotalData> months = new ArrayList<>();
    private final Map<String, List<ChargeItemData>> monthCharges = new HashMap<>();
    private FundAccount fundAccount;
    private CreditExtra creditExtra;
    private List<BillDateModifyHistory> huabeiHistory;
    private boolean hideData;
    private boolean showTypeCredit;

    public interface IState {
        boolean isGroupExpanded(int groupPosition);
    }

    public FundAccountDetailAdapter(Context context, IState state) {
        this.context = context;
        this.state = state;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public void setCreditMsg(CreditExtra creditExtra) {
        this.creditExtra = creditExtra;
    }

    public void setHuabeiBillDateModifyHistory(List<BillDateModifyHistory> list) {
        this.huabeiHistory = list;
    }

    public void setShowTypeCredit() {
        showTypeCredit = true;
    }

    public void setShowTypeNormal() {
        showTypeCredit = false;
    }

    public void setHideData(boolean hideData) {
        this.hideData = hideData;
        notifyDataSetChanged();
    }

    public void updateMonthData(List<MonthTotalData> list) {
        months.clear();
        months.addAll(list);
        monthCharges.clear();
        notifyDataSetChanged();
    }

    public void setMonthCharges(String date, List<ChargeItemData> charges) {
        monthCharges.put(date, charges);
        notifyDataSetChanged();
    }

    public int getMonthCount() {
        return months.size();
    }

    public String getGroupDate(int groupPosition) {
        return months.get(groupPosition).getDate();
    }

    public MonthTotalData getMonthTotalData(int groupPosition) {
        return months.get(groupPosition);
    }

    public List<ChargeItemData> getMonthChargesList(String date) {
        return monthCharges.get(date);
    }

    @Override
    public int getGroupCount() {
        return hideData ? 0 : months.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChargeItemData> list = monthCharges.get(getGroupDate(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public MonthTotalData getGroup(int groupPosition) {
        return months.get(groupPosition);
    }

    @Override
    public ChargeItemData getChild(int groupPosition, int childPosition) {
        return monthCharges.get(getGroupDate(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fund_detail_month, parent, false);
        }
        final MonthTotalData data = getGroup(groupPosition);
        final String month = data.getDate().substring(0, 7);
        ((TextView) convertView.findViewById(R.id.month)).setText(showTypeCredit ? month + " 账单" : month);
        ((TextView) convertView.findViewById(R.id.month_in_out)).setText(String.format("流入 %s  流出 %s",
                Utility.formatMoney(data.in), Utility.formatMoney(data.out)));
        TextView billView = convertView.findViewById(R.id.bill_money);
        billView.setVisibility(showTypeCredit ? View.VISIBLE : View.GONE);
        if (showTypeCredit) {
            // 账单金额：流出减流入，再减收支相抵（本期流入之外的本期还款与分期）；点它修改本期账单金额
            billView.setText(String.format("待还 %s", Utility.formatMoney(data.out - data.in - data.beRepayMoney)));
            billView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JZApp.getEBus().post(new AccountBillMoneyEvent(month, Utility.keepDecimalPlaces(2, data.out - data.in - data.beRepayMoney),
                            DateUtil.parseDate(data.getDate())));
                }
            });
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_charge, parent, false);
        }
        ChargeItemData charge = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_bill_name)).setText(charge.getBillName());
        String memo = charge.getMemo() == null ? "" : " " + charge.getMemo();
        ((TextView) convertView.findViewById(R.id.tv_charge_info)).setText(DateUtil.formatDate(charge.getDate()) + memo);
        ((TextView) convertView.findViewById(R.id.tv_charge_money)).setText(
                (charge.getBillType() == 0 ? "+" : "-") + Utility.formatMoney(charge.getMoney()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
