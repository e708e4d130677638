package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.db.UserBillType;

public class UserBillTypeChangeEvent {
    /**
     * The type argument is stored in the type field.
     */
    public UserBillTypeChangeEvent(UserBillType userBillType, int type) {
        this.userBillType = userBillType;
        this.type = type;
    }

    public UserBillType userBillType;
    public int type;

}
