/*
 * Splash listener that is also told the price of a bid.
 */
package com.solnotec.adadapter.template.splash;

import com.solnotec.bidding.bean.BidItem;

public interface SplashBiddingEventListener extends SplashEventListener{

    void showPrice(long cpm, BidItem item);

}
