package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 用户在某个账本里使用的收支类别（bk_user_bill_type），cid 为本地自增主键。
 */
@DatabaseTable(tableName = "bk_user_bill_type", daoClass = JZDao.class)
public class UserBillType implements Parcelable {

    @DatabaseField(columnName = "cid", generatedId = true)
    @JsonProperty("cid")
    private Long id;

    @DatabaseField(columnName = "cbillid", index = true)
    @JsonProperty("cbillid")
    private String billId;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "cbooksid")
    @JsonProperty("cbooksid")
    private String booksId;

    @DatabaseField(columnName = "cname")
    @JsonProperty("cname")
    private String name;

    @DatabaseField(columnName = "itype")
    @JsonProperty("itype")
    private int type;

    @DatabaseField(columnName = "ccoin")
    @JsonProperty("ccoin")
    private String icon;

    @DatabaseField(columnName = "ccolor")
    @JsonProperty("ccolor")
    private String color;

    @DatabaseField(columnName = "iorder")
    @JsonProperty("iorder")
    private int order;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;

    public static final Creator<UserBillType> CREATOR = new Creator<UserBillType>() {
        @Override
        public UserBillType createFromParcel(Parcel in) {
            return new UserBillType(in);
        }

        @Override
        public UserBillType[] newArray(int size) {
            return new UserBillType[size];
        }
    };

    public UserBillType() {
    }

    protected UserBillType(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        billId = in.readString();
        userId = in.readString();
        booksId = in.readString();
        name = in.readString();
        type = in.readInt();
        icon = in.readString();
        color = in.readString();
        order = in.readInt();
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
        dest.writeValue(id);
        dest.writeString(billId);
        dest.writeString(userId);
        dest.writeString(booksId);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(icon);
        dest.writeString(color);
        dest.writeInt(order);
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBooksId() {
        return booksId;
    }

    public void setBooksId(String booksId) {
        this.booksId = booksId;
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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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

    public Long _getId() {
        return id;
    }

    public void _setId(Long id) {
        this.id = id;
    }

    /**
     * 复制类别内容（不含主键、用户和账本）
     */
    public static UserBillType copyFrom(UserBillType billType) {
        UserBillType bill = new UserBillType();
        bill.billId = billType.billId;
        bill.name = billType.name;
        bill.type = billType.type;
        bill.icon = billType.icon;
        bill.color = billType.color;
        bill.order = billType.order;
        return bill;
    }

    /**
     * 旧版 bk_user_bill 记录转为用户类别
     */
    public static UserBillType fromOldUserBill(UserBill userBill) {
        UserBillType bill = new UserBillType();
        BillType billType = userBill.getBillType();
        if (billType != null) {
            bill.billId = billType.getId();
            bill.name = billType.getName();
            bill.type = billType.getType();
            bill.icon = billType.getIcon();
            bill.color = billType.getColor();
        }
        bill.userId = userBill.getUserId();
        bill.booksId = userBill.getBooksId();
        bill.order = userBill.getOrder();
        bill.operationType = userBill.getOperationType();
        return bill;
    }

    /**
     * Flat mapping of bk_user_bill_type for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_user_bill_type", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "cid", generatedId = true)
        @JsonProperty("cid")
        public Long id;

        @DatabaseField(columnName = "cbillid", index = true)
        @JsonProperty("cbillid")
        public String billId;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "cbooksid")
        @JsonProperty("cbooksid")
        public String booksId;

        @DatabaseField(columnName = "cname")
        @JsonProperty("cname")
        public String name;

        @DatabaseField(columnName = "itype")
        @JsonProperty("itype")
        public int type;

        @DatabaseField(columnName = "ccoin")
        @JsonProperty("ccoin")
        public String icon;

        @DatabaseField(columnName = "ccolor")
        @JsonProperty("ccolor")
        public String color;

        @DatabaseField(columnName = "iorder")
        @JsonProperty("iorder")
        public int order;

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
