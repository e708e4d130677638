package com.seldeno.sdk.ads.models.bean;

/**
 * 广告尺寸（调用方只把它作为参数传入）
 */
public class YKADSize {
}
