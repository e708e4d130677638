package com.lormevio.accounting.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.ArrayList;

/**
 * 用户的本地设置（bk_user_extra，不同步）：当前账本、密码锁、统计和养成树的显示状态。
 */
@DatabaseTable(tableName = "bk_user_extra", daoClass = JZDao.class)
public class UserExtra {

    @DatabaseField(columnName = "cuserid", id = true)
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "ccurbookstype")
    @JsonProperty("ccurbookstype")
    private String curBooksType;

    @DatabaseField(columnName = "clastemail")
    @JsonProperty("clastemail")
    private String lastEmail;

    @DatabaseField(columnName = "cgesturepwd")
    @JsonProperty("cgesturepwd")
    private String gesturePwd;

    @DatabaseField(columnName = "clockpwd")
    @JsonProperty("clockpwd")
    private String lockPwd;

    @DatabaseField(columnName = "ilockpwdstate")
    @JsonProperty("ilockpwdstate")
    private int lockPwdState;

    @DatabaseField(columnName = "ilockpwdshowpath")
    @JsonProperty("ilockpwdshowpath")
    private int lockPwdShowPath;

    @DatabaseField(columnName = "ivoiceopen")
    @JsonProperty("ivoiceopen")
    private boolean voiceOpen;

    @DatabaseField(columnName = "icoloropen")
    @JsonProperty("icoloropen")
    private boolean colorOpen;

    @DatabaseField(columnName = "iformshowpie")
    @JsonProperty("iformshowpie")
    private boolean formShowPieView;

    @DatabaseField(columnName = "itreedays")
    @JsonProperty("itreedays")
    private int treeDays;

    @DatabaseField(columnName = "ctreetime")
    @JsonProperty("ctreetime")
    private String treeTime;

    @DatabaseField(columnName = "ctreeurl")
    @JsonProperty("ctreeurl")
    private String treeUrl;

    @DatabaseField(columnName = "itotaldays")
    @JsonProperty("itotaldays")
    private int totalDays;

    @DatabaseField(columnName = "iuserbeans")
    @JsonProperty("iuserbeans")
    private int userBeans;

    @DatabaseField(columnName = "iuserlevel")
    @JsonProperty("iuserlevel")
    private int userLevel;

    @JsonIgnore
    private AccountBook accountBook;

    // 报表页选中的账本和成员（本次运行内保留）
    @JsonIgnore
    private ArrayList<AccountBook> formBooks;

    @JsonIgnore
    private ArrayList<FormMember> formMembers;

    public UserExtra() {
    }

    public UserExtra(String userId) {
        this.userId = userId;
    }

    public UserExtra(User user) {
        this(user.getUserId());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCurBooksType() {
        return curBooksType;
    }

    public void setCurBooksType(String curBooksType) {
        this.curBooksType = curBooksType;
    }

    public void setLastEmail(String lastEmail) {
        this.lastEmail = lastEmail;
    }

    public String getGesturePwd() {
        return gesturePwd;
    }

    public void setGesturePwd(String gesturePwd) {
        this.gesturePwd = gesturePwd;
    }

    public String getLockPwd() {
        return lockPwd;
    }

    public void setLockPwd(String lockPwd) {
        this.lockPwd = lockPwd;
    }

    public int getLockPwdState() {
        return lockPwdState;
    }

    public void setLockPwdState(int lockPwdState) {
        this.lockPwdState = lockPwdState;
    }

    public int getLockPwdShowPath() {
        return lockPwdShowPath;
    }

    public void setLockPwdShowPath(int lockPwdShowPath) {
        this.lockPwdShowPath = lockPwdShowPath;
    }

    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    public void setVoiceOpen(boolean voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public boolean isColorOpen() {
        return colorOpen;
    }

    public void setColorOpen(boolean colorOpen) {
        this.colorOpen = colorOpen;
    }

    public boolean isFormShowPieView() {
        return formShowPieView;
    }

    public void setFormShowPieView(boolean formShowPieView) {
        this.formShowPieView = formShowPieView;
    }

    public void setTreeDays(int treeDays) {
        this.treeDays = treeDays;
    }

    public void setTreeTime(String treeTime) {
        this.treeTime = treeTime;
    }

    /** 记账树等级标记的图片地址（记账树页面取到后记下，不存库） */
    private String treeGifUrl;

    public String getTreeGifUrl() {
        return treeGifUrl;
    }

    public void setTreeGifUrl(String treeGifUrl) {
        this.treeGifUrl = treeGifUrl;
    }

    public String getTreeUrl() {
        return treeUrl;
    }

    public void setTreeUrl(String treeUrl) {
        this.treeUrl = treeUrl;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public void setUserBeans(int userBeans) {
        this.userBeans = userBeans;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public AccountBook getAccountBook() {
        return accountBook;
    }

    public void setAccountBook(AccountBook accountBook) {
        this.accountBook = accountBook;
    }

    public ArrayList<AccountBook> getFormBooks() {
        return formBooks;
    }

    public void setFormBooks(ArrayList<AccountBook> formBooks) {
        this.formBooks = formBooks;
    }

    public ArrayList<FormMember> getFormMembers() {
        return formMembers;
    }

    public void setFormMembers(ArrayList<FormMember> formMembers) {
        this.formMembers = formMembers;
    }

    /**
     * 当前账本是共享账本
     */
    public boolean isShareBook() {
        return accountBook != null && accountBook.isShareBook();
    }

    public boolean hasGesturePwd() {
        return !TextUtils.isEmpty(gesturePwd);
    }

    /**
     * 指纹密码开关只存在本机（SharedPreferences，按用户）
     */
    public boolean hasFingerPwd(Context context) {
        return context.getSharedPreferences("finger_pwd", Context.MODE_PRIVATE).getBoolean(userId, false);
    }

    public void setHasFingerPwd(Context context, boolean hasFingerPwd) {
        context.getSharedPreferences("finger_pwd", Context.MODE_PRIVATE).edit().putBoolean(userId, hasFingerPwd).apply();
    }

}
