/*
 * Displays a splash ad: it inflates a fixed layout, loads the first image of the ad material, runs
 * a five-second countdown once attached to a window, and sorts each tap by where it landed. Layout
 * callbacks and touch events fill the shared trackParams map with sizes, bounds and coordinates,
 * and a click report later sends that map with status code 201; attachment sends an exposure
 * status with an empty map instead. Callers pass the material, ad id and listener through
 * setUbixSplashActionListener, because image loading and every listener callback depend on them.
 * onDestroy stops the countdown timer.
 */
package com.evvolin.view.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolin.image.ImageLoader;
import com.evvolin.network.CallBackUtil;
import com.evvolin.network.SspEventReporter;
import com.evvolin.network.SspReportParams;
import com.evvolin.pb.api.Ad;
import com.evvolin.sdk.R;
import com.evvolin.util.AndroidUtils;
import com.evvolin.util.ScreenUtil;
import com.evvolin.util.ULog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

class SplashAdView extends RelativeLayout {

    /**
     * Resource id of an extra app-info layout read from XML attributes; it stays 0 for the
     * programmatic constructor, and then nothing is inflated into the app-info container.
     */
    private int layoutResId = 0;

    private TextView timerView;
    private ImageView skipView;
    private String adId = "";
    /**
     * Single timer shared by the countdown and cancelTimer; once cancelled it cannot schedule
     * again.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private long timeoutMillis = 3000L; /* 超时时间定义*/
    private Ad.MaterialMeta materialMeta;
    private UbixSplashActionListener actionListener;
    /**
     * Guards onAttachedToWindow so the countdown and exposure reports start only on the first
     * attach.
     */
    private boolean started;
    private View rootView;
    private String posId;
    private String clickRegion;

    /**
     * Seconds left on the countdown; decremented on the timer thread and read on the UI thread
     * when the label is refreshed.
     */
    private int countdown = 5;
    private final int maxAppInfoHeight = 50;
    /**
     * Tracking values keyed by placeholder-style names, filled by layout callbacks and the touch
     * listener and sent with the click status report; values from an earlier touch stay until they
     * are overwritten.
     */
    private HashMap<String, String> trackParams = new HashMap<>();



    /**
     * Reads the app-info layout attribute before initViews, because initViews only inflates it
     * when layoutResId is already non-zero; the typed array is recycled right after.
     */
    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray args = context.obtainStyledAttributes(attrs, R.styleable.UbixSplashView);
        if (args != null) {
            layoutResId = args.getResourceId(R.styleable.UbixSplashView_appinfo_layout,0);
            args.recycle();
        }
        initViews(context);
    }


    /**
     * posId and clickRegion are set before initViews so the touch handlers and reports see them;
     * no app-info layout is added on this path.
     */
    public SplashAdView(Context context, String posId, String clickRegion) {
        super(context, null);
        this.posId = posId;
        this.clickRegion = clickRegion;
        initViews(context);

    }

    /**
     * Moves the skip-to-app button down to 12dp when the status bar is at least 30dp tall, then
     * after 50 ms records the view's and the button's bounds, relative to their parents, as
     * left_top_right_bottom strings; for example a full-screen view of 1080x1920 gives
     * 0_0_1080_1920.
     */
    private void recordViewAreas() {
        View skipButton = rootView.findViewById(R.id.skip2OtherApp);
        if (ScreenUtil.dp2px(30) <= ScreenUtil.getStatusHeight(getContext())) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) skipButton.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dp2px(12);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                trackParams.put("__IMP_AREA__", getLeft()+"_"+getTop()+"_" + getRight()+"_"+getBottom());
                trackParams.put("__BUTTON_AREA__", skipButton.getLeft()+"_"+skipButton.getTop()+"_" + skipButton.getRight()+"_"+skipButton.getBottom());
            }
        },50);
    }

    private void initViews(Context context) {
        // Inflates into this view itself, so rootView is this layout and all later findViewById
        // calls search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.ubixview_splash_view, this);
        timerView = rootView.findViewById(R.id.timerTv);
        skipView = rootView.findViewById(R.id.skip2OtherApp);
        // Width and height are zero before the first layout pass; the 50 ms delay lets a measured
        // size be stored, and ACTION_UP refreshes it later.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackParams.put("__WIDTH__", getWidth() + "");
                trackParams.put("__HEIGHT__", getHeight() + "");
            }
        },50);

        if(layoutResId!=0){
            setAPPInfoView(layoutResId);
        }
        setupTouchListener();
        recordViewAreas();

    }


    private void setupTouchListener() {

        // Being clickable lets the view consume ACTION_DOWN in its own onTouchEvent after this
        // listener returns false; without it the later ACTION_UP would not reach this listener.
        setClickable(true);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ULog.e("-------fza onTouch: ACTION_DOWN " + motionEvent.getY() + " " + motionEvent.getRawY());

                    // View-relative and screen-relative DOWN coordinates are kept separately for
                    // the click report.
                    trackParams.put("__DOWN_X__", motionEvent.getX() + "");
                    trackParams.put("__DOWN_Y__", motionEvent.getY() + "");
                    trackParams.put("__RAW_DOWN_X__", motionEvent.getRawX() + "");
                    trackParams.put("__RAW_DOWN_Y__", motionEvent.getRawY() + "");

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    trackParams.put("__UP_X__", motionEvent.getX() + "");
                    trackParams.put("__UP_Y__", motionEvent.getY() + "");
                    trackParams.put("__WIDTH__", getWidth() + "");
                    trackParams.put("__HEIGHT__", getHeight() + "");
                    trackParams.put("__RAW_UP_X__", motionEvent.getRawX() + "");
                    trackParams.put("__RAW_UP_Y__", motionEvent.getRawY() + "");


                    trackParams.put("__CLICK_XY__", motionEvent.getX() + "_" + motionEvent.getY());
                    ULog.e("------ ACTION_UP", motionEvent.getY() + "  , " + motionEvent.getRawY() + "  " + clickRegion);
                    // Regions are checked in priority order and the first hit wins: the countdown
                    // label means skip, then the skip-to-app button and then the configured click
                    // region mean an ad click, and anything else is reported as a blank tap.
                    if (handleTimerClick(motionEvent.getRawX(), motionEvent.getRawY())) return false;
                    if (handleSkipClick(motionEvent.getRawX(), motionEvent.getRawY(), view)) return false;
                    if (handleAreaClick(view, motionEvent)) return false;
                    reportBlankClick();
                }
                // Returning false in every case leaves the event to the view's normal handling.
                return false;
            }

        });

    }

    private boolean handleAreaClick(View view, MotionEvent motionEvent) {
        // Needs a non-empty clickRegion containing an underscore before ScreenUtil is asked
        // whether the raw screen point lies in it; a hit marks area 1 and reports an area_click.
        if (!TextUtils.isEmpty(clickRegion) && clickRegion.contains("_") &&
                ScreenUtil.getInstance().isInArea(AndroidUtils.getContext(), clickRegion, motionEvent.getRawX(), motionEvent.getRawY())) {
            ULog.d("loopArea");
            trackParams.put("__CLICK_AREA__", "1");
            handleClick(view, "area_click");
            return true;
        }
        return false;
    }

    private boolean handleSkipClick(float rawX, float rawY, View view) {
        Rect outRect = new Rect();
        skipView.getGlobalVisibleRect(outRect);
        // Strict comparisons against the button's on-screen visible rectangle, so a tap exactly on
        // its edge is not a hit; a hit marks area 2 and reports a plain click.
        if (rawX > outRect.left && rawX < outRect.right && rawY > outRect.top && rawY < outRect.bottom) {
            ULog.d("loopClickButton");
            trackParams.put("__CLICK_AREA__", "2");
            handleClick(view, "click");
            return true;
        }
        return false;
    }

    /**
     * Compares screen-pixel touch coordinates with the countdown label's global rectangle; a hit
     * reports a skip interaction, notifies the listener and stops the countdown.
     */
    private boolean handleTimerClick(float rawX, float rawY) {
        Rect outRect;
        outRect = new Rect();
        timerView.getGlobalVisibleRect(outRect);
        if (rawX > outRect.left && rawX < outRect.right && rawY > outRect.top && rawY < outRect.bottom) {
            ULog.d("loopSkip");
            String size = getWidth() + "x" + getHeight();
            SspEventReporter.getInstance(getContext()).trackEvent("click_ssp_ad_interaction", SspReportParams.buildInteractionParams(posId, "1", size, "skip", adId));
            if (actionListener != null) {
                actionListener.onAdSkip();
            }
            cancelTimer(timer);
            return true;
        }
        return false;
    }

    /**
     * Sends a blank interaction event with the view size for taps outside every handled region.
     */
    private void reportBlankClick() {
        ULog.d("loopOther");
        String size = getWidth() + "x" + getHeight();
        SspEventReporter.getInstance(getContext()).trackEvent("click_ssp_ad_interaction", SspReportParams.buildInteractionParams(posId, "1", size, "blank", adId));
    }

    private void handleClick(View view, String clickType) {
        // When AndroidUtils.canClick returns false the click is dropped entirely: no report, no
        // callback and no click action.
        if (!AndroidUtils.canClick()) {
            return;
        }
        String size = getWidth() + "x" + getHeight();
        // Status 201 carries the tracking map gathered from layout and touches, including the
        // CLICK_AREA value the caller set just before.
        SspEventReporter.getInstance(getContext()).trackAdStatus(materialMeta, trackParams, 201);
        JSONObject object = new JSONObject();
        try {
            object.put("click_region", clickRegion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SspEventReporter.getInstance(getContext()).trackEvent("click_ssp_ad_click", SspReportParams.buildClickParams(posId, "1", size, adId, object.toString(), clickType));
        // Listener callbacks run only when a listener is set: the click is reported, the countdown
        // stops, and the ad is ended as if its time ran out; the click action below runs either
        // way.
        if (actionListener != null) {
            actionListener.onAdClicked(view);
            cancelTimer(timer);

            if (actionListener != null) {
                actionListener.onAdTimeOver();
            }
        }
        AndroidUtils.adClickAction(materialMeta, "1", posId, getContext(), adId);
    }


    /**
     * Shows the label at the full count, then ticks once per second after a one-second delay: from
     * 5 the label reads 4, 3, 2, 1, and on the fifth tick, five seconds in, the timer is cancelled
     * and the ad ends.
     */
    private void startCountdown() {

        timerView.setVisibility(VISIBLE);
        timerView.setText("跳过 " + countdown);
        try {
            // The task runs on the Timer's background thread, so every UI change is posted with
            // runOnUiThread, which requires the view's context to be an Activity.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    countdown--;
                    if (countdown == 0) {
                        cancelTimer(timer);
                        // Without a listener the countdown just stops and no disappear event is
                        // sent.
                        if (actionListener == null) {
                            return;
                        }
                        String size = getWidth() + "x" + getHeight();
                        SspEventReporter.getInstance(getContext()).trackEvent("click_ssp_ad_interaction", SspReportParams.buildInteractionParams(posId, "1", size, "disappear", adId));
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (actionListener != null)
                                    actionListener.onAdTimeOver();
                            }
                        });
                    } else {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timerView.setText("跳过 " + countdown);
                            }
                        });

                    }
                }
            };
            // Timer.schedule throws IllegalStateException when the timer or task was already
            // cancelled; the catch below swallows any such exception.
            timer.schedule(timerTask, 1000, 1000);
        } catch (Exception e) {

        }
    }


    /**
     * Loads only the first image into the splash ImageView; with no material or no images the
     * listener hears neither success nor error.
     */
    private void loadSplashImage() {

        if (materialMeta == null)
            return;
        if (materialMeta.getImageList().size() > 0) {
            Ad.MaterialMeta.Image image = materialMeta.getImage(0);
            ImageView imageView = rootView.findViewById(R.id.splashImg);
            ImageLoader imageLoader = new ImageLoader(getContext());
            imageLoader.loadImage(image.getUrl(), imageView, new CallBackUtil.BitmapCallback() {
                @Override
                public void onFailure(int code, String error) {
                    // Any load failure reaches the listener as code -1, whatever code the loader
                    // gave.
                    if (actionListener != null)
                        actionListener.onError(-1, "素材加载失败");
                }

                @Override
                public void onResponse(Bitmap bitmap) {
                    if (actionListener != null) {
                        ULog.d("SplashAdView_ssp :  onRenderSuccess");
                        if (actionListener != null) {
                            actionListener.onAdRenderSuccess(rootView);
                        }
                    }
                }
            });
        }

    }

    /**
     * Exposure status 101 is sent with a fresh empty map rather than trackParams.
     */
    private void reportExposureStatus() {
        HashMap<String, String> eventParams = new HashMap<>();
        SspEventReporter.getInstance(getContext()).trackAdStatus(materialMeta, eventParams, 101);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // adview onAttachedToWindow 会调用多次
        ULog.d("SplashAdView_ssp :  onAttachedToWindow");
        // On first attach the countdown starts, the exposure status is sent, the show event is
        // posted 50 ms later so the size is measured, and the listener hears of the exposure at
        // once.
        if (!started) {
            started = true;
            startCountdown();
            reportExposureStatus();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    String size = getWidth() + "x" + getHeight();
                    SspEventReporter.getInstance(getContext())
                            .trackEvent("show_ssp_ad", SspReportParams.buildShowParams(posId, "1", size, adId));
                }
            }, 50);
            if (actionListener != null) {
                actionListener.onAdExposure();
            }
        }
    }

    /**
     * Stops the countdown so the timer thread stops posting UI updates.
     */
    public void onDestroy() {
        cancelTimer(timer);
    }

    /**
     * Cancels both the timer and its task; Timer.cancel may be called more than once, so skip,
     * click, timeout and onDestroy can all call this.
     */
    private void cancelTimer(Timer timer) {
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (timerTask != null) {
                timerTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAPPInfoView(int layoutResId) {
        LinearLayout container = rootView.findViewById(R.id.appInfo);
        // Inflates with the container as parent but not attached, so the view gets
        // LinearLayout.LayoutParams that the height clamp in the other overload can cast.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
        setAPPInfoView(view);
    }
    /**
     * The container becomes visible even for a null view; a real view is added and, 200 ms later
     * once laid out, clamped to 50dp, so an 80dp tall view ends up 50dp tall.
     */
    public void setAPPInfoView(View view) {
        LinearLayout container = rootView.findViewById(R.id.appInfo);
        if(view!=null){
            container.addView(view);
        }
        container.setVisibility(VISIBLE);
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getHeight() > ScreenUtil.dp2px(maxAppInfoHeight)){
                    LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.height=ScreenUtil.dp2px(maxAppInfoHeight);
                    view.setLayoutParams(layoutParams);
                }
            }
        },200);
    }

    /**
     * 设置默认图片，未加载网络图片前显示的闪屏图
     */
    public void setDefaultSplashImage(int resId) {
        ImageView imageView = rootView.findViewById(R.id.splashImg);
        imageView.setImageResource(resId);
    }

    /**
     * 设置默认图片，未加载网络图片前显示的闪屏图
     */
    public void setDefaultSplashImage(Drawable drawable) {
        ImageView imageView = rootView.findViewById(R.id.splashImg);
        imageView.setImageDrawable(drawable);
    }

    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Stores the material, ad id and listener and starts the image load immediately;
     * onAttachedToWindow also reports with adId and notifies the listener, so this should run
     * before the view is attached.
     */
    public void setUbixSplashActionListener(Ad.MaterialMeta materialMeta, final String adId, UbixSplashActionListener actionListener) {
        this.actionListener = actionListener;
        this.materialMeta = materialMeta;
        this.adId = adId;
        loadSplashImage();
    }
}
