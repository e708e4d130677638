package com.lormevio.accounting.busEvents;

/**
 * Carries no data; only that a praise was given or taken back matters to subscribers.
 */
public class PraiseStateEvent {
    public PraiseStateEvent() {
    }
}
