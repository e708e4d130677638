package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * 伪对象
 */
@DatabaseTable(tableName = "bk_parent_category", daoClass = JZDao.class)
public final class ParentCategory$Raw {

    @JsonProperty(ParentCategory.C_CATEGORY_ID)
    @DatabaseField(columnName = ParentCategory.C_CATEGORY_ID, id = true)
    public String categoryId;

    @JsonProperty(ParentCategory.C_USER_ID)
    @DatabaseField(columnName = ParentCategory.C_USER_ID)
    public String userId;

    @JsonProperty(ParentCategory.C_BOOKS_ID)
    @DatabaseField(columnName = ParentCategory.C_BOOKS_ID)
    public String booksId;

    @JsonProperty(ParentCategory.C_TYPE)
    @DatabaseField(columnName = ParentCategory.C_TYPE, defaultValue = "0")
    public int iType = 0;

    @JsonProperty(ParentCategory.C_NAME)
    @DatabaseField(columnName = ParentCategory.C_NAME)
    public String name;

    @JsonProperty(ParentCategory.C_UPDATE_TIME)
    @DatabaseField(columnName = ParentCategory.C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS")
    public String updateTime;

    @JsonProperty(ParentCategory.C_VERSION)
    @DatabaseField(columnName = ParentCategory.C_VERSION)
    public long version;

    @JsonProperty(ParentCategory.C_OPERATOR_TYPE)
    @DatabaseField(columnName = ParentCategory.C_OPERATOR_TYPE)
    public int operationType;

    @JsonProperty(ParentCategory.C_ORDER)
    @DatabaseField(columnName = ParentCategory.C_ORDER)
    public long order;
}
