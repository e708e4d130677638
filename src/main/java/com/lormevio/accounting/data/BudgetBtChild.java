/*
 * Child row for a multi-type list adapter, wrapping one user bill type. Its item type is 1, while
 * the BudgetBtGroup row uses 0.
 */
package com.lormevio.accounting.data;

import com.lormevio.accounting.db.UserBillType;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BudgetBtChild implements MultiItemEntity {
    public UserBillType userBillType;

    public BudgetBtChild(UserBillType userBillType) {
        this.userBillType = userBillType;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
