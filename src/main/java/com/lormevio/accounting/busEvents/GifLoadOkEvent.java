package com.lormevio.accounting.busEvents;

/**
 * Carries no data; only that an animated image finished loading matters to subscribers.
 */
public class GifLoadOkEvent {
    public GifLoadOkEvent() {
    }
}
