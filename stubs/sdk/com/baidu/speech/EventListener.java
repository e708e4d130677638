package com.baidu.speech;

/**
 * Stand-in for Baidu speech recognition's event callback (see EventManagerFactory).
 */
public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
