package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import standin.AdPlaceholder;

/** Stand-in for the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class NativeCPUManager {
    /** Items a page of the content feed holds. */
    static final int PAGE_SIZE = 10;

    private final Context context;
    private final String appsid;
    private final CPUAdListener listener;
    private CPUAdRequest request;

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String reason, int code);

        default void onVideoDownloadSuccess() {
        }

        default void onVideoDownloadFailed() {
        }

        default void onDisLikeAdClick(int position, String reason) {
        }

        default void onExitLp() {
        }

        default void onLpCustomEventCallBack(HashMap<String, Object> param, DataPostBackListener listener) {
        }
    }

    public interface DataPostBackListener {
        void postback(JSONObject data);
    }

    public NativeCPUManager(Context context, String appsid, CPUAdListener listener) {
        this.context = context;
        this.appsid = appsid;
        this.listener = listener;
    }

    public void setRequestParameter(CPUAdRequest request) {
        this.request = request;
    }

    public void setRequestTimeoutMillis(int millis) {
    }

    /** The one picture of each placeholder item: a solid grey-blue square, inline so nothing is fetched. */
    static final String PICTURE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mNwSayGIwbiOADQ0xIBUcaS3wAAAABJRU5ErkJggg==";

    /**
     * A page of placeholder items for the channel: the stand-in has no content server, so each item
     * is a titled news entry with one placeholder picture.
     */
    public void loadAd(int page, int channelId, boolean isShowAd) {
        String error = AdPlaceholder.loadError(context, appsid);
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onAdError(error, 0);
                return;
            }
            List<IBasicCPUData> list = new ArrayList<>();
            for (int i = 0; i < PAGE_SIZE; i++) {
                list.add(new Item("AD " + channelId + "-" + page + "-" + (i + 1)));
            }
            listener.onAdLoaded(list);
        });
    }

    static final class Item implements IBasicCPUData {
        private final String title;

        Item(String title) {
            this.title = title;
        }

        public String getType() {
            return "news";
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return "AD";
        }

        public String getUpdateTime() {
            return "";
        }

        public List<String> getImageUrls() {
            return Collections.singletonList(PICTURE);
        }

        public List<String> getSmallImageUrls() {
            return Collections.emptyList();
        }

        public String getVUrl() {
            return "";
        }

        public int getReadCounts() {
            return 0;
        }

        public int getCommentCounts() {
            return 0;
        }

        public List<Integer> getContentAttributesList() {
            return Collections.emptyList();
        }

        public void registerViewForInteraction(View view, List<View> clickViews, List<View> creativeViews,
                                               CpuNativeStatusCB callback) {
        }

        public void handleClick(View view) {
        }
    }
}
