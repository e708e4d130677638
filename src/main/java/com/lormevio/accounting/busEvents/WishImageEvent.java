/*
 * Event carrying a wish image resource name and whether it was added or selected, given as
 * TYPE_ADD or TYPE_SELECT.
 */
package com.lormevio.accounting.busEvents;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WishImageEvent {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {

    }

    public static final int TYPE_ADD = 0;
    public static final int TYPE_SELECT = 1;
    public int type;
    public String resName;

    public WishImageEvent(@TYPE int type, String resName) {
        this.type = type;
        this.resName = resName;
    }
}
