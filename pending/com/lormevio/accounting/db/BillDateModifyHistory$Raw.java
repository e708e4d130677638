package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Second mapping of the same bk_bill_date_modify_history table with public fields; column names
 * are literals and must stay equal to the C_* constants of BillDateModifyHistory.
 */
@DatabaseTable(daoClass = JZDao.class, tableName = "bk_bill_date_modify_history")
public final class BillDateModifyHistory$Raw {
    @DatabaseField(columnName = "modifyhistoryid", id = true)
    @JsonProperty(value = "modifyhistoryid")
    public String modifyHistoryId;
    @DatabaseField(columnName = "cuserid", canBeNull = false)
    @JsonProperty(value = "cuserid")
    public String userId;
    @DatabaseField(columnName = "fundid", canBeNull = false)
    @JsonProperty(value = "fundid")
    public String fundId;
    @DatabaseField(columnName = "startmonth")
    @JsonProperty(value = "startmonth")
    public String startMonth;
    @DatabaseField(columnName = "startmonthstart")
    @JsonProperty(value = "startmonthstart")
    public String startMonthStart;
    @DatabaseField(columnName = "startmonthend")
    @JsonProperty(value = "startmonthend")
    public String startMonthEnd;
    @DatabaseField(columnName = "billdate")
    @JsonProperty(value = "billdate")
    public int billDate;
    @DatabaseField(columnName = "paydate")
    @JsonProperty(value = "paydate")
    public int payDate;
    /**
     * Here the write time is kept as the raw text in the "yyyy-MM-dd HH:mm:ss.SSS" pattern rather
     * than parsed into a Date.
     */
    @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(value = "cwritedate")
    public String updateTime;
    @DatabaseField(columnName = "iversion")
    @JsonProperty(value = "iversion")
    public long version;
    @DatabaseField(columnName = "operatortype")
    @JsonProperty(value = "operatortype")
    public int operatorType;
    @DatabaseField(columnName = "itype")
    @JsonProperty(value = "itype")
    public int type;
}
