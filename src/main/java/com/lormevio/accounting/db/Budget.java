package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 预算（bk_user_budget）：itype 0 周、1 月、2 年；cbilltype 为 "all" 或以逗号分隔的类别 id。
 */
@DatabaseTable(tableName = "bk_user_budget", daoClass = JZDao.class)
public class Budget implements Parcelable {

    @DatabaseField(columnName = "ibid", id = true)
    @JsonProperty("ibid")
    private String budgetId;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "itype")
    @JsonProperty("itype")
    private int type;

    @DatabaseField(columnName = "imoney")
    @JsonProperty("imoney")
    private double budgetMoney;

    @DatabaseField(columnName = "iremindmoney")
    @JsonProperty("iremindmoney")
    private double remindMoney;

    @DatabaseField(columnName = "cbilltype")
    @JsonProperty("cbilltype")
    private String billType;

    @DatabaseField(columnName = "csdate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty("csdate")
    private Date startDate;

    @DatabaseField(columnName = "cedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty("cedate")
    private Date endDate;

    @DatabaseField(columnName = "istate", defaultValue = "1")
    @JsonProperty("istate")
    private int state = 1;

    @DatabaseField(columnName = "iremind")
    @JsonProperty("iremind")
    private int hasRemind;

    @DatabaseField(columnName = "ilastday")
    @JsonProperty("ilastday")
    private int isLastDay;

    @DatabaseField(columnName = "cbooksid", foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private BooksType booksType;

    @DatabaseField(columnName = "cadddate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cadddate")
    private Date addTime;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;

    public static final Creator<Budget> CREATOR = new Creator<Budget>() {
        @Override
        public Budget createFromParcel(Parcel in) {
            return new Budget(in);
        }

        @Override
        public Budget[] newArray(int size) {
            return new Budget[size];
        }
    };

    public Budget() {
    }

    public Budget(String budgetId) {
        this.budgetId = budgetId;
    }

    protected Budget(Parcel in) {
        budgetId = in.readString();
        userId = in.readString();
        type = in.readInt();
        budgetMoney = in.readDouble();
        remindMoney = in.readDouble();
        billType = in.readString();
        long startDateTime = in.readLong();
        startDate = startDateTime == -1 ? null : new Date(startDateTime);
        long endDateTime = in.readLong();
        endDate = endDateTime == -1 ? null : new Date(endDateTime);
        state = in.readInt();
        hasRemind = in.readInt();
        isLastDay = in.readInt();
        booksType = in.readParcelable(BooksType.class.getClassLoader());
        long addTimeTime = in.readLong();
        addTime = addTimeTime == -1 ? null : new Date(addTimeTime);
        long updateTimeTime = in.readLong();
        updateTime = updateTimeTime == -1 ? null : new Date(updateTimeTime);
        version = in.readLong();
        operationType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(budgetId);
        dest.writeString(userId);
        dest.writeInt(type);
        dest.writeDouble(budgetMoney);
        dest.writeDouble(remindMoney);
        dest.writeString(billType);
        dest.writeLong(startDate == null ? -1 : startDate.getTime());
        dest.writeLong(endDate == null ? -1 : endDate.getTime());
        dest.writeInt(state);
        dest.writeInt(hasRemind);
        dest.writeInt(isLastDay);
        dest.writeParcelable(booksType, flags);
        dest.writeLong(addTime == null ? -1 : addTime.getTime());
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    public String getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(String budgetId) {
        this.budgetId = budgetId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getBudgetMoney() {
        return budgetMoney;
    }

    public void setBudgetMoney(double budgetMoney) {
        this.budgetMoney = budgetMoney;
    }

    public void setRemindMoney(double remindMoney) {
        this.remindMoney = remindMoney;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Date getStartdate() {
        return startDate;
    }

    public void setStartdate(Date startDate) {
        this.startDate = startDate;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setHasRemind(int hasRemind) {
        this.hasRemind = hasRemind;
    }

    public int getIsLastDay() {
        return isLastDay;
    }

    public void setIsLastDay(int isLastDay) {
        this.isLastDay = isLastDay;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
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

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Flat mapping of bk_user_budget for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_user_budget", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "ibid", id = true)
        @JsonProperty("ibid")
        public String budgetId;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "itype")
        @JsonProperty("itype")
        public int type;

        @DatabaseField(columnName = "imoney")
        @JsonProperty("imoney")
        public double budgetMoney;

        @DatabaseField(columnName = "iremindmoney")
        @JsonProperty("iremindmoney")
        public double remindMoney;

        @DatabaseField(columnName = "cbilltype")
        @JsonProperty("cbilltype")
        public String billType;

        @DatabaseField(columnName = "csdate", format = "yyyy-MM-dd")
        @JsonProperty("csdate")
        public String startDate;

        @DatabaseField(columnName = "cedate", format = "yyyy-MM-dd")
        @JsonProperty("cedate")
        public String endDate;

        @DatabaseField(columnName = "istate")
        @JsonProperty("istate")
        public int state;

        @DatabaseField(columnName = "iremind")
        @JsonProperty("iremind")
        public int hasRemind;

        @DatabaseField(columnName = "ilastday")
        @JsonProperty("ilastday")
        public int isLastDay;

        @DatabaseField(columnName = "cbooksid")
        @JsonProperty("cbooksid")
        public String booksType;

        @DatabaseField(columnName = "cadddate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("cadddate")
        public String addTime;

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
