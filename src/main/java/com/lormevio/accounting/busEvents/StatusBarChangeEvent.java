/*
 * Field-less event whose type alone signals a status bar change.
 */
package com.lormevio.accounting.busEvents;

public class StatusBarChangeEvent {
    public StatusBarChangeEvent() {
    }
}
