package com.lormevio.accounting.ui;

/**
 * 报表的年月选择条；选中一项时回调所选的年和月（月从 0 起，-1 表示全年，年为 -1 表示全部）。
 */
public class FormMonthPickerView {

    public interface IDateSelectedListener {
        void onMonthPicked(int year, int month);
    }
}
