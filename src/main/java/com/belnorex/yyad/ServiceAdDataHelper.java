package com.belnorex.yyad;

import android.content.Intent;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnorex.yyad.otherdata.AdServiceData;
import com.belnorex.yyad.otherdata.AdServiceStruct;
import com.belnorex.yyad.otherdata.NetRes;
import com.belnorex.yyad.utils.HttpJsonObjQueryTask;
import com.belnorex.yyad.utils.TypeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务页的数据：先向服务器要页面结构（父页面，各带子页面），再按页要该页的广告位。
 * 每次请求结束发本地广播 ACTION_LOAD_SERVICE_AD_EVENT：PARAM_EVENT_STATUS 为 0 成功、1 失败，
 * PARAM_PAGE_ID 为空时是页面结构的更新，否则是那一页的广告。
 */
public class ServiceAdDataHelper {
    public static final String ACTION_LOAD_SERVICE_AD_EVENT = "ACTION_LOAD_SERVICE_AD_EVENT";
    public static final String PARAM_EVENT_STATUS = "PARAM_EVENT_STATUS";
    public static final String PARAM_PAGE_ID = "PARAM_PAGE_ID";

    private static final ServiceAdDataHelper INSTANCE = new ServiceAdDataHelper();

    /** 父页面的名称和 id，按 iorder 排序 */
    public final List<String> mParentPageTitle = new ArrayList<>();
    public final List<String> mParentPageId = new ArrayList<>();
    /** 父页面 id → 子页面的 id、名称（按 iorder）；没有子页面的父页面不在其中 */
    public final Map<String, SparseArray<String>> mSubPageId = new HashMap<>();
    public final Map<String, List<String>> mSubPageTitle = new HashMap<>();

    private final Map<String, AdServiceData> adData = new HashMap<>();
    private final Set<String> loading = new HashSet<>();

    public static ServiceAdDataHelper getInstance() {
        return INSTANCE;
    }

    /** 要显示的页：父页面的位置，子页面的位置（没有子页面时为 -1），和要加载广告的页面 id */
    public static class NearbyPage {
        public int parentIndex;
        public int subIndex;
        public String pageId;
    }

    public boolean hasStructData() {
        return !mParentPageId.isEmpty();
    }

    /** 已有某一页的广告 */
    public boolean hasData() {
        return !adData.isEmpty();
    }

    public AdServiceData getAdData(String pageId) {
        return adData.get(pageId);
    }

    /**
     * 父页面 pageIndex（不在范围内时为第一个）里的页：子页面 subIndex，不在范围内时为第一个已有广告的子页面，
     * 都没有时为第一个。还没有页面结构时为 null。
     */
    public NearbyPage getNearbyPage(int pageIndex, int subIndex) {
        if (mParentPageId.isEmpty()) {
            return null;
        }
        NearbyPage page = new NearbyPage();
        page.parentIndex = pageIndex >= 0 && pageIndex < mParentPageId.size() ? pageIndex : 0;
        String parentId = mParentPageId.get(page.parentIndex);
        SparseArray<String> subIds = mSubPageId.get(parentId);
        if (subIds == null) {
            page.subIndex = -1;
            page.pageId = parentId;
            return page;
        }
        if (subIndex < 0 || subIndex >= subIds.size()) {
            subIndex = 0;
            for (int i = 0; i < subIds.size(); i++) {
                if (adData.containsKey(subIds.get(i))) {
                    subIndex = i;
                    break;
                }
            }
        }
        page.subIndex = subIndex;
        page.pageId = subIds.get(subIndex);
        return page;
    }

    /** 父页面 parentIndex 的子页面 subIndex（没有子页面时是父页面自己）是否就是 pageId */
    public boolean isPositionPageId(int parentIndex, int subIndex, String pageId) {
        if (parentIndex < 0 || parentIndex >= mParentPageId.size()) {
            return false;
        }
        String parentId = mParentPageId.get(parentIndex);
        SparseArray<String> subIds = mSubPageId.get(parentId);
        return pageId.equals(subIds == null ? parentId : subIds.get(subIndex));
    }

    /** pageId 为 null 时重新加载页面结构（清掉已有的广告），否则加载那一页的广告；同一页同时只发一个请求 */
    public void loadServiceAdData(final String pageId) {
        if (!loading.add(pageId == null ? "" : pageId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("position", AdManager.getServiceAdPos());
        params.put("advertsAuth", AdManager.getAuth());
        if (pageId == null) {
            new HttpJsonObjQueryTask<NetRes<AdServiceStruct>>(new TypeHelper<NetRes<AdServiceStruct>>() {
            }.getType(), AdManager.getDomain() + "/api/adverts/queryServiceLayout", params) {
                @Override
                protected void onPostExecute(NetRes<AdServiceStruct> res) {
                    loading.remove("");
                    if (!res.isResOk()) {
                        notifyLoaded(1, null);
                        return;
                    }
                    setStruct(res.getResult());
                    notifyLoaded(0, null);
                }

                @Override
                protected void onPostException(Throwable e) {
                    loading.remove("");
                    AdManager.logE("load service layout failed", e);
                    notifyLoaded(1, null);
                }
            }.execute();
            return;
        }
        params.put("pageId", pageId);
        new HttpJsonObjQueryTask<NetRes<AdServiceData>>(new TypeHelper<NetRes<AdServiceData>>() {
        }.getType(), AdManager.getDomain() + "/api/adverts/queryServiceAdverts", params) {
            @Override
            protected void onPostExecute(NetRes<AdServiceData> res) {
                loading.remove(pageId);
                if (res.isResOk() && res.getResult() != null) {
                    adData.put(pageId, res.getResult());
                }
                notifyLoaded(res.isResOk() ? 0 : 1, pageId);
            }

            @Override
            protected void onPostException(Throwable e) {
                loading.remove(pageId);
                AdManager.logE("load service page " + pageId + " failed", e);
                notifyLoaded(1, pageId);
            }
        }.execute();
    }

    @SuppressWarnings("unchecked")
    private void setStruct(AdServiceStruct struct) {
        mParentPageTitle.clear();
        mParentPageId.clear();
        mSubPageId.clear();
        mSubPageTitle.clear();
        adData.clear();
        List<AdServiceStruct.ParentPage> parents = struct == null || struct.getParentPage() == null
                ? new ArrayList<AdServiceStruct.ParentPage>() : new ArrayList<>(struct.getParentPage());
        Collections.sort(parents);
        for (AdServiceStruct.ParentPage parent : parents) {
            mParentPageTitle.add(parent.getName());
            mParentPageId.add(parent.getId());
            if (parent.getSubPage() == null || parent.getSubPage().isEmpty()) {
                continue;
            }
            List<AdServiceStruct.SubPage> subs = new ArrayList<>(parent.getSubPage());
            Collections.sort(subs);
            SparseArray<String> ids = new SparseArray<>();
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < subs.size(); i++) {
                ids.put(i, subs.get(i).getId());
                titles.add(subs.get(i).getName());
            }
            mSubPageId.put(parent.getId(), ids);
            mSubPageTitle.put(parent.getId(), titles);
        }
    }

    private void notifyLoaded(int status, String pageId) {
        Intent intent = new Intent(ACTION_LOAD_SERVICE_AD_EVENT)
                .putExtra(PARAM_EVENT_STATUS, status)
                .putExtra(PARAM_PAGE_ID, pageId);
        LocalBroadcastManager.getInstance(AdManager.getContext()).sendBroadcast(intent);
    }
}
