package com.lormevio.accounting.jz;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jsoniter.spi.Config;
import com.jsoniter.spi.DecodingMode;
import com.jsoniter.output.EncodingMode;
import com.lormevio.accounting.R;
import com.lormevio.accounting.net.JsoniterConverterFactory;
import com.lormevio.accounting.utils.RxBus;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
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
    // Android 上不能生成代码，jsoniter 用反射读写
    private static final Config jsoniterConfig = new Config.Builder()
            .decodingMode(DecodingMode.REFLECTION_MODE).encodingMode(EncodingMode.REFLECTION_MODE).build();
    private static OkHttpClient okHttpClient;
    private static String jzNetApiBaseUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        defaultUIHandler = new Handler(Looper.getMainLooper());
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
}
