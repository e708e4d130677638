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
 * 心愿（bk_wish）：攒钱目标，status 0 进行中。
 */
@DatabaseTable(tableName = "bk_wish", daoClass = JZDao.class)
public class Wish implements Parcelable {

    @DatabaseField(columnName = "wishid", id = true)
    @JsonProperty("wishid")
    private String wishId;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "wishname")
    @JsonProperty("wishname")
    private String wishName;

    @DatabaseField(columnName = "wishmoney")
    @JsonProperty("wishmoney")
    private double wishMoney;

    @DatabaseField(columnName = "wishimage")
    @JsonProperty("wishimage")
    private String wishImage;

    @DatabaseField(columnName = "wishtype")
    @JsonProperty("wishtype")
    private int wishType;

    @DatabaseField(columnName = "status")
    @JsonProperty("status")
    private int status;

    @DatabaseField(columnName = "iorder")
    @JsonProperty("iorder")
    private int order;

    @DatabaseField(columnName = "remindid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private Remind remind;

    @DatabaseField(columnName = "startdate")
    @JsonProperty("startdate")
    private String startDate;

    @DatabaseField(columnName = "enddate")
    @JsonProperty("enddate")
    private String endDate;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date writeDate;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;

    public static final Creator<Wish> CREATOR = new Creator<Wish>() {
        @Override
        public Wish createFromParcel(Parcel in) {
            return new Wish(in);
        }

        @Override
        public Wish[] newArray(int size) {
            return new Wish[size];
        }
    };

    public Wish() {
    }

    public Wish(String wishId) {
        this.wishId = wishId;
    }

    protected Wish(Parcel in) {
        wishId = in.readString();
        userId = in.readString();
        wishName = in.readString();
        wishMoney = in.readDouble();
        wishImage = in.readString();
        wishType = in.readInt();
        status = in.readInt();
        order = in.readInt();
        remind = in.readParcelable(Remind.class.getClassLoader());
        startDate = in.readString();
        endDate = in.readString();
        long writeDateTime = in.readLong();
        writeDate = writeDateTime == -1 ? null : new Date(writeDateTime);
        version = in.readLong();
        operationType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wishId);
        dest.writeString(userId);
        dest.writeString(wishName);
        dest.writeDouble(wishMoney);
        dest.writeString(wishImage);
        dest.writeInt(wishType);
        dest.writeInt(status);
        dest.writeInt(order);
        dest.writeParcelable(remind, flags);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeLong(writeDate == null ? -1 : writeDate.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    public String getWishId() {
        return wishId;
    }

    public void setWishId(String wishId) {
        this.wishId = wishId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWishName() {
        return wishName;
    }

    public void setWishName(String wishName) {
        this.wishName = wishName;
    }

    public double getWishMoney() {
        return wishMoney;
    }

    public void setWishMoney(double wishMoney) {
        this.wishMoney = wishMoney;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Date getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(Date writeDate) {
        this.writeDate = writeDate;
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
     * Flat mapping of bk_wish for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_wish", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "wishid", id = true)
        @JsonProperty("wishid")
        public String wishId;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "wishname")
        @JsonProperty("wishname")
        public String wishName;

        @DatabaseField(columnName = "wishmoney")
        @JsonProperty("wishmoney")
        public double wishMoney;

        @DatabaseField(columnName = "wishimage")
        @JsonProperty("wishimage")
        public String wishImage;

        @DatabaseField(columnName = "wishtype")
        @JsonProperty("wishtype")
        public int wishType;

        @DatabaseField(columnName = "status")
        @JsonProperty("status")
        public int status;

        @DatabaseField(columnName = "iorder")
        @JsonProperty("iorder")
        public int order;

        @DatabaseField(columnName = "remindid")
        @JsonProperty("remindid")
        public String remind;

        @DatabaseField(columnName = "startdate")
        @JsonProperty("startdate")
        public String startDate;

        @DatabaseField(columnName = "enddate")
        @JsonProperty("enddate")
        public String endDate;

        @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("cwritedate")
        public String writeDate;

        @DatabaseField(columnName = "iversion")
        @JsonProperty("iversion")
        public long version;

        @DatabaseField(columnName = "operatortype")
        @JsonProperty("operatortype")
        public int operationType;

    }

}
