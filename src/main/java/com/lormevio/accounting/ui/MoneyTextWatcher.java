package com.lormevio.accounting.ui;

import android.text.Editable;
import android.widget.EditText;

import com.lormevio.accounting.listener.TextWatcherAdapter;

/**
 * 金额输入：小数点后最多 digits 位（默认 2 位），多出的位数被删去
 */
public class MoneyTextWatcher extends TextWatcherAdapter {
    private final EditText editText;
    private int digits = 2;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public MoneyTextWatcher setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int dot = s.toString().indexOf('.');
        if (dot >= 0 && s.length() - dot - 1 > digits) {
            s.delete(dot + digits + 1, s.length());
        }
    }
}
