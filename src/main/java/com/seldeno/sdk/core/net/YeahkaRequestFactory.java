/*
 * Holds one process-wide request executor behind a lazy singleton, starting with a
 * YeahkaOkHttpRequestManager.
 */
package com.seldeno.sdk.core.net;

import com.seldeno.sdk.core.pi.IYKRequestExecutor;

/**
 * @description: 网络请求器工厂
 */

public class YeahkaRequestFactory {
    private IYKRequestExecutor request;
    private static volatile YeahkaRequestFactory instance;

    /**
     * Double-checked lazy singleton on a volatile field.
     */
    public static YeahkaRequestFactory getInstance() {
        if (instance == null) {
            synchronized (YeahkaRequestFactory.class) {
                if (instance == null) {
                    instance = new YeahkaRequestFactory();
                }
            }
        }
        return instance;
    }

    private YeahkaRequestFactory() {
        if (request == null) {
            request = new YeahkaOkHttpRequestManager();
        }
    }

    public IYKRequestExecutor getRequestManager() {
        return request;
    }

    /**
     * Replaces the executor for every later getRequestManager caller. Passing null leaves it null,
     * because only the constructor installs the default.
     */
    public void setRequestManager(IYKRequestExecutor request) {
        this.request = request;
    }
}
