package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 蚂蚁借呗的一笔借款（bk_ant_cash_now_loan）。
 */
@DatabaseTable(tableName = "bk_ant_cash_now_loan", daoClass = JZDao.class)
public class AntCashNowLoan {

    @DatabaseField(columnName = "cloanid", id = true)
    @JsonProperty("cloanid")
    private String loanId;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    // 所属的借呗账户：只带账户 id（本机不一定有 bk_ant_cash_now 的行）
    @DatabaseField(columnName = "cfundid", foreign = true)
    @JsonIgnore
    private AntCashNow thisFund;

    @DatabaseField(columnName = "ctargetfundid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount targetFund;

    @DatabaseField(columnName = "itotalloan")
    @JsonProperty("itotalloan")
    private double totalLoan;

    // yyyy-MM-dd
    @DatabaseField(columnName = "cstartdate")
    @JsonProperty("cstartdate")
    private String startDate;

    @DatabaseField(columnName = "cmemo")
    @JsonProperty("cmemo")
    private String memo;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;

    public AntCashNowLoan() {
    }

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public AntCashNow getThisFund() {
        return thisFund;
    }

    public FundAccount getTargetFund() {
        return targetFund;
    }

    public void setTargetFund(FundAccount targetFund) {
        this.targetFund = targetFund;
    }

    public double getTotalLoan() {
        return totalLoan;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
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
     * Flat mapping of bk_ant_cash_now_loan for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_ant_cash_now_loan", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "cloanid", id = true)
        @JsonProperty("cloanid")
        public String loanId;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "cfundid")
        @JsonProperty("cfundid")
        public String thisFund;

        @DatabaseField(columnName = "ctargetfundid")
        @JsonProperty("ctargetfundid")
        public String targetFund;

        @DatabaseField(columnName = "itotalloan")
        @JsonProperty("itotalloan")
        public double totalLoan;

        @DatabaseField(columnName = "cstartdate", format = "yyyy-MM-dd")
        @JsonProperty("cstartdate")
        public String startDate;

        @DatabaseField(columnName = "cmemo")
        @JsonProperty("cmemo")
        public String memo;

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
