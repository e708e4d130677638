/*
 * Reply model for a share-to-get-bonus action. It holds one nested ObtainMoney with the status
 * code, the current balance, this time's bonus and the total bonus, each with a getter and a
 * setter.
 */
package com.belnorex.yyad.otherdata;

/**
 * 广宣分享领钱
 */

public class ShareMoneyData {
    /**
     * The field name getBonusDto gives its accessors the doubled names getGetBonusDto and
     * setGetBonusDto.
     */
    private ObtainMoney getBonusDto;

    public ObtainMoney getGetBonusDto() {
        return getBonusDto;
    }

    public void setGetBonusDto(ObtainMoney getBonusDto) {
        this.getBonusDto = getBonusDto;
    }

    public static class ObtainMoney{
        private int status; //活动状态属性：0 代表未领取，1 代表已领取，2代表已结束
        /**
         * Stored as floats exactly as received; nothing in this class rounds or formats them.
         */
        private float balance; //当前余额
        private float bonus; //当前次获得的红包值
        /**
         * The status and the amounts are independent fields; setting one does not change the
         * others.
         */
        private float totalBonus; //本次领取表示此次获得的红包总发金额

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public float getBonus() {
            return bonus;
        }

        public void setBonus(float bonus) {
            this.bonus = bonus;
        }

        public float getTotalBonus() {
            return totalBonus;
        }

        public void setTotalBonus(float totalBonus) {
            this.totalBonus = totalBonus;
        }

        public float getBalance() {
            return balance;
        }

        public void setBalance(float balance) {
            this.balance = balance;
        }
    }
}
