/*
 * Shows a paged history of share-bonus records, with the user's total bonus above the list.
 * onCreate inflates the layout, wires the views in initView and then loads page 1. The list's
 * load-more callback calls initData with later page numbers. Each initData call cancels the
 * running request before starting its own. The result updates the total text, hands paging data to
 * the adapter and fills the list. Tapping a row opens BetDetailActivity for that record, and
 * onDestroy cancels both the request and the adapter's tasks.
 */
package com.belnorex.yyad.nativead;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belnorex.yyad.AdManager;
import com.belnorex.yyad.R;
import com.belnorex.yyad.inner.BaseRecyclerViewAdapter;
import com.belnorex.yyad.inner.ScrollLayout.ScrollableLayout;
import com.belnorex.yyad.inner.ShareMoneyAdapter;
import com.belnorex.yyad.inner.recyclerview.PagingRecyclerView;
import com.belnorex.yyad.otherdata.NetRes;
import com.belnorex.yyad.otherdata.PageResultsModel;
import com.belnorex.yyad.otherdata.ShareMoneyDetailData;
import com.belnorex.yyad.utils.HttpJsonObjQueryTask;
import com.belnorex.yyad.utils.ParalAsyncTask;
import com.belnorex.yyad.utils.TypeHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 分享领红包活动页面
 */

public class ShareMoneyActivity extends BaseActivity {

    /**
     * The history list asks for further pages through its load-more listener and is the scrollable
     * child the header layout coordinates with.
     */
    private PagingRecyclerView mHistoryRv;
    private ShareMoneyAdapter mShareMoneyAdapter;
    /**
     * Shows the total bonus with two decimals; it is also handed to the adapter.
     */
    private TextView mTotalBounsTv;
    /**
     * The current page request; every initData call replaces it after cancelling the previous one.
     */
    ParalAsyncTask<?, ?, ?> mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_share_money);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // initView must run first so the adapter and views exist before any response callback uses
        // them.
        initView();
        // Pages start at 1; page 1 shows the loading dialog and counts as a fresh load rather than
        // a load-more.
        initData(1);
    }

    private void initView() {
        ScrollableLayout scrollableLayout = (ScrollableLayout) findViewById(R.id.head_scrollView);
        mTotalBounsTv = (TextView) findViewById(R.id.tv_totalBonus);
        mHistoryRv = (PagingRecyclerView) findViewById(R.id.rv_history);
        // This animation is replayed only after a first-page load.
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right);
        mHistoryRv.setLayoutAnimation(animationController);
        mHistoryRv.setLayoutManager(new LinearLayoutManager(this));
        mShareMoneyAdapter = new ShareMoneyAdapter(this, mTotalBounsTv);
        mShareMoneyAdapter.setDefaultLoadMoreView();
        mHistoryRv.setAdapter(mShareMoneyAdapter);

        // The list passes the page number it wants; any value other than 1 is treated as a
        // load-more.
        mHistoryRv.setOnLoadMoreListener(new PagingRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int paging) {
                initData(paging);
            }
        });

        mShareMoneyAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ShareMoneyDetailData>() {
            @Override
            public void onItemClick(ShareMoneyDetailData data, int position) {
                // Builds the detail screen from the tapped record's project id and game id.
                Intent intent = BetDetailActivity.getIntent(ShareMoneyActivity.this, data.getProjId(), data.getGameId());
                startActivity(intent);
            }
        });

        // Registers the history list as the scrollable container the ScrollableLayout works with.
        scrollableLayout.getHelper().setCurrentScrollableContainer(mHistoryRv);
        final View tvRule = findViewById(R.id.tv_rule);
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the activity rules page in a web screen built by the module adapter.
                startActivity(AdManager.getModuleAdapter().getOpenWebIntent(ShareMoneyActivity.this, "http://activity.example/5/hd/ttfq/index.html", "活动规则", null, null, false, null));
            }
        });

    }

    private void initData(int paging) {
        // Final so the anonymous task can read it when the response arrives.
        final boolean isLoadMore = !(paging == 1);
        if (paging == 1) {
            showDialog();
        }
        // Cancelling first keeps a slower, older response from landing after the newer request.
        if (mTask != null) {
            mTask.cancel(true);
        }
        // The anonymous subclass keeps the full generic type so the reply can be parsed into the
        // nested NetRes, PageResultsModel and ShareMoneyDetailData types.
        Type type = new TypeHelper<NetRes<PageResultsModel<ShareMoneyDetailData>>>() {
        }.getType();
        String urlStr = AdManager.getDomain() + "/api/lottery/getHistory";
        HashMap<String, Object> paramMap = new HashMap<>();
        // With 10 rows per page, paging 3 asks for rows 21 to 30.
        paramMap.put("pageSize", 10);
        paramMap.put("currentPage", paging);
        mTask = new HttpJsonObjQueryTask<NetRes<PageResultsModel<ShareMoneyDetailData>>>(type, urlStr, paramMap) {

            @Override
            protected void onPostExecute(NetRes<PageResultsModel<ShareMoneyDetailData>> res) {
                // Called for every response, including load-more calls where no dialog was shown.
                dismissDialog();
                // Only code 1 updates the screen; any other code leaves the total and the rows as
                // they were.
                if (res.isResOk()) {
                    float balance = res.getResult().getTotalMyBonus();
                    // For example, 12.5 is shown as 12.50, formatted with the default locale.
                    mTotalBounsTv.setText(String.format("%.2f", balance));
                    mShareMoneyAdapter.setPage(res.getResult());

                    List<ShareMoneyDetailData> list = res.getResult().getList();
                    // A null or empty page leaves the current rows untouched; the flag is true
                    // only for page 1.
                    if (list != null && list.size() > 0) {
                        mShareMoneyAdapter.setAdapterData(list, !isLoadMore);
                    }
                    if (!isLoadMore) {
                        mHistoryRv.startLayoutAnimation();
                    }
                }
            }

            @Override
            protected void onPostException(Throwable ex) {
                // On failure only the dialog is closed; the rows already shown stay.
                dismissDialog();
            }
        }.execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.cancel(true);
        }
        // Stops the adapter's own background tasks as well as this activity's request.
        mShareMoneyAdapter.cancelAllTasks();
    }
}
