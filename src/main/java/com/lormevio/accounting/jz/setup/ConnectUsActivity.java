package com.lormevio.accounting.jz.setup;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.login.LoginOrRegisterHelper;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.AboutUsData;

/**
 * 联系我们：后端“关于我们”配置里的联系方式（商务、品牌合作、邮箱、电话、QQ 群、公众号），可一键加 QQ 群。
 */
public class ConnectUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_us);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.connect_title);
        findViewById(R.id.btn_join_qq).setOnClickListener(v -> LoginOrRegisterHelper.getKeyFromNetAndJoin(this));
        addDisposable(JZApp.getJzNetApi().getDataAboutUs("com.jz.belnorex", PreferenceUtil.getSpData(this, "accessToken"))
                .compose(JZApp.<NetRes<AboutUsData>>workerSIOThreadChange())
                .subscribe(res -> {
                    AboutUsData data = res.getResult();
                    if (!res.isResOk() || data == null) {
                        showToast(res.getDesc());
                        return;
                    }
                    StringBuilder text = new StringBuilder();
                    String[] labels = getResources().getStringArray(R.array.connect_labels);
                    String[] values = {data.getBusiness_cooperation(), data.getBrand_cooperation(), data.getMail(),
                            data.getTelephone(), data.getQQGroup(), data.getWechatGzh()};
                    for (int i = 0; i < values.length; i++) {
                        if (!TextUtils.isEmpty(values[i])) {
                            text.append(labels[i]).append(values[i]).append('\n');
                        }
                    }
                    ((TextView) findViewById(R.id.tv_contacts)).setText(text.toString().trim());
                }, e -> showToast(R.string.network_not_connected)));
    }
}
