/*
 * Pairs a Wish with a money amount and makes the pair Parcelable. The Wish is written with
 * writeParcelable, which stores its class name before its contents. It is read back with Wish's
 * own class loader so that name can be resolved.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.Wish;

public class WishData implements Parcelable {
    private Wish wish;
    private double money;

    public WishData(Wish wish, double money) {
        this.wish = wish;
        this.money = money;
    }

    /**
     * Reads wish before money, mirroring writeToParcel; a null wish is written as a null marker
     * and comes back null.
     */
    protected WishData(Parcel in) {
        wish = in.readParcelable(Wish.class.getClassLoader());
        money = in.readDouble();
    }

    public static final Creator<WishData> CREATOR = new Creator<WishData>() {
        @Override
        public WishData createFromParcel(Parcel in) {
            return new WishData(in);
        }

        @Override
        public WishData[] newArray(int size) {
            return new WishData[size];
        }
    };

    public Wish getWish() {
        return wish;
    }

    public void setWish(Wish wish) {
        this.wish = wish;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(wish, flags);
        dest.writeDouble(money);
    }
}
