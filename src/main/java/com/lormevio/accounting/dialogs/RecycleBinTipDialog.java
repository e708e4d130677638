package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lormevio.accounting.R;

/**
 * 删除后的提示：删掉的数据已移入回收站。type 0 为账户。
 */
public class RecycleBinTipDialog extends Dialog {

    public RecycleBinTipDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recycle_bin_tip);
        ((TextView) findViewById(R.id.message)).setText("已删除，可在回收站中恢复");
        findViewById(R.id.ok).setOnClickListener(v -> dismiss());
    }
}
