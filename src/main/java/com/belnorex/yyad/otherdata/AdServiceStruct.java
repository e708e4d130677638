/*
 * Describes an ad page layout: a list of parent pages, each with its own sub-pages, plus a warning
 * window made of start and end date strings and an on/off flag. ParentPage and SubPage implement
 * raw Comparable on their order value, so a list of either sorts ascending by that value. Every
 * member is a getter; nothing here changes the data.
 */
package com.belnorex.yyad.otherdata;

import java.util.List;

public class AdServiceStruct {
    /**
     * getParentPage returns this field.
     */
    private List<ParentPage> layout; //父页面
    private Warn warn; //警报

    public List<ParentPage> getParentPage() {
        return layout;
    }

    public Warn getWarn() {
        return warn;
    }

    public static class ParentPage implements Comparable {
        //类型
        private String itype;
        //名称
        private String name;
        //父页面Id
        private String id;
        //排列顺序
        private int iorder;
        //显示位置
        private String position;
        //子页面
        private List<SubPage> subPage;

        //广告展现位置
        public String getPosition() {
            return position;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return itype;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return iorder;
        }

        public List<SubPage> getSubPage() {
            return subPage;
        }

        @Override
        public int compareTo(Object other) {
            ParentPage page = (ParentPage) other;
            return iorder - page.getOrder();
        }
    }


    /**
     * A child entry of a ParentPage, carrying its own id, type, name and order.
     */
    public static class SubPage implements Comparable{
        private String id;
        private String itype;
        private String name;
        private int iorder;

        public String getId() {
            return id;
        }

        public String getType() {
            return itype;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return iorder;
        }

        @Override
        public int compareTo(Object other) {
            // Same ascending iorder rule as ParentPage; a non-SubPage argument throws
            // ClassCastException.
            SubPage page = (SubPage) other;
            return iorder - page.getOrder();
        }
    }

    public static class Warn{
        private String sdate;//起始日期
        private String edate;//结束日期
        private int open;//是否开启

        public String getSdate() {
            return sdate;
        }

        public String getEdate() {
            return edate;
        }

        /**
         * The flag stays an int; this class does not interpret its values.
         */
        public int getOpen() {
            return open;
        }
    }

}
