package com.lormevio.accounting.jz.vip;

import android.content.Context;
import android.content.Intent;

import com.lormevio.accounting.jz.BaseActivity;

/**
 * 会员中心（P7 的页面）。这里只有开通会员弹窗和资产页各页面调用的入口，P7 的类合入时取代它。
 */
public class VipCenterActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, VipCenterActivity.class);
    }

    public static Intent getStartIntent(Context context, String from) {
        return new Intent(context, VipCenterActivity.class).putExtra("from", from);
    }
}
