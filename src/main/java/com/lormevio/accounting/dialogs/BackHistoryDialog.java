/*
 * Shows a bottom sheet of backup records and restores the one the user picks. Once storage
 * permission is granted, checkDir fills dataList, either from the list passed in or, when that is
 * null, from the backup-list request, and loadRecyData binds it through itemBind. Tapping an
 * item's restore button checks the user's VIP type and the sync state, stores the record's time
 * and device in restoreDate and restoreDevice, and calls getUrl. The returned file path goes to
 * showTips for confirmation and then to downLoad, which hands the downloaded file to SyncService.
 * A bus subscription closes this dialog and the host activity's dialog on a sync success or
 * failure event, and dismiss disposes that subscription.
 */
package com.lormevio.accounting.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.busEvents.DavSyncFailedEvent;
import com.lormevio.accounting.busEvents.DavSyncOkEvent;
import com.lormevio.accounting.course.Interface.OnCallbackAny;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.vip.VipDataTxRecoverActivity;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.CredentialArray;
import com.lormevio.accounting.net.data.CredentialResult;
import com.lormevio.accounting.net.data.CredentialUrl;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.ui.LoadingView;
import com.lormevio.accounting.utils.DialogUtils;
import com.lormevio.accounting.utils.DownloadUtil;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.ToastCompat;
import com.lormevio.accounting.utils.Utility;
import com.easyjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.paul623.wdsyncer.utils.DAVPermUtils;
import com.paul623.wdsyncer.utils.DavFileUtils;
import com.wyh.slideAdapter.ItemBind;
import com.wyh.slideAdapter.ItemView;
import com.wyh.slideAdapter.SlideAdapter;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The host activity is cast to VipDataTxRecoverActivity in several callbacks and to BaseActivity
 * for the VIP prompt, so it must be both or those casts throw.
 */
public class BackHistoryDialog extends BottomDialog {

    private final Activity mActivity;
    private RecyclerView innerRecycle;
    private List<CredentialResult> dataList = new ArrayList<>();//数据集合
    private ItemBind<CredentialResult> itemBind;

    private final LoadingView loading;
    private String[] permissionArr = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final String SyncFileLog = "数据同步： ";
    /**
     * Set from the tapped record just before getUrl and read later by showTips and downLoad; null
     * until a record has been chosen.
     */
    private String restoreDate = null;//恢复日期
    private String restoreDevice = null;
    private final CompositeDisposable mDispose;

    public BackHistoryDialog(final Activity activity, final List<CredentialResult> credentials) {
        super(activity);
        mActivity = activity;
        setContentView(R.layout.view_tx_files_dialog);
        FrameLayout frameLayout = getDelegate().findViewById(R.id.design_bottom_sheet);
        frameLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        loading = findViewById(R.id.loading);
        // The loader is shown while the permission check runs, before any data exists.
        loading.setVisibility(View.VISIBLE);
        initRecy();
        // Loading only starts once the storage permissions pass; refusing them closes the dialog
        // without loading anything.
        DAVPermUtils.getInstance().checkPermissions(activity, permissionArr, new DAVPermUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                checkDir(credentials);
            }

            @Override
            public void forbidPermissions() {
                dismiss();
            }

        });
        // Created after the permission check starts, so a dismiss triggered by that check can run
        // while this field is still null, which dismiss tolerates.
        mDispose = new CompositeDisposable();
        mDispose.add(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object e) throws Exception {
                if (e instanceof DavSyncOkEvent) {
                    DavSyncOkEvent okEvent = (DavSyncOkEvent) e;
                    Log.e(SyncFileLog, "access DavSyncOkEvent =" + okEvent.message);
                    Handler handler = new Handler();
                    // The success toast appears at once and both dialogs close 2000 ms later,
                    // whereas a failure event closes them immediately.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dismiss();
                            ((VipDataTxRecoverActivity) activity).dismissDialog();
                        }
                    }, 2000);
                    Toast.makeText(activity, okEvent.message, Toast.LENGTH_SHORT).show();
                } else if (e instanceof DavSyncFailedEvent) {
                    DavSyncFailedEvent failedEvent = (DavSyncFailedEvent) e;
                    Toast.makeText(activity, failedEvent.message, Toast.LENGTH_SHORT).show();
                    dismiss();
                    ((VipDataTxRecoverActivity) activity).dismissDialog();

                }
            }
        }));
    }

    /**
     * 展示数据
     *
     * @param credentials
     */
    public void checkDir(List<CredentialResult> credentials) {
        loading.showLoading();
        dataList.clear();
        // A null list means nothing was preloaded, so the list is fetched. On success the list is
        // bound even when the response is not OK or holds no data, which leaves it empty; on error
        // nothing is bound and the loader shows its failure state.
        if (credentials == null) {
            JZApp.getJzNetApi().getBackList().compose(JZApp.workerSIOThreadChange()).
                    subscribe(new SingleObserver<NetRes<CredentialArray>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(NetRes<CredentialArray> credentialNetRes) {
                            loading.showSuccess();
                            loading.setVisibility(View.GONE);
                            if (credentialNetRes.isResOk()) {
                                CredentialArray result = credentialNetRes.getResult();
                                List<CredentialResult> data = result.getData();
                                if (data != null) {
                                    dataList.addAll(data);
                                }
                            }
                            loadRecyData(innerRecycle, itemBind);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("腾讯云 ", "onError: " + JSON.toJSONString(e));
                            loading.showFail();
                            loading.setVisibility(View.GONE);
                        }
                    });
        } else {
            // A non-null list, even an empty one, is shown as given without any request.
            loading.setVisibility(View.GONE);
            dataList.addAll(credentials);
            loadRecyData(innerRecycle, itemBind);
        }
    }

    /**
     * 数据下载的路径,
     *
     * @param backId
     */
    public void getUrl(final String backId) {
        loading.setVisibility(View.VISIBLE);
        loading.showLoading();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The request body is the shared map from JZApp plus backId, serialized as one JSON
        // object.
        HashMap<String, String> bodyMap = JZApp.getBodyMap();
        bodyMap.put("backId", backId);
        JSONObject paramsMap = new JSONObject(bodyMap);


        RequestBody requestBody = RequestBody.create(mediaType, paramsMap.toString());
        JZApp.getJzNetApi().getUrl(requestBody).flatMap(new Function<NetRes<CredentialUrl>, Single<String>>() {
            @Override
            public Single<String> apply(NetRes<CredentialUrl> credentialUrlNetRes) throws Exception {
                // A non-OK response is turned into an error carrying its description, so it
                // reaches onError and shows as a 2000 ms toast just like a network failure.
                if (credentialUrlNetRes.isResOk()) {
                    String url = credentialUrlNetRes.getResult().getData().getFilePath();
                    return Single.just(url);
                } else {
                    throw new RuntimeException(credentialUrlNetRes.getDesc());
                }
            }
        }).compose(JZApp.workerSIOThreadChange()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String url) {
                loading.setVisibility(View.GONE);
                loading.showSuccess();
                showTips(url);
            }

            @Override
            public void onError(Throwable e) {
                loading.setVisibility(View.GONE);
                loading.showFail();
                ToastCompat.showCustomTimeToast(getContext(), 2000, e.getMessage());
            }
        });

    }

    /**
     * 开始数据恢复时候的提示
     *
     * @param url
     */
    public void showTips(final String url) {
        JZAlertDialog3 dialog = new JZAlertDialog3(getContext());
        // The prompt text is built from restoreDate and restoreDevice as set by the item click;
        // only the confirm button starts the download, and it logs a click event first.
        dialog.setDialogTitle("确认将数据恢复至").setMessage(restoreDate + "吗？").setSubDialogMessage(String.format("备份设备: %s", restoreDevice)).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                JZSS.onEvent(getContext(), "qrhfanqr_click", "确认恢复弹窗按钮确认点击");
                downLoad(url);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 开始数据恢复
     *
     * @param url
     */
    public void downLoad(final String url) {
        ((VipDataTxRecoverActivity) mActivity).showRestoreLoading(restoreDate);
        // A null or empty URL stops here and closes the restore loading that the activity has just
        // shown.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mActivity, "下载链接错误，请联系客服", Toast.LENGTH_SHORT).show();
            ((VipDataTxRecoverActivity) mActivity).dismissDialog();
            return;
        }
        DownloadUtil.get().download(url, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                // This path closes no dialog itself; the constructor's bus listener does that when
                // a sync success or failure event arrives.
                SyncService.startTXVipDataRestore(getContext(), JZApp.getCurrentUserId(), path);
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                // The failure callback is moved onto the UI thread before it touches the dialog
                // and shows the toast.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((VipDataTxRecoverActivity) mActivity).dismissDialog();
                        Toast.makeText(mActivity, "下载失败，请联系客服", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }


    private void initRecy() {
        findViewById(R.id.ivclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        innerRecycle = findViewById(com.jz.belnorex.R.id.recy);
        innerRecycle.setLayoutManager(new LinearLayoutManager(JZApp.getApp()));
        // Turning off nested scrolling keeps the list's scrolls from being passed to the enclosing
        // bottom sheet.
        innerRecycle.setNestedScrollingEnabled(false);
        //禁止下滑隐藏弹窗
        innerRecycle.post(new Runnable() {
            @Override
            public void run() {
                ((BottomSheetBehavior) BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet))).setHideable(false);
            }
        });


        itemBind = new ItemBind<CredentialResult>() {
            @Override
            public void onBind(final ItemView itemView, final CredentialResult data, final int position) {
                // Each text is set only when its value is present; with neither device nor size,
                // the size view is left unset.
                if (data.getBackTime() != null) {
                    itemView.setText(R.id.file_time, String.format("备份至：%s", data.getBackTime()));
                }
                if (data.getDevice() != null && data.getFileSize() != null) {
                    // The size is multiplied by 1024 before formatting, so a stored value of 3 is
                    // formatted as 3072.
                    itemView.setText(R.id.size, String.format("%s ｜ %s", data.getDevice(), DavFileUtils.formatFileSizeUnit2(data.getFileSize().intValue() * 1024)));
                } else if (data.getDevice() != null) {
                    itemView.setText(R.id.size, String.format("%s", data.getDevice()));
                } else if (data.getFileSize() != null) {
                    itemView.setText(R.id.size, String.format("%s", DavFileUtils.formatFileSizeUnit2(data.getFileSize().intValue() * 1024)));
                }


                itemView.setOnClickListener(com.jz.belnorex.R.id.tv_submit_recover, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int userVipType = JZApp.getCurrentUser().getUserVipType();
                        // VIP types 0 and 1 get the open-VIP prompt instead of a restore, and type
                        // 1 gets the trial-member wording; any other type goes on to the sync
                        // check.
                        if (userVipType == 0 || userVipType == 1) {
                            if (userVipType == 1) {
                                showOpenVipDialog("40", "", true);
                            } else {
                                showOpenVipDialog("40", "", false);
                            }
                        } else {

                            if (!JZApp.getConfigData().isSync()) {//未在同步中才可恢复
                                // position is the value captured when this item was bound.
                                restoreDate = dataList.get(position).getBackTime();
                                restoreDevice = dataList.get(position).getDevice();
                                getUrl(dataList.get(position).getBackId());
                            } else {
                                Toast.makeText(mActivity, "数据正在同步中，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).setOnClickListener(R.id.icDelet, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete icon only opens the slide menu, and the menu's delete text
                        // only closes it again.
                        itemView.openMenu();
                    }
                }).setOnClickListener(R.id.tvdel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemView.closeMenu();
                    }
                });
            }
        };
    }

    private void showOpenVipDialog(String from, String pos, boolean isTry) {
        StringBuilder sb = new StringBuilder();
        // isTry only chooses which message text is shown; the callback passed on does nothing.
        if (isTry) {
            sb.append("试用会员不支持使用此功能，开通VIP会员后，尽享所有会员功能特权");
        } else {
            sb.append("成为会员，一键恢复历史数据，未开通会员前的数据也能恢复噢");
        }
        DialogUtils.INSTANCE.showOpenVipDialog((BaseActivity) mActivity, "重要提醒", sb.toString(), "44", "放弃优惠", new OnCallbackAny() {
            @Override
            public void onCallback(Object t, Object data) {
            }
        });
    }

    @Override
    public void dismiss() {
        // Disposing first stops sync events from reaching a closed dialog, and both branches then
        // dismiss normally.
        if (mDispose != null && !mDispose.isDisposed()) {
            mDispose.dispose();
            super.dismiss();
        } else {
            super.dismiss();
        }
    }

    /**
     * Rebuilds the adapter from dataList on each call, using 10 dp converted to pixels as the item
     * padding.
     */
    private void loadRecyData(RecyclerView innerRecycle, ItemBind<CredentialResult> itemBind) {
        SlideAdapter.load(dataList).item(R.layout.txback_file_item, 0, 0, R.layout.menu, 0)
                .padding(Utility.dip2px(getContext(), 10)).bind(itemBind).into(innerRecycle);

    }
}
