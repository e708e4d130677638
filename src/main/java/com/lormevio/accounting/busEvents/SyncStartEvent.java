/*
 * Event signalling that a sync started for a user, and whether that user is the current one.
 */
package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.JZApp;

public class SyncStartEvent {
    public final User user;
    public final boolean isCurrentUser;

    public SyncStartEvent(User user) {
        this.user = user;
        isCurrentUser = user.getUserId().equals(JZApp.getCurrentUser().getUserId());
    }
}
