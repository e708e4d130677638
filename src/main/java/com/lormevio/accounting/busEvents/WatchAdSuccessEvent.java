/*
 * Field-less event whose type alone signals that watching an ad succeeded.
 */
package com.lormevio.accounting.busEvents;

public class WatchAdSuccessEvent {
    public WatchAdSuccessEvent() {
    }
}
