package com.lormevio.accounting.busEvents;

/**
 * Carries no data; only that a praise was given on the account tree matters to subscribers.
 */
public class PraiseStateEventForAccountTree {
    public PraiseStateEventForAccountTree() {
    }
}
