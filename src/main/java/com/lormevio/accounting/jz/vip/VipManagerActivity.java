package com.lormevio.accounting.jz.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.R;
import com.lormevio.accounting.busEvents.HasSeenNewVipFeaturesEvent;
import com.lormevio.accounting.data.VipUserConfigData;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.utils.DateUtil;

import java.util.Date;

/**
 * 会员功能：用户的会员状态（后端返回的用户信息）和后端给的到期时间；不是会员时去会员中心开通。
 * 看过后设置页“会员功能”上的新功能红点不再显示。
 */
public class VipManagerActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, VipManagerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_manager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.vip_manager_title);
        PreferenceUtil.setSpData(this, "SP_SETUP_VIP_NEW_1", "1");
        JZApp.getEBus().post(new HasSeenNewVipFeaturesEvent());
        findViewById(R.id.btn_open_vip).setOnClickListener(v ->
                startActivity(VipCenterActivity.getStartIntent(this, "vip_manager")));
        if (JZApp.getCurrentUser().isUserRegistered()) {
            addDisposable(JZApp.getJzNetApi().queryUserVipInfoByPhone()
                    .compose(JZApp.<NetRes<VipUserConfigData>>workerSIOThreadChange())
                    .subscribe(res -> {
                        VipUserConfigData info = res.getResult();
                        if (res.isResOk() && info != null && info.isUserVip() && info.getExpireTime() > 0) {
                            ((TextView) findViewById(R.id.tv_vip_expire)).setText(getString(R.string.vip_expire,
                                    DateUtil.getDayFormat().format(new Date(info.getExpireTime()))));
                        }
                    }, e -> log.e("queryUserVipInfoByPhone failed", e)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean vip = JZApp.getCurrentUser().isVipUser();
        ((TextView) findViewById(R.id.tv_vip_state)).setText(vip ? R.string.vip_state_vip : R.string.vip_state_none);
        findViewById(R.id.btn_open_vip).setVisibility(vip ? View.GONE : View.VISIBLE);
    }
}
