package com.solnotec.bidding.bean;

import com.solnotec.pb.api.SdkConfig;

/**
 * 一个 bidding 广告源的出价；排序后价高的在前，同价时先回来的在前
 */
public class BidItem implements Comparable<BidItem> {
    /** The platform's name, as SdkConfig.Platform names it. */
    public String tag;
    public String platformName;
    public long price;
    public SdkConfig config;
    /** Order in which the loads came back. */
    public int seq;
    /** 2 once loaded, 3 after a later error; 1 for a failed load. */
    public int retries;

    protected BidItem(SdkConfig.Platform platform) {
        tag = platform.name();
        platformName = platform.name();
    }

    @Override
    public int compareTo(BidItem other) {
        if (price != other.price) {
            return price > other.price ? -1 : 1;
        }
        return Integer.compare(seq, other.seq);
    }
}
