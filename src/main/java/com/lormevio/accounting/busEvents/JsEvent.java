package com.lormevio.accounting.busEvents;

/**
 * 网页经 JS 桥发出的事件，type 为网页给的标记。
 */
public class JsEvent {
    public String type;

    public JsEvent(String type) {
        this.type = type;
    }
}
