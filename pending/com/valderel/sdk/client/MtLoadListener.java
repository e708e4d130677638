/*
 * Receives the outcome of a native ad load: an error or the loaded ads.
 */
package com.valderel.sdk.client;

import java.util.List;

/**
 * Description: 原生信息流广告加载结果接口
 */
public interface MtLoadListener {

    void loadFailed(MtError error);
    void adLoaded(List<MtNativeInfo> adList);
}
