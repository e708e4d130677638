package com.cat.sdk.ad;

/**
 * 各类广告监听的共同父类型
 */
public interface BaseAdListener {
}
