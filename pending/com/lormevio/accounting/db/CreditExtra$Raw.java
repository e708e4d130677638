package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

@DatabaseTable(daoClass = JZDao.class, tableName = "bk_user_credit")
public final class CreditExtra$Raw {

    @DatabaseField(columnName = CreditExtra.C_ID, generatedId = true)
    @JsonProperty(CreditExtra.C_ID)
    public long _id;

    @DatabaseField(columnName = CreditExtra.C_FUND_ID, canBeNull = false)
    @JsonProperty(CreditExtra.C_FUND_ID)
    public String fundAccount;

    @DatabaseField(columnName = CreditExtra.C_USER_ID)
    @JsonProperty(CreditExtra.C_USER_ID)
    public String userId;

    /**
     * 信用卡贷款提醒ID
     */
    @DatabaseField(columnName = CreditExtra.C_REMIND_ID)
    @JsonProperty(CreditExtra.C_REMIND_ID)
    public String remind;

    @DatabaseField(columnName = CreditExtra.C_QUOTA)
    @JsonProperty(CreditExtra.C_QUOTA)
    public double quota;

    @DatabaseField(columnName = CreditExtra.C_BILL_DATE)
    @JsonProperty(CreditExtra.C_BILL_DATE)
    public int billDate;

    @DatabaseField(columnName = CreditExtra.C_PAYMENT_DUE_DATE)
    @JsonProperty(CreditExtra.C_PAYMENT_DUE_DATE)
    public int paymentDueDate;

    @DatabaseField(columnName = CreditExtra.C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(CreditExtra.C_UPDATE_TIME)
    public String updateTime;

    @DatabaseField(columnName = CreditExtra.C_VERSION)
    @JsonProperty(CreditExtra.C_VERSION)
    public long version;

    @DatabaseField(columnName = CreditExtra.C_OPERATOR_TYPE)
    @JsonProperty(CreditExtra.C_OPERATOR_TYPE)
    public int operationType;

    @DatabaseField(columnName = CreditExtra.C_USE_BILL_DATE)
    @JsonProperty(CreditExtra.C_USE_BILL_DATE)
    public int useBillDate;

    @DatabaseField(columnName = CreditExtra.C_BILL_DATE_IN_BILL, defaultValue = "0")
    @JsonProperty(CreditExtra.C_BILL_DATE_IN_BILL)
    public int billDateInBill = 0;

    /**
     * 信用卡类型，普通信用卡0，花唄1，白條2
     */
    @DatabaseField(columnName = CreditExtra.C_ITYPE)
    @JsonProperty(CreditExtra.C_ITYPE)
    public int type;

}
