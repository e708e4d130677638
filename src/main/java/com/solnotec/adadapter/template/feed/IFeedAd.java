package com.solnotec.adadapter.template.feed;

import android.view.View;

/**
 * 一条模板信息流广告：它的 view 和来源平台
 */
public interface IFeedAd {
    View getView();

    String getType();

    void setUbixFeedActionListener(FeedEventListener listener);
}
