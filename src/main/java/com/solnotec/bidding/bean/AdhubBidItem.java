package com.solnotec.bidding.bean;

import com.solnotec.pb.api.SdkConfig;

public class AdhubBidItem extends BidItem {
    public AdhubBidItem() {
        super(SdkConfig.Platform.ADHUB);
    }
}
