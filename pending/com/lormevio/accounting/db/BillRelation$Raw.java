package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Same bk_bill_relation table with public fields; unlike BillRelation, the generated cid is also
 * mapped to JSON here.
 */
@DatabaseTable(daoClass = JZDao.class, tableName = "bk_bill_relation")
public final class BillRelation$Raw {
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
     * Raw text of the write time in the "yyyy-MM-dd HH:mm:ss.SSS" pattern, not a Date.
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
