package com.zenretra.hads.constant;

public class HadsConstants {
    /** 开屏上引导点击的文字 */
    public static final String GUIDE_TEXT = "点击跳转详情页或第三方应用";
}
