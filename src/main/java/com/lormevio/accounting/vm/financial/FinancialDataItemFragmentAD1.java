/*
 * Shows a paged list of Baidu content feed items inside a tab fragment, building its view once and
 * reusing it on later view creation. onCreateView builds the list and adapter, then creates a
 * NativeCPUManager whose listener appends each loaded page to the shared items list that MyAdapter
 * draws from. loadAd applies request settings to a reused CPUAdRequest.Builder and asks for one
 * page, and refresh and the pull listeners move the page counter before calling it. The list view
 * must exist before the manager is created, because the listener's callbacks use both the adapter
 * and refreshView.
 */
package com.lormevio.accounting.vm.financial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.baidu.RefreshAndLoadMoreView;
import com.lormevio.accounting.ui.baidu.view.AbstractViewHolder;
import com.lormevio.accounting.ui.baidu.view.OnePicViewHolder;
import com.lormevio.accounting.ui.baidu.view.ThreePicsViewHolder;
import com.lormevio.accounting.ui.baidu.view.VideoViewHolder;
import com.lormevio.accounting.utils.SharedPreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FinancialDataItemFragmentAD1 extends FinancialDataItemFragment {

    /**
     * Created in initCpuManager and used by every loadAd call; until then requestBuilder is null
     * and loadAd returns without loading.
     */
    private NativeCPUManager cpuManager;
    private ListView listView;
    private View rootView;
    private MyAdapter adapter;
    private RefreshAndLoadMoreView refreshView;
    private String title;
    private boolean viewCreated;

    private int categoryId = -1;

    /**
     * 百度联盟应用ID
     */
    private final String appId = "YOUR_BAIDU_APP_ID";

    /**
     * 内容频道ID
     */
    private int channelId = 1001;

    /**
     * Set to -1 when the manager is created; nothing else in the shown code reads or changes it.
     */
    private int pendingPosition;

    /**
     * 落地页是否为暗黑模式
     **/
    private boolean darkMode;

    /**
     * 落地页字体大小
     **/
    private int fontSize;

    /**
     * 锁屏参数，默认为0
     */
    private String lockNews = "0";


    /**
     * Shared between the SDK listener, which appends pages and removes disliked entries, and
     * MyAdapter, which reads it by position.
     */
    private List<IBasicCPUData> items;
    private CPUAdRequest.Builder requestBuilder;
    /**
     * Page number passed to the SDK, starting at 1; refresh resets it and each pull listener
     * raises it before loading.
     */
    private int page = 1;

    public FinancialDataItemFragmentAD1() {
        items = new ArrayList<IBasicCPUData>();
        fontSize = 18;
    }

    /**
     * The "title" and "id" keys stored here are the ones onCreateView reads back into title and
     * categoryId.
     */
    public static FinancialDataItemFragmentAD1 newInstance(String title, int categoryId) {
        FinancialDataItemFragmentAD1 fragment = new FinancialDataItemFragmentAD1();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the ad manager are built only on the first call, so later calls keep the
        // loaded items and do not start a second initial load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_ad1_fragment, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                categoryId = bundle.getInt("id");
                title = bundle.getString("title");
            }
            viewCreated = true;
            initCpuManager();
            lazyLoad();
        }
        // A cached rootView may still be attached to the container from an earlier call, and a
        // view with a parent cannot be returned for a new attach, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // Only returns early when categoryId is still -1; in every case it starts no loading,
        // since the first page is requested from initCpuManager.
        if (viewCreated && visibleToUser) {
            if (categoryId == -1) {
                return;
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Clearing and notifying before the request means the list empties at once, and the new
        // page 1 is appended by onAdLoaded.
        page = 1;
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadAd(page);
    }

    private void initCpuManager() {
        // Must run before the manager exists, because onAdLoaded and onAdError call adapter and
        // refreshView, which initListView assigns.
        initListView();
        requestBuilder = new CPUAdRequest.Builder();
        cpuManager = new NativeCPUManager(this.getContext(), getAppId(), new NativeCPUManager.CPUAdListener() {
            @Override
            public void onAdLoaded(List<IBasicCPUData> list) {
                // A null or empty page leaves the list unchanged, but the loading indicator is
                // still finished below.
                if (list != null && list.size() > 0) {
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                refreshView.onLoadFinish();
            }

            @Override
            public void onAdError(String reason, int what) {
                refreshView.onLoadFinish();
                Log.e("TAGGload", "onAdError reason:" + reason);
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.e("TAGGload", "onVideoDownloadFailed");
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onDisLikeAdClick(int position, String id) {
                // position indexes items directly, so it is expected to match the adapter position
                // of the disliked entry.
                items.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onExitLp() {

            }

            @Override
            public void onLpCustomEventCallBack(final HashMap<String, Object> param, NativeCPUManager.DataPostBackListener listener) {
                // All three flags stay false when param is null or act is not a String, and then
                // no postback is sent.
                boolean load = false, thumbUp = false, collect = false;
                if (param != null) {
                    Object type = param.get("type");
                    Object contentId = param.get("contentId");
                    Object act = param.get("act");
                    Object vduration = param.get("vduration");
                    Object vprogress = param.get("vprogress");
                    Object webContentH = param.get("webContentH");
                    Object webScroolY = param.get("webScroolY");
                    Object args = param.get("args");
                    Object activity = param.get("activity");
                    if (activity instanceof Activity) {
                        Log.d("TAG", "onLpCustomEventCallBack: " + activity);
                    }
                    // Collects whichever parameters have the expected types into one description
                    // string for this callback.
                    StringBuilder builder = new StringBuilder();
                    if (args instanceof JSONObject) {
                        JSONObject argsObj = (JSONObject) args;
                        String contentUrl = argsObj.optString("contentUrl");
                        Log.d("TAG", "onLpCustomEventCallBack:contentUrl  = " + contentUrl);
                        builder.append("args = ").append(args);
                        if ("share".equals(act)) {
                            String shareTitle = argsObj.optString("title");
                            String coverImg = argsObj.optString("coverImg");
                            Log.d("TAG", "share:contentUrl=" + contentUrl + ", title=" + shareTitle + ", coverImg=" + coverImg);
                        }
                    }

                    if (type instanceof String) {
                        builder.append("type = ").append(type);
                    }
                    if (contentId instanceof String) {
                        builder.append(",contentId = ").append(contentId);
                    }
                    if (act instanceof String) {
                        load = "load".equals(act);
                        thumbUp = "thumbUp".equals(act);
                        collect = "collect".equals(act);
                        builder.append(",act =  ").append(act);
                    }
                    if (vduration instanceof Integer) {
                        builder.append(",vduration =  ").append(vduration);
                    }
                    if (vprogress instanceof Integer) {
                        builder.append(",vprogress = ").append(vprogress);
                    }
                    if (webContentH instanceof Integer) {
                        builder.append(", webContentH = ").append(webContentH);
                    }
                    if (webScroolY instanceof Integer) {
                        builder.append(",webScroolY = ").append(webScroolY);
                    }
                }
                // For a load, thumbUp or collect act the same fixed reply is posted back: status
                // "0" with 10 likes and both liked and collected set to true.
                if (load || thumbUp || collect) {
                    // 回传点赞、收藏状态数据
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "0");
                        JSONObject data = new JSONObject();
                        data.put("updateStatus", 1);
                        data.put("likeNum", 10);
                        data.put("isLiked", true);
                        data.put("isCollected", true);
                        jsonObject.put("data", data);
                        if (listener != null) {
                            Log.e("@@@@@@@", "onLpCustomEventCallBack: 媒体回传数据" + jsonObject);
                            listener.postback(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        pendingPosition = -1;
        fontSize = 18;
        // page is still 1 here on the first creation, so this requests the first page.
        loadAd(page);
    }

    private void initListView() {
        refreshView = rootView.findViewById(R.id.native_list_view);
        refreshView.setLoadAndRefreshListener(new RefreshAndLoadMoreView.LoadAndRefreshListener() {
            @Override
            public void onRefresh() {
                // Both the refresh and the load-more gesture advance page by one before loading,
                // so each pull requests the next page; for example, after the initial page 1 the
                // first pull loads page 2.
                loadAd(++page);
            }

            @Override
            public void onLoadMore() {
                loadAd(++page);
            }
        });

        listView = refreshView.getListView();
        listView.setCacheColorHint(Color.WHITE);
        adapter = new MyAdapter(getActivity());
        listView.setAdapter(adapter);

        // The pull-to-refresh gesture is switched off here, so only load-more reaches the listener
        // in normal use.
        refreshView.setCanRefresh(false);
        listView.setDividerHeight(0);
    }

    @Override
    public String getmTitle() {
        return title;
    }

    /**
     * Settings are written into the same builder on every call, and a fresh request is built from
     * it each time.
     */
    public void loadAd(int page) {
        if (null == requestBuilder) {
            return;
        }
        requestBuilder.setDownloadAppConfirmPolicy(1);
        // Only the values 13, 18 and 23 match a font-size branch; any other value sets no size in
        // this chain.
        if (fontSize == 13) {
//            限定字体范围为13,18,23
            requestBuilder.setLpFontSize(CpuLpFontSize.SMALL);
        } else if (fontSize == 18) {
            requestBuilder.setLpFontSize(CpuLpFontSize.REGULAR);
        } else if (fontSize == 23) {
            requestBuilder.setLpFontSize(CpuLpFontSize.LARGE);
        }
        requestBuilder.setLpFontSize(CpuLpFontSize.REGULAR);
        requestBuilder.setLpDarkMode(darkMode);
//        读取或生成自定义用户ID
        SharedPreUtils sp = SharedPreUtils.getInstance();
        // Keeps one custom user ID per installation: it is read from preferences and generated
        // only when absent or empty.
        String userId = sp.getString("outerId");
        if (TextUtils.isEmpty(userId)) {
            // A random UUID has 32 hex digits once its four hyphens are removed, and the first 16
            // of these become the stored ID.
            userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sp.putString("outerId", userId);
        }
        requestBuilder.setCustomUserId(userId);
        // With the field's default of 1001 this branch is skipped.
        if (channelId == 1080) {
//            设置本地频道城市
            requestBuilder.setCityIfLocalChannel("北京市");
        }

        requestBuilder.setSubChannelId("133451");

        /**
         * 锁屏参数
         */
        requestBuilder.addExtra("locknews", lockNews);
        cpuManager.setRequestParameter(requestBuilder.build());
        /**
         * 设置请求超时时间（毫秒）
         */
        cpuManager.setRequestTimeoutMillis(5000);
        // Loads the requested page for channelId; results arrive asynchronously through onAdLoaded
        // or onAdError on the listener.
        cpuManager.loadAd(page, channelId, true);
    }

    private String getAppId() {
        return "YOUR_BAIDU_APP_ID";
    }

    /**
     * Inner class, so it reads the enclosing fragment's items list directly rather than holding
     * its own copy.
     */
    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        AQuery query;
        /**
         * Both values are passed to every view holder in getView; setStyleParam changes them and
         * redraws all visible rows.
         */
        private int styleParam = -1;// -1 默认值
        private int sizeParam = 18;// 字体大小：13、18、23
        private Context context;

        /**
         * The three layout constants 0, 1 and 2 are the view type ids; ListView requires each to
         * be below getViewTypeCount.
         */
        public static final int VIDEO_LAYOUT = 1;
        public static final int ONE_PIC_LAYOUT = 2;
        public static final int THREE_PIC_LAYOUT = 0;

        public MyAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.query = new AQuery(context);
            this.context = context;
        }

        public void setStyleParam(int styleParam, int sizeParam) {
            this.styleParam = styleParam;
            this.sizeParam = sizeParam;
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public IBasicCPUData getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType can return, so ListView
            // keeps a separate recycle pool per layout.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            IBasicCPUData data = getItem(position);
            String type = data.getType();
            List<String> imageUrls = data.getImageUrls();
            List<String> smallImageUrls = data.getSmallImageUrls();
            // Video items, and ads that have a video URL, use the video layout whatever their
            // image lists hold.
            if (type.equals("video") || (type.equals("ad") && !TextUtils.isEmpty(data.getVUrl()))) {
                return VIDEO_LAYOUT;
            } else {
                // Three or more images pick the three-picture layout and exactly one picks the
                // one-picture layout; items with zero or two images fall through to the
                // one-picture layout as well.
                if ((smallImageUrls != null && smallImageUrls.size() >= 3) || (imageUrls != null && imageUrls.size() >= 3)) {
                    return THREE_PIC_LAYOUT;
                } else if ((smallImageUrls != null && smallImageUrls.size() == 1) || (imageUrls != null && imageUrls.size() == 1)) {
                    return ONE_PIC_LAYOUT;
                }
            }
            return ONE_PIC_LAYOUT;
        }

        public View getView(int position, View convertView, ViewGroup viewGroup) {
            IBasicCPUData data = getItem(position);
            int layoutId = getItemViewType(position);
            AbstractViewHolder holder;
            // A new row is inflated and its holder stored as the tag, so that a recycled row can
            // skip the inflate and lookups.
            if (convertView == null) {
                switch (layoutId) {
                    case THREE_PIC_LAYOUT:
                        convertView = inflater.inflate(R.layout.cpu_item_threepics, viewGroup, false);
                        holder = new ThreePicsViewHolder(convertView);
                        convertView.setTag(holder);
                        break;
                    case VIDEO_LAYOUT:
                        convertView = inflater.inflate(R.layout.cpu_item_video2, viewGroup, false);
                        holder = new VideoViewHolder(convertView);
                        convertView.setTag(holder);
                        break;
                    case ONE_PIC_LAYOUT:
                        convertView = inflater.inflate(R.layout.cpu_item_onepic, viewGroup, false);
                        holder = new OnePicViewHolder(convertView);
                        convertView.setTag(holder);
                        break;
                    default:
                        throw new IllegalStateException("数据与布局不匹配");
                }
            } else {
                // ListView only hands back a convertView from the pool of the same view type, so
                // the tag's holder class matches the cast for that layout.
                switch (layoutId) {
                    case THREE_PIC_LAYOUT:
                        holder = (ThreePicsViewHolder) convertView.getTag();
                        break;
                    case VIDEO_LAYOUT:
                        holder = (VideoViewHolder) convertView.getTag();
                        break;
                    case ONE_PIC_LAYOUT:
                        holder = (OnePicViewHolder) convertView.getTag();
                        break;
                    default:
                        throw new IllegalStateException("数据与布局不匹配");
                }
            }
            // Binding and styling happen on every call, because a recycled row still shows the
            // previous item's data.
            holder.initWidgetWithData(data, position);
            holder.setAttribute(styleParam, sizeParam);
            return convertView;
        }

        /**
         * The position serves as the id, so ids shift when a disliked item is removed from items.
         */
        public long getItemId(int position) {
            return (long) position;
        }

    }
}
