/*
 * Runnable that reports its stored throwable under the tag "11015 catch" and then passes the
 * reason "Request error 11013" for its AdConfig to the owner's handleLoadResult.
 */
package com.zenretra.feed.loader;

import com.zenretra.mediation.model.AdConfig;

final class KsLoadErrorTask implements Runnable {
    final NativeFeedView2 owner;
    final Throwable error;
    final AdConfig model;

    KsLoadErrorTask(NativeFeedView2 owner, Throwable error, AdConfig model) {
        this.owner = owner;
        this.error = error;
        this.model = model;
    }

    @Override
    public final void run() {
        owner.reportError("11015 catch", error.toString());
        owner.handleLoadResult(model, "Request error 11013");
    }
}
