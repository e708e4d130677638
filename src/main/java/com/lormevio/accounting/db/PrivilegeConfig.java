/*
 * Holds one user's display settings as a row of bk_privilege_config keyed by user id: skip launch
 * page, hide ads, topic stick, show mic button, form type, and whether categories show by parent
 * or child. Each setting is a small int whose allowed values are the paired constants at the top.
 * Each field starts at the same value as its column default, so a fresh object and a row inserted
 * without that column agree. ORMLite maps fields to columns and jsoniter maps them to JSON keys,
 * while the Parcel constructor and writeToParcel copy every field in one fixed order. Raw maps the
 * same table with the write date kept as a string.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.utils.FromVersion;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

@DatabaseTable(tableName = "bk_privilege_config", daoClass = JZDao.class)
@FromVersion(4.2)
public class PrivilegeConfig implements Parcelable {

    /**
     * Flag values come in pairs, and 1 does not always mean on. For ads, 0 shows them and 1 hides
     * them. For forms, 1 is the old form and 0 the new.
     */
    public static final int SKIP_LAUNCH = 1;//启屏
    public static final int NO_SKIP_LAUNCH = 0;

    public static final int SHOW_AD = 0;//广告显示
    public static final int HIDE_AD = 1;//隐藏

    public static final int TOPIC_NORMAL = 0;//置顶
    public static final int TOPIC_STICK = 1;

    /**
     * For the mic, 1 shows the button, and that is also its default. Every other flag defaults to
     * 0.
     */
    public static final int MIC_SHOW = 1;
    public static final int MIC_HIDE = 0;

    public static final int FORM_OLD = 1;//老表单
    public static final int FORM_NEW = 0;

    public static final int CATEGORY_TYPE_PARENT = 1;//大类显示
    public static final int CATEGORY_TYPE_CHILD = 0;//子类显示

    /**
     * Six codes, 0 through 5, each named after one of the six settings above.
     */
    public static final int TYPE_LAUNCH = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_MIC = 3;
    public static final int TYPE_FORM = 4;
    public static final int TYPE_CATEGORY = 5;

    /**
     * Raw below repeats these four private names as literal strings, so a rename must change both
     * places.
     */
    private static final String C_SKIP_LAUNCH_PAGE = "skiplaunchpage";
    private static final String C_HIDE_ADVERTISING = "hideadvertising";
    private static final String C_TOPIC_STICK = "topicstick";
    private static final String C_SHOW_MIC_BUTTON = "showmicbutton";
    public static final String C_FORM_TYPE = "cformtype";
    @FromVersion(4.4)
    public static final String C_CURR_CATEGORY_TYPE = "categorytype";//当前类型（大类/子类）
    public static final String C_USER_ID = "cuserid";
    public static final String C_WRITE_DATE = "cwritedate";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";

    /**
     * SOURCE retention drops these markers at compile time, so they have no runtime effect. With
     * no members, they tag a parameter but do not limit which int it accepts.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkipLaunch {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HideAdvertising {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TopicStick {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowMic {
    }

    public @interface CurrCategoryType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FORM_TYPE {
    }

    @JsonProperty(C_SKIP_LAUNCH_PAGE)
    @DatabaseField(columnName = C_SKIP_LAUNCH_PAGE, defaultValue = "0")
    private int skipLaunchPage = NO_SKIP_LAUNCH;

    @JsonProperty(C_HIDE_ADVERTISING)
    @DatabaseField(columnName = C_HIDE_ADVERTISING, defaultValue = "0")
    private int hideAdvertising = SHOW_AD;

    /**
     * Column default 1 and the initializer MIC_SHOW agree, so the mic button is shown unless set
     * otherwise.
     */
    @JsonProperty(C_SHOW_MIC_BUTTON)
    @DatabaseField(columnName = C_SHOW_MIC_BUTTON, defaultValue = "1")
    private int showMic = MIC_SHOW;

    @JsonProperty(C_TOPIC_STICK)
    @DatabaseField(columnName = C_TOPIC_STICK, defaultValue = "0")
    private int topicStick = TOPIC_NORMAL;

    @JsonProperty(C_CURR_CATEGORY_TYPE)
    @DatabaseField(columnName = C_CURR_CATEGORY_TYPE, defaultValue = "0")
    private int currCategoryType = CATEGORY_TYPE_CHILD;//默认显示子类

    /**
     * The user id is the primary key, so the table holds at most one config row per user. The
     * caller supplies it; it is not generated.
     */
    @JsonProperty(C_USER_ID)
    @DatabaseField(columnName = C_USER_ID, id = true)
    private String userId;

    @JsonProperty(C_WRITE_DATE)
    @DatabaseField(columnName = C_WRITE_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date writeDate;

    @JsonProperty(C_VERSION)
    @DatabaseField(columnName = C_VERSION)
    private long iversion;

    @JsonProperty(C_OPERATOR_TYPE)
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    private int operatorType;

    /**
     * No initializer, so it starts at the int default 0, which is FORM_NEW and matches the column
     * default.
     */
    @JsonProperty(C_FORM_TYPE)
    @DatabaseField(columnName = C_FORM_TYPE, defaultValue = "0")
    private int formType;

    public PrivilegeConfig() {
    }

    public PrivilegeConfig(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSkipLaunchPage() {
        return skipLaunchPage;
    }

    /**
     * The SkipLaunch tag only marks the parameter; any int is accepted and stored as is.
     */
    public void setSkipLaunchPage(@SkipLaunch int skipLaunchPage) {
        this.skipLaunchPage = skipLaunchPage;
    }

    public int getHideAdvertising() {
        return hideAdvertising;
    }

    public void setHideAdvertising(@HideAdvertising int hideAdvertising) {
        this.hideAdvertising = hideAdvertising;
    }

    public int getTopicStick() {
        return topicStick;
    }

    public void setTopicStick(@TopicStick int topicStick) {
        this.topicStick = topicStick;
    }

    public int getShowMic() {
        return showMic;
    }

    public void setShowMic(@ShowMic int showMic) {
        this.showMic = showMic;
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

    @FORM_TYPE
    public int getFormType() {
        return formType;
    }

    public void setFormType(@FORM_TYPE int formType) {
        this.formType = formType;
    }

    public int getCurrCategoryType() {
        return currCategoryType;
    }

    public void setCurrCategoryType(int currCategoryType) {
        this.currCategoryType = currCategoryType;
    }


    /**
     * Reads in writeToParcel's order, which differs from the field declaration order: userId,
     * launch, ad, mic, topic, write date, version, operator type, form type, category type.
     * Swapping showMic and topicStick on one side alone would exchange their values.
     */
    protected PrivilegeConfig(Parcel in) {
        userId = in.readString();
        skipLaunchPage = in.readInt();
        hideAdvertising = in.readInt();
        showMic = in.readInt();
        topicStick = in.readInt();
        long tmpWriteDate = in.readLong();
        // -1 is the null marker that writeToParcel writes.
        writeDate = tmpWriteDate == -1 ? null : new Date(tmpWriteDate);
        iversion = in.readLong();
        operatorType = in.readInt();
        formType = in.readInt();
        currCategoryType = in.readInt();
    }

    public static final Creator<PrivilegeConfig> CREATOR = new Creator<PrivilegeConfig>() {
        @Override
        public PrivilegeConfig createFromParcel(Parcel in) {
            return new PrivilegeConfig(in);
        }

        @Override
        public PrivilegeConfig[] newArray(int size) {
            return new PrivilegeConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(skipLaunchPage);
        dest.writeInt(hideAdvertising);
        dest.writeInt(showMic);
        dest.writeInt(topicStick);
        // A null date becomes -1; any other date becomes its epoch milliseconds.
        dest.writeLong(writeDate == null ? -1 : writeDate.getTime());
        dest.writeLong(iversion);
        dest.writeInt(operatorType);
        dest.writeInt(formType);
        dest.writeInt(currCategoryType);
    }

    /**
     * Same table as the outer class, but every field is public and the write date stays as the
     * stored string.
     */
    @DatabaseTable(tableName = "bk_privilege_config", daoClass = JZDao.class)
    public static final class Raw {//伪对象

        /**
         * The initializers reuse the outer constants, so a Raw starts with the same defaults as a
         * PrivilegeConfig.
         */
        @JsonProperty("skiplaunchpage")
        @DatabaseField(columnName = "skiplaunchpage", defaultValue = "0")
        public int skipLaunchPage = PrivilegeConfig.NO_SKIP_LAUNCH;

        @JsonProperty("hideadvertising")
        @DatabaseField(columnName = "hideadvertising", defaultValue = "0")
        public int hideAdvertising = PrivilegeConfig.SHOW_AD;

        @JsonProperty("showmicbutton")
        @DatabaseField(columnName = "showmicbutton", defaultValue = "1")
        public int showMic = PrivilegeConfig.MIC_SHOW;

        @JsonProperty("topicstick")
        @DatabaseField(columnName = "topicstick", defaultValue = "0")
        public int topicStick = PrivilegeConfig.TOPIC_NORMAL;

        /**
         * Given an explicit FORM_NEW here, the same 0 that the outer field gets by default.
         */
        @JsonProperty(PrivilegeConfig.C_FORM_TYPE)
        @DatabaseField(columnName = PrivilegeConfig.C_FORM_TYPE, defaultValue = "0")
        public int formType = PrivilegeConfig.FORM_NEW;

        @JsonProperty(PrivilegeConfig.C_CURR_CATEGORY_TYPE)
        @DatabaseField(columnName = PrivilegeConfig.C_CURR_CATEGORY_TYPE, defaultValue = "0")
        public int currCategoryType = PrivilegeConfig.CATEGORY_TYPE_CHILD;

        /**
         * Same primary key as the outer class, so both classes map the single row per user.
         */
        @JsonProperty(PrivilegeConfig.C_USER_ID)
        @DatabaseField(columnName = PrivilegeConfig.C_USER_ID, id = true)
        public String userId;

        /**
         * The write date as raw text, not parsed into a Date.
         */
        @JsonProperty(PrivilegeConfig.C_WRITE_DATE)
        @DatabaseField(columnName = PrivilegeConfig.C_WRITE_DATE, format = "yyyy-MM-dd HH:mm:ss.SSS")
        public String writeDate;

        @JsonProperty(PrivilegeConfig.C_VERSION)
        @DatabaseField(columnName = PrivilegeConfig.C_VERSION)
        public long iversion;

        @JsonProperty(PrivilegeConfig.C_OPERATOR_TYPE)
        @DatabaseField(columnName = PrivilegeConfig.C_OPERATOR_TYPE)
        public int operatorType;
    }
}
