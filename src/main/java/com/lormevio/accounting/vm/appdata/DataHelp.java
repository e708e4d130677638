package com.lormevio.accounting.vm.appdata;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.StartAdData;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.ad.ADSplashAdListener;
import com.lormevio.accounting.vm.ad.AdManagerInterface;
import com.lormevio.accounting.vm.ad.InitialLoadAd;
import com.lormevio.accounting.vm.ad.OpenDTO;
import com.lormevio.accounting.vm.ad.ParallelRuler;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.report.ACache;

import java.util.HashMap;
import java.util.List;

/**
 * 广告数据：后台下发的广告配置，按规则（SerialRuler 串行、ParallelRuler 并行）选广告，
 * 用 InitialLoadAd 加载开屏广告，并把结果以状态码告诉页面。
 */
public class DataHelp {
    /** 广告展示 */
    public static final int AD_200 = 200;
    /** 广告被点击 */
    public static final int AD_201 = 201;
    /** 广告展示结束（关闭或倒计时结束） */
    public static final int AD_302 = 302;
    /** 广告加载失败 */
    public static final int AD_404 = 404;
    /** 没有可加载的广告 */
    public static final int AD_405 = 405;

    public interface ADCallBack {
        void conver(HashMap<String, String> admap);
    }

    public interface SerialShowAdCallBack {
        void conve(int status);
    }

    public interface ParallelShowAdCallBack {
        void conve(String adName, int status);
    }

    public interface AdvertsCallBack {
        void conver(StartAdData.OtherAdvertsDTO adverts);
    }

    public interface NextAdCallBack {
        void conver(String nextAdName, long waitTime);
    }

    private static DataHelp instance;
    private volatile StartAdData startAdData;
    private AdManagerInterface adManager = new InitialLoadAd();

    public static synchronized DataHelp getInstance() {
        if (instance == null) {
            instance = new DataHelp();
        }
        return instance;
    }

    /** 下载广告配置（在调用线程上等结果），完成后运行 done（可为 null） */
    public void loadNetAdconfig(Runnable done) {
        try {
            NetRes<StartAdData> res = JZApp.getJzNetApi().getStartAdData(1).blockingGet();
            if (res.isResOk() && res.getResult() != null) {
                startAdData = res.getResult();
                cacheParallelWaitTime();
            }
        } catch (Exception ignored) {
        }
        if (done != null) {
            done.run();
        }
    }

    /** 并行开屏的最长等待时间（打底广告的 waitTime，毫秒），热启动页读它 */
    private void cacheParallelWaitTime() {
        StartAdData.OtherAdvertsDTO adverts = otherAdverts();
        if (adverts == null || adverts.open == null) {
            return;
        }
        for (OpenDTO item : adverts.open) {
            if (item != null && item.defaultX == 1 && !TextUtils.isEmpty(item.waitTime)) {
                ACache.get(JZApp.getAppContext()).put("parallelWaitTime", item.waitTime);
                return;
            }
        }
    }

    private StartAdData.OtherAdvertsDTO otherAdverts() {
        return startAdData == null ? null : startAdData.otherAdverts;
    }

    /** 串行规则选出的广告 {name, waitTime}；配置还没有时先下载 */
    public void getLaunchCallBack(String rulerType, ADCallBack callBack) {
        JZApp.workerScheduler().scheduleDirect(() -> {
            if (startAdData == null) {
                loadNetAdconfig(null);
            }
            HashMap<String, String> admap = SerialRuler.getInstance(JZApp.getAppContext()).check(rulerType, otherAdverts(), "");
            JZApp.getDefaultUIHandler().post(() -> callBack.conver(admap));
        });
    }

    /** 后台下发的广告配置（“我的”页的轮播图、工具位也在里面）；配置还没有时先下载 */
    public void getOtherAdverts(AdvertsCallBack callBack) {
        JZApp.workerScheduler().scheduleDirect(() -> {
            if (startAdData == null) {
                loadNetAdconfig(null);
            }
            StartAdData.OtherAdvertsDTO adverts = otherAdverts();
            JZApp.getDefaultUIHandler().post(() -> callBack.conver(adverts));
        });
    }

    /** 串行规则在上次选择后记下的下一条广告 */
    public void getSerialNextAd(String rulerType, NextAdCallBack callBack) {
        SerialRuler ruler = SerialRuler.getInstance(JZApp.getAppContext());
        callBack.conver(ruler.getAdNext(), Utility.setStrToLong(ruler.getAdNextWaitTime()));
    }

    /** 串行：加载并展示一家开屏广告 */
    public void showSpleashAd(String adName, Activity activity, ViewGroup container, SerialShowAdCallBack callBack, long waitTime) {
        SerialRuler.getInstance(JZApp.getAppContext()).update(SerialRuler.RULER_TYPE_SPLASH, adName, SerialRuler.RULER_ASK);
        if (!fetch(adName, activity, container, status -> callBack.conve(status))) {
            callBack.conve(AD_405);
        }
    }

    /** 并行：并行规则选出的广告同时加载，各自的结果都告诉页面 */
    public void showParallelSpleashAd(Activity activity, ViewGroup container, ParallelShowAdCallBack callBack) {
        List<String> names = ParallelRuler.getInstance(JZApp.getAppContext()).check(SerialRuler.RULER_TYPE_SPLASH, otherAdverts());
        boolean any = false;
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            ParallelRuler.getInstance(JZApp.getAppContext()).update(SerialRuler.RULER_TYPE_SPLASH, name, SerialRuler.RULER_ASK);
            any |= fetch(name, activity, container, status -> callBack.conve(name, status));
        }
        if (!any) {
            callBack.conve("", AD_405);
        }
    }

    /** “我的”页业务入口里的米花糖广告位 */
    public void loadMihuatangAd(Activity activity, ViewGroup container, SerialShowAdCallBack callBack) {
        fetch("mihuatang", activity, container, callBack::conve);
    }

    private interface StatusListener {
        void onStatus(int status);
    }

    /** 按广告名称加载；不认识的名称返回 false */
    private boolean fetch(String adName, Activity activity, ViewGroup container, StatusListener listener) {
        ADSplashAdListener adListener = new ADSplashAdListener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdFailed(int code, String desc) {
                listener.onStatus(AD_404);
            }

            @Override
            public void onAdShow() {
                listener.onStatus(AD_200);
            }

            @Override
            public void onAdClicked() {
                listener.onStatus(AD_201);
            }

            @Override
            public void onClose() {
                listener.onStatus(AD_302);
            }
        };
        if (TextUtils.equals(adName, SerialRuler.RULER_AAD_NAME_CSJ)) {
            adManager.fetchAdCsj(activity, container, adListener);
        } else if (TextUtils.equals(adName, SerialRuler.RULER_AAD_NAME_GDT)) {
            adManager.fetchAdGdt(activity, container, adListener);
        } else if (TextUtils.equals(adName, SerialRuler.RULER_AAD_NAME_XINWU)) {
            adManager.fetchAdXinwu(activity, container, adListener);
        } else if (TextUtils.equals(adName, SerialRuler.RULER_AAD_NAME_HONGJING)) {
            adManager.fetchAdhongjing(activity, container, adListener);
        } else if (TextUtils.equals(adName, SerialRuler.RULER_AAD_NAME_ONEWAY)) {
            adManager.fetchAdOneway(activity, container, adListener);
        } else if (TextUtils.equals(adName, SerialRuler.RULER_AAD_NAME_ADTOUCH)) {
            adManager.fetchAdTouch(activity, container, adListener);
        } else if (TextUtils.equals(adName, "mihuatang")) {
            adManager.fetchAdMihuatang(activity, container, adListener);
        } else {
            return false;
        }
        return true;
    }

    public void clearAD() {
        adManager.clearAd();
    }
}
