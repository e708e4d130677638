/*
 * A Serializable tree that holds the remote dispatcher configuration. Its snake-case fields are
 * read and written through getters and setters, some of which use other names. The top level
 * carries timeouts, show type, request way, pull interval, ad sizes, report URLs and a
 * YeahkaAdVersion that lists the ad sources. YeahkaAdVersion.getAdSources flattens each source and
 * its order into a YeahkaAdSourceData. It copies in the version-level width, height and showType,
 * plus the caller's appKey and adid, so the rest of the SDK works with flat per-source records
 * rather than this nested shape.
 */
package com.seldeno.sdk.core.model;

import android.text.TextUtils;

import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 远程配置对象描述类
public class ConfigResBean implements Serializable {
    private int global_timeout;
    private int show_type;
    private int req_way;
    /**
     * Stored as minutes; only getPull_internal converts it, to milliseconds.
     */
    private int pull_internal;
    private int os;
    private List<YeahkaAdSize> support_ad_size;
    private YeahkaAdVersion version_control;
    private YKAdReportUrl ad_report_url;

    public YKAdReportUrl getAd_report_url() {
        return ad_report_url;
    }

    public void setAd_report_url(YKAdReportUrl ad_report_url) {
        this.ad_report_url = ad_report_url;
    }

    /**
     * The accessor name differs from the field it reads, show_type.
     */
    public int getShowType() {
        return show_type;
    }

    public void setShowType(int showType) {
        this.show_type = showType;
    }

    public int getReq_way() {
        return req_way;
    }

    public void setReq_way(int req_way) {
        this.req_way = req_way;
    }

    public int getGlobal_timeout() {
        return global_timeout;
    }

    public void setGlobal_timeout(int global_timeout) {
        this.global_timeout = global_timeout;
    }

    /**
     * Stored in minutes, returned in milliseconds: 5 gives 300000. The product is computed in long.
     */
    public long getPull_internal() {
        return pull_internal * 60L * 1000;
    }

    public void setPull_internal(int pull_internal) {
        this.pull_internal = pull_internal;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public List<YeahkaAdSize> getSupport_ad_size() {
        return support_ad_size;
    }

    public void setSupport_ad_size(List<YeahkaAdSize> support_ad_size) {
        this.support_ad_size = support_ad_size;
    }

    public YeahkaAdVersion getVersion_control() {
        return version_control;
    }

    public void setVersion_control(YeahkaAdVersion version_control) {
        this.version_control = version_control;
    }

    /**
     * Returns the first entry, or null when the list is null or empty; any other sizes are ignored
     * here.
     */
    public YeahkaAdSize getSupportAdSize() {
        if (null != support_ad_size && !support_ad_size.isEmpty()) {
            return support_ad_size.get(0);
        }
        return null;
    }

    /**
     * Four URL lists for one ad source, passed whole into YeahkaAdSourceData by getAdSources.
     */
    public static final class YeahkaAdReport implements Serializable {
        private List<String> req_urls;
        private List<String> resp_urls;
        private List<String> imp_urls;
        private List<String> click_urls;

        public final List<String> getReq_urls() {
            return req_urls;
        }

        public final void setReq_urls(List<String> req_urls) {
            this.req_urls = req_urls;
        }

        public final List<String> getResp_urls() {
            return resp_urls;
        }

        public final void setResp_urls(List<String> resp_urls) {
            this.resp_urls = resp_urls;
        }

        public final List<String> getImp_urls() {
            return imp_urls;
        }

        public final void setImp_urls(List<String> imp_urls) {
            this.imp_urls = imp_urls;
        }

        public final List<String> getClick_urls() {
            return click_urls;
        }

        public final void setClick_urls(List<String> click_urls) {
            this.click_urls = click_urls;
        }
    }

    /**
     * Per-source mapping of media and slot ids and keys, plus an imp_user_daily_demand count.
     */
    public static final class YeahkaAdOrder implements Serializable {
        private int id;
        private String mapper_dsp_media_id;
        private String mapper_dsp_media_key;
        private String mapper_dsp_slot_id;
        private String mapper_dsp_slot_key;
        private int imp_user_daily_demand;

        /**
         * Fills only the order's own fields into a new record; getAdSources then sets the
         * source-level and version-level fields on it.
         */
        public final YeahkaAdSourceData convertYeahkaAdSourceData() {
            YeahkaAdSourceData result = new YeahkaAdSourceData();
            result.setId(this.id);
            result.setMapper_dsp_media_id(this.mapper_dsp_media_id);
            result.setMapper_dsp_media_key(this.mapper_dsp_media_key);
            result.setMapper_dsp_slot_id(this.mapper_dsp_slot_id);
            result.setMapper_dsp_slot_key(this.mapper_dsp_slot_key);
            result.setImp_user_daily_demand(this.imp_user_daily_demand);
            return result;
        }

        public final int getId() {
            return id;
        }

        public final void setId(int id) {
            this.id = id;
        }

        public final String getMapper_dsp_media_id() {
            return mapper_dsp_media_id;
        }

        public final void setMapper_dsp_media_id(String mapper_dsp_media_id) {
            this.mapper_dsp_media_id = mapper_dsp_media_id;
        }

        public final String getMapper_dsp_media_key() {
            return mapper_dsp_media_key;
        }

        public final void setMapper_dsp_media_key(String mapper_dsp_media_key) {
            this.mapper_dsp_media_key = mapper_dsp_media_key;
        }

        public final String getMapper_dsp_slot_id() {
            return mapper_dsp_slot_id;
        }

        public final void setMapper_dsp_slot_id(String mapper_dsp_slot_id) {
            this.mapper_dsp_slot_id = mapper_dsp_slot_id;
        }

        public final String getMapper_dsp_slot_key() {
            return mapper_dsp_slot_key;
        }

        public final void setMapper_dsp_slot_key(String mapper_dsp_slot_key) {
            this.mapper_dsp_slot_key = mapper_dsp_slot_key;
        }

        public final int getImp_user_daily_demand() {
            return imp_user_daily_demand;
        }

        public final void setImp_user_daily_demand(int imp_user_daily_demand) {
            this.imp_user_daily_demand = imp_user_daily_demand;
        }
    }

    /**
     * Orders ad sources by ascending priority number, so a source with priority 1 sorts before one
     * with priority 3.
     */
    public static final class YeahkaAdSource implements Serializable, Comparable<YeahkaAdSource> {
        private int priority;
        private String source;
        private int integrationWay;
        private int timeout;
        private YeahkaAdOrder order;

        private YeahkaAdReport report_url;

        private static final String SPLASH_ORDER_ID = "3";
        private static final String BANNER_ORDER_ID = "1";
        private static final String FLOW_ORDER_ID = "6";

        public final String getSource() {
            return source;
        }

        public final void setSource(String source) {
            this.source = source;
        }

        public final int getPriority() {
            return priority;
        }

        public final void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * The accessors use the name integration_way, while the field is integrationWay.
         */
        public final int getIntegration_way() {
            return integrationWay;
        }

        public final void setIntegration_way(int integrationWay) {
            this.integrationWay = integrationWay;
        }

        public final int getTimeout() {
            return timeout;
        }

        public final void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public final YeahkaAdOrder getOrder() {
            return order;
        }

        public final void setOrder(YeahkaAdOrder order) {
            this.order = order;
        }

        public final YeahkaAdReport getReport_url() {
            return report_url;
        }

        public final void setReport_url(YeahkaAdReport report_url) {
            this.report_url = report_url;
        }

        @Override
        public final int compareTo(YeahkaAdSource o) {
            // Comparing the values directly, rather than subtracting them, keeps the result
            // correct even for extreme ints. Equal priorities give 0, so a stable sort such as
            // Collections.sort keeps their input order.
            if (this.priority < o.priority) {
                return -1;
            } else if (this.priority > o.priority) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public static final class YeahkaAdSize implements Serializable {
        private int width;
        private int height;

        public final int getWidth() {
            return width;
        }

        public final void setWidth(int width) {
            this.width = width;
        }

        public final int getHeight() {
            return height;
        }

        public final void setHeight(int height) {
            this.height = height;
        }
    }

    public final static class YeahkaAdVersion implements Serializable {
        private String version;
        private int width;
        private List<YeahkaAdSource> ad_sources;
        private int height;
        private int showType;
        private String landing_page_redirect_action;
        private String button_text;
        private String loading_screen_time;

        /**
         * True for the values "1" and "2" of landing_page_redirect_action; null or any other value
         * gives false.
         */
        public final boolean isShowButton() {
            return "1".equals(landing_page_redirect_action) || "2".equals(landing_page_redirect_action);
        }

        /**
         * Narrower than isShowButton: only "1" counts.
         */
        public final boolean isButtonInterceptorStart() {
            return "1".equals(landing_page_redirect_action);
        }

        public final String getButtonText() {
            if (isShowButton()) {
                // A fixed Chinese prompt stands in for an empty button_text, and the empty string
                // is returned whenever the button is not shown.
                return TextUtils.isEmpty(button_text) ? "点击跳转至详情页或第三方应用" : button_text;
            } else {
                return "";
            }
        }

        /**
         * Converts loading_screen_time from seconds to milliseconds with a default of 3000. For
         * example, "5" gives 5000, while empty text or text that fails to parse, such as "2.5",
         * stays at 3000 and logs the parse error.
         */
        public final long getLoadingScreenTime() {
            long time = 3000L;
            if (!TextUtils.isEmpty(loading_screen_time)) {
                try {
                    time = Long.parseLong(loading_screen_time) * 1000;
                } catch (Exception e) {
                    YeahkaLogUtil.d("参数错误， loading_screen_time ： " + e.getMessage());
                }
            }
            // Any result of 100 ms or less, for example from "0" or a negative number, also falls
            // back to 3000.
            return time > 100 ? time : 3000L;
        }

        public final int getShowType() {
            return showType;
        }

        public final void setShowType(int showType) {
            this.showType = showType;
        }

        public final String getVersion() {
            return version;
        }

        public final void setVersion(String version) {
            this.version = version;
        }

        public final List<YeahkaAdSource> getAd_sources() {
            return ad_sources;
        }

        public final void setAd_sources(List<YeahkaAdSource> ad_sources) {
            this.ad_sources = ad_sources;
        }

        public final int getWidth() {
            return width;
        }

        public final void setWidth(int width) {
            this.width = width;
        }

        public final int getHeight() {
            return height;
        }

        public final void setHeight(int height) {
            this.height = height;
        }

        public final List<YeahkaAdSourceData> getAdSources(String appKey, String adid) {
            List<YeahkaAdSourceData> dataList = null;
            // Returns null rather than an empty list when ad_sources is null or empty, so callers
            // must check for null.
            if (null != ad_sources && !ad_sources.isEmpty()) {
                dataList = new ArrayList<>();
                for (YeahkaAdSource adSource : ad_sources)
                    if (null != adSource && null != adSource.order) {
                        YeahkaAdSourceData adSourceData = adSource.order.convertYeahkaAdSourceData();
                        adSourceData.setSource(adSource.source);
                        adSourceData.setTimeout(adSource.timeout);
                        adSourceData.setPriority(adSource.priority);
                        adSourceData.setIntegration_way(adSource.integrationWay);
                        adSourceData.setReport_url(adSource.report_url);
                        adSourceData.setShowType(this.showType);
                        adSourceData.setAppKey(appKey);
                        adSourceData.setAdid(adid);
                        adSourceData.setWidth(this.width);
                        adSourceData.setHeight(this.height);
                        dataList.add(adSourceData);
                    }
            }
            return dataList;
        }
    }

    // 广告位 ad_url
    public static final class YKAdReportUrl implements Serializable {
        private List<String> ad_req_urls;

        public final List<String> getAd_req_urls() {
            return ad_req_urls;
        }

        public final void setAd_req_urls(List<String> ad_req_urls) {
            this.ad_req_urls = ad_req_urls;
        }
    }
}
