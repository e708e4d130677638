package com.lormevio.accounting.data;

import com.lormevio.accounting.db.LoanOwed;

/**
 * 借贷列表的一项：借贷本身和它的图片数、利息、坏账
 */
public class LoanOwedData {
    private final LoanOwed loanOwed;
    private int imgCount;
    private double interest;
    private double badDebts;

    public LoanOwedData(LoanOwed loanOwed) {
        this.loanOwed = loanOwed;
    }

    public LoanOwed getLoanOwed() {
        return loanOwed;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public double getBadDebts() {
        return badDebts;
    }

    public void setBadDebts(double badDebts) {
        this.badDebts = badDebts;
    }
}
