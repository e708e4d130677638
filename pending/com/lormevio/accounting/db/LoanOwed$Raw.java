package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Maps the same bk_loan table as LoanOwed but keeps every column as a plain value. Foreign keys
 * stay id strings and dates stay the strings stored in the table, so rows can move to and from
 * JSON without loading related objects or parsing dates.
 */
@DatabaseTable(tableName = "bk_loan", daoClass = JZDao.class)
public final class LoanOwed$Raw {
    /**
     * Column names and JSON keys must stay identical to those in LoanOwed, because both classes
     * read and write the same rows.
     */
    @DatabaseField(columnName = "loanid", id = true)
    @JsonProperty("loanid")
    public String loanId;
    @DatabaseField(columnName = "cuserid", canBeNull = false)
    @JsonProperty("cuserid")
    public String userId;
    @DatabaseField(columnName = "lender", canBeNull = false)
    @JsonProperty("lender")
    public String lenderOrBorrower;
    @DatabaseField(columnName = "jmoney", canBeNull = false)
    @JsonProperty("jmoney")
    public double loanOwedMoney;
    /**
     * With no DATE_STRING type, this column is read and written as the raw stored text, for
     * example "2020-01-31". Nothing checks that text against the format.
     */
    @DatabaseField(columnName = "cborrowdate", format = "yyyy-MM-dd")
    @JsonProperty("cborrowdate")
    public String loanOwedDate;
    @DatabaseField(columnName = "crepaymentdate", format = "yyyy-MM-dd")
    @JsonProperty("crepaymentdate")
    public String recoverOrRePayDate;
    @DatabaseField(columnName = "rate")
    @JsonProperty("rate")
    public double rate;
    @DatabaseField(columnName = "memo")
    @JsonProperty("memo")
    public String memo;
    @DatabaseField(columnName = "itype")
    @JsonProperty("itype")
    public int type;
    @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    public String writeDate;
    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    public long version;
    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    public int operationType;
    @DatabaseField(columnName = "interest")
    @JsonProperty("interest")
    public int isInterest;
    /**
     * Holds the remind id that LoanOwed resolves to a Remind object.
     */
    @DatabaseField(columnName = "cremindid")
    @JsonProperty("cremindid")
    public String remind;
    @DatabaseField(columnName = "iend")
    @JsonProperty("iend")
    public int isEnd;
    @DatabaseField(columnName = "cthefundid")
    @JsonProperty("cthefundid")
    public String thisFund;
    @DatabaseField(columnName = "ctargetfundid")
    @JsonProperty("ctargetfundid")
    public String targetFund;
    @DatabaseField(columnName = "cenddate", format = "yyyy-MM-dd")
    @JsonProperty("cenddate")
    public String endDate;
    @DatabaseField(columnName = "cetarget")
    @JsonProperty("cetarget")
    public String eTargetFund;
    /**
     * Same defaults as LoanOwed, so rows without these columns read the same through either class.
     */
    @DatabaseField(columnName = "interesttype", defaultValue = "0")
    @JsonProperty("interesttype")
    public int interestType = 0;
    @DatabaseField(columnName = "ratetype", defaultValue = "2")
    @JsonProperty("ratetype")
    public int rateType = 2;
}
