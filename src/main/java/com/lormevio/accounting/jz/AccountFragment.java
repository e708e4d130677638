package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.busEvents.AccountBookEvent;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页“明细”标签：当前账本的流水（新的在前）和本月的收入、支出，记一笔进入 AddRecordActivity。
 */
public class AccountFragment extends BaseStateFragment {
    // 明细列表显示最近有流水的天数
    private static final int HISTORY_DAYS = 60;
    // 语音记账等页面记账成功后转来的请求码
    private static final int REQUEST_ADD_RECORD = 273;

    private TextView bookNameView;
    private TextView monthInView;
    private TextView monthOutView;
    private TextView emptyView;
    private final ChargeAdapter adapter = new ChargeAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        bookNameView = view.findViewById(R.id.tv_book_name);
        monthInView = view.findViewById(R.id.tv_month_in);
        monthOutView = view.findViewById(R.id.tv_month_out);
        emptyView = view.findViewById(R.id.tv_account_empty);
        RecyclerView list = view.findViewById(R.id.account_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        view.findViewById(R.id.add_record).setOnClickListener(v ->
                startActivity(AddRecordActivity.getStartIntent(context, null)));
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(o -> {
            if (o instanceof RecordChangeEvent || o instanceof SyncOkEvent || o instanceof AccountBookEvent) {
                loadData();
            }
        }));
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_RECORD && resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    private void loadData() {
        User user = JZApp.getCurrentUser();
        AccountBook book = user.getBooksType();
        String booksId = book == null ? null : book.getBooksId();
        bookNameView.setText(book == null ? "" : book.getName());
        StatisticsService statisticsService = APIServiceManager.getInstance().getStatisticsService();
        addDisposable(statisticsService.getUserMonthStatistics(context, user.getUserId(), booksId, new Date())
                .compose(JZApp.<double[]>workerSThreadChange())
                .subscribe(inOut -> {
                    monthInView.setText(getString(R.string.account_month_in, Utility.formatMoneyWithTS(inOut[0])));
                    monthOutView.setText(getString(R.string.account_month_out, Utility.formatMoneyWithTS(inOut[1])));
                }, e -> log.e("month statistics failed", e)));
        addDisposable(statisticsService.getUserChargeHistory(context, user.getUserId(), null, HISTORY_DAYS, booksId)
                .compose(JZApp.<List<ChargeItemData>>workerSThreadChange())
                .subscribe(charges -> {
                    adapter.setData(charges);
                    emptyView.setVisibility(charges.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> log.e("charge history failed", e)));
    }

    private class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ChargeItemData> data = new ArrayList<>();

        void setData(List<ChargeItemData> charges) {
            data.clear();
            data.addAll(charges);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_charge, parent, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ChargeItemData item = data.get(position);
            View itemView = holder.itemView;
            ViewHolder.<TextView>get(itemView, R.id.tv_bill_name).setText(item.getBillName());
            String info = DateUtil.formatDate(item.getDate()) + " " + (item.getFundName() == null ? "" : item.getFundName());
            if (!TextUtils.isEmpty(item.getMemo())) {
                info += " " + item.getMemo();
            }
            ViewHolder.<TextView>get(itemView, R.id.tv_charge_info).setText(info);
            // 收入类别 itype 为 0
            boolean income = item.getBillType() == 0;
            TextView moneyView = ViewHolder.get(itemView, R.id.tv_charge_money);
            moneyView.setText((income ? "+" : "-") + Utility.formatMoneyWithTS(item.getMoney()));
            moneyView.setTextColor(income ? Utility.getDefColorForIn() : Utility.getDefColorForOut());
            itemView.setOnClickListener(v -> startActivity(
                    AddRecordActivity.getStartIntent(context, new UserCharge(item.getChargeId()))));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
