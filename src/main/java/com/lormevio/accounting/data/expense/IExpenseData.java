package com.lormevio.accounting.data.expense;

/**
 * 报销列表的一行：项目或合计
 */
public interface IExpenseData {
    boolean isDone();
}
