/*
 * Shows one feedback message with its replies and lets the signed-in user post a reply to it.
 * onCreate reads the message id from the starting intent and builds the header and reply list;
 * loadData then fetches the detail, bindHeader fills the header, and the adapter receives the
 * replies. A global-layout listener watches the soft keyboard: when it hides, any typed text is
 * saved in drafts under currentCommentId and the box is cleared, and the header's reply button
 * restores that draft when it is tapped again. sendReply posts the text for commentId and, on
 * success, drops the draft and reloads the detail.
 */
package com.lormevio.accounting.jz.message.acitivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.BaseRecyclerViewAdapter;
import com.lormevio.accounting.data.TopicReplyAllData;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.message.acitivity.adapter.FeedBackDetailAdapter;
import com.lormevio.accounting.jz.message.model.NewestMsgInfo;
import com.lormevio.accounting.listener.TextWatcherAdapter;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.ui.SoftInputLinearLayout;
import com.lormevio.accounting.ui.recyclerview.PagingRecyclerView;
import com.lormevio.accounting.ui.recyclerview.RecyclerDivider;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.StringUtil;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.utils.glide.GlideImageUtils;
import com.lormevio.accounting.vm.login.LoginHelp;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 发送新意见详情
 *
 */

public class FeedBackDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The text watcher does not cut input at this count. It toasts once the length reaches it and
     * shows the live counter from 80% of it, which is 80 characters.
     */
    public static final int MAX_LENGTH = 100;
    /**
     * Intent extra key for the message id: getStartIntent writes it and onCreate reads it into
     * commentId.
     */
    public static final String PARAM_COMMENT_ID = "PARAM_COMMENT_ID";
    public static final String PARAM_CHANGE_ITEM = "PARAM_CHANGE_ITEM";
    private FeedBackDetailAdapter adapter;
    private PagingRecyclerView recyclerView;
    private ImageView headImage;
    private TextView nickNameView;
    private TextView timeView;
    private TextView replyButton;
    private TextView contentView;
    private SoftInputLinearLayout rootLayout;
    private EditText commentEdit;
    private TextView sendView;
    private TextView sizeView;
    /**
     * Recomputed by the layout listener on every layout pass. It is true while the keyboard covers
     * more than a third of the root view's height.
     */
    private boolean keyboardShowing;
    /**
     * Id of the message shown. It is used both to fetch the detail and as ipId when sending, and
     * it stays null if the intent lacked the extra.
     */
    private String commentId;
    private LinearLayout headRootView;

    /**
     * Unsent reply text, keyed by the id being replied to, so text left behind when the keyboard
     * hides comes back when the reply button is tapped again. HashMap accepts the null key that
     * the hide branch can pass.
     */
    private HashMap<String, String> drafts = new HashMap<>();
    private TopicReplyAllData<NewestMsgInfo.ReplyDto> replyData;
    /**
     * Target of the reply being typed. The reply button sets it, and the hide branch of the layout
     * listener resets it to null.
     */
    private String currentCommentId;
    private boolean replyMode = false;
    private int replyIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_detail);
        Intent intent = getIntent();
        if (intent != null) {
            commentId = intent.getStringExtra(PARAM_COMMENT_ID);
        }
        initToolbar();
        initViews();
        // Runs after initViews because the response handler writes into the adapter and header
        // views created there.
        loadData(1);
    }

    private void initToolbar() {
        // When the status bar is translucent, the toolbar is padded down by the status bar's
        // height so its title and back button are not drawn under it.
        LinearLayout toolbar = findViewById(com.jz.belnorex.R.id.toolbar);
        if (translucentStatus()) {
            toolbar.setPadding(0, Utility.getStatusBarHeight(this), 0, 0);
        }

        TextView textView = findViewById(com.jz.belnorex.R.id.tv_toolbarTitle);
        ImageView imageView = findViewById(com.jz.belnorex.R.id.iv_back);
        textView.setText("意见反馈");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back hides the keyboard first so it does not stay open after the screen closes.
                if (Utility.isSoftShowing(getActivity())) {
                    Utility.hideKeyboard(commentEdit);
                }
                finish();
            }
        });
    }

    private void initViews() {
        // The header layout is inflated without a parent and handed to the adapter as its header
        // view, so its views are looked up on headView rather than on the activity.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_feedback_head, null);
        headRootView = headView.findViewById(R.id.head_rootView);
        headImage = headView.findViewById(com.jz.belnorex.R.id.iv_head);
        nickNameView = headView.findViewById(R.id.tv_nickName);
        timeView = headView.findViewById(com.jz.belnorex.R.id.tv_time);
        replyButton = headView.findViewById(R.id.iv_item_comment);
        contentView = headView.findViewById(R.id.tv_commentContent);

        recyclerView = findViewById(R.id.prv_topic_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerDivider dividerItemCustomer = new RecyclerDivider();
        dividerItemCustomer.setHeight(1);
        dividerItemCustomer.setMargin(Utility.dip2px(this, 15), 0, Utility.dip2px(this, 15), 0);
        // The header occupies the adapter's first position, and both the first and the last
        // divider are skipped.
        dividerItemCustomer.skipLastDivider();
        dividerItemCustomer.skipFirstDivider();
        recyclerView.addItemDecoration(dividerItemCustomer);

        adapter = new FeedBackDetailAdapter(this, commentId);
        adapter.setDefaultLoadMoreView();
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new PagingRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int page) {
                loadData(page);
            }
        });

        adapter.setOnMoveDataListener(new BaseRecyclerViewAdapter.OnMoveDataListener() {
            @Override
            public void onMoveData(List datas) {
                // Closes the screen once the adapter hands this listener an empty data list, since
                // nothing is left to show.
                if (datas.isEmpty()) {
                    finish();
                }
            }
        });

        rootLayout = findViewById(com.jz.belnorex.R.id.rootView);
        commentEdit = findViewById(R.id.et_topic_comment);
        sendView = findViewById(R.id.tv_comment_send);
        sizeView = findViewById(R.id.tv_comment_size);

        commentEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= MAX_LENGTH) {
                    showToast("最多输入" + MAX_LENGTH + "个字哦");
                }

                // Send is enabled only when the text has something besides whitespace. Input of
                // three spaces, for example, keeps it disabled and grey.
                if (s.toString().trim().length() > 0) {
                    sendView.setEnabled(true);
                    sendView.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
                } else {
                    sendView.setEnabled(false);
                    sendView.setTextColor(ContextCompat.getColor(context, R.color.text_second));
                }

                // MAX_LENGTH * 0.8 is 80.0, so the counter appears at 80 characters and shows the
                // raw length, spaces included.
                if (s.length() >= MAX_LENGTH * 0.8) {
                    sizeView.setVisibility(View.VISIBLE);
                    sizeView.setText(String.valueOf(s.length()));
                } else {
                    sizeView.setVisibility(View.GONE);
                }

            }
        });

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a root view 1920 px high whose visible frame ends at 1100 gives a
                // difference of 820, which is above 1920 / 3 = 640, so the keyboard counts as
                // showing.
                Rect r = new Rect();
                //r 是减去软键盘高度的屏幕显示区域
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                //得出键盘高度
                int heightDifference = screenHeight - r.bottom;
                //高度大于屏幕三分之一
                keyboardShowing = heightDifference > screenHeight / 3;

                if (keyboardShowing) {
                    //点击回复
                    if (StringUtil.isNullOrEmpty(currentCommentId)) {
                        if (replyData != null) {
                            currentCommentId = replyData.getCommentId();
                            replyMode = true;
                        }
                    }
                } else {

                    // When the keyboard is hidden, non-empty text is saved as a draft for the
                    // current target before the box is cleared. The hint is then reset and the
                    // target nulled, so the next opening starts fresh.
                    if (StringUtil.isNotNullOrEmpty(commentEdit.getText().toString())) {
                        drafts.put(currentCommentId, commentEdit.getText().toString());
                    }
                    commentEdit.getText().clear();
                    commentEdit.setHint("说点什么呢？");
                    currentCommentId = null;
                }

            }
        });
        bindClickViews(new int[]{R.id.tv_comment_send});

    }

    /**
     * Without a network this only toasts and shows no dialog. On success the header is rebound
     * and, when replies exist, the adapter's rows are set with false as the second argument, the
     * value the message box passes for a first-page load. An empty or null reply list leaves the
     * existing rows as they were. Errors close the dialog and log the message.
     */
    private  void loadData(int idx) {
        if (!Utility.isNetworkConnected(getContext())) {
            showToast(R.string.network_not_connected);
        } else {
            showDialog();
            addDisposable(JZApp.getJzNetApi().getMsgDetail(commentId)
                    .compose(JZApp.<NetRes<NewestMsgInfo>>workerSIOThreadChange())
                    .subscribe(new Consumer<NetRes<NewestMsgInfo>>() {
                        @Override
                        public void accept(NetRes<NewestMsgInfo> res) throws Exception {
                            dismissDialog();
                            if (res.isResOk()) {
                                NewestMsgInfo detailId = res.getResult();
                                bindHeader(detailId);

                                if (detailId.getReplyDto2s() != null && detailId.getReplyDto2s().size() > 0) {
                                    List<NewestMsgInfo.ReplyDto> replyList = detailId.getReplyDto2s();
                                    if (replyList != null) {
                                        adapter.setserImageUrl(detailId.getUserImageUrl());
                                        adapter.setAdapterData(replyList, false);
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dismissDialog();
                            new LogUtil(throwable.getMessage());
                        }
                    }));
        }
    }


    /**
     * A null detail returns at once, leaving the header as it was. Otherwise the header is made
     * visible and filled.
     */
    private void bindHeader(final NewestMsgInfo data) {
        if (data == null){
            return;
        }
       headRootView.setVisibility(View.VISIBLE);
        // The avatar loads only for a non-empty URL. An empty URL leaves the image view showing
        // whatever it already held.
        if (StringUtil.isNotNullOrEmpty(data.getUserImageUrl())) {
            GlideImageUtils.loadTransCircleImage(getContext(), data.getUserImageUrl(), headImage);
        }
        nickNameView.setText(data.getUserNickName());
        // The raw date string is shown first. When the string is non-empty, it is replaced by its
        // yyyy.MM.dd form, parsed through DateUtil.
        timeView.setText(data.getCadddate());

        if (data.getCadddate() != null && !data.getCadddate().isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            Date result = DateUtil.parseDate(data.getCadddate());
            timeView.setText(format.format(result));
        }
        contentView.setText(data.getCcontent());
        // Users who are not registered are sent to the login check instead. Registered users get
        // the keyboard, the target set to this message's ipId, and that target's saved draft
        // restored with the cursor at its end, or an empty box if there is none.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JZApp.getCurrentUser().isUserRegistered()) {
                    LoginHelp.getInstance().checkLogin(context, 0, false);
                } else {
                    Utility.showKeyBoardForce(commentEdit);
                    commentEdit.requestFocus();
                    commentEdit.setFocusable(true);
                    currentCommentId = data.getIpId();
                    if (StringUtil.isNotNullOrEmpty(drafts.get(currentCommentId))) {
                        commentEdit.setText(drafts.get(currentCommentId));
                        commentEdit.setSelection(drafts.get(currentCommentId).length());
                    } else {
                        commentEdit.setText("");
                    }
                    replyMode = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the send view is handled here; bindClickViews registered it with this listener in
        // initViews.
        switch (v.getId()) {
            case R.id.tv_comment_send://发送回复
                sendReply();
                break;
        }
    }

    /**
     * draftKey is captured before the keyboard is hidden because the layout listener nulls
     * currentCommentId once the keyboard is gone, and the success handler must remove the right
     * draft. The request always carries commentId as ipId, whatever the target. On success the box
     * is cleared, the draft dropped and the detail reloaded so the new reply shows. Any other
     * result toasts the server's description.
     */
    private void sendReply() {
        final String draftKey = currentCommentId;
        Utility.hideKeyboard(commentEdit);
        showDialog();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("ipId", commentId);
        // Concatenating with "" makes the reply text a plain String before the map is serialized
        // into the JSON body.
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
                            drafts.remove(draftKey);
                            //刷新头
                            loadData(1);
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
                    // Failures close the dialog, log and tell the user.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        new LogUtil(throwable.getMessage());
                        showToast("回复失败");
                    }
                }));
    }

    /**
     * Builds the intent that opens this screen for the given message id. A null id leaves
     * commentId null in onCreate.
     */
    public static Intent getStartIntent(Context context, String id) {
        Intent intent = new Intent(context, FeedBackDetailActivity.class);
        intent.putExtra(PARAM_COMMENT_ID, id);
        return intent;
    }
}
