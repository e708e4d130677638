package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Flat mapping of bk_transfer_cycle with account ids and dates as plain strings, so rows can be
 * copied without resolving FundAccount references.
 */
@DatabaseTable(tableName = "bk_transfer_cycle", daoClass = JZDao.class)
public final class TransferCycle$Raw {

    /**
     * Unlike TransferCycle, state and cycle type here default to 0 (closed, every day), not open
     * and only once. They must be set on purpose when rows are built by hand.
     */
    @DatabaseField(columnName = "istate")
    @JsonProperty("istate")
    public int state;

    @DatabaseField(columnName = "icycletype")
    @JsonProperty("icycletype")
    public int cycleType;

    @DatabaseField(columnName = "icycleid", id = true)
    @JsonProperty("icycleid")
    public String cycleId;

    @DatabaseField(columnName = "cuserid", canBeNull = false)
    @JsonProperty("cuserid")
    public String userId;

    @DatabaseField(columnName = "ctransferoutaccountid", canBeNull = false)
    @JsonProperty("ctransferoutaccountid")
    public String outAccount;

    @DatabaseField(columnName = "ctransferinaccountid", canBeNull = false)
    @JsonProperty("ctransferinaccountid")
    public String inAccount;

    @DatabaseField(columnName = "imoney", canBeNull = false)
    @JsonProperty("imoney")
    public double money;

    @DatabaseField(columnName = "cmemo")
    @JsonProperty("cmemo")
    public String memo;

    @DatabaseField(columnName = "cbegindate", format = "yyyy-MM-dd")
    @JsonProperty("cbegindate")
    public String startDate;

    @DatabaseField(columnName = "cenddate", format = "yyyy-MM-dd")
    @JsonProperty("cenddate")
    public String endDate;

    @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    public String updateTime;

    @DatabaseField(columnName = "clientadddate", format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("clientadddate")
    public String addTime;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    public long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    public int operationType;

    @DatabaseField(columnName = "cpoundage")
    @JsonProperty("cpoundage")
    public double poundage;
}
