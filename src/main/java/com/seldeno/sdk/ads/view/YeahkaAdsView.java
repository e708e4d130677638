/*
 * Base view for ads that loads an ad list in the background and routes taps to tracking and
 * navigation. The constructor reads width and height from the parent map, lets the subclass build
 * its views in initialize, then hands the view to an AdContentRunnable on the scheduler pool.
 * getAdContent arms a watchdog Timer and runs loadContent. On a zero return code, loadContent
 * stores ads and posts showContent to the main thread; otherwise it reports onNoAD to the
 * listener. The touch listener fills the shared clickEvent with tap coordinates and time, and
 * openLink substitutes it into click URLs before choosing a download, a deep link or the in-app
 * web page.
 */
package com.seldeno.sdk.ads.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seldeno.sdk.ads.activity.YkWebViewActivity;
import com.seldeno.sdk.ads.models.YKClickReportEvent;
import com.seldeno.sdk.ads.models.YKVec2;
import com.seldeno.sdk.ads.models.bean.YKAdEntity;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.ads.util.YKRequestExecutor;
import com.seldeno.sdk.ads.util.YkEntityGenerator;
import com.seldeno.sdk.ads.util.downApkUtil;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.constants.YKMethodName;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.model.YKConfig;
import com.seldeno.sdk.core.pi.IYKAD;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.ykthread.AdContentRunnable;
import com.seldeno.sdk.core.ykthread.TimeoutTask;
import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.seldeno.sdk.core.ykutil.YKDeepLinkUtils;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public abstract class YeahkaAdsView extends RelativeLayout implements IYKAD {

    protected YKAdResponse response;
    /**
     * Ads from the last successful response, read by openLink and by subclasses in showContent. It
     * is null until a request succeeds.
     */
    public List<YKAdResponse.AdsBean> ads;

    //get the view width ,height
    private float mParentHeight;
    private float mParentWidth;
    private boolean touchMove;

    protected IYeahkaAdListener iAdListener;
    protected Handler updateHandler = new Handler(Looper.getMainLooper());
    private downApkUtil appVersionUtil;

    boolean isInternalBrowser = false;
    int count = 0;
    protected boolean animation = false;

    private Timer watchDogTimer;


    private YKAdEntity adEntity;
    protected float height = 0;
    protected float width = 0;

    //app key
    private String appKey;
    //adid
    private String adid;


    private int isAccessCoarseLocation;
    private int isAccessFineLocation;

    private String ip = "";

    public final int LOAD_IMAG_SUCCESS = 10000;
    public final int ON_CLOSE = 10001;

    /**
     * Watchdog delay in seconds. getAdContent multiplies it by 1000, giving 3000 ms.
     */
    private int timeout = 1 * 3;

    /**
     * The pool has no core threads and uses a SynchronousQueue, so each task gets an idle or new
     * thread at once, up to 100, and idle threads end after 60 seconds. Threads come from OkHttp's
     * Util.threadFactory with the daemon flag set, so they do not keep the process alive.
     */
    protected ThreadPoolExecutor scheduler = new ThreadPoolExecutor(0, 100, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp ConnectionPool", true));
    /**
     * Shared tap record, filled by the touch listener and by loadContent, then substituted into
     * click and impression URLs.
     */
    public YKClickReportEvent clickEvent = new YKClickReportEvent();

    private String deepLinkUrl, landPageUrl, downloadUrl;
    private List<String> deepLinkedUrl, dpFailUrl, downloadUploadUrl;

    public YeahkaAdsView(Context context, String appKey, String adid, Hashtable<String, Float> parentLayoutParams) {
        super(context);
        // Keys are matched ignoring case, and the value is read with the key as given.
        Set set = parentLayoutParams.keySet();
        for (Iterator iter = set.iterator(); iter.hasNext(); ) {
            String type = (String) iter.next();
            if (type.equalsIgnoreCase("width")) {
                width = parentLayoutParams.get(type);
            } else if (type.equalsIgnoreCase("height")) {
                height = parentLayoutParams.get(type);
            }
        }
        this.appKey = appKey;
        this.adid = adid;
        // initialize runs inside this constructor, so subclass field initializers and constructor
        // assignments have not happened yet when it is called.
        initialize(context);
        loadView();
    }

    public boolean isInternalBrowser() {
        return isInternalBrowser;
    }

    public void setInternalBrowser(boolean inInternalBrowser) {
        this.isInternalBrowser = inInternalBrowser;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    protected abstract void initialize(Context context);

    public void setAggAdListener(IYeahkaAdListener aListener) {
        this.iAdListener = aListener;
    }

    public void loadView() {
        // Network work starts straight from the constructor, off the calling thread.
        scheduler.execute(new AdContentRunnable<>(this));
    }


    protected abstract void showContent();

    public void openLink() {
        openLink(0);
    }

    public void openLink(int index) {
        if (ads == null || ads.isEmpty()) return;
        // openLink() passes 0, the first ad.
        YKAdResponse.AdsBean bean = ads.get(index);
        if (bean == null) {
            return;
        }

        //上报点击打点
        List<String> click_url = bean.getClick_url();
        if (click_url != null && !click_url.isEmpty()) {
            for (String url : click_url) {
                // Each click URL is rewritten with the current clickEvent and sent as its own GET.
                // An empty rewritten URL is skipped by doClicking.
                String newUrl = YKAggUtil.replaceOne(url, clickEvent);
                doClicking(newUrl);
            }
        }

        // Click reports are handed to the request executor before navigation starts.
        openWeb(bean);
    }

    /**
     * 根据不同的类型进行跳转
     *
     * @param bean
     */
    protected void openWeb(final YKAdResponse.AdsBean bean) {

        // The checks run in a fixed order. A bean flagged for both download and deep link only
        // shows the download dialog, and the web page is the fallback when neither flag is set.
        if (bean.isDownloadApk()) {
            showApkDialog(bean);
            return;
        }

        if (bean.isDeepLink()) {
            startDeepLink(bean);
            return;
        }

        openh5(bean);

    }


    /**
     * 直接跳转到url上
     *
     * @param bean
     */
    private void openh5(YKAdResponse.AdsBean bean) {
        if (getContext() != null) {
            YeahkaLogUtil.e("yeahkaAdsView : " + bean.toString());
            Intent yeahkaIntent = new Intent(getContext(), YkWebViewActivity.class);
            // NEW_TASK lets the activity start even when the view's context is not an Activity.
            yeahkaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            yeahkaIntent.putExtra(YkWebViewActivity.ADS_BEAN_DATA, bean);
            getContext().startActivity(yeahkaIntent);
        }
    }

    /**
     * 先进行deepLink跳转，如果失败，直接进行h5跳转
     *
     * @param bean
     */
    private void startDeepLink(final YKAdResponse.AdsBean bean) {
        if (getContext() != null) {
            try {
                // The Activity cast sits inside the try, so a non-Activity context is handled like
                // a failed deep link: the web page opens and the dp_fail URLs are reported instead
                // of the deepLinked ones.
                YKDeepLinkUtils.startActivityToDeepLink((Activity) getContext(), bean.getDeepLink_url());
                reportDeeplinked(bean.getDeepLinked_url());
            } catch (Exception e) {
                openh5(bean);
                reportDeeplinked(bean.getDp_fail_url());
            }
        }

    }


    /**
     * 显示下载app弹框
     *
     * @param bean
     */
    private void showApkDialog(final YKAdResponse.AdsBean bean) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("是否允许下载安装包");
        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk(bean);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining resumes the countdown through resumeCountDown, which is empty in this
                // class.
                resumeCountDown();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void downloadApk(final YKAdResponse.AdsBean bean) {
        if (bean != null) {
            // The values are kept in fields, so a null bean reuses whatever the previous call
            // stored.
            deepLinkUrl = bean.getDeepLink_url();
            landPageUrl = bean.getLanding_page();
            deepLinkedUrl = bean.getDeepLinked_url();
            dpFailUrl = bean.getDp_fail_url();
            YeahkaLogUtil.d("deepLinkUrl : " + deepLinkUrl + "\t" + landPageUrl);
        }

        // The landing page, not the deep link, becomes the download address, and the dp_fail list
        // is copied alongside it.
        if (!TextUtils.isEmpty(landPageUrl)) {
            downloadUrl = landPageUrl;
            downloadUploadUrl = dpFailUrl;
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        Toast.makeText(getContext(), "开始下载……", Toast.LENGTH_SHORT).show();
        // 初始化一个下载类,传入下载地址
        if (appVersionUtil == null) {
            appVersionUtil = new downApkUtil(getContext());
        }
        appVersionUtil.downLoadApk(downloadUrl);
    }

    /**
     * 发起Deeplinked上报请求
     *
     * @param url
     */
    private void reportDeeplinked(List<String> url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        for (String u : url) {
            // Each URL is sent as a GET with an empty body, without clickEvent substitution.
            YeahkaReqManager.getExecutor().send(u, YKMethodName.GET, "");
        }

    }


    /**
     * 后台上报impress请求
     *
     * @param tracks
     */
    public void doTracking(String[] tracks) {
        if (tracks == null) return;
        // Unlike reportDeeplinked, the tracking URLs get clickEvent values substituted before
        // sending.
        tracks = YKAggUtil.replaceClickEvents(tracks, clickEvent);
        for (String urlItem : tracks) {
            YeahkaReqManager.getExecutor().send(urlItem, YKMethodName.GET, "");
        }
    }

    /**
     * 上报打点
     *
     * @param url
     */
    public void doClicking(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        YeahkaReqManager.getExecutor().send(url, YKMethodName.GET, "");
    }

    /**
     * 上传三方监测的数据
     *
     * @param impression_url
     */
    public void doImpressionTrack(List<String> impression_url) {
        if (impression_url != null && !impression_url.isEmpty()) {

            impression_url = YKAggUtil.replaceClickEvents(impression_url, clickEvent);
            for (String urlItem : impression_url) {
                YeahkaReqManager.getExecutor().send(urlItem, YKMethodName.GET, "");
            }
        }
    }

    public abstract void doTracking();


    /**
     * 恢复倒计时
     */
    public void resumeCountDown() {

    }

    /**
     * loadContent posts this to the main looper. Subclass tracking runs before the subclass
     * renders its content.
     */
    final Runnable showContent = new Runnable() {
        @Override
        public void run() {
            doTracking();
            showContent();
        }
    };

    @Override
    public void getAdContent() {
        // The Timer is created once and reused by later calls.
        if (watchDogTimer == null) {
            watchDogTimer = new Timer();
        }
        // The watchdog is armed before the request runs, so its delay counts from the start of the
        // request.
        watchDogTimer.schedule(new TimeoutTask(this), timeout * 1000);
        loadContent();

    }

    /**
     * synchronized serializes overlapping calls from getAdContent and loadNextAd, so response and
     * ads are replaced by one request at a time. getRequest's result is assigned directly, so the
     * calling thread waits for it.
     */
    private synchronized void loadContent() {
        YKRequestExecutor adRequest = new YKRequestExecutor();
        response = adRequest.getRequest(YkEntityGenerator.getInstance(getContext()).getAdsRequest(getContext(), appKey, adid), YKConfig.getYkAdUrl());
        try {
            // A return code of 0 is the only success case. A null response or any other code takes
            // the failure branch.
            if (response != null && response.getReturncode() == 0) {
                // The response time is stamped into clickEvent before ads are published, so later
                // tracking URLs can carry it.
                clickEvent.setRespTimestamp(String.valueOf(System.currentTimeMillis()));
                ads = response.getAds();
                updateHandler.post(showContent);
                watchDogTimer.cancel();
            } else {
                YeahkaLogUtil.d("response is null");
                // Without a listener yet the watchdog stays set, so its timeout reports onNoAD.
                if (iAdListener != null) {
                    watchDogTimer.cancel();
                    iAdListener.onNoAD(new YKAdMessage(LOAD_IMAG_SUCCESS, "request ad failed!"));
                }
            }
        } catch (Throwable e) {
            // Any Throwable in the try, including one thrown by the listener in the failure
            // branch, ends up here and is reported as onNoAD when a listener is set.
            YeahkaLogUtil.e("Uncaught exception in adRequest thread e = " + e);
            if (iAdListener != null) {
                YeahkaLogUtil.d("notify iAdListener: " + iAdListener.getClass().getName());
                iAdListener.onNoAD(new YKAdMessage(LOAD_IMAG_SUCCESS, "request ad failed!"));
            }
            YeahkaLogUtil.e(e.getMessage());
        }
        YeahkaLogUtil.d("finishing adRequest thread");
    }

    @Override
    public void loadNextAd() {
        YeahkaLogUtil.d("start load next ad");
        // Reuses loadContent on the caller's thread without arming the watchdog.
        loadContent();
    }

    public void timeout() {
        // Reports the same code and message as a failed request.
        if (iAdListener != null) {
            iAdListener.onNoAD(new YKAdMessage(LOAD_IMAG_SUCCESS, "request ad failed!"));
        }
    }

    public void destroy() {
        if (iAdListener != null) {
            // The listener is notified before the view is removed from its parent.
            iAdListener.onADClose();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    protected View.OnTouchListener onTouchListener = new OnTouchListener() {

        // Local coordinates of the last DOWN event, used as the origin for the move threshold.
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchMove = false;
                    downX = event.getX();
                    downY = event.getY();

                    // Raw screen coordinates, truncated to int, go into clickEvent, while the
                    // local ones stay for the move check.
                    YKVec2 downPoint = new YKVec2((int) event.getRawX(), (int) event.getRawY());
                    clickEvent.setDownPoint(downPoint);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // More than 30 pixels on either axis marks a move. For example, down at (10,
                    // 10) and a move to (45, 12) gives |10 - 45| = 35, so touchMove becomes true.
                    if (Math.abs(downX - event.getX()) > 30) {
                        touchMove = true;
                    }
                    if (Math.abs(downY - event.getY()) > 30) {
                        touchMove = true;
                    }
                    YeahkaLogUtil.d("touchMove: " + touchMove);
                    // MOVE events are consumed here and never reach onTouchEvent.
                    return true;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    YKVec2 upPoint = new YKVec2((int) event.getRawX(), (int) event.getRawY());
                    clickEvent.setUpPoint(upPoint);
                    clickEvent.setClickTimeStamp(String.valueOf(System.currentTimeMillis()));
                    clickEvent.setWidth(getWidth());
                    clickEvent.setHeight(getHeight());
                    // The up point, time and view size are recorded before performClick, so click
                    // listeners read a complete clickEvent.
                    performClick();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // DOWN and UP events, and any event after a caught Throwable, are still passed to the
            // view's own onTouchEvent.
            return YeahkaAdsView.this.onTouchEvent(event);
        }
    };

    /**
     * 在内容外包裹图片曝光监测和点击监测脚本
     *
     * @param js
     * @param impressionMonitor
     * @param clickMonitor
     * @return
     */
    protected String addAdditionalTracking(String js, String[] impressionMonitor, String[] clickMonitor) {
        // The output order is the hidden impression images, then the click script and an opening
        // div, then js, then the closing div when one was opened. A null URL becomes the text
        // null.
        StringBuffer tempTrack = new StringBuffer();
        // URLs are HTML-encoded before going into the src attribute.
        if (impressionMonitor != null && impressionMonitor.length != 0) {
            for (String url : impressionMonitor) {
                tempTrack.append(MessageFormat.format("<img height=\"0\" width=\"0\" style=\"display: none;\" src=\"{0}\" /> ", TextUtils.htmlEncode(String.valueOf(url))));
            }
        }
        boolean hadCreate = false;
        if (clickMonitor != null && clickMonitor.length != 0) {
            hadCreate = true;
            tempTrack.append("<script type=\"text/javascript\">" +
                    "function appendAddtionalClickTracks(url){" +
                    "if(url == undefined || url.length ==0 ){return;}" +
                    "for(var i=0;i<url.length;i++){" +
                    "var script = document.createElement(\"script\");" +
                    "script.src = url[i];" +
                    "document.getElementsByTagName('body')[0].appendChild(script);}}" +
                    "</script>");
            StringBuffer tempURL = new StringBuffer();
            for (String url : clickMonitor) {
                tempURL.append("'" + escapeJsString(String.valueOf(url)) + "',");
            }
            // The trailing comma is cut off: click URLs a and b build 'a','b', and become the
            // array ['a','b'].
            tempTrack.append(MessageFormat.format("<div onclick=\"appendAddtionalClickTracks([{0}])\">", tempURL.substring(0, tempURL.length() - 1)));
        }

        tempTrack.append(js);

        if (hadCreate) {
            tempTrack.append("</div>");
        }
        return tempTrack.toString();

    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


}
