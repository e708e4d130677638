/*
 * Feeds a RecyclerView with a report list: position 0 is an externally supplied header view, and
 * each later position shows one FormPieListData entry, sorted by descending percent. The
 * updateData overloads store the entries along with the books, members, date range and input type
 * that describe the query. Those stored fields are passed into an Intent when a row is tapped,
 * opening a bill-flow or category screen. Rows render either as share items with a percent bar or
 * as member totals with income, spending and balance, chosen per position from isGroupByMember and
 * mInOutType. The masking, previous-period and expand flags trigger a rebind when set.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.data.FormPieListData;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.jz.Form2BillFlowActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.chargeCategory.FormCategoryActivity;
import com.lormevio.accounting.ui.FirstTextDrawable;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Form3PieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; only position 0 is TYPE_HEADER, and all other
     * positions share one of the other two types at a time.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_MEMBER_TOTAL = 2;

    /**
     * Entries sorted by descending percent; adapter position p shows mData.get(p - 1) because the
     * header takes position 0.
     */
    private List<FormPieListData> mData = new ArrayList<>();
    private Context mContext;

    private View mHeaderView;

    /**
     * When this is 2, both bind methods replace every amount with "*****"; any other value shows
     * the formatted amounts.
     */
    private int mPageState = 0;
    private String title;
    private ArrayList<AccountBook> books;
    private ArrayList<ShareBooks> shareBooks;
    private ArrayList<FormMember> mMembers;
    private Date startTime;
    private Date endTime;
    private ArrayList<FormBillType> billIn;
    private ArrayList<FormBillType> billOut;
    private int mInOutType;
    /**
     * Set only by the overload that takes reportSource, and read only when a sub-type row is
     * tapped.
     */
    private String mReportSource;
    private boolean mIsShareBook;
    private boolean isGroupByMember;
    private boolean showBefore = false;
    private boolean expend = false;

    /**
     * True only through the first updateData overload; it selects the text-drawable icon style and
     * sends bill-type taps to FormCategoryActivity.
     */
    private boolean isCategory;

    public Form3PieAdapter(Context context, View headerView) {
        mContext = context;
        mHeaderView = headerView;
    }

    public boolean isShowBefore() {
        return showBefore;
    }

    public void setShowBefore(boolean showBefore) {
        this.showBefore = showBefore;
        notifyDataSetChanged();
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
        notifyDataSetChanged();
    }

    public void setBillInAndBillOut(List<FormBillType> billIn, List<FormBillType> billOut) {
        // Both fields are reset first, so a null argument clears an earlier list instead of
        // keeping it; non-null lists are copied so later changes by the caller do not reach the
        // intents.
        this.billIn = this.billOut = null;

        if (billIn != null)
            this.billIn = new ArrayList<>(billIn);

        if (billOut != null)
            this.billOut = new ArrayList<>(billOut);
    }

    public void updateData(String title, ArrayList<AccountBook> books, List<ShareBooks> shareBooks,
                           ArrayList<FormMember> members, Date startTime, Date endTime, int inOutType, List<FormPieListData> list) {
        // This overload marks the data as not from a share book, treats it as grouped by member
        // and enables category mode.
        applyData(false, title, books, shareBooks, members, startTime, endTime, inOutType, true, list, true);
    }

    public void updateData(boolean isShareBook, String title, ArrayList<AccountBook> books, List<ShareBooks> shareBooks,
                           ArrayList<FormMember> members, Date startTime, Date endTime, int inOutType, boolean isGroupByMember,
                           List<FormPieListData> list) {
        // Here the caller chooses the share-book and grouping flags, and category mode is off.
        applyData(isShareBook, title, books, shareBooks, members, startTime, endTime, inOutType, isGroupByMember, list, false);
    }

    public void updateData(String title, ArrayList<AccountBook> books, List<ShareBooks> shareBooks,
                           ArrayList<FormMember> members, Date startTime, Date endTime, int inOutType, List<FormPieListData> list, String reportSource) {
        applyData(false, title, books, shareBooks, members, startTime, endTime, inOutType, true, list, false);
        // Stored after applyData has already notified; this is harmless because the value is read
        // only on click, not while binding.
        mReportSource = reportSource;
    }

    private void applyData(boolean isShareBook, String title, ArrayList<AccountBook> books, List<ShareBooks> shareBooks,
                           ArrayList<FormMember> members, Date startTime, Date endTime, int inOutType, boolean isGroupByMember,
                           List<FormPieListData> list, boolean isCategory) {
        // Taken from getItemCount before mData is replaced, so it counts the rows currently
        // displayed, minus the header.
        int oldSize = getItemCount() - 1;
        // Mirrors getItemCount without the header: a collapsed list shows at most three rows.
        int newSize = expend ? list.size() : Math.min(list.size(), 3);
        // Sorts the caller's list in place, highest percent first, before copying it into mData.
        Collections.sort(list, new Comparator<FormPieListData>() {
            @Override
            public int compare(FormPieListData o1, FormPieListData o2) {
                return Float.valueOf(o2.getPercent()).compareTo(o1.getPercent());
            }
        });
        mData.clear();
        mData.addAll(list);
        this.books = books;
        // The copy constructor requires shareBooks to be non-null.
        this.shareBooks = new ArrayList<>(shareBooks);
        this.mMembers = members;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mInOutType = inOutType;
        this.isGroupByMember = isGroupByMember;
        this.title = title;
        this.mIsShareBook = isShareBook;
        this.isCategory = isCategory;
        // Notifies only the row difference instead of a full reset. Example: 2 rows shown and 5
        // new entries while collapsed gives oldSize 2 and newSize 3, so rows 1–2 change and one
        // row is inserted at 3. Going from 3 rows to 1 changes row 1 and removes two rows starting
        // at 2.
        if (oldSize <= newSize) {
            notifyItemRangeChanged(1, oldSize);
            if (oldSize != newSize) {
                notifyItemRangeInserted(oldSize + 1, newSize - oldSize);
            }
        } else {
            notifyItemRangeChanged(1, newSize);
            notifyItemRangeRemoved(newSize + 1, oldSize - newSize);
        }
    }

    /**
     * Copies each matching previous-period amount into the current entries by name; entries with
     * no match keep their earlier beforeMoney. The sort only affects which match wins when several
     * entries share a name, since the last one in the loop overwrites.
     */
    public void updateBeforeData(List<FormPieListData> formPieListData, boolean showBefore) {
        this.showBefore = showBefore;
        Collections.sort(formPieListData, new Comparator<FormPieListData>() {
            @Override
            public int compare(FormPieListData o1, FormPieListData o2) {
                return Float.valueOf(o2.getPercent()).compareTo(o1.getPercent());
            }
        });
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < formPieListData.size(); j++) {
                if (mData.get(i).getName().equals(formPieListData.get(j).getName()))
                    mData.get(i).setBeforeMoney(formPieListData.get(j).getMoney());
            }
        }
        notifyDataSetChanged();
    }

    public void setCurPageState(int state) {
        // Skips the rebind when the state is unchanged; otherwise only rows after the header are
        // refreshed.
        if (mPageState == state)
            return;
        mPageState = state;
        notifyItemRangeChanged(1, mData.size());
    }

    /**
     * Unlike the single-argument form, this always rebinds everything, because changing expend
     * alters the row count.
     */
    public void setCurPageState(int state, boolean expend) {
        mPageState = state;
        this.expend = expend;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            // A View can have only one parent, so the shared header is detached from any earlier
            // parent before a new holder wraps it.
            if (mHeaderView.getParent() != null)
                ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
            holder = new RecyclerView.ViewHolder(mHeaderView) {
            };
        } else if (viewType == TYPE_MEMBER_TOTAL) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.list_form2_pie_member_total_item, parent, false);
            final MemberTotalHolder memberHolder = new MemberTotalHolder(v);
            memberHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = memberHolder.getAdapterPosition();
                    // The position is read at click time and must fall within 1..mData.size(),
                    // which rejects the header and a holder no longer bound to any position.
                    if (pos < 1 || pos > mData.size())
                        return;
                    FormPieListData data = mData.get(pos - 1);
                    ArrayList<FormMember> curMember = new ArrayList<>(1);
                    // Takes the first member whose id matches the entry; mMembers must be non-null
                    // here.
                    for (FormMember m : mMembers)
                        if (m.memberId.equals(data.getMemberId())) {
                            curMember.add(m);
                            break;
                        }
                    //会员已退出共享账本，不能查看数据明细。
                    if (curMember.size() == 0) {
                        Toast.makeText(JZApp.getAppContext(), "已退出的共享账本，无法查看数据明细！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The detail screen receives only the tapped member, plus the query fields
                    // stored by the last updateData call.
                    Intent intent = Form2BillFlowActivity.getMemberIntent(mContext,
                            mIsShareBook, title, books, shareBooks, curMember, billIn, billOut,
                            startTime, endTime, data.getMemberId(), mInOutType);
                    mContext.startActivity(intent);
                }
            });
            holder = memberHolder;
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.list_form3_pie_item_new,
                    parent, false);
            final ItemHolder itemHolder = new ItemHolder(v);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int pos = itemHolder.getAdapterPosition();
                    if (pos < 1 || pos > mData.size())
                        return;
                    FormPieListData data = mData.get(pos - 1);
                    Intent intent;
                    // Entries that are not bill types are member rows. Unlike member-total rows,
                    // an empty curMember list is passed on here without a toast.
                    if (!data.isBillType()) {
                        ArrayList<FormMember> curMember = new ArrayList<>(1);
                        for (FormMember m : mMembers)
                            if (m.memberId.equals(data.getMemberId())) {
                                curMember.add(m);
                                break;
                            }
                        intent = Form2BillFlowActivity.getMemberIntent(mContext,
                                mIsShareBook, title, books, shareBooks, curMember, billIn, billOut,
                                startTime, endTime, data.getMemberId(), mInOutType);
                    } else {
                        // In category mode, bill-type rows open FormCategoryActivity with the
                        // entry's money and type; otherwise they open the bill flow filtered by
                        // that type and the stored report source.
                        if (isCategory) {//大类
                            JZSS.onEvent(mContext,"reporyform_sup_category_detail","报表-大类类别明细");
                            intent = FormCategoryActivity.getStartIntent(mContext,
                                    data.getMoney(), data.getBillType(), data.getName(), books, shareBooks, mMembers,
                                    billIn, billOut, startTime, endTime);
                        } else {//子类
                            intent = Form2BillFlowActivity.getBillTypeIntent(mContext, mIsShareBook,
                                    title, books, shareBooks, mMembers, startTime, endTime, data.getBillType(),
                                    data.getName(), mReportSource);
                        }
                    }
                    mContext.startActivity(intent);
                }
            });
            holder = itemHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The header view is supplied already filled in, so binding leaves it untouched.
        if (viewType == TYPE_HEADER)
            return;
        else if (viewType == TYPE_MEMBER_TOTAL)
            bindMemberTotal((MemberTotalHolder) holder, position);
        else
            bindItem((ItemHolder) holder, position);
    }

    private void bindMemberTotal(MemberTotalHolder holder, int position) {
        FormPieListData d = mData.get(position - 1);
        holder.typeIcon.setImageDrawable(new FirstTextDrawable(d.getName(),
                    d.getColorInt()));
        holder.typeIcon.reset();
        holder.typeIcon.setStroke(d.getColorInt());
        holder.typeName.setText(d.getName());
        // A masked state hides all three amounts and leaves the balance colour as it was last set.
        if (mPageState == 2) {
            holder.typeInMoney.setText("*****");
            holder.typeOutMoney.setText("*****");
            holder.typeMoney.setText("*****");
        } else {
            holder.typeInMoney.setText(Utility.formatMoneyWithTS(d.getIn()));
            holder.typeOutMoney.setText(Utility.formatMoneyWithTS(d.getOut()));
            holder.typeMoney.setText(Utility.formatMoneyWithTS(d.getMoney()));
            // A positive balance takes the spending colour, and zero or a negative balance takes
            // the income colour.
            if (d.getMoney() > 0) {
                holder.typeMoney.setTextColor(Utility.getDefColorForOut());
            } else {
                holder.typeMoney.setTextColor(Utility.getDefColorForIn());
            }
        }
    }

    private void bindItem(ItemHolder holder, int position) {
        FormPieListData d = mData.get(position - 1);

        if (isCategory) {//将无颜色，赋值为灰色
            // Replaces a missing colour (-1) on the stored entry itself, so later binds see the
            // replacement too.
            if (d.getColor() == -1) {
                d.setColor(R.color.skin_color_text_third);
            }

            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageDrawable(new FirstTextDrawable(d.getName(),
                    d.getColorInt()));
            holder.typeIcon.reset();
            holder.typeIcon.setStroke(d.getColorInt());
            holder.typeName.setText(d.getName());
        } else {
            // Bill types draw a named icon via JZImageView.State; other entries use a
            // FirstTextDrawable built from the name, like member rows.
            if (d.isBillType()) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageState(new JZImageView.State()
                        .strokeColor(d.getColorInt())
                        .imageColor(d.getColorInt())
                        .name(d.getIcon()));
            } else {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageDrawable(new FirstTextDrawable(d.getName(),
                        d.getColorInt()));
                holder.typeIcon.reset();
                holder.typeIcon.setStroke(d.getColorInt());
            }
            holder.typeName.setText(d.getName());
        }

        // getPercent is a fraction: 0.256 becomes 25.6 and formats as "25.6%", with the decimal
        // separator of the default locale.
        float percent = d.getPercent() * 100;
        String percentStr = String.format(Locale.getDefault(), "%.1f%%", percent);
        // A NaN percent, such as from a zero total, is shown as "0%" instead.
        if (percentStr.equals("NaN%"))
            holder.typePercent.setText("0%");
        else
            holder.typePercent.setText(percentStr);
        float pro;
        // Keeps tiny and near-complete shares visible as such: 0.4 draws as 1 and 99.5 as 99,
        // while exact 0 and 100 are left alone.
        if (percent > 0 && percent < 1) {
            pro = 1;
        } else if (percent > 99 && percent < 100) {
            pro = 99;
        } else {
            pro = percent;
        }
        // The cast truncates, so 25.6 fills 25 units of the bar.
        holder.progress.setProgress((int) pro);
        holder.progress.setProgressTintList(ColorStateList.valueOf(d.getColorInt()));
        double money;
        // The sign is kept only when mInOutType is 2; otherwise the absolute value is shown.
        if (mInOutType == 2) {
            money = d.getMoney();
        } else {
            money = Math.abs(d.getMoney());
        }
        if (mPageState == 2) {
            holder.typeMoney.setText("*****");
            if (showBefore) {
                holder.typeMoneyBefore.setVisibility(View.VISIBLE);
                holder.typeMoneyBefore.setText("*****");
            } else {
                holder.typeMoneyBefore.setVisibility(View.GONE);
            }
        } else {
            if (showBefore) {
                holder.typeMoney.setText(Utility.formatMoneyWithTS(money));
                holder.typeMoneyBefore.setVisibility(View.VISIBLE);
                // The previous-period amount is always shown as an absolute value, whatever
                // mInOutType is.
                holder.typeMoneyBefore.setText(Utility.formatMoneyWithTS(Math.abs(d.getBeforeMoney())));
            } else {
                holder.typeMoney.setText(Utility.formatMoneyWithTS(money));
                holder.typeMoneyBefore.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            //单个会员显示收支情况
            if (isGroupByMember || mInOutType != 2) {
                return TYPE_ITEM;
            } else {
                return TYPE_MEMBER_TOTAL;
            }
        }
    }

    @Override
    public int getItemCount() {
        // header plus the items; collapsed lists show only the first three
        return (mData.size() <= 3 ? mData.size() : (expend ? mData.size() : 3)) + 1;
    }

    /**
     * Caches the views of a share row so binding avoids repeated findViewById calls.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        private JZImageView typeIcon;
        private TextView typeName;
        private TextView typePercent;
        private TextView typeMoney;
        private View arrowRight;
        private ProgressBar progress;
        private TextView typeMoneyBefore;

        ItemHolder(View v) {
            super(v);
            typeIcon = v.findViewById(R.id.type_icon);
            typeName = v.findViewById(R.id.type_name);
            typePercent = v.findViewById(R.id.type_percent);
            typeMoney = v.findViewById(R.id.type_money);
            arrowRight = v.findViewById(R.id.arrow_right);
            progress = v.findViewById(R.id.progress);
            typeMoneyBefore = v.findViewById(R.id.type_money_before);
        }
    }

    /**
     * Caches the name, income, spending and balance views of a member-total row.
     */
    static class MemberTotalHolder extends RecyclerView.ViewHolder {

        private JZImageView typeIcon;
        private TextView typeName;
        private TextView typeInMoney;
        private TextView typeOutMoney;
        private TextView typeMoney;

        MemberTotalHolder(View v) {
            super(v);
            typeIcon = v.findViewById(R.id.type_icon);
            typeName = v.findViewById(R.id.type_name);
            typeInMoney = v.findViewById(R.id.type_in_money);
            typeOutMoney = v.findViewById(R.id.type_out_money);
            typeMoney = v.findViewById(R.id.type_money);
        }
    }
}
