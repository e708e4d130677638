package com.lormevio.accounting.busEvents;

/**
 * Carries no data; only that energy was picked from the tree matters to subscribers.
 */
public class PickEnergyEvent {
    public PickEnergyEvent() {
    }
}
