/*
 * Paged list of strategy articles. isLast, page, totalRows and rows describe the page, and content
 * holds the Items. Each Item has a summary, picture URL, contact id, access URL, title and type as
 * strings. There are getters only, so values come from whatever fills the fields.
 */
package com.belnorex.yyad.otherdata;

import java.util.List;

public class CardStrategyData {
    /**
     * The getter shares this field's name, isLast.
     */
    private boolean isLast;
    private int page;
    private int totalRows;
    private int rows;
    private List<Item> content;

    public boolean isLast() {
        return isLast;
    }

    public int getPage() {
        return page;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public int getRows() {
        return rows;
    }

    public List<Item> getContent() {
        return content;
    }

    public static class Item {
        private String summary;
        private String picUrl;
        private String contactId;
        private String accessUrl;
        private String title;
        private String type;

        //		攻略说明
        public String getSummary() {
            return summary;
        }

        //		攻略的图片
        public String getPicUrl() {
            return picUrl;
        }

        //		申请id
        public String getContactId() {
            return contactId;
        }

        //		内容页地址
        public String getAccessUrl() {
            return accessUrl;
        }

        //		攻略标题
        public String getTitle() {
            return title;
        }

        //		攻略类型
        public String getType() {
            return type;
        }
    }
}
