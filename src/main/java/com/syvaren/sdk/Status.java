package com.syvaren.sdk;

/**
 * 广告展示后的状态
 */
public enum Status {
    PRESENTED, EXPOSED, CLICKED, CLOSED, ERROR
}
