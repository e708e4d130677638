/*
 * Event reporting a successful sync for a user that also refreshes the quick-launch widget.
 */
package com.lormevio.accounting.busEvents;

import android.content.Intent;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.widget.QuickLaunchProvider;

public class SyncOkEvent {
    public final boolean isCurrentUser;
    public final User user;

    public SyncOkEvent(User user) {
        this.user = user;
        isCurrentUser = user.getUserId().equals(JZApp.getCurrentUser().getUserId());
        // Constructor side effect: each new instance sends an explicit broadcast with the
        // update-money action to QuickLaunchProvider, even if the event is never posted.
        JZApp.getAppContext().sendBroadcast(new Intent("com.jz.belnorex.UPDATE_MONEY_ACTION", null,
                JZApp.getAppContext(), QuickLaunchProvider.class));
    }
}
