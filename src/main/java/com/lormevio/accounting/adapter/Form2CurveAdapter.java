package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.Form2CurveListData;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.jz.Form3CurveItemDetailActivity;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 报表的账单统计：表头之后每个有流水的周期一行，周期、收入、支出、结余，下面是这期的各类别；
 * 点一个类别打开它在报表期间内的明细曲线（Form3CurveItemDetailActivity）。
 */
public class Form2CurveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final View headerView;
    private final List<Form2CurveListData.GroupItem> items = new ArrayList<>();
    private int cycleType = 1;
    private LinkedHashMap<String, List<Form2CurveListData.TypeItem>> typeItems = new LinkedHashMap<>();
    private boolean isSample;
    private String userId;
    private ArrayList<AccountBook> books;
    private ArrayList<ShareBooks> shareBooks;
    private ArrayList<FormMember> members;
    private Date startDate;
    private Date endDate;

    public Form2CurveAdapter(Context context, View headerView) {
        this.context = context;
        this.headerView = headerView;
    }

    public void updateData(String userId, boolean isSample, List<AccountBook> books, List<ShareBooks> shareBooks, List<FormMember> members,
                           Date startDate, Date endDate, int billType, boolean isByCategory, int cycleType,
                           List<Form2CurveListData.GroupItem> itemDatas, LinkedHashMap<String, List<Form2CurveListData.TypeItem>> itemExtras) {
        this.cycleType = cycleType;
        this.typeItems = isByCategory ? itemExtras : new LinkedHashMap<String, List<Form2CurveListData.TypeItem>>();
        this.isSample = isSample;
        this.userId = userId;
        this.books = new ArrayList<>(books);
        this.shareBooks = new ArrayList<>(shareBooks);
        this.members = new ArrayList<>(members);
        this.startDate = startDate;
        this.endDate = endDate;
        items.clear();
        items.addAll(itemDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_form2_curve_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) return;
        Form2CurveListData.GroupItem item = items.get(position - 1);
        String pattern = cycleType == 3 ? "yyyy-MM" : (cycleType == 4 ? "yyyy" : "yyyy-MM-dd");
        ((TextView) holder.itemView.findViewById(R.id.tv_date)).setText(DateUtil.formatDate(item.date, pattern));
        ((TextView) holder.itemView.findViewById(R.id.tv_in)).setText(Utility.formatMoneyWithTS(item.totalIn));
        ((TextView) holder.itemView.findViewById(R.id.tv_out)).setText(Utility.formatMoneyWithTS(item.totalOut));
        ((TextView) holder.itemView.findViewById(R.id.tv_left)).setText(Utility.formatMoneyWithTS(item.totalIn - item.totalOut));
        LinearLayout types = holder.itemView.findViewById(R.id.ll_types);
        types.removeAllViews();
        List<Form2CurveListData.TypeItem> list = typeItems.get(item.key);
        for (int i = 0; list != null && i < list.size(); i++) {
            final Form2CurveListData.TypeItem type = list.get(i);
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.list_form2_curve_type_item, types, false);
            row.setText(type.name + "  " + Utility.formatMoneyWithTS(type.money));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(Form3CurveItemDetailActivity.getStartIntent(context, isSample, userId, books, shareBooks,
                            members, startDate, endDate, type.itype, type.name, type.color));
                }
            });
            types.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }
}
