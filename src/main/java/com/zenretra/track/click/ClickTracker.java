package com.zenretra.track.click;

import android.content.Context;
import android.net.Uri;

import com.zenretra.common.net.HttpClient;
import com.zenretra.hads.net.request.ReportRequest;

/**
 * 广告位的点击监测：每次点击把广告位 id 附在监测地址后上报。
 */
public class ClickTracker {
    private final String trackUrl;

    public ClickTracker(Context context, String trackUrl, String adId) {
        this.trackUrl = Uri.parse(trackUrl).buildUpon().appendQueryParameter("adid", adId).build().toString();
    }

    public void report() {
        HttpClient.send(trackUrl, 261, new ReportRequest(), null);
    }
}
