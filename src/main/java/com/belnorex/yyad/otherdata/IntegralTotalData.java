/*
 * Points summary passed between Android components as a Parcelable. It holds total, current,
 * weekly and today's points, the exchange rate, the obtainable amount, the withdraw money, and
 * description and date strings. writeToParcel and the Parcel constructor move the eleven fields in
 * the same order, and CREATOR calls that constructor so Android can rebuild instances.
 */
package com.belnorex.yyad.otherdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: IntegralTotalData
 * @Description: 积分兑换福利Total节点实体
 */
public class IntegralTotalData implements Parcelable {
    private int totalAmount;      //用户应有的总积分
    private int amount;           //用户当前积分
    private int exchangeRate;     //当前积分对现金的汇率（100个点对应此参数的人民币）
    private String pointsWithDrawDesc;   //提现描述
    private String rateUpdateTime;          //汇率更新时间
    private int weekAmount;           //用户本周积分
    private int obtainableAmount;           //对应的抵扣货币数
    private String changeWithDrawDesc;
    private String rateDate;
    private int withDrawMoney;
    private int todayAmount;

    /**
     * Plain constructor for building or parsing without a Parcel; ints start at 0 and strings at
     * null.
     */
    public IntegralTotalData() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them: int, int, int, string,
     * string, int, int, string, string, int, int. Adding or reordering a field means changing both
     * methods, or values shift into the wrong fields.
     */
    protected IntegralTotalData(Parcel in) {
        totalAmount = in.readInt();
        amount = in.readInt();
        exchangeRate = in.readInt();
        pointsWithDrawDesc = in.readString();
        rateUpdateTime = in.readString();
        weekAmount = in.readInt();
        obtainableAmount = in.readInt();
        changeWithDrawDesc = in.readString();
        rateDate = in.readString();
        withDrawMoney = in.readInt();
        todayAmount = in.readInt();
    }

    /**
     * The static CREATOR that Parcelable requires; Android uses it to unparcel instances.
     */
    public static final Creator<IntegralTotalData> CREATOR = new Creator<IntegralTotalData>() {
        @Override
        public IntegralTotalData createFromParcel(Parcel in) {
            return new IntegralTotalData(in);
        }

        @Override
        public IntegralTotalData[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new IntegralTotalData[size];
        }
    };

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getRateUpdateTime() {
        return rateUpdateTime;
    }

    public void setRateUpdateTime(String rateUpdateTime) {
        this.rateUpdateTime = rateUpdateTime;
    }

    public int getWeekAmount() {
        return weekAmount;
    }

    public void setWeekAmount(int weekAmount) {
        this.weekAmount = weekAmount;
    }

    public int getObtainableAmount() {
        return obtainableAmount;
    }

    public void setObtainableAmount(int obtainableAmount) {
        this.obtainableAmount = obtainableAmount;
    }

    public String getRateDate() {
        return rateDate;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public int getWithDrawMoney() {
        return withDrawMoney;
    }

    public void setWithDrawMoney(int withDrawMoney) {
        this.withDrawMoney = withDrawMoney;
    }

    public int getTodayAmount() {
        return todayAmount;
    }

    public void setTodayAmount(int todayAmount) {
        this.todayAmount = todayAmount;
    }

    public String getPointsWithDrawDesc() {
        return pointsWithDrawDesc;
    }

    public void setPointsWithDrawDesc(String pointsWithDrawDesc) {
        this.pointsWithDrawDesc = pointsWithDrawDesc;
    }

    public String getChangeWithDrawDesc() {
        return changeWithDrawDesc;
    }

    public void setChangeWithDrawDesc(String changeWithDrawDesc) {
        this.changeWithDrawDesc = changeWithDrawDesc;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content has no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalAmount);
        dest.writeInt(amount);
        dest.writeInt(exchangeRate);
        dest.writeString(pointsWithDrawDesc);
        dest.writeString(rateUpdateTime);
        dest.writeInt(weekAmount);
        dest.writeInt(obtainableAmount);
        dest.writeString(changeWithDrawDesc);
        dest.writeString(rateDate);
        dest.writeInt(withDrawMoney);
        dest.writeInt(todayAmount);
    }
}
