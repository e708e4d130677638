/*
 * Links a category id to a bill id, with display name, icon, color, an optional new parent id and
 * an expense or income type. Equality depends only on categoryId and billId.
 */
package com.lormevio.accounting.data;

import android.text.TextUtils;

public class BillRelationData {
    private String categoryId;

    private String billId;

    private String name;

    private String icon;

    private String color;

    /**
     * Only setNewPid fills this; neither constructor does.
     */
    private String newPid;

    private int itype;//0-支出，1-收入

    /**
     * This five-argument form leaves itype at 0, which the field comment marks as expense.
     */
    public BillRelationData(String categoryId, String billId, String name, String icon, String color) {
        this.categoryId = categoryId;
        this.billId = billId;
        this.name = name;
        this.icon = icon;
        this.color = color;
    }
    public BillRelationData(String categoryId, String billId, String name, String icon, String color, int itype) {
        this.categoryId = categoryId;
        this.billId = billId;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.itype=itype;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getNewPid() {
        return newPid;
    }

    public void setNewPid(String newPid) {
        this.newPid = newPid;
    }

    public int getItype() {
        return itype;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (obj instanceof BillRelationData)
        {
            BillRelationData billRelation = (BillRelationData) obj;
            // TextUtils.equals counts two nulls as equal, so entries with both ids null match.
            // Name, icon, color, newPid and itype are ignored, so List.contains finds an entry
            // with the same ids but a different name.
            return TextUtils.equals(billRelation.categoryId, this.categoryId)
                && TextUtils.equals(billRelation.billId, this.billId);
        }
        return false;
    }
}
