/*
 * Field-less event whose type alone signals a click on the account tab.
 */
package com.lormevio.accounting.busEvents;

public class TabAccountClickEvent {
    public TabAccountClickEvent() {
    }
}
