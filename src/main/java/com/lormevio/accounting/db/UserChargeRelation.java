package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.util.Date;

/**
 * 流水与其它记录（信用卡还款、分期等）的关联（bk_user_charge_relation）。
 */
@DatabaseTable(tableName = "bk_user_charge_relation", daoClass = JZDao.class)
public class UserChargeRelation {

    @DatabaseField(columnName = "relationid", id = true)
    @JsonProperty("relationid")
    private String relationId;

    @DatabaseField(columnName = "cuserid")
    @JsonProperty("cuserid")
    private String userId;

    @DatabaseField(columnName = "chargeid")
    @JsonProperty("chargeid")
    private String chargeId;

    @DatabaseField(columnName = "foreignid")
    @JsonProperty("foreignid")
    private String foreignId;

    @DatabaseField(columnName = "type")
    @JsonProperty("type")
    private int type;

    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty("cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "iversion")
    @JsonProperty("iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    @JsonProperty("operatortype")
    private int operationType;

    public UserChargeRelation() {
    }

    public UserChargeRelation(String relationId) {
        this.relationId = relationId;
    }

    public String getRelationId() {
        return relationId;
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

    public String getForeignId() {
        return foreignId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
     * Flat mapping of bk_user_charge_relation for sync: dates and foreign keys stay the plain strings stored in the table.
     */
    @DatabaseTable(tableName = "bk_user_charge_relation", daoClass = JZDao.class)
    public static final class Raw {

        @DatabaseField(columnName = "relationid", id = true)
        @JsonProperty("relationid")
        public String relationId;

        @DatabaseField(columnName = "cuserid")
        @JsonProperty("cuserid")
        public String userId;

        @DatabaseField(columnName = "chargeid")
        @JsonProperty("chargeid")
        public String chargeId;

        @DatabaseField(columnName = "foreignid")
        @JsonProperty("foreignid")
        public String foreignId;

        @DatabaseField(columnName = "type")
        @JsonProperty("type")
        public int type;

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
