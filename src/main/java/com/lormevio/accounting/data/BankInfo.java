/*
 * Bank entry with name, card type, common-use flag, icon and bank id. Three constructors each fill
 * a different subset, and unset fields keep Java defaults. So the name, id and icon constructor
 * leaves type at 0, which the field comment marks as credit card, and leaves isCommonUse false.
 */
package com.lormevio.accounting.data;

/**
 * 银行信息
 */

public class BankInfo {
    // 银行名称
    private String name;

    private int type; // 0 是信用卡 ,1 是储蓄卡



    private boolean isCommonUse;

    private String icon;

    private String bankId;

    /**
     * Leaves icon and bankId null and isCommonUse false.
     */
    public BankInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Does not set type, so it reads 0 until setType is called.
     */
    public BankInfo(String name, String bankId, String icon) {
        this.name = name;
        this.bankId = bankId;
        this.icon = icon;
    }

    public BankInfo(String name, int type, boolean isCommonUse, String icon, String bankId) {
        this.name = name;
        this.type = type;
        this.isCommonUse = isCommonUse;
        this.icon = icon;
        this.bankId = bankId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCommonUse() {
        return isCommonUse;
    }

    public void setCommonUse(boolean commonUse) {
        isCommonUse = commonUse;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
