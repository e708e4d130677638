/*
 * Wraps one RecycleBin entry together with the deleted object it refers to and counts of the
 * related records removed with it, for display in a recycle bin list. Only the RecycleBin is set
 * by the constructor. Each other field is filled by its own setter, and an unset field reads as
 * null, 0 or false. Which of userCharge, booksType, fundAccount or wish is filled depends on the
 * caller, since nothing here ties them to the entry's kind.
 */
package com.lormevio.accounting.data;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.RecycleBin;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.Wish;

public class RecycleBinListData {
    private RecycleBin recycleBin;//回收对象
    private UserCharge userCharge;//删除流水对象
    private BooksType booksType;//删除的流水类型
    private FundAccount fundAccount;//删除的账户
    private Wish wish;//删除的心愿
    /**
     * Counts are held as long; a count that was never set reads 0, which a reader cannot tell
     * apart from nothing having been deleted.
     */
    private long chargeCount;//删除的流水数量
    private double wishSaveMoney;//心愿删除存入的金额
    private long transferCycleCount;//删除的周期转账数量
    private long remindCount;//删除的记账提醒数量
    private long autoConfigCount;//删除的自动记账配置数量
    private long loanOwedCount;//删除的借贷数量
    private long budgetCount;//删除的预算数量
    private String bkName;//删除的账本名称
    /**
     * Defaults to false, so an entry reads as a non-shared book unless setShareBook(true) is
     * called.
     */
    private boolean shareBook;//当前删除的是否是共享账本
    private String memberNames;//成员信息
    /**
     * The constructor does not set date, so entries need setDate before being grouped by it;
     * otherwise they all group under null.
     */
    private String date;//日期 ( 分组使用)

    /**
     * recycleBin can be replaced later through setRecycleBin; no null check is made here or there.
     */
    public RecycleBinListData(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public RecycleBin getRecycleBin() {
        return recycleBin;
    }

    public void setRecycleBin(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
    }


    public UserCharge getUserCharge() {
        return userCharge;
    }

    public void setUserCharge(UserCharge userCharge) {
        this.userCharge = userCharge;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public long getChargeCount() {
        return chargeCount;
    }

    public void setChargeCount(long chargeCount) {
        this.chargeCount = chargeCount;
    }

    public long getTransferCycleCount() {
        return transferCycleCount;
    }

    public void setTransferCycleCount(long transferCycleCount) {
        this.transferCycleCount = transferCycleCount;
    }

    public long getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(long remindCount) {
        this.remindCount = remindCount;
    }

    public long getAutoConfigCount() {
        return autoConfigCount;
    }

    public void setAutoConfigCount(long autoConfigCount) {
        this.autoConfigCount = autoConfigCount;
    }

    public long getLoanOwedCount() {
        return loanOwedCount;
    }

    public void setLoanOwedCount(long loanOwedCount) {
        this.loanOwedCount = loanOwedCount;
    }

    public String getBkName() {
        return bkName;
    }

    public void setBkName(String bkName) {
        this.bkName = bkName;
    }

    public boolean isShareBook() {
        return shareBook;
    }

    public void setShareBook(boolean shareBook) {
        this.shareBook = shareBook;
    }

    public String getMemberNames() {
        return memberNames;
    }

    public void setMemberNames(String memberNames) {
        this.memberNames = memberNames;
    }

    public long getBudgetCount() {
        return budgetCount;
    }

    public void setBudgetCount(long budgetCount) {
        this.budgetCount = budgetCount;
    }

    public Wish getWish() {
        return wish;
    }

    public void setWish(Wish wish) {
        this.wish = wish;
    }

    public double getWishSaveMoney() {
        return wishSaveMoney;
    }

    public void setWishSaveMoney(double wishSaveMoney) {
        this.wishSaveMoney = wishSaveMoney;
    }
}
