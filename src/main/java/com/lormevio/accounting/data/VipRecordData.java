/*
 * Holds the list of VIP purchase records, each with an amount, a time, a status and a purchase
 * type.
 */
package com.lormevio.accounting.data;

import java.util.List;

public class VipRecordData {


    /**
     * Null until setBuyRecordList is called.
     */
    private List<VipRecordItem> buyRecordList;

    public List<VipRecordItem> getBuyRecordList() {
        return buyRecordList;
    }

    public void setBuyRecordList(List<VipRecordItem> buyRecordList) {
        this.buyRecordList = buyRecordList;
    }

    public static class VipRecordItem {
        /**
         * payMoney : 金额
         * payTime : 交易时间
         * tradeStatus : 交易状态
         * buyType : 购买类型
         */

        private String payMoney;
        private String payTime;
        /**
         * The only numeric field in a record: amount and time stay strings as given, while
         * tradeStatus is an int and reads 0 when never set.
         */
        private int tradeStatus;
        private String buyType;

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public int getTradeStatus() {
            return tradeStatus;
        }

        public void setTradeStatus(int tradeStatus) {
            this.tradeStatus = tradeStatus;
        }

        public String getBuyType() {
            return buyType;
        }

        public void setBuyType(String buyType) {
            this.buyType = buyType;
        }
    }
}
