package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 资金账户在某个账本下的默认收支类别（bk_user_fund_bill）。
 */
@DatabaseTable(tableName = "bk_user_fund_bill", daoClass = JZDao.class)
public class FundBillType {

    @DatabaseField(columnName = "id", id = true)
    @JsonProperty("id")
    private String id;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "cbooksid")
    @JsonProperty("cbooksid")
    private String booksId;

    @DatabaseField(columnName = "cfundid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount fundAccount;

    @DatabaseField(columnName = "cbillid")
    @JsonProperty("cbillid")
    private String billId;

    @DatabaseField(columnName = "itype")
    @JsonProperty("itype")
    private int type;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;

    public FundBillType() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBooksId() {
        return booksId;
    }

    public void setBooksId(String booksId) {
        this.booksId = booksId;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * Flat mapping of bk_user_fund_bill for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_user_fund_bill", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "id", id = true)
        @JsonProperty("id")
        public String id;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "cbooksid")
        @JsonProperty("cbooksid")
        public String booksId;

        @DatabaseField(columnName = "cfundid")
        @JsonProperty("cfundid")
        public String fundAccount;

        @DatabaseField(columnName = "cbillid")
        @JsonProperty("cbillid")
        public String billId;

        @DatabaseField(columnName = "itype")
        @JsonProperty("itype")
        public int type;

        @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("cwritedate")
        public String updateTime;

        @DatabaseField(columnName = "iversion")
        @JsonProperty("iversion")
        public long version;

        @DatabaseField(columnName = "operatortype")
        @JsonProperty("operatortype")
        public int operationType;

    }

}
