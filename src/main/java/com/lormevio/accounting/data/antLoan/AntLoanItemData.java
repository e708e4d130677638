package com.lormevio.accounting.data.antLoan;

import com.lormevio.accounting.db.AntCashNowLoan;

/**
 * 借呗/花呗借款列表的一项：借款和已还本金、已还利息
 */
public class AntLoanItemData {
    private final AntCashNowLoan antCashNowLoan;
    private double payedCapital;
    private double repayInterest;

    public AntLoanItemData(AntCashNowLoan antCashNowLoan) {
        this.antCashNowLoan = antCashNowLoan;
    }

    public AntCashNowLoan getAntCashNowLoan() {
        return antCashNowLoan;
    }

    public double getPayedCapital() {
        return payedCapital;
    }

    public void setPayedCapital(double payedCapital) {
        this.payedCapital = payedCapital;
    }

    public double getRepayInterest() {
        return repayInterest;
    }

    public void setRepayInterest(double repayInterest) {
        this.repayInterest = repayInterest;
    }
}
