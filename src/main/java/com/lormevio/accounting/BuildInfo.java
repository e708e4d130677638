package com.lormevio.accounting;

/**
 * 构建信息
 */
public class BuildInfo {
    // 是否输出调试日志
    public static final boolean LogEnable = true;
    // 报表页是否显示分享按钮
    public static final boolean SHOW_SHARE = true;
}
