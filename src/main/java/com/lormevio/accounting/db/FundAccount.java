package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 资金账户（bk_fund_info）：系统父账户没有 cuserid，用户账户通过 cparent 指向父账户。
 */
@DatabaseTable(tableName = "bk_fund_info", daoClass = JZDao.class)
public class FundAccount implements Parcelable {

    @DatabaseField(columnName = "cfundid", id = true)
    @JsonProperty("cfundid")
    private String fundId;

    @DatabaseField(columnName = "cacctname")
    @JsonProperty("cacctname")
    private String accountName;

    @DatabaseField(columnName = "cicoin")
    @JsonProperty("cicoin")
    private String icon;

    @DatabaseField(columnName = "cparent", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount parent;

    @DatabaseField(columnName = "ccolor")
    @JsonProperty("ccolor")
    private String color;

    @DatabaseField(columnName = "cuserid", index = true)
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "cmemo")
    @JsonProperty("cmemo")
    private String accountMemo;

    @DatabaseField(columnName = "iorder")
    @JsonProperty("iorder")
    private int order;

    @DatabaseField(columnName = "idisplay", defaultValue = "1")
    @JsonProperty("idisplay")
    private int isDisplay = 1;

    @DatabaseField(columnName = "coloricon")
    @JsonProperty("coloricon")
    private String colorIcon;

    @DatabaseField(columnName = "cstartcolor")
    @JsonProperty("cstartcolor")
    private String startColor;

    @DatabaseField(columnName = "cendcolor")
    @JsonProperty("cendcolor")
    private String endColor;

    @DatabaseField(columnName = "itype")
    @JsonProperty("itype")
    private String type;

    @DatabaseField(columnName = "clogout", defaultValue = "0")
    @JsonProperty("clogout")
    private int isLogout;

    @DatabaseField(columnName = "clogoutdate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("clogoutdate")
    private Date logoutDate;

    @DatabaseField(columnName = "cbankid")
    @JsonProperty("cbankid")
    private String bankId;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;

    public static final Creator<FundAccount> CREATOR = new Creator<FundAccount>() {
        @Override
        public FundAccount createFromParcel(Parcel in) {
            return new FundAccount(in);
        }

        @Override
        public FundAccount[] newArray(int size) {
            return new FundAccount[size];
        }
    };

    public FundAccount() {
    }

    public FundAccount(String fundId) {
        this.fundId = fundId;
    }

    public FundAccount(String fundId, String accountName, String accountMemo, String icon, String colorIcon, FundAccount parent, String userId, String color) {
        this.fundId = fundId;
        this.accountName = accountName;
        this.accountMemo = accountMemo;
        this.icon = icon;
        this.colorIcon = colorIcon;
        this.parent = parent;
        this.userId = userId;
        this.color = color;
    }

    public FundAccount(String fundId, String accountName, String accountMemo, String icon, String colorIcon, FundAccount parent, String userId, String color, int isDisplay) {
        this(fundId, accountName, accountMemo, icon, colorIcon, parent, userId, color);
        this.isDisplay = isDisplay;
    }

    /**
     * 系统父账户：type 为账户大类（0 资产，1 负债），order 为排序
     */
    public FundAccount(String fundId, String accountName, String accountMemo, String icon, String colorIcon, FundAccount parent, String userId, String color, String type, String order) {
        this(fundId, accountName, accountMemo, icon, colorIcon, parent, userId, color);
        this.type = type;
        this.order = Integer.parseInt(order);
    }

    public FundAccount(String fundId, String accountName, String accountMemo, String icon, String colorIcon, FundAccount parent, String userId, String color, int isDisplay, String startColor, String endColor) {
        this(fundId, accountName, accountMemo, icon, colorIcon, parent, userId, color, isDisplay);
        this.startColor = startColor;
        this.endColor = endColor;
    }

    protected FundAccount(Parcel in) {
        fundId = in.readString();
        accountName = in.readString();
        icon = in.readString();
        parent = in.readParcelable(FundAccount.class.getClassLoader());
        color = in.readString();
        userId = in.readString();
        accountMemo = in.readString();
        order = in.readInt();
        isDisplay = in.readInt();
        colorIcon = in.readString();
        startColor = in.readString();
        endColor = in.readString();
        type = in.readString();
        isLogout = in.readInt();
        long logoutDateTime = in.readLong();
        logoutDate = logoutDateTime == -1 ? null : new Date(logoutDateTime);
        bankId = in.readString();
        long updateTimeTime = in.readLong();
        updateTime = updateTimeTime == -1 ? null : new Date(updateTimeTime);
        version = in.readLong();
        operationType = in.readInt();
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
        dest.writeParcelable(parent, flags);
        dest.writeString(color);
        dest.writeString(userId);
        dest.writeString(accountMemo);
        dest.writeInt(order);
        dest.writeInt(isDisplay);
        dest.writeString(colorIcon);
        dest.writeString(startColor);
        dest.writeString(endColor);
        dest.writeString(type);
        dest.writeInt(isLogout);
        dest.writeLong(logoutDate == null ? -1 : logoutDate.getTime());
        dest.writeString(bankId);
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    public String getFundId() {
        return fundId;
    }

    public void setFundId(String fundId) {
        this.fundId = fundId;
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public FundAccount getParent() {
        return parent;
    }

    public void setParent(FundAccount parent) {
        this.parent = parent;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccountMemo() {
        return accountMemo;
    }

    public void setAccountMemo(String accountMemo) {
        this.accountMemo = accountMemo;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getColorIcon() {
        return colorIcon;
    }

    public void setColorIcon(String colorIcon) {
        this.colorIcon = colorIcon;
    }

    public String getStartColor() {
        return startColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsLogout(int isLogout) {
        this.isLogout = isLogout;
    }

    public void setLogoutDate(Date logoutDate) {
        this.logoutDate = logoutDate;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * 已注销（clogout = 1）的账户
     */
    public boolean isLogout() {
        return isLogout == 1;
    }

    /**
     * 信用类父账户：信用卡、蚂蚁花呗、京东白条
     */
    public static boolean isCreditTypeAccount(String parentId) {
        return "3".equals(parentId) || "16".equals(parentId) || "23".equals(parentId);
    }

    /**
     * 借贷父账户：借出款、欠款
     */
    public static boolean isLoanTypeAccount(String parentId) {
        return "10".equals(parentId) || "11".equals(parentId);
    }

    public static boolean isHouseLoanAccount(String parentId) {
        return "29".equals(parentId);
    }

    public static boolean isFixedFINPROAccount(String parentId) {
        return "17".equals(parentId);
    }

    public static boolean isExpenseTypeAccount(String parentId) {
        return "22".equals(parentId);
    }

    public static boolean isAntCashNowAccount(String parentId) {
        return "18".equals(parentId);
    }

    /**
     * Flat mapping of bk_fund_info for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_fund_info", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "cfundid", id = true)
        @JsonProperty("cfundid")
        public String fundId;

        @DatabaseField(columnName = "cacctname")
        @JsonProperty("cacctname")
        public String accountName;

        @DatabaseField(columnName = "cicoin")
        @JsonProperty("cicoin")
        public String icon;

        @DatabaseField(columnName = "cparent")
        @JsonProperty("cparent")
        public String parent;

        @DatabaseField(columnName = "ccolor")
        @JsonProperty("ccolor")
        public String color;

        @DatabaseField(columnName = "cuserid", index = true)
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "cmemo")
        @JsonProperty("cmemo")
        public String accountMemo;

        @DatabaseField(columnName = "iorder")
        @JsonProperty("iorder")
        public int order;

        @DatabaseField(columnName = "idisplay")
        @JsonProperty("idisplay")
        public int isDisplay;

        @DatabaseField(columnName = "coloricon")
        @JsonProperty("coloricon")
        public String colorIcon;

        @DatabaseField(columnName = "cstartcolor")
        @JsonProperty("cstartcolor")
        public String startColor;

        @DatabaseField(columnName = "cendcolor")
        @JsonProperty("cendcolor")
        public String endColor;

        @DatabaseField(columnName = "itype")
        @JsonProperty("itype")
        public String type;

        @DatabaseField(columnName = "clogout")
        @JsonProperty("clogout")
        public int isLogout;

        @DatabaseField(columnName = "clogoutdate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("clogoutdate")
        public String logoutDate;

        @DatabaseField(columnName = "cbankid")
        @JsonProperty("cbankid")
        public String bankId;

        @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("cwritedate")
        public String updateTime;

        @DatabaseField(columnName = "iversion")
        @JsonProperty("iversion")
        public long version;

        @DatabaseField(columnName = "operatortype")
        @JsonProperty("operatortype")
        public int operationType;

    }

}
