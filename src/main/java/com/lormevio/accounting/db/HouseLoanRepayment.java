/*
 * Models one house-loan repayment row of bk_house_loan_repayment for ORMLite storage, jsoniter
 * JSON and Android Parcel transport. The loan link is a foreign FundAccount that ORMLite reloads
 * on query through foreignAutoRefresh. In JSON the link travels as the bare fund id through
 * foreignToJson and foreignFromJson. writeToParcel and the Parcel constructor must handle fields
 * in the same positional order, and the write date crosses as nullable milliseconds. The nested
 * Raw class maps the same table with plain column types, keeping the loan link and write date as
 * strings.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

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
 * 房贷还款记录表
 */
@FromVersion(3.9)
@DatabaseTable(tableName = "bk_house_loan_repayment", daoClass = JZDao.class)
public class HouseLoanRepayment implements Parcelable {
    /**
     * Marker for paymentstatus with no members and SOURCE retention. The values defined for it are
     * NO_REPAYMENT, REPAYMENT and OVERDUE below, and nothing in the annotation checks them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentStatus {
    }

    /**
     * Marker for isSettle, with the same limits as PaymentStatus; the values defined for it are
     * YES and NO below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IsSettle {
    }

    public static final String C_REPAYMENT_ID = "crepaymentid";
    public static final String C_HOUSELOAN_ID = "houseloanid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_REPAYMENT_DATE = "repaymentdate";
    public static final String C_REPAYMENT_NUMBER = "repaymentnumber";
    public static final String C_PRINCIPAL = "principal";
    public static final String C_INTEREST = "interest";
    public static final String C_PAYMENT_MONEY = "paymentmoney";
    public static final String C_PAYMENT_STATUS = "paymentstatus";
    public static final String C_IS_SETTLE = "issettle";
    public static final String C_OPERATOR_TYPE = "operatortype";
    public static final String C_WRITE_DATE = "cwritedate";
    public static final String C_IVERSION = "iversion";
    public static final String C_ID = "_id";

    //还款状态 0 待还款 1 已还款 2 逾期待还款
    public static final int NO_REPAYMENT = 0;
    public static final int REPAYMENT = 1;
    public static final int OVERDUE = 2;

    // 是否结清
    public static final int YES = 1;
    public static final int NO = 0;

    @DatabaseField(columnName = C_ID, generatedId = true)
    @JsonIgnore
    private long _id;
    @DatabaseField(columnName = C_REPAYMENT_ID)
    @JsonProperty(C_REPAYMENT_ID)
    private String crepamentid;
    /**
     * Foreign column: the table holds only the linked FundAccount's id, and foreignAutoRefresh
     * makes ORMLite load the full FundAccount whenever this row is read.
     */
    @DatabaseField(columnName = C_HOUSELOAN_ID, foreign = true, foreignAutoRefresh = true)
    @JsonProperty(C_HOUSELOAN_ID)
    private FundAccount fundAccount;
    @DatabaseField(columnName = C_USER_ID)
    @JsonProperty(C_USER_ID)
    private String cuserid;
    @DatabaseField(columnName = C_REPAYMENT_DATE)
    @JsonProperty(C_REPAYMENT_DATE)
    private String repaymentdate;
    @DatabaseField(columnName = C_REPAYMENT_NUMBER)
    @JsonProperty(C_REPAYMENT_NUMBER)
    private int repaymentnumber;
    @DatabaseField(columnName = C_PRINCIPAL)
    @JsonProperty(C_PRINCIPAL)
    private double principal;
    @DatabaseField(columnName = C_INTEREST)
    @JsonProperty(C_INTEREST)
    private double interest;
    @DatabaseField(columnName = C_PAYMENT_MONEY)
    @JsonProperty(C_PAYMENT_MONEY)
    private double paymentmoney;
    @DatabaseField(columnName = C_PAYMENT_STATUS)
    @JsonProperty(C_PAYMENT_STATUS)
    private @PaymentStatus
    int paymentstatus;
    @DatabaseField(columnName = C_IS_SETTLE)
    @JsonProperty(C_IS_SETTLE)
    private @IsSettle
    int isSettle;
    /**
     * Kept in the column as text in this pattern, so millisecond precision survives the round
     * trip; Raw reads the same column as a plain String.
     */
    @DatabaseField(columnName = C_WRITE_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(C_WRITE_DATE)
    private Date writeDate;
    @DatabaseField(columnName = C_IVERSION)
    @JsonProperty(C_IVERSION)
    private long iversion;
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @JsonProperty(C_OPERATOR_TYPE)
    private int operatorType;

    /**
     * Custom JSON output for the loan link: writes the houseloanid key and then a scalar value
     * instead of a nested object, and a null account yields a JSON null.
     */
    @JsonUnwrapper
    public void foreignToJson(JsonStream stream) throws IOException {
        stream.writeObjectField(C_HOUSELOAN_ID);
        //外键只输出对应的FundId
        stream.writeVal(fundAccount == null ? null : fundAccount.getFundId());
    }

    /**
     * Inverse of foreignToJson: jsoniter passes in the houseloanid value, and a non-null id is
     * wrapped in a FundAccount built from that id alone. For example, "houseloanid":"abc" becomes
     * new FundAccount("abc"), and null stays null.
     */
    @JsonWrapper
    public void foreignFromJson(@JsonProperty(C_HOUSELOAN_ID) String houseLoanId) {
        this.fundAccount = houseLoanId == null ? null : new FundAccount(houseLoanId);
    }


    /**
     * Rebuilds an instance from a Parcel. Parcel values are positional, so reads must follow
     * writeToParcel exactly, or every later field shifts. FundAccount's class loader is passed so
     * its Parcelable creator can be found.
     */
    protected HouseLoanRepayment(Parcel in) {
        _id = in.readLong();
        crepamentid = in.readString();
        fundAccount = in.readParcelable(FundAccount.class.getClassLoader());
        cuserid = in.readString();
        repaymentdate = in.readString();
        repaymentnumber = in.readInt();
        principal = in.readDouble();
        interest = in.readDouble();
        paymentmoney = in.readDouble();
        paymentstatus = in.readInt();
        //Date以毫秒数存储
        Long writeTime = (Long) in.readValue(Long.class.getClassLoader());
        // A null from readValue leaves writeDate null instead of turning it into the epoch.
        writeDate = writeTime == null ? null : new Date(writeTime);
        iversion = in.readLong();
        operatorType = in.readInt();
        // isSettle is read last because writeToParcel writes it last, not in field-declaration
        // order.
        isSettle = in.readInt();
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them, so any new field must go
     * at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(crepamentid);
        // FundAccount serializes itself as a nested Parcelable, and a null account is written and
        // read back as null.
        dest.writeParcelable(fundAccount, flags);
        dest.writeString(cuserid);
        dest.writeString(repaymentdate);
        dest.writeInt(repaymentnumber);
        dest.writeDouble(principal);
        dest.writeDouble(interest);
        dest.writeDouble(paymentmoney);
        dest.writeInt(paymentstatus);
        // Written as a nullable value, so a null date reads back as null.
        dest.writeValue(writeDate == null ? null : writeDate.getTime());
        dest.writeLong(iversion);
        dest.writeInt(operatorType);
        dest.writeInt(isSettle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable creator that Android uses to build single instances and arrays when
     * unmarshalling.
     */
    public static final Creator<HouseLoanRepayment> CREATOR = new Creator<HouseLoanRepayment>() {
        @Override
        public HouseLoanRepayment createFromParcel(Parcel in) {
            return new HouseLoanRepayment(in);
        }

        @Override
        public HouseLoanRepayment[] newArray(int size) {
            return new HouseLoanRepayment[size];
        }
    };

    /**
     * No-arg constructor that ORMLite needs to instantiate rows from query results.
     */
    public HouseLoanRepayment() {
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getCrepamentid() {
        return crepamentid;
    }

    public void setCrepamentid(String crepamentid) {
        this.crepamentid = crepamentid;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getCuserid() {
        return cuserid;
    }

    public void setCuserid(String cuserid) {
        this.cuserid = cuserid;
    }

    public String getRepaymentdate() {
        return repaymentdate;
    }

    public void setRepaymentdate(String repaymentdate) {
        this.repaymentdate = repaymentdate;
    }

    public int getRepaymentnumber() {
        return repaymentnumber;
    }

    public void setRepaymentnumber(int repaymentnumber) {
        this.repaymentnumber = repaymentnumber;
    }

    public double getPrincipal() {
        return principal;
    }

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public double getPaymentmoney() {
        return paymentmoney;
    }

    public void setPaymentmoney(double paymentmoney) {
        this.paymentmoney = paymentmoney;
    }

    public int getPaymentstatus() {
        return paymentstatus;
    }

    public void setPaymentstatus(int paymentstatus) {
        this.paymentstatus = paymentstatus;
    }

    public int getIsSettle() {
        return isSettle;
    }

    public void setIsSettle(int isSettle) {
        this.isSettle = isSettle;
    }

    public Date getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(Date writeDate) {
        this.writeDate = writeDate;
    }

    public long getIversion() {
        return iversion;
    }

    public void setIversion(long iversion) {
        this.iversion = iversion;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * 房贷还款记录表的原始列映射
     */
    @DatabaseTable(tableName = "bk_house_loan_repayment", daoClass = JZDao.class)
    public static final class Raw {
        /**
         * Raw maps the same table with public String and primitive fields, so rows can be read or
         * written without resolving the FundAccount link or converting dates. Unlike the outer
         * class, it exposes _id in JSON.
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
        /**
         * Plain ints here, without the PaymentStatus and IsSettle markers the outer class uses.
         */
        @DatabaseField(columnName = HouseLoanRepayment. C_PAYMENT_STATUS)
        @JsonProperty(HouseLoanRepayment. C_PAYMENT_STATUS)
        public int paymentstatus;
        @DatabaseField(columnName = HouseLoanRepayment. C_IS_SETTLE)
        @JsonProperty(HouseLoanRepayment. C_IS_SETTLE)
        public int isSettle;
        /**
         * Holds the stored text itself: with no DATE_STRING data type and a String field, no
         * conversion to Date takes place.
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
}
