package com.solnotec.network;

import android.content.Context;

import com.solnotec.network.ResponseCallback.RawResponseCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that flushes events on a fixed interval and, after a failed upload, switches to
 * one-shot retries with growing delays.
 */
public class RetryScheduler {
    private static RetryScheduler instance;
    private Timer retryTimer;
    private Timer backoffTimer;
    private Context appContext;
    private int intervalMs = 15000;
    private int backoffStepLast = 2;
    private int backoffStepNext = 3;
    private boolean backingOff = false;

    private RetryScheduler(Context context) {
        this.appContext = context;
    }

    public static RetryScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (RetryScheduler.class) {
                if (instance == null) {
                    instance = new RetryScheduler(context);
                }
            }
        }
        return instance;
    }

    private void flushReports() {
        EventReporter pool = EventReporter.getInstance(appContext);
        pool.flushEvents(new RawResponseCallback() {
            @Override
            public void onFailure(int code, String message) {
                // retry delays grow as a Fibonacci sequence (in seconds)
                if (backoffStepNext < 100000000) {
                    scheduleBackoff(backoffStepLast + backoffStepNext);

                    int preLast = backoffStepLast;
                    backoffStepLast = backoffStepNext;
                    backoffStepNext = backoffStepNext + preLast;
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((HttpResult) result);
            }

            public void handleResult(HttpResult result) {
                // Any 200 result resets the backoff steps; the periodic timer restarts only if a
                // backoff was active.
                if (result.statusCode == 200) {
                    if (backingOff) {
                        if (backoffTimer != null) {
                            backoffTimer.cancel();
                            backoffTimer = null;
                        }
                        restartPeriodic();
                        backingOff = false;
                    }
                    backoffStepLast = 2;
                    backoffStepNext = 3;
                }
            }
        });
    }

    public void startPeriodic(int seconds) {
        // Non-positive input leaves the interval and any timer unchanged. Each call creates a new
        // timer without stopping an earlier one.
        if (seconds <= 0) return;
        intervalMs = seconds * 1000;
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                flushReports();
            }
        }, intervalMs, intervalMs);
    }

    public void stopPeriodic() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    public void scheduleBackoff(int seconds) {
        backoffTimer = new Timer();
        // The periodic timer is stopped while backing off; restartPeriodic resumes it with the
        // last interval.
        stopPeriodic();
        backingOff = true;
        backoffTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                flushReports();
            }
        }, seconds * 1000);
    }

    public void restartPeriodic() {
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                flushReports();
            }
        }, intervalMs, intervalMs);
    }

}
