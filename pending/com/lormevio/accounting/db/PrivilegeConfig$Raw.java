package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Raw view of bk_privilege_config with the write date as text; defaults mirror PrivilegeConfig, so
 * change both together.
 */
@DatabaseTable(tableName = "bk_privilege_config", daoClass = JZDao.class)
public final class PrivilegeConfig$Raw {//伪对象

    /**
     * Literal column names must match the private constants in PrivilegeConfig.
     */
    @JsonProperty("skiplaunchpage")
    @DatabaseField(columnName = "skiplaunchpage", defaultValue = "0")
    public int skipLaunchPage = PrivilegeConfig.NO_SKIP_LAUNCH;

    @JsonProperty("hideadvertising")
    @DatabaseField(columnName = "hideadvertising", defaultValue = "0")
    public int hideAdvertising = PrivilegeConfig.SHOW_AD;

    /**
     * Defaults to shown (1), unlike the other switches.
     */
    @JsonProperty("showmicbutton")
    @DatabaseField(columnName = "showmicbutton", defaultValue = "1")
    public int showMic = PrivilegeConfig.MIC_SHOW;

    @JsonProperty("topicstick")
    @DatabaseField(columnName = "topicstick", defaultValue = "0")
    public int topicStick = PrivilegeConfig.TOPIC_NORMAL;

    @JsonProperty(PrivilegeConfig.C_FORM_TYPE)
    @DatabaseField(columnName = PrivilegeConfig.C_FORM_TYPE, defaultValue = "0")
    public int formType = PrivilegeConfig.FORM_NEW;

    @JsonProperty(PrivilegeConfig.C_CURR_CATEGORY_TYPE)
    @DatabaseField(columnName = PrivilegeConfig.C_CURR_CATEGORY_TYPE, defaultValue = "0")
    public int currCategoryType = PrivilegeConfig.CATEGORY_TYPE_CHILD;

    @JsonProperty(PrivilegeConfig.C_USER_ID)
    @DatabaseField(columnName = PrivilegeConfig.C_USER_ID, id = true)
    public String userId;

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
