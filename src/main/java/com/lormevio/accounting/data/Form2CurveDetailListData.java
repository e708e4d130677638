package com.lormevio.accounting.data;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 曲线某一项（类别或成员）的明细：每个周期的收支与占比（groupItems），以及按周期 key 分组的流水（typeItems）。
 */
public class Form2CurveDetailListData {

    private List<TypeGroup> groupItems;
    private LinkedHashMap<String, List<ChargeItemData>> typeItems;

    public List<TypeGroup> getGroupItems() {
        return groupItems;
    }

    public void setGroupItems(List<TypeGroup> groupItems) {
        this.groupItems = groupItems;
    }

    public LinkedHashMap<String, List<ChargeItemData>> getTypeItems() {
        return typeItems;
    }

    public void setTypeItems(LinkedHashMap<String, List<ChargeItemData>> typeItems) {
        this.typeItems = typeItems;
    }

    public static class TypeGroup {
        public final String key;
        public final Date date;
        public final double income;
        public final double expend;
        public final float ratio;
        /** 报表明细页用：本期该类别的金额、占比和本期单笔最大金额 */
        public double money;
        public float percent;
        public double maxItemMoney;

        public TypeGroup(String key, Date date, double income, double expend, float ratio) {
            this.key = key;
            this.date = date;
            this.income = income;
            this.expend = expend;
            this.ratio = ratio;
        }
    }
}
