package com.lormevio.accounting.busEvents;

/**
 * Carries no data; only that a reply was sent matters to subscribers.
 */
public class ReplySuccessEvent {
    public ReplySuccessEvent() {
    }
}
