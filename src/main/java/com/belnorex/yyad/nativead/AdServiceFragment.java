/*
 * Shows service ad pages in two levels: parent tabs in a ViewPager, where each page is a
 * ServicePagerFragment that may hold its own child pager. Data comes from the shared
 * ServiceAdDataHelper, and load results return as the local broadcast
 * "ACTION_LOAD_SERVICE_AD_EVENT". An empty page id in that broadcast means the page structure was
 * loaded, so the adapter is rebuilt and the nearest page with data is selected; otherwise one
 * page's data arrived. onCreateView wires the views, registers the receiver and starts a dialog
 * poll with a ten-second timeout, and onDestroyView undoes these. pendingPageIndex and
 * pendingSubPageIndex carry the position across a pull-to-refresh, so the rebuilt pager returns to
 * it.
 */
package com.belnorex.yyad.nativead;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belnorex.yyad.AdManager;
import com.belnorex.yyad.AdUtils;
import com.belnorex.yyad.R;
import com.belnorex.yyad.ServiceAdDataHelper;
import com.belnorex.yyad.adview.AdPagerView;
import com.belnorex.yyad.inner.ServicePagerAdapter;
import com.belnorex.yyad.utils.ToastUtils;
import com.belnorex.yyad.widget.RefreshLayout;

import java.util.List;

public class AdServiceFragment extends BaseFragment {

    private View rootView;
    private ViewPager viewPager;
    private BroadcastReceiver receiver;

    private RefreshLayout refreshLayout;

    private TabLayout tabLayout;

    //失败后点击刷新的最小间隔
    private long refreshCooldownMs = 5000;
    //上次刷新的时间
    private long lastRefreshTime;
    /**
     * Parent page to return to after the next structure reload. Pull-to-refresh sets it, and
     * selectNearbyPage resets it to -1 once getNearbyPage has used it; it starts at 0, the first
     * tab.
     */
    private int pendingPageIndex;
    /**
     * Preferred child index passed to getNearbyPage; selectPage clears it to -1 after one use, so
     * a later tab switch does not reuse a stale child position.
     */
    private int pendingSubPageIndex;

    private ServicePagerAdapter pagerAdapter;
    /**
     * Shared source of the structure lists (mParentPageTitle, mParentPageId, mSubPageId,
     * mSubPageTitle) and of per-page data read throughout this fragment.
     */
    private ServiceAdDataHelper dataHelper = ServiceAdDataHelper.getInstance();

    // 十秒超时交给主线程的 Handler：视图离开窗口后 rootView.removeCallbacks 撤不掉已排进去的任务
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so onDestroyView can remove the pending timeout from timeoutHandler.
     */
    private Runnable dataWaitTimeout;

    /**
     * Polls every 500 ms while the fragment is visible and data is missing, keeping the dialog
     * shown. It stops by not reposting itself once data exists or the fragment is hidden;
     * removeCallbacks also drops any extra queued copy.
     */
    private Runnable dataWaitRunnable = new Runnable() {
        @Override
        public void run() {
            if (getUserVisibleHint()) {
                if (!dataHelper.hasData()) {
                    showDialog();
                    rootView.postDelayed(this, 500);
                } else {
                    dismissDialog();
                    rootView.removeCallbacks(this);
                }
            } else {
                dismissDialog();
                rootView.removeCallbacks(this);
            }
        }
    };

    /**
     * Starts the poll at once and a timeout 10 s later that stops polling, hides the dialog and
     * toasts the no-data hint if the fragment is still visible without data. With no network,
     * neither is scheduled.
     */
    private void startDataWaitTimer() {
        boolean hasNetwork = AdUtils.isNetworkConnected(AdManager.getContext());
        if (!hasNetwork) {
            return;
        }
        rootView.post(dataWaitRunnable);
        timeoutHandler.postDelayed(dataWaitTimeout = new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                rootView.removeCallbacks(dataWaitRunnable);
                dataWaitRunnable = null;
                if (getUserVisibleHint()) {
                    if (!dataHelper.hasData()) {
                        Toast.makeText(getContext(), R.string.no_data_hint, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, 10 * 1000);
    }

    /**
     * 跳转到指定Page
     *
     * @param pageIndex Page索引
     */
    private void selectPage(final int pageIndex) {
        // Pager未设置
        if (pagerAdapter == null) {
            return;
        }
        // 周围有数据的页面
        ServiceAdDataHelper.NearbyPage nearbyPage = dataHelper.getNearbyPage(pageIndex, pendingSubPageIndex);
        // Consumed once, so only the first selection after a refresh prefers the remembered child
        // page.
        pendingSubPageIndex = -1;

        // 更新所有父页面的可见状态
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ((ServicePagerFragment) pagerAdapter.getItem(i)).setUserVisibleHint(i == pageIndex);
        }

        // getNearbyPage picked the page near pageIndex that has data; a subIndex of -1 means there
        // is no child position to move to.
        ServicePagerFragment itemView = (ServicePagerFragment) pagerAdapter.getItem(pageIndex);
        final ViewPager pagerView = itemView.getPagerView();
        if (pagerView != null) {
            // 子页面不在最近的位置
            if (nearbyPage.subIndex != -1 && pagerView.getCurrentItem() != nearbyPage.subIndex) {
                // Moves the child pager to the nearby child and returns without requesting data
                // here.
                pagerView.setCurrentItem(nearbyPage.subIndex);
                return;
            } else if (dataHelper.getAdData(nearbyPage.pageId) != null) {
                return;
            }
        } else if (dataHelper.getAdData(nearbyPage.pageId) != null) {
            return;
        }

        // Reached only when the target page has no data yet. This is either because the child
        // pager already sits on the nearby child (or there is none), or because the page has no
        // child pager.
        dataHelper.loadServiceAdData(nearbyPage.pageId);
    }

    /**
     * 获取服务数据
     */
    private void requestServiceData(boolean clearData) {
        // The dialog shows only for a visible fragment with clearData set; pull-to-refresh passes
        // false because the refresh spinner already shows progress.
        if (getUserVisibleHint()) {
            if (clearData) {
                showDialog();
            }
        }
        // A null page id asks for a full structure reload; the result arrives as a broadcast with
        // an empty PARAM_PAGE_ID, which leads to selectNearbyPage.
        dataHelper.loadServiceAdData(null);
    }


    /**
     * 设置View
     */
    private void setupViews() {
        // rootView is only set by onCreateView, which calls this right after inflating.
        if (rootView == null) {
            return;
        }

        tabLayout = (TabLayout) rootView.findViewById(R.id.service_title);
        viewPager = (ViewPager) rootView.findViewById(R.id.service_pager);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each tab change asks selectPage to load that page's data if it is missing.
                selectPage(position);
            }
        });
        // 出错时，重新加载
        View.OnClickListener refreshTask = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //防止错误页面加载时反复刷新请求
                if (System.currentTimeMillis() - lastRefreshTime < refreshCooldownMs) {
                    // Clicks within refreshCooldownMs of the last accepted click are ignored. For
                    // example, a click at t=0 reloads, one at t=3000 is dropped and one at t=5000
                    // reloads again.
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                refreshData();
            }
        };

        rootView.findViewById(R.id.service_error).setOnClickListener(refreshTask);

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swap_refresh);
        // Pull-to-refresh may start only when the visible content is at its top. For a page with
        // show type 1 and a child adapter, the current child view is checked; otherwise the page's
        // content view is checked. canScrollVertically(-1) returning true means it can still
        // scroll up, so the gesture goes to the content.
        refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.ChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull RefreshLayout parent, @Nullable View child) {
                if (pagerAdapter == null) {
                    return false;
                }
                ServicePagerFragment fragment = (ServicePagerFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                ViewPager pagerView = fragment.getPagerView();
                View contentView;
                if (fragment.getShowType() == 1 && pagerView != null && pagerView.getAdapter() != null) {
                    contentView = ((AdPagerView.ChildViewProvider) pagerView.getAdapter()).getChildView(pagerView.getCurrentItem());
                } else {
                    contentView = fragment.getContentView();
                }
                return contentView.canScrollVertically(-1);
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AdManager.getModuleAdapter().recordEvent(getContext(), "discover_refresh", "发现--下拉加载", null, null);

                boolean network = AdUtils.isNetworkConnected(getContext());
                if (!network) {
                    ToastUtils.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                    // The spinner is stopped here because no load is started, so no broadcast will
                    // stop it.
                    refreshLayout.setRefreshing(false);
                    return;
                }

                // Remembers the current parent and child so that selectNearbyPage can restore this
                // position when the structure reload broadcast arrives.
                pendingPageIndex = viewPager.getCurrentItem();
                if (pagerAdapter != null) {
                    ViewPager pagerView = ((ServicePagerFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).getPagerView();
                    if (pagerView != null) {
                        pendingSubPageIndex = pagerView.getCurrentItem();
                    }
                }
                // false skips the dialog; the receiver clears the spinner with
                // setRefreshing(false) when the result arrives.
                refreshData(false);
            }
        });
    }

    //控制界面显示
    private void showStatus(int statusCode) {
        if (rootView == null) {
            return;
        }
        // Status 0 shows the pager normally. Status 1 shows the error view and hides the pager.
        // Any other nonzero value (setupPagerAdapter passes 2 for an empty structure) keeps the
        // pager visible and toasts the no-data hint. Every nonzero status replaces the tabs with
        // one placeholder tab, which gives updateTabStyle the single-tab look.
        if (statusCode != 0) {
            tabLayout.removeAllTabs();
            tabLayout.addTab(tabLayout.newTab().setText(""));
        }
        boolean isError = statusCode == 1;
        rootView.findViewById(R.id.service_pager).setVisibility(isError ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.service_error).setVisibility(isError ? View.VISIBLE : View.GONE);
        if (statusCode != 0 && getUserVisibleHint()) {
            int resId;
            if (isError) {
                boolean network = AdUtils.isNetworkConnected(getContext());
                // For an error, the toast tells a timeout with network apart from having no
                // network at all.
                resId = network ? R.string.timeout_hint : R.string.network_not_connected;
            } else {
                resId = R.string.no_data_hint;
            }
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }

        updateTabStyle();
    }


    /**
     * 注册服务数据加载完成通知
     */
    private void registerReceiver2() {
        // Every load event stops the refresh spinner. A success with an empty page id rebuilds the
        // pager. A success for one page dismisses the dialog only if that page is on screen. A
        // failure with an empty page id shows the error state; failures for single pages change
        // nothing here.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("ACTION_LOAD_SERVICE_AD_EVENT".equals(intent.getAction())) {
                    int dataStatus = intent.getIntExtra("PARAM_EVENT_STATUS", 0);
                    String pageId = intent.getStringExtra("PARAM_PAGE_ID");
                    refreshLayout.setRefreshing(false);
                    if (dataStatus == 0) {
                        // 结构性更新
                        if (TextUtils.isEmpty(pageId)) {
                            selectNearbyPage();
                        } else {// 单个页面更新
                            if (pagerAdapter == null) {
                                dismissDialog();
                                return;
                            }
                            ServicePagerFragment fragment = (ServicePagerFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                            int currentItem = viewPager.getCurrentItem();
                            ViewPager childPager = fragment.getPagerView();
                            // 仅当更新的是当前显示的页面时关闭对话框
                            if (childPager != null && dataHelper.isPositionPageId(currentItem,
                                    childPager.getCurrentItem(), pageId)) {
                                dismissDialog();
                            }
                        }
                    } else {// 更新失败
                        if (TextUtils.isEmpty(pageId)) {
                            dismissDialog();
                            showStatus(dataStatus);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOAD_SERVICE_AD_EVENT");

        // Registered through the fragment's context; onDestroyView unregisters through rootView's
        // context with the same local broadcast manager.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    /**
     * Rebuilds the adapter from the current structure, then jumps to the nearby page chosen from
     * the pending indices. If getNearbyPage returns null, the pending indices stay as they were.
     */
    private void selectNearbyPage() {
        setupPagerAdapter();
        ServiceAdDataHelper.NearbyPage nearbyPage = dataHelper.getNearbyPage(pendingPageIndex, pendingSubPageIndex);
        if (nearbyPage == null) {
            return;
        }
        // Clearing the parent index stops later reloads from reusing it. The child index is kept
        // so that selectPage passes it to getNearbyPage again.
        pendingPageIndex = -1;
        pendingSubPageIndex = nearbyPage.subIndex;
        // 跳转到父页面
        if (viewPager.getCurrentItem() != nearbyPage.parentIndex) {
            // ViewPager fires onPageSelected only when the item changes, and that runs selectPage;
            // on the same index no event fires, so selectPage is called directly.
            viewPager.setCurrentItem(nearbyPage.parentIndex);
        } else {
            selectPage(nearbyPage.parentIndex);
        }
    }

    /**
     * 配置PagerAdapter
     */
    private void setupPagerAdapter() {
        // mParentPageTitle and mParentPageId are read as parallel lists indexed by the same i.
        List<String> titles = dataHelper.mParentPageTitle;
        if (titles.isEmpty()) {
            showStatus(2);
        } else {
            showStatus(0);
            String[] names = new String[titles.size()];
            for (int i = 0; i < titles.size(); i++) {
                // Every tab uses the same fragment class, one entry per title.
                names[i] = ServicePagerFragment.class.getName();
            }
            AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
            if (compatActivity == null) {
                return;
            }
            FragmentManager fm = compatActivity.getSupportFragmentManager();
            // A new adapter is made on each structure load and replaces the previous one.
            pagerAdapter = new ServicePagerAdapter(fm, compatActivity, names, titles);
            viewPager.setAdapter(pagerAdapter);

            // Resets to the first tab; the visibility hints below are set to match item 0.
            viewPager.setCurrentItem(0);

            List pageIdList = dataHelper.mParentPageId;
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                ServicePagerFragment fragment = (ServicePagerFragment) pagerAdapter.getItem(i);
                fragment.setUserVisibleHint(i == viewPager.getCurrentItem());
                fragment.setParentPageId((String) pageIdList.get(i));
                SparseArray<String> subIds = dataHelper.mSubPageId.get(pageIdList.get(i));
                if (subIds != null) {
                    // The show type is the number of child ids; a page with no entry in mSubPageId
                    // keeps its previous show type.
                    fragment.setShowType(subIds.size());
                }

                if (fragment.getShowType() == 1) {
                    // Only pages with show type 1 receive child titles.
                    fragment.updatePagerTitle(dataHelper.mSubPageTitle.get(pageIdList.get(i)));
                }
            }
        }
        updateTabStyle();
    }

    /**
     * 外观
     */
    private void updateTabStyle() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Fewer than two tabs, including the placeholder from showStatus, uses the plain look: no
        // indicator, and black text for both selected and unselected tabs. Otherwise the indicator
        // is 1 dp grey and the selected text is grey.
        boolean isWhiteTop = tabLayout.getTabCount() < 2;

        int greyColor = ContextCompat.getColor(context, R.color.text_third);
        int blackColor = ContextCompat.getColor(context, R.color.text_primary);
        int transparentColor = ContextCompat.getColor(context, R.color.transparent);

        tabLayout.setSelectedTabIndicatorHeight(isWhiteTop ? 0 : AdUtils.dip2px(getContext(), 1));
        tabLayout.setSelectedTabIndicatorColor(isWhiteTop ? transparentColor : greyColor);
        tabLayout.setTabTextColors(blackColor, isWhiteTop ? blackColor : greyColor);

        // With exactly 2 tabs, every tab after the first gets a 78 dp left margin; with 3 or more
        // tabs, 45 dp. This reads the tab views from TabLayout's first child, the tab strip.
        final float marginDp = tabLayout.getTabCount() == 2 ? 78 : 45;
        if (tabLayout.getTabCount() >= 2) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (i != 0) {
                    ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                    View tabView = tabStrip.getChildAt(i);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    layoutParams.setMargins(AdUtils.dip2px(getContext(), marginDp), 0, 0, 0);
                    tabView.requestLayout();
                }
            }
        }

    }

    /**
     * 请求读写存储的权限
     */
    private void requestStoragePermission() {
        // Runtime permission checks apply only from API 23; below that, permissions are granted at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Request code 34 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, 34);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupViews must run before registerReceiver2, because the receiver uses refreshLayout
        // and viewPager; the wait timer posts to rootView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ad_fragment_service, container, false);
        //先配置View
        setupViews();
        //注册服务数据加载完成事件
        registerReceiver2();
        //请求权限
        requestStoragePermission();


        startDataWaitTimer();

        return rootView;

    }

    @Override
    public void onDestroyView() {
        if (rootView != null) {
            if (receiver != null) {
                LocalBroadcastManager.getInstance(rootView.getContext()).unregisterReceiver(receiver);
            }
            rootView.removeCallbacks(dataWaitRunnable);
            // Also cancels the ten-second timeout, which runs on the main looper and outlives the
            // view.
            timeoutHandler.removeCallbacks(dataWaitTimeout);
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant of the first requested permission (read storage) triggers a full reload
        // with the dialog.
        if (requestCode == 34) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refreshData();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without structure data, a full load with the dialog is requested; otherwise the pager is
        // built from the cached structure at once.
        if (!dataHelper.hasStructData()) {
            requestServiceData(true);
        } else {
            selectNearbyPage();
        }
    }

    protected void refreshData() {
        refreshData(true);
    }

    protected void refreshData(boolean clearData) {
        requestServiceData(clearData);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, the pager is rebuilt from the cached structure only when page data
        // is missing; on becoming hidden, the dialog is dismissed.
        if (isVisibleToUser) {
            if (!dataHelper.hasStructData()) {
                requestServiceData(true);
            } else if (!dataHelper.hasData()) {
                selectNearbyPage();
            }
        } else {
            dismissDialog();
        }
    }

    protected void updateInsets(boolean isWhiteTop, boolean isBlackMode) {
        final View titleLayout = rootView.findViewById(R.id.title_layout);
        // The padding change is posted to the title layout. The white-top style adds the status
        // bar height as top padding, and the other style removes it.
        titleLayout.post(isWhiteTop ? new Runnable() {
            @Override
            public void run() {
                titleLayout.setPadding(0, AdUtils.getStatusBarHeight(getContext()), 0, 0);
            }
        } : new Runnable() {
            @Override
            public void run() {
                titleLayout.setPadding(0, 0, 0, 0);
            }
        });
        // Black mode gives a transparent title background; otherwise it is white.
        int backgroundColor = ContextCompat.getColor(getContext(), isBlackMode ? R.color.transparent : R.color.white);
        titleLayout.setBackgroundColor(backgroundColor);
    }

}
