/*
 * Models banner settings parsed by jsoniter: a list of loop banners, one books banner and a list
 * of pinned banners. JsonProperty annotations bind JSON keys to fields, so renaming a Java field
 * does not change the key it reads. LoopBanner turns its integer flags into booleans and derives
 * its title with a fallback, while PinnedBanner exposes some fields through accessors whose names
 * differ from the fields they touch.
 */
package com.lormevio.accounting.net.data;

import android.text.TextUtils;

import com.jsoniter.annotation.JsonProperty;

import java.util.List;

public class BannerData {

    @JsonProperty("loopBanners")
    private List<LoopBanner> loopBanners;
    @JsonProperty("booksBanner")
    private BooksBanner booksBanner;
    /**
     * The JSON key carries the _new suffix; getPinnedBanners below returns this list.
     */
    @JsonProperty("pinnedBanner_new")
    private List<PinnedBanner> pinnedBanner_new;

    public List<LoopBanner> getLoopBanners() {
        return loopBanners;
    }

    public void setLoopBanners(List<LoopBanner> loopBanners) {
        this.loopBanners = loopBanners;
    }

    public BooksBanner getBooksBanner() {
        return booksBanner;
    }

    public List<PinnedBanner> getPinnedBanners() {
        return pinnedBanner_new;
    }

    /**
     * hide is kept as a string, so callers compare its text rather than test a boolean.
     */
    public static class BooksBanner {
        private String image;
        private String url;
        private String hide;

        public String getHide() {
            return hide;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }


    public static class PinnedBanner {
        @JsonProperty("title")
        private String title;
        @JsonProperty("imgurl")
        private String imgUrl;
        @JsonProperty("defaultimg")
        private String defaultImg;
        @JsonProperty("tourl")
        private String toUrl;
        @JsonProperty("simg")
        private String simg;
        @JsonProperty("hide")
        private String hide;

        /**
         * Writes to simg, not imgUrl; getImgurl below reads the same simg field, so the pair works
         * on the value bound from the "simg" key.
         */
        public void setImgurl(String url) {
            simg = url;
        }

        public String getImgurl() {
            return simg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHide() {
            return hide;
        }

        public void setHide(String hide) {
            this.hide = hide;
        }

        /**
         * Returns toUrl, the value bound from the "tourl" key; setUrl writes the same field.
         */
        public String getUrl() {
            return toUrl;
        }

        public String getDefaultImg() {
            return defaultImg;
        }

        public void setDefaultImg(String defaultImg) {
            this.defaultImg = defaultImg;
        }

        public void setUrl(String url) {
            this.toUrl = url;
        }
    }

    /**
     * One rotating banner; targetType and isLogin arrive as ints and are read through boolean
     * accessors.
     */
    public static class LoopBanner {
        /**
         * 图片描述，如果为空就显示图片名字
         */
        @JsonProperty("bannerTitle")
        private String bannerTitle;
        /**
         * 图片URL
         */
        @JsonProperty("bannerImageUrl")
        private String image;
        /**
         * 默认图片名字
         */
        @JsonProperty("bannerName")
        private String bannerName;
        /**
         * 1 跳转原生页面
         */
        @JsonProperty("targetType")
        private int targetType;
        @JsonProperty("id")
        private String id;
        /**
         * 地址
         */
        @JsonProperty("target")
        private String target;
        /**
         * 是 1 否0
         */
        @JsonProperty("isLogin")
        private int isLogin;

        /**
         * True only when isLogin is exactly 1; 0, a missing key (default 0) or any other number
         * such as 2 gives false.
         */
        public boolean needLogin() {
            return isLogin == 1;
        }

        /**
         * Stores 1 for true and 0 for false, so needLogin returns what was set.
         */
        public void setNeedLogin(boolean needLogin) {
            this.isLogin = needLogin ? 1 : 0;
        }

        public String getBannerTitle() {
            // TextUtils.isEmpty is true for null or zero length, so a banner with no title shows
            // bannerName instead; for example bannerTitle null and bannerName "home" returns
            // "home".
            return TextUtils.isEmpty(bannerTitle) ? bannerName : bannerTitle;
        }

        public void setBannerTitle(String bannerTitle) {
            this.bannerTitle = bannerTitle;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Same rule as needLogin: only targetType 1 counts as a native jump, and setJumpNative
         * stores 1 or 0.
         */
        public boolean isJumpNative() {
            return targetType == 1;
        }

        public void setJumpNative(boolean jumpNative) {
            this.targetType = jumpNative ? 1 : 0;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        @Override
        public String toString() {
            // Prints the raw bannerTitle field, not the fallback that getBannerTitle applies.
            return "LoopBanner{" +
                    "isLogin=" + isLogin +
                    ", bannerTitle='" + bannerTitle + '\'' +
                    ", image='" + image + '\'' +
                    ", bannerName='" + bannerName + '\'' +
                    ", targetType=" + targetType +
                    ", id='" + id + '\'' +
                    ", target='" + target + '\'' +
                    '}';
        }
    }
}
