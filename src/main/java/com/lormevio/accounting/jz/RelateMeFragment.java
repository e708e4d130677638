/*
 * Shows a paged list of notifications that mention the user, fetched from the network ten at a
 * time, and lets the user act on a tapped row through bottom-sheet menus. A tap stores the row in
 * currentData, sends a mark-as-read request and opens one of two menus, chosen by notiType. Every
 * menu button goes to onClick, which opens the topic detail, posts a reply event, opens a report
 * list or asks to confirm deletion. All of these read currentData, so they act on the row tapped
 * last. Every network and event-bus subscription is handed to addDisposable.
 */
package com.lormevio.accounting.jz;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.BaseRecyclerViewAdapter;
import com.lormevio.accounting.adapter.RelateMeAdapter;
import com.lormevio.accounting.adapter.TopicReportAdapter;
import com.lormevio.accounting.busEvents.ReadAllMessageEvent;
import com.lormevio.accounting.busEvents.ReadSuccessEvent;
import com.lormevio.accounting.busEvents.RelateMeCommentEvent;
import com.lormevio.accounting.data.PageResultsModel;
import com.lormevio.accounting.data.RelateMeData;
import com.lormevio.accounting.dialogs.BottomDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.ui.recyclerview.PagingRecyclerView;
import com.lormevio.accounting.ui.recyclerview.RecyclerDivider;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Utility;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提到我的
 */
public class RelateMeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed as the page size of each getRelateMeMessage request, so each page asks for up to ten
     * notifications.
     */
    public static final int PARAM_PAGE_SIZE = 10;
    /**
     * Made visible when the first page comes back empty or when the adapter reports its list has
     * become empty.
     */
    private RelativeLayout emptyView;
    private PagingRecyclerView recyclerView;
    private RelateMeAdapter adapter;
    /**
     * Both menus are built on first use and then reused for every later tap.
     */
    private BottomDialog commentDialog;
    private BottomDialog relateMeDialog;
    /**
     * The row tapped last; null until the first tap, and every menu action dereferences it.
     */
    private RelateMeData currentData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_relate_me, container, false);
        initViews(view);
        // Pages are numbered from 1, and page 1 replaces the adapter data instead of appending.
        loadPage(1);
        // A new bus subscription is added on each call to onCreateView.
        observeReadAllEvent();
        return view;
    }


    private void initViews(View view) {
        emptyView = (RelativeLayout) view.findViewById(R.id.message_list_none);
        recyclerView = (PagingRecyclerView) view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerDivider divider = new RecyclerDivider();
        divider.setHeight(1);
        // Insets each divider 15dp from the left and right edges, converted to pixels for the
        // device density.
        divider.setMargin(Utility.dip2px(context, 15), 0, Utility.dip2px(context, 15), 0);
        divider.skipLastDivider();
        recyclerView.addItemDecoration(divider);
        adapter = new RelateMeAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new PagingRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int nextPage) {
                // The paging view supplies the page number to fetch; it is forwarded unchanged, so
                // page 2 and later are appended.
                loadPage(nextPage);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<RelateMeData>() {
            @Override
            public void onItemClick(final RelateMeData data, final int position) {
                // Saved so the menu handlers, which only receive the clicked view, know which
                // notification to act on.
                currentData = data;
                // The read request is fired before the dialog opens and does not wait for it, so
                // the menu shows even if marking as read fails; its errors are only logged.
                addDisposable(JZApp.getJzNetApi().getRead(data.getNotificationId()).compose(JZApp.<NetRes>workerSIOThreadChange()).subscribe(new Consumer<NetRes>() {
                    @Override
                    public void accept(NetRes res) throws Exception {
                        if (res.isResOk()) {
                            // The payload lets the adapter refresh only the read state of this row
                            // rather than rebinding the whole item. The row is looked up again, as
                            // a row above it may have been deleted since the tap, or this one.
                            int index = adapter.getDatas().indexOf(data);
                            if (index >= 0) {
                                adapter.notifyItemChanged(index, "PARAM_READ_SUCCESS");
                            }
                            // Posted only when the server accepts the read, not on error.
                            JZApp.getEBus().post(new ReadSuccessEvent());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        new LogUtil(throwable.getMessage());
                    }
                }));
                // Type 1 opens the two-button comment menu and type 2 opens the four-button reply
                // menu; any other type opens no menu, though the read request has still been sent.
                switch (data.getNotiType()) {
                    case 1:
                        showCommentDialog();
                        break;
                    case 2:
                        showRelateMeDialog();
                        break;
                }

            }
        });
        adapter.setOnMoveDataListener(new BaseRecyclerViewAdapter.OnMoveDataListener() {
            @Override
            public void onMoveData(List datas) {
                // Only the empty case is handled here; a list that still has rows leaves the
                // visibility unchanged.
                if (datas.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadPage(final int nextPage) {
        boolean isNetworkConnected = Utility.isNetworkConnected(getContext());
        // Offline: only a toast is shown and no request is sent, so the list stays as it was.
        if (!isNetworkConnected) {
            Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        // Any page other than 1 counts as load-more; for example, nextPage 3 appends its rows,
        // while nextPage 1 replaces the list.
        final boolean isLoadMore = nextPage != 1;
        addDisposable(JZApp.getJzNetApi().getRelateMeMessage(PARAM_PAGE_SIZE, nextPage)
                .compose(JZApp.<NetRes<PageResultsModel<RelateMeData>>>workerSIOThreadChange())
                .subscribe(new Consumer<NetRes<PageResultsModel<RelateMeData>>>() {
                    @Override
                    public void accept(NetRes<PageResultsModel<RelateMeData>> res) throws Exception {
                        if (res.isResOk()) {
                            if (!isLoadMore) {
                                // A fresh first page restores the default load-more footer before
                                // new data arrives.
                                adapter.setDefaultLoadMoreView();
                            }
                            PageResultsModel<RelateMeData> results = res.getResult();
                            // A null or empty list on any page drops the footer; only an empty
                            // first page shows the empty view.
                            if (results.getList() != null && results.getList().size() > 0) {
                                adapter.setAdapterData(results.getList(), isLoadMore);
                                // The page model is given to the adapter together with the rows.
                                adapter.setPage(results);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                if (!isLoadMore) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                // With no more rows to fetch, the footer at index 0 is removed so
                                // no further load-more shows.
                                adapter.removeFooterView(0);
                            }
                        } else {
                            // The server refused the request; its description is shown and the
                            // list is left untouched.
                            Toast.makeText(context, res.getDesc(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors are both logged and shown to the user.
                        new LogUtil(throwable.getMessage());
                        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }));

    }


    private void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = new BottomDialog(context);
            commentDialog.setContentView(R.layout.bottom_dialog_comment_report);
            TextView tvComment = (TextView) commentDialog.findViewById(R.id.tv_topic_comment);
            tvComment.setOnClickListener(this);
            // The shared comment/report layout is relabelled here: the first button becomes view
            // details and the second becomes delete.
            tvComment.setText("查看详情");
            TextView tvReport = (TextView) commentDialog.findViewById(R.id.tv_topic_report);
            tvReport.setOnClickListener(this);
            tvReport.setText("删除");
        }

        // Guards against showing the same dialog twice when a row is tapped while its menu is
        // already open.
        if (!commentDialog.isShowing()) {
            commentDialog.show();
        }
    }

    private void showRelateMeDialog() {
        if (relateMeDialog == null) {
            relateMeDialog = new BottomDialog(context);
            relateMeDialog.setContentView(R.layout.bottom_relate_me);
            relateMeDialog.findViewById(R.id.tv_look_detail).setOnClickListener(this);
            relateMeDialog.findViewById(R.id.tv_reply).setOnClickListener(this);
            relateMeDialog.findViewById(R.id.tv_reply_report).setOnClickListener(this);
            relateMeDialog.findViewById(R.id.tv_reply_delete).setOnClickListener(this);
        }

        if (!relateMeDialog.isShowing()) {
            relateMeDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Both menus share this handler; each case first dismisses the menu that owns the button,
        // then acts on currentData.
        switch (v.getId()) {
            case R.id.tv_topic_comment:  // 查看详情
                commentDialog.dismiss();
                openTopicDetail();
                break;
            case R.id.tv_topic_report:   // 删除
                commentDialog.dismiss();
                showDeleteConfirm();
                break;
            case R.id.tv_look_detail:    //查看详情
                relateMeDialog.dismiss();
                openTopicDetail();
                break;
            case R.id.tv_reply:        //回复
                relateMeDialog.dismiss();
                // The reply itself is not composed here; the informant's nickname and the reply id
                // are posted on the bus for a subscriber to handle.
                JZApp.getEBus().post(new RelateMeCommentEvent(currentData.getInformantNickname(), currentData.getReplyId()));
                break;
            case R.id.tv_reply_report:  //举报
                relateMeDialog.dismiss();
                showReportDialog();
                break;
            case R.id.tv_reply_delete: //删除
                relateMeDialog.dismiss();
                showDeleteConfirm();
                break;
        }
    }

    private void openTopicDetail() {
        // Opens the topic by the notification's sourceId, not by its reply or notification id.
        Intent intent = TopicDetailActivity.getIntent(context, currentData.getSourceId());
        context.startActivity(intent);
    }


    /**
     * Filled only once, inside the lazy build of reportDialog, so later taps never add the reasons
     * twice.
     */
    private List<String> reportReasons = new ArrayList<>();

    private BottomDialog reportDialog;

    private void showReportDialog() {
        if (reportDialog == null) {
            // The list order sets the display order, and each string must match a case in
            // reportTopic exactly or it is sent as type 0.
            reportReasons.addAll(Arrays.asList("广告推销", "色情裸露", "不友善行为", "其他"));

            reportDialog = new BottomDialog(context);
            reportDialog.setContentView(R.layout.bottom_dialog_report);
            RecyclerView reportList = (RecyclerView) reportDialog.findViewById(R.id.rv_report);
            RecyclerDivider divider = new RecyclerDivider();
            divider.setHeight(1);
            divider.skipLastDivider();
            assert reportList != null;
            reportList.addItemDecoration(divider);
            reportList.setLayoutManager(new LinearLayoutManager(context));
            // This local adapter shadows the notification adapter field and serves only the report
            // list.
            TopicReportAdapter adapter = new TopicReportAdapter(context);
            reportList.setAdapter(adapter);
            adapter.setAdapterData(reportReasons);
            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<String>() {
                @Override
                public void onItemClick(String data, int position) {
                    // Choosing a reason sends the report at once, with no confirmation step.
                    reportTopic(data);
                }
            });
        }

        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }
    }

    /**
     * 0: 其他
     * 1: 广告推销
     * 2：色情裸露
     * 3：不友善行为
     */
    private void reportTopic(String s) {
        // Stays 0 for "其他" and for any string not matched below; for example "色情裸露" maps to 2.
        int type = 0;
        switch (s) {
            case "广告推销":
                type = 1;
                break;
            case "色情裸露":
                type = 2;
                break;
            case "不友善行为":
                type = 3;
                break;
        }

        // This call is passed to addDisposable, so it is tied to the fragment's subscriptions
        // like the others.
        addDisposable(JZApp.getJzNetApi().topicReport(currentData.getReplyId(), type).compose(JZApp.<NetRes>workerSIOThreadChange())
                .subscribe(new Consumer<NetRes>() {
                    @Override
                    public void accept(NetRes res) throws Exception {
                        if (res.isResOk()) {
                            // The dialog closes only on success; for codes -402 and -406 the
                            // server's description is shown and the dialog stays open, and any
                            // other failure code shows nothing.
                            reportDialog.dismiss();
                            Toast.makeText(context, "举报成功", Toast.LENGTH_LONG).show();
                        } else if (res.getCode() == -402) {
                            Toast.makeText(context, res.getDesc(), Toast.LENGTH_LONG).show();
                        } else if (res.getCode() == -406) {
                            Toast.makeText(context, res.getDesc(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, so the user gets no feedback and the dialog
                        // stays open.
                        new LogUtil(throwable.getMessage());
                    }
                }));
    }


    private void showDeleteConfirm() {
        // A new confirmation dialog is built for each delete request instead of being reused.
        JZAlertDialog alertDialog = new JZAlertDialog(context);
        // The message tells the user that only the notification is removed, not the original
        // comment or interaction.
        alertDialog.setMessage("仅删除这条消息通知,不删除原评论和互动内容")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button deletes; the negative button's handler does
                        // nothing.
                        deleteNotification();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    private void deleteNotification() {
        // The row is captured before the request starts, so tapping another row while it is in
        // flight cannot change which row gets removed.
        final RelateMeData data = currentData;
        addDisposable(JZApp.getJzNetApi().getDelete(data.getNotificationId())
                .compose(JZApp.<NetRes>workerSIOThreadChange())
                .subscribe(new Consumer<NetRes>() {
                    @Override
                    public void accept(NetRes res) throws Exception {
                        if (res.isResOk()) {
                            // The row is removed locally only after the server confirms; on
                            // failure the description is toasted and the row stays.
                            adapter.deleteData(data, false);
                        } else {
                            Toast.makeText(context, res.getDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        new LogUtil(throwable.getMessage());
                    }
                })
        );
    }


    private void observeReadAllEvent() {
        // The observable delivers every bus event, including the ReadSuccessEvent this fragment
        // posts itself; only ReadAllMessageEvent is acted on.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof ReadAllMessageEvent) {
                    // Rebinds every row so all items show as read, without reloading from the
                    // network.
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }
}
