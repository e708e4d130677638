/*
 * Wraps one JSON file used by the app's sync exchange. The constructor's readMode flag decides
 * once whether the file is decoded as a response or written as a request. In read mode the whole
 * file is parsed up front into a code/desc/results envelope, whose results.data fields stay as
 * lazy jsoniter Any values. Each getter wraps one of them in an iterator that turns elements into
 * a row type only as they are pulled. In write mode each setter appends one key to a JsonStream;
 * setCode must come first, and finishWrite closes the object and the stream.
 */
package com.lormevio.accounting.data;

import com.lormevio.accounting.db.AntCashNow;
import com.lormevio.accounting.db.AntCashNowLoan;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.BillRelation;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.ExpenseCharge;
import com.lormevio.accounting.db.ExpenseProject;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.db.FixedFinanceProductExtra;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.FundBillType;
import com.lormevio.accounting.db.HouseLoan;
import com.lormevio.accounting.db.HouseLoanRepayment;
import com.lormevio.accounting.db.LoanOwed;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.ParentCategory;
import com.lormevio.accounting.db.PrivilegeConfig;
import com.lormevio.accounting.db.RecycleBin;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.ShareBooksFriendsMark;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.db.TransferCycle;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserChargeRelation;
import com.lormevio.accounting.db.UserImages;
import com.lormevio.accounting.db.Wish;
import com.lormevio.accounting.db.WishCharge;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;
import com.jsoniter.JsonIterator;
import com.jsoniter.annotation.JsonProperty;
import com.jsoniter.any.Any;
import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.TypeLiteral;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * App同步接口用到的序列化对象
 */

public class APISyncJsonObject implements Closeable {

    /**
     * Fallback close for a writer that was dropped without close or finishWrite, so the file
     * handle is released when the object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        Utility.closeSilent(jsonStream);
        super.finalize();
    }

    /**
     * Top-level envelope of a parsed response: a description, a status code and the results
     * wrapper that holds the version and the table data.
     */
    @SuppressWarnings({"unused"})
    private static class LazyObject {
        @JsonProperty("desc")
        private String desc;

        // Starts at 1, so a response with no code key makes getCode return 1 rather than 0.
        @JsonProperty("code")
        private int code = 1;

        @JsonProperty("results")
        private InnerLazyObject results;
    }


    /**
     * Holds the results object: currVersion is what getTime returns, and data holds the per-table
     * arrays.
     */
    @SuppressWarnings({"unused"})
    private static class InnerLazyObject {
        @JsonProperty("currVersion")
        private long currVersion;

        @JsonProperty("data")
        private DataLazyObject data;
    }

    /**
     * Keeps every table array as an unconverted Any, so parsing the file does not build row
     * objects up front. A key missing from the response leaves its field null, which AnyIterator
     * turns into an empty iteration. Each key string here matches the one the corresponding setter
     * writes.
     */
    @SuppressWarnings({"unused"})
    private static class DataLazyObject {
        @JsonProperty("bk_user_images")
        private Any userImages;
        @JsonProperty("bk_fixed_finance_product_extra")
        private Any fixedFinanceProductExtra;
        @JsonProperty("bk_user_charge_relation")
        private Any userChargeRelation;
        @JsonProperty("bk_house_loan")
        private Any houseLoan;
        @JsonProperty("bk_house_loan_repayment")
        private Any houseLoanRepayment;
        @JsonProperty("bk_parent_category")
        private Any parentCategory;
        @JsonProperty("bk_bill_relation")
        private Any billRelation;
        @JsonProperty("bk_ant_cash_now")
        private Any antCashNow;
        @JsonProperty("bk_ant_cash_now_loan")
        private Any antCashNowLoan;
        @JsonProperty("bk_privilege_config")
        private Any privilegeConfig;
        @JsonProperty("bk_bill_date_modify_history")
        private Any billDateModifyHistory;

        @JsonProperty("bk_user")
        private Any user;
        @JsonProperty("bk_bill_type")
        private Any billType;
        @JsonProperty("bk_user_bill")
        private Any userBill;

        @JsonProperty("bk_user_bill_type")
        private Any userBillType;
        @JsonProperty("bk_user_charge")
        private Any userCharge;
        @JsonProperty("bk_fund_info")
        private Any fundInfo;
        @JsonProperty("bk_charge_period_config")
        private Any chargePeriodConfig;
        @JsonProperty("bk_user_budget")
        private Any userBudget;
        @JsonProperty("bk_books_type")
        private Any booksType;
        @JsonProperty("bk_member")
        private Any member;
        @JsonProperty("bk_member_charge")
        private Any memberCharge;
        @JsonProperty("bk_user_remind")
        private Any userRemind;
        @JsonProperty("bk_user_credit")
        private Any userCredit;
        @JsonProperty("bk_loan")
        private Any loan;
        @JsonProperty("bk_credit_repayment")
        private Any creditRepayment;
        @JsonProperty("bk_transfer_cycle")
        private Any transferCycle;
        @JsonProperty("bk_share_books")
        private Any shareBooks;
        @JsonProperty("bk_share_books_friends_mark")
        private Any shareBooksFriendsMark;
        @JsonProperty("bk_share_books_member")
        private Any shareBooksMember;
        @JsonProperty("bk_wish")
        private Any wish;
        @JsonProperty("bk_wish_charge")
        private Any wishCharge;
        @JsonProperty("bk_recycle")
        private Any recycleBin;
        @JsonProperty("bk_fixed_finance_product")
        private Any fixedFinanceProduct;
        @JsonProperty("bk_user_fund_bill")
        private Any userFundBill;
        @JsonProperty("bk_expense_charge")
        private Any expenseCharge;
        @JsonProperty("bk_expense_project")
        private Any expenseProject;
    }

    /**
     * Adapts one JSON array held as an Any into a typed Iterator. Each element is converted with
     * as(elementClass) only when next is called, so a large table is never fully materialised as
     * row objects at once.
     */
    private static class AnyIterator<E> implements Iterator<E> {
        private Iterator<Any> iterator;
        private Class<E> elementClass;

        /**
         * A null Any means the key was absent from the response; the iterator is then left null
         * rather than built over an empty list.
         */
        AnyIterator(Any any, Class<E> elementClass) {
            this.iterator = any == null ? null : any.asList().iterator();
            this.elementClass = elementClass;
        }

        @Override
        public boolean hasNext() {
            // With no underlying list this reports false at once, so a loop over a missing table
            // body runs zero times.
            return iterator != null && iterator.hasNext();
        }

        @Override
        public E next() {
            // Conversion happens here, per element, using the class given at construction; two
            // iterators over the same table convert the elements independently.
            return iterator == null ? null : iterator.next().as(this.elementClass);
        }
    }

    /**
     * Returns results.currVersion from the parsed response, for example 0 when the key was
     * missing, since a long field defaults to zero.
     */
    public long getTime() throws IOException {
        checkMode(true);
        return parsedData.results.currVersion;
    }

    /**
     * The target or source file; finishWrite hands it back to the caller once writing is done.
     */
    private final File file;
    /**
     * Non-null only in read mode; every getter dereferences it after checkMode(true) has passed.
     */
    private final LazyObject parsedData;
    /**
     * Non-null only in write mode; the setters, finishWrite and close all work through this
     * stream.
     */
    private final JsonStream jsonStream;
    /**
     * Fixed at construction; checkMode compares each call's intended direction against it.
     */
    private final boolean readMode;


    /**
     * Picks the mode once: a reader gets the parsed file and no stream, and a writer gets an open
     * stream and no parsed data.
     */
    public APISyncJsonObject(File file, boolean readMode) throws IOException {
        this.readMode = readMode;
        this.file = file;
        // Opens the file with append set to false, so any earlier contents are discarded. The
        // opening brace is written now, and the matching closing brace only in finishWrite.
        if (!readMode) {
            jsonStream = new JsonStream(new FileOutputStream(file, false), 2048);
            jsonStream.writeIndention();
            jsonStream.writeObjectStart();
            parsedData = null;
        } else {
            // Reads the entire file into memory and deserialises it in one pass with the app's
            // shared jsoniter config. A malformed file therefore fails here, in the constructor,
            // rather than in a later getter.
            byte[] jsonString = Utility.readBytesFromStream(new FileInputStream(file));
            parsedData = JsonIterator.deserialize(JZApp.getJsoniterConfig(),
                    jsonString, LazyObject.class);
            jsonStream = null;
        }
    }

    /**
     * Throws when the requested direction does not match the mode. For example, on a writer
     * (readMode false), getCode passes mode true and gets "Can't read data while in write mode!".
     */
    private void checkMode(boolean mode) {
        if (readMode != mode)
            throw new RuntimeException(String.format("Can't %s data while in %s mode!",
                    mode ? "read" : "write", !readMode ? "write" : "read"));
    }

    /**
     * Returns the status code from the envelope, or 1 if the response had none.
     */
    public int getCode() throws IOException {
        checkMode(true);
        return parsedData.code;
    }

    public String getDesc() throws IOException {
        checkMode(true);
        return parsedData.desc;
    }

    /**
     * Gives access to the results wrapper itself, which may be null if the response carried no
     * results key.
     */
    public InnerLazyObject getResult() throws IOException {
        checkMode(true);
        return parsedData.results;
    }

    /**
     * Every table getter below reads through this same results.data path, so they require both
     * results and data to be present in the response.
     */
    public DataLazyObject getData() throws IOException {
        checkMode(true);
        return parsedData.results.data;
    }

    /**
     * Each call returns a fresh iterator over bk_user, starting at the first element. If the key
     * was absent, hasNext is false immediately.
     */
    public Iterator<User.Raw> getUserList() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.user, User.Raw.class);
    }

    public Iterator<UserBillType.Raw> getUserBillTypeList() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.userBillType, UserBillType.Raw.class);
    }

    public Iterator<UserCharge.Raw> getUserChargeList() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.userCharge, UserCharge.Raw.class);
    }

    public Iterator<FundAccount.Raw> getFundAccountList() throws IOException {
        checkMode(true);
        // Fund accounts are stored under bk_fund_info, the same key setFundAccountList writes.
        return new AnyIterator<>(parsedData.results.data.fundInfo, FundAccount.Raw.class);
    }

    public Iterator<AutoConfig.Raw> getAutoConfigs() throws IOException {
        checkMode(true);
        // Periodic charge settings come from bk_charge_period_config and are decoded as AutoConfig
        // rows.
        return new AnyIterator<>(parsedData.results.data.chargePeriodConfig, AutoConfig.Raw.class);
    }

    public Iterator<Budget.Raw> getBudgets() throws IOException {
        checkMode(true);
        // Budgets are read from bk_user_budget.
        return new AnyIterator<>(parsedData.results.data.userBudget, Budget.Raw.class);
    }

    public Iterator<BooksType.Raw> getBooksTypes() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.booksType, BooksType.Raw.class);
    }

    public Iterator<Member.Raw> getMembers() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.member, Member.Raw.class);
    }

    public Iterator<MemberCharge.Raw> getMemberCharges() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.memberCharge, MemberCharge.Raw.class);
    }

    public Iterator<Remind.Raw> getReminds() throws IOException {
        checkMode(true);
        // Reminders are read from bk_user_remind.
        return new AnyIterator<>(parsedData.results.data.userRemind, Remind.Raw.class);
    }

    public Iterator<CreditExtra.Raw> getCreditExtras() throws IOException {
        checkMode(true);
        // Credit extras are read from bk_user_credit.
        return new AnyIterator<>(parsedData.results.data.userCredit, CreditExtra.Raw.class);
    }

    public Iterator<LoanOwed.Raw> getLoanOweds() throws IOException {
        checkMode(true);
        // Loans and debts are read from the key bk_loan and decoded as LoanOwed rows.
        return new AnyIterator<>(parsedData.results.data.loan, LoanOwed.Raw.class);
    }

    public Iterator<CreditRepayment.Raw> getCreditRepayments() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.creditRepayment, CreditRepayment.Raw.class);
    }

    public Iterator<TransferCycle.Raw> getTransferCycles() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.transferCycle, TransferCycle.Raw.class);
    }

    public Iterator<ShareBooks.Raw> getShareBooks() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.shareBooks, ShareBooks.Raw.class);
    }

    public Iterator<ShareBooksMember.Raw> getShareBooksMbs() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.shareBooksMember, ShareBooksMember.Raw.class);
    }

    public Iterator<ShareBooksFriendsMark.Raw> getShareBooksFris() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.shareBooksFriendsMark, ShareBooksFriendsMark.Raw.class);
    }

    public Iterator<Wish.Raw> getWishes() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.wish, Wish.Raw.class);
    }

    public Iterator<WishCharge.Raw> getWishCharges() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.wishCharge, WishCharge.Raw.class);
    }

    public Iterator<RecycleBin.Raw> getRecycleBin() throws IOException {
        checkMode(true);
        // The recycle bin table lives under bk_recycle.
        return new AnyIterator<>(parsedData.results.data.recycleBin, RecycleBin.Raw.class);
    }

    public Iterator<FixedFinanceProduct.Raw> getFixedFINProducts() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.fixedFinanceProduct, FixedFinanceProduct.Raw.class);
    }

    public Iterator<FundBillType.Raw> getFundBillType() throws IOException {
        checkMode(true);
        // Fund bill types are read from bk_user_fund_bill.
        return new AnyIterator<>(parsedData.results.data.userFundBill, FundBillType.Raw.class);
    }

    public Iterator<ExpenseCharge.Raw> getExpenseCharge() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.expenseCharge, ExpenseCharge.Raw.class);
    }

    public Iterator<ExpenseProject.Raw> getExpenseProject() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.expenseProject, ExpenseProject.Raw.class);
    }


    public Iterator<UserImages.Raw> getUserImages() throws IOException {
        checkMode(true);
        // Image rows come from bk_user_images; like the others, an absent key yields an empty
        // iteration.
        return new AnyIterator<>(parsedData.results.data.userImages, UserImages.Raw.class);
    }

    public Iterator<FixedFinanceProductExtra.Raw> getFfpExtras() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.fixedFinanceProductExtra, FixedFinanceProductExtra.Raw.class);
    }

    public Iterator<UserChargeRelation.Raw> getUCRelations() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.userChargeRelation, UserChargeRelation.Raw.class);
    }

    public Iterator<HouseLoan.Raw> getHouseLoan() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.houseLoan, HouseLoan.Raw.class);
    }

    public Iterator<HouseLoanRepayment.Raw> getHouseLoanRepayment() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.houseLoanRepayment, HouseLoanRepayment.Raw.class);
    }

    public Iterator<ParentCategory.Raw> getParentCatefory() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.parentCategory, ParentCategory.Raw.class);
    }

    public Iterator<BillRelation.Raw> getBillRelation() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.billRelation, BillRelation.Raw.class);
    }

    public Iterator<AntCashNow.Raw> getAntCashNow() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.antCashNow, AntCashNow.Raw.class);
    }

    public Iterator<AntCashNowLoan.Raw> getAntLoans() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.antCashNowLoan, AntCashNowLoan.Raw.class);
    }

    public Iterator<PrivilegeConfig.Raw> getPrivilegeConfig() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.privilegeConfig, PrivilegeConfig.Raw.class);
    }

    public Iterator<BillDateModifyHistory.Raw> getBillDateModifyHistory() throws IOException {
        checkMode(true);
        return new AnyIterator<>(parsedData.results.data.billDateModifyHistory, BillDateModifyHistory.Raw.class);
    }

    /**
     * Writes the closing brace and closes the stream, and only then returns the file, so the
     * returned file holds a complete object. Every setter must be called before this, because
     * after close the stream can no longer be written.
     */
    public File finishWrite() throws IOException {
        checkMode(false);
        jsonStream.writeObjectEnd();
        jsonStream.close();
        return file;
    }

    /**
     * Releases the output stream without reporting errors; this is the path to use when a write is
     * abandoned before finishWrite.
     */
    @Override
    public void close() {
        Utility.closeSilent(jsonStream);
    }

    /**
     * Writes the first field right after the opening brace, with no separator before it. It
     * therefore has to be called before any list setter, whose writeMore puts a comma ahead of its
     * own key.
     */
    public void setCode(int code) throws IOException {
        checkMode(false);
        jsonStream.writeObjectField("code");
        jsonStream.writeVal(code);
    }

    /**
     * The written object is flat: code and each bk_ key sit side by side at the top level, with no
     * results or data wrapper. A null or empty list writes nothing, not even the key, so a reader
     * sees the table as absent.
     */
    public void setUserList(List<User> userList) throws IOException {
        checkMode(false);
        if (userList == null || userList.size() == 0) return;
        // writeMore emits the comma that separates this key from the previous one, which relies on
        // setCode having already written a field.
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_user");
        // Serialises full User objects. The matching read getter decodes them as User.Raw, so the
        // two shapes must stay compatible field by field.
        jsonStream.writeVal(new TypeLiteral<List<User>>() {
        }, userList);
    }

    /**
     * Each setter writes its key once per call; calling the same setter twice puts the key into
     * the object twice.
     */
    public void setUserBillTypeList(List<UserBillType.Raw> userBillTypes) throws IOException {
        checkMode(false);
        if (userBillTypes == null || userBillTypes.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_user_bill_type");
        jsonStream.writeVal(new TypeLiteral<List<UserBillType.Raw>>() {
        }, userBillTypes);
    }

    public void setUserChargeList(List<UserCharge.Raw> userCharges) throws IOException {
        checkMode(false);
        if (userCharges == null || userCharges.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_user_charge");
        jsonStream.writeVal(new TypeLiteral<List<UserCharge.Raw>>() {
        }, userCharges);
    }

    /**
     * Fund accounts are written under bk_fund_info, matching the key getFundAccountList reads.
     */
    public void setFundAccountList(List<FundAccount.Raw> fundAccounts) throws IOException {
        checkMode(false);
        if (fundAccounts == null || fundAccounts.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_fund_info");
        jsonStream.writeVal(new TypeLiteral<List<FundAccount.Raw>>() {
        }, fundAccounts);
    }

    /**
     * AutoConfig rows go under bk_charge_period_config.
     */
    public void setAutoConfigs(List<AutoConfig.Raw> autoConfigs) throws IOException {
        checkMode(false);
        if (autoConfigs == null || autoConfigs.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_charge_period_config");
        jsonStream.writeVal(new TypeLiteral<List<AutoConfig.Raw>>() {
        }, autoConfigs);
    }

    /**
     * Budgets are written as bk_user_budget.
     */
    public void setBudgets(List<Budget.Raw> budgets) throws IOException {
        checkMode(false);
        if (budgets == null || budgets.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_user_budget");
        jsonStream.writeVal(new TypeLiteral<List<Budget.Raw>>() {
        }, budgets);
    }

    public void setBooksTypes(List<BooksType.Raw> types) throws IOException {
        checkMode(false);
        if (types == null || types.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_books_type");
        jsonStream.writeVal(new TypeLiteral<List<BooksType.Raw>>() {
        }, types);
    }

    public void setMembers(List<Member.Raw> members) throws IOException {
        checkMode(false);
        if (members == null || members.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_member");
        jsonStream.writeVal(new TypeLiteral<List<Member.Raw>>() {
        }, members);
    }

    public void setMemberCharges(List<MemberCharge.Raw> memberCharges) throws IOException {
        checkMode(false);
        if (memberCharges == null || memberCharges.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_member_charge");
        jsonStream.writeVal(new TypeLiteral<List<MemberCharge.Raw>>() {
        }, memberCharges);
    }

    /**
     * Reminders are written under bk_user_remind.
     */
    public void setReminds(List<Remind.Raw> reminds) throws IOException {
        checkMode(false);
        if (reminds == null || reminds.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_user_remind");
        jsonStream.writeVal(new TypeLiteral<List<Remind.Raw>>() {
        }, reminds);
    }

    /**
     * Credit extras are written under bk_user_credit.
     */
    public void setCreditExtras(List<CreditExtra.Raw> creditExtras) throws IOException {
        checkMode(false);
        if (creditExtras == null || creditExtras.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_user_credit");
        jsonStream.writeVal(new TypeLiteral<List<CreditExtra.Raw>>() {
        }, creditExtras);
    }

    /**
     * LoanOwed rows are written under bk_loan.
     */
    public void setLoanOweds(List<LoanOwed.Raw> loanOweds) throws IOException {
        checkMode(false);
        if (loanOweds == null || loanOweds.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_loan");
        jsonStream.writeVal(new TypeLiteral<List<LoanOwed.Raw>>() {
        }, loanOweds);
    }

    public void setCreditRepayments(List<CreditRepayment.Raw> creditRepayments) throws IOException {
        checkMode(false);
        if (creditRepayments == null || creditRepayments.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_credit_repayment");
        jsonStream.writeVal(new TypeLiteral<List<CreditRepayment.Raw>>() {
        }, creditRepayments);
    }

    public void setTransferCycles(List<TransferCycle.Raw> transferCycles) throws IOException {
        checkMode(false);
        if (transferCycles == null || transferCycles.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_transfer_cycle");
        jsonStream.writeVal(new TypeLiteral<List<TransferCycle.Raw>>() {
        }, transferCycles);
    }

    public void setShareBooks(List<ShareBooks.Raw> shareBooks) throws IOException {
        checkMode(false);
        if (shareBooks == null || shareBooks.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_share_books");
        jsonStream.writeVal(new TypeLiteral<List<ShareBooks.Raw>>() {
        }, shareBooks);
    }

    public void setShareBooksMbs(List<ShareBooksMember.Raw> shareBooksMbs) throws IOException {
        checkMode(false);
        if (shareBooksMbs == null || shareBooksMbs.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_share_books_member");
        jsonStream.writeVal(new TypeLiteral<List<ShareBooksMember.Raw>>() {
        }, shareBooksMbs);
    }

    public void setShareBooksFris(List<ShareBooksFriendsMark.Raw> shareBooksFris) throws IOException {
        checkMode(false);
        if (shareBooksFris == null || shareBooksFris.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_share_books_friends_mark");
        jsonStream.writeVal(new TypeLiteral<List<ShareBooksFriendsMark.Raw>>() {
        }, shareBooksFris);
    }

    public void setWishes(List<Wish.Raw> wishes) throws IOException {
        checkMode(false);
        if (wishes == null || wishes.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_wish");
        jsonStream.writeVal(new TypeLiteral<List<Wish.Raw>>() {
        }, wishes);
    }

    public void setWishCharges(List<WishCharge.Raw> wishCharges) throws IOException {
        checkMode(false);
        if (wishCharges == null || wishCharges.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_wish_charge");
        jsonStream.writeVal(new TypeLiteral<List<WishCharge.Raw>>() {
        }, wishCharges);
    }

    /**
     * Recycle bin rows are written under bk_recycle.
     */
    public void setRecycleBin(List<RecycleBin.Raw> recycleBins) throws IOException {
        checkMode(false);
        if (recycleBins == null || recycleBins.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_recycle");
        jsonStream.writeVal(new TypeLiteral<List<RecycleBin.Raw>>() {
        }, recycleBins);
    }

    public void setFixedFINProduct(List<FixedFinanceProduct.Raw> ffps) throws IOException {
        checkMode(false);
        if (ffps == null || ffps.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_fixed_finance_product");
        jsonStream.writeVal(new TypeLiteral<List<FixedFinanceProduct.Raw>>() {
        }, ffps);
    }

    /**
     * FundBillType rows are written under bk_user_fund_bill.
     */
    public void setFundBillType(List<FundBillType.Raw> fbts) throws IOException {
        checkMode(false);
        if (fbts == null || fbts.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_user_fund_bill");
        jsonStream.writeVal(new TypeLiteral<List<FundBillType.Raw>>() {
        }, fbts);
    }

    public void setExpenseCharge(List<ExpenseCharge.Raw> ecs) throws IOException {
        checkMode(false);
        if (ecs == null || ecs.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_expense_charge");
        jsonStream.writeVal(new TypeLiteral<List<ExpenseCharge.Raw>>() {
        }, ecs);
    }

    public void setExpenseProject(List<ExpenseProject.Raw> eps) throws IOException {
        checkMode(false);
        if (eps == null || eps.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_expense_project");
        jsonStream.writeVal(new TypeLiteral<List<ExpenseProject.Raw>>() {
        }, eps);
    }

    /**
     * As with the other list setters, an empty image list leaves bk_user_images out of the file
     * entirely.
     */
    public void setUserImages(List<UserImages.Raw> images) throws IOException {
        checkMode(false);
        if (images == null || images.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_user_images");
        jsonStream.writeVal(new TypeLiteral<List<UserImages.Raw>>() {
        }, images);
    }

    public void setFfpExtras(List<FixedFinanceProductExtra.Raw> ffpes) throws IOException {
        checkMode(false);
        if (ffpes == null || ffpes.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_fixed_finance_product_extra");
        jsonStream.writeVal(new TypeLiteral<List<FixedFinanceProductExtra.Raw>>() {
        }, ffpes);
    }

    public void setUcRelation(List<UserChargeRelation.Raw> ucrs) throws IOException {
        checkMode(false);
        if (ucrs == null || ucrs.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_user_charge_relation");
        jsonStream.writeVal(new TypeLiteral<List<UserChargeRelation.Raw>>() {
        }, ucrs);
    }

    public void setHouseLoan(List<HouseLoan.Raw> houseLoans) throws IOException {
        checkMode(false);
        if (houseLoans == null || houseLoans.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_house_loan");
        jsonStream.writeVal(new TypeLiteral<List<HouseLoan.Raw>>() {
        }, houseLoans);
    }

    public void setHouseLoanRepayment(List<HouseLoanRepayment.Raw> houseLoanRepayments) throws IOException {
        checkMode(false);
        if (houseLoanRepayments == null || houseLoanRepayments.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_house_loan_repayment");
        jsonStream.writeVal(new TypeLiteral<List<HouseLoanRepayment.Raw>>() {
        }, houseLoanRepayments);
    }

    public void setParentCategorys(List<ParentCategory.Raw> parentCategories) throws IOException {
        checkMode(false);
        if (parentCategories == null || parentCategories.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_parent_category");
        jsonStream.writeVal(new TypeLiteral<List<ParentCategory.Raw>>() {
        }, parentCategories);
    }

    public void setBillRelations(List<BillRelation.Raw> billRelations) throws IOException {
        checkMode(false);
        if (billRelations == null || billRelations.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_bill_relation");
        jsonStream.writeVal(new TypeLiteral<List<BillRelation.Raw>>() {
        }, billRelations);
    }

    public void setAntCashNow(List<AntCashNow.Raw> antCashNows) throws IOException {
        checkMode(false);
        if (antCashNows == null || antCashNows.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_ant_cash_now");
        jsonStream.writeVal(new TypeLiteral<List<AntCashNow.Raw>>() {
        }, antCashNows);
    }

    public void setAntLoans(List<AntCashNowLoan.Raw> antLoans) throws IOException {
        checkMode(false);
        if (antLoans == null || antLoans.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_ant_cash_now_loan");
        jsonStream.writeVal(new TypeLiteral<List<AntCashNowLoan.Raw>>() {
        }, antLoans);
    }

    public void setPrivilegeConfig(List<PrivilegeConfig.Raw> privilegeConfigs) throws IOException {
        checkMode(false);
        if (privilegeConfigs == null || privilegeConfigs.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_privilege_config");
        jsonStream.writeVal(new TypeLiteral<List<PrivilegeConfig.Raw>>() {
        }, privilegeConfigs);
    }

    /**
     * Written only when the list has entries; like every setter it must run before finishWrite
     * closes the object.
     */
    public void setBillDateModifyHistory(List<BillDateModifyHistory.Raw> billDateModifyHistories) throws IOException {
        checkMode(false);
        if (billDateModifyHistories == null || billDateModifyHistories.size() == 0) return;
        jsonStream.writeMore();
        jsonStream.writeObjectField("bk_bill_date_modify_history");
        jsonStream.writeVal(new TypeLiteral<List<BillDateModifyHistory.Raw>>() {
        }, billDateModifyHistories);
    }
}
