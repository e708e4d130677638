package com.lormevio.accounting.busEvents;

/**
 * Carries no data; only that a comment was published matters to subscribers.
 */
public class PublishCommentEvent {
    public PublishCommentEvent() {
    }
}
