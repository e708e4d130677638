/*
 * Event carrying a change type and an optional cycle id; the one-argument constructor leaves the
 * id null.
 */
package com.lormevio.accounting.busEvents;

public class TransferCycleChangeEvent {
    public final int type;
    public final String cycleId;

    public TransferCycleChangeEvent(int type) {
        this.type = type;
        cycleId = null;
    }

    public TransferCycleChangeEvent(int type, String cycleId) {
        this.type = type;
        this.cycleId = cycleId;
    }
}
