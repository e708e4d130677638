/*
 * Shows a splash screen when the app returns from the background, with a serial or a parallel ad
 * flow. onCreate starts one background task that sets up the ad thread pool, loads ad
 * configuration, stores the privacy and agreement URLs and starts sync, then arms a 7000 ms exit
 * timer and binds to DynamicUtil. Its check callback picks the serial or parallel branch. Every
 * exit goes through delayShowNextPage, which resets canJump and replaces the single pending
 * TimeDelayTask; the task finishes the activity only when canJump is true and hasClick is false.
 * Ad status callbacks flip those two flags to hold or release the exit.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.lormevio.accounting.R;
import com.lormevio.accounting.listener.OnAdLoadedFailedListener;
import com.lormevio.accounting.net.data.StartData;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.ViewModelFactory;
import com.lormevio.accounting.vm.ad.ParallelRuler;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.annotation.AdShield;
import com.lormevio.accounting.vm.annotation.DynamicUtil;
import com.lormevio.accounting.vm.app.AppConfigData;
import com.lormevio.accounting.vm.appdata.AppDataImpl;
import com.lormevio.accounting.vm.appdata.AppDataViewModel;
import com.lormevio.accounting.vm.appdata.DataHelp;
import com.lormevio.accounting.vm.report.ACache;
import com.lormevio.accounting.vm.report.PoolThreadManager;
import com.jz.base_api.PreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 1.无论返回是否成功都要展示广告位，
 *   若返回有广告，则请求广告进行展示，满足广告配置的展示时间后跳转首页
 *   否则，延迟一定时间后跳转首页
 * 2.网络请求后台任务进行
 */
@AdShield(shildKey = "shildKpbx", value = true)
public class HotRestartActivity extends BaseActivity implements OnAdLoadedFailedListener, DynamicUtil.ShiledCallBack {
    /**
     * Both the serial and the parallel ad requests render into this container.
     */
    private FrameLayout splashContainer;
    private StartData startData;
    // 请求最大等待时间，超过此时间就直接跳过请求直接进应用
    private long waitMaxTime = 7000;
    /**
     * Built in onCreate over the DataHelp singleton and shared by the background init task and
     * every ad request; onDestroy calls clearAD on it.
     */
    private AppDataViewModel viewModel;
    // 串行是否加载首轮广告
    private boolean isFirstRound = true;
    private LogUtil logger;
    private Timer timer;
    /**
     * At most one task is pending, because prepareTimer cancels the previous task before
     * scheduling. For example, the 7000 ms task from startSplashFlow is replaced by a 101 ms task
     * when checkNext finds no network.
     */
    private TimeDelayTask timeDelayTask;
    /**
     * Becomes true only when the config reports that the user has not agreed; it is then written
     * into the config and the event parameters.
     */
    private boolean shildAd = false;
    /**
     * Read by TimeDelayTask on the timer thread. delayShowNextPage always sets it back to true, so
     * a later delay request re-enables the exit even after an AD_200 status cleared it.
     */
    private boolean canJump = true;
    private AppConfigData configData;
    /**
     * Copied from the isCanUse argument of check; it selects the serial branch when true and the
     * parallel branch when false.
     */
    private boolean isSerial = false;
    /**
     * 并行广告中 302 状态的展示
     */
    private boolean delay302Sent = false;
    /**
     * Set only when an AD_201 status arrives while this activity is not on top. It blocks the
     * timer exit and makes onResume finish the activity.
     */
    private boolean hasClick = false;

    public static Intent getIntent(Context context) {
        return new Intent(context, HotRestartActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = new LogUtil();
        setContentView(R.layout.activity_hot_restart);
        splashContainer = (FrameLayout) findViewById(R.id.splash_container);
        configData = JZApp.getConfigData();
        DataHelp dataHelp = DataHelp.getInstance();
        AppDataImpl appDataImpl = new AppDataImpl(dataHelp);
        viewModel = new ViewModelProvider(this, new ViewModelFactory(appDataImpl)).get(AppDataViewModel.class);
        // POOL_SIZE is at least 2. Only one task is submitted, and shutdown lets the pool's
        // threads end after that task without blocking onCreate.
        ExecutorService initExecutor = Executors.newFixedThreadPool(POOL_SIZE);
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // s1. 初始化广告线程池
                PoolThreadManager.getInstance().init(HotRestartActivity.this);
                // s2. 下载所有的广告信息
                viewModel.loadNetAdconfig(null);
                // s3. 拼接隐私政策和用户协议地址并保存
                String privacyUrl = getString(R.string.URL_ABOUT_PRIVACY);
                String agreementUrl = getString(R.string.URL_AGREEMENT);
                Utility.SourceMsg sourceMsg = Utility.getUmengSourceMsg(HotRestartActivity.this);
                // Both URLs get the same companyName and appName query string before they are
                // saved to preferences.
                privacyUrl = privacyUrl + "?companyName=" + sourceMsg.getAppCompany() + "&appName=" + JZApp.getAppContext().getResources().getString(R.string.app_name);
                agreementUrl = agreementUrl + "?companyName=" + sourceMsg.getAppCompany() + "&appName=" + JZApp.getAppContext().getResources().getString(R.string.app_name);
                PreferenceUtil.setSpData(HotRestartActivity.this, "URL_ABOUT_PRIVACY", privacyUrl);
                PreferenceUtil.setSpData(HotRestartActivity.this, "URL_AGREEMENT", agreementUrl);
                SyncService.startCheckAndSync(getApplicationContext(), true, null);
                hideNavigationBarIfNeeded();
            }
        });
        initExecutor.shutdown();
        // The splash flow starts right away on the UI thread and does not wait for the submitted
        // task to complete.
        startSplashFlow();
    }

    /**
     * 关闭定时器,防止不必要的操作.
     */
    private synchronized void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timeDelayTask != null) {
            timeDelayTask.cancel();
            timeDelayTask = null;
        }
    }

    /**
     * 启动定时器，到了规定的时间就会切换主界面.
     *
     * @param pageTime 延时时间.
     */
    private synchronized void prepareTimer(long pageTime) {
        if (timer == null) {
            timer = new Timer();
        }
        if (timeDelayTask != null) {
            timeDelayTask.cancel();
            timeDelayTask = null;
        }
        logger.e("|** prepareTimer  timer= " + (timer == null) + "  timeTask=" + (timeDelayTask == null));
        timeDelayTask = new TimeDelayTask();
        timer.schedule(timeDelayTask, pageTime);
    }

    /**
     * 开始请求广告，启动开屏广告流程.如果超时就直接跳过.
     * 开屏广告最大等待时间,超过这个时间就直接跳过,不再继续请求广告数据
     */
    private void startSplashFlow() {
        // 设置广告等待展示的时间，在此等待的时间就会跳走
        delayShowNextPage(waitMaxTime);
        // Registers this activity as the ShiledCallBack; the result arrives through check below.
        DynamicUtil.bind(this, this);
    }


    @Override
    public void check(boolean isShiled, boolean isCanUse) {
        isSerial = isCanUse;
        logger.e("|** 进行界面屏蔽检测   isShiled=" + isShiled + " WAIT_MAX_TIME= " + waitMaxTime + "  isCanUse=" + isCanUse);
        Map<String, String> map = new HashMap<>();
        map.put("isSerial", "" + isSerial);
        map.put("isHot", "true");
        map.put("login", "" + JZApp.getCurrentUser().isUserRegistered());
        JZSS.onEvent(HotRestartActivity.this, "S2_start_app_screen", map, "热启动-首页启动");
        checkNext(JZApp.getCurrentUser().isUserRegistered());
    }

    public void checkNext(boolean isLogin) {
        // If configData is null, no shield flag is set and null is stored as the current app
        // config.
        if (null != configData) {
            if (!configData.ismHasAgree()) {
                shildAd = true;
            }
            configData.setShildAd(shildAd);
        }
        JZApp.setCurrentAppConfig(configData);
        // Offline, a short delay replaces the 7000 ms ceiling and no ad is requested.
        if (!Utility.isNetworkConnected(getContext())) {
            delayShowNextPage(101L);
            logger.e("|** checkNext  isNetworkConnected   jumpmain  101");
            return;
        }
        // The cached value under the same key as the class's @AdShield annotation is only reported
        // in the event parameters.
        String shildKeyValue = ACache.get(JZApp.getApp()).getAsString("shildKpbx");
        Utility.SourceMsg sourceMsg = Utility.getUmengSourceMsg(HotRestartActivity.this);
        final Map<String, String> adParams = new HashMap<>();
        adParams.put("isSerial", "" + isSerial);
        adParams.put("shildAd", "" + shildAd);
        adParams.put("hot", "true");
        adParams.put("login", "" + JZApp.getCurrentUser().isUserRegistered());
        adParams.put("channel", sourceMsg.getUmengChannel());
        adParams.put("shildKeyValue", "" + shildKeyValue);
        JZSS.onEvent(JZApp.getAppContext(), "S2_start_app_screen_shild", adParams, "非会员启动开屏");
        // 点击底部 logo 后延时跳转
        RelativeLayout logoLayout = (RelativeLayout) findViewById(R.id.bottom_logo);
        logoLayout.setVisibility(View.VISIBLE);
        // Tapping the bottom logo arms a short exit. Because delayShowNextPage resets canJump,
        // this also leaves an ad that had held the screen with AD_200, unless hasClick is already
        // set.
        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JZSS.onEvent(context, "lunch_remove_ad", "启动页-会员去广告");
                delayShowNextPage(103L);
            }
        });

        logger.e("|** ========================开始获取第一轮要加载的广告==================================");
        logger.e("|** checkNext  shildAd  false " + "isSerial= " + isSerial);
        if (isSerial) {
            JZSS.onEvent(HotRestartActivity.this, "S2_start_app_screen_shild_isSerial", adParams, "非会员启动开屏-不屏蔽状态-串行");
            // The callback map carries the ad name and a waitTime string. A null map means there
            // is no ad, so a short exit is armed instead.
            viewModel.getLaunchCallBack(SerialRuler.RULER_TYPE_SPLASH, new DataHelp.ADCallBack() {
                @Override
                public void conver(HashMap<String, String> admap) {
                    logger.e("|** getLaunchCallBack admap=" + JSON.toJSONString(admap));
                    adParams.put("admap", admap == null ? "0" : "1");
                    // adParams is shared with the outer event, and this overwrites the boolean
                    // shildAd entry with the JSON of the returned map.
                    adParams.put("shildAd", JSON.toJSONString(admap));
                    JZSS.onEvent(HotRestartActivity.this, "S2_start_app_isSerial_adname", adParams, "非会员启动开屏-不屏蔽状态-串行-加载广告名称结果");
                    if (null != admap) {
                        String adName = admap.get("name");
                        // The parsed value is handed to showAd as the display duration for the
                        // chosen ad.
                        long waitTime = Utility.setStrToLong(admap.get("waitTime"));
                        logger.e("|** getLaunchCallBack waitTime=" + waitTime);
                        showAd(adName, waitTime);
                    } else {
                        delayShowNextPage(103L);
                    }
                }
            });
        } else {
            JZSS.onEvent(HotRestartActivity.this, "S2_start_app_screen_shild_isParabse", adParams, "非会员启动开屏-不屏蔽状态-并行");
            // The parallel deadline comes from the cached parallelWaitTime, or from ParallelRuler
            // when the cache is empty, and replaces the 7000 ms ceiling. If this throws, the 7000
            // ms deadline stays.
            try {
                String waitTimeStr = ACache.get(HotRestartActivity.this).getAsString("parallelWaitTime");
                if (TextUtils.isEmpty(waitTimeStr)) {
                    waitTimeStr = ParallelRuler.getInstance(JZApp.getAppContext()).getAdNextWaitTime();
                }
                long adWaitTime = Utility.setStrToLong(waitTimeStr);
                logger.e("|** ====并行广告 超时时常adWaitTime=  " + adWaitTime);
                delayShowNextPage(adWaitTime);
            } catch (Exception e) {
                logger.e("|** ==== adWaitTime error=   " + e.getMessage());
            }
            StringBuilder sb = new StringBuilder();
            viewModel.showParallelSpleashAd(HotRestartActivity.this, splashContainer, new DataHelp.ParallelShowAdCallBack() {
                @Override
                public void conve(String adName, int status) {
                    Map<String, String> m = new HashMap<>();
                    m.put(adName, status + "");
                    JZSS.onEvent(JZApp.getAppContext(), "S2_start_app_screen_shild_isParabse_conve", m, "非会员启动开屏-不屏蔽状态-并行-加载广告结果");
                    logger.e("|** ====并行广告 " + adName + " 展示结果  " + status);
                    // Several ads report here. AD_404 and AD_405 each arm a short exit, replacing
                    // the current deadline. AD_302 arms one only the first time because of
                    // delay302Sent. AD_200 clears canJump so the pending task does nothing. A
                    // later AD_404 or AD_405 from another ad sets canJump true again.
                    if (status == DataHelp.AD_404) {
                        canJump = true;
                        sb.append(adName + "_" + status + ",");
                        delayShowNextPage(114L);
                    } else if (status == DataHelp.AD_405) {
                        delayShowNextPage(112L);
                        sb.append(adName + "_" + status + ",");
                    } else if (status == DataHelp.AD_302) {
                        sb.append(adName + "_" + status + ",");
                        if (!delay302Sent) {
                            delayShowNextPage(113L);
                            delay302Sent = true;
                        }
                    } else if (status == DataHelp.AD_200) {
                        sb.append(adName + "_" + status + ",");
                        canJump = false;
                    } else if (status == DataHelp.AD_201) {
                        // When another activity is on top of the task, the status is treated as a
                        // click: the exit timer is stopped and onResume finishes the activity on
                        // return.
                        logger.e("|** isForeground= " + isForeground(HotRestartActivity.this));
                        if (!isForeground(HotRestartActivity.this)) {
                            canJump = false;
                            hasClick = true;
                            cancelTimers();
                        }
                    }
                }
            });
        }
    }

    private void hideNavigationBarIfNeeded() {
        // Hides the bar only when the device has one and it is currently shown.
        if (Utility.checkDeviceHasNavigationBar(this) && Utility.isNavigationBarShow(this)) {
            Utility.hideNavigationBar(this);
        }
    }

    /**
     * 延时⌛️一定时间后，跳转主页
     */
    private void delayShowNextPage(long delayTime) {
        canJump = true;
        prepareTimer(delayTime);
        logger.e("|** delayShowNextPage delay= " + delayTime);
    }

    /**
     * Only finishes this activity, which uncovers whatever activity was beneath it in the back
     * stack.
     */
    public void jumpMain() {
        // 切换主界面
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // hasClick is set only by an AD_201 status while this activity was not on top, so coming
        // back from that screen closes the splash at once.
        if (hasClick) {
            jumpMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled first so that a pending task cannot call jumpMain after
        // destruction.
        cancelTimers();
        if (startData != null) {
            startData = null;
        }
        if (null != viewModel) {
            viewModel.clearAD();
        }
        super.onDestroy();
        //移除所有View
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
    }

    /**
     * Runs on the Timer's background thread; it only acts when the exit is allowed and no click is
     * recorded.
     */
    public class TimeDelayTask extends TimerTask {

        @Override
        public void run() {
            logger.e("|** TimeDelayTask  canJUmp= " + canJump + "  hasClick=" + hasClick);
            if (canJump && !hasClick) {
                // 用户尚未生成时稍后重试
                if (JZApp.getCurrentUserNoGenerate() == null) {
                    synchronized (HotRestartActivity.this) {
                        if (timeDelayTask == this) {
                            prepareTimer(10L);
                        }
                    }
                } else {
                    // finish is posted to the UI thread because this code runs on the timer
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jumpMain();
                        }
                    });
                }
            }
        }
    }

    /**
     * 展示广告
     *
     * @param adName   广告的名称
     * @param waitTime 广告展示的时长
     */
    private void showAd(String adName, long waitTime) {
        final String showAdName = adName;
        try {
            logger.e("|** showAd showAdName=" + showAdName);
            if (TextUtils.isEmpty(showAdName)) {
                logger.e("|** 加载的广告 二次加载广告与第一次一样，是打底广告，只执行一次");
                JZSS.onEvent(this, "S2_start_app_delay_108", "二次加载广告与第一次一样是打底广告");
                delayShowNextPage(108L);
                return;
            }
            // The label text is set by a posted runnable that compares the name with each
            // SerialRuler name constant; an unmatched name leaves the text unchanged.
            TextView adText = (TextView) findViewById(R.id.ads);
            if (null != adText) {
                adText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(showAdName, SerialRuler.RULER_AAD_NAME_GDT)) {
                            adText.setText(".....");
                        } else if (TextUtils.equals(showAdName, SerialRuler.RULER_AAD_NAME_CSJ)) {
                            adText.setText("......");
                        } else if (TextUtils.equals(showAdName, SerialRuler.RULER_AAD_NAME_XINWU)) {
                            adText.setText("...");
                        } else if (TextUtils.equals(showAdName, SerialRuler.RULER_AAD_NAME_HONGJING)) {
                            adText.setText("....");
                        } else if (TextUtils.equals(showAdName, SerialRuler.RULER_AAD_NAME_ONEWAY)) {
                            adText.setText(".........");
                        } else if (TextUtils.equals(showAdName, SerialRuler.RULER_AAD_NAME_ADTOUCH)) {
                            adText.setText("..");
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
        // Errors while setting the label are swallowed above, so the ad request below still runs.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("showAdName", showAdName);
            JZSS.onEvent(HotRestartActivity.this, "S2_start_app_isSerial_showAd", map, "开始执行广告SDK加载");
            // AD_404 and AD_405 go to onSpleashAdFailed for a possible second round, and AD_302
            // arms a short exit. AD_200 holds the screen. Unlike the parallel branch, AD_201 stops
            // the timers even when this activity is still on top.
            viewModel.showSpleashAd(adName, HotRestartActivity.this, splashContainer, new DataHelp.SerialShowAdCallBack() {
                @Override
                public void conve(int status) {
                    logger.e("|** 广告展示返回的结果 status=" + status + "  showAdName=" + adName + "   waitTime=" + waitTime);
                    if (status == DataHelp.AD_404) {
                        onSpleashAdFailed(adName);
                    } else if (status == DataHelp.AD_405) {
                        onSpleashAdFailed(adName);
                    } else if (status == DataHelp.AD_302) {
                        delayShowNextPage(109L);
                    } else if (status == DataHelp.AD_200) {
                        canJump = false;
                    } else if (status == DataHelp.AD_201) {
                        logger.e("|** isForeground= " + isForeground(HotRestartActivity.this));
                        if (!isForeground(HotRestartActivity.this)) {
                            canJump = false;
                            hasClick = true;
                        }
                        cancelTimers();
                    }
                }
            }, waitTime);
        } catch (Exception e) {
            // If starting the ad throws, the splash falls back to a short timed exit.
            delayShowNextPage(111L);
        }
    }

    /**
     * Checks whether the top activity of the most recent task has this activity's class name.
     */
    public static boolean isForeground(Activity activity) {
        return isForeground(activity, activity.getClass().getName());
    }

    public static boolean isForeground(Activity activity, String className) {
        // Returns false for a null activity, an empty class name or an empty task list. On current
        // Android releases getRunningTasks only reports the caller's own tasks.
        if (activity == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }

        return false;
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps one less than the core count into the range 2 to 4. For example, 8 cores give min(7,
     * 4) = 4, and 2 cores give min(1, 4) = 1, raised to 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    @Override
    public void onSpleashAdFailed(String adName) {
        /*
         * 广告展示失败后的回调函数
         * 串行广告：
         * 首轮广告展示失败后，将继续加载下一个广告.
         * 否则，延时后跳转主界面
         */
        logger.e("|** ========================开始获取第二轮要加载的广告==================================" + isFirstRound);
        if (isFirstRound) {
            isFirstRound = false;
            viewModel.getSerialNextAd(SerialRuler.RULER_TYPE_SPLASH, new DataHelp.NextAdCallBack() {
                @Override
                public void conver(String nextAdName, long waitTime) {
                    logger.e("|** ========================开始获取第二轮要加载的广告adName=" + nextAdName + "  waitTime=" + waitTime + "=================================");
                    String adNames = TextUtils.equals(nextAdName, adName) ? null : nextAdName;
                    showAd(adNames, waitTime);
                }
            });
        } else {
            delayShowNextPage(110L);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
