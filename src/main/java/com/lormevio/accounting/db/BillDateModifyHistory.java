/*
 * Maps one row of bk_bill_date_modify_history. Each row pairs a user and a fund account with an
 * int bill day and pay day that take effect from a start month, plus the write time, version and
 * operator type. The C_ constants name each column and also serve as JSON keys, so one string
 * drives both the ORMLite mapping and serialization. Objects cross Android component boundaries
 * through writeToParcel and the Parcel constructor, which must read fields in exactly the order
 * they are written. The nested Raw class maps the same table with public fields and keeps the
 * write time as text.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.utils.FromVersion;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

/**
 * 账单日修改历史
 */
@DatabaseTable(daoClass = JZDao.class, tableName = "bk_bill_date_modify_history")
@FromVersion(4.9)
public class BillDateModifyHistory implements Parcelable {

    /**
     * Memberless annotation kept only in source; it marks ints meant to hold one of the TYPE_
     * values below but checks nothing at compile time or runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * The TYPE_ values 0, 1 and 2 are stored unchanged in the itype column through the type field;
     * getType and setType carry the Type marker.
     */
    @Type
    public static final int TYPE_CREDIT = 0;
    @Type
    public static final int TYPE_HUABEI = 1;
    @Type
    public static final int TYPE_BAITIAO = 2;

    /**
     * 默认的生效开始月
     */
    public static final String START_MONTH_DEF = "1970-01";

    /**
     * ID
     */
    public static final String C_MODIFY_HISTORY_ID = "modifyhistoryid";
    /**
     * 用户ID
     */
    public static final String C_USER_ID = "cuserid";
    /**
     * 资金账户ID
     */
    public static final String C_FUND_ID = "fundid";
    /**
     * 生效开始月
     */
    public static final String C_START_MONTH = "startmonth";
    /**
     * 开始时间
     */
    public static final String C_START_MONTH_START = "startmonthstart";
    /**
     * 结束时间
     */
    public static final String C_START_MONTH_END = "startmonthend";
    /**
     * 账单日
     */
    public static final String C_BILL_DATE = "billdate";
    /**
     * 还款日
     */
    public static final String C_PAY_DATE = "paydate";
    /**
     * 修改时间
     */
    public static final String C_UPDATE_TIME = "cwritedate";
    /**
     * 版本号
     */
    public static final String C_VERSION = "iversion";
    /**
     * 操作类型
     */
    public static final String C_OPERATOR_TYPE = "operatortype";
    /**
     * 所属类型
     */
    public static final String C_TYPE = "itype";

    /**
     * Android looks up this public static field named CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<BillDateModifyHistory> CREATOR = new Creator<BillDateModifyHistory>() {
        @Override
        public BillDateModifyHistory createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, so rebuilding stays tied to the write
            // order in writeToParcel.
            return new BillDateModifyHistory(in);
        }

        @Override
        public BillDateModifyHistory[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new BillDateModifyHistory[size];
        }
    };

    /**
     * ID
     */
    @DatabaseField(id = true, columnName = C_MODIFY_HISTORY_ID)
    @JsonProperty(value = C_MODIFY_HISTORY_ID)
    private String modifyHistoryId;
    /**
     * 用户ID
     */
    @DatabaseField(columnName = C_USER_ID, canBeNull = false)
    @JsonProperty(value = C_USER_ID)
    private String userId;
    /**
     * 资金账户ID
     */
    @DatabaseField(columnName = C_FUND_ID, canBeNull = false)
    @JsonProperty(value = C_FUND_ID)
    private String fundId;
    /**
     * 生效月份(开始)
     */
    @DatabaseField(columnName = C_START_MONTH)
    @JsonProperty(value = C_START_MONTH)
    private String startMonth = START_MONTH_DEF;
    /**
     * 开始月份
     */
    @DatabaseField(columnName = C_START_MONTH_START)
    @JsonProperty(value = C_START_MONTH_START)
    private String startMonthStart;
    /**
     * 结束月份
     */
    @DatabaseField(columnName = C_START_MONTH_END)
    @JsonProperty(value = C_START_MONTH_END)
    private String startMonthEnd;
    /**
     * 账单日
     */
    @DatabaseField(columnName = C_BILL_DATE)
    @JsonProperty(value = C_BILL_DATE)
    private int billDate;
    /**
     * 还款日
     */
    @DatabaseField(columnName = C_PAY_DATE)
    @JsonProperty(value = C_PAY_DATE)
    private int payDate;
    /**
     * 更新时间
     */
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(value = C_UPDATE_TIME)
    private Date updateTime;
    /**
     * 版本号
     */
    @DatabaseField(columnName = C_VERSION)
    @JsonProperty(value = C_VERSION)
    private long version;
    /**
     * 操作类型
     */
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @JsonProperty(value = C_OPERATOR_TYPE)
    private int operatorType;
    /**
     * 所属类型 信用卡 花呗 白条
     */
    @DatabaseField(columnName = C_TYPE)
    @JsonProperty(value = C_TYPE)
    private int type;

    /**
     * ORMLite needs this no-argument constructor to build an empty object before setting the
     * annotated fields; startMonth starts as START_MONTH_DEF and every other field is null or
     * zero.
     */
    public BillDateModifyHistory() {
    }

    /**
     * Sets only the primary key; startMonth still gets START_MONTH_DEF and the rest stay null or
     * zero.
     */
    public BillDateModifyHistory(String modifyHistoryId) {
        this.modifyHistoryId = modifyHistoryId;
    }

    /**
     * Reads twelve values in the order writeToParcel writes them. startMonthStart and
     * startMonthEnd come last here even though they are declared earlier. A field added to one
     * method must be added at the same position in the other, or every later value shifts.
     */
    protected BillDateModifyHistory(Parcel in) {
        modifyHistoryId = in.readString();
        userId = in.readString();
        fundId = in.readString();
        startMonth = in.readString();
        billDate = in.readInt();
        payDate = in.readInt();
        // The long read here is whatever getTime returned on write, so updateTime is never null
        // after unparceling.
        updateTime = new Date(in.readLong());
        version = in.readLong();
        operatorType = in.readInt();
        type = in.readInt();
        startMonthStart = in.readString();
        startMonthEnd = in.readString();

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modifyHistoryId);
        dest.writeString(userId);
        dest.writeString(fundId);
        dest.writeString(startMonth);
        dest.writeInt(billDate);
        dest.writeInt(payDate);
        // getTime is called without a null check, so updateTime must be set before the object is
        // written to a parcel.
        dest.writeLong(updateTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operatorType);
        dest.writeInt(type);
        // These two strings go last to line up with the final two reads in the Parcel constructor.
        dest.writeString(startMonthStart);
        dest.writeString(startMonthEnd);
    }

    public String getModifyHistoryId() {
        return modifyHistoryId;
    }

    public void setModifyHistoryId(String modifyHistoryId) {
        this.modifyHistoryId = modifyHistoryId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFundId() {
        return fundId;
    }

    public void setFundId(String fundId) {
        this.fundId = fundId;
    }

    /**
     * Returns START_MONTH_DEF until a setter, a database row or a parcel replaces it; a parcel or
     * row can supply null.
     */
    public String getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }

    public int getBillDate() {
        return billDate;
    }

    public void setBillDate(int billDate) {
        this.billDate = billDate;
    }

    public int getPayDate() {
        return payDate;
    }

    public void setPayDate(int payDate) {
        this.payDate = payDate;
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

    /**
     * The Type marker documents that the result is meant to be TYPE_CREDIT, TYPE_HUABEI or
     * TYPE_BAITIAO.
     */
    @Type
    public int getType() {
        return type;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    /**
     * Stores the value for the operatortype column; no range is checked.
     */
    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public String getStartMonthStart() {
        return startMonthStart;
    }

    public void setStartMonthStart(String startMonthStart) {
        this.startMonthStart = startMonthStart;
    }

    public String getStartMonthEnd() {
        return startMonthEnd;
    }

    public void setStartMonthEnd(String startMonthEnd) {
        this.startMonthEnd = startMonthEnd;
    }

    /**
     * Maps the same table and columns as the outer class, but with public fields, no Parcelable
     * support and the write time held as a String. Column names here are literals and must stay
     * equal to the outer C_ constants.
     */
    @DatabaseTable(daoClass = JZDao.class, tableName = "bk_bill_date_modify_history")
    public static final class Raw {
        @DatabaseField(columnName = "modifyhistoryid", id = true)
        @JsonProperty(value = "modifyhistoryid")
        public String modifyHistoryId;
        @DatabaseField(columnName = "cuserid", canBeNull = false)
        @JsonProperty(value = "cuserid")
        public String userId;
        @DatabaseField(columnName = "fundid", canBeNull = false)
        @JsonProperty(value = "fundid")
        public String fundId;
        /**
         * Unlike the outer class, startMonth has no initializer here, so a new Raw starts with
         * null.
         */
        @DatabaseField(columnName = "startmonth")
        @JsonProperty(value = "startmonth")
        public String startMonth;
        @DatabaseField(columnName = "startmonthstart")
        @JsonProperty(value = "startmonthstart")
        public String startMonthStart;
        @DatabaseField(columnName = "startmonthend")
        @JsonProperty(value = "startmonthend")
        public String startMonthEnd;
        @DatabaseField(columnName = "billdate")
        @JsonProperty(value = "billdate")
        public int billDate;
        @DatabaseField(columnName = "paydate")
        @JsonProperty(value = "paydate")
        public int payDate;
        /**
         * Held as a String rather than the Date that the outer updateTime stores through
         * DATE_STRING.
         */
        @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty(value = "cwritedate")
        public String updateTime;
        @DatabaseField(columnName = "iversion")
        @JsonProperty(value = "iversion")
        public long version;
        @DatabaseField(columnName = "operatortype")
        @JsonProperty(value = "operatortype")
        public int operatorType;
        /**
         * Holds the same TYPE_ values as the outer type field, but without the Type marker.
         */
        @DatabaseField(columnName = "itype")
        @JsonProperty(value = "itype")
        public int type;
    }
}
