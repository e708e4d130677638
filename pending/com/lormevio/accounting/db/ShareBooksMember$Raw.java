package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Flat mapping of the same table as ShareBooksMember, with foreign keys and dates kept as plain
 * strings, so rows can be read and written without resolving references.
 */
@DatabaseTable(tableName = "bk_share_books_member", daoClass = JZDao.class)
public final class ShareBooksMember$Raw {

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

    /**
     * Set to 1 to match the column default, so a new raw row starts out like an inserted row that
     * had no state.
     */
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
