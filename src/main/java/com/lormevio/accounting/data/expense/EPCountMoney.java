package com.lormevio.accounting.data.expense;

/**
 * 报销列表顶部的合计行
 */
public class EPCountMoney implements IExpenseData {
    public final double money;
    public final double extra;
    public final String title;
    private final boolean done;

    public EPCountMoney(double money, double extra, String title, boolean done) {
        this.money = money;
        this.extra = extra;
        this.title = title;
        this.done = done;
    }

    @Override
    public boolean isDone() {
        return done;
    }
}
