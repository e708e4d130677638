package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Maps the same table as ShareBooks using public fields and the same column constants, so renamed
 * columns follow in both.
 */
@DatabaseTable(tableName = "bk_share_books", daoClass = JZDao.class)
public final class ShareBooks$Raw {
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
    /**
     * Unlike ShareBooks, iorder carries a JSON key here.
     */
    @DatabaseField(columnName = ShareBooks.C_ORDER)
    @JsonProperty(ShareBooks.C_ORDER)
    public int order;
    /**
     * Kept as the raw string with no date conversion. It must still match the pattern ShareBooks
     * parses.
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
