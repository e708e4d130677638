/*
 * A shared account book, one row of bk_share_books, usable wherever an AccountBook is expected.
 * ORMLite maps the fields by the C_ constants, jsoniter serializes them under the same names, and
 * Parcelable lets instances pass between components. Identity is the book id alone: equals and
 * hashCode ignore every other field. The one-argument constructor builds an id-only reference,
 * such as the one ShareBooksFriendsMark creates from JSON. Raw mirrors the table with public
 * fields and keeps the write time as its stored string.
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

@FromVersion(2.5)
@DatabaseTable(tableName = "bk_share_books", daoClass = JZDao.class)
public class ShareBooks implements AccountBook {
    public static final String C_BOOKS_ID = "cbooksid";
    public static final String C_CREATOR = "ccreator";
    public static final String C_ADMIN = "cadmin";
    public static final String C_BOOKS_NAME = "cbooksname";
    public static final String C_BOOKS_COLOR = "cbookscolor";
    public static final String C_PARENT_TYPE = "iparenttype";
    public static final String C_ORDER = "iorder";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";
    /**
     * Primary key supplied by the caller, not generated; it is the only field that equals and
     * hashCode look at.
     */
    @DatabaseField(id = true, columnName = C_BOOKS_ID)
    @JsonProperty(C_BOOKS_ID)
    private String booksId;
    @DatabaseField(columnName = C_CREATOR)
    @JsonProperty(C_CREATOR)
    private String creatorId;
    /**
     * Required by the schema, so inserting a book with a null admin fails.
     */
    @DatabaseField(columnName = C_ADMIN, canBeNull = false)
    @JsonProperty(C_ADMIN)
    private String adminId;
    @DatabaseField(columnName = C_BOOKS_NAME)
    @JsonProperty(C_BOOKS_NAME)
    private String booksName;
    @DatabaseField(columnName = C_BOOKS_COLOR)
    @JsonProperty(C_BOOKS_COLOR)
    private String booksColor;
    /**
     * The column default covers rows inserted without a value, and the field initializer covers
     * objects built in code.
     */
    @DatabaseField(columnName = C_PARENT_TYPE, defaultValue = "0")
    @JsonProperty(C_PARENT_TYPE)
    private int parentType = 0;
    /**
     * Carries no JsonProperty, unlike the other columns here; Raw maps it as iorder.
     */
    @DatabaseField(columnName = C_ORDER)
    private int order;
    /**
     * Stored as text in this pattern, so values sort in time order as strings and keep their
     * milliseconds.
     */
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(C_UPDATE_TIME)
    private Date updateTime;
    @DatabaseField(columnName = C_VERSION)
    @JsonProperty(C_VERSION)
    private long version;
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @JsonProperty(C_OPERATOR_TYPE)
    private int operationType;
    public static final Creator<ShareBooks> CREATOR = new Creator<ShareBooks>() {
        @Override
        public ShareBooks createFromParcel(Parcel parcel) {
            return new ShareBooks(parcel);
        }

        @Override
        public ShareBooks[] newArray(int i) {
            return new ShareBooks[i];
        }
    };

    public ShareBooks() {
    }

    /**
     * Read order must match writeToParcel, with updateTime last. A null time was written as 0, so
     * it comes back as a Date at the epoch, not as null.
     */
    protected ShareBooks(Parcel parcel) {
        this.booksId = parcel.readString();
        this.creatorId = parcel.readString();
        this.adminId = parcel.readString();
        this.booksName = parcel.readString();
        this.booksColor = parcel.readString();
        this.parentType = parcel.readInt();
        this.order = parcel.readInt();
        this.version = parcel.readLong();
        this.operationType = parcel.readInt();
        this.updateTime = new Date(parcel.readLong());
    }

    /**
     * Builds a reference that holds only the id, which is enough for equals, hashCode and
     * foreign-key columns.
     */
    public ShareBooks(String booksId) {
        this.booksId = booksId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.booksId);
        parcel.writeString(this.creatorId);
        parcel.writeString(this.adminId);
        parcel.writeString(this.booksName);
        parcel.writeString(this.booksColor);
        parcel.writeInt(this.parentType);
        parcel.writeInt(this.order);
        parcel.writeLong(this.version);
        parcel.writeInt(this.operationType);
        // A null time is written as 0; see the Parcel constructor.
        parcel.writeLong(this.updateTime == null ? 0 : this.updateTime.getTime());
    }

    @Override
    public String getBooksId() {
        return booksId;
    }

    @Override
    public void setBooksId(String booksId) {
        this.booksId = booksId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    @Override
    public String getName() {
        return booksName;
    }

    @Override
    public void setName(String name) {
        this.booksName = name;
    }

    @Override
    public String getColor() {
        return booksColor;
    }

    @Override
    public void setColor(String color) {
        this.booksColor = color;
    }

    /**
     * Shared books have no icon: the getter always returns an empty string and the setter discards
     * its argument.
     */
    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public void setIcon(String icon) {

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
        return true;
    }

    /**
     * Shared books keep no default member: the getter returns null and the setter ignores its
     * argument.
     */
    @Override
    public String getDefMember() {
        return null;
    }

    @Override
    public void setDefMember(String defMember) {
        //no need to do anything
    }

    /**
     * Shows only the admin and the name; the id is left out.
     */
    @Override
    public String toString() {
        return "ShareBooks{" +
                "adminId='" + adminId + '\'' +
                ", booksName='" + booksName + '\'' +
                '}';
    }

    /**
     * Two books are equal when their ids match, including when both ids are null. For example, two
     * instances with the same id and different names are equal, which is consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ShareBooks && (((ShareBooks) obj).getBooksId() == null
                ? booksId == null : ((ShareBooks) obj).getBooksId().equals(booksId));
    }

    @Override
    public int hashCode() {
        return booksId == null ? 0 : booksId.hashCode();
    }

    /**
     * Same table mapped with public fields. Here updateTime stays as the stored string rather than
     * a Date, and order has a JsonProperty.
     */
    @DatabaseTable(tableName = "bk_share_books", daoClass = JZDao.class)
    public static final class Raw {
        @DatabaseField(id = true, columnName = ShareBooks.C_BOOKS_ID)
        @JsonProperty(ShareBooks.C_BOOKS_ID)
        public String booksId;
        @DatabaseField(columnName = ShareBooks.C_CREATOR)
        @JsonProperty(ShareBooks.C_CREATOR)
        public String creatorId;
        @DatabaseField(columnName = ShareBooks.C_ADMIN, canBeNull = false)
        @JsonProperty(ShareBooks.C_ADMIN)
        public String adminId;
        @DatabaseField(columnName = ShareBooks.C_BOOKS_NAME)
        @JsonProperty(ShareBooks.C_BOOKS_NAME)
        public String booksName;
        @DatabaseField(columnName = ShareBooks.C_BOOKS_COLOR)
        @JsonProperty(ShareBooks.C_BOOKS_COLOR)
        public String booksColor;
        @DatabaseField(columnName = ShareBooks.C_PARENT_TYPE, defaultValue = "0")
        @JsonProperty(ShareBooks.C_PARENT_TYPE)
        public int parentType = 0;
        @DatabaseField(columnName = ShareBooks.C_ORDER)
        @JsonProperty(ShareBooks.C_ORDER)
        public int order;
        /**
         * Without DATE_STRING the column text is carried as is.
         */
        @DatabaseField(columnName = ShareBooks.C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty(ShareBooks.C_UPDATE_TIME)
        public String updateTime;
        @DatabaseField(columnName = ShareBooks.C_VERSION)
        @JsonProperty(ShareBooks.C_VERSION)
        public long version;
        @DatabaseField(columnName = ShareBooks.C_OPERATOR_TYPE)
        @JsonProperty(ShareBooks.C_OPERATOR_TYPE)
        public int operationType;
    }
}
