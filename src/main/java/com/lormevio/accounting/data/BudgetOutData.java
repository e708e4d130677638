/*
 * Pairs a budget with the money already spent against it, and makes the pair Parcelable so it can
 * be passed between Android components.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.Budget;

public class BudgetOutData implements Parcelable {
    public Budget budget;
    public double money;//已花的钱

    public BudgetOutData(Budget budget, double money) {
        this.budget = budget;
        this.money = money;
    }

    /**
     * Reads in the same order writeToParcel writes, budget then money. Changing one order without
     * the other would read the wrong bytes.
     */
    protected BudgetOutData(Parcel in) {
        // Passes Budget's class loader so the nested Parcelable can be recreated.
        budget = in.readParcelable(Budget.class.getClassLoader());
        money = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(budget, flags);
        dest.writeDouble(money);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BudgetOutData> CREATOR = new Creator<BudgetOutData>() {
        @Override
        public BudgetOutData createFromParcel(Parcel in) {
            return new BudgetOutData(in);
        }

        @Override
        public BudgetOutData[] newArray(int size) {
            return new BudgetOutData[size];
        }
    };
}
