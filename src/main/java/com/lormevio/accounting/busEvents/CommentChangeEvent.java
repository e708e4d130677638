package com.lormevio.accounting.busEvents;

/**
 * Carries no data; only that a comment changed matters to subscribers.
 */
public class CommentChangeEvent {
    public CommentChangeEvent() {
    }
}
