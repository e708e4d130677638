/*
 * Stores a user's mark for a friend inside a shared book, as one row of
 * bk_share_books_friends_mark keyed by a generated _id. The book is an ORMLite foreign field, so
 * only its cbooksid is persisted. For JSON, foreignToJson flattens the book object to that id and
 * foreignFromJson rebuilds it as an id-only ShareBooks. Instances travel as Parcelables with the
 * whole ShareBooks nested inside. Raw maps the same table with plain fields and holds the book id
 * and write time as strings.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.utils.FromVersion;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.jsoniter.annotation.JsonUnwrapper;
import com.jsoniter.annotation.JsonWrapper;
import com.jsoniter.output.JsonStream;

import java.io.IOException;
import java.util.Date;

@FromVersion(2.5)
@DatabaseTable(tableName = "bk_share_books_friends_mark", daoClass = JZDao.class)
public class ShareBooksFriendsMark implements Parcelable {
    public static final String C_ID = "_id";
    public static final String C_USER_ID = "cuserid";
    public static final String C_BOOKS_ID = "cbooksid";
    public static final String C_FRIEND_ID = "cfriendid";
    public static final String C_MARK = "cmark";
    public static final String C_VERSION = "iversion";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_OPERATOR_TYPE = "operatortype";
    /**
     * Local row id, left out of both JSON and the parcel, so an object built from either has 0
     * here.
     */
    @DatabaseField(columnName = C_ID, generatedId = true)
    @JsonIgnore
    private long _id;
    /**
     * ORMLite writes only the book's id into cbooksid, so a queried row holds a ShareBooks with
     * just the id filled in unless it is refreshed. jsoniter skips the field; the wrapper methods
     * below handle it.
     */
    @DatabaseField(columnName = C_BOOKS_ID, foreign = true)
    @JsonIgnore
    private ShareBooks shareBooks;
    /**
     * userId and friendId are both required by the schema.
     */
    @DatabaseField(columnName = C_USER_ID, canBeNull = false)
    @JsonProperty(C_USER_ID)
    private String userId;
    @DatabaseField(columnName = C_FRIEND_ID, canBeNull = false)
    @JsonProperty(C_FRIEND_ID)
    private String friendId;
    @DatabaseField(columnName = C_MARK)
    @JsonProperty(C_MARK)
    private String mark;
    @DatabaseField(columnName = C_VERSION)
    @JsonProperty(C_VERSION)
    private long version;
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(C_UPDATE_TIME)
    private Date updateTime;
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @JsonProperty(C_OPERATOR_TYPE)
    private int operationType;
    public static final Parcelable.Creator<ShareBooksFriendsMark> CREATOR = new Parcelable.Creator<ShareBooksFriendsMark>() {
        @Override
        public ShareBooksFriendsMark createFromParcel(Parcel parcel) {
            return new ShareBooksFriendsMark(parcel);
        }

        @Override
        public ShareBooksFriendsMark[] newArray(int i) {
            return new ShareBooksFriendsMark[i];
        }
    };

    public ShareBooksFriendsMark() {
    }

    /**
     * Builds a mark without text; mark, version and time stay unset.
     */
    public ShareBooksFriendsMark(String userId, ShareBooks shareBooks, String friendId) {
        this.userId = userId;
        this.shareBooks = shareBooks;
        this.friendId = friendId;
    }

    /**
     * Order must match writeToParcel: book, user, friend, mark, version, operation type, time. A
     * time written as null comes back as the epoch.
     */
    protected ShareBooksFriendsMark(Parcel parcel) {
        this.shareBooks = (ShareBooks) parcel.readParcelable(ShareBooks.class.getClassLoader());
        this.userId = parcel.readString();
        this.friendId = parcel.readString();
        this.mark = parcel.readString();
        this.version = parcel.readLong();
        this.operationType = parcel.readInt();
        this.updateTime = new Date(parcel.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null book is written as null and read back as null.
        parcel.writeParcelable(this.shareBooks, i);
        parcel.writeString(this.userId);
        parcel.writeString(this.friendId);
        parcel.writeString(this.mark);
        parcel.writeLong(this.version);
        parcel.writeInt(this.operationType);
        parcel.writeLong(this.updateTime == null ? 0 : this.updateTime.getTime());
    }

    /**
     * Adds cbooksid to the JSON output with the book's id, or JSON null when there is no book.
     */
    @JsonUnwrapper
    public void foreignToJson(JsonStream stream) throws IOException {
        stream.writeObjectField(C_BOOKS_ID);
        stream.writeVal(shareBooks == null ? null : shareBooks.getBooksId());
    }

    /**
     * Receives the cbooksid value during decoding and builds an id-only ShareBooks. That is enough
     * for ORMLite to store the foreign key, but the book's name and other fields stay empty.
     */
    @JsonWrapper
    public void foreignFromJson(@JsonProperty(C_BOOKS_ID) String booksId) {
        shareBooks = booksId == null ? null : new ShareBooks(booksId);
    }

    public ShareBooks getShareBooks() {
        return shareBooks;
    }

    public void setShareBooks(ShareBooks shareBooks) {
        this.shareBooks = shareBooks;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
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
     * Flat mapping of the same table: the foreign book is the raw cbooksid string, _id is included
     * in JSON, and updateTime stays as the stored text.
     */
    @DatabaseTable(tableName = "bk_share_books_friends_mark", daoClass = JZDao.class)
    public static final class Raw {
        @DatabaseField(columnName = ShareBooksFriendsMark.C_ID, generatedId = true)
        @JsonProperty(ShareBooksFriendsMark.C_ID)
        public long _id;
        @DatabaseField(columnName = ShareBooksFriendsMark.C_BOOKS_ID)
        @JsonProperty(ShareBooksFriendsMark.C_BOOKS_ID)
        public String shareBooks;
        @DatabaseField(columnName = ShareBooksFriendsMark.C_USER_ID, canBeNull = false)
        @JsonProperty(ShareBooksFriendsMark.C_USER_ID)
        public String userId;
        @DatabaseField(columnName = ShareBooksFriendsMark.C_FRIEND_ID, canBeNull = false)
        @JsonProperty(ShareBooksFriendsMark.C_FRIEND_ID)
        public String friendId;
        @DatabaseField(columnName = ShareBooksFriendsMark.C_MARK)
        @JsonProperty(ShareBooksFriendsMark.C_MARK)
        public String mark;
        @DatabaseField(columnName = ShareBooksFriendsMark.C_VERSION)
        @JsonProperty(ShareBooksFriendsMark.C_VERSION)
        public long version;
        @DatabaseField(columnName = ShareBooksFriendsMark.C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty(ShareBooksFriendsMark.C_UPDATE_TIME)
        public String updateTime;
        @DatabaseField(columnName = ShareBooksFriendsMark.C_OPERATOR_TYPE)
        @JsonProperty(ShareBooksFriendsMark.C_OPERATOR_TYPE)
        public int operationType;
    }
}
