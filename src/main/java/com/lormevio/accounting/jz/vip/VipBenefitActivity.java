package com.lormevio.accounting.jz.vip;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.VipBenefitData;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.StartAdData;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会员福利：后端 queryVipBenefit 给的福利（奖品、类型、发放日期，已领取/已过期）。点一项：过期的不能用；
 * 要复制的把奖品内容复制到剪贴板；有跳转地址的打开它。
 */
public class VipBenefitActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, VipBenefitActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_benefit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.vip_benefit_title);
        addDisposable(JZApp.getJzNetApi().queryVipBenefit()
                .compose(JZApp.<NetRes<VipBenefitData>>workerSIOThreadChange())
                .subscribe(res -> {
                    if (!res.isResOk()) {
                        showToast(res.getDesc());
                    }
                    VipBenefitData data = res.getResult();
                    showList(data == null || data.getList() == null
                            ? Collections.<VipBenefitData.VipBenefitItem>emptyList() : data.getList());
                }, e -> showToast(R.string.network_not_connected)));
    }

    private void showList(List<VipBenefitData.VipBenefitItem> list) {
        List<String> lines = new ArrayList<>();
        for (VipBenefitData.VipBenefitItem item : list) {
            String state = "1".equals(item.getIsOverdue()) ? getString(R.string.vip_benefit_overdue)
                    : "1".equals(item.getIsReceive()) ? getString(R.string.vip_benefit_received) : "";
            lines.add(getString(R.string.vip_benefit_item, item.getPrizeName(), item.getGiftTypeName(),
                    item.getSendoutDate(), state).trim());
        }
        ListView listView = findViewById(R.id.benefit_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(list.get(position)));
        findViewById(R.id.tv_benefit_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(VipBenefitData.VipBenefitItem item) {
        if ("1".equals(item.getIsOverdue())) {
            showToast(R.string.vip_benefit_overdue);
        } else if ("1".equals(item.getIsNeedCopy())) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("benefit", item.getPrizeName()));
            showToast(R.string.vip_benefit_copied);
        } else if (!TextUtils.isEmpty(item.getForwardUrl())) {
            StartAdData.ToolBean bean = new StartAdData.ToolBean();
            bean.url = item.getForwardUrl();
            bean.title = item.getPrizeName();
            Utility.jumpPageByScheme(this, bean);
        }
    }
}
