package com.solnotec.bidding.bean;

import com.solnotec.pb.api.SdkConfig;

public class UbixBidItem extends BidItem {
    public UbixBidItem() {
        super(SdkConfig.Platform.UBIX);
    }
}
