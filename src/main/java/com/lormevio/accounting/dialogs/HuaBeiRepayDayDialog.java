package com.lormevio.accounting.dialogs;

import android.content.Context;

import com.lormevio.accounting.R;

/**
 * 花呗还款日：每月 9 日（R.id.ll_day_one）或 10 日（R.id.ll_day_two）
 */
public class HuaBeiRepayDayDialog extends ChoiceListDialog {

    public interface IDayChooseListen {
        void onDayChoose(int id);
    }

    private IDayChooseListen listener;

    public HuaBeiRepayDayDialog(Context context) {
        super(context);
        setTitle("选择还款日");
        setItems(new String[]{"每月09日", "每月10日"});
    }

    public void setSelectDay(int day) {
        setCurrent(day == 10 ? 1 : day == 9 ? 0 : -1);
    }

    public void setOnChooseListener(IDayChooseListen listener) {
        this.listener = listener;
    }

    @Override
    void onChoose(int position) {
        if (listener != null) {
            listener.onDayChoose(position == 0 ? R.id.ll_day_one : R.id.ll_day_two);
        }
    }
}
