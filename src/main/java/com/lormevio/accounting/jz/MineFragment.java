/*
 * Builds the "mine" profile page: user name, signature, avatar, VIP and medal state, cloud-sync
 * status, a message badge, a grid of tool shortcuts, a menu list, an image carousel and a footer
 * ad slot. initView binds the views, starts the network loads and subscribes to the app event bus.
 * Each RxJava subscription is handed to addDisposable. Bus events then drive the sync icon, the
 * badge and the user refresh. Most loaders return early while rootView is null, so they only act
 * after initView has run. The carousel and ad observers start only from check(), the DynamicUtil
 * callback registered at the end of initView.
 */
package com.lormevio.accounting.jz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaADManager;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lormevio.accounting.BuildInfo;
import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.MineMenuAdapter;
import com.lormevio.accounting.adapter.MineToosAdapter;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.busEvents.HideVipOnline;
import com.lormevio.accounting.busEvents.ReadAllMessageEvent;
import com.lormevio.accounting.busEvents.ReadPushMessageEvent;
import com.lormevio.accounting.busEvents.ReadSuccessEvent;
import com.lormevio.accounting.busEvents.SyncFailedEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.SyncStartEvent;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.data.NotificationCountData;
import com.lormevio.accounting.data.PushMessageData;
import com.lormevio.accounting.data.WalletData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.jz.madel.MyMedalActivity;
import com.lormevio.accounting.jz.setup.SetupMoreActivity;
import com.lormevio.accounting.jz.tree.AccountTreeNewActivity;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.CheckRemindResData;
import com.lormevio.accounting.net.data.IntegralTotalData;
import com.lormevio.accounting.net.data.StartAdData;
import com.lormevio.accounting.net.data.TreeEnergiesData;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.ui.BadgeTextView;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.ui.SyncDrawable;
import com.lormevio.accounting.utils.Config;
import com.lormevio.accounting.utils.GlideImageLoader;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.PushMessageHelper;
import com.lormevio.accounting.utils.ToastCompat;
import com.lormevio.accounting.utils.UserHeadImageHelper;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.ViewModelFactory;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.annotation.AdShield;
import com.lormevio.accounting.vm.annotation.DynamicUtil;
import com.lormevio.accounting.vm.appdata.AppDataImpl;
import com.lormevio.accounting.vm.appdata.AppDataViewModel;
import com.lormevio.accounting.vm.appdata.DataHelp;
import com.lormevio.accounting.vm.login.LoginHelp;
import com.lormevio.yycommon.TTAdManagerHolder;
import com.lormevio.yycommon.adleshua.AdLeShuaAppPosId;
import com.jsoniter.JsonIterator;
import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.TypeLiteral;
import com.jz.base_api.PreferenceUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.belnorex.yyad.AdManager;
import com.zhy.changeskin.SkinManager;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Implements three callbacks: OnClickListener for the header and VIP views, OnItemSelectedListener
 * for the hidden spinner whose index is persisted, and ShiledCallBack, whose check() decides
 * whether the carousel and ad observers are started.
 */
@AdShield(value = true)
public class MineFragment extends BaseStateFragment implements View.OnClickListener,
              AdapterView.OnItemSelectedListener , DynamicUtil.ShiledCallBack{
    /**
     * Milliseconds the "success" or "failed" sync label stays before resetSyncRunnable puts it
     * back to idle.
     */
    private static final int hideDelayMillis = 3000;
    /**
     * Set first in initView; the null checks on it across the class tell whether the view has been
     * created yet.
     */
    private ViewGroup rootView;
    private JZImageView messageIcon;
    private JZImageView setupIcon;
    private BadgeTextView badgeView;
    /**
     * Unread count from the server notification endpoint; showBadgeCount receives it added to
     * pushCount.
     */
    private int messageCount;
    /**
     * Push messages minus the locally cached clicked ids, computed in the zip combiner of
     * loadPushMessages.
     */
    private int pushCount;
    /**
     * Last push list from a successful fetch; a failed fetch keeps the previous list, so counts
     * are then computed from stale data.
     */
    private List<PushMessageData.ItemMessage> pushMessages;
    /**
     * Obtained with the activity as owner, so every fragment of the same activity using this
     * factory shares one instance.
     */
    private AppDataViewModel appDataViewModel;
    /**
     * By the code in refreshUserInfo, vipLayout is shown to guests and non-VIP users and
     * vipNoOpenLayout to VIP users.
     */
    private RelativeLayout vipLayout,vipNoOpenLayout;
    private RelativeLayout headLayout,toolLayout;
    private LinearLayout tagLayout;
    private View centerLine;
    /**
     * Host for whichever footer ad view is loaded; each loader removes the old children before
     * adding its own.
     */
    private FrameLayout bannerContainer;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }
    private final LogUtil logger = new LogUtil();
    private Spinner spinner;

    /**
     * Theme version parsed from the cached remind status and compared against the stored skin
     * version.
     */
    private int themeVersion;
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must be assigned before any loader below runs, because each of them returns early on a
        // null rootView.
        rootView = (ViewGroup) view;
        // Activity-scoped provider, so the LiveData observed later (tools, banner list, launch
        // info) is shared with other fragments of the activity.
        appDataViewModel = new ViewModelProvider(getActivity(),new ViewModelFactory(new AppDataImpl(DataHelp.getInstance())))
                .get(AppDataViewModel.class);
        // The tree dot stays visible until SP_TREE_DOT_01 holds any value; onClick writes "YES"
        // when the tree is opened. Guests keep the layout's default visibility.
        String treeClick=PreferenceUtil.getSpData(getContext(),"SP_TREE_DOT_01");
        if (JZApp.getCurrentUser().isUserRegistered()){
            rootView.findViewById(R.id.dot_tree).setVisibility(TextUtils.isEmpty(treeClick) ? View.VISIBLE : View.GONE);
        }
        headLayout=rootView.findViewById(R.id.rlhead);
        tagLayout=rootView.findViewById(R.id.rlTag);
        toolLayout=rootView.findViewById(R.id.rltool);
        centerLine=rootView.findViewById(R.id.centerLine);
        bannerContainer = rootView.findViewById(R.id.foot_banner);
        messageIcon = rootView.findViewById(R.id.new_message);
        setupIcon = rootView.findViewById(R.id.setup);
        vipLayout=rootView.findViewById(R.id.rlVip);
        vipNoOpenLayout=rootView.findViewById(R.id.rlVipNoopen);
        spinner = rootView.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        // -1 means no index was ever saved; otherwise the saved index is restored, which fires
        // onItemSelected and writes the same value back.
        int tag = PreferenceUtil.getSpInt(getActivity(), "SP_DOMAIN_CONFIG", -1);
        if (tag != -1) {
            spinner.setSelection(tag, true);
        }
        spinner.setVisibility(View.GONE);
        // Created detached; showBadgeCount attaches it to messageIcon the first time the count is
        // positive.
        badgeView = new BadgeTextView(context);
        messageIcon.setOnClickListener(this);
        ListView listView = ViewHolder.get(rootView, R.id.list_mine_menu);
        toolsRecycler = rootView.findViewById(R.id.rcTools);
        // Four cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        toolsRecycler.setLayoutManager(gridLayoutManager);
        toolsAdapter = new MineToosAdapter(getActivity(),SkinManager.getInstance().isUsePlugin());
        toolsRecycler.setAdapter(toolsAdapter);
        // Clicks map by position into toolBeans, which observeMineTools replaces wholesale.
        toolsAdapter.setOnItemClickListener(new MineToosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Guards against a click that arrives while the list is shorter than the adapter's
                // data, e.g. right after the observer clears it.
                if(toolBeans==null||pos>=toolBeans.size()){
                    return;
                }
                // Reports an analytics event tagged with the tool title, then navigates with the
                // tool's scheme.
                JZSS.addUM(context,"E1_feature_bits","我的页面-功能位",toolBeans.get(pos).title);
                Utility.jumpPageByScheme(getActivity(),toolBeans.get(pos));
            }
        });
        menuAdapter = new MineMenuAdapter(getContext(), SkinManager.getInstance().isUsePlugin());
        listView.setAdapter(menuAdapter);
        // Fixes the list height to the sum of all rows, so it shows every row without scrolling
        // inside the page.
        setListViewHeightBasedOnChildren(listView);

        JZImageView signIn = ViewHolder.get(rootView, R.id.sign_in_icon);
        // The argument to updateSkinBackground is the negation of the skin flag: true means the
        // default skin, false means a skin plugin.
        final boolean isUsePlugin = SkinManager.getInstance().isUsePlugin();
        if (!isUsePlugin) {
            signIn.removeImageColor();
            updateSkinBackground(true);
        } else {
            signIn.setImageColor(Utility.getSkinColor(activity, R.color.skin_color_text_second));
            updateSkinBackground(false);
        }
        // Carousel style 0, auto-playing every 5000 ms.
        banner = ViewHolder.get(rootView,R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerStyle(0);
        // Empty until observeBannerList fills it, so the carousel starts with no pages.
        ArrayList<String> images = this.bannerImages;
        banner.setImages(images==null? new ArrayList<>() : images);
        banner.isAutoPlay(true);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // bannerBeans and bannerImages are filled in the same order, so a page position
                // indexes the matching bean.
                if(bannerBeans ==null||position>=bannerBeans.size()){
                    return;
                }
                JZSS.addUM(context,"me_banner","我的页面-banner",bannerBeans .get(position).title);
                Utility.jumpPageByScheme(getActivity(), bannerBeans .get(position));
            }
        });
        banner.start();

        // Shows "syncing" (3) straight away if SyncService is already syncing this user; otherwise
        // idle (0).
        final JZImageView syncIcon = ViewHolder.get(rootView, R.id.sync_icon);
        syncIcon.setImageDrawable(new SyncDrawable(getActivity()));
        if (JZApp.getCurrentUser().getUserId().equals(SyncService.getCurrentSyncUserId())) {
            updateSyncState(3);
        } else {
            updateSyncState(0);
        }
        // refreshUserInfo runs first so the name, VIP and medal views are filled before the async
        // loads return; the other loads are independent and only need rootView.
        refreshUserInfo();
        observeMineTools();
        loadWalletData();
        loadPointsData();
        loadRemindStatus();
        subscribeEvents();
        loadPushMessages();
        loadTreeEnergies();
        // Every listed id is routed to onClick below.
        setClickListeners(view, R.id.user_name, R.id.account_tree, R.id.sync_data, R.id.setup, R.id.user_image, R.id.iv_medal,
                R.id.rlVip,R.id.rlVipNoopen,R.id.self_signature,R.id.tv_new_medal);
        /********    免广告     *********/
        DynamicUtil.bind(this,this);
    }
    private RecyclerView toolsRecycler;
    /**
     * true (default skin): VIP backgrounds fully opaque, section backgrounds set to skin
     * drawables, divider shown. false: VIP backgrounds at alpha 50 of 255, section backgrounds
     * removed, divider hidden. Only the VIP layouts are null-checked, so this must run after
     * initView has bound the other views.
     */
    private void updateSkinBackground(boolean isUsePlugin){
        if (vipLayout!=null) {
            this.vipLayout.getBackground().setAlpha(isUsePlugin?255:50);
            vipNoOpenLayout.getBackground().setAlpha(isUsePlugin?255:50);
        }
        if (isUsePlugin){
            headLayout.setBackground(getResources().getDrawable(R.drawable.skin_bg_mine_shedule));
            tagLayout.setBackground(getResources().getDrawable(R.drawable.skin_bg_corner_white_4));
            toolLayout.setBackground(getResources().getDrawable(R.drawable.skin_bg_corner_white_6));
            centerLine.setVisibility(View.VISIBLE);
        }else {
            headLayout.setBackground(null);
            tagLayout.setBackground(null);
            toolLayout.setBackground(null);
            centerLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateToolbarInsets(int topInset) {
        if (rootView == null) return;
        View toolbar = ViewHolder.get(rootView, R.id.mine_title);
        toolbar.setPadding(0, topInset, 0, 0);
    }

    /**
     * Skipped when there is no view, no network or the user is a guest; a failure is only logged.
     */
    private void loadWalletData() {
        if (rootView == null || !Utility.isNetworkConnected(getContext())
                || !JZApp.getCurrentUser().isUserRegistered()) return;
        addDisposable(JZApp.getJzNetApi().getWalletData().compose(JZApp.<NetRes<WalletData>>workerSIOThreadChange())
                .subscribe(new Consumer<NetRes<WalletData>>() {
                    @Override
                    public void accept(NetRes<WalletData> res) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        logger.e("getWalletData failed", throwable);
                    }
                }));
    }
    /**
     * Has the same gates as loadWalletData, plus one more: the SP_RELEASED int must be non-zero,
     * and it defaults to 0 when unset. The request carries the user id and two values from
     * AdManager.
     */
    private void loadPointsData() {
        if (rootView == null || !Utility.isNetworkConnected(getContext())
                || !JZApp.getCurrentUser().isUserRegistered()||PreferenceUtil.getSpInt(getContext(),"SP_RELEASED",0)==0) return;
        addDisposable(JZApp.getJzNetApi().getPointsData(JZApp.getCurrentUserId(),AdManager.getServiceAdPos(),AdManager.getAuth()).compose(JZApp.<NetRes<IntegralTotalData>>workerSIOThreadChange())
                .subscribe(new Consumer<NetRes<IntegralTotalData>>() {
                    @Override
                    public void accept(NetRes<IntegralTotalData> res) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }


    @Override
    protected void onSkinChange() {
        super.onSkinChange();
        final SkinManager skinManager = SkinManager.getInstance();
        final boolean isUsePlugin = skinManager.isUsePlugin();
        if (rootView == null) {
            return;
        }

        if (menuAdapter != null) {
            menuAdapter.setUseSkin(isUsePlugin);
        }
        if (toolsAdapter != null) {
            // Setting the same adapter again makes the RecyclerView rebind every cell, so the new
            // skin flag reaches existing items.
            toolsRecycler.setAdapter(toolsAdapter);
            toolsAdapter.setUseSkin(isUsePlugin);
        }
        JZImageView signIn = ViewHolder.get(rootView, R.id.sign_in_icon);
        JZImageView syncIcon = ViewHolder.get(rootView, R.id.sync_icon);
        SyncDrawable syncDrawable = (SyncDrawable) syncIcon.getDrawable();
        if (isUsePlugin) {
            updateSkinBackground(false);
            int color = skinManager.getResourceManager().getColor("skin_color_text_second");
            // A color of 1 leaves the previous tint on both icons untouched.
            if (color != 1) {
                signIn.setImageColor(color);
                syncDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        } else {
            updateSkinBackground(true);
            signIn.removeImageColor();
            syncDrawable.setColorFilter(null);
        }
        // Forces the sync drawable to redraw with the changed color filter.
        syncDrawable.invalidateSelf();
    }

    /**
     * Measures each row at its natural size and sums them, then adds one divider between each pair
     * of rows. Example: 3 rows of 48 px and a 1 px divider give 144 + 2 = 146 px. Returns without
     * change when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView inflates a fresh row for measuring only; it is never
            // attached.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        //ListView的总高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // measure(0, 0) means both MeasureSpecs are UNSPECIFIED, so each height is the row's
        // preferred height, not one bounded by the list width.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * One bus subscription dispatches by event type. Sync events are ignored unless they concern
     * the current user. Read events refetch the counts, while read-all only hides the badge.
     */
    private void subscribeEvents() {
        addDisposable(JZApp.getEBus()
                        .toUIObserverable()
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object event) {
                                if (rootView == null) return;
                                if (event instanceof UserUpdateEvent) {
                                    MineFragment.this.onUserUpdate((UserUpdateEvent) event);
                                } else if (event instanceof SyncStartEvent) {
                                    SyncStartEvent startEvent = (SyncStartEvent) event;
                                    if (!startEvent.isCurrentUser) return;
                                    MineFragment.this.updateSyncState(3);
                                } else if (event instanceof SyncOkEvent) {
                                    SyncOkEvent sevent = (SyncOkEvent) event;
                                    if (!sevent.isCurrentUser) return;
                                    MineFragment.this.updateSyncState(1);
                                    // The success toast appears only while the page is both
                                    // visible and resumed.
                                    if (getUserVisibleHint() && isResumed()) {
                                        ToastCompat.makeText(JZApp.getAppContext(), "数据同步成功！", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (event instanceof SyncFailedEvent) {
                                    SyncFailedEvent fevent = (SyncFailedEvent) event;
                                    if (!fevent.isCurrentUser) return;
                                    MineFragment.this.updateSyncState(2);
                                    // Failures with code -5555 are shown on the icon only. A
                                    // failure whose message equals the not-logged-in hint shows no
                                    // toast. BuildInfo.LogEnable selects the toast text that
                                    // includes the code.
                                    if (getUserVisibleHint() && fevent.code != -5555) {
                                        logger.e("sync failed ->", fevent);
                                        if (MineFragment.this.getString(R.string.hint_no_login_sync_err).equals(fevent.message)) {
                                            return;
                                        }
                                        if (BuildInfo.LogEnable) {
                                            ToastCompat.makeText(JZApp.getAppContext(), "数据同步失败！code=" + fevent.code + "; desc=" + fevent.message, Toast.LENGTH_SHORT).show();
                                        } else {
                                            ToastCompat.makeText(JZApp.getAppContext(), "数据同步失败！\n" + fevent.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else if (event instanceof  ReadPushMessageEvent) {
                                    loadPushMessages();
                                } else if (event instanceof ReadSuccessEvent) {
                                    loadPushMessages();
                                } else if (event instanceof ReadAllMessageEvent) {
                                    // Hides the badge without touching messageCount or pushCount;
                                    // the next loadPushMessages recomputes them.
                                    badgeView.setVisibility(View.GONE);
                                }
                            }
                        })
        );
    }

    /**
     * Fills the header from the current user. A null user closes the host activity. Guests get
     * placeholder texts, and their medal, badge, "new" label and carousel are hidden.
     */
    private void refreshUserInfo() {
        User user = JZApp.getCurrentUser();
        if (user == null) {
            getActivity().finish();
            return;
        }
        loadUserIcon(user);
        String mobile = user.getMobileNo();
        String userName;
        TextView textUserName = ViewHolder.get(rootView, R.id.user_name);
        TextView textSignature = ViewHolder.get(rootView, R.id.self_signature);
        ImageView crown = ViewHolder.get(rootView, R.id.iv_crown);
        ImageView medal = ViewHolder.get(rootView, R.id.iv_medal);
        TextView newMedal = ViewHolder.get(rootView, R.id.tv_new_medal);
        if (user.isUserRegistered()) {
            if (TextUtils.isEmpty(user.getRealName())) {
                // Falls back to the masked mobile number when no real name is set.
                userName = Utility.hideMobileMsg(mobile);
            } else {
                userName = user.getRealName();
            }
            textSignature.setText(TextUtils.isEmpty(user.getUserSignature()) ? "啥也不留":user.getUserSignature());
            crown.setVisibility(View.VISIBLE);
            if (JZApp.getCurrentUser().isVipUser()) {
                crown.setBackgroundResource(R.drawable.icon_yellow_crown);
                vipLayout.setVisibility(View.GONE);
                vipNoOpenLayout.setVisibility(View.VISIBLE);
            } else {
                crown.setBackgroundResource(R.drawable.icon_gray_crown);
                vipLayout.setVisibility(View.VISIBLE);
                vipNoOpenLayout.setVisibility(View.GONE);
            }
            medal.setVisibility(View.VISIBLE);
            // The last seen grade is stored per user under SP_MEDAL_LEVEL plus the user id. Grade
            // "0" is stored silently. Any other grade that differs from the stored one shows the
            // "new" label once and is stored, so the label reappears only after the next grade
            // change.
            String oldMedalStr=PreferenceUtil.getSpData(context, "SP_MEDAL_LEVEL"+user.getUserId());
            if ("0".equals(user.getMedalGrade())) {
                //如果是0级不显示小红点
                PreferenceUtil.setSpData(context, "SP_MEDAL_LEVEL"+user.getUserId(), user.getMedalGrade());
            } else {
                if (!oldMedalStr.equals(user.getMedalGrade())) {
                    newMedal.setVisibility(View.VISIBLE);
                    newMedal.setBackgroundDrawable(Utility.getSkinDrawable(newMedal.getContext(), R.drawable.bg_new_medal));
                    PreferenceUtil.setSpData(context, "SP_MEDAL_LEVEL"+user.getUserId(), user.getMedalGrade());
                }
            }
            String[] medalLevels = getResources().getStringArray(R.array.medalLevel);
            // An empty grade maps to index 0; e.g. grade "3" selects medalLevels[3], which is
            // resolved as a drawable by name.
            int level = !TextUtils.isEmpty(user.getMedalGrade()) ? Integer.valueOf(user.getMedalGrade()) : 0;
            String icon_name = medalLevels[level];
            medal.setImageDrawable(Utility.getDrawableByName(context, icon_name));

        } else {
            userName = "待君登录";
            textSignature.setText("登录后数据更安全哦");
            medal.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
            newMedal.setVisibility(View.GONE);
            vipLayout.setVisibility(View.VISIBLE);
            vipNoOpenLayout.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
        }
        textUserName.setText(userName);
    }

    /**
     * Shows the default avatar first, then replaces it with the rounded remote image if the user
     * has an icon path.
     */
    private void loadUserIcon(final User user) {
        final JZImageView imgView = ViewHolder.get(rootView, R.id.user_image);
        imgView.setImageResource(R.drawable.ic_touxiang);
        if (TextUtils.isEmpty(user.getIcon())) {
            return;
        }
        String url = user.getIcon();
        // A relative path gets the image domain prefixed; a value starting with "http" is used as
        // is.
        if (!url.startsWith("http")) {
            url = Config.imgDomain() + url;
        }
        final Context appContext = getContext().getApplicationContext();
        final String finalUrl = url;
        // Picasso's get() blocks and is not allowed on the main thread, so this Single must be
        // subscribed on a background scheduler and observed on the main thread before
        // setImageBitmap.
        addDisposable(Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) throws Exception {
                // When the refreshUserIcon flag is set, the cached entry for this URL is dropped
                // first, so a new image stored under the same URL is fetched again.
                if (PreferenceUtil.getSpBoolean(appContext, "refreshUserIcon", false))
                    Picasso.with(appContext).invalidate(Uri.parse(finalUrl));
                emitter.onSuccess(Picasso.with(appContext).load(Uri.parse(finalUrl)).transform(new UserHeadImageHelper.MRoundImageTransformation()).get());
            }
        }).compose(JZApp.<Bitmap>workerSThreadChange()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                imgView.setImageBitmap(bitmap);
            }
        }));
    }

    /**
     * Each branch logs an analytics event. Actions that need an account send guests to login or
     * show a login prompt instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_tree:
                JZSS.onEvent(JZApp.getAppContext(),"E1_qiandao","我的-签到");
                if (!JZApp.getCurrentUser().isUserRegistered()) {
                    new JZAlertDialog(getContext()).setMessage("未登录不可以签到哦")
                            .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginHelp.getInstance().checkLogin(getContext(),0,true);
                                }
                            })
                            .setNegativeButton("取消",null)
                            .show();
                }else {
                    // Marks the tree dot as seen, both in preferences and on screen, before
                    // opening the tree page.
                    PreferenceUtil.setSpData(getContext(),"SP_TREE_DOT_01","YES");
                    rootView.findViewById(R.id.dot_tree).setVisibility(View.GONE);
                    startActivity(new Intent(getContext(), AccountTreeNewActivity.class));
                }
                break;
            case R.id.sync_data:
                JZSS.onEvent(JZApp.getAppContext(),"E1_yuntongbu","我的-云同步");
                if (!JZApp.getCurrentUser().isUserRegistered()) {
                    new JZAlertDialog(getContext()).setMessage("登录后才可同步数据哦")
                            .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JZSS.onEvent(getContext(),"sync_tologin","云同步去登陆");
                                    LoginHelp.getInstance().checkLogin(getContext(),0,true);
                                }
                            })
                            .setNegativeButton("暂不同步", null)
                            .show();
                } else {
                    // The icon switches to "syncing" at once; the later SyncOk or SyncFailed bus
                    // event sets the final state.
                    updateSyncState(3);
                    JZSS.addUM(JZApp.getAppContext(),"auto_sync","1","我的界面点击同步");
                    SyncService.startCheckAndSync(getContext(), true, JZApp.getCurrentUser().getUserId());
                }
                break;
            case R.id.setup:
                JZSS.onEvent(JZApp.getAppContext(),"E1_shezhi","我的-设置");
                Intent intent = new Intent(getContext(), SetupMoreActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.new_message:
                JZSS.onEvent(JZApp.getAppContext(),"E1_xiaoxi","我的-消息中心");
                if (JZApp.getCurrentUser().isUserRegistered()) {
                    activity.startActivity(new Intent(getContext(), PushMessageActivity.class));
                }else {
                    LoginHelp.getInstance().checkLogin(getContext(),0,false);
                }
                break;
            case R.id.rlVip:
                JZSS.onEvent(getContext(),"E1_VIP","我的-查看会员");
                startActivity(VipCenterActivity.getStartIntent(getContext()));
                // Writing "2" is the same value setUserVisibleHint leaves after posting
                // HideVipOnline, so that post will not happen afterwards.
                PreferenceUtil.setSpData(getContext(),"INTRO_VERSION_14","2");
                break;
            case R.id.rlVipNoopen:
                JZSS.onEvent(getContext(),"E1_VIP_intro","我的-开通会员");
                startActivity(VipCenterActivity.getStartIntent(getContext()));
                PreferenceUtil.setSpData(getContext(),"INTRO_VERSION_14","2");
                break;
            case R.id.user_image:
                if (!JZApp.getCurrentUser().isUserRegistered()) {
                    LoginHelp.getInstance().checkLogin(getContext(),0,true);
                } else {
                    JZSS.onEvent(JZApp.getAppContext(),"E1_ziliao","我的-个人资料");
                    Intent userCenterIntent = new Intent(getContext(), UserCenterActivity.class);
                    // Shared-element transition that uses the avatar view and the t_user_head_img
                    // transition name.
                    ActivityOptionsCompat transitionActivityOption = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, getResources().getString(R.string.t_user_head_img));
                    ActivityCompat.startActivity(activity, userCenterIntent, transitionActivityOption.toBundle());
                }
                break;

            case R.id.tv_new_medal:
                ViewHolder.get(rootView, R.id.tv_new_medal).setVisibility(View.GONE);
                startActivity(MyMedalActivity.getStartIntent(context));
                break;
            case R.id.iv_medal:
                TextView newMedal = ViewHolder.get(rootView, R.id.tv_new_medal);
                if (newMedal.getVisibility() == View.VISIBLE) {
                    newMedal.setVisibility(View.GONE);
                }
                startActivity(MyMedalActivity.getStartIntent(context));
                JZSS.onEvent(JZApp.getAppContext(),"E1_huizhang","我的-徽章");
                break;

            // Signature and name share one handler: login for guests, profile page otherwise.
            case R.id.self_signature:
            case R.id.user_name:
                if (!JZApp.getCurrentUser().isUserRegistered()) {
                    LoginHelp.getInstance().checkLogin(getActivity());
                    JZSS.onEvent(JZApp.getAppContext(),"E1_user_name","我的-登录注册");
                } else {
                    startActivity(new Intent(getContext(), UserCenterActivity.class));
                    JZSS.onEvent(JZApp.getAppContext(),"E1_ziliao","我的-个人资料");

                }
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // The reset runnable touches the sync views, so a pending one is removed before they go
        // away. Picasso requests tagged with the menu adapter's simple name are cancelled as well.
        JZApp.getDefaultUIHandler().removeCallbacks(resetSyncRunnable);
        Picasso.with(getContext()).cancelTag(MineMenuAdapter.class.getSimpleName());
        super.onDestroyView();
    }

    /**
     * Runs on every UserUpdateEvent. It asks the server to update the medal grade and refreshes
     * the header and badge counts. It re-reads the cached skin status and redraws the menu. The
     * gesture reminder is rearmed only when the event reports a user change.
     */
    private void onUserUpdate(final UserUpdateEvent event) {
        if (rootView == null) return;
        checkMedalGrade();
        refreshUserInfo();
        loadPushMessages();
        if (event.isUserChangeEvent()) {
            checkGesturePwdRemind();
        }
        parseRemindStatus();
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Arms the one-shot reminder only for registered users who have neither a gesture nor a
     * fingerprint lock.
     */
    private void checkGesturePwdRemind() {
        User user = JZApp.getCurrentUser();
        if (!user.isUserRegistered()) {
            return;
        }
        UserExtra extra = user.getUserExtra();
        if (!extra.hasGesturePwd() && !extra.hasFingerPwd(getContext())) {
            PreferenceUtil.setSpBoolean(getContext(), "remindOpenGesture", true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) return;
        if (isVisibleToUser && JZApp.getCurrentUser().isUserRegistered()
                && PreferenceUtil.getSpBoolean(getContext(), "remindOpenGesture", true)) {
            showOpenGestureDialog();
        }
        if (isVisibleToUser) {
            if(banner!=null){
                banner.startAutoPlay();
            }
            loadWalletData();
            loadPointsData();
        } else {
            if (banner!=null){
                banner.stopAutoPlay();
            }
        }
        // A stored "1" triggers one HideVipOnline post, then becomes "2" so the post is not
        // repeated.
        if (PreferenceUtil.getSpData(getContext(),"INTRO_VERSION_14").equals("1")){
            JZApp.getEBus().post(new HideVipOnline());
            PreferenceUtil.setSpData(getContext(), "INTRO_VERSION_14", "2");
        }


    }

    /**
     * Waits 300 ms on the worker scheduler, then builds the dialog on the main thread. The dialog
     * is 80% of the screen width: 1080 px gives 864 px. Clearing remindOpenGesture after show
     * makes it appear once until checkGesturePwdRemind arms it again.
     */
    private void showOpenGestureDialog() {
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS, JZApp.workerScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                final Dialog dialog = new Dialog(getActivity(), R.style.dialog2);
                dialog.setContentView(R.layout.view_open_gesture_pwd);
                int width = getResources().getDisplayMetrics().widthPixels;
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = (int) (width * 0.8);
                    window.setAttributes(params);
                }
                dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MainActivity is passed as the intent to continue to once the lock
                        // password is set up.
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        startActivity(LockPwdActivity.getSetupPwdIntent(getActivity(), intent));
                        dialog.dismiss();
                    }
                });
                dialog.show();
                PreferenceUtil.setSpBoolean(getContext(), "remindOpenGesture", false);
            }
        }));
    }

    private MineToosAdapter toolsAdapter;
    private  MineMenuAdapter menuAdapter;
    private Banner banner;

    // state: 0 idle, 1 succeed, 2 failed, 3 syncing
    private void updateSyncState(int state) {
        if (rootView == null) {
            return;
        }
        JZImageView syncIcon = ViewHolder.get(rootView, R.id.sync_icon);
        TextView syncDesc = ViewHolder.get(rootView, R.id.sync_desc);
        SyncDrawable syncDrawable = (SyncDrawable) syncIcon.getDrawable();
        if (state == 0) {
            syncDrawable.setState(getContext(), 0);
            syncDesc.setText("云同步");
        } else if (state == 1) {
            syncDrawable.setState(getContext(), 1);
            syncDesc.setText("同步成功");
            JZApp.getDefaultUIHandler().removeCallbacks(resetSyncRunnable);
            JZApp.getDefaultUIHandler().postDelayed(resetSyncRunnable, hideDelayMillis);
        } else if (state == 3) {
            syncDrawable.setState(getContext(), 3);
            syncDesc.setText("同步中...");
        } else if (state == 2) {
            syncDrawable.setState(getContext(), 2);
            syncDesc.setText("同步失败");
            JZApp.getDefaultUIHandler().removeCallbacks(resetSyncRunnable);
            JZApp.getDefaultUIHandler().postDelayed(resetSyncRunnable, hideDelayMillis);
        } else {
            syncDrawable.setState(getContext(), 0);
        }
        // The skin tint is applied on every state change; with the default skin the drawable's
        // color filter is then cleared again.
        syncIcon.setImageColor(SkinManager.getInstance().getResourceManager().getColor("skin_color_text_second"));
        if (!SkinManager.getInstance().isUsePlugin()) {
            syncDrawable.setColorFilter(null);
        }
    }

    /**
     * Posted on the shared UI handler by updateSyncState; removed in onDestroyView.
     */
    private final Runnable resetSyncRunnable = new Runnable() {
        @Override
        public void run() {
            updateSyncState(0);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(banner!=null){
            banner.releaseBanner();
        }
    }
    /**
     * Time of the last remind request, set when it is sent rather than when it answers; onResume
     * uses it for a 60-second throttle.
     */
    private long lastRemindTime;
    private void loadRemindStatus() {
        lastRemindTime = System.currentTimeMillis();
        // A successful response is serialized whole and cached under CHECK_REMIND_STATUS_STR, so
        // parseRemindStatus can rebuild the skin flag from cache without a network call.
        addDisposable(JZApp.getJzNetApi().checkRemind("5.1.4", JZApp.getCurrentUser().getUserId())
                .compose(JZApp.<NetRes<CheckRemindResData>>workerSIOThreadChange())
                .subscribe(new Consumer<NetRes<CheckRemindResData>>() {
                    @Override
                    public void accept(NetRes<CheckRemindResData> res) {
                        if (res.isResOk()) {
                            String jsonStr = JsonStream.serialize(res);
                            PreferenceUtil.setSpData(getContext(), "CHECK_REMIND_STATUS_STR", jsonStr);
                            parseRemindStatus();
                        } else {
                            logger.e("load red dot failed!" + res.toString());
                        }
                    }
                }));
    }

    /**
     * Rebuilds the skin flag from the cached remind response. Example: theme version 7 and stored
     * SP_SKIN_VERSION "5" mark new skins. 7 is then stored, so the next parse reports none. A
     * version of 0 never overwrites the stored one.
     */
    private void parseRemindStatus() {
        if (rootView == null) {
            return;
        }
        String jsonStr = PreferenceUtil.getSpData(getContext(), "CHECK_REMIND_STATUS_STR", null);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
            try {
                TypeLiteral<NetRes<CheckRemindResData>> type = new TypeLiteral<NetRes<CheckRemindResData>>() {};
                NetRes<CheckRemindResData> res = JsonIterator.deserialize(JZApp.getJsoniterConfig(), jsonStr, type);
                // A null result or a non-numeric version string throws here or below and is only
                // logged.
                CheckRemindResData data = (CheckRemindResData) res.getResult();
                String themeVersionStr = data.getThemeVersion();

                themeVersion = TextUtils.isEmpty(themeVersionStr) ? 0 : Integer.valueOf(themeVersionStr);
                int nowSkinVerison=Integer.valueOf(PreferenceUtil.getSpData(getContext(),"SP_SKIN_VERSION","0"));
                this.menuAdapter.setHasNewSkins(themeVersion>nowSkinVerison);
                menuAdapter.setNowSkinVersion(themeVersion);
                if (themeVersion>0){
                    PreferenceUtil.setSpData(getContext(),"SP_SKIN_VERSION",""+themeVersion);
                }
            } catch (Exception e) {
                logger.e("parse CheckRemindResData failed!", e);
            }


    }

    /**
     * Only for registered, online users; a non-ok response is shown as a toast with the server's
     * description.
     */
    private void checkMedalGrade() {
        if (JZApp.getCurrentUser().isUserRegistered() && Utility.isNetworkConnected(activity)) {
            addDisposable(JZApp.getJzNetApi().checkUpdateUserMedalGrade().compose(JZApp.<NetRes>workerSIOThreadChange()).subscribe(new Consumer<NetRes>() {
                @Override
                public void accept(NetRes res) throws Exception {
                    if (!res.isResOk()) {
                        Toast.makeText(context, res.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        }
    }

    /**
     * An offline device shows a toast even for guests, because the network check comes before the
     * login check.
     */
    private void loadPushMessages() {
        if (rootView == null) {
            return;
        }
        if (!Utility.isNetworkConnected(getContext())) {
            Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!JZApp.getCurrentUser().isUserRegistered()) {
            return;
        }

        Single <NetRes<PushMessageData>> pushMessageDataSingle = JZApp.getJzNetApi().pushHistoryMsg();
        Single <Set<String>> setSingle =PushMessageHelper.getInstance().getClickedItems("CACHE_PUSH_MESSAGE");
        Single <NetRes<NotificationCountData>> notificationCountDataSingle = JZApp.getJzNetApi().getNotificationCount();
        // zip waits for all three requests: push history, cached clicked ids and the notification
        // count. It emits once, and any failing source ends the whole chain.
        addDisposable(Observable.zip(pushMessageDataSingle.toObservable(), setSingle.toObservable(),notificationCountDataSingle.toObservable(), new io.reactivex.functions.Function3<NetRes<PushMessageData>, Set<String>,NetRes<NotificationCountData>, NetRes<NotificationCountData>>() {
            @Override
            public NetRes<NotificationCountData> apply(NetRes<PushMessageData> pushMessageDataNetRes, Set<String> clickedItems, NetRes<NotificationCountData> netRes) {
                if (pushMessageDataNetRes.isResOk()) {
                    // Only an ok response replaces pushMessages; otherwise the previous list is
                    // used.
                    pushMessages = pushMessageDataNetRes.getResult().getPushMessages();
                }
                if (pushMessages == null) {
                    return netRes;
                }
                // Drops clicked ids whose message is no longer in the list and re-caches the rest.
                // Example: 10 messages and 4 cached ids, 1 of them gone, give 3 kept ids and
                // pushCount 7.
                Iterator iterator = clickedItems.iterator();
                while (iterator.hasNext()) {
                    String id = (String) iterator.next();
                    boolean isExist = false;
                    for (int i = 0; i < pushMessages.size(); i++) {
                        if (id.equals(String.valueOf(pushMessages.get(i).getMsgId()))) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        iterator.remove();
                    }
                }
                List<String> list = new ArrayList<>();
                list.addAll(clickedItems);
                PushMessageHelper.getInstance().cacheList("CACHE_PUSH_MESSAGE",list);
                // Can only be computed after pruning, since every id left then matches a message
                // in the list.
                pushCount = pushMessages.size() - clickedItems.size();
                return netRes;
            }
        }).compose(JZApp.<NetRes<NotificationCountData>>workerIOThreadChange()).subscribe(new Consumer<NetRes<NotificationCountData>>() {
            @Override
            public void accept(NetRes<NotificationCountData> notificationCountDataNetRes) {
                // A non-ok count response leaves the badge as it was.
                if (notificationCountDataNetRes.isResOk()) {
                    messageCount = notificationCountDataNetRes.getResult().getCount();
                    final int count = pushCount + messageCount;
                    if (count > 0) {
                        MineFragment.this.showBadgeCount(pushCount + messageCount);
                    } else {
                        badgeView.setVisibility(View.GONE);
                    }
                }
            }
        }));
    }
    /**
     * Shows the energy icon when the server returns at least one energy entry and hides it for an
     * empty list. A non-ok response or an error leaves it unchanged.
     */
    private void loadTreeEnergies() {
        addDisposable(JZApp.getJzNetApi().getTreeEnergies().compose(JZApp.<NetRes<TreeEnergiesData>>workerSIOThreadChange()).subscribe(new Consumer<NetRes<TreeEnergiesData>>() {
            @Override
            public void accept(NetRes<TreeEnergiesData> energiesDataNetRes) {
                if (energiesDataNetRes.isResOk()) {
                    List<TreeEnergiesData.EnergyInfo> energyInfoList = energiesDataNetRes.getResult().getEnergyList();
                    if (energyInfoList != null && energyInfoList.size() > 0) {
                        rootView.findViewById(R.id.iv_nengliang).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.iv_nengliang).setVisibility(View.GONE);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                logger.e("getTreeEnergies failed->", throwable);
            }
        }));
    }

    /**
     * Re-reads the cached skin status on every resume. It requests a fresh one only if 60000 ms
     * have passed since the last request. Wallet, points and badge counts reload each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            parseRemindStatus();
            if (System.currentTimeMillis() - lastRemindTime > 60000L) {
                loadRemindStatus();
            }
            loadWalletData();
            loadPointsData();
            loadPushMessages();
            try {
                // VIP users get the footer ad container set INVISIBLE, which keeps its space in
                // the layout.
                if (JZApp.getCurrentUser().isVipUser()) {
                    if (bannerContainer != null) {
                        bannerContainer.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                Log.e("MINE ", "onResume: "+e.getMessage() );
            }
        }
    }

    /**
     * The argument is the combined push and notification count. Above 99 the badge is 24 dp wide
     * with no right margin; otherwise it is 15 dp wide with an 8 right margin. Example: 120 takes
     * the wide form.
     */
    private void showBadgeCount(int pushCount) {
        if (pushCount > 99) {
            badgeView.setWidth(Utility.dip2px(context,24f));
            badgeView.setBadgeMargin(0, 8, 0, 0);
        } else {
            badgeView.setWidth(Utility.dip2px(context,15f));
            badgeView.setBadgeMargin(0, 8, 8, 0);
        }
        badgeView.setHeight(Utility.dip2px(context,15f));
        badgeView.setBadgeCount(pushCount);
        badgeView.setTextSize(8);
        badgeView.setTargetView(messageIcon);
        badgeView.setVisibility(View.VISIBLE);
    }

    /**
     * The launch-info LiveData names an ad type, which is mapped to a query key. The server then
     * returns the position id. "gdt" and "csj" record an ask in SerialRuler here; "leshua" records
     * it inside loadLeShuaBannerAd.
     */
    private void observeBannerAd(){
        appDataViewModel.getLaunchInfo(SerialRuler.RULER_TYPE_BANNER).observe(getViewLifecycleOwner(),new Observer<String>() {
            @Override
            public void onChanged(String type) {
                if(type!=null){
                    // A type outside the three cases leaves the key null, and the query is still
                    // sent with it.
                    String posIdQueryParam=null;
                    switch (type){
                        case "gdt":
                            posIdQueryParam="bannerAdMine";
                            break;
                        case "leshua":
                            posIdQueryParam="bannerAdMineLeShua";
                            break;
                        case "csj":
                            posIdQueryParam="bannerAdMineCsj";
                            break;
                    }
                    logger.d("我的界面-开始获取广告  posIdQueryParam=: "+ posIdQueryParam);
                    String finalPosIdQueryParam = posIdQueryParam;
                    addDisposable(JZApp.getJzNetApi().queryAdvertsPositionId(finalPosIdQueryParam).compose(JZApp.<NetRes>workerSIOThreadChange()).subscribe(new Consumer<NetRes>() {
                        @Override
                        public void accept(NetRes netRes) {
                            String adPosId= (String) netRes.getResult();
                            logger.d("我的界面-开始获取广告  adPosId=: "+ JSON.toJSONString(netRes));
                            if(TextUtils.equals(type,"gdt")){
                                SerialRuler.getInstance(JZApp.getAppContext()).update(SerialRuler.RULER_TYPE_BANNER,SerialRuler.RULER_AAD_NAME_GDT,SerialRuler.RULER_ASK);
                                loadUnifiedBannerAd(adPosId);
                            }else if(TextUtils.equals(type,"csj")){
                                SerialRuler.getInstance(JZApp.getAppContext()).update(SerialRuler.RULER_TYPE_BANNER,SerialRuler.RULER_AAD_NAME_CSJ,SerialRuler.RULER_ASK);
                                loadCsjNativeAd(adPosId);
                            }else if(TextUtils.equals(type,"leshua")){
                                loadLeShuaBannerAd(adPosId);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    }));

                }
            }
        });
    }

    /**
     * Creates and attaches a fresh unified banner, then starts loading into it.
     */
    private void loadUnifiedBannerAd(String s) {
        UnifiedBannerView unifiedBannerView = createUnifiedBanner(s);
        if (unifiedBannerView != null) unifiedBannerView.loadAD();
    }
    UnifiedBannerView unifiedBanner;
    /**
     * The banner is sized in dp: screen width in px converted to dp, by 80. Example: 1080 px at
     * density 3 gives 360. The container is made visible only once an ad is received.
     */
    private void loadLeShuaBannerAd(String adPosId) {
        if(rootView==null)return;
        String appKey = AdLeShuaAppPosId.getAppKey(JZApp.getApp()) ;
        String bannerPosId = adPosId;
        float displayWidthInDPs = Utility.px2dp(JZApp.getApp(),getResources().getDisplayMetrics().widthPixels);
        SerialRuler.getInstance(JZApp.getAppContext()).update(SerialRuler.RULER_TYPE_BANNER,SerialRuler.RULER_AAD_NAME_LESHUA,SerialRuler.RULER_ASK);
        YeahkaBannerView YKbanner= YeahkaADManager.getInstance(getActivity())
                .getBannerView(getActivity(), appKey, bannerPosId, (int) displayWidthInDPs, 80, new IYeahkaAdListener() {
                    @Override
                    public void onADReceive() {
                        logger.e("开始获取广告"+ "  onADReceive");
                        if(bannerContainer!=null){
                            bannerContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onADPresent() {
                        logger.e("LS-TAG" + "  onADPresent");
                    }

                    @Override
                    public void onADClicked() {
                        logger.e("LS-TAG" + "  onADClicked");
                    }

                    @Override
                    public void onADLeftApplication() {
                        logger.e("LS-TAG" + "  onADLeftApplication");
                    }

                    @Override
                    public void onADClose() {
                        logger.e( "LS-TAG" + "  onADClose");
                    }

                    @Override
                    public void onNoAD(YKAdMessage adError) {
                        logger.e( "LS-TAG" + "  onNoAD" +"  "+adError.getCode()+"  "+adError.getMsg());
                        Log.e("开始获取广告", "onNoAD: "+adError.getCode()+"  "+adError.getMsg() );
                    }

                    @Override
                    public void onADDismissed() {
                        logger.e( "LS-TAG" + "  onADDismissed");
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                });

        YKbanner.setVisibility(View.VISIBLE);
        // Old ad views are removed so the container holds only this banner.
        bannerContainer.removeAllViews();
        // Replaces whatever ad the container held with this banner.
        bannerContainer.addView(YKbanner);
    }
    /**
     * Any previous unified banner is detached and destroyed before a new one is created, so at
     * most one is alive. The new banner refreshes every 30 and fills the container at full screen
     * width.
     */
    private UnifiedBannerView createUnifiedBanner(String posId) {
        if(rootView==null)return null;
        if (unifiedBanner != null) {
            bannerContainer.removeView(unifiedBanner);
            unifiedBanner.destroy();
        }
        // requireActivity throws if the fragment is detached, unlike the getActivity calls
        // elsewhere.
        unifiedBanner = new UnifiedBannerView(this.requireActivity(), posId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                logger.e("开始获取广告","=","onADReceive" );

            }

            @Override
            public void onADExposure() {
                logger.e("开始获取广告","=","onADReceive" );
            }

            @Override
            public void onADClosed() {
                logger.e("开始获取广告","=","onADReceive" );
            }

            @Override
            public void onADClicked() {
                logger.e("开始获取广告","=","onADReceive" );
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }

            @Override
            public void onNoAD(AdError error) {
                logger.e("开始获取广告", "error=" + error.getErrorCode() + error.getErrorMsg());
            }
        });
        // Clears ad views from the other loaders before adding this one.
        bannerContainer.removeAllViews();
        unifiedBanner.setRefresh(30);
        bannerContainer.addView(unifiedBanner, getUnifiedBannerLayoutParams());
        return unifiedBanner;
    }
    /**
     * Height is width divided by 6.4, rounded: a 1080 px wide screen gives 168.75, rounded to 169
     * px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        requireActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x ,Math.round(screenSize.x / 6.4f));
    }
    /**
     * Requests one native ad with the given code id. Image size 600 by 257 and express size 350 by
     * 300 are asked for, with deep links enabled. Permissions are requested through the holder
     * first.
     */
    private void loadCsjNativeAd(String posId) {
        if(rootView==null)return;
        final TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getActivity());
        Log.d("开始获取广告  ", "csj sdk version: " + TTAdManagerHolder.get().getSDKVersion());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setExpressViewAcceptedSize(350, 300)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();

        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                logger.e(String.format("load error : code--->%s,msg--->%s", code, message));
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ad) {
                // The first ad is inflated into the container, which is cleared and shown, and
                // only then bound.
                if (ad.get(0) == null) {
                    return;
                }
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.view_banner_ad_csj, bannerContainer, false);
                if(view==null)return;
                bannerContainer.removeAllViews();
                bannerContainer.addView(view);
                bannerContainer.setVisibility(View.VISIBLE);
                bindCsjAd(view, ad.get(0));
            }
        });

    }
    /**
     * Loads the first valid image with Glide. The dislike view hides the whole container. The ad
     * view is registered as its only click view, with no creative views. The interaction callbacks
     * show toasts with the ad title.
     */
    private void bindCsjAd(View adView, TTNativeAd ad) {
        ImageView dislikeView = adView.findViewById(R.id.img_dislike);
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                //广告图片
                ImageView imageView = adView.findViewById(R.id.iv_image);
                Glide.with(getActivity()).load(image.getImageUrl()).into(imageView);
            }
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerContainer.setVisibility(View.GONE);
            }
        });

        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);

        List<View> creativeViews = new ArrayList<>();

        ad.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, dislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    showToast("广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    showToast("广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    showToast("广告" + ad.getTitle() + "展示");
                }
            }
        });
    }
    /**
     * Rebuilds the two parallel lists, icons for display and beans for clicks, in the same order.
     * Then it restarts the carousel, or hides it when the list is empty.
     */
    private void observeBannerList(){
        appDataViewModel.getBannerList().observe(getViewLifecycleOwner(),new Observer<List<StartAdData.ToolBean>>() {
            @Override
            public void onChanged(List<StartAdData.ToolBean> urls) {
                bannerImages.clear();
                bannerBeans.clear();
                if(urls.size()>0){
                    for (int i=0;i<urls.size();i++){
                        bannerImages.add(urls.get(i).icon);
                    }
                    bannerBeans.addAll(urls);
                    banner.setVisibility(View.VISIBLE);
                    banner.setImages(bannerImages==null? new ArrayList<>() : bannerImages);
                    banner.start();
                }else{
                    banner.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Copies the tools into the field that the click handler indexes, then pushes that list to the
     * adapter. An empty list hides the grid.
     */
    private void observeMineTools(){
        appDataViewModel.getMineTools().observe(getViewLifecycleOwner(),new Observer<List<StartAdData.ToolBean>>() {
            @Override
            public void onChanged(List<StartAdData.ToolBean> toolBeans) {
                MineFragment.this.toolBeans.clear();
                MineFragment.this.toolBeans.addAll(toolBeans);
                if(toolBeans!=null&&toolBeans.size()>0){
                    toolsRecycler.setVisibility(View.VISIBLE);
                    toolsAdapter.updateData(MineFragment.this.toolBeans==null? new ArrayList<>() : MineFragment.this.toolBeans);
                    toolsAdapter.notifyDataSetChanged();
                }else{
                    toolsRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Kept index-aligned with bannerImages; both are cleared and refilled together.
     */
    private List<StartAdData.ToolBean> bannerBeans=new ArrayList<>();
    private ArrayList<String> bannerImages=new ArrayList<>();

    private List<StartAdData.ToolBean> toolBeans=new ArrayList<>();


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PreferenceUtil.setSpInt(getActivity(), "SP_DOMAIN_CONFIG", position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void check(boolean isShield) {
        if (JZApp.getConfigData().ismHasAgree() && !isShield){
            if (!JZApp.getCurrentUser().isVipUser()) {
                observeBannerAd();
            }
            observeBannerList();
        }
    }
}
