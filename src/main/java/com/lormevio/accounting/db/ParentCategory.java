/*
 * Models a row of bk_parent_category keyed by a string category id, holding its user id, books id,
 * name, type code, order and sync fields (update time, version, operation type). ORMLite maps the
 * annotated fields to columns and jsoniter maps them to JSON keys. The Parcel constructor and
 * writeToParcel copy every field, bkParentType included, in one fixed order that both sides must
 * keep. Equality and hashing rest on the category id alone, so instances act as set or map keys by
 * id. Raw maps the same table with the update time left as its stored string.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.utils.FromVersion;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;

import java.util.Date;

@DatabaseTable(tableName = "bk_parent_category", daoClass = JZDao.class)
@FromVersion(4.0)
public class ParentCategory implements Parcelable {

    /**
     * Column names, reused as JSON keys and by Raw, so a rename changes all three.
     */
    public static final String C_CATEGORY_ID = "categoryid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_BOOKS_ID = "cbooksid";
    public static final String C_NAME = "cname";
    public static final String C_TYPE = "itype";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_VERSION = "iversion";
    public static final String C_ORDER = "iorder";
    public static final String C_OPERATOR_TYPE = "operatortype";

    /**
     * The string primary key. ORMLite does not generate it, so the caller supplies it, and equals
     * and hashCode depend on it alone.
     */
    @JsonProperty(C_CATEGORY_ID)
    @DatabaseField(columnName = C_CATEGORY_ID, id = true)
    private String categoryId;

    @JsonProperty(C_USER_ID)
    @DatabaseField(columnName = C_USER_ID)
    private String userId;

    @JsonProperty(C_BOOKS_ID)
    @DatabaseField(columnName = C_BOOKS_ID)
    private String booksId;

    /**
     * The column default of 0 matches the int's own default, so unset rows and new objects agree.
     */
    @JsonProperty(C_TYPE)
    @DatabaseField(columnName = C_TYPE, defaultValue = "0")
    private int iType;

    @JsonProperty(C_NAME)
    @DatabaseField(columnName = C_NAME)
    private String name;

    /**
     * Kept as text in this millisecond pattern rather than as a number.
     */
    @JsonProperty(C_UPDATE_TIME)
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date updateTime;

    @JsonProperty(C_VERSION)
    @DatabaseField(columnName = C_VERSION)
    private long version;

    @JsonProperty(C_OPERATOR_TYPE)
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    private int operationType;

    /**
     * Set by the six-argument constructor; the five-argument one passes 0.
     */
    @JsonProperty(C_ORDER)
    @DatabaseField(columnName = C_ORDER)
    private long order;

    /**
     * Runtime-only: with no database field and with JsonIgnore, it is neither stored nor sent as
     * JSON, yet a Parcel copies it. It starts at -1 until setBkParentType is called.
     */
    @JsonIgnore
    private int bkParentType = -1;

    public int getBkParentType() {
        return bkParentType;
    }

    public void setBkParentType(int bkParentType) {
        this.bkParentType = bkParentType;
    }

    public ParentCategory() {
    }

    /**
     * Must read in the same order writeToParcel writes: the three ids and name order as written,
     * the null marker and time, version, operation type, bkParentType, then order.
     */
    protected ParentCategory(Parcel in) {
        categoryId = in.readString();
        userId = in.readString();
        booksId = in.readString();
        iType = in.readInt();
        name = in.readString();
        // A marker int precedes the time; 0 means the time was null and no time follows.
        updateTime = in.readInt() == 0 ? null : new Date(in.readLong());
        version = in.readLong();
        operationType = in.readInt();
        bkParentType = in.readInt();
        order = in.readLong();
    }

    public ParentCategory(String categoryId, String userId, String booksId, String name, int iType, long order) {
        this.categoryId = categoryId;
        this.userId = userId;
        this.booksId = booksId;
        this.name = name;
        this.iType = iType;
        this.order = order;
    }

    /**
     * Shortcut that fixes the order at 0.
     */
    public ParentCategory(String categoryId, String userId, String booksId, String name, int iType) {
        this(categoryId, userId, booksId, name, iType, 0);
    }

    public static final Creator<ParentCategory> CREATOR = new Creator<ParentCategory>() {
        @Override
        public ParentCategory createFromParcel(Parcel in) {
            return new ParentCategory(in);
        }

        @Override
        public ParentCategory[] newArray(int size) {
            return new ParentCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(userId);
        dest.writeString(booksId);
        dest.writeInt(iType);
        dest.writeString(name);
        // A null update time is written as a 0 marker with no time, so the copy stays null.
        dest.writeInt(updateTime == null ? 0 : 1);
        if (updateTime != null) {
            dest.writeLong(updateTime.getTime());
        }
        dest.writeLong(version);
        dest.writeInt(operationType);
        // Parceled although it is not stored, so a copy keeps the value set on this instance.
        dest.writeInt(bkParentType);
        dest.writeLong(order);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    /**
     * Equal when category ids match, two null ids included; hashCode is derived from the id to match.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof also accepts subclasses. A null obj fails the test and returns false.
        if (obj instanceof ParentCategory) {
            return TextUtils.equals(categoryId, ((ParentCategory) obj).categoryId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, one bucket for every id-less instance, which equals also treats
        // as equal to each other.
        return categoryId == null ? 0 : categoryId.hashCode();
    }

    /**
     * 伪对象
     */
    @DatabaseTable(tableName = "bk_parent_category", daoClass = JZDao.class)
    public static final class Raw {

        /**
         * Same key column as the main class, so a Raw and a ParentCategory with the same id refer
         * to the same table row.
         */
        @JsonProperty(ParentCategory.C_CATEGORY_ID)
        @DatabaseField(columnName = ParentCategory.C_CATEGORY_ID, id = true)
        public String categoryId;

        @JsonProperty(ParentCategory.C_USER_ID)
        @DatabaseField(columnName = ParentCategory.C_USER_ID)
        public String userId;

        @JsonProperty(ParentCategory.C_BOOKS_ID)
        @DatabaseField(columnName = ParentCategory.C_BOOKS_ID)
        public String booksId;

        /**
         * Initialized to 0 to agree with the column default.
         */
        @JsonProperty(ParentCategory.C_TYPE)
        @DatabaseField(columnName = ParentCategory.C_TYPE, defaultValue = "0")
        public int iType = 0;

        @JsonProperty(ParentCategory.C_NAME)
        @DatabaseField(columnName = ParentCategory.C_NAME)
        public String name;

        /**
         * Keeps the stored time text as is instead of parsing it into a Date.
         */
        @JsonProperty(ParentCategory.C_UPDATE_TIME)
        @DatabaseField(columnName = ParentCategory.C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS")
        public String updateTime;

        @JsonProperty(ParentCategory.C_VERSION)
        @DatabaseField(columnName = ParentCategory.C_VERSION)
        public long version;

        @JsonProperty(ParentCategory.C_OPERATOR_TYPE)
        @DatabaseField(columnName = ParentCategory.C_OPERATOR_TYPE)
        public int operationType;

        /**
         * Plain long with no column default, so an unset order reads as 0 in Java.
         */
        @JsonProperty(ParentCategory.C_ORDER)
        @DatabaseField(columnName = ParentCategory.C_ORDER)
        public long order;
    }
}
