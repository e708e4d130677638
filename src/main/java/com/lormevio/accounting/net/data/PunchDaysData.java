/*
 * Holds one int count of marked days, with a getter and setter.
 */
package com.lormevio.accounting.net.data;

public class PunchDaysData {
    private int markedDays;

    public int getMarkedDays() {
        return markedDays;
    }

    public void setMarkedDays(int markedDays) {

        this.markedDays = markedDays;
    }
}
