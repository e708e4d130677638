/*
 * Callback for transfer progress that receives bytes done so far, the total byte count, and
 * whether the transfer is complete.
 */
package com.lormevio.accounting.net;

public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
