/*
 * Wraps one native-feed ad from the SAAllianceAd SDK, built from ad data and a feed object that
 * are passed in rather than loaded here. The constructor picks a media mode from the material,
 * fills NativeAdData and marks the ad WillPlay, so it is ready to show as soon as it is built.
 * registerViews then renders the media, using a looping video player for Video or Glide image
 * loads for the image modes. It also registers the click views with the SDK, whose exposure and
 * click events drive the status and the interaction listener. The price comes from the feed
 * object's eCPM string.
 */
package com.seldenix.union.ad.ad.youtui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.impl.nativefeed.NMMeidaPlayer;
import com.seldenix.ssp.ad.impl.nativefeed.NMNativeADEventListener;
import com.seldenix.ssp.ad.impl.nativefeed.NMNativeFeedAdImpl;
import com.seldenix.ssp.ad.impl.nativefeed.NMPlayerView;
import com.seldenix.ssp.ad.impl.reward.ExoPlayerManger;
import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.b.AdPrice;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.d.NativeAdData;
import com.seldenix.union.ad.d.NativeFeedAdBase;
import com.seldenix.union.ad.i.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SAYoutuiNativeFeedAdWrapper extends NativeFeedAdBase {

    /**
     * Source of the material; registerMediaContainer reads its video URL again from here.
     */
    public SAAllianceAdData allianceAdData;
    public NMNativeFeedAdImpl nativeFeedAd;

    /**
     * Holds the player view added to the media container; it is set only when
     * registerMediaContainer has run.
     */
    private NMPlayerView playerView;

    public SAYoutuiNativeFeedAdWrapper(final SAAllianceAdData allianceAdData,
                                       final NMNativeFeedAdImpl nativeFeedAd) {

        this.allianceAdData = allianceAdData;
        this.nativeFeedAd = nativeFeedAd;

        Material material = allianceAdData.getMaterial();
        SANativeADMediaMode mediaMode;
        // Stays empty for Video and OnlyIcon; image URLs are copied only for the two image modes.
        List<String> imageUrls = new ArrayList<>();

        // The mode is chosen in order: any video URL gives Video even when images exist; otherwise
        // more than one image gives GroupImage, exactly one gives OneImage and none gives
        // OnlyIcon. For example, no video and three image URLs gives GroupImage with those three
        // URLs.
        if (!TextUtils.isEmpty(material.getVideourl())) {
            mediaMode = SANativeADMediaMode.Video;
        } else if (!YTObjectUtils.emptyArray(material.getImgurl())
                && material.getImgurl().size() > 1) {
            mediaMode = SANativeADMediaMode.GroupImage;
            imageUrls.addAll(material.getImgurl());
        } else if (!YTObjectUtils.emptyArray(material.getImgurl())
                && material.getImgurl().size() == 1) {
            mediaMode = SANativeADMediaMode.OneImage;
            imageUrls.addAll(material.getImgurl());
        } else {
            mediaMode = SANativeADMediaMode.OnlyIcon;
        }

        NativeAdData nativeAdData = new NativeAdData.NativeAdDataBuilder()
                .title(material.getTitle())
                .description(material.getDesc())
                .imageUrls(imageUrls)
                .mediaMode(mediaMode)
                .build();

        setAdData(nativeAdData);
        Log.d("SAUnifiedAd", "youtui ad data, " + nativeAdData.toString());

        // The status is set here, so the exposure event in registerViews can move it straight to
        // Played.
        setStatus(SAAdStatus.WillPlay);
    }

    @Override
    public AdPrice doGetPrice() {

        String ecpm = nativeFeedAd.getNativeFeedECPM();

        if (StringUtils.isEmpty(ecpm)) {
            return null;
        }

        // An empty eCPM returned null above; otherwise it must parse as an int, for example "450"
        // gives AdPrice(450, 4.5f).
        int ecpmInt = Integer.parseInt(ecpm);

        return new AdPrice(ecpmInt, ((float) ecpmInt) / 100.f);
    }

    @Override
    public void registerAdContainer(ViewGroup adContainer) {
    }

    @Override
    public void registerMediaContainer(ViewGroup mediaContainer) {
        ExoPlayerManger playerManger = new ExoPlayerManger();
        playerManger.setBuilderContext(getActivity());
        // Plays the material's video URL; NativeAdData holds only image URLs.
        playerManger.setVideoUrl(allianceAdData.getMaterial().getVideourl());

        NMMeidaPlayer player = playerManger.createPlayer();

        // Muted gives volume 0 and otherwise full volume 1; the mute setting is read once, when
        // the player is built.
        player.setVolume(isMuted() ? 0 : 1); //静音

        // The video loops and starts as soon as it is ready, with no on-screen controls.
        player.setRepeatMode(NMMeidaPlayer.REPEAT_MODE_ALL);
        player.setPlayWhenReady(true);

        playerView = new NMPlayerView(getActivity());
        playerView.setUseController(false);
        playerView.setMediaPlayer(player);
        // Color int 0 makes the shutter background transparent.
        playerView.setShutterBackgroundColor(0);

        //放到容器中
        mediaContainer.addView(playerView);

        // The listener adds nothing beyond the default state-change handling and ignores player
        // errors.
        player.addListener(new NMMeidaPlayer.NMMediaPlayerEventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                NMMeidaPlayer.NMMediaPlayerEventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
            }

            @Override
            public void onNMMediaPlayerError(int i) {

            }

        });

    }

    @Override
    public void registerViews(ViewGroup adContainer, ImageView iconView, ImageView titleView, List<View> clickViews, List<View> registerViews, List<ImageView> imageViews, ViewGroup mediaContainer, View creativeButtonView) {
        // Base registration runs first, before media and SDK registration.
        super.registerViews(adContainer, iconView, titleView, clickViews, registerViews, imageViews, mediaContainer, creativeButtonView);

        List<View> shakeViews = new ArrayList<>(clickViews);

        //添加图片，视频元素
        SANativeADMediaMode mediaMode = getAdData().getMediaMode();

        // Video ads get the player; image ads also need non-empty image views and URLs, otherwise
        // no images are loaded.
        if (mediaMode == SANativeADMediaMode.Video) {

            registerMediaContainer(mediaContainer);

        } else if ((mediaMode == SANativeADMediaMode.OneImage
                || mediaMode == SANativeADMediaMode.GroupImage)
                && !YTObjectUtils.emptyArray(imageViews)
                && !YTObjectUtils.emptyArray(getAdData().getImageUrls())) {

            // Only as many images load as both lists allow; for example, three URLs and two image
            // views load the first two URLs, in order.
            int p = Math.min(imageViews.size(), getAdData().getImageUrls().size());

            //...填充图片元素
            for (int i = 0; i < p; i++) {
                Glide.with(getActivity())
                        .load((String) getAdData().getImageUrls().get(i))
                        .into(imageViews.get(i));
            }
        }

        // The SDK gets a copy of clickViews, so later changes to the caller's list do not reach
        // it.
        nativeFeedAd.registerPACAViews(getActivity(), adContainer, new ArrayList<>(clickViews), new NMNativeADEventListener() {
            @Override
            public void onAdExposed() {
                // Exposure from WillPlay or Loaded moves the status to Played and fires show and
                // exposure; a repeated exposure fires nothing.
                if (getStatus() == SAAdStatus.WillPlay
                        || getStatus() == SAAdStatus.Loaded) {
                    setStatus(SAAdStatus.Played);
                    getInteractionListener().sa_nativeAdDidShow();
                    getInteractionListener().sa_nativeAdDidExposure();
                }
            }

            @Override
            public void onAdClicked() {
                // Clicks count only after exposure has set Played.
                if (getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_nativeAdDidClick();
                }
            }
        });

    }
}
