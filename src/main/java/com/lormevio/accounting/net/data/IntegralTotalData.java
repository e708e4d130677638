/*
 * Summarizes a user's point totals, exchange rate, withdrawal data and ranking list period, and
 * can be passed between Android components through Parcelable. writeToParcel and the Parcel
 * constructor handle all fifteen fields in one shared order, starting with totalAmount then
 * amount, which differs from the declaration order. The two methods must stay in step field by
 * field.
 */
package com.lormevio.accounting.net.data;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegralTotalData implements Parcelable, Cloneable {

    private int amount;
    private int totalAmount;

    /**
     * exchangeRate is an int; this class applies no rate itself.
     */
    private int exchangeRate;

    private String rateUpdateTime;

    private int weekAmount;

    private int obtainableAmount;


    private String rateDate;

    private int withDrawMoney;

    private int todayAmount;

    private String pointsWithDrawDesc;

    private int rankingListTotalBonus;
    private String rankingListStartDate;
    private String rankingListEndDate;
    private boolean rankingListFlag;
    private int rankingListIssue;

    public IntegralTotalData() {
        super();
    }

    /**
     * Reads ints and strings in the exact sequence writeToParcel writes them; any mismatch puts
     * later values into the wrong fields.
     */
    protected IntegralTotalData(Parcel in) {
        totalAmount = in.readInt();
        amount = in.readInt();
        exchangeRate = in.readInt();
        rateUpdateTime = in.readString();
        weekAmount = in.readInt();
        obtainableAmount = in.readInt();
        rateDate = in.readString();
        withDrawMoney = in.readInt();
        todayAmount = in.readInt();
        pointsWithDrawDesc = in.readString();
        rankingListTotalBonus = in.readInt();
        rankingListStartDate = in.readString();
        rankingListEndDate = in.readString();
        // The flag travels as an int: 1 reads as true and any other value, such as 0, reads as
        // false.
        rankingListFlag = in.readInt() == 1;
        rankingListIssue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalAmount);
        dest.writeInt(amount);
        dest.writeInt(exchangeRate);
        dest.writeString(rateUpdateTime);
        dest.writeInt(weekAmount);
        dest.writeInt(obtainableAmount);
        dest.writeString(rateDate);
        dest.writeInt(withDrawMoney);
        dest.writeInt(todayAmount);
        dest.writeString(pointsWithDrawDesc);
        dest.writeInt(rankingListTotalBonus);
        dest.writeString(rankingListStartDate);
        dest.writeString(rankingListEndDate);
        // Writes 1 for true and 0 for false, the pair the constructor's == 1 test expects.
        dest.writeInt(rankingListFlag ? 1 : 0);
        dest.writeInt(rankingListIssue);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Parcel uses createFromParcel to rebuild an instance and newArray to allocate typed arrays.
     */
    public static final Creator<IntegralTotalData> CREATOR = new Creator<IntegralTotalData>() {
        @Override
        public IntegralTotalData createFromParcel(Parcel in) {
            return new IntegralTotalData(in);
        }

        @Override
        public IntegralTotalData[] newArray(int size) {
            return new IntegralTotalData[size];
        }
    };

    public int getTotalAmount() {
        return totalAmount;
    }

    public int getAmount() {
        return amount;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public String getRateUpdateTime() {
        return rateUpdateTime;
    }

    public int getWeekAmount() {
        return weekAmount;
    }

    public int getObtainableAmount() {
        return obtainableAmount;
    }

    public String getRateDate() {
        return rateDate;
    }

    public int getWithDrawMoney() {
        return withDrawMoney;
    }

    public int getTodayAmount() {
        return todayAmount;
    }

    public String getPointsWithDrawDesc() {
        return pointsWithDrawDesc;
    }

    public int getRankingListTotalBonus() {
        return rankingListTotalBonus;
    }

    public String getRankingListStartDate() {
        return rankingListStartDate;
    }

    public String getRankingListEndDate() {
        return rankingListEndDate;
    }

    public boolean getRankingListFlag() {
        return rankingListFlag;
    }

    public int getRankingListIssue() {
        return rankingListIssue;
    }

}
