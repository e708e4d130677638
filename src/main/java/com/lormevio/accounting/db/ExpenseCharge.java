package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 报销记录（bk_expense_charge）：报销项目下的一笔支出与报销款的到账。
 */
@DatabaseTable(tableName = "bk_expense_charge", daoClass = JZDao.class)
public class ExpenseCharge {

    @DatabaseField(columnName = "ecid", id = true)
    @JsonProperty("ecid")
    private String id;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "projectid")
    @JsonProperty("projectid")
    private String projectId;

    @DatabaseField(columnName = "ichargeid")
    @JsonProperty("ichargeid")
    private String chargeId;

    @DatabaseField(columnName = "ibillid")
    @JsonProperty("ibillid")
    private String billId;

    @DatabaseField(columnName = "ifunsid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount payFund;

    @DatabaseField(columnName = "csettlefundid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount settleFund;

    @DatabaseField(columnName = "imoney")
    @JsonProperty("imoney")
    private double money;

    @DatabaseField(columnName = "paydate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty("paydate")
    private Date payDate;

    @DatabaseField(columnName = "cremindid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private Remind remind;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date writeDate;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operatorType;

    public ExpenseCharge() {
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

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setPayFund(FundAccount payFund) {
        this.payFund = payFund;
    }

    public void setSettleFund(FundAccount settleFund) {
        this.settleFund = settleFund;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public Date getPayDate() {
        return payDate;
    }

    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
    }

    public Date getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(Date writeDate) {
        this.writeDate = writeDate;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * Flat mapping of bk_expense_charge for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_expense_charge", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "ecid", id = true)
        @JsonProperty("ecid")
        public String id;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "projectid")
        @JsonProperty("projectid")
        public String projectId;

        @DatabaseField(columnName = "ichargeid")
        @JsonProperty("ichargeid")
        public String chargeId;

        @DatabaseField(columnName = "ibillid")
        @JsonProperty("ibillid")
        public String billId;

        @DatabaseField(columnName = "ifunsid")
        @JsonProperty("ifunsid")
        public String payFund;

        @DatabaseField(columnName = "csettlefundid")
        @JsonProperty("csettlefundid")
        public String settleFund;

        @DatabaseField(columnName = "imoney")
        @JsonProperty("imoney")
        public double money;

        @DatabaseField(columnName = "paydate", format = "yyyy-MM-dd")
        @JsonProperty("paydate")
        public String payDate;

        @DatabaseField(columnName = "cremindid")
        @JsonProperty("cremindid")
        public String remind;

        @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("cwritedate")
        public String writeDate;

        @DatabaseField(columnName = "iversion")
        @JsonProperty("iversion")
        public long version;

        @DatabaseField(columnName = "operatortype")
        @JsonProperty("operatortype")
        public int operatorType;

    }

}
