package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Maps the same table as SearchHistory with public fields. JSON keys equal the column names, so
 * both classes must stay in step.
 */
@DatabaseTable(tableName = "bk_search_history", daoClass = JZDao.class)
public final class SearchHistory$Raw {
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
