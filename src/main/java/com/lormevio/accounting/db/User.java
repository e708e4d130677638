package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 用户（bk_user）；userExtra 是同一用户不参与同步的本地设置。
 */
@DatabaseTable(tableName = "bk_user", daoClass = JZDao.class)
public class User {

    @DatabaseField(columnName = "cuserid", id = true)
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "cnickid")
    @JsonProperty("cnickid")
    private String nickName;

    @DatabaseField(columnName = "crealname")
    @JsonProperty("crealname")
    private String realName;

    @DatabaseField(columnName = "cmobileno")
    @JsonProperty("cmobileno")
    private String mobileNo;

    @DatabaseField(columnName = "cicon")
    @JsonProperty("cicon")
    private String icon;

    @DatabaseField(columnName = "cbirthday", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    @JsonProperty("cbirthday")
    private Date birthday;

    @DatabaseField(columnName = "csignature")
    @JsonProperty("csignature")
    private String userSignature;

    @DatabaseField(columnName = "imedalgrade")
    @JsonProperty("imedalgrade")
    private int medalGrade;

    @DatabaseField(columnName = "icategoryflag")
    @JsonProperty("icategoryflag")
    private int categoryFlag;

    @DatabaseField(columnName = "cfpwd")
    @JsonProperty("cfpwd")
    private String fundPwd;

    @DatabaseField(columnName = "ivip")
    @JsonProperty("ivip")
    private int userVipType;

    @DatabaseField(columnName = "cregisterstate")
    @JsonProperty("cregisterstate")
    private int registerState;

    @DatabaseField(columnName = "booksType")
    @JsonProperty("booksType")
    private String oldBooksType;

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
    private UserExtra userExtra;

    public User() {
    }

    public User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getUserSignature() {
        return userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public String getMedalGrade() {
        return String.valueOf(medalGrade);
    }

    public int getCategoryFlag() {
        return categoryFlag;
    }

    public void setCategoryFlag(int categoryFlag) {
        this.categoryFlag = categoryFlag;
    }

    public String getFundPwd() {
        return fundPwd;
    }

    public int getUserVipType() {
        return userVipType;
    }

    public void setUserVipType(int userVipType) {
        this.userVipType = userVipType;
    }

    public void setRegisterState(int registerState) {
        this.registerState = registerState;
    }

    public String getOldBooksType() {
        return oldBooksType;
    }

    public void setOldBooksType(String oldBooksType) {
        this.oldBooksType = oldBooksType;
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

    public UserExtra getUserExtra() {
        return userExtra;
    }

    public void setUserExtra(UserExtra userExtra) {
        this.userExtra = userExtra;
    }

    /**
     * 已注册（登录过）的用户；未注册时是本机生成的游客用户
     */
    public boolean isUserRegistered() {
        return registerState == 1;
    }

    public boolean isVipUser() {
        return userVipType > 0;
    }

    /**
     * 当前使用的账本（来自 UserExtra），不在 Json 里（Json 的 booksType 是 oldBooksType）
     */
    @JsonIgnore
    public void setBooksType(AccountBook booksType) {
        if (userExtra != null) {
            userExtra.setAccountBook(booksType);
        }
    }

    public AccountBook getBooksType() {
        return userExtra == null ? null : userExtra.getAccountBook();
    }

    /**
     * Flat mapping of bk_user for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_user", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "cuserid", id = true)
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "cnickid")
        @JsonProperty("cnickid")
        public String nickName;

        @DatabaseField(columnName = "crealname")
        @JsonProperty("crealname")
        public String realName;

        @DatabaseField(columnName = "cmobileno")
        @JsonProperty("cmobileno")
        public String mobileNo;

        @DatabaseField(columnName = "cicon")
        @JsonProperty("cicon")
        public String icon;

        @DatabaseField(columnName = "cbirthday", format = "yyyy-MM-dd")
        @JsonProperty("cbirthday")
        public String birthday;

        @DatabaseField(columnName = "csignature")
        @JsonProperty("csignature")
        public String userSignature;

        @DatabaseField(columnName = "imedalgrade")
        @JsonProperty("imedalgrade")
        public int medalGrade;

        @DatabaseField(columnName = "icategoryflag")
        @JsonProperty("icategoryflag")
        public int categoryFlag;

        @DatabaseField(columnName = "cfpwd")
        @JsonProperty("cfpwd")
        public String fundPwd;

        @DatabaseField(columnName = "ivip")
        @JsonProperty("ivip")
        public int userVipType;

        @DatabaseField(columnName = "cregisterstate")
        @JsonProperty("cregisterstate")
        public int registerState;

        @DatabaseField(columnName = "booksType")
        @JsonProperty("booksType")
        public String oldBooksType;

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
