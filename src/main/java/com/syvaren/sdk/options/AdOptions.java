/*
 * Collects ad request parameters as entries of a JSONObject, using the key names defined here.
 * Each add method writes one key through addExtra and returns this, so calls can be chained; the
 * subclasses add keys for particular ad formats. Keys that have no add method of their own can be
 * written with addExtra directly.
 */
package com.syvaren.sdk.options;

import org.json.JSONException;
import org.json.JSONObject;

public class AdOptions extends JSONObject {
    public static final String PARAM_APP_ID = "appId";
    public static final String PARAM_POS_ID = "posId";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_DOWNLOAD_POLICY = "downloadPolicy";
    public static final String PARAM_AUTO_PLAY_POLICY = "autoPlayPolicy";
    public static final String PARAM_VIEW_WIDTH = "viewWidth";
    public static final String PARAM_VIEW_HEIGHT = "viewHeight";

    /**
     * 是否自动播放视频静音
     */
    public static final String PARAM_AUTO_MUTED = "autoMuted";

    /**
     * 是否使用竞价
     */
    public static final String PARAM_USE_BIDDING = "bidding";

    /**
     * No add method is defined here; set it with addExtra.
     */
    public static final String PARAM_EXPOSURE_APPROVAL_TIME = "exposureApprovalTime";


    /**
     * 下载确认弹窗开关
     */
    public static final String PARAM_DOWNLOAD_USE_DIALOG = "downloadUseDialog";

    /**
     * 请求广告的最大超时时间
     */
    public static final String PARAM_REQ_TIMEOUT = "reqTimeout";

    /**
     * The key text differs from the constant name, being "basePrice"; no add method sets it here.
     */
    public static final String PARAM_BASE_ECPM = "basePrice";
    public static final String PARAM_AD_NUM = "adNum";

    //下载确认弹窗策略的常量值
    public static final int DOWNLOAD_CONFIRM_ALWAYS = 0;//永远都弹窗
    //根据平台策略配置
    public static final int DOWNLOAD_CONFIRM_DEFAULT = 1;
    //永远不弹窗
    public static final int DOWNLOAD_CONFIRM_NEVER = 2;


    //自动播放策略的常量值
    public static final int AUTO_PLAY_NEVER = 0; //永远不自动播放
    public static final int AUTO_PLAY_WIFI = 1; //wifi自动播放
    public static final int AUTO_PLAY_ALWAYS = 2;//永远自动播放


    /**
     * Uses JSONObject.put, so a repeated key keeps only the last value and a null value removes
     * the key. A JSONException is printed and swallowed, so chaining goes on and the entry keeps
     * its previous state.
     */
    public void addExtra(String key, Object extra) {
        try {
            put(key, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告位id
     */
    public AdOptions addPosId(String posId) {
        addExtra(PARAM_POS_ID, posId);
        return this;
    }

    /**
     * 设置下载策略，常量请用静态常量类
     */
    public AdOptions addDownloadPolicy(int policy) {
        // Stores the number without checking it, so addDownloadPolicy(DOWNLOAD_CONFIRM_NEVER)
        // writes "downloadPolicy": 2, and any other integer is stored just the same.
        addExtra(PARAM_DOWNLOAD_POLICY, policy);
        return this;
    }

    /**
     * 设置请求广告的超时时间
     */
    public AdOptions addReqTimeout(int timeout) {
        addExtra(PARAM_REQ_TIMEOUT, timeout);
        return this;
    }

    /**
     * 设置自动播放策略，常量请用静态常量类
     */
    public AdOptions addAutoPlayPolicy(int policy) {
        addExtra(PARAM_AUTO_PLAY_POLICY, policy);
        return this;
    }


    /**
     * 设置广告个数
     */
    public AdOptions addAdNum(int count) {
        // Stores the count as given, with no range check.
        addExtra(PARAM_AD_NUM, count);
        return this;
    }

    /**
     * 关闭自动播放视频静音
     */
    public AdOptions disabledAutoMuted() {
        // Only ever writes false; this class has no method that stores true under this key.
        addExtra(PARAM_AUTO_MUTED, false);
        return this;
    }

}
