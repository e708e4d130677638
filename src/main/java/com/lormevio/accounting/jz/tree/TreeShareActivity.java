package com.lormevio.accounting.jz.tree;

import android.os.Bundle;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dialogs.ShareDialog;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.data.ShareTreeData;

/**
 * 分享记账树：树龄、签到天数和超过了多少用户，分享按钮打开分享面板。
 */
public class TreeShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_text);
        setTitle("分享记账树");
        TextView text = findViewById(R.id.tree_text);
        TextView share = findViewById(R.id.tree_btn);
        addDisposable(JZApp.getJzNetApi().shareTreeMsg().compose(JZApp.workerSIOThreadChange())
                .subscribe(res -> {
                    ShareTreeData data = res.getResult();
                    if (!res.isResOk() || data == null) {
                        showToast(res.getDesc());
                        return;
                    }
                    String content = "我的记账树已经 " + data.getTreeDayNum() + " 天了，签到 " + data.getSignDayNum()
                            + " 天，超过了 " + data.getRankPercent() + "% 的用户";
                    text.setText(content);
                    share.setVisibility(android.view.View.VISIBLE);
                    share.setOnClickListener(v -> new ShareDialog(this, "我的记账树", content, null, null).show(this));
                }, e -> showToast(R.string.network_not_connected)));
    }
}
