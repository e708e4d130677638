package com.solnotec.adadapter.template.feed;

import com.solnotec.adadapter.IBaseListener;

import java.util.List;

/**
 * 模板信息流广告的加载结果
 */
public interface IFeedLoadListener extends IBaseListener {
    void onSucess(List<IFeedAd> feedAds);
}
