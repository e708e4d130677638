/*
 * Holds one forecast made from voice input: date, amount, category name, member, account, time and
 * a uuid for the result. The class exposes only getters, and within it only the Parcel constructor
 * assigns fields; the empty constructor leaves them at their defaults. It is Parcelable, so a
 * result can travel between Android components.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceForecastResult implements Parcelable {

    /**
     * 预测日期
     */
    private String date;
    /**
     * 预测金额
     */
    private double money;
    /**
     * 预测分类名称
     */
    private String billType;
    /**
     * 预测成员
     */
    private String member;
    /**
     * 预测账户
     */
    private String account;

    private String time;
    /**
     * 当前预测结果的UUID
     */
    private String uuid;

    public String getDate() {
        return date;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Returns billType under the name getTypeName; toString labels the same value typeName.
     */
    public String getTypeName() {
        return billType;
    }

    public String getMember() {
        return member;
    }

    public String getAccount() {
        return account;
    }

    public String getTime() {
        return time;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "VoiceForecastResult{" +
                "date='" + date + '\'' +
                ", money=" + money +
                ", typeName='" + billType + '\'' +
                ", member='" + member + '\'' +
                ", account='" + account + '\'' +
                '}';
    }

    public VoiceForecastResult() {
    }

    /**
     * Reads the seven fields in the order writeToParcel writes them, so the two methods must
     * change together.
     */
    protected VoiceForecastResult(Parcel in) {
        date = in.readString();
        money = in.readDouble();
        billType = in.readString();
        member = in.readString();
        account = in.readString();
        time = in.readString();
        uuid = in.readString();
    }

    public static final Creator<VoiceForecastResult> CREATOR = new Creator<VoiceForecastResult>() {
        @Override
        public VoiceForecastResult createFromParcel(Parcel in) {
            return new VoiceForecastResult(in);
        }

        @Override
        public VoiceForecastResult[] newArray(int size) {
            return new VoiceForecastResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeDouble(money);
        dest.writeString(billType);
        dest.writeString(member);
        dest.writeString(account);
        dest.writeString(time);
        dest.writeString(uuid);
    }
}
