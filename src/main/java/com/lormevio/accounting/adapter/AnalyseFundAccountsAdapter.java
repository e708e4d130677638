/*
 * Lists fund account balances in a RecyclerView, each row showing the account's share of the total
 * as a percentage and a progress bar. updateData sums the absolute balances and fills a preview
 * list of the first previewCount accounts and a full list. The collapsed flag picks which list
 * getSourceData returns. When there are more accounts than the preview holds, an extra toggle row
 * sits at the last position; tapping it flips collapsed and rebinds every row.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.ui.RadiusProgressView;
import com.lormevio.accounting.utils.BigDecimalUtil;
import com.lormevio.accounting.utils.StringUtil;
import com.lormevio.accounting.utils.Utility;
import com.zhy.changeskin.SkinManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

public class AnalyseFundAccountsAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_DIVIDER = 1;
    /**
     * 保存全部数据
     */
    private List<FundAccountLeftMoney> allData;
    /**
     * 保存可见数据
     */
    private List<FundAccountLeftMoney> visibleData;
    /**
     * 是否收起
     */
    private boolean collapsed = true;

    /**
     * One decimal place, so a share of 12.34 shows as 12.3.
     */
    private NumberFormat percentFormat;

    private Context context;

    /**
     * Sum of absolute balances, so balances of 300 and -100 give 400, and each row's share is
     * measured against that.
     */
    private Double totalMoney = 0.0;

    private boolean showDivider = true;

    /**
     * Number of rows shown while collapsed.
     */
    private int previewCount = 5;

    public AnalyseFundAccountsAdapter(RecyclerView rv) {
        allData = new LinkedList<>();
        visibleData = new LinkedList<>();
        percentFormat = new DecimalFormat("0.0");
        context = rv.getContext();
    }

    /**
     * A null list is ignored and keeps the old data; collapsed is not reset, so an expanded list
     * stays expanded.
     */
    public void updateData(List<FundAccountLeftMoney> data) {
        if (data == null) {
            return;
        }
        visibleData.clear();
        totalMoney = 0.0;
        for (int i = 0; i < data.size(); i++) {
            totalMoney = BigDecimalUtil.add(totalMoney, Math.abs(data.get(i).getLeftMoney()));
        }
        // With 7 accounts, the preview takes the first 5 and the toggle row is added, so the count
        // is 6 when collapsed and 8 when expanded.
        if (data.size() <= previewCount) {
            showDivider = false;
            visibleData.addAll(data);
        } else {
            showDivider = true;
            visibleData.addAll(data.subList(0, previewCount));
        }
        allData.clear();
        allData.addAll(data);
        notifyDataSetChanged();
    }

    public List<FundAccountLeftMoney> getSourceData() {
        return collapsed ? visibleData : allData;
    }

    @Override
    public int getItemCount() {
        // The extra position is the toggle row, which stays last in both states.
        if (showDivider) {
            return getSourceData().size() + 1;
        } else {
            return getSourceData().size();
        }

    }

    @Override
    public long getItemId(int position) {
        // Data rows use their fund id's hash, so each fund needs a non-null id; the toggle row
        // uses its position.
        if (position < getItemCount() - (showDivider ? 1 : 0)) {
            return getSourceData().get(position).getFundId().hashCode();
        } else {
            return position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getItemCount() - (showDivider ? 1 : 0)) {
            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_DIVIDER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == VIEW_TYPE_DIVIDER) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_fund_account_anylse_div, viewGroup, false);
            final DivHolder holder = new DivHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only collapsed changes, so showDivider and the toggle row's position stay
                    // the same.
                    collapsed = !collapsed;
                    notifyDataSetChanged();
                }
            });
            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_fund_account_anylaseleft, viewGroup, false);
            return new ViewHolder(this, view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_DIVIDER) {
            bindDivider((DivHolder) holder);
        } else {
            bindItem((ViewHolder) holder, position);
        }
    }


    /**
     * While expanded the row shows the up arrow and one label; while collapsed it shows the down
     * arrow and the other.
     */
    private void bindDivider(DivHolder holder) {
        if (!collapsed) {
            holder.label.setText("\u6536\u8d77");
            holder.arrowIcon.setImageResource(R.drawable.ic_arrow_up_form);
        } else {
            holder.label.setText("\u67e5\u770b\u66f4\u591a");
            holder.arrowIcon.setImageResource(R.drawable.ic_arrow_down_form);
        }
    }


    private void bindItem(ViewHolder holder, int position) {
        FundAccountLeftMoney fund = getSourceData().get(position);
        String percent;
        // A zero balance shows "0%" and no amount text.
        if (fund.getLeftMoney() != 0) {
            // With a total of 400, a balance of -100 gives 25.0%; the leading "+" from the money
            // formatter is removed from the amount.
            percent = percentFormat.format((BigDecimalUtil.div(Math.abs(fund.getLeftMoney()), totalMoney.doubleValue())) * 100).concat("%");
            String text = Utility.formatMoneyWithTS(fund.getLeftMoney(), true, false);
            holder.leftMoney.setText(text.replace("+", ""));
        } else {
            percent = "0%";
            holder.leftMoney.setText("");
        }
        holder.accountName.setText(fund.getAccountName() + " " + percent);
        // Rounds up, so a share of 12.1 fills 13 of 100.
        holder.progress.setProgress((int) Math.ceil(BigDecimalUtil.div(Math.abs(fund.getLeftMoney()), totalMoney.doubleValue()) * 100));
        holder.progress.setMax(100);
        try {
            // The start color is used when present, otherwise the plain color; any exception while
            // parsing or applying it falls back to the skin's fill color.
            int progresscolor = Color.parseColor(fund.getStartColor() == null ? fund.getColor() : fund.getStartColor());
            holder.icon.setImageState(new JZImageView.State().name(fund.getIcon()).fillColor(progresscolor).strokeColor(progresscolor).imageColor(Color.WHITE));
            holder.progress.setProgressColor(progresscolor);
        } catch (Exception e) {
            int progresscolor = SkinManager.getInstance().getResourceManager().getColor("skin_color_bt_fill");
            progresscolor = progresscolor == -1 ? Color.WHITE : progresscolor;
            holder.icon.setImageState(new JZImageView.State().name(fund.getIcon()).fillColor(progresscolor).strokeColor(progresscolor).imageColor(Color.WHITE));
            holder.progress.setProgressColor(progresscolor);
        }

        // Replaces the image name set just above: the five listed bank ids get a "bank_white_"
        // image, other bank ids use the color icon, and rows without a bank id use the plain icon.
        String bankId = fund.getBankId();
        if (StringUtil.isNotNullOrEmpty(bankId)) {
            if (bankId.equals("1014") || bankId.equals("1038") || bankId.equals("1044") || bankId.equals("1046") || bankId.equals("1053")) {
                holder.icon.setImageName("bank_white_" + fund.getBankId());
            } else {
                holder.icon.setImageName(fund.getColorIcon());
            }
        } else {
            holder.icon.setImageName(fund.getIcon());
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView accountName;
        TextView leftMoney;
        RadiusProgressView progress;
        JZImageView icon;

        public ViewHolder(AnalyseFundAccountsAdapter adapter, View view) {
            super(view);
            accountName = view.findViewById(R.id.account_name);
            leftMoney = view.findViewById(R.id.account_left_money);
            icon = (JZImageView) view.findViewById(R.id.fund_icon);
            progress = (RadiusProgressView) view.findViewById(R.id.progress);
        }

        /**
         * A visibility of 0 (visible) gives full width and a 36dp height; anything else shrinks
         * the row to zero size so that it takes up no space.
         */
        public void setVisibility(int visibility, Context context) {
            itemView.setVisibility(visibility);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visibility == 0) {
                layoutParams.width = -1;
                layoutParams.height = Utility.dip2px(context, 36f);
            } else {
                layoutParams.width = 0;
                layoutParams.height = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    public static class DivHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private JZImageView arrowIcon;

        public DivHolder(View view) {
            super(view);
            arrowIcon = view.findViewById(R.id.iv_expend_fold);
            label = view.findViewById(R.id.tv_expend_fold);
        }
    }


}
