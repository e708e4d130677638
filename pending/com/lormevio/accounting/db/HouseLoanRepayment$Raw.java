package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * 房贷还款记录表的原始列映射
 */
@DatabaseTable(tableName = "bk_house_loan_repayment", daoClass = JZDao.class)
public final class HouseLoanRepayment$Raw {
    /**
     * Same table as HouseLoanRepayment with the foreign key and date kept as raw column values,
     * for reading or writing rows without loading FundAccount or parsing dates.
     */
    @DatabaseField(columnName = HouseLoanRepayment.C_ID, generatedId = true)
    @JsonProperty(HouseLoanRepayment. C_ID)
    public long _id;
    @DatabaseField(columnName = HouseLoanRepayment. C_REPAYMENT_ID)
    @JsonProperty(HouseLoanRepayment. C_REPAYMENT_ID)
    public String crepamentid;
    //存储对应FundAccount的FundId
    @DatabaseField(columnName = HouseLoanRepayment. C_HOUSELOAN_ID)
    @JsonProperty(HouseLoanRepayment. C_HOUSELOAN_ID)
    public String fundAccount;
    @DatabaseField(columnName = HouseLoanRepayment. C_USER_ID)
    @JsonProperty(HouseLoanRepayment. C_USER_ID)
    public String cuserid;
    @DatabaseField(columnName = HouseLoanRepayment. C_REPAYMENT_DATE)
    @JsonProperty(HouseLoanRepayment. C_REPAYMENT_DATE)
    public String repaymentdate;
    @DatabaseField(columnName = HouseLoanRepayment. C_REPAYMENT_NUMBER)
    @JsonProperty(HouseLoanRepayment. C_REPAYMENT_NUMBER)
    public int repaymentnumber;
    @DatabaseField(columnName = HouseLoanRepayment. C_PRINCIPAL)
    @JsonProperty(HouseLoanRepayment. C_PRINCIPAL)
    public double principal;
    @DatabaseField(columnName = HouseLoanRepayment. C_INTEREST)
    @JsonProperty(HouseLoanRepayment. C_INTEREST)
    public double interest;
    @DatabaseField(columnName = HouseLoanRepayment. C_PAYMENT_MONEY)
    @JsonProperty(HouseLoanRepayment. C_PAYMENT_MONEY)
    public double paymentmoney;
    @DatabaseField(columnName = HouseLoanRepayment. C_PAYMENT_STATUS)
    @JsonProperty(HouseLoanRepayment. C_PAYMENT_STATUS)
    public int paymentstatus;
    @DatabaseField(columnName = HouseLoanRepayment. C_IS_SETTLE)
    @JsonProperty(HouseLoanRepayment. C_IS_SETTLE)
    public int isSettle;
    /**
     * Without a date data type this is the stored text itself, for example "2020-01-31
     * 08:05:09.123", with no parsing by ORMLite.
     */
    @DatabaseField(columnName = HouseLoanRepayment. C_WRITE_DATE, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(HouseLoanRepayment. C_WRITE_DATE)
    public String writeDate;
    @DatabaseField(columnName = HouseLoanRepayment. C_IVERSION)
    @JsonProperty(HouseLoanRepayment. C_IVERSION)
    public long iversion;
    @DatabaseField(columnName =  HouseLoanRepayment.C_OPERATOR_TYPE)
    @JsonProperty( HouseLoanRepayment.C_OPERATOR_TYPE)
    public int operatorType;
}
