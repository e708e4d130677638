package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 周期记账配置（bk_charge_period_config）。
 */
@DatabaseTable(tableName = "bk_charge_period_config", daoClass = JZDao.class)
public class AutoConfig implements Parcelable {

    @DatabaseField(columnName = "iconfigid", id = true)
    @JsonProperty("iconfigid")
    private String configId;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "cbooksid")
    @JsonProperty("cbooksid")
    private String booksId;

    @DatabaseField(columnName = "ibillid")
    @JsonProperty("ibillid")
    private String billId;

    @DatabaseField(columnName = "ifunsid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private FundAccount fundAccount;

    @DatabaseField(columnName = "imoney")
    @JsonProperty("imoney")
    private double money;

    @DatabaseField(columnName = "cmemo")
    @JsonProperty("cmemo")
    private String memo;

    @DatabaseField(columnName = "cimgurl")
    @JsonProperty("cimgurl")
    private String imageUrl;

    @DatabaseField(columnName = "cbilldate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty("cbilldate")
    private Date date;

    @DatabaseField(columnName = "cenddate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty("cenddate")
    private Date endDate;

    @DatabaseField(columnName = "icycle")
    @JsonProperty("icycle")
    private int cycle;

    @DatabaseField(columnName = "istate", defaultValue = "1")
    @JsonProperty("istate")
    private int state = 1;

    @DatabaseField(columnName = "iremind")
    @JsonProperty("iremind")
    private boolean remind;

    @DatabaseField(columnName = "cmemberids")
    @JsonProperty("cmemberids")
    private String memberIds;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;

    @JsonIgnore
    private UserBillType userBillType;

    public AutoConfig() {
    }

    public AutoConfig(String configId) {
        this.configId = configId;
    }

    /** 周期记账页面之间以 Parcel 传递（编辑时带上整条周期记账） */
    protected AutoConfig(Parcel in) {
        configId = in.readString();
        userId = in.readString();
        booksId = in.readString();
        billId = in.readString();
        fundAccount = in.readParcelable(FundAccount.class.getClassLoader());
        money = in.readDouble();
        memo = in.readString();
        imageUrl = in.readString();
        long dateTime = in.readLong();
        date = dateTime == -1 ? null : new Date(dateTime);
        long endTime = in.readLong();
        endDate = endTime == -1 ? null : new Date(endTime);
        cycle = in.readInt();
        state = in.readInt();
        remind = in.readByte() != 0;
        memberIds = in.readString();
        long updateTimeMillis = in.readLong();
        updateTime = updateTimeMillis == -1 ? null : new Date(updateTimeMillis);
        version = in.readLong();
        operationType = in.readInt();
        userBillType = in.readParcelable(UserBillType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(configId);
        dest.writeString(userId);
        dest.writeString(booksId);
        dest.writeString(billId);
        dest.writeParcelable(fundAccount, flags);
        dest.writeDouble(money);
        dest.writeString(memo);
        dest.writeString(imageUrl);
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeLong(endDate == null ? -1 : endDate.getTime());
        dest.writeInt(cycle);
        dest.writeInt(state);
        dest.writeByte((byte) (remind ? 1 : 0));
        dest.writeString(memberIds);
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeParcelable(userBillType, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AutoConfig> CREATOR = new Creator<AutoConfig>() {
        @Override
        public AutoConfig createFromParcel(Parcel in) {
            return new AutoConfig(in);
        }

        @Override
        public AutoConfig[] newArray(int size) {
            return new AutoConfig[size];
        }
    };

    public String getConfigId() {
        return configId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBooksId() {
        return booksId;
    }

    public void setBooksId(String booksId) {
        this.booksId = booksId;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public String getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(String memberIds) {
        this.memberIds = memberIds;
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

    public UserBillType getUserBillType() {
        return userBillType;
    }

    public void setUserBillType(UserBillType userBillType) {
        this.userBillType = userBillType;
    }

    /**
     * 周期的文字：0 每天、1 每个工作日、2 每个周末、3 每周、4 每月、5 每月最后一天、6 每年，其它为仅一次；
     * 给出日期时带上周几、几日或几月几日
     */
    public static String getCycleString(int cycle, Date date) {
        switch (cycle) {
            case 0:
                return "每天";
            case 1:
                return "每个工作日";
            case 2:
                return "每个周末";
            case 3:
                return "每周" + (date == null ? "" : new SimpleDateFormat("E", Locale.CHINA).format(date));
            case 4:
                return "每月" + (date == null ? "" : new SimpleDateFormat("d日", Locale.CHINA).format(date));
            case 5:
                return "每月最后一天";
            case 6:
                return "每年" + (date == null ? "" : new SimpleDateFormat("M月d日", Locale.CHINA).format(date));
            default:
                return "仅一次";
        }
    }

    public String getbillId() {
        return billId;
    }

    public boolean getRemind() {
        return remind;
    }

    /**
     * Flat mapping of bk_charge_period_config for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_charge_period_config", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "iconfigid", id = true)
        @JsonProperty("iconfigid")
        public String configId;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "cbooksid")
        @JsonProperty("cbooksid")
        public String booksId;

        @DatabaseField(columnName = "ibillid")
        @JsonProperty("ibillid")
        public String billId;

        @DatabaseField(columnName = "ifunsid")
        @JsonProperty("ifunsid")
        public String fundAccount;

        @DatabaseField(columnName = "imoney")
        @JsonProperty("imoney")
        public double money;

        @DatabaseField(columnName = "cmemo")
        @JsonProperty("cmemo")
        public String memo;

        @DatabaseField(columnName = "cimgurl")
        @JsonProperty("cimgurl")
        public String imageUrl;

        @DatabaseField(columnName = "cbilldate", format = "yyyy-MM-dd")
        @JsonProperty("cbilldate")
        public String date;

        @DatabaseField(columnName = "cenddate", format = "yyyy-MM-dd")
        @JsonProperty("cenddate")
        public String endDate;

        @DatabaseField(columnName = "icycle")
        @JsonProperty("icycle")
        public int cycle;

        @DatabaseField(columnName = "istate")
        @JsonProperty("istate")
        public int state;

        @DatabaseField(columnName = "iremind")
        @JsonProperty("iremind")
        public boolean remind;

        @DatabaseField(columnName = "cmemberids")
        @JsonProperty("cmemberids")
        public String memberIds;

        @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("cwritedate")
        public String updateTime;

        @DatabaseField(columnName = "iversion")
        @JsonProperty("iversion")
        public long version;

        @DatabaseField(columnName = "operatortype")
        @JsonProperty("operatortype")
        public int operationType;

    }

}
