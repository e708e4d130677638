/*
 * Shows a single-image interstitial ad inside this view and reports its lifecycle to iAdListener.
 * initialize inflates the layout and wires up the image and the close button. showContent takes
 * the first entry of ads and downloads its creative inside a scheduler task. It then posts to
 * updateHandler to display the bitmap, reveal the close button and logo, and track the impression.
 * Closing tracks the close URL, notifies the listener and detaches the view from its parent.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.util.Hashtable;

public class YeahkaInterstitialAd extends YeahkaAdsView {

    private ImageView image_content;
    private ImageButton close_btn;
    private ImageView ad_logo;

    public YeahkaInterstitialAd(Context context, String placementId, String adUnitId, Hashtable<String, Float> extras) {
        super(context, placementId, adUnitId, extras);
    }

    @Override
    protected void initialize(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Clearing the children first means a repeated initialize replaces the layout instead of
        // stacking a second copy.
        removeAllViews();
        inflater.inflate(R.layout.layout_interstitial, this, true);
        image_content = (ImageView) findViewById(R.id.content_image);
        image_content.setOnTouchListener(onTouchListener);
        image_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks that arrive before any response is set are ignored, so openLink is only
                // reached once response exists.
                if (response != null) {
                    openLink();
                }
            }
        });
        close_btn = (ImageButton) findViewById(R.id.dialog_close_btn);
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close URL comes from the first ad entry, the same one that showContent
                // displays.
                YKAdResponse.AdsBean bean = ads.get(0);
                if (bean != null) {
                    doImpressionTrack(bean.getClose_url());
                }
                if (iAdListener != null) {
                    iAdListener.onADClose();
                }
                // Removing itself from the parent dismisses the interstitial; if it was never
                // attached, only the tracking and the callback happen.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(YeahkaInterstitialAd.this);
                }
            }
        });
        ad_logo = (ImageView) findViewById(R.id.ad_logo);
    }

    @Override
    protected void showContent() {
        // An empty or missing list returns without any listener callback, unlike a null first
        // entry, which reports onNoAD.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        final YKAdResponse.AdsBean bean = ads.get(0);
        if (bean == null) {
            if (iAdListener != null) {
                iAdListener.onNoAD(new YKAdMessage(10000, "NO ADS"));
            }
            return;
        }
        // onADReceive fires before the image is fetched, so a receive can still be followed by
        // onNoAD if the download fails.
        if (iAdListener != null) {
            iAdListener.onADReceive();
        }
        // Image creatives win over video; only a video-only entry falls back to the video URL.
        try {
            String url = null;
            if (bean.getCrativeImg() != null) {
                url = bean.getCrativeImg().getCreative_url();
            } else if (bean.getCreative_video() != null) {
                url = bean.getCreative_video().getCreative_url();
            }
            // This effectively final copy lets the task capture the URL; it stays null when the
            // entry has neither an image nor a video creative.
            String finalUrl = url;
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = YKAggUtil.createBitmap(finalUrl);
                        // A null bitmap is reported as "NO ADS" from inside the scheduler task,
                        // and nothing is shown.
                        if (bitmap == null) {
                            if (iAdListener != null) {
                                iAdListener.onNoAD(new YKAdMessage(10000, "NO ADS"));
                            }
                            return;
                        }
                        // The view changes are posted to updateHandler instead of being made here,
                        // because this code runs inside the scheduler task.
                        updateHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                image_content.setImageBitmap(bitmap);
                                // The close button and the logo appear only once an image is
                                // showing, and the impression is tracked at that same moment.
                                close_btn.setVisibility(View.VISIBLE);
                                ad_logo.setVisibility(View.VISIBLE);
                                doImpressionTrack(bean.getImpression_url());
                                if (iAdListener != null) {
                                    iAdListener.onADPresent();
                                }
                            }
                        });
                    } catch (Exception ioError) {
                        ioError.printStackTrace();
                        YeahkaLogUtil.e("interstitial showContent ioError = " + ioError.toString());
                        if (iAdListener != null) {
                            iAdListener.onNoAD(new YKAdMessage(10000, "render error"));
                        }
                    }
                }
            });
        } catch (Exception urlError) {
            urlError.printStackTrace();
            YeahkaLogUtil.e("interstitial showContent urlError = " + urlError.toString());
            if (iAdListener != null) {
                iAdListener.onNoAD(new YKAdMessage(10000, " render error"));
            }
        }
    }

    @Override
    public void doTracking() {
        // This only logs when a response exists; no tracking request is sent here.
        if (response == null) {
            return;
        }
        YeahkaLogUtil.d("InterstitialAd  doTracking ");
    }
}
