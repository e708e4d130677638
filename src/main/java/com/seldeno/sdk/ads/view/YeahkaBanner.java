/*
 * Banner ad that inflates a layout holding a rounded content image, title, description, logo and
 * button text, and fills them from the first ad once the base class has loaded. The content image
 * is decoded on the scheduler pool at the configured dp size and then set on the main thread.
 * There, layout, onADReceive, impression tracking and the click handler follow in that order. Text
 * fields are set straight away, while the logo loads on the pool. Listener callbacks go through
 * private helpers that do nothing when no listener is set.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.seldeno.sdk.core.ykutil.YKUiUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.util.Hashtable;

public class YeahkaBanner extends YeahkaAdsView {
    private final static String TAG = "YeahkaBanner";
    private RoundImageView ivContent;
    private TextView title, tvDesc, btnName;
    private ImageView logo;
    private YKAdResponse.AdsBean adsBean;
    private final float radius;

    public YeahkaBanner(Context context, String appKey, String adid, Hashtable<String, Float> parentLayoutParams, float radius) {
        super(context, appKey, adid, parentLayoutParams);
        this.radius = radius;
        // initialize() runs inside the super constructor, before radius is assigned
        if (radius > 0 && ivContent != null) {
            ivContent.setRadius((int) radius);
        }
    }


    @Override
    protected void initialize(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so itemView is this banner and the
        // touch listener is set on it.
        View itemView = inflater.inflate(R.layout.yk_ad_banner, this, true);
        ivContent = (RoundImageView) itemView.findViewById(R.id.ivContent);
        // Because radius still reads 0 here, this branch applies nothing during construction; the
        // constructor applies the radius afterwards.
        if (radius > 0) {
            ivContent.setRadius((int) radius);
        }
        title = itemView.findViewById(R.id.tvTitle);
        tvDesc = itemView.findViewById(R.id.tvDesc);
        logo = itemView.findViewById(R.id.ivLogo);
        btnName = itemView.findViewById(R.id.btnName);
        itemView.setOnTouchListener(onTouchListener);
    }

    private void setIvContentLayoutParams() {
        ViewGroup.LayoutParams lps = ivContent.getLayoutParams();
        // Both sizes must be positive to be used: width 320 with height 0 falls back to
        // MATCH_PARENT for both.
        if (width > 0 && height > 0) {
            lps.width = YKUiUtil.dp2px(width);
            lps.height = YKUiUtil.dp2px(height);
        } else {
            lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ivContent.setLayoutParams(lps);
    }

    /*
     * banner adView has been init ,now show the content
     */
    @Override
    protected void showContent() {
        // A null or empty list and a null first entry give the same no-ad message.
        if (ads == null || ads.isEmpty()) {
            YeahkaLogUtil.d("No banner Ad");
            onNoAd(new YKAdMessage(LOAD_IMAG_SUCCESS, "NO banner ADS"));
            return;
        }

        // Only the first ad is shown.
        adsBean = ads.get(0);
        if (adsBean == null) {
            YeahkaLogUtil.d("No banner Ad");
            onNoAd(new YKAdMessage(LOAD_IMAG_SUCCESS, "NO banner ADS"));
            return;
        }
        try {
            ivContent.setVisibility(VISIBLE);
            final String path = adsBean.getAvailablePath();
            // An empty path is reported as no ad and nothing is decoded.
            if (TextUtils.isEmpty(path)) {
                onNoAd(new YKAdMessage(LOAD_IMAG_SUCCESS, "NO banner ADS"));
                return;
            }
            // Decoding runs off the main thread, and every view update for the image is posted
            // back through updateHandler.
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //根据传进来的尺寸，解析图片
                        final Bitmap bitmap = YKAggUtil.createBitmap(path, YKUiUtil.dp2px(width), YKUiUtil.dp2px(height));
                        // onADPresent is called on the pool thread, before the image is on screen.
                        onAdPresenter();
                        updateHandler.post(new Runnable() {
                            @Override
                            public void run() { //显示图片
                                ivContent.setImageBitmap(bitmap);
                                setIvContentLayoutParams();
                                onAdReceive();
                                doImpressionTrack(adsBean.getImpression_url());
                                // The click handler is attached only after the image is shown. A
                                // click sends the click reports, navigates, and then notifies
                                // onADClicked.
                                ivContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openLink();
                                        onAdClick();
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // Decode errors are reported from the pool thread, and no image or click
                        // handler is set.
                        YeahkaLogUtil.e("banner showContent ioError = " + e.toString());
                        onNoAd(new YKAdMessage(LOAD_IMAG_SUCCESS, "banner showContent ioError = " + e.toString()));
                    }
                }
            });

            // Title, description and button text are set at once, while the image is still
            // loading.
            if (adsBean.getTitle() != null) {
                title.setVisibility(VISIBLE);
                title.setText(adsBean.getTitle());
            } else {
                title.setVisibility(GONE);
            }
            if (adsBean.getDescription() != null) {
                tvDesc.setVisibility(VISIBLE);
                tvDesc.setText(adsBean.getDescription());
            } else {
                tvDesc.setVisibility(GONE);
            }
            if (adsBean.getLogo_url() != null) {
                scheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = YKAggUtil.createBitmap(adsBean.getLogo_url());
                        // A null logo bitmap leaves the logo view's visibility as the layout set
                        // it.
                        if (bitmap != null) {
                            updateHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    logo.setVisibility(VISIBLE);
                                    logo.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                });

            } else {
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logo.setVisibility(GONE);
                    }
                });
            }
            if (adsBean.getButton_text() != null) {
                // A null button text keeps whatever the layout provides.
                btnName.setText(adsBean.getButton_text());
            }
        } catch (Exception e) {
            onNoAd(new YKAdMessage(LOAD_IMAG_SUCCESS, "banner showContent ioError = " + e.toString()));
        }
    }

    @Override
    public void doTracking() {

    }

    private void onAdPresenter() {
        if (iAdListener != null) {
            iAdListener.onADPresent();
        }
    }

    private void onAdReceive() {
        if (iAdListener != null) {
            iAdListener.onADReceive();
        }
    }

    private void onAdClick() {
        if (iAdListener != null) {
            iAdListener.onADClicked();
        }
    }

    private void onNoAd(YKAdMessage message) {
        if (iAdListener != null) {
            iAdListener.onNoAD(message);
        }
    }
}
