/*
 * Launches the Ubix SDK with the configured app id and forwards success or failure to an optional
 * InitCallbackListener.
 */
package com.solnotec.splash;

import android.content.Context;

import com.evvolin.UbixAdManger;
import com.evvolin.util.ULog;
import com.evvolin.view.AdLoadCallbackListener;
import com.solnotec.adadapter.AdParams2;
import com.solnotec.adadapter.init.BaseInitAdapter;
import com.solnotec.adadapter.init.InitCallbackListener;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

public class UbixInitAdapter extends BaseInitAdapter {
    @Override
    public void init(Context context, AdParams2 params, InitCallbackListener callback) {
        // getInstance takes the context, and the same context is passed again to lanuchSDK along
        // with the app id. The outcome comes back asynchronously and is dropped when callback is
        // null.
        UbixAdManger.getInstance(context).lanuchSDK(context, params.appId, new AdLoadCallbackListener() {

            @Override
            public void onSuccess() {
                ULog.e("-------initAd UbixInitAdapter onSuccess ");
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                ULog.e("-------initAd code onError " + message);
                // Failures keep the SDK code and message and are tagged with the UBIX platform
                // name and the renderError string.
                if (callback != null)
                    callback.onError(new ErrorInfo(code, message,
                            SdkConfig.Platform.UBIX.name(), "renderError"));
            }
        });
    }
}
