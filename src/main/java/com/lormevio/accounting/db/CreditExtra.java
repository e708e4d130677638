/*
 * Maps one row of the bk_user_credit table: the card-specific settings (limit, bill day, due day,
 * settlement modes, card type) attached to a fund account. ORMLite loads the linked FundAccount
 * and Remind one level deep. For JSON, jsoniter binds the plain fields by column name, while
 * foreignToJson and foreignFromJson carry the two linked objects as bare id strings. For Parcel
 * transfer, writeToParcel and the Parcel constructor must keep the same field order. The nested
 * Raw class maps the same table with every column as a plain value, with no linked objects.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import com.lormevio.accounting.db.ormlite.JZDao;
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
 * 信用卡特有的数据
 *
 */

@FromVersion(1.7)
@DatabaseTable(daoClass = JZDao.class, tableName = "bk_user_credit")
public class CreditExtra implements Parcelable {
    /**
     * 主键
     */
    public static final String C_ID = "_id";
    /**
     * 信用卡账户id
     */
    public static final String C_FUND_ID = "cfundid";
    /**
     * 用户id
     */
    public static final String C_USER_ID = "cuserid";
    /**
     * 信用卡提醒id
     */
    public static final String C_REMIND_ID = "cremindid";
    /**
     * 信用卡额度
     */
    public static final String C_QUOTA = "iquota";
    /**
     * 信用卡账单日
     */
    public static final String C_BILL_DATE = "cbilldate";
    /**
     * 还款到期日
     */
    public static final String C_PAYMENT_DUE_DATE = "crepaymentdate";
    /**
     * 最近更新时间
     */
    public static final String C_UPDATE_TIME = "cwritedate";
    /**
     * 数据版本号
     */
    public static final String C_VERSION = "iversion";
    /**
     * 操作类型
     */
    public static final String C_OPERATOR_TYPE = "operatortype";
    /**
     * 按照账单日计算。
     * 0:自然日计算；1：账单日计算
     */
    public static final String C_USE_BILL_DATE = "ibilldatesettlement";
    /**
     * 记账计算方式：
     * 0：记录到消费时间对应的月
     * 1：记录到账单日对应的月
     */
    @FromVersion(3.0)
    public static final String C_BILL_DATE_IN_BILL = "ibilldateinbill";
    /**
     * 信用卡类型
     */
    @FromVersion(2.6)
    public static final String C_ITYPE = "itype";

    /**
     * Values stored in the itype column through the type field: 0 for an ordinary credit card, 1
     * and 2 for the two other card kinds named in the field comment.
     */
    public static final int TYPE_CREDIT = 0;
    public static final int TYPE_HUABEI = 1;
    public static final int TYPE_BAITIAO = 2;

    /**
     * Source-only lint check that ints passed where TYPE is used are one of the three constants
     * above; it has no effect at runtime.
     */
    @IntDef({TYPE_CREDIT,TYPE_HUABEI,TYPE_BAITIAO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE{

    }

    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<CreditExtra> CREATOR = new Creator<CreditExtra>() {
        @Override
        public CreditExtra createFromParcel(Parcel in) {
            return new CreditExtra(in);
        }

        @Override
        public CreditExtra[] newArray(int size) {
            return new CreditExtra[size];
        }
    };

    /**
     * Local auto-increment key; it is left out of JSON, so a row's identity in sync comes from the
     * linked fund account id instead.
     */
    @DatabaseField(generatedId = true, columnName = C_ID)
    @JsonIgnore
    private long _id;

    /**
     * 外键关联的账户
     */
    @DatabaseField(foreign = true, canBeNull = false, columnName = C_FUND_ID, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    @JsonIgnore
    private FundAccount fundAccount;

    /**
     * 用户id
     */
    @DatabaseField(columnName = C_USER_ID)
    @JsonProperty(C_USER_ID)
    private String userId;
    /**
     * 信用卡贷款提醒ID。当所属的账户类型为信用卡时，具有该属性
     */
    @DatabaseField(foreign = true, columnName = C_REMIND_ID, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    @JsonIgnore
    private Remind remind;
    /**
     * 信用卡额度
     */
    @DatabaseField(columnName = C_QUOTA)
    @JsonProperty(C_QUOTA)
    private double quota;
    /**
     * 信用卡账单日， 当所属的账户类型为信用卡时，具有该属性， 默认为20
     */
    @DatabaseField(columnName = C_BILL_DATE)
    @JsonProperty(C_BILL_DATE)
    private int billDate = 20;
    /**
     * 还款日期。信用卡专用， 默认为10
     */
    @DatabaseField(columnName = C_PAYMENT_DUE_DATE)
    @JsonProperty(C_PAYMENT_DUE_DATE)
    private int paymentDueDate = 10;

    /**
     * Defaults to 1, which the C_USE_BILL_DATE comment defines as settling by bill date rather
     * than by calendar day.
     */
    @DatabaseField(columnName = C_USE_BILL_DATE)
    @JsonProperty(C_USE_BILL_DATE)
    private int useBillDate = 1;

    /**
     * The initializer and the column default both give 0, so a row inserted without this column
     * and a newly built object agree: spending is booked to the month it happened in.
     */
    @DatabaseField(columnName = C_BILL_DATE_IN_BILL, defaultValue = "0")
    @JsonProperty(C_BILL_DATE_IN_BILL)
    private int billDateInBill = 0;

    /**
     * 更新时间
     */
    @DatabaseField(dataType = DataType.DATE_STRING, columnName = C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(C_UPDATE_TIME)
    private Date updateTime;
    /**
     * 服务器的数据版本号,用于标识该条与服务器同步到版本
     */
    @DatabaseField(columnName = C_VERSION)
    @JsonProperty(C_VERSION)
    private long version;
    /**
     * 操作类型
     */
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @JsonProperty(C_OPERATOR_TYPE)
    private int operationType;

    /**
     * 信用卡类型，普通信用卡0，花唄1，白條2
     */
    @DatabaseField(columnName = C_ITYPE)
    @JsonProperty(C_ITYPE)
    private int type;

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored in the other, or every later field is read from the wrong bytes.
     */
    protected CreditExtra(Parcel in) {
        this.fundAccount = in.readParcelable(FundAccount.class.getClassLoader());
        this.userId = in.readString();
        this.remind = in.readParcelable(Remind.class.getClassLoader());
        this.quota = in.readDouble();
        this.billDate = in.readInt();
        this.paymentDueDate = in.readInt();
        this.useBillDate = in.readInt();
        this.billDateInBill = in.readInt();
        this.version = in.readLong();
        // writeToParcel writes 0 for a null updateTime, so after a round trip that value comes
        // back as new Date(0) rather than null.
        this.updateTime = new Date(in.readLong());
        this.operationType = in.readInt();
        this.type = in.readInt();
    }

    public CreditExtra() {
    }

    /**
     * Links this record to a fund account known only by id, by wrapping the id in a FundAccount
     * built from it.
     */
    public CreditExtra(String fundId) {
        fundAccount = new FundAccount(fundId);
    }

    public CreditExtra(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    /**
     * Reads the id through the linked account, so it throws NullPointerException when fundAccount
     * is null, as after the no-arg constructor or after foreignFromJson received a null fund id.
     */
    public String getCreditId(){
        return fundAccount.getFundId();
    }

    /**
     * Replaces the whole linked account with one built from the id, dropping any account fields
     * already loaded.
     */
    public void setCreditId(String fundId){
        fundAccount = new FundAccount(fundId);
    }

    /**
     * jsoniter calls this while writing the object, adding cfundid and cremindid next to the
     * annotated fields; writeMore emits the separator between the two entries. A missing remind is
     * written as JSON null, but a null fundAccount throws.
     */
    @JsonUnwrapper
    public void foreignToJson(JsonStream stream) throws IOException {
        stream.writeObjectField(C_FUND_ID);
        stream.writeVal(fundAccount.getFundId());
        stream.writeMore();
        stream.writeObjectField(C_REMIND_ID);
        stream.writeVal(remind == null ? null : remind.getRemindId());
    }

    /**
     * jsoniter calls this with the cfundid and cremindid values while reading; each non-null id
     * becomes a new object built from that id alone, and a null id leaves the reference null.
     */
    @JsonWrapper
    public void foreignFromJson(@JsonProperty(C_FUND_ID) String fundId, @JsonProperty(C_REMIND_ID) String remindId) {
        fundAccount = fundId == null ? null : new FundAccount(fundId);
        remind = remindId == null ? null : new Remind(remindId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the Parcel layout read back by the Parcel constructor; _id is
        // not written, so an unparceled copy has _id 0.
        dest.writeParcelable(this.fundAccount, flags);
        dest.writeString(this.userId);
        dest.writeParcelable(this.remind, flags);
        dest.writeDouble(this.quota);
        dest.writeInt(this.billDate);
        dest.writeInt(this.paymentDueDate);
        dest.writeInt(this.useBillDate);
        dest.writeInt(this.billDateInBill);
        dest.writeLong(this.version);
        // 0 stands in for a null time, since a long cannot hold null.
        dest.writeLong(this.updateTime == null?0:this.updateTime.getTime());
        dest.writeInt(this.operationType);
        dest.writeInt(this.type);
    }

    public long _getId() {
        return _id;
    }

    public void _setId(long _id) {
        this._id = _id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getQuota() {
        return quota;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public int getBillDate() {
        return billDate;
    }

    public void setBillDate(int billDate) {
        this.billDate = billDate;
    }

    public int getPaymentDueDate() {
        return paymentDueDate;
    }

    public void setPaymentDueDate(int paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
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

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public int getUseBillDate() {
        return useBillDate;
    }

    public void setUseBillDate(int useBillDate) {
        this.useBillDate = useBillDate;
    }

    public int getBillDateInBill() {
        return billDateInBill;
    }

    public void setBillDateInBill(int billDateInBill) {
        this.billDateInBill = billDateInBill;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Second mapping of bk_user_credit that keeps linked ids as plain strings and the update time
     * as its stored text, so rows can be read or written without building FundAccount or Remind
     * objects. Unlike the outer class, it includes _id in JSON.
     */
    @DatabaseTable(daoClass = JZDao.class, tableName = "bk_user_credit")
    public static final class Raw {

        @DatabaseField(columnName = CreditExtra.C_ID, generatedId = true)
        @JsonProperty(CreditExtra.C_ID)
        public long _id;

        /**
         * Holds the fund account id directly, where the outer class holds a FundAccount for the
         * same cfundid column.
         */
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

        /**
         * Kept as the raw column text; the format attribute is the same pattern the outer class
         * uses to turn that text into a Date.
         */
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

        /**
         * Same 0 default as the outer class, so both mappings create the column identically.
         */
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
}
