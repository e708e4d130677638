/*
 * Event carrying a wish and an int type code, both fixed at construction.
 */
package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.db.Wish;

public class WishEvent {
    public final Wish wish;
    public final int type;

    public WishEvent(Wish wish, int type) {
        this.wish = wish;
        this.type = type;
    }
}
