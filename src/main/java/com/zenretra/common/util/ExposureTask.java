package com.zenretra.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretra.ads.model.ExposureInfo;

/**
 * 广告曝光后查看广告视图：其中有含 keyword 的文字（如“第三方应用”）时，广告带有应用信息。
 */
public class ExposureTask implements Runnable {
    private final View root;
    private final String keyword;
    private final SdkVersion.ExposureCallback callback;

    public ExposureTask(View root, String keyword, SdkVersion.ExposureCallback callback) {
        this.root = root;
        this.keyword = keyword;
        this.callback = callback;
    }

    @Override
    public void run() {
        ExposureInfo info = new ExposureInfo();
        info.chaInfo = find(root);
        info.hasChaInfo = info.chaInfo != null;
        if (callback != null) {
            callback.onExposureInfo(info);
        }
    }

    private String find(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().contains(keyword)) {
                return text.toString();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
