package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.db.LoanOwed;

/**
 * 借入/借出款变动
 */
public class LoanOwedEvent {
    public final LoanOwed loanOwed;

    public LoanOwedEvent(LoanOwed loanOwed) {
        this.loanOwed = loanOwed;
    }
}
