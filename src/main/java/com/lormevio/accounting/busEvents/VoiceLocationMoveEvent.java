/*
 * Event carrying one charge id, set once at construction.
 */
package com.lormevio.accounting.busEvents;

public class VoiceLocationMoveEvent {
  public final String chargeId;

  public VoiceLocationMoveEvent(String chargeId) {
    this.chargeId = chargeId;
  }
}
