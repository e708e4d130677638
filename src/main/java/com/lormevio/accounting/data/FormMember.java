package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报表筛选里的一个成员：本地成员（bk_member）或共享账本成员（用户 id）。只按 memberId 判等。
 */
public class FormMember implements Parcelable {

    public final String memberId;
    public final boolean isLocalMember;
    public final String name;
    public final String color;
    public final String icon;
    /** 共享账本成员所在的账本；查询没有给出时为 null */
    public String bookId;

    public FormMember(String memberId, boolean isLocalMember, String name, String color, String icon) {
        this.memberId = memberId;
        this.isLocalMember = isLocalMember;
        this.name = name;
        this.color = color;
        this.icon = icon;
    }

    protected FormMember(Parcel in) {
        this(in.readString(), in.readByte() != 0, in.readString(), in.readString(), in.readString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FormMember && memberId != null && memberId.equals(((FormMember) o).memberId);
    }

    @Override
    public int hashCode() {
        return memberId == null ? 0 : memberId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeByte((byte) (isLocalMember ? 1 : 0));
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(icon);
    }

    public static final Creator<FormMember> CREATOR = new Creator<FormMember>() {
        @Override
        public FormMember createFromParcel(Parcel source) {
            return new FormMember(source);
        }

        @Override
        public FormMember[] newArray(int size) {
            return new FormMember[size];
        }
    };
}
