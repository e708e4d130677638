package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Maps the same bk_user_charge table as UserCharge, but keeps dates and the fund account as plain
 * strings so rows move between the database and JSON unchanged.
 */
@DatabaseTable(daoClass = JZDao.class, tableName = "bk_user_charge")
public final class UserCharge$Raw {

    @DatabaseField(id = true, columnName = UserCharge.C_CHARGE_ID)
    @JsonProperty(UserCharge.C_CHARGE_ID)
    public String chargeId;
    @DatabaseField(canBeNull = false, columnName = UserCharge.C_USER_ID)
    @JsonProperty(UserCharge.C_USER_ID)
    public String userId;
    @DatabaseField(columnName = UserCharge.C_MONEY, defaultValue = "0")
    @JsonProperty(UserCharge.C_MONEY)
    public double money = 0.00f;
    @DatabaseField(canBeNull = false, columnName = UserCharge.C_BILL_ID, index = true)
    @JsonProperty(UserCharge.C_BILL_ID)
    public String billId;
    /**
     * Holds the fund id string itself, where UserCharge uses a foreign FundAccount object on the
     * same column.
     */
    @DatabaseField(canBeNull = false, columnName = UserCharge.C_FID, index = true)
    @JsonProperty(UserCharge.C_FID)
    public String fundAccount;
    /**
     * The date stays a string with no conversion, so its content must already match the day format
     * that UserCharge reads from this column.
     */
    @DatabaseField(columnName = UserCharge.C_DATE, format = "yyyy-MM-dd")
    @JsonProperty(UserCharge.C_DATE)
    public String date;
    @DatabaseField(columnName = UserCharge.C_MEMO)
    @JsonProperty(UserCharge.C_MEMO)
    public String memo;
    @DatabaseField(columnName = UserCharge.C_IMG_URL)
    @JsonProperty(UserCharge.C_IMG_URL)
    public String imgUrl;
    @DatabaseField(columnName = UserCharge.C_THUMBURL)
    @JsonProperty(UserCharge.C_THUMBURL)
    public String imgThumbUrl;
    @DatabaseField(columnName = UserCharge.C_BOOKS_ID, index = true, defaultValue = "0")
    @JsonProperty(UserCharge.C_BOOKS_ID)
    public String booksId = "0";
    @DatabaseField(columnName = UserCharge.C_CONFIG_ID)
    @JsonProperty(UserCharge.C_CONFIG_ID)
    public String autoConfigId;
    @DatabaseField(columnName = UserCharge.C_LOAN_ID)
    @JsonProperty(UserCharge.C_LOAN_ID)
    public String loanId;//欠款Id
    @DatabaseField(columnName = UserCharge.C_C_ADD_DATE, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(UserCharge.C_C_ADD_DATE)
    public String clientAddDate; //客户端添加日期
    @DatabaseField(columnName = UserCharge.C_TYPE)
    @JsonProperty(UserCharge.C_TYPE)
    public int type; //账户明细类型
    @DatabaseField(columnName = UserCharge.C_TYPE_ID, index = true, indexName = "IDX_USER_CHARGE_CID")
    @JsonProperty(UserCharge.C_TYPE_ID)
    public String typeId; //账户明细类型ID （与type 配合使用）

    //data from web server
    @DatabaseField(columnName = UserCharge.C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(UserCharge.C_UPDATE_TIME)
    public String updateTime;
    @DatabaseField(columnName = UserCharge.C_VERSION)
    @JsonProperty(UserCharge.C_VERSION)
    public long version;
    @DatabaseField(columnName = UserCharge.C_OPERATOR_TYPE)
    @JsonProperty(UserCharge.C_OPERATOR_TYPE)
    public int operationType;

    @DatabaseField(columnName = UserCharge.C_DETAIL_DATE)
    @JsonProperty(UserCharge.C_DETAIL_DATE)
    public String detailTime;

    @DatabaseField(columnName = UserCharge.C_ORGANIZE_TYPE, defaultValue = UserCharge.ORGANIZE_TYPE_NORMAL + "")
    @JsonProperty(UserCharge.C_ORGANIZE_TYPE)
    public int organizeType = UserCharge.ORGANIZE_TYPE_NORMAL;


    @DatabaseField(columnName = UserCharge.C_LNG_LAT)
    @JsonProperty(UserCharge.C_LNG_LAT)
    public String lngLat;

    @DatabaseField(columnName = UserCharge.C_ADDRESS)
    @JsonProperty(UserCharge.C_ADDRESS)
    public String address;

    @DatabaseField(columnName = UserCharge.C_AUDIO_URL)
    @JsonProperty(UserCharge.C_AUDIO_URL)
    public String audioUrl; //语音备注的地址
}
