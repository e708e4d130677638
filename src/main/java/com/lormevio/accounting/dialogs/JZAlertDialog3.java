package com.lormevio.accounting.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;

/**
 * 带标题的确认框，消息下面再有一行副文（setSubDialogMessage）。
 */
public class JZAlertDialog3 extends JZAlertDialog2 {

    public JZAlertDialog3(Context context) {
        super(context);
    }

    @Override
    public JZAlertDialog3 setDialogTitle(CharSequence title) {
        super.setDialogTitle(title);
        return this;
    }

    @Override
    public JZAlertDialog3 setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    public JZAlertDialog3 setSubDialogMessage(CharSequence text) {
        TextView sub = findViewById(R.id.jz_alert_sub_message);
        sub.setText(text);
        sub.setVisibility(View.VISIBLE);
        return this;
    }
}
