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
 * 普通（本地）账本（bk_books_type）；iparenttype 为账本模板类型，-1 是报销用的虚拟账本。
 */
@DatabaseTable(tableName = "bk_books_type", daoClass = JZDao.class)
public class BooksType implements AccountBook {

    @DatabaseField(columnName = "cbooksid", id = true)
    @JsonProperty("cbooksid")
    private String booksId;

    @DatabaseField(columnName = "cbooksname")
    @JsonProperty("cbooksname")
    private String name;

    @DatabaseField(columnName = "cbookscolor")
    @JsonProperty("cbookscolor")
    private String color;

    @DatabaseField(columnName = "iparenttype", defaultValue = "0")
    @JsonProperty("iparenttype")
    private int parentType;

    @DatabaseField(columnName = "iorder")
    @JsonProperty("iorder")
    private int order;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "cicon")
    @JsonProperty("cicon")
    private String icon;

    @DatabaseField(columnName = "defaultmemberids")
    @JsonProperty("defaultmemberids")
    private String defMember;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;

    public static final Creator<BooksType> CREATOR = new Creator<BooksType>() {
        @Override
        public BooksType createFromParcel(Parcel in) {
            return new BooksType(in);
        }

        @Override
        public BooksType[] newArray(int size) {
            return new BooksType[size];
        }
    };

    public BooksType() {
    }

    public BooksType(String booksId) {
        this.booksId = booksId;
    }

    public BooksType(String booksId, String name, int parentType, String color, int order) {
        this.booksId = booksId;
        this.name = name;
        this.parentType = parentType;
        this.color = color;
        this.order = order;
    }

    public BooksType(String booksId, String name, String color, int order, String userId, Date updateTime, long version, int operationType, String icon, int parentType) {
        this(booksId, name, parentType, color, order);
        this.userId = userId;
        this.updateTime = updateTime;
        this.version = version;
        this.operationType = operationType;
        this.icon = icon;
    }

    protected BooksType(Parcel in) {
        booksId = in.readString();
        name = in.readString();
        color = in.readString();
        parentType = in.readInt();
        order = in.readInt();
        userId = in.readString();
        icon = in.readString();
        defMember = in.readString();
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
        dest.writeString(booksId);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeInt(parentType);
        dest.writeInt(order);
        dest.writeString(userId);
        dest.writeString(icon);
        dest.writeString(defMember);
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    @Override
    public String getBooksId() {
        return booksId;
    }

    @Override
    public void setBooksId(String booksId) {
        this.booksId = booksId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int getParentType() {
        return parentType;
    }

    @Override
    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getDefMember() {
        return defMember;
    }

    @Override
    public void setDefMember(String defMember) {
        this.defMember = defMember;
    }

    @Override
    public Date getUpdateTime() {
        return updateTime;
    }

    @Override
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public int getOperationType() {
        return operationType;
    }

    @Override
    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    @Override
    public boolean isShareBook() {
        return false;
    }

    /**
     * Flat mapping of bk_books_type for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_books_type", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "cbooksid", id = true)
        @JsonProperty("cbooksid")
        public String booksId;

        @DatabaseField(columnName = "cbooksname")
        @JsonProperty("cbooksname")
        public String name;

        @DatabaseField(columnName = "cbookscolor")
        @JsonProperty("cbookscolor")
        public String color;

        @DatabaseField(columnName = "iparenttype")
        @JsonProperty("iparenttype")
        public int parentType;

        @DatabaseField(columnName = "iorder")
        @JsonProperty("iorder")
        public int order;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "cicon")
        @JsonProperty("cicon")
        public String icon;

        @DatabaseField(columnName = "defaultmemberids")
        @JsonProperty("defaultmemberids")
        public String defMember;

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
