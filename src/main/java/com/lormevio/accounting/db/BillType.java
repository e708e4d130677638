/*
 * Maps one row of bk_bill_type. Each row is a named, typed entry with icon, color, state, sort
 * order, custom flag and optional parent id, plus write time, version and operator type. The C_
 * constants are shared by the ORMLite annotations and the JSON keys, and several columns declare
 * table defaults. Parcel support writes and reads thirteen values in a fixed order and turns a
 * missing write time into 0. The nested Raw class maps the same table with public fields whose
 * initializers match those defaults.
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

@DatabaseTable(daoClass = JZDao.class, tableName = "bk_bill_type")
@Deprecated
public class BillType implements Parcelable {

    /**
     * Each C_ string is both a column name and a JSON key, so changing one alters the stored
     * schema and the serialized form together.
     */
    public static final String C_ID = "id";
    public static final String C_NAME = "cname";
    public static final String C_TYPE = "itype";
    public static final String C_BOOKS_TYPE = "ibookstype";
    public static final String C_ICON = "ccoin";
    public static final String C_COLOR = "ccolor";
    public static final String C_STATE = "istate";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";
    /**
     * 是否自定义类型
     */
    @FromVersion(1.3)
    public static final String C_CUSTOM = "icustom";
    @FromVersion(1.3)
    public static final String C_ORDER = "iorder";
    @FromVersion(1.3)
    public static final String C_PARENT = "cparent";

    /**
     * Source-only, memberless marker for ints meant to be STATE_DISABLE (0), STATE_NORMAL (1) or
     * STATE_SPECIAL (2); it checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE {
    }

    /**
     * 正常
     */
    public static final int STATE_NORMAL = 1;
    /**
     * 弃用
     */
    public static final int STATE_DISABLE = 0;
    /**
     * 不可修改
     */
    public static final int STATE_SPECIAL = 2;

    /**
     * Parcelable factory that rebuilds objects through the protected Parcel constructor.
     */
    public static final Creator<BillType> CREATOR = new Creator<BillType>() {
        @Override
        public BillType createFromParcel(Parcel in) {
            return new BillType(in);
        }

        @Override
        public BillType[] newArray(int size) {
            return new BillType[size];
        }
    };

    /**
     * String primary key that ORMLite does not generate, so it must be set before the object is
     * stored.
     */
    @DatabaseField(columnName = C_ID, id = true)
    @JsonProperty(value = C_ID)
    private String id;
    @DatabaseField(columnName = C_NAME)
    @JsonProperty(value = C_NAME)
    private String name;
    /**
     * The column default and the Java initializer are both 1, so a new object and a row inserted
     * without itype agree.
     */
    @DatabaseField(columnName = C_TYPE, defaultValue = "1")
    @JsonProperty(value = C_TYPE)
    private int type = 1;
    /**
     * The column defaults to "0", but this field starts null; Raw starts it at "0".
     */
    @DatabaseField(columnName = C_BOOKS_TYPE, defaultValue = "0")
    @JsonProperty(value = C_BOOKS_TYPE)
    private String booksType;
    @DatabaseField(columnName = C_ICON)
    @JsonProperty(value = C_ICON)
    private String icon;
    @DatabaseField(columnName = C_COLOR)
    @JsonProperty(value = C_COLOR)
    private String color;
    /**
     * A new object has state 0, which is STATE_DISABLE, matching the column default.
     */
    @DatabaseField(columnName = C_STATE, defaultValue = "0")
    @JsonProperty(value = C_STATE)
    private int state;
    /**
     * The column defaults to 1, but this field starts at 0; Raw starts it at 1.
     */
    @DatabaseField(columnName = C_VERSION, defaultValue = "1")
    @JsonProperty(value = C_VERSION)
    private long version;
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @JsonProperty(value = C_UPDATE_TIME)
    private Date updateTime;
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @JsonProperty(value = C_OPERATOR_TYPE)
    private int operationType;
    /**
     * 是否为自定义类型
     */
    @DatabaseField(columnName = C_CUSTOM, defaultValue = "0")
    @JsonProperty(value = C_CUSTOM)
    private int custom;
    /**
     * 父类id
     */
    @DatabaseField(columnName = C_PARENT)
    @JsonProperty(value = C_PARENT)
    private String parent;
    /**
     * 排列顺序
     */
    @DatabaseField(columnName = C_ORDER)
    @JsonProperty(value = C_ORDER)
    private int order;

    public BillType() {
    }

    public BillType(String id) {
        this.id = id;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected BillType(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        booksType = in.readString();
        icon = in.readString();
        color = in.readString();
        state = in.readInt();
        version = in.readLong();
        // writeToParcel sends 0 for a null updateTime, so that case comes back as new Date(0), the
        // epoch, not null.
        updateTime = new Date(in.readLong());
        operationType = in.readInt();
        custom = in.readInt();
        parent = in.readString();
        order = in.readInt();
    }

    /**
     * Sets the nine given values; color and updateTime stay null, and version and operationType
     * stay 0.
     */
    public BillType(String id, String name, int type, String booksType, String icon, @STATE int state, int order, int custom, String parent) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.booksType = booksType;
        this.icon = icon;
        this.state = state;
        this.order = order;
        this.custom = custom;
        this.parent = parent;
    }

    /**
     * Same as the nine-argument constructor, but also sets color.
     */
    public BillType(String id, String name, int type, String booksType, String icon, @STATE int state, int order, int custom, String parent, String color) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.booksType = booksType;
        this.icon = icon;
        this.state = state;
        this.order = order;
        this.custom = custom;
        this.parent = parent;
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(booksType);
        dest.writeString(icon);
        dest.writeString(color);
        dest.writeInt(state);
        dest.writeLong(version);
        // A null write time is sent as 0 so the Parcel constructor always has a long to read.
        dest.writeLong(updateTime == null ? 0 : updateTime.getTime());
        dest.writeInt(operationType);
        dest.writeInt(custom);
        dest.writeString(parent);
        dest.writeInt(order);

    }

    public String getId() {
        return id;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters, which return void.
     */
    public BillType setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBooksType() {
        return booksType;
    }

    public void setBooksType(String booksType) {
        this.booksType = booksType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getState() {
        return state;
    }

    public void setState(@STATE int state) {
        this.state = state;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getCustom() {
        return custom;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Reads the parent field, which is stored in the cparent column.
     */
    public String getParentId() {
        return parent;
    }

    public void setParentId(String parentId) {
        this.parent = parentId;
    }

    /**
     * Lists fields up to operationType; custom, parent and order are left out of the text.
     */
    @Override
    public String toString() {
        return "BillType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", booksType=" + booksType +
                ", icon='" + icon + '\'' +
                ", color='" + color + '\'' +
                ", state=" + state +
                ", updateTime=" + updateTime +
                ", version=" + version +
                ", operationType=" + operationType +
                '}';
    }

    /**
     * Same table as the outer class with public fields. The initializers mirror the column
     * defaults (type 1, booksType "0", state 0, version 1, custom 0), so a new Raw matches a row
     * written with defaults. Column names come from the outer C_ constants, so a rename applies to
     * both classes.
     */
    @DatabaseTable(daoClass = JZDao.class, tableName = "bk_bill_type")
    public static final class Raw {
        @DatabaseField(columnName = BillType.C_ID, id = true)
        @JsonProperty(value = BillType.C_ID)
        public String id;
        @DatabaseField(columnName = BillType.C_NAME)
        @JsonProperty(value = BillType.C_NAME)
        public String name;
        @DatabaseField(columnName = BillType.C_TYPE, defaultValue = "1")
        @JsonProperty(value = BillType.C_TYPE)
        public int type = 1;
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
        @DatabaseField(columnName = BillType.C_VERSION, defaultValue = "1")
        @JsonProperty(value = BillType.C_VERSION)
        public long version = 1;
        /**
         * The write time is kept as text here, rather than as the Date that the outer class stores
         * through DATE_STRING.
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
}
