package com.solnotec.adadapter;

import com.solnotec.bean.ErrorInfo;

/**
 * 所有广告回调共有的失败回调
 */
public interface IBaseListener {
    void onError(ErrorInfo errorInfo);
}
