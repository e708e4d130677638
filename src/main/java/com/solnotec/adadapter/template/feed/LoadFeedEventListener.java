/*
 * Callbacks that a feed adapter reports to FeedAdManger: rendered views tagged by platform,
 * failures, and click, exposure and close events.
 */
package com.solnotec.adadapter.template.feed;

import android.view.View;

import com.solnotec.bean.ErrorInfo;

import java.util.List;

/**
 * Feed加载
 */

public interface LoadFeedEventListener {

    void onError(ErrorInfo errorInfo);

    void onAdRenderSuccess(List<View> list, String platform);

    void onAdClicked(boolean isClick);

    void onAdExposure(boolean isShow);

    void onAdDismiss();

}
