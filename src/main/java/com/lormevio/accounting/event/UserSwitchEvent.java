package com.lormevio.accounting.event;

import com.lormevio.accounting.db.User;

/** 当前用户换了（登录时 setLogin(true)） */
public class UserSwitchEvent {
    private final User user;
    private boolean login;

    public UserSwitchEvent(User user) {
        this.user = user;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
