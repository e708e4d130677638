/*
 * Event for a wish-related charge, carrying the wish data, a saveMoneyFull flag and a string
 * naming the activity it came from.
 */
package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.data.WishData;

/**
 * 添加了一条与愿望有关的流水
 */

public class WishChargeEvent {
    public final WishData wishData;
    public final boolean saveMoneyFull;
    public final String fromActivity;

    public WishChargeEvent(WishData wishData, boolean saveMoneyFull, String fromActivity) {
        this.wishData = wishData;
        this.saveMoneyFull = saveMoneyFull;
        this.fromActivity = fromActivity;
    }
}
