package com.cat.sdk.ad;

import android.widget.FrameLayout;

/**
 * 广告请求参数：广告位 id 与放广告的容器
 */
public class ADMParams {
    private final String slotId;
    private final FrameLayout layout;

    public ADMParams(String slotId, FrameLayout layout) {
        this.slotId = slotId;
        this.layout = layout;
    }

    public String getSlotId() {
        return slotId;
    }

    public FrameLayout getLayout() {
        return layout;
    }
}
