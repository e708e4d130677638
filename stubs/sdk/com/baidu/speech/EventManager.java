package com.baidu.speech;

/**
 * Stand-in for Baidu speech recognition's command channel (see EventManagerFactory).
 */
public interface EventManager {
    void send(String name, String params, byte[] data, int offset, int length);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}
