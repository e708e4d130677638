/*
 * Lists the current user's messages page by page and lets the user post a follow-up to one of
 * them. loadData fetches a page of Record items, posts a ReadSuccessEvent on success, and replaces
 * or appends the adapter rows depending on whether it is the first page; an empty first page shows
 * the empty view. Tapping a record that has replies opens FeedBackDetailActivity for its ipId. The
 * adapter's reply callback goes to startReply, which stores replyId and opens the keyboard. The
 * comment area is visible only while the keyboard is up, and sendReply posts the typed text
 * against replyId.
 */
package com.lormevio.accounting.jz.message.acitivity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.BaseRecyclerViewAdapter;
import com.lormevio.accounting.busEvents.ReadSuccessEvent;
import com.lormevio.accounting.data.PageResultsModel;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.message.acitivity.adapter.MessageBoxAdapter;
import com.lormevio.accounting.jz.message.model.Record;
import com.lormevio.accounting.listener.TextWatcherAdapter;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.ui.SoftInputLinearLayout;
import com.lormevio.accounting.ui.recyclerview.PagingRecyclerView;
import com.lormevio.accounting.ui.recyclerview.RecyclerDivider;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Utility;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * <p>
 * 消息盒子 页面
 */

public class MessageBoxActivity extends BaseActivity {
    /**
     * Page size sent with every getMsgByPage request.
     */
    public static final int PARAM_PAGE_SIZE = 10;
    private PagingRecyclerView recyclerView;
    private MessageBoxAdapter adapter;
    private View emptyView;
    private SoftInputLinearLayout rootLayout;
    private EditText commentEdit;
    private RelativeLayout commentArea;
    /**
     * Recomputed on every layout pass. It is true while the keyboard covers more than a third of
     * the root view's height.
     */
    private boolean keyboardShowing;
    /**
     * Target of the next follow-up, set by startReply. It stays null until a reply is started.
     */
    private String replyId;
    private TextView sendView;
    private TextView sizeView;
    private LinearLayout toolbar;
    /**
     * The watcher toasts when the length reaches this value but does not cut the input.
     */
    public static final int MAX_LENGTH = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box);
        initViews();
        // Runs after initViews because its callbacks use the adapter, list and empty view created
        // there. Toolbar setup comes last and does not affect it.
        loadData(1);//1 表示第一页
        initToolbar();
    }

    private void initToolbar() {
        toolbar = findViewById(com.jz.belnorex.R.id.toolbar);
        if (translucentStatus()) {
            toolbar.setPadding(0, Utility.getStatusBarHeight(this), 0, 0);
        }
        TextView textView = findViewById(com.jz.belnorex.R.id.tv_toolbarTitle);
        ImageView imageView = findViewById(com.jz.belnorex.R.id.iv_back);
        textView.setText("消息盒子");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isSoftShowing(getActivity())) {
                    Utility.hideKeyboard(commentEdit);
                }
                finish();
            }
        });
    }

    private void initViews() {
        rootLayout = findViewById(com.jz.belnorex.R.id.rootView);
        emptyView = findViewById(R.id.message_list_none);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the last divider is skipped, since this list has no header.
        final RecyclerDivider dividerItemCustomer = new RecyclerDivider();
        dividerItemCustomer.setHeight(1);
        dividerItemCustomer.setMargin(Utility.dip2px(this, 15), 0, Utility.dip2px(this, 15), 0);
        dividerItemCustomer.skipLastDivider();
        recyclerView.addItemDecoration(dividerItemCustomer);
        adapter = new MessageBoxAdapter(this);
        recyclerView.setAdapter(adapter);
        // Reaching the end of the list requests the given page. Any page other than 1 is appended
        // to the rows.
        recyclerView.setOnLoadMoreListener(new PagingRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int page) {
                loadData(page);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<Record>() {
            @Override
            public void onItemClick(Record record, int position) {
                // Taps on records without replies do nothing. For a record with replies, the
                // keyboard is hidden and the detail screen opens with the record's ipId as its
                // message id.
                if (record.getReplyDto2s() != null && record.getReplyDto2s().size() > 0) {
                    if (Utility.isSoftShowing(getActivity())) {
                        Utility.hideKeyboard(commentEdit);
                    }
                    Intent intent = FeedBackDetailActivity.getStartIntent(MessageBoxActivity.this, record.getIpId());
                    startActivity(intent);
                }
            }
        });

        adapter.setOnMoveDataListener(new BaseRecyclerViewAdapter.OnMoveDataListener() {
            @Override
            public void onMoveData(List datas) {
                // An empty data list swaps the list for the empty view. A non-empty list changes
                // nothing here.
                if (datas.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        adapter.setonReplyClickListener(new MessageBoxAdapter.ClickReplyListener() {
            @Override
            public void reply(String name, String iidid) {
                startReply(name, iidid);
            }
        });
        //评论布局
        initCommentArea();
    }

    private void initCommentArea() {
        commentEdit = findViewById(R.id.et_topic_comment);
        sendView = findViewById(R.id.tv_comment_send);
        sizeView = findViewById(R.id.tv_comment_size);
        commentEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= MAX_LENGTH) {
                    showToast("最多输入" + MAX_LENGTH + "个字哦");
                }

                if (s.toString().trim().length() > 0) {
                    sendView.setEnabled(true);
                    sendView.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
                } else {
                    sendView.setEnabled(false);
                    sendView.setTextColor(ContextCompat.getColor(context, R.color.text_second));
                }

                // The comparison is strict: 80 characters keep the counter hidden and 81 show it,
                // whereas the detail screen shows it at 80.
                if (s.length() > MAX_LENGTH * 0.8) {
                    sizeView.setVisibility(View.VISIBLE);
                    sizeView.setText(String.valueOf(s.length()));
                } else {
                    sizeView.setVisibility(View.GONE);
                }

            }
        });

        commentArea = findViewById(R.id.rl_comment_area);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r 是减去软键盘高度的屏幕显示区域
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                //得出键盘高度
                int heightDifference = screenHeight - r.bottom;
                //高度大于屏幕三分之一
                keyboardShowing = heightDifference > screenHeight / 3;

                // The comment area appears only while the keyboard is up. INVISIBLE still keeps
                // its layout space.
                if (keyboardShowing) {
                    commentArea.setVisibility(View.VISIBLE);
                } else {
                    commentArea.setVisibility(View.INVISIBLE);
                }

            }
        });

        //发送回复
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
    }

    /**
     * idx 1 marks the first page: it resets the load-more view and replaces the rows, while any
     * other page appends. No dialog is shown, so neither callback closes one.
     */
    private void loadData(int idx) {
        if (!Utility.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        } else {
            final boolean isScrollLoadMore = idx == 1 ? false : true;
            addDisposable(JZApp.getJzNetApi().getMsgByPage(JZApp.getCurrentUserId(), PARAM_PAGE_SIZE, idx)
                    .compose(JZApp.<NetRes<PageResultsModel<Record>>>workerSIOThreadChange())
                    .subscribe(new Consumer<NetRes<PageResultsModel<Record>>>() {
                        @Override
                        public void accept(NetRes<PageResultsModel<Record>> res) throws Exception {
                            if (res.isResOk()) {
                                // Posted for every successful page response, including an empty
                                // one.
                                JZApp.getEBus().post(new ReadSuccessEvent());
                                if (!isScrollLoadMore) {//不是加载更多，表示重新加载分页数据
                                    // Only a first-page load resets the adapter's default
                                    // load-more view; later pages keep the current one.
                                    adapter.setDefaultLoadMoreView();
                                }
                                PageResultsModel result = res.getResult();
                                List<Record> records = result.getRecordList();
                                if (records != null && records.size() > 0) {
                                    // The append flag decides whether the rows are added to the
                                    // list or replace it. The page info then goes to the adapter,
                                    // and the empty view is hidden.
                                    adapter.setAdapterData(records, isScrollLoadMore);
                                    adapter.setPage(result, true);
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    // An empty page shows the empty view only on the first page,
                                    // so a later page that runs out keeps the rows already shown.
                                    // The adapter's first footer view is removed in both cases.
                                    if (!isScrollLoadMore) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    adapter.removeFooterView(0);
                                }

                            } else {
                                // A non-OK response toasts the server's description and leaves the
                                // list unchanged.
                                showToast(res.getDesc());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Failures log the error and toast the raw throwable message.
                            new LogUtil(throwable.getMessage());
                            showToast(throwable.getMessage());
                        }
                    }));
        }

    }


    /**
     * Each start clears the box, so this screen keeps no drafts, unlike the detail screen. The
     * hint names the person being answered, and the layout listener shows the comment area once
     * the keyboard appears.
     */
    private void startReply(String name, String id) {
        replyId = id;
        Utility.showKeyBoardForce(commentEdit);
        commentEdit.requestFocus();
        commentEdit.setText("");
        commentEdit.setHint("追问" + name + ":");
    }

    /**
     * Posts the typed text with replyId as ipId, so replyId is null if no reply was started. On
     * success the box is cleared and a toast is shown, but the list is not reloaded. Any other
     * result toasts the server's description.
     */
    private void sendReply() {
        Utility.hideKeyboard(commentEdit);
        showDialog();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("ipId", replyId);
        map.put("creply", "" + commentEdit.getText().toString());
        map.put("cuserid", JZApp.getCurrentUserId());
        RequestBody body = RequestBody.create(JSON, new JSONObject(map).toString());
        addDisposable(JZApp.getJzNetApi().addMsg(body).compose(JZApp.<NetRes>workerSIOThreadChange())
                .subscribe(new Consumer<NetRes>() {
                    @Override
                    public void accept(NetRes res) throws Exception {
                        dismissDialog();
                        if (res.isResOk()) {
                            commentEdit.getText().clear();
                            showToast("回复成功");
                        } else {
                            if (res.getCode() == -402 || res.getCode() == -410) {
                                showToast(res.getDesc());
                            } else {
                                showToast(res.getDesc());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures close the dialog, log and tell the user.
                        dismissDialog();
                        new LogUtil(throwable.getMessage());
                        showToast("回复失败");
                    }
                }));
    }


}
