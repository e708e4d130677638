/*
 * Event carrying a refresh type; the constructor always overwrites the -1 default.
 */
package com.lormevio.accounting.busEvents;

public class WebRefreshEvent {
    public int type = -1;
    public WebRefreshEvent(int type) {
        this.type = type;
    }
}
