/*
 * Carries the ChargeItemData to be modified; cid is final and set once.
 */
package com.lormevio.accounting.data;

public class StartModifyChargeEvent {

    public final ChargeItemData cid;
    public StartModifyChargeEvent(ChargeItemData ci){
        cid = ci;
    }

}
