package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.TopicInfoData;
import com.lormevio.accounting.net.NetRes;

/**
 * 话题详情：按话题 id 向后端要话题的标题和内容并显示。
 */
public class TopicDetailActivity extends BaseActivity {
    private static final String EXTRA_TOPIC_ID = "PARAM_TOPIC_ID";

    public static Intent getIntent(Context context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class).putExtra(EXTRA_TOPIC_ID, topicId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        if (!checkNetwork()) {
            return;
        }
        addDisposable(JZApp.getJzNetApi().getTopicInfoOlder(getIntent().getStringExtra(EXTRA_TOPIC_ID))
                .compose(JZApp.<NetRes<TopicInfoData>>workerSIOThreadChange())
                .subscribe(res -> {
                    if (res.isResOk() && res.getResult() != null) {
                        ((TextView) findViewById(R.id.tv_topic_title)).setText(res.getResult().getTitle());
                        ((TextView) findViewById(R.id.tv_topic_content)).setText(res.getResult().getContent());
                    } else {
                        showToast(res.getDesc());
                    }
                }, throwable -> showToast(R.string.network_not_connected)));
    }
}
