package com.lormevio.accounting.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只收数字和一个小数点，小数点后最多 digits 位，整数不超过 maxValue
 */
public class CashierInputFilter implements InputFilter {
    private final double maxValue;
    private final int digits;

    public CashierInputFilter() {
        this(999999999, 2);
    }

    public CashierInputFilter(double maxValue, int digits) {
        this.maxValue = maxValue;
        this.digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*(\\.\\d{0," + digits + "})?")) {
            return "";
        }
        if (!result.equals(".") && Double.parseDouble(result) > maxValue) {
            return "";
        }
        return null;
    }
}
