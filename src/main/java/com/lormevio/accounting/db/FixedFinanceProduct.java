package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 固定收益理财产品（bk_fixed_finance_product）。
 */
@DatabaseTable(tableName = "bk_fixed_finance_product", daoClass = JZDao.class)
public class FixedFinanceProduct {

    @DatabaseField(columnName = "cproductid", id = true)
    @JsonProperty("cproductid")
    private String productId;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "cproductname")
    @JsonProperty("cproductname")
    private String productName;

    @DatabaseField(columnName = "cthisfundid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount thisFund;

    @DatabaseField(columnName = "ctargetfundid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount targetFund;

    @DatabaseField(columnName = "cetargetfundid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount eTargetFund;

    @DatabaseField(columnName = "imoney")
    @JsonProperty("imoney")
    private double money;

    @DatabaseField(columnName = "irate")
    @JsonProperty("irate")
    private double rate;

    @DatabaseField(columnName = "cstartdate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty("cstartdate")
    private Date startDate;

    @DatabaseField(columnName = "cenddate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty("cenddate")
    private Date endDate;

    @DatabaseField(columnName = "csenddate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty("csenddate")
    private Date sendDate;

    @DatabaseField(columnName = "iend")
    @JsonProperty("iend")
    private int isEnd;

    @DatabaseField(columnName = "cremindid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private Remind remind;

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
    private int operatorType;

    public FixedFinanceProduct() {
    }

    public FixedFinanceProduct(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public FundAccount getThisFund() {
        return thisFund;
    }

    public void setThisFund(FundAccount thisFund) {
        this.thisFund = thisFund;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * 到期收益：本金 × 年化利率(%) × 期限天数 / 365，保留两位小数
     */
    public double getInterest() {
        long days = Math.round((endDate.getTime() - startDate.getTime()) / 86400000.0);
        return Math.round(money * rate * days / 365) / 100.0;
    }

    public FundAccount getTargetFund() {
        return targetFund;
    }

    public void setTargetFund(FundAccount targetFund) {
        this.targetFund = targetFund;
    }

    public FundAccount getETargetFund() {
        return eTargetFund;
    }

    public void setETargetFund(FundAccount eTargetFund) {
        this.eTargetFund = eTargetFund;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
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

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * Flat mapping of bk_fixed_finance_product for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_fixed_finance_product", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "cproductid", id = true)
        @JsonProperty("cproductid")
        public String productId;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "cproductname")
        @JsonProperty("cproductname")
        public String productName;

        @DatabaseField(columnName = "cthisfundid")
        @JsonProperty("cthisfundid")
        public String thisFund;

        @DatabaseField(columnName = "ctargetfundid")
        @JsonProperty("ctargetfundid")
        public String targetFund;

        @DatabaseField(columnName = "cetargetfundid")
        @JsonProperty("cetargetfundid")
        public String eTargetFund;

        @DatabaseField(columnName = "imoney")
        @JsonProperty("imoney")
        public double money;

        @DatabaseField(columnName = "irate")
        @JsonProperty("irate")
        public double rate;

        @DatabaseField(columnName = "cstartdate", format = "yyyy-MM-dd")
        @JsonProperty("cstartdate")
        public String startDate;

        @DatabaseField(columnName = "cenddate", format = "yyyy-MM-dd")
        @JsonProperty("cenddate")
        public String endDate;

        @DatabaseField(columnName = "csenddate", format = "yyyy-MM-dd")
        @JsonProperty("csenddate")
        public String sendDate;

        @DatabaseField(columnName = "iend")
        @JsonProperty("iend")
        public int isEnd;

        @DatabaseField(columnName = "cremindid")
        @JsonProperty("cremindid")
        public String remind;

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
        public int operatorType;

    }

}
