package com.lormevio.accounting.jz.tree;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormevio.accounting.R;
import com.lormevio.accounting.data.UserAcctInfo;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.vm.report.ACache;

/**
 * 皇冠树：已经长成的皇冠树棵数和现在的树龄（记账树页面最近一次取到并缓存的数据）。
 */
public class CrownTreeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_text);
        setTitle("皇冠树");
        String json = ACache.get(this).getAsString("UserAcctInfo" + JZApp.getCurrentUserId());
        UserAcctInfo info = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserAcctInfo.class);
        ((TextView) findViewById(R.id.tree_text)).setText(info == null || TextUtils.isEmpty(info.crownTreeNum)
                ? "还没有长成皇冠树" : "已长成皇冠树 " + info.crownTreeNum + " 棵，树龄 " + info.integral);
    }
}
