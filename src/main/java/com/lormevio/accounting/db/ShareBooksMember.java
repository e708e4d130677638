/*
 * Describes one member of a shared book as a database row, a JSON object and a Parcelable. ORMLite
 * reads the annotated fields, which must keep the column constants as their names. jsoniter writes
 * the plainly annotated fields itself, while foreignToJson and foreignFromJson carry the book
 * reference and both dates as strings. The Parcel constructor and writeToParcel move the same data
 * between Android components and must agree on field order. Raw maps the same table with only
 * strings and primitives.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.utils.DateUtil;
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
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

/**
 * Its fields map to bk_share_books_member. The database key _id is not in the parcel or in this
 * class's JSON, so it is lost whenever an object passes through either.
 */
@FromVersion(2.5)
@DatabaseTable(tableName = "bk_share_books_member", daoClass = JZDao.class)
public class ShareBooksMember implements Parcelable {

    /**
     * Each constant is both a column name and, where the field is exposed, the JSON key, so
     * renaming one changes the table schema and the wire format together.
     */
    public static final String C_ID = "_id";
    public static final String C_MEMBER_ID = "cmemberid";
    public static final String C_BOOKS_ID = "cbooksid";
    public static final String C_JOIN_DATE = "cjoindate";
    public static final String C_STATE = "istate";
    public static final String C_ICON = "cicon";
    public static final String C_COLOR = "ccolor";
    public static final String C_LEAVE_DATE = "cleavedate";

    /**
     * Values stored in the istate column.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_EXIT = 1;
    public static final int STATE_REMOVE = 2;
    public static final int STATE_DELETE = 3;
    public static final int STATE_DELETE_OLD = 4;

    /**
     * Has no members and is discarded at compile time, so it only marks int parameters or fields
     * in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE{}

    @DatabaseField(columnName = C_ID, generatedId = true)
    @JsonIgnore
    private long _id;

    @DatabaseField(columnName = C_MEMBER_ID)
    @JsonProperty(C_MEMBER_ID)
    private String memberId;

    /**
     * Stored as the books id only. foreignAutoRefresh fills in the full ShareBooks when a member
     * row is queried.
     */
    @DatabaseField(columnName = C_BOOKS_ID, foreign = true,foreignAutoRefresh = true)
    @JsonIgnore
    private ShareBooks shareBooks;

    /**
     * The pattern keeps whole seconds, so any milliseconds in joinDate are dropped when the row is
     * stored.
     */
    @DatabaseField(columnName = C_JOIN_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    @JsonIgnore
    private Date joinDate;

    //退出时间
    @DatabaseField(columnName = C_LEAVE_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    @JsonIgnore
    private Date leaveDate;

    /**
     * The column default is 1, STATE_EXIT, but a new Java object starts at 0, STATE_NORMAL, until
     * setState is called.
     */
    @DatabaseField(columnName = C_STATE,defaultValue = "1")
    @JsonProperty(C_STATE)
    private int state;

    @DatabaseField(columnName = C_ICON)
    @JsonProperty(C_ICON)
    private String icon;

    @DatabaseField(columnName = C_COLOR)
    @JsonProperty(C_COLOR)
    private String color;

    public ShareBooksMember() {

    }

    /**
     * Join date, leave date, icon and color stay null and state stays 0.
     */
    public ShareBooksMember(ShareBooks shareBooks, String memberId) {
        this.shareBooks = shareBooks;
        this.memberId = memberId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and the two must be changed
     * together. A null date was written as 0; the join date comes back as the epoch date, the leave
     * date comes back as null.
     */
    protected ShareBooksMember(Parcel in) {
        memberId = in.readString();
        // ShareBooks must itself be Parcelable, and its class loader is passed so the nested
        // object can be rebuilt.
        shareBooks = in.readParcelable(ShareBooks.class.getClassLoader());
        joinDate = new Date(in.readLong());
        state = in.readInt();
        icon = in.readString();
        color = in.readString();
        long leaveTime = in.readLong();
        // A leave date at exactly epoch millisecond 0 cannot be told apart from no leave date.
        leaveDate = leaveTime == 0 ? null : new Date(leaveTime);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeParcelable(shareBooks, flags);
        dest.writeLong(joinDate == null ? 0 : joinDate.getTime());
        dest.writeInt(state);
        dest.writeString(icon);
        dest.writeString(color);
        dest.writeLong(leaveDate == null ? 0 : leaveDate.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, including arrays of them.
     */
    public static final Creator<ShareBooksMember> CREATOR = new Creator<ShareBooksMember>() {
        @Override
        public ShareBooksMember createFromParcel(Parcel in) {
            return new ShareBooksMember(in);
        }

        @Override
        public ShareBooksMember[] newArray(int size) {
            return new ShareBooksMember[size];
        }
    };

    //@formatter:off
    @JsonUnwrapper
    public void foreignToJson(JsonStream stream) throws IOException  {
        // Adds three extra keys to the JSON object: cbooksid, cjoindate and cleavedate. Each is
        // null when its source is null. writeMore separates the fields, so a new field added after
        // the last one needs a writeMore before it.
        stream.writeObjectField(C_BOOKS_ID); stream.writeVal(shareBooks == null ? null : shareBooks.getBooksId()); stream.writeMore();
        stream.writeObjectField(C_JOIN_DATE); stream.writeVal(joinDate == null ? null : DateUtil.getDayTimeFormat().format(joinDate)); stream.writeMore();
        stream.writeObjectField(C_LEAVE_DATE); stream.writeVal(leaveDate == null ? null : DateUtil.getDayTimeFormat().format(leaveDate));
    }

    /**
     * Called by jsoniter with the three extra keys as strings. It also runs when a key is absent,
     * which leaves the matching field null.
     */
    @JsonWrapper
    public void foreignFromJson(@JsonProperty(C_BOOKS_ID) String cBooksId, @JsonProperty(C_JOIN_DATE)String joinDate, @JsonProperty(C_LEAVE_DATE)String leaveDate) {
        // Builds a ShareBooks that holds only the id. Other book details stay unset until the
        // object is loaded from the database.
        shareBooks = cBooksId == null ? null : new ShareBooks(cBooksId);
        // A date string that fails to parse is ignored, and the field keeps its current value.
        try {
            this.joinDate = joinDate == null ? null : DateUtil.getDayTimeFormat().parse(joinDate);
        } catch (Exception e) {
        }
        try {
            this.leaveDate = leaveDate == null ? null : DateUtil.getDayTimeFormat().parse(leaveDate);
        } catch (Exception e) {
        }
    }
    //@formatter:on


    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public ShareBooks getShareBooks() {
        return shareBooks;
    }

    public void setShareBooks(ShareBooks shareBooks) {
        this.shareBooks = shareBooks;
    }

    public Date getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(Date joinDate) {
        this.joinDate = joinDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public Date getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(Date leaveDate) {
        this.leaveDate = leaveDate;
    }

    /**
     * Maps the same table with plain strings and primitives. The book reference stays an id and
     * the dates stay text, with no conversion. Unlike the main class, _id is included in JSON
     * here, and state starts at 1.
     */
    @DatabaseTable(tableName = "bk_share_books_member", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "_id", generatedId = true)
        @JsonProperty("_id")
        public long _id;

        @DatabaseField(columnName = "cmemberid")
        @JsonProperty("cmemberid")
        public String memberId;

        @DatabaseField(columnName = "cbooksid")
        @JsonProperty("cbooksid")
        public String shareBooks;

        @DatabaseField(columnName = "cjoindate", format = "yyyy-MM-dd HH:mm:ss")
        @JsonProperty("cjoindate")
        public String joinDate;

        @DatabaseField(columnName = "cleavedate", format = "yyyy-MM-dd HH:mm:ss")
        @JsonProperty("cleavedate")
        public String leaveDate;

        @DatabaseField(columnName = "istate", defaultValue = "1")
        @JsonProperty("istate")
        public int state = 1;

        @DatabaseField(columnName = "cicon")
        @JsonProperty("cicon")
        public String icon;

        @DatabaseField(columnName = "ccolor")
        @JsonProperty("ccolor")
        public String color;
    }
}
