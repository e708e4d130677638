package com.zenretra.ads.model;

/**
 * 广告曝光时从广告视图里读到的信息：hasChaInfo 为广告带有第三方应用信息（chaInfo 为那段文字）。
 */
public class ExposureInfo {
    public String dspType;
    public boolean hasChaInfo;
    public String chaInfo;
}
