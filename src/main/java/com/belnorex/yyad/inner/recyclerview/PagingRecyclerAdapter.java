/*
 * Adds three layers to the base list adapter: a whole-list state, one header row, one footer row,
 * and paging bookkeeping. Outside STATE_NORMAL, the state replaces every row with a single
 * placeholder view. The header row and the footer row each hold any number of views in a vertical
 * panel. In STATE_NORMAL, positions run header, content, footer, and content positions are shifted
 * by the header count before they reach the base class. Page data comes in through setPage, and
 * setAdapterData then uses the current page to choose the empty state, the no-more-data footer or
 * the completed footer. The load-more footer is told of each change if it implements
 * OnLoadMoreHandler, and the isLoadingMore and isLoadingSuccess flags are updated alongside.
 */
package com.belnorex.yyad.inner.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.belnorex.yyad.inner.BaseRecyclerViewAdapter;
import com.belnorex.yyad.inner.RecyclerHolder;
import com.belnorex.yyad.otherdata.PageModel;
import com.belnorex.yyad.otherdata.PageResultsModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public abstract class PagingRecyclerAdapter<E> extends BaseRecyclerViewAdapter<E> {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {VIEW_TYPE_HEADER, VIEW_TYPE_FOOTER, VIEW_TYPE_CONTENT})
    public @interface ViewType {
    }

    /**
     * Header and footer types are 16 and 17. A subclass's getMultiItemViewType must avoid these
     * values and 2001 to 2003, or its rows are built from a panel or the empty view.
     */
    public static final int VIEW_TYPE_HEADER = 0x10;
    public static final int VIEW_TYPE_FOOTER = VIEW_TYPE_HEADER + 1;
    public static final int VIEW_TYPE_CONTENT = 0;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {STATE_NORMAL, STATE_LOADING, STATE_EMPTY, STATE_ERROR})
    public @interface ViewState {
    }

    /**
     * State values start at 2000, apart from the header, footer and content types. getItemViewType
     * returns the three non-normal ones directly as view types.
     */
    public static final int STATE_NORMAL = VIEW_TYPE_CONTENT + 2000;
    public static final int STATE_LOADING = STATE_NORMAL + 1;//加载中
    public static final int STATE_EMPTY = STATE_LOADING + 1;//空布局
    public static final int STATE_ERROR = STATE_EMPTY + 1;//错误布局

    private int mViewState = STATE_NORMAL;
    private View mEmptyDataView;
    private LinearLayout mHeaderPanel;
    private LinearLayout mFooterPanel;
    protected Context mContext;

    //加载更多View
    private View mLoadingMoreView;
    private OnLoadMoreHandler mLoadingMoreHandler;
    private boolean mIsLoadingMore = false;
    private boolean mIsLoadingSuccess = true;

    /**
     * Paging position read by setAdapterData and setLoadMoreError. Its starting values are
     * replaced whenever setPage gets a non-null result.
     */
    private final PageModel mPageModel = new PageModel(0, 5, 0);

    public PagingRecyclerAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public PagingRecyclerAdapter(List<E> data, Context context) {
        super(data, context);
        this.mContext = context;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every non-normal state reuses mEmptyDataView and the header and footer types reuse their
        // single panel, so only content types inflate a new row.
        switch (viewType) {
            case STATE_LOADING:
            case STATE_EMPTY:
            case STATE_ERROR:
                return new RecyclerHolder(mEmptyDataView);
            default:
                if (viewType == VIEW_TYPE_HEADER)
                    return new RecyclerHolder(mHeaderPanel);
                else if (viewType == VIEW_TYPE_FOOTER)
                    return new RecyclerHolder(mFooterPanel);
                else {
                    @LayoutRes
                    int layoutId = getItemLayoutRes(viewType);
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new RecyclerHolder(itemView);
                }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // Header and footer panels already hold their views, and the loading and error states bind
        // nothing. Example: with a header and three items, positions 1 to 3 reach the base class
        // as 0 to 2.
        if (mViewState == STATE_EMPTY)
            onBindEmptyViewHolder(holder, position);
        else if (mViewState == STATE_NORMAL && position >= getHeaderViewCount()
                && position < super.getItemCount() + getHeaderViewCount())
            super.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    public void onBindEmptyViewHolder(RecyclerHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Non-normal states show exactly one row. Otherwise the count is the items plus at most
        // one header and one footer, so three items with both panels give 5.
        switch (mViewState) {
            case STATE_LOADING:
            case STATE_EMPTY:
            case STATE_ERROR:
                return 1;
            default:
                return super.getItemCount() + getHeaderViewCount() + getFooterViewCount();
        }
    }

    @ViewType
    @Override
    public int getItemViewType(int position) {
        switch (mViewState) {
            case STATE_LOADING:
                return STATE_LOADING;
            case STATE_EMPTY:
                return STATE_EMPTY;
            case STATE_ERROR:
                return STATE_ERROR;
            default:
                // Uses super.getItemCount() for the content size, because this class's
                // getItemCount already includes the header and footer.
                if (position < getHeaderViewCount()) //header
                {
                    return VIEW_TYPE_HEADER;
                } else if (position >= super.getItemCount() + getHeaderViewCount())//footer
                    return VIEW_TYPE_FOOTER;
                else//item
                    return getMultiItemViewType(position - getHeaderViewCount());
        }
    }

    public @ViewState
    int getViewState() {
        return mViewState;
    }

    public void setAdapterData(List<E> data) {
        setAdapterData(data, false);
    }

    public void setAdapterData(List<E> data, boolean isClearAll) {
        // An empty result on page 0 or 1 switches to the empty state; an empty later page only
        // marks the end. If no empty view has been set yet, setViewState leaves the state
        // unchanged. A non-empty result goes to addDataList with isClearAll.
        if (isEmptyList(data)) {
            if (mPageModel.getCurrentPage() <= 1)
                setViewState(STATE_EMPTY, mEmptyDataView);
            else
                loadNoMoreData();
        } else {
            setContentState(data, isClearAll);
            if (mPageModel.isLastPage())
                loadNoMoreData();
            else
                loadMoreComplete();
        }
    }

    public void setViewState(@ViewState int state, View emptyView) {
        // A repeated state or a null view does nothing. Switching state therefore always needs a
        // non-null view, even when returning to STATE_NORMAL, where the view is not stored.
        if (mViewState != state && emptyView != null) {
            mViewState = state;
            if (mViewState != STATE_NORMAL)
                mEmptyDataView = emptyView;
            notifyDataSetChanged();
        }
    }

    public void setContentState(List<E> data) {
        setContentState(data, false);
    }

    public void setContentState(List<E> data, boolean isClearAll) {
        // Forces STATE_NORMAL without going through setViewState, so no view is needed to leave a
        // placeholder state.
        mViewState = STATE_NORMAL;
        addDataList(data, isClearAll);
        notifyDataSetChanged();
    }

    private void checkHeaderPanel() {
        // Created on first use. Once it exists, getHeaderViewCount reports one header row even if
        // the panel has no children.
        if (mHeaderPanel == null) {
            mHeaderPanel = new LinearLayout(mContext);
            mHeaderPanel.setOrientation(LinearLayout.VERTICAL);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mHeaderPanel.setLayoutParams(params);
        }
    }

    public void addHeaderView(View view) {
        addHeaderView(view, 0);
    }

    public void addHeaderView(View view, int index) {
        checkHeaderPanel();
        // Valid indexes run from 0 to the child count inclusive; others are ignored without a
        // refresh. The panel is created before this check, so a rejected call still adds the
        // header row.
        if (index < 0 || index > mHeaderPanel.getChildCount())
            return;
        mHeaderPanel.addView(view, index);

        notifyDataSetChanged();
    }

    public void addHeaderViews(List<View> views) {
        checkHeaderPanel();
        // Each view is inserted at index 0, ahead of those added before it, and every insertion
        // triggers its own refresh.
        for (View view : views) {
            if (view == null) {
                continue;
            }

            addHeaderView(view);
        }
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        if (mHeaderPanel == null || view == null) {
            return;
        }

        mHeaderPanel.removeView(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(int index) {
        if (mHeaderPanel == null || index < 0 || index >= mHeaderPanel.getChildCount()) {
            return;
        }

        mHeaderPanel.removeViewAt(index);
        notifyDataSetChanged();
    }

    private void checkFooterPanel() {
        if (mFooterPanel == null) {
            mFooterPanel = new LinearLayout(mContext);
            mFooterPanel.setOrientation(LinearLayout.VERTICAL);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mFooterPanel.setLayoutParams(params);
        }
    }

    public void addFooterView(View view) {
        addFooterView(view, 0);
    }

    public void addFooterView(View view, int index) {
        checkFooterPanel();
        if (index < 0 || index > mFooterPanel.getChildCount())
            return;

        mFooterPanel.addView(view, index);
        notifyDataSetChanged();
    }

    public void addFooterViews(List<View> views) {
        checkFooterPanel();
        // As with headers, each view goes to index 0, and addFooterView refreshes after every
        // insertion.
        for (View view : views) {
            if (view == null) {
                continue;
            }

            addFooterView(view);
        }
    }

    public void removeFooterView(View view) {

        if (mFooterPanel == null || view == null) {
            return;
        }

        mFooterPanel.removeView(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(int index) {

        if (mFooterPanel == null || index < 0 || index >= mFooterPanel.getChildCount()) {
            return;
        }

        mFooterPanel.removeViewAt(index);
        notifyDataSetChanged();
    }

    /**
     * All headers share one panel, so this is 0 or 1 no matter how many views the panel holds.
     */
    public int getHeaderViewCount() {
        return mHeaderPanel == null ? 0 : 1;
    }

    public int getFooterViewCount() {
        return mFooterPanel == null ? 0 : 1;
    }


    //region 加载更多

    public void setDefaultLoadMoreView() {
        // The default view is built once and reused. It is re-added only while detached, so
        // repeated calls do not put it in the footer twice.
        if (mLoadingMoreView == null) {
            mLoadingMoreView = buildLoadingMoreView();
            if (mLoadingMoreView instanceof OnLoadMoreHandler)
                mLoadingMoreHandler = (OnLoadMoreHandler) mLoadingMoreView;
        }
        if (mLoadingMoreView.getParent() == null)
            setLoadMoreView(mLoadingMoreView);
    }

    private View buildLoadingMoreView() {
        return new LoadMoreView(mContext);
    }

    public void setLoadMoreView(View loadingMoreView) {
        // Goes in at footer index 0, ahead of any footer views already present. A view that is not
        // an OnLoadMoreHandler leaves the previous handler in place.
        addFooterView(loadingMoreView);
        mLoadingMoreView = loadingMoreView;
        if (loadingMoreView instanceof OnLoadMoreHandler)
            mLoadingMoreHandler = (OnLoadMoreHandler) loadingMoreView;
    }

    public void setLoadingMore() {
        // The footer is told to show loading only when isAdapterEmpty() is false, but the flags
        // are set either way. isLoadingMore stays true until a completion, end-of-data or error
        // call clears it.
        if (!isAdapterEmpty() && mLoadingMoreHandler != null)
            mLoadingMoreHandler.onLoading();
        mIsLoadingMore = true;
        mIsLoadingSuccess = false;
    }

    public void setLoadMoreError(int errCode, String errInfo) {
        mIsLoadingMore = false;
        // A failure on page 0 or 1 switches to the empty state and leaves mIsLoadingSuccess
        // unchanged. On a later page, for example page 3, the current page becomes 2 and the
        // footer shows errInfo.
        if (mPageModel.getCurrentPage() <= 1)
            setViewState(STATE_EMPTY, mEmptyDataView);
        else {
            // step back to the last page that loaded successfully
            mPageModel.setCurrentPage(mPageModel.getCurrentPage() - 1);
            if (mLoadingMoreHandler != null)
                mLoadingMoreHandler.onLoadError(errCode, errInfo);
            mIsLoadingMore = false;
            mIsLoadingSuccess = false;
        }
    }

    public void loadNoMoreData() {
        if (mLoadingMoreHandler != null)
            mLoadingMoreHandler.onNoMoreData("—目前就这些内容—");
        mIsLoadingMore = false;
        mIsLoadingSuccess = true;
    }

    public void loadMoreComplete() {
        if (mLoadingMoreHandler != null)
            mLoadingMoreHandler.onLoadComplete();
        mIsLoadingMore = false;
        mIsLoadingSuccess = true;
    }

    //endregion

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public boolean isLoadingSuccess() { return mIsLoadingSuccess; }

    /**
     * A null result keeps the previous paging values.
     */
    public void setPage(PageResultsModel pageResultsModel) {
        if (pageResultsModel != null) {
            mPageModel.setCurrentPage(pageResultsModel.getPageNow());
            mPageModel.setPageSize(pageResultsModel.getPageSize());
            mPageModel.setTotalPages(pageResultsModel.getPageCount());
        }
    }

    public PageModel getPage() {
        return mPageModel;
    }

    /**
     * The default content type 2000 matches no header, footer or state case, so onCreateViewHolder
     * inflates getItemLayoutRes(2000) for every item.
     */
    public int getMultiItemViewType(int position) {
        return STATE_NORMAL;
    }

    public void setDefaultEmptyView() {

    }
}
