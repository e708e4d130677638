/*
 * Event naming a shared book by id and what happened to it: joined, removed, or its badge changed,
 * given as one of the three TYPE_ int constants.
 */
package com.lormevio.accounting.busEvents;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 共享账本事件
 */

public class ShareBooksEvent {
  public static final int TYPE_JOIN = 0;//我的账本里面加入了共享账本
  public static final int TYPE_EXIT = 1;//我的账本里面删除了共享账本
  public static final int TYPE_CHANGE_MARK = 2;//更改了某个共享账本的角标

  /**
   * Source-retention marker that tags type arguments; it is dropped at compile time.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface TYPE {

  }

  public final String booksId;
  @TYPE
  public final int type;

  public ShareBooksEvent(String booksId, @TYPE int type) {
    this.booksId = booksId;
    this.type = type;
  }
}
