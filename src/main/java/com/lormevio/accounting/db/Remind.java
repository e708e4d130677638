package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 提醒（bk_user_remind）：记账提醒，以及信用卡、借贷、房贷、心愿等带的还款提醒。
 */
@DatabaseTable(tableName = "bk_user_remind", daoClass = JZDao.class)
public class Remind implements Parcelable {

    @DatabaseField(columnName = "cremindid", id = true)
    @JsonProperty("cremindid")
    private String remindId;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "cremindname")
    @JsonProperty("cremindname")
    private String name;

    @DatabaseField(columnName = "cmemo")
    @JsonProperty("cmemo")
    private String memo;

    @DatabaseField(columnName = "cstartdate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cstartdate")
    private Date startDate;

    @DatabaseField(columnName = "icycle")
    @JsonProperty("icycle")
    private int cycle;

    @DatabaseField(columnName = "itype")
    @JsonProperty("itype")
    private int type;

    @DatabaseField(columnName = "istate")
    @JsonProperty("istate")
    private int state;

    @DatabaseField(columnName = "iisend")
    @JsonProperty("iisend")
    private int useEnd;

    @DatabaseField(columnName = "cenddate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cenddate")
    private Date endDate;

    @DatabaseField(columnName = "clastreminddate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("clastreminddate")
    private Date lastRemindDate;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;

    public static final Creator<Remind> CREATOR = new Creator<Remind>() {
        @Override
        public Remind createFromParcel(Parcel in) {
            return new Remind(in);
        }

        @Override
        public Remind[] newArray(int size) {
            return new Remind[size];
        }
    };

    public Remind() {
    }

    public Remind(String remindId) {
        this.remindId = remindId;
    }

    protected Remind(Parcel in) {
        remindId = in.readString();
        userId = in.readString();
        name = in.readString();
        memo = in.readString();
        long startDateTime = in.readLong();
        startDate = startDateTime == -1 ? null : new Date(startDateTime);
        cycle = in.readInt();
        type = in.readInt();
        state = in.readInt();
        useEnd = in.readInt();
        long endDateTime = in.readLong();
        endDate = endDateTime == -1 ? null : new Date(endDateTime);
        long lastRemindDateTime = in.readLong();
        lastRemindDate = lastRemindDateTime == -1 ? null : new Date(lastRemindDateTime);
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
        dest.writeString(remindId);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(memo);
        dest.writeLong(startDate == null ? -1 : startDate.getTime());
        dest.writeInt(cycle);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeInt(useEnd);
        dest.writeLong(endDate == null ? -1 : endDate.getTime());
        dest.writeLong(lastRemindDate == null ? -1 : lastRemindDate.getTime());
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUseEnd(int useEnd) {
        this.useEnd = useEnd;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setLastRemindDate(Date lastRemindDate) {
        this.lastRemindDate = lastRemindDate;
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

    /**
     * Flat mapping of bk_user_remind for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_user_remind", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "cremindid", id = true)
        @JsonProperty("cremindid")
        public String remindId;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "cremindname")
        @JsonProperty("cremindname")
        public String name;

        @DatabaseField(columnName = "cmemo")
        @JsonProperty("cmemo")
        public String memo;

        @DatabaseField(columnName = "cstartdate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("cstartdate")
        public String startDate;

        @DatabaseField(columnName = "icycle")
        @JsonProperty("icycle")
        public int cycle;

        @DatabaseField(columnName = "itype")
        @JsonProperty("itype")
        public int type;

        @DatabaseField(columnName = "istate")
        @JsonProperty("istate")
        public int state;

        @DatabaseField(columnName = "iisend")
        @JsonProperty("iisend")
        public int useEnd;

        @DatabaseField(columnName = "cenddate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("cenddate")
        public String endDate;

        @DatabaseField(columnName = "clastreminddate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("clastreminddate")
        public String lastRemindDate;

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
