package com.solnotec.adadapter.init;

import com.solnotec.bean.ErrorInfo;

public interface InitCallbackListener {
    void onSuccess();

    void onError(ErrorInfo errorInfo);
}
