/*
 * Read-only description of a page advert: its type, an ad unit id, a main content block and a
 * top-right content block, the two blocks being nested classes with getters only. Nothing in these
 * classes sets a field, so values stay at their defaults unless something fills them reflectively.
 */
package com.lormevio.accounting.net.data;

public class JZPageAdData {

    private String advertsType;
    private String adunitId;
    private AdvertsContent advertsContent;
    private TopRightContent topRightContent;

    public String getAdvertsType() {
        return advertsType;
    }

    public AdvertsContent getAdvertsContent() {
        return advertsContent;
    }

    public String getAdunitId() {
        return adunitId;
    }

    public TopRightContent getTopRightContent() {
        return topRightContent;
    }

    public static class AdvertsContent {

        /**
         * isShow and vipIsShow are plain ints whose values are not checked here; when unset they
         * read as 0.
         */
        private int isShow;
        private int vipIsShow;
        private String androidTarget;
        private String buttonIcon;

        public String getButtonIcon() {
            return buttonIcon;
        }

        public String getAndroidTarget() {
            return androidTarget;
        }

        public int getIsShow() {
            return isShow;
        }

        public int getVipIsShow() {
            return vipIsShow;
        }
    }

    public static class TopRightContent {

        private String icon;
        private String androidTarget;
        private String iosTarget;

        public String getIcon() {
            return icon;
        }

        public String getAndroidTarget() {
            return androidTarget;
        }

        public String getIosTarget() {
            return iosTarget;
        }
    }

}
