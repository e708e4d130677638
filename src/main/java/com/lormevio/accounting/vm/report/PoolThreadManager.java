package com.lormevio.accounting.vm.report;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告用的线程池，启动页初始化一次。
 */
public class PoolThreadManager {
    private static final PoolThreadManager instance = new PoolThreadManager();
    private ExecutorService pool;

    public static PoolThreadManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(2);
        }
    }
}
