/*
 * Describes a recurring transfer between two fund accounts as a database row, a JSON object and a
 * Parcelable. ORMLite persists the annotated fields under the column constants. The two
 * FundAccount references are stored as account ids and refreshed on query. jsoniter encodes the
 * plain fields directly, and foreignToJson and foreignFromJson write and read the account ids and
 * the begin and end dates as strings. The Parcel constructor and writeToParcel must write and read
 * the fields in the same order. Raw exposes the same table without conversion, keeping ids and
 * dates as text.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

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
 * One row of bk_transfer_cycle. cycleId is the key, so rows are identified by that string rather
 * than by a generated number.
 */
@FromVersion(2.0)
@DatabaseTable(tableName = "bk_transfer_cycle", daoClass = JZDao.class)
public class TransferCycle implements Parcelable {

    /**
     * These are the names of the table columns and the JSON keys, so a change here changes both
     * the schema and the wire format.
     */
    public static final String C_CYCLE_ID = "icycleid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_OUT_ACCOUNT = "ctransferoutaccountid";
    public static final String C_IN_ACCOUNT = "ctransferinaccountid";
    public static final String C_MONEY = "imoney";
    public static final String C_MEMO = "cmemo";
    public static final String C_STATE = "istate";
    public static final String C_CYCLE_TYPE = "icycletype";
    public static final String C_START_DATE = "cbegindate";
    public static final String C_END_DATE = "cenddate";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_ADD_TIME = "clientadddate";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";
    @FromVersion(3.0)
    public static final String C_POUNDAGE = "cpoundage";

    /**
     * Values of cycleType. ONLY_ONE, -1, is the only negative code, and the recurring kinds run
     * from 0 to 6.
     */
    public static final int ONLY_ONE = -1;
    public static final int EVERY_DAY = 0;
    public static final int EVERY_WORK_DAY = 1;
    public static final int EVERY_WEEKEND = 2;
    public static final int EVERY_WEEK = 3;
    public static final int EVERY_MONTH = 4;
    public static final int EVERY_MONTH_LAST_DAY = 5;
    public static final int EVERY_YEAR = 6;

    //启用状态，关闭状态
    public static final int STATE_OPEN = 1;
    /**
     * Values of state. A new object starts at STATE_OPEN.
     */
    public static final int STATE_CLOSE = 0;

    /**
     * Source-only markers with no members. They tag int values in source and are gone after
     * compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CYCLE {
    }

    @DatabaseField(columnName = C_STATE)
    @JsonProperty(C_STATE)
    private int state = STATE_OPEN;

    /**
     * Starts as ONLY_ONE, so a cycle built without setCycleType is a single transfer.
     */
    @DatabaseField(columnName = C_CYCLE_TYPE)
    @JsonProperty(C_CYCLE_TYPE)
    private int cycleType = ONLY_ONE;

    /**
     * Not generated, so the caller must set cycleId before the row is created. ORMLite uses it to
     * find and update the row.
     */
    @DatabaseField(columnName = C_CYCLE_ID, id = true)
    @JsonProperty(C_CYCLE_ID)
    private String cycleId;

    /**
     * This column is NOT NULL, so an insert with a null userId fails in the database.
     */
    @DatabaseField(columnName = C_USER_ID, canBeNull = false)
    @JsonProperty(C_USER_ID)
    private String userId;

    /**
     * Both accounts are stored as their fund ids in non-null columns. foreignAutoRefresh loads
     * each full FundAccount when the cycle is queried.
     */
    @DatabaseField(columnName = C_OUT_ACCOUNT, foreign = true, canBeNull = false,foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount outAccount;

    @DatabaseField(columnName = C_IN_ACCOUNT, foreign = true, canBeNull = false,foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount inAccount;

    @DatabaseField(columnName = C_MONEY, canBeNull = false)
    @JsonProperty(C_MONEY)
    private double money;

    @DatabaseField(columnName = C_MEMO)
    @JsonProperty(C_MEMO)
    private String memo;

    /**
     * The begin and end dates keep only year, month and day. Any time of day is dropped on storage
     * and reads back as midnight.
     */
    @DatabaseField(columnName = C_START_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonIgnore
    private Date startDate;

    @DatabaseField(columnName = C_END_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonIgnore
    private Date endDate;

    /**
     * The write and add times keep milliseconds, unlike the day-only cycle dates.
     */
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(C_UPDATE_TIME)
    private Date updateTime;

    @DatabaseField(columnName = C_ADD_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(C_ADD_TIME)
    private Date addTime;

    @DatabaseField(columnName = C_VERSION)
    @JsonProperty(C_VERSION)
    private long version;

    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @JsonProperty(C_OPERATOR_TYPE)
    private int operationType;

    @DatabaseField(columnName = C_POUNDAGE)
    @JsonProperty(C_POUNDAGE)
    private double poundage;

    /**
     * ORMLite creates rows through this constructor, after which the field initializers leave
     * state at STATE_OPEN and cycleType at ONLY_ONE.
     */
    public TransferCycle() {
    }


    /**
     * Field order must match writeToParcel exactly. A null date was sent as 0 and comes back as
     * null.
     */
    protected TransferCycle(Parcel in) {
        // Each read must line up, type for type, with a write in writeToParcel. A mismatch shifts
        // every later field.
        cycleId = in.readString();
        userId = in.readString();
        outAccount = in.readParcelable(FundAccount.class.getClassLoader());
        inAccount = in.readParcelable(FundAccount.class.getClassLoader());
        money = in.readDouble();
        memo = in.readString();
        state = in.readInt();
        cycleType = in.readInt();
        // The four dates are read in the order start, end, update and add, each through readDate.
        startDate = readDate(in);
        endDate = readDate(in);
        updateTime = readDate(in);
        addTime = readDate(in);
        version = in.readLong();
        operationType = in.readInt();
        poundage = in.readDouble();
    }

    /**
     * Reads one long. 0 maps to null and any other value becomes a Date at that millisecond, so a
     * date at exactly epoch 0 is read back as null.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == 0 ? null : new Date(time);
    }


    /**
     * Sets only the key. Every other field keeps its initializer: state STATE_OPEN, cycleType
     * ONLY_ONE, numbers 0 and references null.
     */
    public TransferCycle(String cycleId) {
        this.cycleId = cycleId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every persisted field, with poundage last. Adding a field means adding it at the
        // same position in the Parcel constructor.
        dest.writeString(cycleId);
        dest.writeString(userId);
        dest.writeParcelable(outAccount, flags);
        dest.writeParcelable(inAccount, flags);
        dest.writeDouble(money);
        dest.writeString(memo);
        dest.writeInt(state);
        dest.writeInt(cycleType);
        // A null date is written as 0, so that readDate can turn it back into null.
        dest.writeLong(startDate == null ? 0 : startDate.getTime());
        dest.writeLong(endDate == null ? 0 : endDate.getTime());
        dest.writeLong(updateTime == null ? 0 : updateTime.getTime());
        dest.writeLong(addTime == null ? 0 : addTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeDouble(poundage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransferCycle> CREATOR = new Creator<TransferCycle>() {
        @Override
        public TransferCycle createFromParcel(Parcel in) {
            return new TransferCycle(in);
        }

        @Override
        public TransferCycle[] newArray(int size) {
            return new TransferCycle[size];
        }
    };


    //@formatter:off
    @JsonUnwrapper
    public void foreignToJson(JsonStream stream) throws IOException {
        // Adds four keys: the out and in account ids, then the begin and end dates as day strings.
        // Each is null when its source field is null.
        stream.writeObjectField(C_OUT_ACCOUNT); stream.writeVal(outAccount == null ? null : outAccount.getFundId()); stream.writeMore();
        stream.writeObjectField(C_IN_ACCOUNT); stream.writeVal(inAccount == null ? null : inAccount.getFundId()); stream.writeMore();

        stream.writeObjectField(C_START_DATE); stream.writeVal(startDate == null ? null : DateUtil.getDayFormat().format(startDate)); stream.writeMore();
        // This is the last field, so no writeMore follows it. A field added after it must add a
        // writeMore before it.
        stream.writeObjectField(C_END_DATE); stream.writeVal(endDate == null ? null : DateUtil.getDayFormat().format(endDate));
    }

    /**
     * jsoniter calls this while decoding and passes the four extra keys as strings. A missing key
     * arrives as null and leaves the matching field null.
     */
    @SuppressWarnings("unused")
    @JsonWrapper
    public void foreignFromJson(@JsonProperty(C_OUT_ACCOUNT) String cOutAccount, @JsonProperty(C_IN_ACCOUNT) String cInAccount, @JsonProperty(C_START_DATE) String startDate, @JsonProperty(C_END_DATE) String endDate) {
        // Each account is a FundAccount holding only its id. Balance and name details stay unset
        // until loaded from the database.
        outAccount = cOutAccount == null ? null : new FundAccount(cOutAccount);
        inAccount = cInAccount == null ? null : new FundAccount(cInAccount);
        // A date that fails to parse is ignored and leaves the field at its current value, which
        // is null on a freshly created object.
        try {
            this.startDate = startDate == null ? null : DateUtil.getDayFormat().parse(startDate);
        } catch (Exception e) {
        }
        try {
            this.endDate = endDate == null ? null : DateUtil.getDayFormat().parse(endDate);
        } catch (Exception e) {
        }
    }
    //@formatter:on


    public String getCycleId() {
        return cycleId;
    }

    public void setCycleId(String cycleId) {
        this.cycleId = cycleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public FundAccount getOutAccount() {
        return outAccount;
    }

    public void setOutAccount(FundAccount outAccount) {
        this.outAccount = outAccount;
    }

    public FundAccount getInAccount() {
        return inAccount;
    }

    public void setInAccount(FundAccount inAccount) {
        this.inAccount = inAccount;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCycleType() {
        return cycleType;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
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

    public double getPoundage() {
        return poundage;
    }

    public void setPoundage(double poundage) {
        this.poundage = poundage;
    }

    /**
     * Maps the same table with plain strings and primitives. Account ids, dates and times stay as
     * stored text with no conversion.
     */
    @DatabaseTable(tableName = "bk_transfer_cycle", daoClass = JZDao.class)
    public static final class Raw {

        /**
         * Without initializers, state and cycleType start at 0 here, which are STATE_CLOSE and
         * EVERY_DAY, unlike the main class.
         */
        @DatabaseField(columnName = "istate")
        @JsonProperty("istate")
        public int state;

        @DatabaseField(columnName = "icycletype")
        @JsonProperty("icycletype")
        public int cycleType;

        @DatabaseField(columnName = "icycleid", id = true)
        @JsonProperty("icycleid")
        public String cycleId;

        @DatabaseField(columnName = "cuserid", canBeNull = false)
        @JsonProperty("cuserid")
        public String userId;

        /**
         * The account columns hold only fund ids, and nothing is refreshed from the account table.
         */
        @DatabaseField(columnName = "ctransferoutaccountid", canBeNull = false)
        @JsonProperty("ctransferoutaccountid")
        public String outAccount;

        @DatabaseField(columnName = "ctransferinaccountid", canBeNull = false)
        @JsonProperty("ctransferinaccountid")
        public String inAccount;

        @DatabaseField(columnName = "imoney", canBeNull = false)
        @JsonProperty("imoney")
        public double money;

        @DatabaseField(columnName = "cmemo")
        @JsonProperty("cmemo")
        public String memo;

        /**
         * The dates are plain strings, so whatever text the column holds is passed through
         * unparsed.
         */
        @DatabaseField(columnName = "cbegindate", format = "yyyy-MM-dd")
        @JsonProperty("cbegindate")
        public String startDate;

        @DatabaseField(columnName = "cenddate", format = "yyyy-MM-dd")
        @JsonProperty("cenddate")
        public String endDate;

        @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("cwritedate")
        public String updateTime;

        @DatabaseField(columnName = "clientadddate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("clientadddate")
        public String addTime;

        @DatabaseField(columnName = "iversion")
        @JsonProperty("iversion")
        public long version;

        @DatabaseField(columnName = "operatortype")
        @JsonProperty("operatortype")
        public int operationType;

        @DatabaseField(columnName = "cpoundage")
        @JsonProperty("cpoundage")
        public double poundage;
    }
}
