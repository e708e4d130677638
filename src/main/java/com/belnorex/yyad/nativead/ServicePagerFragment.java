package com.belnorex.yyad.nativead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnorex.yyad.AdManager;
import com.belnorex.yyad.R;
import com.belnorex.yyad.ServiceAdDataHelper;
import com.belnorex.yyad.addata.AdData;
import com.belnorex.yyad.adview.AdPagerView;
import com.belnorex.yyad.inner.BaseRecyclerViewAdapter;
import com.belnorex.yyad.inner.RecyclerHolder;
import com.belnorex.yyad.otherdata.AdServiceData;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页的一个父页面：有子页面时（显示方式 1）是子页面的翻页，每页一个广告列表；否则是父页面自己的广告列表。
 * 广告由 ServiceAdDataHelper 加载，它的广播到来时刷新那一页的列表；翻到还没有广告的子页面时去加载。
 */
public class ServicePagerFragment extends Fragment {
    private final ServiceAdDataHelper dataHelper = ServiceAdDataHelper.getInstance();
    private String parentPageId;
    private int showType;
    private List<String> pagerTitles = new ArrayList<>();
    private AdPagerView pagerView;
    private RecyclerView contentView;
    private final SparseArray<RecyclerView> subPageViews = new SparseArray<>();
    private BroadcastReceiver receiver;

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
        showPage();
    }

    /** 有子页面时显示方式为 1（子页面翻页），否则为 0 */
    public void setShowType(int subPageCount) {
        showType = subPageCount > 0 ? 1 : 0;
        showPage();
    }

    public int getShowType() {
        return showType;
    }

    public void updatePagerTitle(List<String> titles) {
        pagerTitles = titles == null ? new ArrayList<String>() : new ArrayList<>(titles);
        showPage();
    }

    /** 子页面的翻页；没有子页面时为 null */
    public ViewPager getPagerView() {
        return showType == 1 ? pagerView : null;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ad_fragment_service_pager, container, false);
        pagerView = rootView.findViewById(R.id.service_sub_pager);
        contentView = rootView.findViewById(R.id.service_page_list);
        pagerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String pageId = subPageId(position);
                if (pageId != null && dataHelper.getAdData(pageId) == null) {
                    dataHelper.loadServiceAdData(pageId);
                }
            }
        });
        showPage();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String pageId = intent.getStringExtra(ServiceAdDataHelper.PARAM_PAGE_ID);
                if (pageId == null) {
                    return;
                }
                if (showType != 1) {
                    if (pageId.equals(parentPageId)) {
                        bindList(contentView, pageId);
                    }
                    return;
                }
                for (int i = 0; i < subPageViews.size(); i++) {
                    if (pageId.equals(subPageId(subPageViews.keyAt(i)))) {
                        bindList(subPageViews.valueAt(i), pageId);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(inflater.getContext()).registerReceiver(receiver,
                new IntentFilter(ServiceAdDataHelper.ACTION_LOAD_SERVICE_AD_EVENT));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        subPageViews.clear();
        contentView = null;
        super.onDestroyView();
    }

    /** 按显示方式显示子页面的翻页或广告列表；翻页的适配器可能先于页面 id、显示方式和标题创建，它们到来时在此更新 */
    private void showPage() {
        if (contentView == null) {
            return;
        }
        contentView.setVisibility(showType == 1 ? View.GONE : View.VISIBLE);
        pagerView.setVisibility(showType == 1 ? View.VISIBLE : View.GONE);
        if (showType == 1) {
            if (pagerView.getAdapter() == null) {
                pagerView.setAdapter(new SubPageAdapter());
            } else {
                pagerView.getAdapter().notifyDataSetChanged();
            }
        } else if (contentView.getAdapter() == null) {
            setupList(contentView, parentPageId);
        } else {
            bindList(contentView, parentPageId);
        }
    }

    private String subPageId(int position) {
        SparseArray<String> subIds = dataHelper.mSubPageId.get(parentPageId);
        return subIds == null ? null : subIds.get(position);
    }

    private void setupList(RecyclerView list, String pageId) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        final ServiceAdAdapter adapter = new ServiceAdAdapter(list.getContext());
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<AdData>() {
            @Override
            public void onItemClick(AdData data, int position) {
                startActivity(AdManager.getModuleAdapter().getOpenWebIntent(getContext(), data.getUrl(), data.getTitle(),
                        null, null, false, null));
            }
        });
        list.setAdapter(adapter);
        bindList(list, pageId);
    }

    private void bindList(RecyclerView list, String pageId) {
        AdServiceData data = dataHelper.getAdData(pageId);
        ServiceAdAdapter adapter = (ServiceAdAdapter) list.getAdapter();
        adapter.addDataList(data == null ? null : data.getCommercialsGroup(), true);
        adapter.notifyDataSetChanged();
    }

    /** 子页面：每页一个广告列表 */
    private class SubPageAdapter extends PagerAdapter implements AdPagerView.ChildViewProvider {
        @Override
        public int getCount() {
            return pagerTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagerTitles.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView list = new RecyclerView(container.getContext());
            setupList(list, subPageId(position));
            container.addView(list);
            subPageViews.put(position, list);
            return list;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            subPageViews.remove(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public View getChildView(int position) {
            return subPageViews.get(position);
        }
    }

    /** 一页的广告：每行一个标题，点开是它的网页 */
    private static class ServiceAdAdapter extends BaseRecyclerViewAdapter<AdData> {
        ServiceAdAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutRes(int viewType) {
            return R.layout.ad_item_service;
        }

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(viewType), parent, false));
        }

        @Override
        protected void onBindData(RecyclerHolder holder, AdData data, int position) {
            ((TextView) holder.itemView.findViewById(R.id.ad_service_title)).setText(data.getTitle());
        }
    }
}
