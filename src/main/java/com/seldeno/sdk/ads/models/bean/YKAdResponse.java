/*
 * Holds an ad server response: a message, return code, ad type and count at the top level, then a
 * list of AdsBean entries. Each AdsBean carries its creative as an image in CrativeImg or a video
 * in CreativeVideoBean, plus its text and landing data and lists of tracking URLs for events such
 * as impressions, clicks and video progress. Apart from accessors, the class decides only two
 * things: whether a click opens a deep link or downloads, and which creative URL to use. The
 * nested types implement Serializable; the outer class does not.
 */
package com.seldeno.sdk.ads.models.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Every field starts as null or 0 until a setter runs, and nothing is validated.
 */
public class YKAdResponse {

    private String message;
    private int returncode;
    private int adtype;
    private int adnum;
    /**
     * Null until set. adnum is held separately and is never checked against the size of this list.
     */
    private List<AdsBean> ads;

    /**
     * Lists print through their own toString, so each AdsBean appears in its full form inside this
     * output.
     */
    @Override
    public String toString() {
        return "YKAdResponse{" +
                "message='" + message + '\'' +
                ", returncode=" + returncode +
                ", adtype=" + adtype +
                ", adnum=" + adnum +
                ", ads=" + ads +
                '}';
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getReturncode() {
        return returncode;
    }

    /**
     * Stored as given. 0 is also the value when the response never set it, so a 0 alone does not
     * show that a code arrived.
     */
    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public int getAdtype() {
        return adtype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public int getAdnum() {
        return adnum;
    }

    public void setAdnum(int adnum) {
        this.adnum = adnum;
    }

    /**
     * Returns the held list itself, not a copy, so changes made by the caller show up in this
     * response.
     */
    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    /**
     * Serializable, unlike the outer class, so a single ad can be passed on its own through Java
     * serialization. Its nested creative types implement Serializable too, which that requires.
     */
    public static class AdsBean implements Serializable {

        private int action;//动作0下载1落地页
        private String ad_creative_id;
        /**
         * Held as a raw int. No method here reads it, so only its accessors expose it.
         */
        private int ad_creative_type;
        private String ad_plan_id;
        private String brand_name;
        private String button_text;
        private String click_id;
        private CreativeVideoBean creative_video;//视频广告image,视频
        private CrativeImg creative_img;//单图广告

        /**
         * Any non-empty value here makes isDeepLink true and isDownloadApk false, whatever action
         * holds.
         */
        private String deepLink_url;
        private String description;
        private String landing_page;
        private String logo_url;
        private String title;
        /**
         * Each tracking list below stays null unless set, and none defaults to an empty list, so
         * callers iterating one must check for null first.
         */
        private List<String> click_url;
        private List<String> close_url;
        private List<String> deepLinked_url;
        private List<String> dp_fail_url;
        private List<String> impression_url;
        private List<String> mute_url;
        private List<String> replay_url;
        private List<String> skip_url;
        private List<String> unmute_url;
        private List<String> video_impression_url0;
        private List<String> video_impression_url1;
        private List<String> video_load_fail_url;
        private List<String> video_middle_url;
        private List<String> video_quarter_url;
        private List<String> video_ready_url;
        private List<String> video_third_quarter_url;


        /**
         * A deep link outranks the action code. Action 0 with a non-empty deepLink_url gives
         * false, action 0 without one gives true, and any other action, 1 included, gives false.
         */
        public boolean isDownloadApk() {
            return !isDeepLink() && action == 0;
        }

        /**
         * TextUtils.isEmpty treats both null and a zero-length string as empty, so a string of
         * spaces still counts as a deep link.
         */
        public boolean isDeepLink() {
            return !TextUtils.isEmpty(deepLink_url);
        }

        /**
         * creative_video and creative_img print in Object's default class-and-hash form, because
         * neither nested type overrides toString.
         */
        @Override
        public String toString() {
            return "AdsBean{" +
                    "action=" + action +
                    ", ad_creative_id='" + ad_creative_id + '\'' +
                    ", ad_creative_type=" + ad_creative_type +
                    ", ad_plan_id='" + ad_plan_id + '\'' +
                    ", brand_name='" + brand_name + '\'' +
                    ", button_text='" + button_text + '\'' +
                    ", click_id='" + click_id + '\'' +
                    ", creative_video=" + creative_video +
                    ", creative_img=" + creative_img +
                    ", deepLink_url='" + deepLink_url + '\'' +
                    ", description='" + description + '\'' +
                    ", landing_page='" + landing_page + '\'' +
                    ", logo_url='" + logo_url + '\'' +
                    ", title='" + title + '\'' +
                    ", click_url=" + click_url +
                    ", close_url=" + close_url +
                    ", deepLinked_url=" + deepLinked_url +
                    ", dp_fail_url=" + dp_fail_url +
                    ", impression_url=" + impression_url +
                    ", mute_url=" + mute_url +
                    ", replay_url=" + replay_url +
                    ", skip_url=" + skip_url +
                    ", unmute_url=" + unmute_url +
                    ", video_impression_url0=" + video_impression_url0 +
                    ", video_impression_url1=" + video_impression_url1 +
                    ", video_load_fail_url=" + video_load_fail_url +
                    ", video_middle_url=" + video_middle_url +
                    ", video_quarter_url=" + video_quarter_url +
                    ", video_ready_url=" + video_ready_url +
                    ", video_third_quarter_url=" + video_third_quarter_url +
                    '}';
        }

        /**
         * 是 视屏广告->视屏 单图广告->图片
         *
         * @return 可用的URL。视频时URL可能为空，需要再次判断单图是否存在图片URL
         */
        public String getAvailablePath() {
            // The image creative takes priority over the video whenever it exists, even if its URL
            // is null or empty; the video is then never consulted, so callers must check the
            // result again.
            if(creative_img != null){
                return creative_img.creative_url;
            }else if(creative_video != null){
                return creative_video.creative_url;
            }else {
                // Returns an empty string rather than null when neither creative exists. Callers
                // checking with TextUtils.isEmpty thus cover this case and a null image URL alike.
                return "";
            }
        }

        /**
         * Returns the raw code. Use isDownloadApk for the click decision, since that method also
         * weighs the deep link.
         */
        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getAd_creative_id() {
            return ad_creative_id;
        }

        public void setAd_creative_id(String ad_creative_id) {
            this.ad_creative_id = ad_creative_id;
        }

        public int getAd_creative_type() {
            return ad_creative_type;
        }

        public void setAd_creative_type(int ad_creative_type) {
            this.ad_creative_type = ad_creative_type;
        }

        public String getAd_plan_id() {
            return ad_plan_id;
        }

        public void setAd_plan_id(String ad_plan_id) {
            this.ad_plan_id = ad_plan_id;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getButton_text() {
            return button_text;
        }

        public void setButton_text(String button_text) {
            this.button_text = button_text;
        }

        public String getClick_id() {
            return click_id;
        }

        public void setClick_id(String click_id) {
            this.click_id = click_id;
        }

        /**
         * May be null, and getAvailablePath treats null here as having no video creative.
         */
        public CreativeVideoBean getCreative_video() {
            return creative_video;
        }

        public void setCreative_video(CreativeVideoBean creative_video) {
            this.creative_video = creative_video;
        }

        public String getDeepLink_url() {
            return deepLink_url;
        }

        public void setDeepLink_url(String deepLink_url) {
            this.deepLink_url = deepLink_url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLanding_page() {
            return landing_page;
        }

        public void setLanding_page(String landing_page) {
            this.landing_page = landing_page;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Like the other list getters, returns the stored list itself rather than a copy.
         */
        public List<String> getClick_url() {
            return click_url;
        }

        public void setClick_url(List<String> click_url) {
            this.click_url = click_url;
        }

        public List<String> getClose_url() {
            return close_url;
        }

        public void setClose_url(List<String> close_url) {
            this.close_url = close_url;
        }

        public List<String> getDeepLinked_url() {
            return deepLinked_url;
        }

        public void setDeepLinked_url(List<String> deepLinked_url) {
            this.deepLinked_url = deepLinked_url;
        }

        public List<String> getDp_fail_url() {
            return dp_fail_url;
        }

        public void setDp_fail_url(List<String> dp_fail_url) {
            this.dp_fail_url = dp_fail_url;
        }

        public List<String> getImpression_url() {
            return impression_url;
        }

        public void setImpression_url(List<String> impression_url) {
            this.impression_url = impression_url;
        }

        public List<String> getMute_url() {
            return mute_url;
        }

        public void setMute_url(List<String> mute_url) {
            this.mute_url = mute_url;
        }

        public List<String> getReplay_url() {
            return replay_url;
        }

        public void setReplay_url(List<String> replay_url) {
            this.replay_url = replay_url;
        }

        public List<String> getSkip_url() {
            return skip_url;
        }

        /**
         * Stores the caller's list reference, so later changes to that list are seen through this
         * bean.
         */
        public void setSkip_url(List<String> skip_url) {
            this.skip_url = skip_url;
        }

        public List<String> getUnmute_url() {
            return unmute_url;
        }

        public void setUnmute_url(List<String> unmute_url) {
            this.unmute_url = unmute_url;
        }

        public List<String> getVideo_impression_url0() {
            return video_impression_url0;
        }

        public void setVideo_impression_url0(List<String> video_impression_url0) {
            this.video_impression_url0 = video_impression_url0;
        }

        public List<String> getVideo_impression_url1() {
            return video_impression_url1;
        }

        public void setVideo_impression_url1(List<String> video_impression_url1) {
            this.video_impression_url1 = video_impression_url1;
        }

        public List<String> getVideo_load_fail_url() {
            return video_load_fail_url;
        }

        public void setVideo_load_fail_url(List<String> video_load_fail_url) {
            this.video_load_fail_url = video_load_fail_url;
        }

        public List<String> getVideo_middle_url() {
            return video_middle_url;
        }

        public void setVideo_middle_url(List<String> video_middle_url) {
            this.video_middle_url = video_middle_url;
        }

        public List<String> getVideo_quarter_url() {
            return video_quarter_url;
        }

        public void setVideo_quarter_url(List<String> video_quarter_url) {
            this.video_quarter_url = video_quarter_url;
        }

        public List<String> getVideo_ready_url() {
            return video_ready_url;
        }

        public void setVideo_ready_url(List<String> video_ready_url) {
            this.video_ready_url = video_ready_url;
        }

        public List<String> getVideo_third_quarter_url() {
            return video_third_quarter_url;
        }

        public void setVideo_third_quarter_url(List<String> video_third_quarter_url) {
            this.video_third_quarter_url = video_third_quarter_url;
        }

        /**
         * The accessor pair is named crativeImg while the field is creative_img. Tools that map
         * JavaBeans properties by accessor name therefore see a property whose name differs from
         * the field.
         */
        public CrativeImg getCrativeImg() {
            return creative_img;
        }

        public void setCrativeImg(CrativeImg crativeImg) {
            this.creative_img = crativeImg;
        }

        /**
         * Single-image creative. Whenever this object is present, getAvailablePath returns its
         * creative_url, even when that URL is null.
         */
        public static class CrativeImg implements Serializable {
            private String creative_url;
            /**
             * Height and width are stored as given; nothing here checks them against the ad view's
             * size.
             */
            private int height;
            private int width;

            public String getCreative_url() {
                return creative_url;
            }

            public void setCreative_url(String creative_url) {
                this.creative_url = creative_url;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }

        /**
         * Video creative. getAvailablePath reaches its creative_url only when no CrativeImg is
         * set.
         */
        public static class CreativeVideoBean implements Serializable {
            private String creative_url;
            /**
             * Stored as given. No method here reads it, and this class does not fix its unit.
             */
            private int duration;
            private int height;
            private int width;

            public String getCreative_url() {
                return creative_url;
            }

            public void setCreative_url(String creative_url) {
                this.creative_url = creative_url;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }


    }
}
