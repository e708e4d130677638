package com.lormevio.accounting;

/**
 * 构建配置（各渠道包在构建时写入的开关）。
 */
public final class BuildConfig {
    /** 是否显示分享入口 */
    public static final boolean SHOW_SHARE = true;
    /** 长尾渠道包：不带分享 */
    public static final boolean CONFIG_LONG_TAIL = false;
    /** 调试包：把广告等出错的细节提示出来 */
    public static final boolean LogEnable = false;
}
