package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.Utility;

/**
 * 金额输入框：标题、金额，点确定把输入的金额交给监听者后关闭。
 */
public class NumKeyboardDialog extends Dialog {
    private final EditText moneyView;
    private IKeyboardOkListener listener;

    public interface IKeyboardOkListener {
        void onOkClick(double money);
    }

    public NumKeyboardDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_num_keyboard);
        moneyView = findViewById(R.id.money);
        Utility.limitEditTextMoneyInput(moneyView);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick(Utility.parseMoney(moneyView.getText().toString()));
                }
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setMoney(double money) {
        moneyView.setText(Utility.formatMoney(money));
    }

    public void setKeyboardOkListener(IKeyboardOkListener listener) {
        this.listener = listener;
    }
}
