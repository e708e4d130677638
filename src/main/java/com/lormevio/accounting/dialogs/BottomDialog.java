package com.lormevio.accounting.dialogs;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 从屏幕底部弹出的对话框。
 */
public class BottomDialog extends BottomSheetDialog {

    public BottomDialog(Context context) {
        super(context);
    }

    public BottomDialog(Context context, int theme) {
        super(context, theme);
    }
}
