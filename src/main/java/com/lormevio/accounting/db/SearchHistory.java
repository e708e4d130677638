/*
 * Maps one saved search string, with its user and time, to the bk_search_history table through
 * ORMLite, and lets it pass between Android components as a Parcelable. The nested Raw class maps
 * the same table with public fields whose JSON keys equal the column names.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.utils.FromVersion;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

@FromVersion(1.8)
@DatabaseTable(tableName = "bk_search_history", daoClass = JZDao.class)
public final class SearchHistory implements Parcelable {
    /**
     * Assigned by the database on insert.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private long id;
    public static final String C_SEARCH_STR = "csearchstr";
    public static final String C_USER_ID = "cuserid";
    public static final String C_DATE_TIME = "ctime";
    @DatabaseField(columnName = C_SEARCH_STR)
    private String searchStr;
    @DatabaseField(columnName = C_USER_ID)
    private String userId;
    /**
     * Stored as a plain long in ctime; its unit is whatever the caller sets.
     */
    @DatabaseField(columnName = C_DATE_TIME)
    private long date;

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<SearchHistory> CREATOR = new Creator<SearchHistory>() {
        @Override
        public SearchHistory createFromParcel(Parcel parcel) {
            return new SearchHistory(parcel);
        }

        @Override
        public SearchHistory[] newArray(int i) {
            return new SearchHistory[i];
        }
    };

    public SearchHistory() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, search string, user id,
     * date. Changing one side without the other scrambles the values.
     */
    protected SearchHistory(Parcel parcel) {
        this.id = parcel.readLong();
        this.searchStr = parcel.readString();
        this.userId = parcel.readString();
        this.date = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
        parcel.writeString(this.searchStr);
        parcel.writeString(this.userId);
        parcel.writeLong(this.date);
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Second mapping of the same table. Unlike the outer class, every column carries a
     * JsonProperty named after its column, so JSON keys match the table.
     */
    @DatabaseTable(tableName = "bk_search_history", daoClass = JZDao.class)
    public static final class Raw {
        @DatabaseField(columnName = "_id", generatedId = true)
        @JsonProperty("_id")
        public long id;
        @DatabaseField(columnName = "csearchstr")
        @JsonProperty("csearchstr")
        public String searchStr;
        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;
        @DatabaseField(columnName = "ctime")
        @JsonProperty("ctime")
        public long date;
    }
}
