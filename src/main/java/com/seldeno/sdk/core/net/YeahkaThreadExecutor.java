package com.seldeno.sdk.core.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @description: 请求异步处理线程
 */

public class YeahkaThreadExecutor {
    private static volatile YeahkaThreadExecutor instance;
    private static ThreadPoolExecutor executor;

    /**
     * Lazy singleton; init runs inside the lock before the instance is returned.
     */
    public static YeahkaThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (YeahkaThreadExecutor.class) {
                if (instance == null) {
                    YeahkaThreadExecutor created = new YeahkaThreadExecutor();
                    created.init();
                    instance = created;
                }
            }
        }
        return instance;
    }

    private YeahkaThreadExecutor() {
    }

    private void init() {
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    // Five core threads; tasks beyond them wait in an unbounded queue, so execute
                    // rejects none (the pool only grows past its core when the queue is full).
                    executor = new ThreadPoolExecutor(5, 10, 500, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
        }
    }

    /**
     * Returns false only when the pool was never created.
     */
    public boolean addTask(Runnable task) {
        if (executor == null)
            return false;
        executor.execute(task);
        return true;
    }
}
