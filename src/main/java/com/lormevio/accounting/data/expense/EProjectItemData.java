package com.lormevio.accounting.data.expense;

/**
 * 报销项目：金额、报销项数、已完成项数、额外金额
 */
public class EProjectItemData implements IExpenseData {
    public final String projectId;
    public final String projectName;
    public final double money;
    public final int totalNum;
    public final int doneNum;
    public final double extra;
    public final String date;
    private final boolean done;

    public EProjectItemData(String projectId, String projectName, Double money, Integer totalNum, Integer doneNum,
                            Double extra, String date, boolean done) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.money = money == null ? 0d : money;
        this.totalNum = totalNum == null ? 0 : totalNum;
        this.doneNum = doneNum == null ? 0 : doneNum;
        this.extra = extra == null ? 0d : extra;
        this.date = date;
        this.done = done;
    }

    @Override
    public boolean isDone() {
        return done;
    }
}
