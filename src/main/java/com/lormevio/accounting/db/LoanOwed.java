/*
 * Holds one loan or debt record as an ORMLite entity on the bk_loan table that can also travel in
 * an Android Parcel and be serialized with jsoniter. Scalar columns map straight to annotated
 * fields. The three fund links, the reminder link and three day-only dates are excluded from
 * default JSON and instead go through foreignToJson and foreignFromJson, which turn them into id
 * strings and yyyy-MM-dd text. writeToParcel and the Parcel constructor must keep the same field
 * order. The nested Raw class maps the same table using plain strings for every link and date.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.FromVersion;
import com.lormevio.accounting.utils.Utility;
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

@DatabaseTable(tableName = "bk_loan", daoClass = JZDao.class)
@FromVersion(1.7)
public class LoanOwed implements Parcelable {
    /**
     * Values stored in type: 0 for a loan, 1 for a debt.
     */
    public final static int TYPE_LOAN = 0;
    public final static int TYPE_OWED = 1;
    /**
     * Values stored in isEnd.
     */
    public final static int END_NO = 0;
    public final static int END_YES = 1;
    /**
     * Values stored in isInterest.
     */
    public final static int INTEREST_NO = 0;
    public final static int INTEREST_YES = 1;
    public final static int TYPE_NOCHANGE = 1;
    public final static int TYPE_CHANGE = 2;

    /**
     * Primary key, so each record needs a distinct loanId before it is inserted or updated.
     */
    @DatabaseField(columnName = "loanid", id = true)
    @JsonProperty("loanid")
    private String loanId;
    /**
     * This column and the next two are declared non-null, so an insert with them unset fails at
     * the database.
     */
    @DatabaseField(columnName = "cuserid", canBeNull = false)
    @JsonProperty("cuserid")
    private String userId;
    @DatabaseField(columnName = "lender", canBeNull = false)
    @JsonProperty("lender")
    private String lenderOrBorrower;
    @DatabaseField(columnName = "jmoney", canBeNull = false)
    @JsonProperty("jmoney")
    private double loanOwedMoney;
    /**
     * Stored as yyyy-MM-dd text, so any time of day is lost on a round trip through the table. It
     * is left out of default JSON and written by foreignToJson.
     */
    @DatabaseField(columnName = "cborrowdate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonIgnore
    private Date loanOwedDate;
    @DatabaseField(columnName = "crepaymentdate", dataType = DataType
            .DATE_STRING, format = "yyyy-MM-dd")
    @JsonIgnore
    private Date recoverOrRePayDate;
    @DatabaseField(columnName = "rate")
    @JsonProperty("rate")
    private double rate;
    @DatabaseField(columnName = "memo")
    @JsonProperty("memo")
    private String memo;
    @DatabaseField(columnName = "itype")
    @JsonProperty("itype")
    private int type;
    /**
     * Unlike the day-only dates, this keeps milliseconds and is serialized by jsoniter directly
     * rather than through foreignToJson.
     */
    @DatabaseField(columnName = "cwritedate", dataType = DataType
            .DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date writeDate;
    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;
    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;
    @DatabaseField(columnName = "interest")
    @JsonProperty("interest")
    private int isInterest;
    /**
     * Only the reminder's id is stored. foreignAutoRefresh makes ORMLite load the referenced row
     * whenever this record is queried, and the same applies to the fund links below.
     */
    @DatabaseField(columnName = "cremindid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private Remind remind;
    @DatabaseField(columnName = "iend")
    @JsonProperty("iend")
    private int isEnd;
    @DatabaseField(columnName = "cthefundid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount thisFund;
    @DatabaseField(columnName = "ctargetfundid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount targetFund;
    @DatabaseField(columnName = "cenddate", dataType = DataType
            .DATE_STRING, format = "yyyy-MM-dd")
    @JsonIgnore
    private Date endDate;
    @DatabaseField(columnName = "cetarget", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount eTargetFund;
    /**
     * The Java initializer and the column default agree, so records built in code and rows
     * inserted without this column both start at 0.
     */
    @DatabaseField(columnName = "interesttype", defaultValue = "0")
    @JsonProperty("interesttype")
    private int interestType = 0;
    /**
     * Defaults to 2, the same value as TYPE_YEAR.
     */
    @DatabaseField(columnName = "ratetype", defaultValue = "2")
    @JsonProperty("ratetype")
    private int rateType = 2;

    /**
     * ORMLite and jsoniter build instances through this no-argument constructor before filling
     * fields.
     */
    public LoanOwed() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * field on one side without the other shifts every later read.
     */
    protected LoanOwed(Parcel in) {
        loanId = in.readString();
        userId = in.readString();
        remind = in.readParcelable(Remind.class.getClassLoader());
        lenderOrBorrower = in.readString();
        loanOwedMoney = in.readDouble();
        thisFund = in.readParcelable(FundAccount.class.getClassLoader());
        targetFund = in.readParcelable(FundAccount.class.getClassLoader());
        eTargetFund = in.readParcelable(FundAccount.class.getClassLoader());
        rate = in.readDouble();
        memo = in.readString();
        type = in.readInt();
        version = in.readLong();
        operationType = in.readInt();
        isInterest = in.readInt();
        isEnd = in.readInt();
        // writeToParcel writes 0 for a null date. Here 0 becomes a Date at epoch 0, not null, and
        // writeDate below is read the same way.
        loanOwedDate = new Date(in.readLong());
        // A 0 is turned back into null. For example, a null repayment date written as 0 reads back
        // as null, and so would a real date exactly at epoch 0.
        long pra = in.readLong();
        recoverOrRePayDate = pra == 0 ? null : new Date(pra);
        long end = in.readLong();
        endDate = end == 0 ? null : new Date(end);
        writeDate = new Date(in.readLong());
        interestType = in.readInt();
        rateType = in.readInt();
    }

    /**
     * Android uses this factory to rebuild LoanOwed objects and arrays from a Parcel.
     */
    public static final Creator<LoanOwed> CREATOR = new Creator<LoanOwed>() {
        @Override
        public LoanOwed createFromParcel(Parcel in) {
            return new LoanOwed(in);
        }

        @Override
        public LoanOwed[] newArray(int size) {
            return new LoanOwed[size];
        }
    };

    public LoanOwed(final String loanId) {
        this.loanId = loanId;
    }

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLenderOrBorrower() {
        return lenderOrBorrower;
    }

    public void setLenderOrBorrower(String lenderOrBorrower) {
        this.lenderOrBorrower = lenderOrBorrower;
    }

    /**
     * Both the getter and the setter pass the amount through Utility.keepDecimalPlaces with 2, so
     * the stored value and the returned value go through the same step.
     */
    public double getLoanOwedMoney() {
        return Utility.keepDecimalPlaces(2, loanOwedMoney);
    }

    public void setLoanOwedMoney(double loanOwedMoney) {
        this.loanOwedMoney = Utility.keepDecimalPlaces(2, loanOwedMoney);
    }

    public Date getLoanOwedDate() {
        return loanOwedDate;
    }

    public void setLoanOwedDate(Date loanOwedDate) {
        this.loanOwedDate = loanOwedDate;
    }

    public Date getRecoverOrRePayDate() {
        return recoverOrRePayDate;
    }

    public void setRecoverOrRePayDate(Date recoverOrRePayDate) {
        this.recoverOrRePayDate = recoverOrRePayDate;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getIsInterest() {
        return isInterest;
    }

    public void setIsInterest(int isInterest) {
        this.isInterest = isInterest;
    }

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public FundAccount getThisFund() {
        return thisFund;
    }

    public void setThisFund(FundAccount thisFund) {
        this.thisFund = thisFund;
    }

    public FundAccount getTargetFund() {
        return targetFund;
    }

    public void setTargetFund(FundAccount targetFund) {
        this.targetFund = targetFund;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here fixes the wire layout that the Parcel constructor reads. Each Date is
     * written as epoch milliseconds, or 0 when null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loanId);
        dest.writeString(userId);
        // Linked objects are nested as Parcelables, so Remind and FundAccount must themselves be
        // Parcelable with matching CREATORs.
        dest.writeParcelable(remind, flags);
        dest.writeString(lenderOrBorrower);
        dest.writeDouble(loanOwedMoney);
        dest.writeParcelable(thisFund, flags);
        dest.writeParcelable(targetFund, flags);
        dest.writeParcelable(eTargetFund, flags);
        dest.writeDouble(rate);
        dest.writeString(memo);
        dest.writeInt(type);
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeInt(isInterest);
        dest.writeInt(isEnd);
        dest.writeLong(loanOwedDate == null ? 0 : loanOwedDate.getTime());
        dest.writeLong(recoverOrRePayDate == null ? 0 : recoverOrRePayDate.getTime());
        dest.writeLong(endDate == null ? 0 : endDate.getTime());
        dest.writeLong(writeDate == null ? 0 : writeDate.getTime());
        dest.writeInt(interestType);
        dest.writeInt(rateType);
    }

    @JsonUnwrapper
    public void foreignToJson(JsonStream ojs) throws IOException {
        ojs.writeObjectField("cthefundid");
        ojs.writeVal(thisFund == null ? null : thisFund.getFundId());
        ojs.writeMore();
        ojs.writeObjectField("ctargetfundid");
        ojs.writeVal(targetFund == null ? null : targetFund.getFundId());
        ojs.writeMore();
        ojs.writeObjectField("cetarget");
        ojs.writeVal(eTargetFund == null ? null : eTargetFund.getFundId());
        // writeMore separates fields, so it comes after every field except the last. Adding a
        // field after cenddate needs a writeMore after that field.
        ojs.writeMore();
        ojs.writeObjectField("cremindid");
        ojs.writeVal(remind == null ? null : remind.getRemindId());
        ojs.writeMore();
        ojs.writeObjectField("cborrowdate");
        ojs.writeVal(loanOwedDate == null ? null : DateUtil.getDayFormat().format(loanOwedDate.getTime()));
        ojs.writeMore();
        ojs.writeObjectField("crepaymentdate");
        ojs.writeVal(recoverOrRePayDate == null ? null : DateUtil.getDayFormat().format(recoverOrRePayDate.getTime()));
        ojs.writeMore();
        ojs.writeObjectField("cenddate");
        ojs.writeVal(endDate == null ? null : DateUtil.getDayFormat().format(endDate.getTime()));
    }

    /**
     * jsoniter passes in the named JSON values after building the object. Each fund id becomes a
     * new FundAccount built from that id string. A reminder id is written by foreignToJson but
     * never read back here, so remind keeps whatever value it had.
     */
    @JsonWrapper
    public void foreignFromJson(@JsonProperty("cthefundid") String thisFund,
                                @JsonProperty("ctargetfundid") String targetFund,
                                @JsonProperty("cetarget") String eTargetFund,
                                @JsonProperty("cborrowdate") String loanOwnDateStr,
                                @JsonProperty("crepaymentdate") String recoverOrRePayDateStr,
                                @JsonProperty("cenddate") String endDateStr) {
        this.thisFund = thisFund == null ? null : new FundAccount(thisFund);
        this.targetFund = targetFund == null ? null : new FundAccount(targetFund);
        this.eTargetFund = eTargetFund == null ? null : new FundAccount(eTargetFund);
        // A date string that fails to parse is dropped silently and the field keeps its previous
        // value, which is null on a freshly built object.
        try {
            this.loanOwedDate = loanOwnDateStr == null ? null : DateUtil.getDayFormat().parse(loanOwnDateStr);
        } catch (Exception ignored) {
        }
        try {
            this.recoverOrRePayDate = recoverOrRePayDateStr == null ? null : DateUtil.getDayFormat().parse(recoverOrRePayDateStr);
        } catch (Exception ignored) {
        }
        try {
            this.endDate = endDateStr == null ? null : DateUtil.getDayFormat().parse(endDateStr);
        } catch (Exception ignored) {
        }
    }

    public FundAccount getETargetFund() {
        return eTargetFund;
    }

    public void setETargetFund(FundAccount eTargetFund) {
        this.eTargetFund = eTargetFund;
    }

    public int getInterestType() {
        return interestType;
    }

    public void setInterestType(int interestType) {
        this.interestType = interestType;
    }

    public int getRateType() {
        return rateType;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    /**
     * Column-name constants that match the columnName values above, for use in queries and
     * updates.
     */
    public static final String C_BORROW_DATE = "cborrowdate";

    public static final String C_REPAYMENT_DATE = "crepaymentdate";

    public static final String C_RATE = "rate";

    public static final String C_MEMO = "memo";

    public static final String C_ITYPE = "itype";

    public static final String C_UPDATE_TIME = "cwritedate";

    public static final String C_VERSION = "iversion";

    public static final String C_OPERATOR_TYPE = "operatortype";

    public static final String C_INTEREST = "interest";

    public static final String C_REMIND_ID = "cremindid";

    public static final String C_END = "iend";


    public static final String C_THEFUND_ID = "cthefundid";

    public static final String C_TARGETFUND_ID = "ctargetfundid";

    public static final String C_LENDER = "lender";
    public static final String C_JMONEY = "jmoney";
    public static final String C_END_DATE = "cenddate";
    public static final String C_ETARGETFUND_ID = "cetarget";
    public static final String C_USER_ID = "cuserid";
    public static final String C_LOAN_ID = "loanid";
    @FromVersion(1.9)
    public static final String C_INTERESTTYPE = "interesttype";
    @FromVersion(3.6)
    public static final String C_RATETYPE = "ratetype";

    /**
     * Shares the value 0 with TYPE_LOAN, TYPE_DAY and INTEREST_NO, so a stored 0 cannot show which
     * of these was meant.
     */
    public final static int TYPE_UNKNOWN = 0;


    /**
     * Rate period codes for rateType. The field's default of 2 is TYPE_YEAR.
     */
    public final static int TYPE_DAY = 0;
    public final static int TYPE_MONTH = 1;
    public final static int TYPE_YEAR = 2;

    /**
     * Marker annotations with empty bodies and SOURCE retention. The compiler discards them, and
     * they check nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RateType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface INTEREST {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface END {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface InterestType {
    }

    /**
     * Maps the same bk_loan table as LoanOwed, but as public fields with links kept as id strings
     * and dates kept as raw text. Rows can then be read or written without loading linked objects
     * or parsing dates. Column names and defaults must stay in step with the outer class.
     */
    @DatabaseTable(tableName = "bk_loan", daoClass = JZDao.class)
    public static final class Raw {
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
         * The field is a String, so ORMLite stores and returns the text as it is, and the format
         * attribute only restates the layout used by the outer class.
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
         * Holds the reminder id as plain text, where the outer class uses a foreign Remind object.
         * This is the only JSON mapping for cremindid that reads it back.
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
         * Defaults match the outer class, so both mappings create the same values when these
         * columns are missing.
         */
        @DatabaseField(columnName = "interesttype", defaultValue = "0")
        @JsonProperty("interesttype")
        public int interestType = 0;
        @DatabaseField(columnName = "ratetype", defaultValue = "2")
        @JsonProperty("ratetype")
        public int rateType = 2;
    }
}
