package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Maps the same table as ShareBooksFriendsMark, but keeps the book as its plain id string and
 * includes _id in JSON.
 */
@DatabaseTable(tableName = "bk_share_books_friends_mark", daoClass = JZDao.class)
public final class ShareBooksFriendsMark$Raw {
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
    /**
     * Kept as the raw string. It must match the pattern the main class parses.
     */
    @DatabaseField(columnName = ShareBooksFriendsMark.C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(ShareBooksFriendsMark.C_UPDATE_TIME)
    public String updateTime;
    @DatabaseField(columnName = ShareBooksFriendsMark.C_OPERATOR_TYPE)
    @JsonProperty(ShareBooksFriendsMark.C_OPERATOR_TYPE)
    public int operationType;
}
