package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Flat view of bk_house_loan in which the foreign keys and dates stay as raw strings, so rows can
 * be copied without resolving FundAccount or Remind.
 */
@DatabaseTable(daoClass = JZDao.class, tableName = "bk_house_loan")
public final class HouseLoan$Raw {
    @JsonProperty("_id")
    @DatabaseField(generatedId = true, columnName = "_id")
    public long _id;

    /**
     * Holds the cfundid id string directly, instead of a FundAccount object as in HouseLoan.
     */
    @JsonProperty("cfundid")
    @DatabaseField(columnName = "cfundid", canBeNull = false)
    public String fundAccount;

    @DatabaseField(columnName = "housename")
    @JsonProperty("housename")
    public String housename;

    @DatabaseField(columnName = "loanbalance")
    @JsonProperty("loanbalance")
    public double loanbalance;

    /**
     * The initial values here (1, 2, 1, 0) match the column defaults. This way a Raw object built
     * from JSON with these keys missing still gets the same values a database insert would.
     */
    @DatabaseField(columnName = "loantype", defaultValue = "1")
    @JsonProperty("loantype")
    public int loanType = 1;

    @DatabaseField(columnName = "commercialmoney")
    @JsonProperty("commercialmoney")
    public double commercialmoney;

    @DatabaseField(columnName = "commercialinterest")
    @JsonProperty("commercialinterest")
    public double commercialinterst;

    @DatabaseField(columnName = "providentmoney")
    @JsonProperty("providentmoney")
    public double providentmoney;

    @DatabaseField(columnName = "providentinterest")
    @JsonProperty("providentinterest")
    public double providentinterest;

    @DatabaseField(columnName = "loanyear")
    @JsonProperty("loanyear")
    public int loanyear;

    @DatabaseField(columnName = "loannumber")
    @JsonProperty("loannumber")
    public int loannumber;

    /**
     * Kept as the raw string in the yyyy-MM-dd column format. Nothing parses or checks it here.
     */
    @DatabaseField(columnName = "interestdate", format = "yyyy-MM-dd")
    @JsonProperty("interestdate")
    public String interestdate;

    @DatabaseField(columnName = "repaymenttype", defaultValue = "2")
    @JsonProperty("repaymenttype")
    public int repaymenttype = 2;

    @DatabaseField(columnName = "repaymentdate", defaultValue = "1")
    @JsonProperty("repaymentdate")
    public int repaymentdate = 1;

    /**
     * The remind id string, or null when there is no remind.
     */
    @DatabaseField(columnName = "remindid")
    @JsonProperty("remindid")
    public String remind;

    @DatabaseField(columnName = "housevaluation")
    @JsonProperty("housevaluation")
    public double housevaluation;

    /**
     * Raw text in the format yyyy-MM-dd HH:mm:ss.SSS, the same as HouseLoan.writeDate.
     */
    @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    public String writeDate;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    public long iversion;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    public int operatorType;

    @DatabaseField(columnName = "settledate", format = "yyyy-MM-dd")
    @JsonProperty("settledate")
    public String settleDate;

    @DatabaseField(columnName = "issettle", defaultValue = "0")
    @JsonProperty("issettle")
    public int isSettle = 0;

    @DatabaseField(columnName = "firstrepaymentmoney")
    @JsonProperty("firstrepaymentmoney")
    public double firstRepaymentMoney;
    /**
     * The cuserid column is the last field here but near the top in HouseLoan. Matching is done by
     * column name, so the field order does not matter.
     */
    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    public String userId;
}
