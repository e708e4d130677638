/*
 * Fetches a native feed ad as soon as it is constructed, keeps the first ad of the response, and
 * hands a view wrapper holding it to the load listener, or reports a load failure. Callers can
 * register their own views so that attaching reports exposure and taps report clicks; renderAd
 * instead inflates a layout from binder ids and fills it with an image or a muted MediaPlayer
 * video on a SurfaceView. Size, window position and a start timestamp are written into static
 * fields of SAAllianceAdParams on attach, image load or surface creation, and click handlers read
 * that timestamp to compute elapsed seconds. Video runs surfaceCreated, then prepareVideo,
 * onPrepared and startVideo. Detaching or destroying the surface releases the player, so the next
 * attach prepares a new one, and two atomic flags decide when the display is bound and when start
 * is allowed.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.common.AdTypeHelper;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequest;
import com.seldenix.ssp.ad.tracking.AdEventTracker;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.myGestureListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NMNativeFeedAdImpl extends BaseNativeFeedAdImpl {
    private NMNativeFeedAdView nativeFeedAdView = null;
    private MediaPlayer mediaPlayer = null;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; prepareVideo binds the display
     * only while it is true, and a player prepared earlier is bound later from surfaceCreated
     * instead.
     */
    private AtomicBoolean surfaceReady = new AtomicBoolean(false);
    /**
     * True only between onPrepared and the next prepareVideo, error or release; startVideo starts
     * playback only when it is set, so an attach that arrives before preparation ends leaves the
     * start to onPrepared.
     */
    private AtomicBoolean videoPrepared = new AtomicBoolean(false);
    private ImageView mainImageView = null;
    //视频片源播放视图
    private SurfaceView videoSurfaceView = null;
    private ImageView logoImageView = null;
    private TextView adDescView = null;
    private TextView apkNameView = null;
    private Button actionButton = null;
    /**
     * View ids copied from the binder in renderAd; createAdView and inflateVideoView look views up
     * by them, so they have to be filled before those run.
     */
    private int mainVideoViewId = 0;
    private int mainImageViewId = 0;
    private int downloadApkNameViewId = 0;
    private int logoViewId = 0;
    private int adDescViewId = 0;
    private int layoutId = 0;
    private int buttonViewId = 0;
    private ViewGroup adContainer = null;
    /**
     * First ad of the last successful response; registerPACAViews and renderAd read its material,
     * so both rely on a load having succeeded first.
     */
    SAAllianceAdData adData = null;
    /**
     * Price string of the loaded ad, left empty until a load succeeds.
     */
    private String ecpm = "";

    /**
     * Lets the anonymous request callback hand this instance to the view wrapper, where a plain
     * this would mean the callback object.
     */
    private NMNativeFeedAdImpl self;

    /**
     * Passes empty strings and nulls for the base fields it does not use, then starts loading at
     * once, so the listener must be ready for onAdLoaded or onLoadFailed as soon as the request
     * completes.
     */
    public NMNativeFeedAdImpl(final int localAdType,
                              WeakReference<Activity> activityRef,
                              SAAllianceAdParams adParams,
                              SANativeFeedAdLoadListener mListener,
                              AdEventTracker adEventTracker) {
        super(localAdType, activityRef, "", null, "", adParams, mListener, null, adEventTracker);
        // Set before loadAd so the tracker already holds this instance by the time any request
        // callback runs.
        adEventTracker.nativeFeedAdImpl = this;
        self = this;
        loadAd(adParams);
    }

    /**
     * Outcomes of the request: null data fails, a null ad list fails with the response message, an
     * empty list fails, and otherwise the first ad is loaded; transport failures and exceptions
     * during handling also end in onLoadFailed.
     */
    private void loadAd(final SAAllianceAdParams adParams) {
        LogX.i(this,"LocalAdType:" + mLocalAdType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + adParams.getPosId());
        AdRequest adRequest = new AdRequest(adParams, mLocalAdType,0,new HttpCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData data) {
                try {
                    if (data == null) {
                        LogX.e(NMNativeFeedAdImpl.this,"data:");
                        onLoadFailed("无填充 data=null");
                        return;
                    }
                    List<SAAllianceAdData> myAdList = data.getData();
                    if(myAdList != null){
                        if (myAdList.size() > 0 && data.getData() != null && !data.getData().isEmpty()) {
                            // Only index 0 is used: with three ads in the list, the second and
                            // third are ignored and the first ad's price becomes the ECPM.
                            SAAllianceAdData ad = myAdList.get(0);
                            adData = ad;
                            ecpm = adData.getPrice();
                            nativeFeedAdView = new NMNativeFeedAdView();
                            nativeFeedAdView.adData = ad;
                            nativeFeedAdView.mNMNativeFeedAdImpl = self;
                            // The listener receives the wrapper with the ad and a back reference
                            // to this impl already set.
                            onAdLoaded(nativeFeedAdView);
                        } else {
                            LogX.e(NMNativeFeedAdImpl.this,"data is null:");
                            onLoadFailed("无填充 222");
                            return;
                        }
                    }else {
                        // A null list is reported with the server's own message rather than a
                        // fixed text.
                        String message = data.getMessage();
                        onLoadFailed(message);
                    }
                } catch (Exception e) {
                    LogX.e(NMNativeFeedAdImpl.this,"e:" + e);
                    onLoadFailed("无填充 exception e: " + " " + e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // The code is only logged; the listener gets just the message.
                LogX.e(NMNativeFeedAdImpl.this,"没填充或广告加载失败: " + "code:" + code + " message:" + message);
                onLoadFailed(message);
            }
        });
        adRequest.execute();
    }
    
    /**
     * Must be called after a successful load, since it reads adData at once. The attach listener
     * fires on every attach, so a view detached and reattached reports exposure and onAdExposed
     * again; each non-null entry in clickViews gets a click listener that replaces any earlier
     * one, and null entries are skipped.
     */
    public void registerPACAViews(final Context context, final View adView, ArrayList<View> clickViews, final NMNativeADEventListener interactionListener) {

        final Material material = adData.getMaterial();
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Records the host view's size and window position in the shared static fields;
                // any ad attaching later overwrites them.
                int[] location = new int[2];
                adView.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                SAAllianceAdParams.__LEMON__WIDTH__VALUE = ""+adView.getWidth();
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE = ""+adView.getHeight();
                SAAllianceAdParams.__LEMON__AD__X__VALUE = ""+x;
                SAAllianceAdParams.__LEMON__AD__Y__VALUE = ""+y;
                // Start of the interval that the click handlers measure.
                SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE+"   "+SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE+"   "+SAAllianceAdParams.__LEMON__AD__Y__VALUE);
                //上报展示曝光
                trackEvent("","",adData);
                interactionListener.onAdExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        for (View clickView : clickViews) {
            if (clickView != null) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentTimeMillis = System.currentTimeMillis();
                        SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = ""+currentTimeMillis;
                                // Whole seconds since the last recorded start, truncated by
                                // integer division: started at 10000 ms and clicked at 13750 ms
                                // gives 3750 / 1000 = 3.
                                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = ""+(int) ((currentTimeMillis-SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE)/1000);
                        trackClick(material, adData);                        
                        interactionListener.onAdClicked();
                    }
                });
            }
        }
    }

    /**
     * Needs adData from a successful load. Replaces nativeFeedAdView with a new wrapper and takes
     * the layout and view ids from its binder, failing the load when the binder is null; the
     * inflated container then gets touch, attach, image or video, and click handling.
     */
    private void renderAd(SAAllianceAdParams adParams) {
        nativeFeedAdView = new NMNativeFeedAdView();
        LMViewBinder localBinder = nativeFeedAdView.getBinder();
        if(localBinder==null){
            onLoadFailed("无填充");
            return;
        }
        // The ids have to be copied before createAdView, which inflates layoutId and looks views
        // up by these ids.
        layoutId = localBinder.layoutId;
        mainVideoViewId = localBinder.mainVideoId;
        mainImageViewId = localBinder.mainImageId;
        downloadApkNameViewId = localBinder.downloadApkNameId;
        logoViewId = localBinder.logoId;
        adDescViewId = localBinder.AdDescId;
        buttonViewId =localBinder.buttonId;
        adContainer = nativeFeedAdView.getViewGroup();
        int restype = adData.getRestype();
        final Material material = adData.getMaterial();
        String tempid = material.getTempid();
        List<String> imgurl = material.getImgurl();
        final String videourl = material.getVideourl();
        // At least an image URL list or a video URL is needed; an ad with neither fails as no
        // fill.
        if ((imgurl == null || imgurl.isEmpty()) && (videourl == null || videourl.length() == 0)) {
            onLoadFailed("无填充");
            return;
        }
        // A non-empty video URL selects the video path, which also finds the SurfaceView.
        adContainer = (ViewGroup) createAdView(material,restype, videourl);

        //用户行为监听
        final GestureDetector gestureDetector = new GestureDetector(activityRef.get(), new myGestureListener());
        adContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the event continue to normal click handling, so the gesture
                // listener only observes touches.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        //根据模板类型确定渲染形式
        int adMode = -1;
        // Template id to mode: "8" or "9" gives 10, "6" or "7" gives 20 without a video URL and 40
        // with one, anything else including null stays -1. Mode 40 is the one that starts and
        // stops the video and gates the video render callbacks.
        if ("8".equalsIgnoreCase(tempid) || "9".equalsIgnoreCase(tempid)) {
            adMode = 10;
        } else if ("6".equalsIgnoreCase(tempid) || "7".equalsIgnoreCase(tempid)) {
            adMode = TextUtils.isEmpty(videourl) ? 20 : 40;
        }
        nativeFeedAdView.setAdMode(adMode);

        //判断不同广告形式（点击、下载）
        int ldptype = material.getLdptype();
        int interactionType = -1;
        if (ldptype == 0) {
            interactionType = 3;
        } else if (ldptype == 1) {
            interactionType = 4;
        }
        nativeFeedAdView.setAdInteractionType(interactionType);

        // Every attach starts the video in mode 40, calls onAdShow and reports exposure again;
        // every detach releases the player.
        adContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (nativeFeedAdView != null && nativeFeedAdView.getAdMode() == 40) {
                    startVideo(videourl);
                }
                if (nativeFeedAdView != null && nativeFeedAdView.getInteractionListener() != null) {
                    nativeFeedAdView.getInteractionListener().onAdShow();
                }
                //上报展示曝光
                trackEvent("","",adData);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Release runs in every mode; when no player exists it only clears the prepared
                // flag.
                releaseVideo(videourl);
                if (nativeFeedAdView != null && nativeFeedAdView.getAdMode() == 40) {
                    videoSurfaceView.setVisibility(View.GONE);
                }
            }
        });
        if (mainImageView != null) {
            // imgurl.get(0) is reached only with an empty video URL, and the check above then
            // guarantees a non-null, non-empty image list.
            if (TextUtils.isEmpty(videourl)) {
                ImageLoader.getInstance().displayImage(imgurl.get(0), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onSuccess(String imageUrl, Bitmap loadedBitmap) {
                        Log.i("ADallianceLog","图片素材渲染 ");
                        mainImageView.setImageBitmap(loadedBitmap);
                        if (nativeFeedAdView != null && nativeFeedAdView.getInteractionListener() != null) {
                            nativeFeedAdView.getInteractionListener().onRenderSuccess(adContainer);
                        }
                        // An empty video URL never produces mode 40, so on this path status 1 is
                        // reported on success and 2 on failure.
                        if(nativeFeedAdView.getAdMode() != 40){
                            reportStatus(1, "");
                        }
                        int[] location = new int[2];
                        adContainer.getLocationInWindow(location);
                        int x = location[0];
                        int y = location[1];
                        // The size stored here is the bitmap's intrinsic size, not the view's
                        // measured size as in the attach and surface paths.
                        SAAllianceAdParams.__LEMON__WIDTH__VALUE = ""+mainImageView.getDrawable().getIntrinsicWidth();
                        SAAllianceAdParams.__LEMON__HEIGHT__VALUE = ""+mainImageView.getDrawable().getIntrinsicHeight();
                        SAAllianceAdParams.__LEMON__AD__X__VALUE = ""+x;
                        SAAllianceAdParams.__LEMON__AD__Y__VALUE = ""+y;
                        SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                    }
                    @Override
                    public void onFailed(String imageUrl, Exception e) {
                        if (nativeFeedAdView != null && nativeFeedAdView.getAdMode() != 40 && nativeFeedAdView.getInteractionListener() != null) {
                            nativeFeedAdView.getInteractionListener().onRenderFail(200002, "模板信息流图片素材加载失败");
                        }
                        if(nativeFeedAdView.getAdMode() != 40){
                        reportStatus(2, "");
                        }
                    }
                });
            }
        }

        // Non-null only when the video layout was inflated and contains the video id.
        if (videoSurfaceView != null) {
            surfaceHolder = videoSurfaceView.getHolder();
            if (surfaceHolder != null) {
                surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                    	// The flag is raised before prepareVideo so that call binds this holder;
                    	// an existing player just gets the new display.
                    	surfaceReady.set(true);
                        if (mediaPlayer != null) {
                            mediaPlayer.setDisplay(holder);
                        } else {
                            prepareVideo(videourl);
                        }
                        int[] location = new int[2];
                        adContainer.getLocationInWindow(location);
                        int x = location[0];
                        int y = location[1];
                        SAAllianceAdParams.__LEMON__WIDTH__VALUE = ""+videoSurfaceView.getWidth();
                        SAAllianceAdParams.__LEMON__HEIGHT__VALUE = ""+videoSurfaceView.getHeight();
                        SAAllianceAdParams.__LEMON__AD__X__VALUE = ""+x;
                        SAAllianceAdParams.__LEMON__AD__Y__VALUE = ""+y;
                        SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                    	// The flag is cleared first so a player prepared later does not bind the
                    	// dead surface.
                    	surfaceReady.set(false);
                        releaseVideo(videourl);
                        videoSurfaceView.setVisibility(View.GONE);
                    }
                });

            }
            // For video, render success is reported right after the callback is registered, before
            // any frame is prepared; the image path reports it only when the bitmap arrives.
            if(nativeFeedAdView!=null&&nativeFeedAdView.getInteractionListener()!=null){
                nativeFeedAdView.getInteractionListener().onRenderSuccess(adContainer);
            }
            

            
        }
        if (adContainer != null) {
            // Container and button clicks do the same work: notify the listener, stamp the click
            // time and elapsed seconds, then report the click.
            adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeFeedAdView != null && nativeFeedAdView.getInteractionListener() != null) {
                        nativeFeedAdView.getInteractionListener().onAdClick();
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = ""+currentTimeMillis;
                    SAAllianceAdParams.__LEMON__PROGRESS__VALUE = ""+(int) ((currentTimeMillis-SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE)/1000);
                    //上报点击
                    trackClick(material, adData);
                }
            });
        }


        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeFeedAdView != null && nativeFeedAdView.getInteractionListener() != null) {
                        nativeFeedAdView.getInteractionListener().onAdClick();
                    }


                    long currentTimeMillis = System.currentTimeMillis();
                    SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = ""+currentTimeMillis;
                    SAAllianceAdParams.__LEMON__PROGRESS__VALUE = ""+(int) ((currentTimeMillis-SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE)/1000);
                    //上报点击
                    trackClick(material, adData);
                }
            });
        }
    }

    /**
     * Both branches inflate layoutId; the video branch also sets videoSurfaceView. Views missing
     * from the layout come back null, and the apk name and description are then left unset.
     */
    private View createAdView(Material material,int restype, final String videoUrl) {
        View view;
        if (TextUtils.isEmpty(videoUrl)) {
            view = LayoutInflater.from(activityRef.get()).inflate(layoutId, null, false);
        } else {
            view = inflateVideoView();
        }
        mainImageView = view.findViewById(mainImageViewId);
        apkNameView = view.findViewById(downloadApkNameViewId);
        logoImageView = view.findViewById(logoViewId);
        adDescView = view.findViewById(adDescViewId);
        actionButton = view.findViewById(buttonViewId);


        if (apkNameView != null) {
            apkNameView.setText(material.getApkname());
        }
        if (adDescView != null) {
            adDescView.setText(material.getDesc());
        }

        // The text label is checked first, so a restype for which both helpers return true gets
        // the text label.
        if (AdTypeHelper.showsTextLabel(restype)) {
                logoImageView.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdTypeHelper.showsLogoLabel(restype)) {
                logoImageView.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return view;
    }

    private View inflateVideoView() {
        View mVideoView = LayoutInflater.from(activityRef.get()).inflate(layoutId, null, false);
        if (mVideoView != null) {
            videoSurfaceView = mVideoView.findViewById(mainVideoViewId);
        }
        return mVideoView;
    }

    /**
     * An empty URL fails rendering with 200003, but only in mode 40. Otherwise the player is
     * created or reset, muted and prepared asynchronously; the display is bound only if the
     * surface already exists, and setup errors fail rendering with 200004 in mode 40.
     */
    private void prepareVideo(final String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            if (nativeFeedAdView != null && nativeFeedAdView.getAdMode() == 40 && nativeFeedAdView.getInteractionListener() != null) {
                nativeFeedAdView.getInteractionListener().onRenderFail(200003, "模板信息流视频链接为空");
            }
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns a reused player to the idle state, where setDataSource is allowed
            // again.
            mediaPlayer.reset();
        }
        try {
        	videoPrepared.set(false);
            if(surfaceReady.get()){
            mediaPlayer.setDisplay(surfaceHolder);
            }
            // Zero volume on both channels keeps the ad silent.
            mediaPlayer.setVolume(0,0);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (nativeFeedAdView != null && nativeFeedAdView.getAdMode() == 40 && nativeFeedAdView.getInteractionListener() != null) {
                nativeFeedAdView.getInteractionListener().onRenderFail(200004, "模板信息流视频初始化失败");
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                	// The flag is set before startVideo because that method starts playback only
                	// when it is true.
                	videoPrepared.set(true);
                    startVideo(videoUrl);
                    reportStatus(1, "");
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                	videoPrepared.set(false);
                    reportStatus(2, "");
                    // Returning false tells MediaPlayer the error was not handled, so it then
                    // calls the completion listener, which does nothing here.
                    return false;
                }
            });
        }
    }

    /**
     * With no player, prepares one and leaves the start to onPrepared; with an unprepared player,
     * does nothing; with a prepared one, rewinds to 0 and starts, so each reattach plays from the
     * beginning. Exceptions are only printed.
     */
    private void startVideo(final String videoUrl) {
        try {
            if (mediaPlayer == null) {
                prepareVideo(videoUrl);
            } else {
                if (videoPrepared.get()) {
                    mediaPlayer.setVolume(0,0);
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    // The surface is shown here and hidden again on detach or surface destruction.
                    videoSurfaceView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After release the player is null, so the next startVideo (on attach) or surfaceCreated
     * prepares a fresh player for the same URL.
     */
    private void releaseVideo(String videoUrl) {
    	videoPrepared.set(false);
        if (mediaPlayer != null) {
            // stop is skipped when not playing; release alone frees the player in any state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * True only when a running process named after the activity's package has foreground
     * importance; a null process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) activityRef.get().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activityRef.get().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty until a load succeeds, then the loaded ad's price.
     */
    public String getNativeFeedECPM() {
        return ecpm;
    }
}
