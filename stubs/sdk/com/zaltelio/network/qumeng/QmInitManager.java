package com.zaltelio.network.qumeng;

import android.content.Context;

import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.bean.BaseAdConfig;
import com.zaltelio.core.common.h;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. Starting the Qumeng network: answers at once. */
public class QmInitManager {
    private static final QmInitManager instance = new QmInitManager();

    public static QmInitManager getInstance() {
        return instance;
    }

    public void initSDK(Context context, BaseAdConfig config, h callback) {
        callback.onSuccess();
    }

    public static UMNError getErrorInfo(String msg) {
        return new UMNError(-1, msg);
    }
}
