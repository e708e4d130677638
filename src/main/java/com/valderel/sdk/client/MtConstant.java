package com.valderel.sdk.client;

/**
 * Description: 公用常量定义
 *
 */

public class MtConstant {

    // INFO_TYPE 广告类型
    // 普通信息流
    public static final int INFO_TYPE_NORMAL = 0;
    // 应用下载信息流
    public static final int INFO_TYPE_APP = 1;

    // INFO_APP_STATUS 应用下载状态
    // 未下载
    public static final int INFO_APP_NODL = 0;
    // 已安装
    public static final int INFO_APP_INSTALLED = 1;
    // 下载中
    public static final int INFO_APP_DLING = 4;
    // 已下载
    public static final int INFO_APP_DLED = 8;
    // 下载失败
    public static final int INFO_APP_DLFAIL = 16;
    // 下载暂停
    public static final int INFO_APP_PAUSE = 32;

    // COVER_TYPE 信息流广告封面类型
    // 未知
    public static final int COVER_UNKNOWN = 0;
    // 单图
    public static final int COVER_SINGLE = 1;
    // 组图
    public static final int COVER_MULTI = 2;
    // GIF
    public static final int COVER_GIF = 3;
    // 视频
    public static final int COVER_VIDEO = 4;
    // 横向图片
    public static final int COVER_HORIZON_IMG = 5;
    // 竖版图片
    public static final int COVER_VERTICAL_IMG = 6;
    // 横版视频
    public static final int COVER_HORIZON_VID = 7;
    // 竖版视频
    public static final int COVER_VERTICAL_VID = 8;






    // AUTO_PLAY 视频播放类型
    // 自动播放
    public static final int VIDEO_AUTO_PLAY = 0;
    // 手动播放
    public static final int VIDEO_MANU_PLAY = 1;

    // AUTO_SIZE 自渲染广告尺寸
    // 宽: 屏幕宽, 高: 自适应
    public static final int FULL_WIDTH = -1;
    /**
     * Both are negative so they cannot clash with a real pixel size. The values equal Android's
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    public static final int AUTO_HEIGHT = -2;

    // SCENES 自渲染广告使用场景
    // Java原生场景应用
    public static final int SCENES_NATIVE = 1;
    // H5 WebView 场景应用
    public static final int SCENES_H5 = 2;

    // DOWNLOAD_CONFIRM_STATUS APK下载二次确认对话框
    // 使用SDK内置的下载二次确认对话框
    public static final int DOWNLOAD_CONFIRM_DEFAULT = 1;
    // 不使用二次确认对话框，点击创意直接下载APK，包括WIFI和非WIFI网络
    public static final int DOWNLOAD_NO_CONFIRM = 0;
}
