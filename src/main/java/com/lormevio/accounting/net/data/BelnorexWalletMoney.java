/*
 * Carries a money amount and its explanatory text between Android components inside a Parcel.
 * writeToParcel writes the double and then the string, and the Parcel constructor reads them back
 * in that same order. CREATOR is the hook the platform calls to rebuild instances. The no-arg
 * constructor leaves the amount at 0.0 and the text null.
 */
package com.lormevio.accounting.net.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户小金库
 */
public class BelnorexWalletMoney implements Parcelable {

    /// 金额
    private double accountMoney;

    /// 金额提供说明
    private String regulation;


    public BelnorexWalletMoney() {
    }

    public double getAccountMoney() {
        return accountMoney;
    }

    public String getRegulation() {
        return regulation;
    }

    /**
     * The read order must match writeToParcel exactly: double first, then string. If either side
     * is reordered, every value is read from the wrong slot.
     */
    protected BelnorexWalletMoney(Parcel in) {
        accountMoney = in.readDouble();
        regulation = in.readString();
    }

    public static final Creator<BelnorexWalletMoney> CREATOR = new Creator<BelnorexWalletMoney>() {
        @Override
        public BelnorexWalletMoney createFromParcel(Parcel in) {
            return new BelnorexWalletMoney(in);
        }

        @Override
        public BelnorexWalletMoney[] newArray(int size) {
            return new BelnorexWalletMoney[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(accountMoney);
        dest.writeString(regulation);
    }
}
