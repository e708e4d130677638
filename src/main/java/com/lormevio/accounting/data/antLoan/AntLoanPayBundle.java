package com.lormevio.accounting.data.antLoan;

import com.lormevio.accounting.db.UserCharge;

import java.util.Date;

/**
 * 一次还款的一组流水：本金转出流水和同一次还款的其它流水(本金转入、利息…)。
 * oldChargeId 为修改时原有任一流水的 id，新增时为 null
 */
public class AntLoanPayBundle {
    private final String oldChargeId;
    private final UserCharge capitalChargeOut;
    private final UserCharge[] charges;

    public AntLoanPayBundle(String oldChargeId, UserCharge capitalChargeOut, UserCharge... otherCharges) {
        this.oldChargeId = oldChargeId;
        this.capitalChargeOut = capitalChargeOut;
        this.charges = new UserCharge[otherCharges.length + 1];
        this.charges[0] = capitalChargeOut;
        System.arraycopy(otherCharges, 0, this.charges, 1, otherCharges.length);
    }

    public boolean isAddNew() {
        return oldChargeId == null;
    }

    public String getOneOfOldChargeId() {
        return oldChargeId;
    }

    public UserCharge getCapitalChargeOut() {
        return capitalChargeOut;
    }

    public UserCharge[] getCharges() {
        return charges;
    }

    /**
     * 每条流水写入同一个版本号和修改时间
     */
    public void updateOtherData(long version, Date updateTime) {
        for (UserCharge charge : charges) {
            charge.setVersion(version);
            charge.setUpdateTime(updateTime);
        }
    }
}
