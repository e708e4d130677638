/*
 * Wraps a list of fund entries. Each DynamicFundListBean holds the fund's code, name, asset and
 * fund types and two publicity lines. It also holds income rates for seven days, three months, six
 * months and one year, a start-up amount, up and down times, a remark and a time limit. The rates
 * and times are strings stored as given, with no parsing; startUpMoney is the only number. Every
 * member is a plain getter or setter pair.
 */
package com.belnorex.yyad.otherdata;

import java.util.List;

public class DynamicFundList {


    /**
     * Null until set. The getter hands back the same list, so changes made through it show up
     * here.
     */
    private List<DynamicFundListBean> dynamicFundList;

    public List<DynamicFundListBean> getDynamicFundList() {
        return dynamicFundList;
    }

    public void setDynamicFundList(List<DynamicFundListBean> dynamicFundList) {
        this.dynamicFundList = dynamicFundList;
    }

    /**
     * One fund entry; its setters accept any value, including null, with no validation.
     */
    public static class DynamicFundListBean {

        private String publicityTwo;
        /**
         * The rate text is kept verbatim; any percent sign or rounding is whatever the setter
         * received.
         */
        private String threeMonthIncomeRate;
        /**
         * The only int field of the bean; it reads 0 if never set.
         */
        private int startUpMoney;
        private String publicityOne;
        private String sixMonthIncomeRate;
        private String assetType;
        private String fundType;
        private String sevenDayAnnualized;
        /**
         * Time strings are neither parsed nor compared here, so up and down times carry no
         * enforced order.
         */
        private String upTime;
        private String fundCode;
        private String fundName;
        private String downTime;
        private String oneYearIncomeRate;
        private String remark;
        /**
         * The time limit is a free-form string, kept as given.
         */
        private String lcTimeLimit;

        public String getLcTimeLimit() {
            return lcTimeLimit;
        }

        public void setLcTimeLimit(String lcTimeLimit) {
            this.lcTimeLimit = lcTimeLimit;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }


        public String getDownTime() {
            return downTime;
        }

        public void setDownTime(String downTime) {
            this.downTime = downTime;
        }

        public String getPublicityTwo() {
            return publicityTwo;
        }

        public void setPublicityTwo(String publicityTwo) {
            this.publicityTwo = publicityTwo;
        }

        public String getThreeMonthIncomeRate() {
            return threeMonthIncomeRate;
        }

        public void setThreeMonthIncomeRate(String threeMonthIncomeRate) {
            this.threeMonthIncomeRate = threeMonthIncomeRate;
        }

        public int getStartUpMoney() {
            return startUpMoney;
        }

        public void setStartUpMoney(int startUpMoney) {
            this.startUpMoney = startUpMoney;
        }

        public String getPublicityOne() {
            return publicityOne;
        }

        public void setPublicityOne(String publicityOne) {
            this.publicityOne = publicityOne;
        }

        public String getSixMonthIncomeRate() {
            return sixMonthIncomeRate;
        }

        public void setSixMonthIncomeRate(String sixMonthIncomeRate) {
            this.sixMonthIncomeRate = sixMonthIncomeRate;
        }

        public String getAssetType() {
            return assetType;
        }

        public void setAssetType(String assetType) {
            this.assetType = assetType;
        }

        public String getFundType() {
            return fundType;
        }

        public void setFundType(String fundType) {
            this.fundType = fundType;
        }

        public String getSevenDayAnnualized() {
            return sevenDayAnnualized;
        }

        public void setSevenDayAnnualized(String sevenDayAnnualized) {
            this.sevenDayAnnualized = sevenDayAnnualized;
        }

        public String getUpTime() {
            return upTime;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }

        public String getFundCode() {
            return fundCode;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public String getFundName() {
            return fundName;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public String getOneYearIncomeRate() {
            return oneYearIncomeRate;
        }

        public void setOneYearIncomeRate(String oneYearIncomeRate) {
            this.oneYearIncomeRate = oneYearIncomeRate;
        }
    }
}
