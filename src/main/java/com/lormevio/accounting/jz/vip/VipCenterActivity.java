package com.lormevio.accounting.jz.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.VipOrderData;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.utils.JZSS;

/**
 * 会员中心：用户的会员状态；不是会员时给出开通会员的说明，开通向后端下单。
 * 会员身份只由后端返回的用户信息决定，这里不改它。
 */
public class VipCenterActivity extends BaseActivity {
    private static final String EXTRA_FROM = "from";
    // 下单的支付方式：1 会员
    private static final String PAY_TYPE_VIP = "1";

    public static Intent getStartIntent(Context context) {
        return getStartIntent(context, null);
    }

    /** from 为打开会员中心的入口编号，用于统计 */
    public static Intent getStartIntent(Context context, String from) {
        Intent intent = new Intent(context, VipCenterActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        JZSS.onEvent(this, "vip_center", getIntent().getStringExtra(EXTRA_FROM));
        findViewById(R.id.btn_open_vip).setOnClickListener(v -> openVip());
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean vip = JZApp.getCurrentUser().isVipUser();
        ((TextView) findViewById(R.id.tv_vip_state)).setText(vip ? R.string.vip_state_vip : R.string.vip_state_none);
        findViewById(R.id.tv_vip_offer).setVisibility(vip ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_open_vip).setVisibility(vip ? View.GONE : View.VISIBLE);
    }

    private void openVip() {
        if (!JZApp.getCurrentUser().isUserRegistered()) {
            showToast(R.string.vip_need_login);
            return;
        }
        showDialog();
        addDisposable(JZApp.getJzNetApi().getVipOrder(PAY_TYPE_VIP, null, null, null)
                .compose(JZApp.<NetRes<VipOrderData>>workerSIOThreadChange())
                .subscribe(res -> {
                    dismissDialog();
                    showToast(TextUtils.isEmpty(res.getDesc()) ? getString(R.string.vip_pay_failed) : res.getDesc());
                }, e -> {
                    dismissDialog();
                    showToast(R.string.vip_pay_failed);
                }));
    }
}
