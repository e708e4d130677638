package com.lormevio.accounting.event;

import com.lormevio.accounting.db.User;

/** 用户登录了 */
public class LoginEvent {
    private final User user;

    public LoginEvent(User user) {
        this.user = user;
    }
}
