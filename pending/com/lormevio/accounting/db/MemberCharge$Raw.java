package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * MemberCharge的伪对象，外键以id字符串保存
 */
@DatabaseTable(tableName = "bk_member_charge", daoClass = JZDao.class)
public final class MemberCharge$Raw {

    @JsonProperty(MemberCharge.C_ID)
    @DatabaseField(columnName = MemberCharge.C_ID, generatedId = true)
    public long id;

    @JsonProperty(MemberCharge.C_CHARGE_ID)
    @DatabaseField(columnName = MemberCharge.C_CHARGE_ID, index = true)
    public String userCharge;

    @JsonProperty(MemberCharge.C_MEMBER_ID)
    @DatabaseField(columnName = MemberCharge.C_MEMBER_ID)
    public String member;

    @JsonProperty(MemberCharge.C_MONEY)
    @DatabaseField(columnName = MemberCharge.C_MONEY, defaultValue = "0")
    public double money = 0;

    @JsonProperty(MemberCharge.C_UPDATE_TIME)
    @DatabaseField(columnName = MemberCharge.C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS")
    public String updateTime;

    @JsonProperty(MemberCharge.C_VERSION)
    @DatabaseField(columnName = MemberCharge.C_VERSION)
    public long version;

    @JsonProperty(MemberCharge.C_OPERATOR_TYPE)
    @DatabaseField(columnName = MemberCharge.C_OPERATOR_TYPE)
    public int operationType;
}
