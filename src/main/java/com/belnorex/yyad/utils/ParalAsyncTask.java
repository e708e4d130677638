package com.belnorex.yyad.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 并行的后台任务：doInBackground 在线程池里运行，结果交给主线程的 onPostExecute，
 * 抛出的异常交给 onPostException；取消后两者都不再调用。
 */
public abstract class ParalAsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private Future<?> future;

    protected abstract Result doInBackground(Params... params) throws Exception;

    protected void onPostExecute(Result result) {
    }

    protected void onPostException(Throwable e) {
    }

    @SafeVarargs
    public final ParalAsyncTask<Params, Progress, Result> execute(final Params... params) {
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // 经 ParalAsyncTask<?, ?, ?> 调用的无参 execute() 得到的是 Object[]，子类的 Void[] 参数收不下：无参时传 null
                    final Result result = doInBackground(params.length == 0 ? null : params);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute(result);
                        }
                    });
                } catch (final Throwable e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onPostException(e);
                        }
                    });
                }
            }
        });
        return this;
    }

    private void post(final Runnable runnable) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
