/*
 * Turns byte counts into a 0–100 percentage and posts it to a Handler, with the percentage in
 * Message.what and the task id in arg1 so one handler can tell uploads apart. After 100 has been
 * reached, further calls post nothing.
 */
package com.lormevio.accounting.net;

import android.os.Handler;
import android.os.Message;

public class DefaultProgressListener implements ProgressListener {
    private Handler handler;
    /**
     * Becomes true once 100 is computed and never resets, so one instance serves a single
     * transfer.
     */
    private boolean finished = false;
    private int taskId;
    public DefaultProgressListener(Handler handler, int taskId) {
        this.handler = handler;
        this.taskId = taskId;
    }

    @Override
    public void onProgress(long current, long total, boolean done) {
        // For example, 512 of 2048 bytes gives 25. A total of 0 gives 100 when done, else 0.
        int progress = total == 0 ? (done ? 100 : 0) : (int) ((current * 100) / total);
        // Clamps the result, since current can exceed total or the values can be negative.
        if (progress > 100) {
            progress = 100;
        }
        if (progress < 0) {
            progress = 0;
        }
        if(!finished) {
            Message msg = Message.obtain();

            msg.what = progress;
            msg.arg1 = taskId;
            // With a null handler the percentage is still computed and finished still updates, but
            // nothing is posted.
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        if (progress == 100) {
            finished = true;
        }
    }
}
