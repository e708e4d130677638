package com.lormevio.accounting.data;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 报表曲线：每个周期一组的收支合计（groupItems），以及按周期 key（周期号 + 周期首日）分组的类别或成员明细（typeItems）。
 */
public class Form2CurveListData {

    private List<GroupItem> groupItems;
    private LinkedHashMap<String, List<TypeItem>> typeItems;

    public List<GroupItem> getGroupItems() {
        return groupItems;
    }

    public void setGroupItems(List<GroupItem> groupItems) {
        this.groupItems = groupItems;
    }

    public LinkedHashMap<String, List<TypeItem>> getTypeItems() {
        return typeItems;
    }

    public void setTypeItems(LinkedHashMap<String, List<TypeItem>> typeItems) {
        this.typeItems = typeItems;
    }

    public static class GroupItem {
        public final String key;
        public final Date date;
        public final double totalIn;
        public final double totalOut;
        public final String memberId;
        public final String memberName;

        public GroupItem(String key, Date date, double totalIn, double totalOut) {
            this(key, date, totalIn, totalOut, null, null);
        }

        public GroupItem(String key, Date date, double totalIn, double totalOut, String memberId, String memberName) {
            this.key = key;
            this.date = date;
            this.totalIn = totalIn;
            this.totalOut = totalOut;
            this.memberId = memberId;
            this.memberName = memberName;
        }
    }

    /**
     * 一个类别（name、icon、money、itype）或一个成员（memberId、name、in、out）在某个周期里的金额，
     * 以及该周期的最大值与合计。
     */
    public static class TypeItem {
        public final String name;
        public final String icon;
        public final String memberId;
        public final int color;
        public final double money;
        public final int itype;
        public final double in;
        public final double out;
        private double maxIn;
        private double maxOut;
        private double totalIn;
        private double totalOut;

        public TypeItem(String name, String icon, int color, double money, int itype) {
            this.name = name;
            this.icon = icon;
            this.memberId = null;
            this.color = color;
            this.money = money;
            this.itype = itype;
            this.in = 0;
            this.out = 0;
        }

        public TypeItem(String memberId, String name, int color, double in, double out) {
            this.name = name;
            this.icon = null;
            this.memberId = memberId;
            this.color = color;
            this.money = in - out;
            this.itype = -1;
            this.in = in;
            this.out = out;
        }

        public double getMaxIn() {
            return maxIn;
        }

        public void setMaxIn(double maxIn) {
            this.maxIn = maxIn;
        }

        public double getMaxOut() {
            return maxOut;
        }

        public void setMaxOut(double maxOut) {
            this.maxOut = maxOut;
        }

        public double getTotalIn() {
            return totalIn;
        }

        public void setTotalIn(double totalIn) {
            this.totalIn = totalIn;
        }

        public double getTotalOut() {
            return totalOut;
        }

        public void setTotalOut(double totalOut) {
            this.totalOut = totalOut;
        }
    }
}
