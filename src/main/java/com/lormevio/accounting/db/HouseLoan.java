/*
 * HouseLoan is a house-loan record that is stored by ORMLite in the bk_house_loan table, passed
 * between Android components as a Parcelable, and turned into JSON by jsoniter, with each column
 * name constant doubling as its JSON key. The fund account and reminder are held as objects but
 * travel only as id strings: ORMLite stores their ids in cfundid and remindid, and in JSON
 * foreignToJson writes those ids while foreignFromJson rebuilds objects from them. The Parcel
 * constructor and writeToParcel must read and write fields in exactly the same order. The nested
 * Raw class maps the same table with flat String ids and String dates instead of objects.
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

@DatabaseTable(daoClass = JZDao.class, tableName = "bk_house_loan")
@FromVersion(3.9)
public class HouseLoan implements Parcelable {
    public static final int TYPE_MONEY = 1;
    public static final int TYPE_INTEREST = 2;

    /**
     * A source-retained marker with no listed values: it tags the loanType int field, parameter
     * and return so readers see the intent, but it restricts nothing at compile or run time; the
     * same holds for RepaymentType and IsSettle.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoanType {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RepaymentType {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface IsSettle {

    }

    /**
     * isSettle's column default of "0" equals NO, and the Raw mirror starts isSettle at 0 as well.
     */
    public static final int NO = 0;
    public static final int YES = 1;
    public static final int BUSINESS_LOAN = 1;//商业贷款
    public static final int FUND_LOAN = 2;//公积金贷款
    public static final int GROUP_LOAN = 3;//组合贷款

    /**
     * Each constant serves as both the ORMLite column name and the jsoniter property name, so a
     * database column and its JSON key are always spelled the same; Raw repeats these names as
     * literals, so renaming one here means renaming it there too.
     */
    public static final String C_ID = "_id";
    public static final String C_FUND_ID = "cfundid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_HOUSE_NAME = "housename";
    public static final String C_LOAN_BALANCE = "loanbalance";
    public static final String C_COMMERCIAL_MONEY = "commercialmoney";
    public static final String C_COMMERCIAL_INTEREST = "commercialinterest";
    public static final String C_PROVIDENT_MONEY = "providentmoney";
    public static final String C_PROVIDENT_INTEREST = "providentinterest";
    public static final String C_LOAN_YEAR = "loanyear";
    public static final String C_LOAN_NUMBER = "loannumber";
    public static final String C_INTEREST_DATE = "interestdate";
    public static final String C_REPAYMENT_DATE = "repaymentdate";
    public static final String C_REPAYMENT_TYPE = "repaymenttype";
    public static final String C_FIRST_REPAYMENT_MONEY = "firstrepaymentmoney";
    public static final String C_REMIND_ID = "remindid";
    public static final String C_HOUSE_VALUATION = "housevaluation";
    public static final String C_WRITE_DATE = "cwritedate";
    public static final String C_IVERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";
    public static final String C_LOAN_TYPE = "loantype";
    public static final String C_SETTLE_DATE = "settledate";
    public static final String C_IS_SETTLE = "issettle";
    /**
     * The id is generated by the database on insert and left out of HouseLoan's JSON, so a record
     * decoded from JSON keeps _id at 0 until it is saved or set.
     */
    @DatabaseField(generatedId = true, columnName = C_ID)
    @JsonIgnore
    private long _id;
    /**
     * Only the fund account's id is stored in cfundid; with foreignAutoRefresh and level 1, a
     * query loads the referenced account, but not that account's own foreign fields. The column
     * may not be null, so a HouseLoan must have an account before it is inserted.
     */
    @DatabaseField(columnName = C_FUND_ID, foreign = true, foreignAutoRefresh = true, canBeNull = false, maxForeignAutoRefreshLevel = 1)
    @JsonIgnore
    private FundAccount fundAccount;

    @DatabaseField(columnName = C_USER_ID)
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = C_HOUSE_NAME)
    @JsonProperty(C_HOUSE_NAME)
    private String housename;

    @DatabaseField(columnName = C_LOAN_BALANCE)
    @JsonProperty(C_LOAN_BALANCE)
    private double loanbalance;

    /**
     * The default of "1" equals BUSINESS_LOAN, and Raw starts loanType at 1 for the same reason.
     */
    @DatabaseField(columnName = C_LOAN_TYPE, defaultValue = "1")
    @JsonProperty(C_LOAN_TYPE)
    private @LoanType
    int loanType;

    @DatabaseField(columnName = C_COMMERCIAL_MONEY)
    @JsonProperty(C_COMMERCIAL_MONEY)
    private double commercialmoney;

    /**
     * The field and its accessors are spelled commercialinterst, while the column and JSON key are
     * commercialinterest; code that touches this value must use the field's spelling.
     */
    @DatabaseField(columnName = C_COMMERCIAL_INTEREST)
    @JsonProperty(C_COMMERCIAL_INTEREST)
    private double commercialinterst;

    @DatabaseField(columnName = C_PROVIDENT_MONEY)
    @JsonProperty(C_PROVIDENT_MONEY)
    private double providentmoney;

    @DatabaseField(columnName = C_PROVIDENT_INTEREST)
    @JsonProperty(C_PROVIDENT_INTEREST)
    private double providentinterest;

    @DatabaseField(columnName = C_LOAN_YEAR)
    @JsonProperty(C_LOAN_YEAR)
    private int loanyear;

    @DatabaseField(columnName = C_LOAN_NUMBER)
    @JsonProperty(C_LOAN_NUMBER)
    private int loannumber;

    /**
     * Stored as text in yyyy-MM-dd form, so any time of day is dropped on save: a Date at 14:30
     * comes back from the database at the start of that day.
     */
    @DatabaseField(columnName = C_INTEREST_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty(C_INTEREST_DATE)
    private Date interestdate;

    @DatabaseField(columnName = C_REPAYMENT_TYPE, defaultValue = "2")
    @JsonProperty(C_REPAYMENT_TYPE)
    private @RepaymentType
    int repaymenttype;

    /**
     * Unlike the three Date fields, this is a plain int with a column default of 1, and the Raw
     * mirror also starts it at 1.
     */
    @DatabaseField(columnName = C_REPAYMENT_DATE, defaultValue = "1")
    @JsonProperty(C_REPAYMENT_DATE)
    private int repaymentdate;

    /**
     * No canBeNull is set here, unlike fundAccount, so a loan may have no reminder; foreignToJson
     * writes a JSON null in that case.
     */
    @DatabaseField(columnName = C_REMIND_ID, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    @JsonIgnore
    private Remind remind;

    @DatabaseField(columnName = C_HOUSE_VALUATION)
    @JsonProperty(C_HOUSE_VALUATION)
    private double housevaluation;

    /**
     * The write date keeps milliseconds in its text format, so it survives a database round trip
     * to the millisecond, unlike interestdate and settleDate.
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

    @DatabaseField(columnName = C_SETTLE_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty(C_SETTLE_DATE)
    private Date settleDate;

    @DatabaseField(columnName = C_IS_SETTLE, defaultValue = "0")
    @JsonProperty(C_IS_SETTLE)
    private int isSettle;

    @DatabaseField(columnName = C_FIRST_REPAYMENT_MONEY)
    @JsonProperty(C_FIRST_REPAYMENT_MONEY)
    private double firstRepaymentMoney;

    /**
     * ORMLite builds rows through this no-argument constructor, leaving fundAccount null until it
     * is set.
     */
    public HouseLoan() {

    }

    /**
     * Fills in the fund account that the non-null cfundid column and foreignToJson both require.
     */
    public HouseLoan(FundAccount fa) {
        this.fundAccount = fa;
    }

    /**
     * Reads values in the exact order writeToParcel wrote them; a field added to one method must
     * go into the other at the same position, or every later value is read from the wrong bytes.
     */
    protected HouseLoan(Parcel in) {
        _id = in.readLong();
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found;
        // a null written for remind reads back as null.
        fundAccount = in.readParcelable(FundAccount.class.getClassLoader());
        userId = in.readString();
        housename = in.readString();
        loanbalance = in.readDouble();
        loanType = in.readInt();
        commercialmoney = in.readDouble();
        commercialinterst = in.readDouble();
        providentmoney = in.readDouble();
        providentinterest = in.readDouble();
        loanyear = in.readInt();
        loannumber = in.readInt();
        // A null date was written as 0, so a 0 is read back as null. The
        // same applies to writeDate and settleDate.
        interestdate = readDate(in);
        repaymenttype = in.readInt();
        repaymentdate = in.readInt();
        remind = in.readParcelable(Remind.class.getClassLoader());
        housevaluation = in.readDouble();
        writeDate = readDate(in);
        iversion = in.readLong();
        operatorType = in.readInt();
        settleDate = readDate(in);
        isSettle = in.readInt();
        firstRepaymentMoney = in.readDouble();
    }

    /**
     * Undoes the 0-for-null encoding used by writeToParcel; a consequence is that a Date at
     * exactly epoch millisecond 0 also comes back as null.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == 0 ? null : new Date(time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeParcelable(fundAccount, flags);
        dest.writeString(userId);
        dest.writeString(housename);
        dest.writeDouble(loanbalance);
        dest.writeInt(loanType);
        dest.writeDouble(commercialmoney);
        dest.writeDouble(commercialinterst);
        dest.writeDouble(providentmoney);
        dest.writeDouble(providentinterest);
        dest.writeInt(loanyear);
        dest.writeInt(loannumber);
        dest.writeLong(interestdate == null ? 0 : interestdate.getTime());
        dest.writeInt(repaymenttype);
        dest.writeInt(repaymentdate);
        dest.writeParcelable(remind, flags);
        dest.writeDouble(housevaluation);
        dest.writeLong(writeDate == null ? 0 : writeDate.getTime());
        dest.writeLong(iversion);
        dest.writeInt(operatorType);
        dest.writeLong(settleDate == null ? 0 : settleDate.getTime());
        dest.writeInt(isSettle);
        dest.writeDouble(firstRepaymentMoney);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR by reflection when it unparcels a HouseLoan;
     * createFromParcel hands the Parcel to the protected constructor above.
     */
    public static final Creator<HouseLoan> CREATOR = new Creator<HouseLoan>() {
        @Override
        public HouseLoan createFromParcel(Parcel in) {
            return new HouseLoan(in);
        }

        @Override
        public HouseLoan[] newArray(int size) {
            return new HouseLoan[size];
        }
    };

    /**
     * jsoniter calls this while writing a HouseLoan to add the two id keys that the ignored object
     * fields cannot supply. getFundId is called without a null check, so fundAccount must be set
     * before serializing, while a missing reminder is written as remindid: null. writeMore emits
     * the separator between the two keys.
     */
    @JsonUnwrapper
    public void foreignToJson(JsonStream stream) throws IOException {
        stream.writeObjectField("cfundid");
        stream.writeVal(fundAccount.getFundId());
        stream.writeMore();
        stream.writeObjectField("remindid");
        stream.writeVal(remind == null ? null : remind.getRemindId());
    }

    /**
     * jsoniter calls this on decode with the cfundid and remindid values; a missing or null id
     * leaves that reference null, and otherwise an object is built from the id alone, without
     * loading the rest of the referenced row.
     */
    @JsonWrapper
    public void foreignFromJson(@JsonProperty("cfundid") String fundId, @JsonProperty("remindid") String remindId) {
        fundAccount = fundId == null ? null : new FundAccount(fundId);
        remind = remindId == null ? null : new Remind(remindId);
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long id) {
        this._id = id;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHousename() {
        return housename;
    }

    public void setHousename(String housename) {
        this.housename = housename;
    }

    public double getLoanbalance() {
        return loanbalance;
    }

    public void setLoanbalance(double loanbalance) {
        this.loanbalance = loanbalance;
    }

    public @LoanType
    int getLoanType() {
        return loanType;
    }

    public void setLoanType(@LoanType int loanType) {
        this.loanType = loanType;
    }

    public double getCommercialmoney() {
        return commercialmoney;
    }

    public void setCommercialmoney(double commercialmoney) {
        this.commercialmoney = commercialmoney;
    }

    public double getCommercialinterst() {
        return commercialinterst;
    }

    public void setCommercialinterst(double commercialinterst) {
        this.commercialinterst = commercialinterst;
    }

    public double getProvidentmoney() {
        return providentmoney;
    }

    public void setProvidentmoney(double providentmoney) {
        this.providentmoney = providentmoney;
    }

    public double getProvidentinterest() {
        return providentinterest;
    }

    public void setProvidentinterest(double providentinterest) {
        this.providentinterest = providentinterest;
    }

    public int getLoanyear() {
        return loanyear;
    }

    public void setLoanyear(int loanyear) {
        this.loanyear = loanyear;
    }

    public int getLoannumber() {
        return loannumber;
    }

    public void setLoannumber(int loannumber) {
        this.loannumber = loannumber;
    }

    public Date getInterestdate() {
        return interestdate;
    }

    public void setInterestdate(Date interestdate) {
        this.interestdate = interestdate;
    }

    public @RepaymentType
    int getRepaymenttype() {
        return repaymenttype;
    }

    public void setRepaymenttype(@RepaymentType int repaymenttype) {
        this.repaymenttype = repaymenttype;
    }

    public int getRepaymentdate() {
        return repaymentdate;
    }

    public void setRepaymentdate(int repaymentdate) {
        this.repaymentdate = repaymentdate;
    }

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
    }

    public double getHousevaluation() {
        return housevaluation;
    }

    public void setHousevaluation(double housevaluation) {
        this.housevaluation = housevaluation;
    }

    public Date getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(Date settleDate) {
        this.settleDate = settleDate;
    }

    public @IsSettle
    int getIsSettle() {
        return isSettle;
    }

    public void setIsSettle(@IsSettle int isSettle) {
        this.isSettle = isSettle;
    }

    public double getFirstRepaymentMoney() {
        return firstRepaymentMoney;
    }

    public void setFirstRepaymentMoney(double firstRepaymentMoney) {
        this.firstRepaymentMoney = firstRepaymentMoney;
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
     * Maps the same bk_house_loan table without foreign objects: cfundid and remindid are read as
     * raw id strings and dates as their stored text, so rows can be read or written without
     * auto-refreshing the account and reminder. Its field initializers match the column defaults
     * of the main class, so a Raw created in code carries the values the database would default.
     * Unlike HouseLoan, it includes _id in its JSON.
     */
    @DatabaseTable(daoClass = JZDao.class, tableName = "bk_house_loan")
    public static final class Raw {
        @JsonProperty("_id")
        @DatabaseField(generatedId = true, columnName = "_id")
        public long _id;

        /**
         * Holds the fund account's id string directly; it still may not be null, matching the
         * foreign column in HouseLoan.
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
         * Holds the date as the stored text itself, in the yyyy-MM-dd pattern HouseLoan uses for
         * this column, so no Date conversion takes place; settleDate works the same way.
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
         * The reminder's id string, or null when the loan has no reminder.
         */
        @DatabaseField(columnName = "remindid")
        @JsonProperty("remindid")
        public String remind;

        @DatabaseField(columnName = "housevaluation")
        @JsonProperty("housevaluation")
        public double housevaluation;

        /**
         * The write date's stored text, in the millisecond pattern that HouseLoan uses for
         * cwritedate.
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
         * The same cuserid column and key as HouseLoan.userId; its position at the end of the
         * class does not affect the table or the JSON keys.
         */
        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;
    }
}
