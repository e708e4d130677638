/*
 * Models one row of bk_member_charge, linking a UserCharge to a Member with a money amount, and
 * carries it three ways: ORMLite maps the fields to columns, jsoniter turns it to and from JSON,
 * and an Android Parcel copies it. In JSON the two foreign objects are not written whole.
 * foreignToJson puts out only their id strings, and foreignFromJson rebuilds bare objects from
 * those ids. The Parcel constructor must read the fields in the same order writeToParcel writes
 * them. The nested Raw class maps the same table with the foreign keys and the time kept as plain
 * strings.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonIgnore;
import com.jsoniter.annotation.JsonProperty;
import com.jsoniter.annotation.JsonUnwrapper;
import com.jsoniter.annotation.JsonWrapper;
import com.jsoniter.output.JsonStream;

import java.io.IOException;
import java.util.Date;

@DatabaseTable(tableName = "bk_member_charge", daoClass = JZDao.class)
public class MemberCharge implements Parcelable {

    /**
     * Raw reuses these column constants, so renaming one changes the column for both mappings and
     * the JSON keys at once.
     */
    public static final String C_ID = "id";
    public static final String C_CHARGE_ID = "ichargeid";
    public static final String C_MEMBER_ID = "cmemberid";
    public static final String C_MONEY = "imoney";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";

    /**
     * Generated by the database on insert and ignored by jsoniter, so it never appears in the JSON
     * this class writes or reads.
     */
    @JsonIgnore
    @DatabaseField(columnName = C_ID, generatedId = true)
    private long id;

    /**
     * Stored as the charge's id in the indexed ichargeid column. On query ORMLite loads the
     * referenced row too, but only one level deep, so that row's own foreign fields are not
     * refreshed. Plain JSON binding skips it, and foreignToJson writes its id instead.
     */
    @JsonIgnore
    @DatabaseField(columnName = C_CHARGE_ID, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private UserCharge userCharge;

    /**
     * Same foreign handling as userCharge, on the cmemberid column and without an index.
     */
    @JsonIgnore
    @DatabaseField(columnName = C_MEMBER_ID, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Member member;

    @JsonProperty(C_MONEY)
    @DatabaseField(columnName = C_MONEY, defaultValue = "0")
    private double money;

    /**
     * Stored as text in this pattern, down to milliseconds, rather than as a number.
     */
    @JsonProperty(C_UPDATE_TIME)
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date updateTime;

    @JsonProperty(C_VERSION)
    @DatabaseField(columnName = C_VERSION)
    private long version;

    @JsonProperty(C_OPERATOR_TYPE)
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    private int operationType;

    public MemberCharge() {
    }

    public MemberCharge(UserCharge userCharge, Member member, double money) {
        this.userCharge = userCharge;
        this.member = member;
        this.money = money;
    }

    public MemberCharge(UserCharge userCharge, Member member, double money, Date updateTime, long version, int operationType) {
        this.userCharge = userCharge;
        this.member = member;
        this.money = money;
        this.updateTime = updateTime;
        this.version = version;
        this.operationType = operationType;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, the two foreign objects, money,
     * version, operationType, then the time. Moving one call on either side shifts every later
     * value.
     */
    protected MemberCharge(Parcel in) {
        id = in.readLong();
        userCharge = in.readParcelable(UserCharge.class.getClassLoader());
        member = in.readParcelable(Member.class.getClassLoader());
        money = in.readDouble();
        version = in.readLong();
        operationType = in.readInt();
        // -1 is the marker writeToParcel writes for a null time.
        long tmpUpdateTime = in.readLong();
        updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
    }

    public static final Creator<MemberCharge> CREATOR = new Creator<MemberCharge>() {
        @Override
        public MemberCharge createFromParcel(Parcel in) {
            return new MemberCharge(in);
        }

        @Override
        public MemberCharge[] newArray(int size) {
            return new MemberCharge[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // Written through the object's own Parcelable code, so the receiver gets whatever
        // UserCharge writes of itself, not just the id as in JSON.
        dest.writeParcelable(userCharge, flags);
        dest.writeParcelable(member, flags);
        dest.writeDouble(money);
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
    }

    /**
     * jsoniter calls this when encoding and adds the two id fields in place of the ignored foreign
     * objects. writeMore puts the separator between them. A null object becomes a JSON null under
     * its key rather than a missing key.
     */
    @JsonUnwrapper
    public void foreignToJson(JsonStream stream) throws IOException {
        stream.writeObjectField(C_CHARGE_ID);
        stream.writeVal(userCharge == null ? null : userCharge.getChargeId());
        stream.writeMore();
        stream.writeObjectField(C_MEMBER_ID);
        stream.writeVal(member == null ? null : member.getMemberId());
    }

    /**
     * jsoniter calls this during decoding with the ichargeid and cmemberid values. Each non-null
     * id becomes a new object built from that id alone, and a null id leaves the field null.
     */
    @JsonWrapper
    public void foreignFromJson(@JsonProperty(C_CHARGE_ID) String chargeId,
                                @JsonProperty(C_MEMBER_ID) String memberId) {
        userCharge = chargeId == null ? null : new UserCharge(chargeId);
        member = memberId == null ? null : new Member(memberId);
    }

    public long getId() {
        return id;
    }

    public UserCharge getUserCharge() {
        return userCharge;
    }

    public void setUserCharge(UserCharge userCharge) {
        this.userCharge = userCharge;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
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

    @Override
    public String toString() {
        // A null userCharge drops its part from the text, while a null member prints as
        // member=null.
        return "MemberCharge{" +
                "id='" + id + '\'' +
                (userCharge == null ? "" : ", userCharge=" + userCharge.getChargeId()) +
                ", member=" + (member == null ? null : member.getMemberId()) +
                ", money=" + money +
                ", updateTime=" + updateTime +
                ", version=" + version +
                ", operationType=" + operationType +
                '}';
    }

    /**
     * MemberCharge的伪对象，外键以id字符串保存
     */
    @DatabaseTable(tableName = "bk_member_charge", daoClass = JZDao.class)
    public static final class Raw {

        /**
         * Unlike the main class, the generated id is part of this class's JSON.
         */
        @JsonProperty(MemberCharge.C_ID)
        @DatabaseField(columnName = MemberCharge.C_ID, generatedId = true)
        public long id;

        /**
         * Holds the charge id string directly instead of a loaded UserCharge, and keeps the index
         * on the column.
         */
        @JsonProperty(MemberCharge.C_CHARGE_ID)
        @DatabaseField(columnName = MemberCharge.C_CHARGE_ID, index = true)
        public String userCharge;

        @JsonProperty(MemberCharge.C_MEMBER_ID)
        @DatabaseField(columnName = MemberCharge.C_MEMBER_ID)
        public String member;

        @JsonProperty(MemberCharge.C_MONEY)
        @DatabaseField(columnName = MemberCharge.C_MONEY, defaultValue = "0")
        public double money = 0;

        /**
         * The time as its stored text, not parsed into a Date.
         */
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
}
