package com.lormevio.accounting.ui;

/**
 * 报表的账本、成员选择弹窗。报表页只留了它的字段，筛选由 FormFilterActivity 完成。
 */
public class Form2PopSelector {
}
