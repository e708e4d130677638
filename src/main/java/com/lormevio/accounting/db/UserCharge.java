/*
 * Models one account entry in the bk_user_charge table, and works as an ORMLite entity, a jsoniter
 * JSON object and an Android Parcelable. The C_* constants name the table columns and also serve
 * as JSON keys, so a single name ties the database column to the JSON property. The fund account
 * and the entry date are excluded from field-level JSON mapping; foreignToJson and foreignFromJson
 * handle them instead, sending the fund id and a day-formatted date string. The parcel constructor
 * and writeToParcel must read and write fields in exactly the same order. The nested Raw class
 * maps the same table but keeps dates and the fund account as plain strings.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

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
import java.util.ArrayList;
import java.util.Date;

/**
 * 账户明细
 */
@DatabaseTable(daoClass = JZDao.class, tableName = "bk_user_charge")
public class UserCharge implements Parcelable, Cloneable {
    /**
     * Each name below is used both as the ORMLite columnName and as the jsoniter property key, so
     * renaming one changes the table schema and the JSON format together.
     */
    public static final String C_CHARGE_ID = "ichargeid";
    public static final String C_BILL_ID = "ibillid";
    public static final String C_FID = "ifunsid";
    public static final String C_DATE = "cbilldate";
    public static final String C_MONEY = "imoney";
    public static final String C_OPERATOR_TYPE = "operatortype";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_USER_ID = "cuserid";
    public static final String C_VERSION = "iversion";
    @FromVersion(1.1)
    public static final String C_IMG_URL = "cimgurl";
    @FromVersion(1.1)
    public static final String C_THUMBURL = "thumburl";
    @FromVersion(1.1)
    public static final String C_MEMO = "cmemo";
    @FromVersion(1.1)
    @Deprecated
    public static final String C_CONFIG_ID = "iconfigid";
    @FromVersion(1.7)
    @Deprecated
    public static final String C_LOAN_ID = "loanid";
    @FromVersion(1.8)
    public static final String C_C_ADD_DATE = "clientadddate";
    @FromVersion(1.9)
    public static final String C_TYPE_ID = "cid";
    @FromVersion(1.9)
    public static final String C_TYPE = "ichargetype";
    @FromVersion(1.4)
    public static final String C_BOOKS_ID = "cbooksid";
    @FromVersion(2.1)
    public static final String C_DETAIL_DATE = "cdetaildate";
    @FromVersion(3.5)
    public static final String C_ORGANIZE_TYPE = "ireorganizetype";
    @FromVersion(3.6)
    public static final String C_LNG_LAT = "coordinates";
    @FromVersion(3.6)
    public static final String C_ADDRESS = "clocation";
    @FromVersion(4.0)
    public static final String C_AUDIO_URL = "caudiourl";


    /**
     * Returns the column name constant, not the chargeId value of any instance.
     */
    public static String getcChargeId() {
        return C_CHARGE_ID;
    }

    /**
     * Values for organizeType, stored in C_ORGANIZE_TYPE; ORGANIZE_TYPE_NORMAL (0) is also the
     * column default and the initial field value.
     */
    public static final int ORGANIZE_TYPE_NORMAL = 0;
    public static final int ORGANIZE_TYPE_XINDONG = 1;
    public static final int ORGANIZE_TYPE_KEWU = 2;
    public static final int ORGANIZE_TYPE_BIYAO = 3;

    /**
     * Declares no retention policy, so Java's default CLASS retention applies, unlike TYPE below,
     * which is kept only in source.
     */
    public @interface ORGANIZE_TYPE {
    }

    /**
     * Values for the type field; typeId is read together with type.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CONFIG = 1;
    public static final int TYPE_LOAN = 2;
    public static final int TYPE_REPAYMENT = 3;
    public static final int TYPE_TRANSFER = 4;
    public static final int TYPE_CYCLE_TRANSFER = 5;
    public static final int TYPE_SHARE_BOOK_CHARGE = 6;
    public static final int TYPE_FIXED_FIN_PRODUCT = 7;
    public static final int TYPE_EXPENSE = 8;
    public static final int TYPE_PROJECT = 9;

    public static final int TYPE_NEW_MATCH_ACCOUNT = 10; //双币种转账自动匹配生成的收入
    public static final int TYPE_HOUSE_LOAN = 11; //房贷
    public static final int TYPE_ANT_LOAN = 12; //花唄
    /**
     * The highest defined type value, currently TYPE_ANT_LOAN, which is 12; update it whenever a
     * larger constant is added.
     */
    public static final int MAX_TYPE = TYPE_ANT_LOAN; //最大类型

    /**
     * Marks int parameters such as setType's argument; with SOURCE retention it is discarded at
     * compile time and does not check the value at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }


    /**
     * The primary key of the row; equals and hashCode also depend on this value alone.
     */
    @DatabaseField(id = true, columnName = C_CHARGE_ID)
    @JsonProperty(C_CHARGE_ID)
    private String chargeId;
    @DatabaseField(canBeNull = false, columnName = C_USER_ID)
    @JsonProperty(C_USER_ID)
    private String userId;
    @DatabaseField(columnName = C_MONEY, defaultValue = "0")
    @JsonProperty(C_MONEY)
    private double money;
    @DatabaseField(canBeNull = false, columnName = C_BILL_ID, index = true)
    @JsonProperty(C_BILL_ID)
    private String billId;
    /**
     * ORMLite stores only the referenced account's id in the ifunsid column, and
     * foreignAutoRefresh loads the full FundAccount when an entry is queried. JSON skips this
     * field because foreignToJson writes the id under the same key.
     */
    @DatabaseField(canBeNull = false, columnName = C_FID, foreign = true, foreignAutoRefresh = true, index = true)
    @JsonIgnore
    private FundAccount fundAccount;
    /**
     * Stored as a date-only string, so any time-of-day part is lost on save; JSON also uses a
     * day-format string, handled by the wrapper methods.
     */
    @DatabaseField(columnName = C_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonIgnore
    private Date date;
    @FromVersion(1.1)
    @DatabaseField(columnName = C_MEMO)
    @JsonProperty(C_MEMO)
    private String memo;
    @FromVersion(1.1)
    @DatabaseField(columnName = C_IMG_URL)
    @JsonProperty(C_IMG_URL)
    private String imgUrl;
    @FromVersion(1.1)
    @DatabaseField(columnName = C_THUMBURL)
    @JsonProperty(C_THUMBURL)
    private String imgThumbUrl;
    /**
     * Defaults to "0" at the column level when no books id is given on insert.
     */
    @FromVersion(1.4)
    @DatabaseField(columnName = C_BOOKS_ID, index = true, defaultValue = "0")
    @JsonProperty(C_BOOKS_ID)
    private String booksId;
    @FromVersion(1.1)
    @DatabaseField(columnName = C_CONFIG_ID)
    @JsonProperty(C_CONFIG_ID)
    @Deprecated
    private String autoConfigId;
    @DatabaseField(columnName = C_LOAN_ID)
    @JsonProperty(C_LOAN_ID)
    @Deprecated
    private String loanId;//欠款Id
    /**
     * Stored as a string with millisecond precision, unlike date, which keeps only the day.
     */
    @FromVersion(1.8)
    @DatabaseField(columnName = C_C_ADD_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(C_C_ADD_DATE)
    private Date clientAddDate; //客户端添加日期
    /**
     * Holds one of the TYPE_* constants, 0 through MAX_TYPE.
     */
    @FromVersion(1.9)
    @DatabaseField(columnName = C_TYPE)
    @JsonProperty(C_TYPE)
    private int type; //账户明细类型
    @FromVersion(1.9)
    @DatabaseField(columnName = C_TYPE_ID, index = true, indexName = "IDX_USER_CHARGE_CID")
    @JsonProperty(C_TYPE_ID)
    private String typeId; //账户明细类型ID （与type 配合使用）

    //data from web server
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(C_UPDATE_TIME)
    private Date updateTime;
    /**
     * Set together with updateTime and operationType, which the comment above marks as
     * server-supplied data.
     */
    @DatabaseField(columnName = C_VERSION)
    @JsonProperty(C_VERSION)
    private long version;
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @JsonProperty(C_OPERATOR_TYPE)
    private int operationType;

    @DatabaseField(columnName = C_DETAIL_DATE)
    @JsonProperty(C_DETAIL_DATE)
    private String detailTime;

    /**
     * The Java initializer and the column default both start at ORGANIZE_TYPE_NORMAL, so a new
     * object and a row inserted without this column agree.
     */
    @FromVersion(3.5)
    @DatabaseField(columnName = C_ORGANIZE_TYPE, defaultValue = ORGANIZE_TYPE_NORMAL + "")
    @JsonProperty(C_ORGANIZE_TYPE)
    private int organizeType = ORGANIZE_TYPE_NORMAL;

    /**
     * These three fields have no DatabaseField annotation and are JSON-ignored, so only in-memory
     * code sets them; clone shares them instead of copying them.
     */
    @JsonIgnore
    private ArrayList<MemberCharge> memberCharges;
    @JsonIgnore
    private UserBillType billType;

    @JsonIgnore
    private AccountBook accountBook;

    @DatabaseField(columnName = C_LNG_LAT)
    @JsonProperty(C_LNG_LAT)
    private String lngLat;
    @DatabaseField(columnName = C_ADDRESS)
    @JsonProperty(C_ADDRESS)
    private String address;

    @FromVersion(4.0)
    @DatabaseField(columnName = C_AUDIO_URL)
    @JsonProperty(C_AUDIO_URL)
    private String audioUrl; //语音备注的地址

    /**
     * The no-argument constructor lets ORMLite and jsoniter create instances before they fill in
     * the fields.
     */
    public UserCharge() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * following value. memberCharges, accountBook, loanId and autoConfigId are not in the parcel
     * and come back null.
     */
    protected UserCharge(Parcel in) {
        chargeId = in.readString();
        userId = in.readString();
        billId = in.readString();
        fundAccount = in.readParcelable(FundAccount.class.getClassLoader());
        money = in.readDouble();
        // writeToParcel always writes a long here, so this is never null after unparceling; a null
        // date was sent as the time it was written.
        date = new Date(in.readLong());
        memo = in.readString();
        imgUrl = in.readString();
        imgThumbUrl = in.readString();
        version = in.readLong();
        operationType = in.readInt();
        updateTime = new Date(in.readLong());
        booksId = in.readString();
        clientAddDate = new Date(in.readLong());
        type = in.readInt();
        typeId = in.readString();
        detailTime = in.readString();
        billType = in.readParcelable(UserBillType.class.getClassLoader());
        organizeType = in.readInt();
        lngLat = in.readString();
        address = in.readString();
        audioUrl = in.readString();
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR to rebuild instances from
     * a parcel.
     */
    public static final Creator<UserCharge> CREATOR = new Creator<UserCharge>() {
        @Override
        public UserCharge createFromParcel(Parcel in) {
            return new UserCharge(in);
        }

        @Override
        public UserCharge[] newArray(int size) {
            return new UserCharge[size];
        }
    };


    /**
     * Creates an entry that carries only its key, enough for equals and hashCode to work.
     */
    public UserCharge(String chargeId) {
        this.chargeId = chargeId;
    }

    /**
     * Wraps fid in a new FundAccount that holds just the id, which is all that ORMLite and
     * foreignToJson need to write the ifunsid value.
     */
    public UserCharge(String chargeId, String userId, String booksId, String billId, String fid) {
        this.chargeId = chargeId;
        this.userId = userId;
        this.booksId = booksId;
        this.billId = billId;
        fundAccount = new FundAccount(fid);
    }

    /**
     * True only when billId is non-empty and shorter than 4 characters; for example "3" gives
     * true, "1001" gives false, and null or "" gives false.
     */
    public boolean isSpecialTypeCharge() {
        return !TextUtils.isEmpty(billId) && billId.length() < 4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is a contract with the parcel constructor; add any new field in the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chargeId);
        dest.writeString(userId);
        dest.writeString(billId);
        dest.writeParcelable(fundAccount, flags);
        dest.writeDouble(money);
        // A null Date becomes the current time, so a null date, updateTime or clientAddDate does
        // not survive a parcel round trip.
        dest.writeLong(date == null ? System.currentTimeMillis() : date.getTime());
        dest.writeString(memo);
        dest.writeString(imgUrl);
        dest.writeString(imgThumbUrl);
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeLong(updateTime == null ? System.currentTimeMillis() : updateTime.getTime());
        dest.writeString(booksId);
        dest.writeLong(clientAddDate == null ? System.currentTimeMillis() : clientAddDate.getTime());
        dest.writeInt(type);
        dest.writeString(typeId);
        dest.writeString(detailTime);
        // billType may be null; readParcelable on the other side then returns null.
        dest.writeParcelable(billType, flags);
        dest.writeInt(organizeType);
        dest.writeString(lngLat);
        dest.writeString(address);
        dest.writeString(audioUrl);
    }

    //将外键特殊处理
    @JsonUnwrapper()
    public void foreignToJson(JsonStream stream)  throws IOException{
        // Writes "ifunsid" with only the account id, or JSON null when there is no account, in
        // place of the ignored fundAccount field.
        stream.writeObjectField(C_FID);
        stream.writeVal(fundAccount == null ? null : fundAccount.getFundId());
        // writeMore adds the separator between the two fields that the unwrapper appends to the
        // object.
        stream.writeMore();
        stream.writeObjectField(C_DATE);
        //记账日期以yyyy-MM-dd格式传输
        String s = date == null ? null : DateUtil.getDayFormat().format(date.getTime());
        stream.writeVal(s);
    }

    /**
     * jsoniter calls this with the ifunsid and cbilldate values from the incoming JSON, because
     * the fields they feed are JSON-ignored.
     */
    @JsonWrapper
    public void foreignFromJson(@JsonProperty(C_FID) String fundId, @JsonProperty(C_DATE) String charge_date) {
        // Only the id is restored; other FundAccount data is not present in the JSON.
        fundAccount = fundId == null ? null : new FundAccount(fundId);
        // If the date string fails to parse, the exception is swallowed and date keeps whatever
        // value it had before this call.
        try {
            date = charge_date == null ? null : DateUtil.getDayFormat().parse(charge_date);
        } catch (Exception ignored) {
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getBooksId() {
        return booksId;
    }

    public void setBooksId(String booksId) {
        this.booksId = booksId;
    }

    @JsonIgnore//memberCharges为自定义的字段，并非数据库字段
    public ArrayList<MemberCharge> getMemberCharges() {
        return memberCharges;
    }

    @JsonIgnore
    public void setMemberCharges(ArrayList<MemberCharge> memberCharges) {
        this.memberCharges = memberCharges;
    }

    public Date getClientAddDate() {
        return clientAddDate;
    }

    public void setClientAddDate(Date clientAddDate) {
        this.clientAddDate = clientAddDate;
    }

    public int getType() {
        return type;
    }

    public void setType(@TYPE int type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * 欠贷Id，和债务关联
     */
    @Deprecated
    public String getLoanId() {
        return loanId;
    }

    @Deprecated
    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    @Deprecated
    public String getAutoConfigId() {
        return autoConfigId;
    }

    @Deprecated

    public void setAutoConfigId(String autoConfigId) {
        this.autoConfigId = autoConfigId;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public void setDetailTime(String detailTime) {
        this.detailTime = detailTime;
    }

    @JsonIgnore
    public UserBillType getUserBillType() {
        return billType;
    }

    @JsonIgnore
    public void setUserBillType(UserBillType billType) {
        this.billType = billType;
        // Keeps billId in step with the attached bill type, and clears it when the type is set to
        // null; to change only billId, use setBillId.
        this.billId = billType == null ? null : billType.getBillId();
    }

    public int getOrganizeType() {
        return organizeType;
    }

    public void setOrganizeType(int organizeType) {
        this.organizeType = organizeType;
    }

    public String getLngLat() {
        return lngLat;
    }

    public void setLngLat(String lngLat) {
        this.lngLat = lngLat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @JsonIgnore
    public AccountBook getAccountBook() {
        return accountBook;
    }

    @JsonIgnore
    public void setAccountBook(AccountBook accountBook) {
        this.accountBook = accountBook;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares fundAccount, billType, accountBook,
     * memberCharges and the Date objects with the original; changing one of them through either
     * instance affects both.
     */
    @Override
    public UserCharge clone() {
        try {
            return (UserCharge) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Identity comes from chargeId only, so two entries with the same id but different amounts or
     * dates count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof UserCharge) {
            UserCharge charge = (UserCharge) o;
            // A charge whose chargeId is null equals no other instance.
            return this.chargeId != null && this.chargeId.equals(charge.chargeId);
        }
        return false;
    }

    /**
     * Uses only chargeId, matching equals; chargeId must be set before the instance is stored in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        return chargeId.hashCode();
    }

    /**
     * Lists every persisted field except autoConfigId; transient links such as memberCharges are
     * not printed.
     */
    @Override
    public String toString() {
        return "UserCharge{" +
                "chargeId='" + chargeId + '\'' +
                ", userId='" + userId + '\'' +
                ", money=" + money +
                ", billId='" + billId + '\'' +
                ", fundAccount=" + fundAccount +
                ", date=" + date +
                ", memo='" + memo + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgThumbUrl='" + imgThumbUrl + '\'' +
                ", booksId='" + booksId + '\'' +
                ", loanId='" + loanId + '\'' +
                ", clientAddDate=" + clientAddDate +
                ", type=" + type +
                ", typeId='" + typeId + '\'' +
                ", organizeType=" + organizeType +
                ", updateTime=" + updateTime +
                ", version=" + version +
                ", operationType=" + operationType +
                ", detailTime='" + detailTime + '\'' +
                ", lngLat='" + lngLat + '\'' +
                ", address='" + address + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                '}';
    }

    /**
     * Maps the same bk_user_charge table with plain public fields, so rows can be read or written
     * with dates and the fund id left as their stored strings, with no Date conversion and no
     * foreign refresh.
     */
    @DatabaseTable(daoClass = JZDao.class, tableName = "bk_user_charge")
    public static final class Raw {

        @DatabaseField(id = true, columnName = UserCharge.C_CHARGE_ID)
        @JsonProperty(UserCharge.C_CHARGE_ID)
        public String chargeId;
        @DatabaseField(canBeNull = false, columnName = UserCharge.C_USER_ID)
        @JsonProperty(UserCharge.C_USER_ID)
        public String userId;
        /**
         * The float literal 0.00f widens to the double 0.0, which matches the column default "0".
         */
        @DatabaseField(columnName = UserCharge.C_MONEY, defaultValue = "0")
        @JsonProperty(UserCharge.C_MONEY)
        public double money = 0.00f;
        @DatabaseField(canBeNull = false, columnName = UserCharge.C_BILL_ID, index = true)
        @JsonProperty(UserCharge.C_BILL_ID)
        public String billId;
        /**
         * Holds the raw ifunsid value and, unlike UserCharge.fundAccount, is sent directly as a
         * JSON property.
         */
        @DatabaseField(canBeNull = false, columnName = UserCharge.C_FID, index = true)
        @JsonProperty(UserCharge.C_FID)
        public String fundAccount;
        /**
         * Holds the stored day string as it is, in the yyyy-MM-dd form that UserCharge reads
         * through DATE_STRING.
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
        /**
         * The Java default "0" matches the column default, so a Raw built in code and a row
         * inserted without this column have the same books id.
         */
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
}
