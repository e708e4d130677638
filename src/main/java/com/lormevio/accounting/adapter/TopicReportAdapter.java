package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;

/**
 * 举报原因列表：每行一个原因。
 */
public class TopicReportAdapter extends BaseRecyclerViewAdapter<String> {

    public TopicReportAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_topic_report;
    }

    @Override
    protected void bindData(View itemView, String data, int position) {
        ((TextView) itemView).setText(data);
    }
}
