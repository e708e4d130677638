/*
 * Maps one row of bk_bill_relation, linking a user, a book, a bill and a category by their string
 * ids, with write time, version and operator type. The primary key is a long that ORMLite
 * generates on insert. It is reached only through _getId and _setId and is not written to a
 * Parcel. The C_ constants name the columns and double as JSON keys. Raw maps the same table with
 * public fields and keeps the write time as text.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.utils.FromVersion;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

import java.util.Date;

@DatabaseTable(daoClass = JZDao.class, tableName = "bk_bill_relation")
@FromVersion(4.0)
public class BillRelation implements Parcelable {

    /**
     * ID
     */
    public static final String C_ID = "cid";
    /**
     * 用户ID
     */
    public static final String C_USER_ID = "cuserid";
    /**
     * 账本 ID
     */
    public static final String C_BOOKS_ID = "cbooksid";
    /**
     * 账单 ID
     */
    public static final String C_BILL_ID = "cbillid";
    /**
     * 标签 ID
     */
    public static final String C_CATEGORY_ID = "categoryid";
    /**
     * 更新时间
     */
    public static final String C_UPDATE_TIME = "cwritedate";
    /**
     * 版本号
     */
    public static final String C_VERSION = "iversion";
    /**
     * 操作类型
     */
    public static final String C_OPERATOR_TYPE = "operatortype";

    /**
     * Parcelable factory that rebuilds objects through the protected Parcel constructor.
     */
    public static final Creator<BillRelation> CREATOR = new Creator<BillRelation>() {
        @Override
        public BillRelation createFromParcel(Parcel in) {
            return new BillRelation(in);
        }

        @Override
        public BillRelation[] newArray(int size) {
            return new BillRelation[size];
        }
    };
    /**
     * ID
     */
    @DatabaseField(columnName = C_ID, generatedId = true)
    private long id;
    /**
     * 用户ID
     */
    @DatabaseField(columnName = C_USER_ID)
    @JsonProperty(value = C_USER_ID)
    private String userId;
    /**
     * 账本 ID
     */
    @DatabaseField(columnName = C_BOOKS_ID)
    @JsonProperty(value = C_BOOKS_ID)
    private String booksId;
    /**
     * 账单 ID
     */
    @DatabaseField(columnName = C_BILL_ID)
    @JsonProperty(value = C_BILL_ID)
    private String billId;
    /**
     * 标签 ID
     */
    @DatabaseField(columnName = C_CATEGORY_ID)
    @JsonProperty(value = C_CATEGORY_ID)
    private String categoryId;
    /**
     * 更新时间
     */
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(value = C_UPDATE_TIME)
    private Date updateTime;
    /**
     * 版本号
     */
    @DatabaseField(columnName = C_VERSION)
    @JsonProperty(value = C_VERSION)
    private long version;
    /**
     * 操作类型
     */
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @JsonProperty(value = C_OPERATOR_TYPE)
    private int operationType;

    /**
     * ORMLite needs this no-argument constructor to create an empty object before filling columns;
     * id stays 0 until the database assigns one.
     */
    public BillRelation() {
    }

    /**
     * Leaves id at 0 so ORMLite generates it on create; updateTime stays null, and version and
     * operationType stay 0.
     */
    public BillRelation(String userId, String booksId, String billId, String categoryId) {
        this.userId = userId;
        this.booksId = booksId;
        this.billId = billId;
        this.categoryId = categoryId;
    }

    /**
     * Sets the key directly, replacing any value the database generated.
     */
    public void _setId(long id) {
        this.id = id;
    }

    /**
     * Returns 0 for an object not yet stored or rebuilt from a Parcel, since the Parcel form
     * carries no id.
     */
    public long _getId() {
        return id;
    }

    /**
     * Reads seven values in writeToParcel's order. id is not among them, so a parceled copy of a
     * stored row comes back with id 0.
     */
    protected BillRelation(Parcel in) {
        userId = in.readString();
        booksId = in.readString();
        billId = in.readString();
        categoryId = in.readString();
        // Never null after unparceling, because writeToParcel always writes a millisecond value.
        updateTime = new Date(in.readLong());
        version = in.readLong();
        operationType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(booksId);
        dest.writeString(billId);
        dest.writeString(categoryId);
        // A null updateTime is replaced by the current time, so an object parceled without a write
        // time reads back with the moment it was written rather than null.
        dest.writeLong(updateTime == null ? System.currentTimeMillis() : updateTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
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

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    /**
     * The value lives in operationType but maps to the operatortype column and JSON key.
     */
    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * Same table and columns as the outer class with public fields. Unlike the outer class, id
     * carries a JSON key here, and the write time is kept as a String.
     */
    @DatabaseTable(daoClass = JZDao.class, tableName = "bk_bill_relation")
    public static final class Raw {
        @DatabaseField(columnName = "cid", generatedId = true)
        @JsonProperty(value = "cid")
        public long id;
        @DatabaseField(columnName = "cuserid")
        @JsonProperty(value = "cuserid")
        public String userId;
        @DatabaseField(columnName = "cbooksid")
        @JsonProperty(value = "cbooksid")
        public String booksId;
        @DatabaseField(columnName = "cbillid")
        @JsonProperty(value = "cbillid")
        public String billId;
        @DatabaseField(columnName = "categoryid")
        @JsonProperty(value = "categoryid")
        public String categoryId;
        /**
         * Text form of cwritedate, in place of the Date that the outer class stores through
         * DATE_STRING.
         */
        @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty(value = "cwritedate")
        public String updateTime;
        @DatabaseField(columnName = "iversion")
        @JsonProperty(value = "iversion")
        public long version;
        @DatabaseField(columnName = "operatortype")
        @JsonProperty(value = "operatortype")
        public int operationType;
    }
}
