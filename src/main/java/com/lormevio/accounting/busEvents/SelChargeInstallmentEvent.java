/*
 * Immutable event pairing a bill month with the list of installment charges now selected; the list
 * reference is stored as passed, not copied.
 */
package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.data.InstallmentCharge;

import java.util.List;

/**
 * 选择的分期流水发生了变化
 */

public class SelChargeInstallmentEvent
{
    public final List<InstallmentCharge> chargeList;
    public final String billMonth;

    public SelChargeInstallmentEvent(String billMonth, List<InstallmentCharge> chargeList)
    {
        this.billMonth = billMonth;
        this.chargeList = chargeList;
    }
}
