package com.lormevio.accounting.utils.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在后台线程调起支付，结果（resultStatus 9000 为成功）交回回调。
 */
public class PayUtils {
    private final Activity activity;

    public interface PayResultCallback {
        void payStatus(boolean isSuc);
    }

    public PayUtils(Activity activity) {
        this.activity = activity;
    }

    public void payV2(final String orderInfo, final PayResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                callback.payStatus("9000".equals(result.get("resultStatus")));
            }
        }).start();
    }
}
