/*
 * Groups the integer codes for ad source platform, material format and ad type. The groups reuse
 * the same numbers: for example, 1 is PLATFORM_GDT, MATERIAL_TEXT and TYPE_DOWNLOAD_AD. A value
 * therefore only has meaning together with the field it came from. Interface fields are implicitly
 * public static final, so these are compile-time constants that get inlined into callers.
 */
package com.syvaren.sdk.client;

public interface PijConstants {

    /**
     * 渠道：未知
     */
    int PLATFORM_UNKNOWN    = 0;
    /**
     * 渠道：广点通
     */
    int PLATFORM_GDT        = 1;
    /**
     * 渠道：百青藤
     */
    int PLATFORM_BQT        = 2;
    /**
     * 渠道：穿山甲
     */
    int PLATFORM_CSJ        = 3;
    /**
     * 渠道：快手
     */
    int PLATFORM_KS         = 4;
    int PLATFORM_JZT        = 5;
    /**
     * 渠道：华为
     */
    int PLATFORM_HW         = 6;
    /**
     * 渠道：OPPO
     */
    int PLATFORM_OP         = 7;
    /**
     * 渠道：小米
     */
    int PLATFORM_XM         = 8;
    /**
     * 渠道：vivo
     */
    int PLATFORM_VV         = 9;
    /**
     * 渠道：API
     */
    int PLATFORM_API        = 10;
    /**
     * 素材：不区分
     */
    int MATERIAL_UNKNOWN    = 0;
    /**
     * 素材：文本
     */
    int MATERIAL_TEXT       = 1;
    /**
     * 素材：单图
     */
    int MATERIAL_SINGLE_IMG = 2;
    /**
     * 素材：组图
     */
    int MATERIAL_MULTI_IMG  = 3;
    /**
     * 素材：视频
     */
    int MATERIAL_VIDEO      = 4;
    /**
     * 素材：横版图片
     */
    int MATERIAL_HORIZON_IMG    = 5;
    /**
     * 素材：竖版图片
     */
    int MATERIAL_VERTICAL_IMG   = 6;
    /**
     * 素材：横版视频
     */
    int MATERIAL_HORIZON_VIDEO       = 7;
    /**
     * 素材：竖版视频
     */
    int MATERIAL_VERTICAL_VIDEO         = 8;
    /**
     * 类型：普通广告
     */
    int TYPE_NORMAL_AD      = 0;
    /**
     * 类型：下载广告
     */
    int TYPE_DOWNLOAD_AD    = 1;


}
