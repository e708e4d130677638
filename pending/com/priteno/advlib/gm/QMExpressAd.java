/*
 * Template-rendered native ad that wraps one loaded ad object for the mediation SDK. The
 * constructor marks the ad as express and copies its fields through GroMoreUtils.setInfo. For
 * material types 4 and 9 it also forwards video start, pause, resume and completion events. render
 * binds the object to a new LinearLayout and reports success, and after that getExpressView
 * returns that layout.
 */
package com.priteno.advlib.gm;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.priteno.advlib.core.IMultiAdObject;

/**
 * 定制信息流 Adapter
 */
public class QMExpressAd extends MediationCustomNativeAd {


    private static final String TAG = QMExpressAd.class.getSimpleName();
    /**
     * Null until render succeeds; each render call replaces it with a new layout.
     */
    private LinearLayout viewGroup;
    private final IMultiAdObject iMultiAdObject;
    private final Context mContext;

    public QMExpressAd(Context context, IMultiAdObject iMultiAdObject) {
        this.iMultiAdObject = iMultiAdObject;
        this.mContext = context;
        setExpressAd(true); //设置广告类型为模板渲染广告
        GroMoreUtils.setInfo(this, iMultiAdObject);
        // Video listeners are attached here at construction, only for material types 4 and 9;
        // ready and stop events are not forwarded.
        if (iMultiAdObject.getMaterialType() == 4 || iMultiAdObject.getMaterialType() == 9) {
            iMultiAdObject.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoStart() {
                    callVideoStart();

                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoPause() {
                    callVideoPause();

                }

                @Override
                public void onVideoResume() {
                    callVideoResume();

                }

                @Override
                public void onVideoCompleted() {
                    callVideoCompleted();
                }
            });
        }

    }

    @Override
    public boolean hasDislike() {
        // No dislike option is offered for this ad.
        return false;
    }

    @Override
    public void render() {
        // Both fields are final and set by the constructor, so this fails only when null was
        // passed in; failure is reported with code 111.
        if (iMultiAdObject == null || mContext == null) {
            //调用render失败
            callRenderFail(null, 111, "render fail");
            return;
        }
        viewGroup = new LinearLayout(mContext);
        iMultiAdObject.bindView(viewGroup, new IMultiAdObject.ADEventListener() {
            @Override
            public void onAdClick() {
                callAdClick();
            }

            @Override
            public void onADExposed() {
                /*广告曝光*/
                callAdShow();//广告展示
            }

            @Override
            public void onAdFailed(String s) {

            }
        });
        // Success is reported right after binding, with fixed width -1 and height -2, before any
        // exposure event arrives.
        callRenderSuccess(-1, -2);
    }

    @Override
    public View getExpressView() {
        // Returns null until render has run successfully.
        if (viewGroup != null) {
            return viewGroup;
        }
        return null;
    }

    /**
     * Lifecycle callbacks defer to the superclass and only add a log line.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }
}
