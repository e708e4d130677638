package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报表筛选里的一个收支类别，按名称（同名类别合并）和收支类型（0 收入，1 支出）判等。
 */
public class FormBillType implements Parcelable {

    public final String name;
    public final int type;

    public FormBillType(String name, int type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FormBillType))
            return false;
        FormBillType other = (FormBillType) o;
        return type == other.type && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
    }

    public static final Creator<FormBillType> CREATOR = new Creator<FormBillType>() {
        @Override
        public FormBillType createFromParcel(Parcel source) {
            return new FormBillType(source.readString(), source.readInt());
        }

        @Override
        public FormBillType[] newArray(int size) {
            return new FormBillType[size];
        }
    };
}
