package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.db.UserBillType;

public class UserBillTypeChangeEvent {
    /**
     * The type argument is not stored, so the type field always stays 0.
     */
    public UserBillTypeChangeEvent(UserBillType userBillType, int type) {
        this.userBillType = userBillType;
    }

    public UserBillType userBillType;
    public int type;

}
