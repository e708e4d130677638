/*
 * Models a paged announcement response: a status code and description, a Result holding the
 * announcement list and a new-announcement value, and the page number, total pages and total
 * records. Announcement is the item type; its equality and hash depend on aid alone, so sets and
 * list lookups treat two announcements with the same aid as one item even when their text differs.
 * The wrapper's toString shows results in Object's default form.
 */
package com.lormevio.accounting.net.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class MessageData {

    private int code;
    private String desc;
    private Result results;
    /**
     * pn, tp and tr are exposed below as page number, total page and total record.
     */
    private int pn;
    private int tp;
    private int tr;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Result getResults() {
        return results;
    }

    public void setResults(Result results) {
        this.results = results;
    }

    public int getPageNum() {
        return pn;
    }

    public void setPageNum(int pn) {
        this.pn = pn;
    }

    public int getTotalPage() {
        return tp;
    }

    public void setTotalPage(int tp) {
        this.tp = tp;
    }

    /**
     * The getter is spelled getTotalRecoed while the setter is setTotalRecord; both use tr.
     */
    public int getTotalRecoed() {
        return tr;
    }

    public void setTotalRecord(int tr) {
        this.tr = tr;
    }


    public static class Result {
        private List<Announcement> announcements;
        /**
         * Exposed through getNewAnnouncement and setNewAnnouncement; it reads 0 when not set.
         */
        private int new_announcement;

        public int getNewAnnouncement() {
            return new_announcement;
        }

        public void setNewAnnouncement(int new_announcement) {
            this.new_announcement = new_announcement;
        }

        public List<Announcement> getAnnouncements() {
            return announcements;
        }

        public void setAnnouncements(List<Announcement> announcements) {
            this.announcements = announcements;
        }
    }

    public static class Announcement {
        /**
         * Candidate values for announcementType; nothing here checks the field against them.
         */
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_NEW = 1;
        public static final int TYPE_HOT = 2;

        /**
         * Source-retention annotation with no members and no link to the constants, so the
         * compiler discards it.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface TYPE {
        }

        private int aid;
        private String announcementContent;
        private String announcementDate;
        private String announcementTitle;
        private int announcementType;
        private String announcementUrl;
        private String announcementImg;
        /**
         * Left out of toString, equals and hashCode.
         */
        private int announcementNumber;//序号

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public String getAnnouncementContent() {
            return announcementContent;
        }

        public void setAnnouncementContent(String announcementContent) {
            this.announcementContent = announcementContent;
        }

        public String getAnnouncementDate() {
            return announcementDate;
        }

        public void setAnnouncementDate(String announcementDate) {
            this.announcementDate = announcementDate;
        }

        public String getAnnouncementTitle() {
            return announcementTitle;
        }

        public void setAnnouncementTitle(String announcementTitle) {
            this.announcementTitle = announcementTitle;
        }

        public int getAnnouncementType() {
            return announcementType;
        }

        public void setAnnouncementType(int announcementType) {
            this.announcementType = announcementType;
        }

        public String getAnnouncementUrl() {
            return announcementUrl;
        }

        public void setAnnouncementUrl(String announcementUrl) {
            this.announcementUrl = announcementUrl;
        }

        public String getAnnouncementImg() {
            return announcementImg;
        }

        public void setAnnouncementImg(String announcementImg) {
            this.announcementImg = announcementImg;
        }

        /**
         * Labels itself MessageData even though it prints an Announcement, and it omits
         * announcementNumber.
         */
        @Override
        public String toString() {
            return "MessageData{" +
                    "aid=" + aid +
                    ", announcementContent='" + announcementContent + '\'' +
                    ", announcementDate='" + announcementDate + '\'' +
                    ", announcementTitle='" + announcementTitle + '\'' +
                    ", announcementType=" + announcementType +
                    ", announcementUrl='" + announcementUrl + '\'' +
                    ", announcementImg='" + announcementImg + '\'' +
                    '}';
        }

        public int getAnnouncementNumber() {
            return announcementNumber;
        }

        public void setAnnouncementNumber(int announcementNumber) {
            this.announcementNumber = announcementNumber;
        }

        /**
         * Compares only aid, so an item with aid 7 and title A equals one with aid 7 and title B;
         * a null or non-Announcement argument gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof Announcement) {
                return ((Announcement) obj).getAid() == aid;
            } else {
                return false;
            }
        }

        /**
         * Returns aid directly, which agrees with equals: equal aids give equal hashes, so aid 7
         * hashes to 7.
         */
        @Override
        public int hashCode() {
            return aid;
        }
    }

    /**
     * results prints in Object's default form because Result has no toString of its own.
     */
    @Override
    public String toString() {
        return "MessageData{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", results=" + results +
                ", pn=" + pn +
                ", tp=" + tp +
                ", tr=" + tr +
                '}';
    }
}
