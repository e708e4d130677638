/*
 * Event reporting a failed sync for a user, with a code and a message.
 */
package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.JZApp;

public class SyncFailedEvent {
    public final User user;

    public final int code;

    public final boolean isCurrentUser;

    public final String message;

    public SyncFailedEvent(User user, int code, String message) {
        this.user = user;
        this.code = code;
        this.message = message;
        // The flag is fixed at construction by comparing user ids, so a null user, current user or
        // user id throws NullPointerException.
        isCurrentUser = user.getUserId().equals(JZApp.getCurrentUser().getUserId());
    }
}
