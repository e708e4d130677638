/*
 * Bottom sheet with a two-entry wheel for picking an export scope: the user's own bookkeeping data
 * at index 0, or all members' data at index 1. Pressing OK reports the wheel's current index
 * through ITypeSelCallback and closes the sheet, while the close button only closes it.
 */
package com.lormevio.accounting.dialogs;

import android.content.Context;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ExportShareBookTypeDialog extends BottomDialog implements View.OnClickListener {

    private final WheelView mTypeWheel;
    private ITypeSelCallback mCallback;

    public ExportShareBookTypeDialog(Context context, ITypeSelCallback cb) {
        super(context);
        setContentView(R.layout.dialog_export_type);
        mCallback = cb;
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        mTypeWheel = findViewById(R.id.wheel_export);
        List<String> subTitle = new ArrayList<>();
        subTitle.add("导出个人记账数据");
        subTitle.add("导出所有成员记账数据");
        mTypeWheel.updateData(subTitle);
    }

    /**
     * Selects an entry by its index; only 0 and 1 exist.
     */
    public void setTypeWheelPos(int pos) {
        mTypeWheel.setCurrentPos(pos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_ok:
                // A null callback still lets OK close the dialog.
                if (mCallback != null) {
                    mCallback.onTypeSel(mTypeWheel.getCurrentPos());
                }
                dismiss();
                break;
        }
    }

    public interface ITypeSelCallback {
        void onTypeSel(int type);
    }
}
