package com.lormevio.accounting.jz;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.jsoniter.ValueType;
import com.jsoniter.output.EncodingMode;
import com.jsoniter.spi.Config;
import com.jsoniter.spi.DecodingMode;
import com.jsoniter.spi.JsoniterSpi;
import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.R;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.net.JsoniterConverterFactory;
import com.lormevio.accounting.utils.RxBus;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
/**
 * 应用入口：保存全局上下文、事件总线、主线程 Handler 和后台线程调度。
 */
public class JZApp extends Application {
    private static JZApp app;
    private static Handler defaultUIHandler;
    private static final RxBus eBus = new RxBus();
    // 数据库读写在单一后台线程上串行执行
    private static final Scheduler workerScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private static OkHttpClient okHttpClient;
    private static String jzNetApiBaseUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        defaultUIHandler = new Handler(Looper.getMainLooper());
        currentUser = null;
        // 打开数据库，准备示例账本，读出（新装时生成）当前用户
        workerScheduler.scheduleDirect(() -> {
            SampleDB.createOrUpgradeSampleDB(this);
            getCurrentUser();
        });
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

    // ---- 当前用户（数据库 bk_user / bk_user_extra，用户 id 存在 SharedPreferences 的 "userId"） ----
    private static final String SP_USER_ID = "userId";
    private static volatile User currentUser;
    // jsoniter 在 Android 上不能动态生成编解码类，用反射模式
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final Config jsoniterConfig = new Config.Builder()
            .decodingMode(DecodingMode.REFLECTION_MODE)
            .encodingMode(EncodingMode.REFLECTION_MODE)
            .build();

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

    /**
     * 当前用户；本机还没有用户时生成一个未注册的游客用户并保存
     */
    public static User getCurrentUser() {
        if (currentUser == null) {
            synchronized (JZApp.class) {
                if (currentUser == null) {
                    User user = getCurrentUserNoGenerate();
                    if (user == null) {
                        user = new User(UUID.randomUUID().toString());
                        user.setUpdateTime(new Date());
                        try {
                            DBHelper.getInstance(getAppContext()).getUserDao().create(user);
                            // 新用户的默认账户、账本、成员、提醒和收支类别
                            GenerateDefaultUserData.addDefaultData(getAppContext(), user.getUserId());
                        } catch (Exception e) {
                            throw new RuntimeException("create user failed", e);
                        }
                        setCurrentUser(user);
                    }
                }
            }
        }
        return currentUser;
    }

    public static String getCurrentUserId() {
        return getCurrentUser().getUserId();
    }

    /**
     * 读出保存的当前用户（连同 UserExtra 和当前账本），没有时返回 null
     */
    public static User getCurrentUserNoGenerate() {
        if (currentUser != null) {
            return currentUser;
        }
        String userId = PreferenceUtil.getSpData(getAppContext(), SP_USER_ID);
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        try {
            DBHelper helper = DBHelper.getInstance(getAppContext());
            User user = helper.getUserDao().queryForId(userId);
            if (user != null) {
                loadUserExtra(helper, user);
                currentUser = user;
            }
            return user;
        } catch (SQLException e) {
            throw new RuntimeException("load user failed", e);
        }
    }

    /**
     * 切换当前用户（登录、注册后）
     */
    public static void setCurrentUser(User user) {
        try {
            if (user.getUserExtra() == null) {
                loadUserExtra(DBHelper.getInstance(getAppContext()), user);
            }
        } catch (SQLException e) {
            throw new RuntimeException("load user extra failed", e);
        }
        currentUser = user;
        PreferenceUtil.setSpData(getAppContext(), SP_USER_ID, user.getUserId());
    }

    private static void loadUserExtra(DBHelper helper, User user) throws SQLException {
        Dao<UserExtra, String> extraDao = helper.getUserExtraDao();
        UserExtra extra = extraDao.queryForId(user.getUserId());
        if (extra == null) {
            extra = new UserExtra(user);
            extraDao.create(extra);
        }
        // 没选过账本时用默认账本（id 与用户 id 相同）
        String booksId = extra.getCurBooksType() == null ? user.getUserId() : extra.getCurBooksType();
        AccountBook book = helper.getBooksTypeDao().queryForId(booksId);
        extra.setAccountBook(book != null ? book : helper.getShareBooksDao().queryForId(booksId));
        user.setUserExtra(extra);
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
}
