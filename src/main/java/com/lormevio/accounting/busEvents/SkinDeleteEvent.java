/*
 * Event carrying the skin data entry that was deleted, fixed at construction.
 */
package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.data.SkinListData;

/**
 * 皮肤被删除了
 */

public class SkinDeleteEvent {
  public final SkinListData.SkinGroupList.SkinData skin;

  public SkinDeleteEvent(SkinListData.SkinGroupList.SkinData skin) {
    this.skin = skin;
  }
}
