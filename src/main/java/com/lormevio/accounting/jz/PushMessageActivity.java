package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.busEvents.ReadAllMessageEvent;
import com.lormevio.accounting.busEvents.ReadPushMessageEvent;
import com.lormevio.accounting.data.PushMessageData;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.StartAdData;
import com.lormevio.accounting.utils.PushMessageHelper;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息中心：历史推送消息，没点开过的标“新”；点一条记为已读并打开它的地址，“全部已读”把全部记为已读。
 */
public class PushMessageActivity extends BaseActivity {
    private static final String CACHE_KEY = "CACHE_PUSH_MESSAGE";
    private final List<PushMessageData.ItemMessage> messages = new ArrayList<>();
    private Set<String> clicked = new HashSet<>();
    private ArrayAdapter<PushMessageData.ItemMessage> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);
        ((TextView) findViewById(R.id.tv_toolbarTitle)).setText(R.string.push_message_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_read_all).setOnClickListener(v -> readAll());
        ListView list = findViewById(R.id.push_list);
        adapter = new ArrayAdapter<PushMessageData.ItemMessage>(this, R.layout.item_push_message, R.id.push_title, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                PushMessageData.ItemMessage message = getItem(position);
                ((TextView) row.findViewById(R.id.push_title)).setText(message.getTitle());
                ((TextView) row.findViewById(R.id.push_content)).setText(message.getContent());
                row.findViewById(R.id.push_new).setVisibility(clicked.contains(String.valueOf(message.getMsgId())) ? View.GONE : View.VISIBLE);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(messages.get(position)));
        addDisposable(JZApp.getJzNetApi().pushHistoryMsg()
                .zipWith(PushMessageHelper.getInstance().getClickedItems(CACHE_KEY), (res, ids) -> {
                    clicked = ids;
                    return res;
                })
                .compose(JZApp.<NetRes<PushMessageData>>workerSIOThreadChange())
                .subscribe(res -> {
                    if (res.isResOk() && res.getResult().getPushMessages() != null) {
                        messages.addAll(res.getResult().getPushMessages());
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(res.getDesc());
                    }
                }, e -> showToast(R.string.network_not_connected)));
    }

    private void open(PushMessageData.ItemMessage message) {
        clicked.add(String.valueOf(message.getMsgId()));
        PushMessageHelper.getInstance().cacheList(CACHE_KEY, new ArrayList<>(clicked));
        adapter.notifyDataSetChanged();
        JZApp.getEBus().post(new ReadPushMessageEvent());
        StartAdData.ToolBean bean = new StartAdData.ToolBean();
        bean.url = message.getUrl();
        bean.title = message.getTitle();
        Utility.jumpPageByScheme(this, bean);
    }

    private void readAll() {
        for (PushMessageData.ItemMessage message : messages) {
            clicked.add(String.valueOf(message.getMsgId()));
        }
        PushMessageHelper.getInstance().cacheList(CACHE_KEY, new ArrayList<>(clicked));
        adapter.notifyDataSetChanged();
        JZApp.getEBus().post(new ReadAllMessageEvent());
    }
}
