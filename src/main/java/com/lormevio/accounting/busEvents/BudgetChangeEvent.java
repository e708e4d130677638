package com.lormevio.accounting.busEvents;

/**
 * 预算变动：type 0 新增，1 修改（预算详情随之显示 budgetId 这条），2 删除
 */
public class BudgetChangeEvent {
    public final int type;
    public final String budgetId;

    public BudgetChangeEvent(int type, String budgetId) {
        this.type = type;
        this.budgetId = budgetId;
    }
}
