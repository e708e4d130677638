package com.lormevio.accounting.jz.vip;

import android.content.Context;
import android.content.Intent;

import com.lormevio.accounting.jz.BaseActivity;

/**
 * 会员中心（P7 的页面）；这里只有资产页各页面用到的入口。
 */
public class VipCenterActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, VipCenterActivity.class);
    }
}
