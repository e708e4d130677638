/*
 * Groups the event records of one ad request into an upload payload. The constructor copies
 * request-scoped values from a PingBackModel and adds app-wide values from PrefsHelper and
 * DeviceInfoHelper. appendNewItem then turns each PingBackModel passed to it into an ItemModel in
 * acts, remapping some action codes on the way. Each item gets its own timestamp when it is
 * appended, separate from the request time kept in time.
 */
package com.renrimex.mjadsdk.bean;

import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.config.SdkInfo;
import com.renrimex.mjadsdk.util.DeviceInfoHelper;
import com.renrimex.mjadsdk.util.ErrorCodeChecker;
import com.renrimex.mjadsdk.util.PrefsHelper;
import com.renrimex.mjadsdk.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class UploadActionModel {


    public String lsId;
    public String posId;
    public long time;
    /**
     * Starts as an empty list so appendNewItem can add without a null check. Entries stay in
     * append order.
     */
    public List<ItemModel> acts = new ArrayList<>();
    public int status;
    public String channel;
    public String planId;
    public String appId;
    public String mjid;
    public String app_v;
    public String model;
    public String sdk_v;
    public String tag;//标记
    public int salt;
    public int position;
    public double price;
    public String feedReportType;

    /**
     * Only request-level fields are taken from the given model; its act, codeId and platform are
     * not added to acts here. To upload that event as well, the same model must also be passed to
     * appendNewItem.
     */
    public UploadActionModel(PingBackModel model) {
        this.lsId = model.lsId;
        this.posId = model.posId;
        this.time = model.time;
        this.salt = model.salt;

        this.position = model.position;
        this.price = model.price;

        this.channel = PrefsHelper.getInstance().getString("key_app_channel", (String) null);
        this.planId = PrefsHelper.getInstance().getString("key_config_planid", (String) null);
        this.appId = PrefsHelper.getInstance().getString("key_app_id");
        this.mjid = PrefsHelper.getInstance().getString("key_ad_mjid");
        // Falls back to status 1 when no device status has been stored.
        this.status = PrefsHelper.getInstance().getInt("key_config_device_status", 1);
        this.app_v = DeviceInfoHelper.getInstance().getAppVersionName();
        this.model = DeviceInfoHelper.getInstance().getModel();
        this.sdk_v = SdkInfo.SDK_VERSION + "";
        this.feedReportType = PrefsHelper.getInstance().getString("key_config_feed_report_event");

    }

    /**
     * Act 102 is stored as 5. Act 104 is stored as 7 when ErrorCodeChecker accepts the platform
     * and error code pair, and as 8 otherwise. Every other act is kept unchanged. For example, an
     * event with act 104 whose code the checker rejects is appended with act 8.
     */
    public void appendNewItem(PingBackModel pingBackModel) {
        int act1 = pingBackModel.act;
        switch (act1) {
            case 102://成功
                acts.add(getItemModel(pingBackModel, 5));

                break;
            case 104://失败
                if (ErrorCodeChecker.isValid(pingBackModel.platform, pingBackModel.errCode)) {
                    acts.add(getItemModel(pingBackModel, 7));
                } else {
                    acts.add(getItemModel(pingBackModel, 8));
                }
                break;
            default:
                acts.add(getItemModel(pingBackModel, act1));
                break;
        }
    }

    /**
     * The item time is the moment of this call from TimeHelper, not the request time. title,
     * iconUrl and imageUrl are copied only when non-empty, so an empty source string leaves the
     * item field null.
     */
    ItemModel getItemModel(PingBackModel pingBackModel, int act1) {
        ItemModel itemModel = new ItemModel(pingBackModel.platform, pingBackModel.codeId);
        itemModel.act = act1;
        itemModel.time = TimeHelper.now();
        itemModel.errCode = pingBackModel.errCode;
        itemModel.logId = pingBackModel.logId;
        if (!StringUtils.isEmpty(pingBackModel.title)) {
            itemModel.title = pingBackModel.title;
        }
        if (!StringUtils.isEmpty(pingBackModel.iconUrl)) {
            itemModel.iconUrl = pingBackModel.iconUrl;
        }
        if (!StringUtils.isEmpty(pingBackModel.imageUrl)) {
            itemModel.imageUrl = pingBackModel.imageUrl;
        }
        return itemModel;
    }

    @Override
    public String toString() {
        // Omits lsId, acts, salt, position and price, so a logged payload does not show its items.
        return "PingBackModel{" +
                "posId='" + posId + '\'' +
                ", time=" + time +
                ", status=" + status +
                ", channel='" + channel + '\'' +
                ", planId='" + planId + '\'' +
                ", appId='" + appId + '\'' +
                ", mjid='" + mjid + '\'' +
                ", app_v='" + app_v + '\'' +
                ", model='" + model + '\'' +
                ", sdk_v='" + sdk_v + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }

    /**
     * One event within an upload. The constructor's act of 4 is a default that getItemModel
     * replaces on every item it builds.
     */
    public static class ItemModel {
        public int errCode;
        public int platform;
        public String codeId;
        public long time;
        public int act;
        public long logId;
        public String title;
        public String iconUrl;
        public String imageUrl;

        public ItemModel(int platform, String codeId) {
            this.platform = platform;
            this.codeId = codeId;
            this.act = 4;

        }

        @Override
        public String toString() {
            return "ItemModel{" +
                    "errCode=" + errCode +
                    ", platform=" + platform +
                    ", codeId='" + codeId + '\'' +
                    ", time=" + time +
                    ", act=" + act +
                    '}';
        }
    }
}
