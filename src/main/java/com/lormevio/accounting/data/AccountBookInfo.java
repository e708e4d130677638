/*
 * Holds display data for one account book, such as name, color, order, income and expense totals
 * and member count, and turns it back into a stored book entity. toAccountBook builds a ShareBooks
 * when isShareBook is set and a BooksType otherwise. Each branch copies only the fields that type
 * takes, so totals, member count, shareBookState and is_select are not carried over.
 */
package com.lormevio.accounting.data;

import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.jz.JZApp;

/**
 * 账本信息
 */

public class AccountBookInfo {
  public final String bookId;
  public final String bookName;
  public final String bookColor;
  public final int bookOrder;
  public final double inMoney;
  public final double outMoney;
  public final int memberCount;
  public final int parentType;
  public final boolean isShareBook;
  /**
   * Read only by the personal-book branch of toAccountBook; shared books ignore it.
   */
  private final String defMember;
  /**
   * The constructor does not set this, so for a shared book call setAdminId before toAccountBook
   * or a null admin id is copied.
   */
  private String adminId;
  public int shareBookState;
  public boolean is_select;

  public AccountBookInfo(String bookId, boolean isShareBook, String bookName, String bookColor,
                         int bookOrder, double inMoney, double outMoney, int memberCount, int parentType, String defMember, int shareBookState) {
    this.bookId = bookId;
    this.isShareBook = isShareBook;
    this.bookName = bookName;
    this.bookColor = bookColor;
    this.bookOrder = bookOrder;
    this.inMoney = inMoney;
    this.outMoney = outMoney;
    this.memberCount = memberCount;
    this.parentType = parentType;
    this.defMember = defMember;
    this.shareBookState = shareBookState;
  }

  public AccountBook toAccountBook() {
    if (isShareBook) {
      ShareBooks shareBooks = new ShareBooks(bookId);
      shareBooks.setName(bookName);
      shareBooks.setColor(bookColor);
      shareBooks.setOrder(bookOrder);
      shareBooks.setParentType(parentType);
      shareBooks.setAdminId(adminId);
      return shareBooks;
    }

    BooksType booksType = new BooksType(bookId);
    booksType.setName(bookName);
    booksType.setColor(bookColor);
    booksType.setOrder(bookOrder);
    // The owner is whoever is the current user at the moment of conversion, not a value kept in
    // this object.
    booksType.setUserId(JZApp.getCurrentUserId());
    booksType.setParentType(parentType);
    booksType.setDefMember(defMember);
    return booksType;
  }

  public String getAdminId() {
    return adminId;
  }

  public void setAdminId(String adminId) {
    this.adminId = adminId;
  }
}
