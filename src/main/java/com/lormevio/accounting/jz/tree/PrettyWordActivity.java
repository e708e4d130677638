package com.lormevio.accounting.jz.tree;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;

/**
 * 记账树的寄语：后端给的几句话，一句一行。
 */
public class PrettyWordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_text);
        setTitle("寄语");
        TextView text = findViewById(R.id.tree_text);
        addDisposable(JZApp.getJzNetApi().shareTreeMsg().compose(JZApp.workerSIOThreadChange())
                .subscribe(res -> {
                    if (res.isResOk() && res.getResult() != null && res.getResult().getMessages() != null) {
                        text.setText(TextUtils.join("\n", res.getResult().getMessages()));
                    } else {
                        showToast(res.getDesc());
                    }
                }, e -> showToast(R.string.network_not_connected)));
    }
}
