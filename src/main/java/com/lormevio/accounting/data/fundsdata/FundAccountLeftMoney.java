package com.lormevio.accounting.data.fundsdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个资金账户及其余额（截至今天的流水合计），按账户排序号排序。
 */
public class FundAccountLeftMoney implements Parcelable, Comparable<FundAccountLeftMoney> {

    private String fundId;
    private String accountName;
    private String icon;
    private String color;
    private String parentId;
    private String colorIcon;
    private String bankId;
    private double leftMoney;
    private int order;
    private String startColor;
    private String endColor;
    private String logoutDate;

    /**
     * 注销账户列表用：账户 id、名称、图标、注销日期、父类型、排序号。
     */
    public FundAccountLeftMoney(String fundId, String accountName, String icon, String logoutDate, String parentId, int order) {
        this.fundId = fundId;
        this.accountName = accountName;
        this.icon = icon;
        this.logoutDate = logoutDate;
        this.parentId = parentId;
        this.order = order;
    }

    public FundAccountLeftMoney(String fundId, String accountName, String icon, String color, String parentId, String colorIcon,
                                String bankId, double leftMoney, int order, String startColor, String endColor, String logoutDate) {
        this.fundId = fundId;
        this.accountName = accountName;
        this.icon = icon;
        this.color = color;
        this.parentId = parentId;
        this.colorIcon = colorIcon;
        this.bankId = bankId;
        this.leftMoney = leftMoney;
        this.order = order;
        this.startColor = startColor;
        this.endColor = endColor;
        this.logoutDate = logoutDate;
    }

    protected FundAccountLeftMoney(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readDouble(), in.readInt(), in.readString(), in.readString(), in.readString());
    }

    public String getFundId() {
        return fundId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getParentId() {
        return parentId;
    }

    public String getColorIcon() {
        return colorIcon == null ? icon : colorIcon;
    }

    public String getBankId() {
        return bankId;
    }

    public double getLeftMoney() {
        return leftMoney;
    }

    public void setLeftMoney(double leftMoney) {
        this.leftMoney = leftMoney;
    }

    public int getOrder() {
        return order;
    }

    public String getStartColor() {
        return startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public String getLogoutDate() {
        return logoutDate;
    }

    @Override
    public int compareTo(FundAccountLeftMoney o) {
        return Integer.compare(order, o.order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fundId);
        dest.writeString(accountName);
        dest.writeString(icon);
        dest.writeString(color);
        dest.writeString(parentId);
        dest.writeString(colorIcon);
        dest.writeString(bankId);
        dest.writeDouble(leftMoney);
        dest.writeInt(order);
        dest.writeString(startColor);
        dest.writeString(endColor);
        dest.writeString(logoutDate);
    }

    public static final Creator<FundAccountLeftMoney> CREATOR = new Creator<FundAccountLeftMoney>() {
        @Override
        public FundAccountLeftMoney createFromParcel(Parcel source) {
            return new FundAccountLeftMoney(source);
        }

        @Override
        public FundAccountLeftMoney[] newArray(int size) {
            return new FundAccountLeftMoney[size];
        }
    };
}
