/*
 * Event carrying an updated user plus flags that say what kind of update it is. The flags start
 * false and are set by setters that return this, so they chain: new
 * UserUpdateEvent(u).setIsUserChangeEvent(true).
 */
package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.db.User;

public class UserUpdateEvent {
    public final User user;
    public boolean isBindPhone;
    public boolean isUserAccount;

    /**
     * Private, unlike the other flags, so readers use isUserChangeEvent().
     */
    private boolean isUserChange;

    public boolean isVoiceOpen;

    public UserUpdateEvent(User user) {
        this.user = user;
    }

    public UserUpdateEvent(User user, boolean isBindPhone) {
        this.user = user;
        this.isBindPhone = isBindPhone;
    }

    public UserUpdateEvent setIsUserChangeEvent(boolean isUserChangeEvent) {
        isUserChange = isUserChangeEvent;
        return this;
    }

    /**
     * Sets the public isUserAccount flag and returns this for chaining.
     */
    public UserUpdateEvent setIsUserAccountChangeEvent(boolean isUserChangeEvent) {
        isUserAccount = isUserChangeEvent;
        return this;
    }

    public UserUpdateEvent setIsVoiceOpenEvent(boolean isVoiceOpen) {
        this.isVoiceOpen = isVoiceOpen;
        return this;
    }

    public boolean isUserChangeEvent() {
        return isUserChange;
    }

    public boolean isVoiceOpenEvent() {
        return isVoiceOpen;
    }
}
