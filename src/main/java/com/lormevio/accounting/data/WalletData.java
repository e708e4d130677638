/*
 * Holds a wallet summary: a total amount and a list of per-product accounts. Each ItemWalletData
 * carries invested money, a name, a type code, an earnings label and value, and a link for
 * details.
 */
package com.lormevio.accounting.data;

import java.util.List;

public class WalletData {


    /**
     * totalMoney : 总金额
     * accountList : 账户列表
     */

    private double totalMoney;
    private List<ItemWalletData> accountList;

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public List<ItemWalletData> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<ItemWalletData> accountList) {
        this.accountList = accountList;
    }

    public static class ItemWalletData {
        /**
         * 投资金额
         */
        private double money;
        /**
         * 产品名
         */
        private String name;
        /**
         * 类型编码
         */
        private int code;
        /**
         * 收益名称
         */
        private String earningName;
        /**
         * 收益值
         */
        private Double earningMoney;
        /**
         * 跳转链接
         */
        private String detailUrl;
        //统计名，由 getStName 返回
        private String statsKey;

        /**
         * Returns a boxed Double, unlike money, so it can be null when no earnings value was set;
         * unboxing it to double without a check would throw.
         */
        public Double getEarningMoney() {
            return earningMoney;
        }

        public void setEarningMoney(Double earningMoney) {
            this.earningMoney = earningMoney;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEarningName() {
            return earningName;
        }

        public void setEarningName(String earningName) {
            this.earningName = earningName;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Returns statsKey; this class has no setter for it, so for an object built only through
         * the constructor and setters the result is null.
         */
        public String getStName() {
            return statsKey;
        }
    }
}
