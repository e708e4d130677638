package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 报销项目（bk_expense_project）；iend 1 为已结束。
 */
@DatabaseTable(tableName = "bk_expense_project", daoClass = JZDao.class)
public class ExpenseProject {

    @DatabaseField(columnName = "epid", id = true)
    @JsonProperty("epid")
    private String pid;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "projectname")
    @JsonProperty("projectname")
    private String pName;

    @DatabaseField(columnName = "epdate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty("epdate")
    private Date pDate;

    @DatabaseField(columnName = "iend")
    @JsonProperty("iend")
    private int isEnd;

    @DatabaseField(columnName = "cmemo")
    @JsonProperty("cmemo")
    private String memo;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date writeDate;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int opetatorType;

    public ExpenseProject() {
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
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

    public void setOpetatorType(int opetatorType) {
        this.opetatorType = opetatorType;
    }

    public String getpName() {
        return pName;
    }

    public Date getpDate() {
        return pDate;
    }

    /**
     * Flat mapping of bk_expense_project for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_expense_project", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "epid", id = true)
        @JsonProperty("epid")
        public String pid;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "projectname")
        @JsonProperty("projectname")
        public String pName;

        @DatabaseField(columnName = "epdate", format = "yyyy-MM-dd")
        @JsonProperty("epdate")
        public String pDate;

        @DatabaseField(columnName = "iend")
        @JsonProperty("iend")
        public int isEnd;

        @DatabaseField(columnName = "cmemo")
        @JsonProperty("cmemo")
        public String memo;

        @DatabaseField(columnName = "cwritedate", format = "yyyy-MM-dd HH:mm:ss.SSS")
        @JsonProperty("cwritedate")
        public String writeDate;

        @DatabaseField(columnName = "iversion")
        @JsonProperty("iversion")
        public long version;

        @DatabaseField(columnName = "operatortype")
        @JsonProperty("operatortype")
        public int opetatorType;

    }

}
