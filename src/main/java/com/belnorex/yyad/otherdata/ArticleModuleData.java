/*
 * Mutable holder for one page of an article board. It pairs paging counters (total, page size,
 * page count, current page) with a plate bean. The plate bean carries the title, digest,
 * background image, font color, id, name and a list of articles. Each article holds an id plus
 * announcement number, URL, image, date, content, title and type. Every member is a plain getter
 * or setter with no checks, so null lists and zero counts pass through exactly as set.
 */
package com.belnorex.yyad.otherdata;

import java.util.List;

public class ArticleModuleData {

    /**
     * Total count across all pages, separate from the rows of this page.
     */
    private int totalCount;
    private ArticlePlateBean articlePlate;
    private int pageSize;
    private int pageCount;
    /**
     * Page index as given; this class does not check it against pageCount.
     */
    private int currentPage;

    public int getPageCount() {
        return pageCount;
    }

    /**
     * The setters accept any value, including zero or negatives, without checking it against the
     * other counters.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public ArticlePlateBean getArticlePlate() {
        return articlePlate;
    }

    public void setArticlePlate(ArticlePlateBean articlePlate) {
        this.articlePlate = articlePlate;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The board's header data and its article list; the fields declared below the first methods
     * belong to this same bean.
     */
    public static class ArticlePlateBean {

        private String plateDigestTitle;
        private String plateDigestContent;

        public String getPlateDigestTitle() {
            return plateDigestTitle;
        }

        public void setPlateDigestTitle(String plateDigestTitle) {
            this.plateDigestTitle = plateDigestTitle;
        }

        public String getPlateDigestContent() {
            return plateDigestContent;
        }

        public void setPlateDigestContent(String plateDigestContent) {
            this.plateDigestContent = plateDigestContent;
        }

        private String backgroundImg;
        private String plateData;
        /**
         * Kept as a plain int; no color conversion happens here.
         */
        private int fontColor;
        private int plateId;
        private String plateName;
        /**
         * Null until set. The getter returns the same list, so a caller that changes it changes
         * the bean.
         */
        private List<ArticleDtoListBean> articleDtoList;

        public String getPlateName() {
            return plateName;
        }

        public void setPlateName(String plateName) {
            this.plateName = plateName;
        }

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public void setBackgroundImg(String backgroundImg) {
            this.backgroundImg = backgroundImg;
        }

        public String getPlateData() {
            return plateData;
        }

        public void setPlateData(String plateData) {
            this.plateData = plateData;
        }

        public int getFontColor() {
            return fontColor;
        }

        public void setFontColor(int fontColor) {
            this.fontColor = fontColor;
        }

        public int getPlateId() {
            return plateId;
        }

        public void setPlateId(int plateId) {
            this.plateId = plateId;
        }

        public List<ArticleDtoListBean> getArticleDtoList() {
            return articleDtoList;
        }

        public void setArticleDtoList(List<ArticleDtoListBean> articleDtoList) {
            this.articleDtoList = articleDtoList;
        }

        /**
         * One article entry on the board, holding strings for text and links and ints for number
         * and type.
         */
        public static class ArticleDtoListBean {

            /**
             * The article id is a string, unlike the int plateId of its board.
             */
            private String aid;
            private int announcementNumber;
            private String announcementUrl;
            private String announcementImg;
            private String announcementDate;
            private String announcementContent;
            private String announcementTitle;
            /**
             * An int type code that this class stores without interpreting it.
             */
            private int announcementType;

            public int getAnnouncementNumber() {
                return announcementNumber;
            }

            public void setAnnouncementNumber(int announcementNumber) {
                this.announcementNumber = announcementNumber;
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

            public String getAnnouncementDate() {
                return announcementDate;
            }

            public void setAnnouncementDate(String announcementDate) {
                this.announcementDate = announcementDate;
            }

            public String getAnnouncementContent() {
                return announcementContent;
            }

            public void setAnnouncementContent(String announcementContent) {
                this.announcementContent = announcementContent;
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

            public String getAid() {
                return aid;
            }

            public void setAid(String aid) {
                this.aid = aid;
            }
        }
    }
}
