/*
 * Carries one month's money totals: income, expense, repayment amounts, counts of charges and
 * days, and, for credit card accounts, that card's own bill. It is Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.utils.Utility;

public class MonthTotalData implements Parcelable {

    private String date;
    public double in;
    public double out;
    //收支相抵
    public double beRepayMoney;
    //信用卡还款
    public double repayMoney;
    //信用卡分期账单总数
    public double installmentMoney;
    public int chargeCount;
    public int dayCount;
    public CreditRepayment creditRepay;//信用卡自己的账单(信用卡类型时才有值)

    public MonthTotalData(String date) {
        this.date = date;
    }

    /**
     * in and out go through Utility.keepDecimalPlaces with 2 before being stored; since both
     * fields are public, values assigned to them directly skip that step.
     */
    public MonthTotalData(String date, double in, double out, int chargeCount, int dayCount) {
        this.date = date;
        this.in = Utility.keepDecimalPlaces(2, in);
        this.out = Utility.keepDecimalPlaces(2, out);
        this.chargeCount = chargeCount;
        this.dayCount = dayCount;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeDouble(this.in);
        dest.writeDouble(this.out);
        dest.writeInt(this.chargeCount);
        dest.writeInt(this.dayCount);
        // creditRepay may be null here; the reader needs CreditRepayment's class loader to rebuild
        // it.
        dest.writeParcelable(this.creditRepay, flags);
        dest.writeDouble(this.repayMoney);
        dest.writeDouble(this.beRepayMoney);
    }

    /**
     * Mirrors writeToParcel field for field: date, in, out, chargeCount, dayCount, creditRepay,
     * repayMoney, beRepayMoney; installmentMoney is not in the stream, so it comes back as 0.
     */
    protected MonthTotalData(Parcel in) {
        this.date = in.readString();
        this.in = in.readDouble();
        this.out = in.readDouble();
        this.chargeCount = in.readInt();
        this.dayCount = in.readInt();
        this.creditRepay = in.readParcelable(CreditRepayment.class.getClassLoader());
        this.repayMoney = in.readDouble();
        this.beRepayMoney = in.readDouble();
    }

    public static final Creator<MonthTotalData> CREATOR = new Creator<MonthTotalData>() {
        @Override
        public MonthTotalData createFromParcel(Parcel source) {
            return new MonthTotalData(source);
        }

        @Override
        public MonthTotalData[] newArray(int size) {
            return new MonthTotalData[size];
        }
    };

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCreditRepay(CreditRepayment creditRepay) {
        this.creditRepay = creditRepay;
    }

    public void setRepayMoney(double repayMoney) {
        this.repayMoney = repayMoney;
    }

    public void setBeRepayMoney(double beRepayMoney) {
        this.beRepayMoney = beRepayMoney;
    }

    /**
     * Unlike the constructor, this calls the one-argument keepDecimalPlaces overload.
     */
    public void setInstallmentMoney(double money) {
        this.installmentMoney = Utility.keepDecimalPlaces(money);
    }
}
