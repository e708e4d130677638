/*
 * Runnable that reports its stored throwable under the tag "11007 catch" and then passes "Request
 * error 11007" for its AdConfig to the owner's handleLoadResult, so both carry the same code.
 */
package com.zenretra.feed.loader;

import com.zenretra.mediation.model.AdConfig;

final class NativeLoadErrorTask implements Runnable {
    final NativeFeedView2 owner;
    final Throwable error;
    final AdConfig model;

    NativeLoadErrorTask(NativeFeedView2 owner, Throwable error, AdConfig model) {
        this.owner = owner;
        this.error = error;
        this.model = model;
    }

    @Override
    public final void run() {
        owner.reportError("11007 catch", error.toString());
        owner.handleLoadResult(model, "Request error 11007");
    }
}
