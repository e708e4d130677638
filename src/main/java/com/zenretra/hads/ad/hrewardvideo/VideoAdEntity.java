/*
 * Plain data holder for one reward-video ad as VideoAdParser fills it: scalar fields for the
 * creative, the app and display settings, plus one string list per tracking event that the parser
 * appends URLs to. Fields are package-private and mutable, so the parser in the same package
 * writes them directly with no setters. Every list field starts as a new empty ArrayList, so the
 * lists are non-null from construction. String fields stay null when the response lacks them.
 * toString renders all fields for logging.
 */
package com.zenretra.hads.ad.hrewardvideo;

import java.util.ArrayList;
import java.util.HashMap;

public final class VideoAdEntity {
  ArrayList<String> showFollowUrls = new ArrayList<String>();
  ArrayList<String> clickFollowUrls = new ArrayList<String>();
  ArrayList<String> appActiveFinishFollowUrls = new ArrayList<String>();
  String adInfo;
  boolean isHtml;
  String videoUrl;
  String clickUrl;
  String deepLink;
  boolean touch;
  String packageName;
  String title;
  /**
   * playPercentage has no initializer, unlike the lists, so it stays null until something assigns
   * it, and toString then prints null for it.
   */
  HashMap<Integer, ArrayList<String>> playPercentage;
  /**
   * code and msg come from the outer response object. All other fields come from its data object
   * or from the tracking-events object nested inside it.
   */
  int code;
  ArrayList<String> videoLoadedUrls = new ArrayList<String>();
  ArrayList<String> videoCloseUrls = new ArrayList<String>();
  ArrayList<String> fullscreenUrls = new ArrayList<String>();
  ArrayList<String> exitFullscreenUrls = new ArrayList<String>();
  ArrayList<String> callbackTrackers = new ArrayList<String>();
  ArrayList<String> downloadFinishFollowUrls = new ArrayList<String>();
  ArrayList<String> installStartFollowUrls = new ArrayList<String>();
  ArrayList<String> downloadStartFollowUrls = new ArrayList<String>();
  ArrayList<String> installFinishFollowUrls = new ArrayList<String>();
  String appName;
  ArrayList<String> resumeUrls = new ArrayList<String>();
  ArrayList<String> muteUrls = new ArrayList<String>();
  ArrayList<String> unmuteUrls = new ArrayList<String>();
  ArrayList<String> skipUrls = new ArrayList<String>();
  ArrayList<String> replayUrls = new ArrayList<String>();
  ArrayList<String> pauseUrls = new ArrayList<String>();
  ArrayList<String> upScrollUrls = new ArrayList<String>();
  ArrayList<String> downScrollUrls = new ArrayList<String>();
  String showType;
  ArrayList<String> videoStartUrls = new ArrayList<String>();
  ArrayList<String> videoEndUrls = new ArrayList<String>();
  String htmlSnippet;
  ArrayList<String> creativeViewUrls = new ArrayList<String>();
  ArrayList<String> errorUrls = new ArrayList<String>();
  String mainImg;
  String endCardHtml;
  String iocImg;
  int reportType;
  int adType;
  boolean prefetch;
  String msg;

  /**
   * Several printed labels differ from the field names. For example, clickUrl prints as clickURL,
   * videoLoadedUrls as videoloaded and endCardHtml as endcardhtml, so log searches must use the
   * printed labels. String values are wrapped in single quotes, and a null string prints as
   * 'null'. Lists print through ArrayList.toString, so two URLs appear as [a, b] and an empty list
   * as []. The map prints through HashMap.toString, or as null when unset.
   */
  @Override
  public final String toString() {
    return "VideoAdEntity{" +
            "code=" + this.code +
            ", msg='" + this.msg + '\'' +
            ", adInfo='" + this.adInfo + '\'' +
            ", mainImg='" + this.mainImg + '\'' +
            ", iocImg='" + this.iocImg + '\'' +
            ", clickURL='" + this.clickUrl + '\'' +
            ", showType='" + this.showType + '\'' +
            ", htmlSnippet='" + this.htmlSnippet + '\'' +
            ", showFollowURL=" + this.showFollowUrls +
            ", clickFollowURL=" + this.clickFollowUrls +
            ", appActiveFinishFollowUrl=" + this.appActiveFinishFollowUrls +
            ", downloadFinishFollowURL=" + this.downloadFinishFollowUrls +
            ", installStartFollowURL=" + this.installStartFollowUrls +
            ", downloadStartFollowURL=" + this.downloadStartFollowUrls +
            ", installFinishFollowURL=" + this.installFinishFollowUrls +
            ", title='" + this.title + '\'' +
            ", reportType=" + this.reportType +
            ", adType=" + this.adType +
            ", videoUrl='" + this.videoUrl + '\'' +
            ", isHtml=" + this.isHtml +
            ", packageName='" + this.packageName + '\'' +
            ", appName='" + this.appName + '\'' +
            ", prefetch=" + this.prefetch +
            ", endcardhtml='" + this.endCardHtml + '\'' +
            ", callbackTrackers=" + this.callbackTrackers +
            ", videoloaded=" + this.videoLoadedUrls +
            ", videoStartUrl=" + this.videoStartUrls +
            ", videoEndUrl=" + this.videoEndUrls +
            ", touch=" + this.touch +
            ", error=" + this.errorUrls +
            ", deepLink='" + this.deepLink + '\'' +
            ", resume=" + this.resumeUrls +
            ", mute=" + this.muteUrls +
            ", unmute=" + this.unmuteUrls +
            ", videoclose=" + this.videoCloseUrls +
            ", playpercentage=" + this.playPercentage +
            ", skip=" + this.skipUrls +
            ", replay=" + this.replayUrls +
            ", fullscreen=" + this.fullscreenUrls +
            ", creativeView=" + this.creativeViewUrls +
            ", pause=" + this.pauseUrls +
            ", exitFullscreen=" + this.exitFullscreenUrls +
            ", upscroll=" + this.upScrollUrls +
            ", downscroll=" + this.downScrollUrls +
            '}';
  }
}
