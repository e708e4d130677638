/*
 * Maps one row of bk_credit_repayment: a repayment or an instalment record on a card, with amount,
 * instalment count, fee rate, fee and dates. The card is held only as an id string, not a linked
 * object. Dates are stored as text, at day, month or millisecond precision. In JSON, applyDate and
 * repaymentMonth skip default binding: foreignToJson writes them as DateUtil-formatted strings,
 * and foreignFromJson parses them back. Parcel fields are written and read in one fixed order,
 * with 0 standing for a null date. The nested Raw class maps the same table with all dates as
 * plain strings.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.FromVersion;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.jsoniter.annotation.JsonUnwrapper;
import com.jsoniter.annotation.JsonWrapper;
import com.jsoniter.output.JsonStream;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

/**
 * 信用卡还款和分期表
 */
@FromVersion(1.9)
@DatabaseTable(daoClass = JZDao.class, tableName = "bk_credit_repayment")
public class CreditRepayment  implements Parcelable{
    /**
     * 还款id
     */
    public static final String C_REPAYMENT_ID = "crepaymentid";
    /**
     * 信用卡id{@link FundAccount#C_FUND_ID}
     */
    public static final String C_CARD_ID = "ccardid";
    /**
     * 用户id
     */
    public static final String C_USER_ID = "cuserid";
    /**
     * 分期期数
     */
    public static final String C_INSTALMENT_COUNT = "iinstalmentcount";
    /**
     * 分期费率
     */
    public static final String C_POUNDAGE_RATE = "ipoundagerate";
    /**
     * 手续费
     */
    @FromVersion(3.0)
    public static final String C_POUNDAGE = "ipoudage";
    /**
     * 还款费用
     */
    public static final String C_REPAYMENT_MONEY = "repaymentmoney";
    /**
     * 申请时间
     */
    public static final String C_APPLY_DATE = "capplydate";
    /**
     * 备注
     */
    public static final String C_MEMO = "cmemo";
    /**
     * 还款月份
     */
    public static final String C_REPAYMENT_MONTH = "crepaymentmonth";
    /**
     * 操作类型{@link CreditExtra#C_OPERATOR_TYPE}
     */
    public static final String C_OPERATOR_TYPE = "operatortype";
    /**
     * 版本号
     */
    public static final String C_VERSION = "iversion";
    /**
     * 更新时间
     */
    public static final String C_UPDATE_TIME = "cwritedate";

    /**
     * 还款类型
     */
    @FromVersion(3.9)
    public static final String C_REPAYMENT_TYPE = "repaymenttype";

    /**
     * Values for the repaymentType column, held as strings because that field is a String: "0" for
     * a repayment, and "1" and "2" for the two instalment kinds.
     */
    public static final String TYPE_REPAYMENT = "0";
    public static final String TYPE_BILL_INSTALLMENT = "1";
    public static final String TYPE_CHARGE_INSTALLMENT = "2";

    /**
     * 客户端添加时间
     */
    @FromVersion(3.0)
    public static final String C_CLIENTADDDATE = "clientadddate";

    /**
     * Source-only lint annotation for the ints 0, 1 and 2; it has no effect at runtime.
     */
    @IntDef(value = {0 ,1 ,2,})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RepaymentType {

    }

    /**
     * Primary key that ORMLite does not generate, so the caller must set it before insert; a
     * second insert with the same id clashes with the existing row.
     */
    @DatabaseField(columnName = C_REPAYMENT_ID, id = true)
    @JsonProperty(C_REPAYMENT_ID)
    private String repaymentId;
    /**
     * The column is NOT NULL, so a record without a card id cannot be stored.
     */
    @DatabaseField(columnName = C_CARD_ID,canBeNull = false)
    @JsonProperty(C_CARD_ID)
    private String cardId;
    @DatabaseField(columnName = C_USER_ID)
    @JsonProperty(C_USER_ID)
    private String userId;
    @DatabaseField(columnName = C_INSTALMENT_COUNT)
    @JsonProperty(C_INSTALMENT_COUNT)
    private int instalmentCount;
    @DatabaseField(columnName = C_REPAYMENT_MONEY)
    @JsonProperty(C_REPAYMENT_MONEY)
    private double repaymentMoney;
    @DatabaseField(columnName = C_POUNDAGE_RATE)
    @JsonProperty(C_POUNDAGE_RATE)
    private double poundageRate;
    @DatabaseField(columnName = C_POUNDAGE)
    @JsonProperty(C_POUNDAGE)
    private double poundage;
    /**
     * Stored only to the day, so any time of day is lost on save; left out of default JSON and
     * handled by foreignToJson and foreignFromJson.
     */
    @DatabaseField(columnName = C_APPLY_DATE,dataType = DataType.DATE_STRING,format = "yyyy-MM-dd")
    @JsonIgnore
    private Date applyDate;
    @DatabaseField(columnName = C_MEMO)
    @JsonProperty(C_MEMO)
    private String memo;
    /**
     * Stored only to the month, so a saved date reads back as the start of its month; in JSON it
     * goes through foreignToJson and foreignFromJson, like applyDate.
     */
    @DatabaseField(columnName = C_REPAYMENT_MONTH,dataType = DataType.DATE_STRING,format = "yyyy-MM")
    @JsonIgnore
    private Date repaymentMonth;
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @JsonProperty(C_OPERATOR_TYPE)
    private int operatorType;
    /**
     * Stored with millisecond precision; when addDate is null, writeToParcel uses this value in
     * its place.
     */
    @DatabaseField(columnName = C_UPDATE_TIME,dataType = DataType.DATE_STRING,format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(C_UPDATE_TIME)
    private Date writeDate;
    @DatabaseField(columnName = C_VERSION)
    @JsonProperty(C_VERSION)
    private long version;

    /**
     * 客户端添加时间
     */
    @DatabaseField(columnName = C_CLIENTADDDATE,dataType = DataType.DATE_STRING,format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(C_CLIENTADDDATE)
    private Date addDate;

    /**
     * 还款类型
     */
    @DatabaseField(columnName = C_REPAYMENT_TYPE)
    @JsonProperty(C_REPAYMENT_TYPE)
    private String repaymentType;


    /**
     * Leaves every field unset, including the required cardId and the non-generated repaymentId.
     */
    public CreditRepayment(){

    }

    public CreditRepayment(String repaymentId){
        this.repaymentId = repaymentId;
    }

    /**
     * Reads in the same order writeToParcel writes. Three dates go through readDate, so 0 becomes
     * null, but addDate is built directly, so a written 0 comes back as new Date(0).
     */
    protected CreditRepayment(Parcel in) {
        this.repaymentId = in.readString();
        this.cardId = in.readString();
        this.userId = in.readString();
        this.instalmentCount = in.readInt();
        this.repaymentMoney = in.readDouble();
        this.poundageRate = in.readDouble();
        this.poundage = in.readDouble();
        this.applyDate = readDate(in);
        this.memo = in.readString();
        this.repaymentMonth = readDate(in);
        this.operatorType = in.readInt();
        this.writeDate = readDate(in);
        this.version = in.readLong();
        this.addDate = new Date(in.readLong());
        this.repaymentType = in.readString();
    }

    /**
     * Undoes the 0-for-null encoding used in writeToParcel; because of this, a date exactly at
     * epoch 0 also comes back as null.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == 0 ? null : new Date(time);
    }

    public static final Creator<CreditRepayment> CREATOR = new Creator<CreditRepayment>() {
        @Override
        public CreditRepayment createFromParcel(Parcel in) {
            return new CreditRepayment(in);
        }

        @Override
        public CreditRepayment[] newArray(int size) {
            return new CreditRepayment[size];
        }
    };

    /**
     * jsoniter calls this while writing, adding cardId and the two dates as formatted strings; a
     * null date is written as JSON null.
     */
    @JsonUnwrapper
    public void foreignToJson(JsonStream stream) throws IOException {
        stream.writeObjectField(C_CARD_ID);
        stream.writeVal(cardId);
        stream.writeMore();
        stream.writeObjectField(C_APPLY_DATE);
        stream.writeVal(applyDate == null?null:DateUtil.getDayFormat().format(applyDate.getTime()));
        stream.writeMore();
        stream.writeObjectField(C_REPAYMENT_MONTH);
        stream.writeVal(repaymentMonth == null?null:DateUtil.getYearMonthFormat().format(repaymentMonth.getTime()));
    }

    /**
     * jsoniter calls this with the three values while reading. cardId is copied as is, and each
     * date string is parsed with the matching DateUtil format.
     */
    @JsonWrapper
    public void foreignFromJson(@JsonProperty(C_CARD_ID) String cardId,
                                @JsonProperty(C_APPLY_DATE) String applyDate,
                                @JsonProperty(C_REPAYMENT_MONTH) String repaymentMonth){
        this.cardId = cardId;
        // 两个日期分别解析，一个失败不影响另一个
        try {
            // A string that fails to parse is ignored, so the field keeps the value it had before
            // this call (null on a fresh object), and no error reaches the caller.
            this.applyDate = applyDate == null? null : DateUtil.getDayFormat().parse(applyDate);
        }catch (Exception e){

        }
        try {
            this.repaymentMonth = repaymentMonth == null? null : DateUtil.getYearMonthFormat().parse(repaymentMonth);
        }catch (Exception e){

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order here defines the Parcel layout read back by the Parcel constructor; each null
     * date is written as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.repaymentId);
        dest.writeString(this.cardId);
        dest.writeString(this.userId);
        dest.writeInt(this.instalmentCount);
        dest.writeDouble(this.repaymentMoney);
        dest.writeDouble(this.poundageRate);
        dest.writeDouble(this.poundage);
        dest.writeLong(this.applyDate == null?0:this.applyDate.getTime());
        dest.writeString(this.memo);
        dest.writeLong(this.repaymentMonth == null?0:this.repaymentMonth.getTime());
        dest.writeInt(this.operatorType);
        dest.writeLong(this.writeDate == null?0:this.writeDate.getTime());
        dest.writeLong(this.version);
        // A missing addDate falls back to writeDate, so an unparceled copy gains an addDate equal
        // to its write time; if both are null, 0 is written.
        Date addDate = this.addDate == null?this.writeDate:this.addDate;
        dest.writeLong(addDate == null?0:addDate.getTime());
        dest.writeString(this.repaymentType);
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getRepaymentId() {
        return repaymentId;
    }

    public void setRepaymentId(String repaymentId) {
        this.repaymentId = repaymentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getInstalmentCount() {
        return instalmentCount;
    }

    public void setInstalmentCount(int instalmentCount) {
        this.instalmentCount = instalmentCount;
    }

    public double getRepaymentMoney() {
        return repaymentMoney;
    }

    public void setRepaymentMoney(double repaymentMoney) {
        this.repaymentMoney = repaymentMoney;
    }

    public double getPoundageRate() {
        return poundageRate;
    }

    public void setPoundageRate(double poundageRate) {
        this.poundageRate = poundageRate;
    }

    public double getPoundage() {
        return poundage;
    }

    public void setPoundage(double poundage) {
        this.poundage = poundage;
    }

    public Date getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(Date applyDate) {
        this.applyDate = applyDate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getRepaymentMonth() {
        return repaymentMonth;
    }

    public void setRepaymentMonth(Date repaymentMonth) {
        this.repaymentMonth = repaymentMonth;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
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

    public String getRepaymentType() {
        return repaymentType;
    }

    public void setRepaymentType(String repaymentType) {
        this.repaymentType = repaymentType;
    }

    /**
     * Second mapping of bk_credit_repayment that keeps every date as its stored text, so rows can
     * be moved without parsing dates or depending on DateUtil formats.
     */
    @DatabaseTable(daoClass = JZDao.class, tableName = "bk_credit_repayment")
    public static final class Raw {

        @DatabaseField(columnName = CreditRepayment.C_REPAYMENT_ID, id = true)
        @JsonProperty(CreditRepayment.C_REPAYMENT_ID)
        public String repaymentId;

        @DatabaseField(columnName = CreditRepayment.C_CARD_ID,canBeNull = false)
        @JsonProperty(CreditRepayment.C_CARD_ID)
        public String cardId;

        @DatabaseField(columnName = CreditRepayment.C_USER_ID)
        @JsonProperty(CreditRepayment.C_USER_ID)
        public String userId;

        @DatabaseField(columnName = CreditRepayment.C_INSTALMENT_COUNT)
        @JsonProperty(CreditRepayment.C_INSTALMENT_COUNT)
        public int instalmentCount;

        @DatabaseField(columnName = CreditRepayment.C_REPAYMENT_MONEY)
        @JsonProperty(CreditRepayment.C_REPAYMENT_MONEY)
        public double repaymentMoney;

        @DatabaseField(columnName = CreditRepayment.C_POUNDAGE_RATE)
        @JsonProperty(CreditRepayment.C_POUNDAGE_RATE)
        public double poundageRate;

        @DatabaseField(columnName = CreditRepayment.C_POUNDAGE)
        @JsonProperty(CreditRepayment.C_POUNDAGE)
        public double poundage;

        /**
         * Raw day-precision text; the format attribute matches the pattern the outer class uses
         * for this column.
         */
        @DatabaseField(columnName = CreditRepayment.C_APPLY_DATE,format = "yyyy-MM-dd")
        @JsonProperty(CreditRepayment.C_APPLY_DATE)
        public String applyDate;

        @DatabaseField(columnName = CreditRepayment.C_MEMO)
        @JsonProperty(CreditRepayment.C_MEMO)
        public String memo;

        /**
         * Raw month-precision text, with the same format as the outer class's repaymentMonth
         * column.
         */
        @DatabaseField(columnName = CreditRepayment.C_REPAYMENT_MONTH,format = "yyyy-MM")
        @JsonProperty(CreditRepayment.C_REPAYMENT_MONTH)
        public String repaymentMonth;

        @DatabaseField(columnName = CreditRepayment.C_OPERATOR_TYPE)
        @JsonProperty(CreditRepayment.C_OPERATOR_TYPE)
        public int operatorType;

        @DatabaseField(columnName = CreditRepayment.C_UPDATE_TIME,format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty(CreditRepayment.C_UPDATE_TIME)
        public String writeDate;

        @DatabaseField(columnName = CreditRepayment.C_VERSION)
        @JsonProperty(CreditRepayment.C_VERSION)
        public long version;

        /**
         * Raw millisecond-precision text for the client add time; it stays null here, since Raw
         * has no writeDate fallback.
         */
        @DatabaseField(columnName = CreditRepayment.C_CLIENTADDDATE,format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty(CreditRepayment.C_CLIENTADDDATE)
        public String addDate;

        @DatabaseField(columnName = CreditRepayment.C_REPAYMENT_TYPE)
        @JsonProperty(CreditRepayment.C_REPAYMENT_TYPE)
        public String repaymentType;
    }
}
