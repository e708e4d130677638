package com.belnorex.yyad.addata;

/**
 * 广告模块各类广告数据的基类。
 */
public class AdCommonData {
}
