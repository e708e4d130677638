package com.lormevio.accounting.dialogs;

import android.content.Context;

/**
 * 带标题的确认框：JZAlertDialog 的标题以 setDialogTitle 设置。
 */
public class JZAlertDialog2 extends JZAlertDialog {

    public JZAlertDialog2(Context context) {
        super(context);
    }

    public JZAlertDialog2 setDialogTitle(CharSequence title) {
        setHeadTitle(title);
        return this;
    }
}
