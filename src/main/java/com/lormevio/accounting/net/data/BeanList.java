/*
 * Holds a list of bean balance change records; each BeanData gives the count before the change,
 * the amount changed, the count after, a type code, a memo and an add time, all kept as received.
 */
package com.lormevio.accounting.net.data;

import java.util.List;

public class BeanList {

    /**
     * Has a getter but no setter, and stays null until something fills it.
     */
    List<BeanData> userGoldDetails;

    public List<BeanData> getUserGoldDetails() {
        return userGoldDetails;
    }

    public static class BeanData {
        /**
         * cid and cuserId are strings; the class does not relate ibefore, igold and newGold to one
         * another.
         */
        private String cid;
        private String cuserId;
        private int ibefore;//消息明细乐豆变更前数量
        private int igold;//本次变更乐豆的数量
        private int newGold;//明细变更后的乐豆
        private int itype;//消息明细种类
        private String cmemo;//消息明细内容
        private String cadddate;//消息明细添加时间

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCuserId() {
            return cuserId;
        }

        public void setCuserId(String cuserId) {
            this.cuserId = cuserId;
        }

        public int getIbefore() {
            return ibefore;
        }

        public void setIbefore(int ibefore) {
            this.ibefore = ibefore;
        }

        public int getIgold() {
            return igold;
        }

        public void setIgold(int igold) {
            this.igold = igold;
        }

        public int getNewGold() {
            return newGold;
        }

        public void setNewGold(int newGold) {
            this.newGold = newGold;
        }

        public int getItype() {
            return itype;
        }

        public void setItype(int itype) {
            this.itype = itype;
        }

        public String getCadddate() {
            return cadddate;
        }

        public void setCadddate(String cadddate) {
            this.cadddate = cadddate;
        }

        public String getCmemo() {
            return cmemo;
        }

        public void setCmemo(String cmemo) {
            this.cmemo = cmemo;
        }
    }
}
