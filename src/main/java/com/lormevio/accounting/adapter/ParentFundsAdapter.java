package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.ui.JZImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户类型列表：一级类型为组，其二级类型为子项；没有二级类型的组在 childDatas 里为 null。
 */
public class ParentFundsAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<FundAccount> parentDatas = new ArrayList<>();
    private Map<Integer, List<FundAccount>> childDatas = new HashMap<>();

    public ParentFundsAdapter(Context context) {
        this.context = context;
    }

    public void updateDatas(List<FundAccount> parentDatas, Map<Integer, List<FundAccount>> childDatas) {
        this.parentDatas = parentDatas;
        this.childDatas = childDatas;
        notifyDataSetChanged();
    }

    public List<FundAccount> getParentDatas() {
        return parentDatas;
    }

    public Map<Integer, List<FundAccount>> getChildDatas() {
        return childDatas;
    }

    @Override
    public int getGroupCount() {
        return parentDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<FundAccount> children = childDatas.get(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public FundAccount getGroup(int groupPosition) {
        return parentDatas.get(groupPosition);
    }

    @Override
    public FundAccount getChild(int groupPosition, int childPosition) {
        return childDatas.get(groupPosition).get(childPosition);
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
        return bindView(getGroup(groupPosition), convertView, parent, 0);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindView(getChild(groupPosition, childPosition), convertView, parent, 32);
    }

    private View bindView(FundAccount account, View convertView, ViewGroup parent, int indentDp) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fund_type, parent, false);
        }
        convertView.setPadding((int) (indentDp * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        JZImageView icon = ViewHolder.get(convertView, R.id.account_type_icon);
        icon.setImageName(account.getColorIcon());
        TextView name = ViewHolder.get(convertView, R.id.account_type_name);
        name.setText(account.getAccountName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
