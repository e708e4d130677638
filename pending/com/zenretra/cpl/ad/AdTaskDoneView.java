/*
 * Builds an inflated native-ad card. When given at least one slot, the constructor starts loading
 * a native ad for the first slot's id right away. On a successful load, the anonymous listener
 * calls bindView, which attaches the loader to the container views, fills in the title,
 * description and media, and hands the whole root view to the caller's callback. Failures and null
 * data produce no callback at all. The nativeAdLoader field is shared by the constructor, bindView
 * and resume, so resume has an effect only after the constructor took the loading branch.
 */
package com.zenretra.cpl.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretra.R;
import com.zenretra.nativead.AdEventListener2;
import com.zenretra.ads.core.nativead.NativeAdListener;
import com.zenretra.nativead.NativeAdLoader;
import com.zenretra.nativead.VideoAdListener;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.cpl.ad.callback.NativeAdViewCallback;
import com.zenretra.cpl.model.AdSlot;
import com.zenretra.hads.model.NativeAdData;
import com.zenretra.image.loader.core.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

public final class AdTaskDoneView {
    private Context context;
    private FrameLayout videoContainer;
    private RelativeLayout adContent;
    private TextView titleView;
    private TextView descView;
    private ImageView posterView;
    private ImageView detailButton;
    /**
     * Stays null when the slot list is null or empty; resume checks for that, and bindView is
     * reached only through this loader's own listener.
     */
    public NativeAdLoader nativeAdLoader;
    private QaNativeAdBaseView adContainer;
    private View rootView;

    public AdTaskDoneView(final Context context, List<AdSlot> list, final NativeAdViewCallback callback) {
        this.context = context;
        // Inflated with no parent, so the root carries no layout params until the caller adds it
        // somewhere; every lookup below depends on ids in this layout.
        this.rootView = View.inflate(context, R.layout.qa_cpl_ad_task_done, null);
        this.adContainer = (QaNativeAdBaseView) this.rootView.findViewById(R.id.cpl_task_done_container);
        this.adContent = (RelativeLayout) this.rootView.findViewById(R.id.ll_ad_content);
        this.descView = (TextView) this.rootView.findViewById(R.id.tv_ad_desc);
        this.videoContainer = (FrameLayout) this.rootView.findViewById(R.id.fl_ad_video_container);
        this.posterView = (ImageView) this.rootView.findViewById(R.id.iv_ad_poster);
        this.titleView = (TextView) this.rootView.findViewById(R.id.tv_ad_title);
        this.detailButton = (ImageView) this.rootView.findViewById(R.id.iv_ad_detail_btn);
        // Only the first slot is used and further slots are ignored; a null or empty list leaves
        // the card inert with no callback.
        if (list != null && list.size() > 0) {
            String adId = list.get(0).id;
            if (this.nativeAdLoader != null) {
                this.nativeAdLoader = null;
            }
            this.nativeAdLoader = new NativeAdLoader(context, adId, new NativeAdListener() {
                @Override
                public final void onAdFailed(String str) {
                }

                @Override
                public final void onAdLoaded(NativeAdData nativeAdData) {
                    View adView;
                    // bindView returns null when binding throws, so onAdView fires only for
                    // non-null data that was fully bound.
                    if (nativeAdData != null && (adView = AdTaskDoneView.this.bindView(nativeAdData)) != null) {
                        callback.onAdView(adView);
                    }
                }
            });
            // The video and event listeners are assigned before loadAd, so they are in place when
            // loading starts; all of their methods are empty.
            this.nativeAdLoader.videoCallback = new VideoAdListener() {
                @Override
                public final void onVideoMute() {
                }

                @Override
                public final void onVideoError(String str) {
                }

                @Override
                public final void onVideoComplete() {
                }

                @Override
                public final void onVideoSkip() {
                }

                @Override
                public final void onVideoReplay() {
                }

                @Override
                public final void onVideoStart() {
                }

                @Override
                public final void onVideoClose() {
                }

                @Override
                public final void onVideoUnmute() {
                }

                @Override
                public final void onVideoPause() {
                }

                @Override
                public final void onVideoProgress(int i) {
                }

                @Override
                public final void onVideoResume() {
                }
            };
            this.nativeAdLoader.adCallback = new AdEventListener2() {
                @Override
                public final void onAdFailed(String str) {
                }

                @Override
                public final void onAdStatus(boolean z, int i, int i2) {
                }

                @Override
                public final void onAdClose() {
                }

                @Override
                public final void onAdClick() {
                }
            };
            // soundEnabled is static, so this setting is shared by all NativeAdLoader instances
            // rather than set for this loader alone.
            NativeAdLoader.soundEnabled = false;
            this.nativeAdLoader.loadAd();
        }
    }

    /**
     * Passes through to the loader's resumeAd and is a no-op when no slot was supplied.
     */
    public final void resume() {
        NativeAdLoader loader = this.nativeAdLoader;
        if (loader != null) {
            loader.resumeAd();
        }
    }

    /**
     * Only adContent goes into the click-view list handed to the loader. Any error, including a
     * Throwable, is swallowed and becomes null, which the load listener treats as no view.
     */
    final View bindView(NativeAdData nativeAdData) {
        try {
            List<View> clickViews = new ArrayList<>();
            clickViews.add(this.adContent);
            this.nativeAdLoader.bindAdViews(this.adContainer, this.videoContainer, clickViews, null);
            // 1 shows the video container, 2 shows a poster image.
            if (nativeAdData.materialType == 1) {
                this.videoContainer.setVisibility(0);
                this.posterView.setVisibility(8);
            } else if (nativeAdData.materialType == 2) {
                this.videoContainer.setVisibility(8);
                this.posterView.setVisibility(0);
                // Prefers the single imageUrl and falls back to the first entry of imageUrls when
                // it is empty; a null or empty list throws here, and the catch turns that into a
                // null result.
                String str = !TextUtils.isEmpty(nativeAdData.imageUrl) ? nativeAdData.imageUrl : nativeAdData.imageUrls.get(0);
                ImageLoadManager.getInstance().display(str, this.posterView);
            }
            // For material types other than 1 and 2, neither visibility is changed, so both views
            // keep their layout state; the text is set in every case.
            this.descView.setText(nativeAdData.description);
            this.titleView.setText(nativeAdData.title);
            // The detail button image always comes from a fixed asset address, whatever the ad
            // data.
            ImageLoadManager.getInstance().display("https://app.assets.example/twoLookDetailImg.png", this.detailButton);
            return this.rootView;
        } catch (Throwable unused) {
            return null;
        }
    }
}
