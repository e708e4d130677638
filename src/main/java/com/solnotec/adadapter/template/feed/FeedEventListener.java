package com.solnotec.adadapter.template.feed;

/**
 * 模板信息流广告展示后的事件
 */
public interface FeedEventListener {
    void onAdClicked();

    void onAdExposure();

    void onAdDismiss();
}
