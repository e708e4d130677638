package com.seldeno.sdk.core.constants;

/**
 * 聚合广告平台相关常量
 */
public class YKAGGAdConstant {

    /**
     * 广告显示方向：纵向
     */
    public static final int VERTICAL = 1;

    /**
     * 广告显示方向：横向
     */
    public static final int HORIZONTAL = 2;

}
