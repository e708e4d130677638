package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Intent;

/**
 * 网页里的广告页：PAGE_URL 打开广告网页；PAGE_VIDEO 为激励视频。
 */
public class WebAdActivity extends WebX5Activity {
    public static final String AD_NAME = "AD_NAME";
    public static final String AD_END_TIME = "AD_END_TIME";
    public static final String AD_PAGE_TYPE = "AD_PAGE_TYPE";
    public static final String AD_ICON = "AD_ICON";

    public static void gotoWebVideoAd(Activity activity, String adName, int endTime, String title, int pageType) {
        Intent intent = new Intent(activity, WebAdActivity.class);
        intent.putExtra(AD_NAME, adName);
        intent.putExtra(AD_END_TIME, endTime);
        intent.putExtra(WEBPAGE_TITLE, title);
        intent.putExtra(AD_PAGE_TYPE, pageType);
        activity.startActivity(intent);
    }

    public static void gotoWebAd(Activity activity, String adName, String title, int pageType, String icon) {
        Intent intent = new Intent(activity, WebAdActivity.class);
        intent.putExtra(AD_NAME, adName);
        intent.putExtra(WEBPAGE_URL, adName);
        intent.putExtra(WEBPAGE_TITLE, title);
        intent.putExtra(AD_PAGE_TYPE, pageType);
        intent.putExtra(AD_ICON, icon);
        activity.startActivity(intent);
    }
}
