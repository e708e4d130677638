package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * Raw mapping of bk_bill_type; it reuses the BillType.C_* column names, so renaming a constant
 * changes both classes.
 */
@DatabaseTable(daoClass = JZDao.class, tableName = "bk_bill_type")
public final class BillType$Raw {
    @DatabaseField(columnName = BillType.C_ID, id = true)
    @JsonProperty(value = BillType.C_ID)
    public String id;
    @DatabaseField(columnName = BillType.C_NAME)
    @JsonProperty(value = BillType.C_NAME)
    public String name;
    @DatabaseField(columnName = BillType.C_TYPE, defaultValue = "1")
    @JsonProperty(value = BillType.C_TYPE)
    public int type = 1;
    /**
     * Unlike BillType, this field starts at "0", matching the column default, so unset rows store
     * "0" rather than null.
     */
    @DatabaseField(columnName = BillType.C_BOOKS_TYPE, defaultValue = "0")
    @JsonProperty(value = BillType.C_BOOKS_TYPE)
    public String booksType = "0";
    @DatabaseField(columnName = BillType.C_ICON)
    @JsonProperty(value = BillType.C_ICON)
    public String icon;
    @DatabaseField(columnName = BillType.C_COLOR)
    @JsonProperty(value = BillType.C_COLOR)
    public String color;
    @DatabaseField(columnName = BillType.C_STATE, defaultValue = "0")
    @JsonProperty(value = BillType.C_STATE)
    public int state = 0;
    /**
     * Starts at 1 to match the column default, while BillType starts at 0.
     */
    @DatabaseField(columnName = BillType.C_VERSION, defaultValue = "1")
    @JsonProperty(value = BillType.C_VERSION)
    public long version = 1;
    /**
     * The write time stays as text in the "yyyy-MM-dd HH:mm:ss.SSS" pattern, not a Date.
     */
    @DatabaseField(columnName = BillType.C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(value = BillType.C_UPDATE_TIME)
    public String updateTime;
    @DatabaseField(columnName = BillType.C_OPERATOR_TYPE)
    @JsonProperty(value = BillType.C_OPERATOR_TYPE)
    public int operationType;
    @DatabaseField(columnName = BillType.C_CUSTOM, defaultValue = "0")
    @JsonProperty(value = BillType.C_CUSTOM)
    public int custom = 0;
    @DatabaseField(columnName = BillType.C_PARENT)
    @JsonProperty(value = BillType.C_PARENT)
    public String parent;
    @DatabaseField(columnName = BillType.C_ORDER)
    @JsonProperty(value = BillType.C_ORDER)
    public int order;
}
