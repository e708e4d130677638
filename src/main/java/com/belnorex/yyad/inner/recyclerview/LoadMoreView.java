/*
 * A footer row that reports paging progress through one text label. It inflates its layout into
 * itself, and each OnLoadMoreHandler callback makes the label visible and replaces its text.
 * PagingRecyclerAdapter builds it as its default load-more view and calls these methods as paging
 * changes.
 */
package com.belnorex.yyad.inner.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnorex.yyad.R;

public class LoadMoreView extends FrameLayout implements OnLoadMoreHandler {

    private TextView mLoadMoreDesc;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so inflate returns this FrameLayout itself, and the label is found
        // among its newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_layout_recycler_load_more, this, true);
        mLoadMoreDesc = (TextView) view.findViewById(R.id.tv_load_more_desc);
    }

    @Override
    public void onLoading() {
        mLoadMoreDesc.setVisibility(VISIBLE);
        mLoadMoreDesc.setText("正在加载中......");
    }

    @Override
    public void onLoadError(int errCode, String errInfo) {
        mLoadMoreDesc.setVisibility(VISIBLE);
        mLoadMoreDesc.setText(errInfo);
    }

    /**
     * Sets the same fixed text as onLoading.
     */
    @Override
    public void onLoadComplete() {
        mLoadMoreDesc.setVisibility(VISIBLE);
        mLoadMoreDesc.setText("正在加载中......");
    }

    @Override
    public void onNoMoreData(String desc) {
        mLoadMoreDesc.setVisibility(VISIBLE);
        mLoadMoreDesc.setText(desc);
    }
}
