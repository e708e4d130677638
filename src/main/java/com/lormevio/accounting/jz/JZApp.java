package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jsoniter.ValueType;
import com.jsoniter.spi.Config;
import com.jsoniter.spi.DecodingMode;
import com.jsoniter.spi.JsoniterSpi;
import com.jsoniter.output.EncodingMode;
import com.lormevio.accounting.BuildInfo;
import com.lormevio.accounting.R;
import com.lormevio.accounting.ad.AdControler;
import com.lormevio.accounting.course.utils.ExtensionMethodKt;
import com.lormevio.accounting.data.VipUserConfigData;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.jz.coupon.model.UserCoupon;
import com.lormevio.accounting.net.JZNetApi;
import com.lormevio.accounting.net.JsoniterConverterFactory;
import com.lormevio.accounting.tinker.app.JZApplicationLike;
import com.lormevio.accounting.tinker.service.CheckTinkerPatchService;
import com.lormevio.accounting.net.data.UserSwitchData;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.utils.JZAdAdapter;
import com.lormevio.accounting.utils.RxBus;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.app.AppConfigData;
import com.jz.base_api.PreferenceUtil;
import com.belnorex.yyad.AdManager;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.FlowableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 应用入口：保存全局上下文、事件总线、主线程 Handler 和后台线程调度。
 * 它是 Tinker 的 TinkerApplication：启动时 Tinker 的加载器先运行，再由 JZApplicationLike 安装 Tinker。
 */
public class JZApp extends TinkerApplication {
    private static JZApp app;
    private static Handler defaultUIHandler;
    private static final RxBus eBus = new RxBus();
    // 数据库读写在单一后台线程上串行执行
    private static final ExecutorService workerExecutor = Executors.newSingleThreadExecutor();
    private static final Scheduler workerScheduler = Schedulers.from(workerExecutor);
    // Android 上不能生成代码，jsoniter 用反射读写
    private static final Config jsoniterConfig = new Config.Builder()
            .decodingMode(DecodingMode.REFLECTION_MODE).encodingMode(EncodingMode.REFLECTION_MODE).build();
    private static OkHttpClient okHttpClient;
    private static JZNetApi jzNetApi;
    private static String jzNetApiBaseUrl;
    // 当前用户：启动时在数据库线程上读出或生成
    private static volatile User currentUser;
    private static Uri pendingUri;
    private static VipUserConfigData currentUserVipInfo;
    private static AppConfigData configData = new AppConfigData();

    public JZApp() {
        super(ShareConstants.TINKER_ENABLE_ALL, JZApplicationLike.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // 没有人接的 RxJava 错误（如离线时只给了 onNext 的网络请求）记进日志，不让应用崩溃
        RxJavaPlugins.setErrorHandler(e -> Log.w("JZApp", "undelivered error", e));
        // 用户在启动页对隐私政策和用户协议的回答
        configData.setmHasAgree("1".equals(PreferenceUtil.getSpData(this, StartActivity.SP_PRIVACY_AGREE)));
        currentUser = null;
        defaultUIHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new HotRestartWatcher());
        // 设备 id，然后按列表初始化各广告 SDK
        AdControler.Companion.getInstance().init(this, BuildInfo.LogEnable, Utility.getUmengSourceMsg(this).getUmengChannel(),
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.ad_sdk_names))));
        // 广告模块（yyad）：它的接口在后端地址下，经 JZAdAdapter 用本应用的网络、图片、登录与页面
        AdManager.init(this, getApiBaseUrl().replaceAll("/$", ""), ExtensionMethodKt.getAppid(this, "yyad"), new JZAdAdapter());
        // 启动时向后端查有没有热补丁
        startService(new Intent(this, CheckTinkerPatchService.class));
        // 打开数据库，准备示例账本，读出（新装时生成）当前用户
        workerScheduler.scheduleDirect(() -> {
            SampleDB.createOrUpgradeSampleDB(this);
            getCurrentUser();
        });
    }

    /**
     * 当前用户；还没有时读出上次使用的用户，本机第一次使用时生成游客用户和他的默认数据
     */
    public static User getCurrentUser() {
        if (currentUser == null) {
            synchronized (JZApp.class) {
                if (currentUser == null) {
                    currentUser = loadOrGenerateUser(getAppContext());
                }
            }
        }
        return currentUser;
    }

    public static User getCurrentUserNoGenerate() {
        return currentUser;
    }

    public static String getCurrentUserId() {
        return getCurrentUser().getUserId();
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
        PreferenceUtil.setSpData(getAppContext(), "userId", user.getUserId());
    }

    private static User loadOrGenerateUser(Context context) {
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            String userId = PreferenceUtil.getSpData(context, "userId");
            User user = TextUtils.isEmpty(userId) ? null : dbHelper.getUserDao().queryForId(userId);
            if (user == null) {
                user = generateGuestUser(context);
                PreferenceUtil.setSpData(context, "userId", user.getUserId());
                return user;
            }
            attachUserExtra(dbHelper, user);
            return user;
        } catch (Exception e) {
            throw new RuntimeException("load current user failed", e);
        }
    }

    /** 本机新的游客用户：带默认数据，挂上 UserExtra 和当前账本（启动时没有用户、退出登录时用） */
    public static User generateGuestUser(Context context) throws Exception {
        DBHelper dbHelper = DBHelper.getInstance(context);
        User user = new User(UUID.randomUUID().toString());
        user.setUpdateTime(new Date());
        dbHelper.getUserDao().create(user);
        GenerateDefaultUserData.addDefaultData(context, user.getUserId());
        attachUserExtra(dbHelper, user);
        return user;
    }

    /** 给用户挂上他的 UserExtra（没有时生成）和当前账本 */
    public static void attachUserExtra(DBHelper dbHelper, User user) throws SQLException {
        UserExtra extra = dbHelper.getUserExtraDao().queryForId(user.getUserId());
        if (extra == null) {
            // 默认的日常账本 id 就是用户 id
            extra = new UserExtra(user);
            extra.setCurBooksType(user.getUserId());
            dbHelper.getUserExtraDao().create(extra);
        }
        AccountBook book = dbHelper.getBooksTypeDao().queryForId(extra.getCurBooksType());
        extra.setAccountBook(book != null ? book : dbHelper.getShareBooksDao().queryForId(extra.getCurBooksType()));
        user.setUserExtra(extra);
    }

    /** 登录后要打开的页面地址（登录页带来的） */
    public static void setPendingUri(Uri uri) {
        pendingUri = uri;
    }

    /** 后端返回的当前用户会员信息 */
    public static void setCurrentUserVipInfo(VipUserConfigData vipInfo) {
        currentUserVipInfo = vipInfo;
    }

    /**
     * 热启动：应用从后台回到前台（不是启动页打开）时，在回来的页面上展示热启动开屏 HotRestartActivity。
     */
    private static class HotRestartWatcher implements ActivityLifecycleCallbacks {
        private int started;
        private boolean wasInBackground;

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0 && wasInBackground && !(activity instanceof StartActivity)
                    && !(activity instanceof HotRestartActivity)) {
                LockPwdActivity.lockOnReturn(activity);
                activity.startActivity(HotRestartActivity.getIntent(activity));
            }
            wasInBackground = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--started == 0 && !activity.isFinishing() && !activity.isChangingConfigurations()) {
                wasInBackground = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static AppConfigData getConfigData() {
        return configData;
    }

    public static void setCurrentAppConfig(AppConfigData config) {
        configData = config;
    }

    public static JZApp getApp() {
        return app;
    }

    public static Context getAppContext() {
        return app.getApplicationContext();
    }

    public static Handler getDefaultUIHandler() {
        return defaultUIHandler;
    }

    public static RxBus getEBus() {
        return eBus;
    }

    public static Scheduler workerScheduler() {
        return workerScheduler;
    }

    /** Single 在数据库线程执行，结果回到主线程 */
    public static <T> SingleTransformer<T, T> workerSThreadChange() {
        return upstream -> upstream.subscribeOn(workerScheduler).observeOn(AndroidSchedulers.mainThread());
    }

    /** Single 在 IO 线程执行（网络、文件），结果回到主线程 */
    public static <T> SingleTransformer<T, T> workerSIOThreadChange() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Observable 在 IO 线程执行（网络、文件、图片），结果回到主线程 */
    public static <T> ObservableTransformer<T, T> workerIOThreadChange() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** 在数据库线程执行，结果回到主线程；RxJava 2 的 Observable 与旧页面的 RxJava 1 Observable 都可 compose */
    public static <T> WorkerThreadChange<T> workerThreadChange() {
        return new WorkerThreadChange<>();
    }

    public static class WorkerThreadChange<T> implements ObservableTransformer<T, T>, rx.Observable.Transformer<T, T> {
        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.subscribeOn(workerScheduler).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public rx.Observable<T> call(rx.Observable<T> upstream) {
            return upstream.subscribeOn(rx.schedulers.Schedulers.from(workerExecutor))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        }
    }

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    static {
        // 日期与数据库里的文本同一格式（yyyy-MM-dd HH:mm:ss.SSS），各表的 Raw 以字符串读回
        JsoniterSpi.registerTypeEncoder(Date.class, (obj, stream) ->
                stream.writeVal(new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).format((Date) obj)));
        JsoniterSpi.registerTypeDecoder(Date.class, iter -> {
            if (iter.whatIsNext() == ValueType.NULL) {
                iter.skip();
                return null;
            }
            String text = iter.readString();
            try {
                return new SimpleDateFormat(text.length() > 10 ? DATE_TIME_FORMAT : "yyyy-MM-dd", Locale.CHINA).parse(text);
            } catch (ParseException e) {
                throw new IOException("bad date: " + text, e);
            }
        });
        JsoniterSpi.setDefaultConfig(jsoniterConfig);
    }

    public static Config getJsoniterConfig() {
        return jsoniterConfig;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /** 后端地址：系统属性 jz.api.baseUrl（指向本机的后端替身时用），否则取 R.string.jz_api_base_url */
    public static String getApiBaseUrl() {
        return System.getProperty("jz.api.baseUrl", app.getString(R.string.jz_api_base_url));
    }

    /** 后端接口，地址变了就重新创建 */
    public static synchronized JZNetApi getJzNetApi() {
        String baseUrl = getApiBaseUrl();
        if (jzNetApi == null || !baseUrl.equals(jzNetApiBaseUrl)) {
            jzNetApi = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(new JsoniterConverterFactory(jsoniterConfig))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(JZNetApi.class);
            jzNetApiBaseUrl = baseUrl;
        }
        return jzNetApi;
    }

    private static final Runnable delaySync = () -> SyncService.startCheckAndSync(getAppContext(), false, getCurrentUserId());

    /** 数据改动后等一会儿再同步当前用户，这段时间里的多次改动只同步一次 */
    public static void doDelaySync() {
        doDelaySync(2000);
    }

    public static void doDelaySync(long delayMillis) {
        defaultUIHandler.removeCallbacks(delaySync);
        defaultUIHandler.postDelayed(delaySync, delayMillis);
    }

    private static UserCoupon userCoupon = new UserCoupon();

    /** 最近一次取到的当前用户的优惠券（优惠券页面取到后存入） */
    public static UserCoupon getUserCoupon() {
        return userCoupon;
    }

    /** 为 true 时房贷车贷等账户只写本地，不先经服务端 */
    public static boolean isDoLocal = false;

    /** 快捷开关里“发现页”开关的当前状态 */
    public static boolean isFindChangeOpen;

    /** Flowable 在数据库线程执行，结果回到主线程 */
    public static <T> FlowableTransformer<T, T> workerFThreadChange() {
        return upstream -> upstream.subscribeOn(workerScheduler).observeOn(AndroidSchedulers.mainThread());
    }

    public static void setUserCoupon(UserCoupon coupon) {
        userCoupon = coupon != null ? coupon : new UserCoupon();
    }

    /** 当前用户的快捷开关（账单起始日等），存在本机 */
    public static UserSwitchData getUserSwitchData() {
        return getUserSwitchDataForCurrentUser();
    }

    public static UserSwitchData getUserSwitchDataForCurrentUser() {
        String json = PreferenceUtil.getSpData(getAppContext(), "userSwitch" + getCurrentUserId(), null);
        return json == null ? new UserSwitchData() : new Gson().fromJson(json, UserSwitchData.class);
    }

    public static void setUserSwitchData(UserSwitchData data) {
        PreferenceUtil.setSpData(getAppContext(), "userSwitch" + getCurrentUserId(), new Gson().toJson(data));
    }

    /** Json 请求体的公共参数（当前用户），调用方再放入各自的字段 */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static HashMap getBodyMap() {
        HashMap map = new HashMap();
        map.put("cuserId", getCurrentUserId());
        return map;
    }
}
