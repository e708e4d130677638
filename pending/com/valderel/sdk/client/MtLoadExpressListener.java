/*
 * Receives the outcome of an express ad load: an error or the loaded ads.
 */
package com.valderel.sdk.client;

import java.util.List;

/**
 * Description: 原生自渲染广告加载结果接口
 */
public interface MtLoadExpressListener {

    void loadFailed(MtError error);

    void adLoaded(List<MtNativeExpressInfo> adList);
}
