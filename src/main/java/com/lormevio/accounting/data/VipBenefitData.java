/*
 * Holds a list of VIP benefit entries. Each entry is a plain bean whose fields are all strings,
 * including the flags for received, overdue and copy-needed state. No method here parses or checks
 * those values; getters return exactly what was set, or null when nothing was.
 */
package com.lormevio.accounting.data;

import java.util.List;

public class VipBenefitData {

    /**
     * Null until setList is called; the getter returns the stored list itself.
     */
    private List<VipBenefitItem> list;

    public List<VipBenefitItem> getList() {
        return list;
    }

    public void setList(List<VipBenefitItem> list) {
        this.list = list;
    }

    /**
     * One benefit: a prize with its name, image, gift type, send-out date and target link, plus
     * the id held in bid.
     */
    public static class VipBenefitItem {

        private String forwardUrl;
        private String prizeImgUrl;
        /**
         * Kept as a string, like isOverdue and isNeedCopy, so callers compare text values instead
         * of testing a boolean; an unset flag is null.
         */
        private String isReceive;

        private String sendoutDate;

        private String prizeName;

        private String giftTypeName;

        private String bid;

        /**
         * 是否过期
         */
        private String isOverdue;

        /**
         * 是否需要复制内容
         */
        private String isNeedCopy;

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getGiftTypeName() {
            return giftTypeName;
        }

        public void setGiftTypeName(String giftTypeName) {
            this.giftTypeName = giftTypeName;
        }

        public String getPrizeImgUrl() {
            return prizeImgUrl;
        }

        public void setPrizeImgUrl(String prizeImgUrl) {
            this.prizeImgUrl = prizeImgUrl;
        }

        public String getSendoutDate() {
            return sendoutDate;
        }

        public void setSendoutDate(String sendoutDate) {
            this.sendoutDate = sendoutDate;
        }

        public String getIsReceive() {
            return isReceive;
        }

        public void setIsReceive(String isReceive) {
            this.isReceive = isReceive;
        }

        public String getForwardUrl() {
            return forwardUrl;
        }

        public void setForwardUrl(String forwardUrl) {
            this.forwardUrl = forwardUrl;
        }

        public String getIsOverdue() {
            return isOverdue;
        }

        public void setIsOverdue(String isOverdue) {
            this.isOverdue = isOverdue;
        }

        public String getIsNeedCopy() {
            return isNeedCopy;
        }

        public void setIsNeedCopy(String isNeedCopy) {
            this.isNeedCopy = isNeedCopy;
        }
    }
}
