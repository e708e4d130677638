/*
 * Captures the full login response: the phone, app id, access token and user, plus the lists that
 * seed local data, such as fund accounts, bill types, book types, members and book-to-bill links.
 * Jsoniter JsonProperty annotations bind fields whose JSON keys differ from the Java names.
 * Book-to-bill links arrive in two shapes, one with upper-case keys and one with lower-case keys,
 * and each shape is bound to its own nested class. Only phone has a setter; every other field is
 * read-only here.
 */
package com.lormevio.accounting.net.data;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserBillType;
import com.jsoniter.annotation.JsonProperty;

import java.util.List;

public class LoginResultObject {
    private String phone;
    private String appId;
    private String accessToken;
    private List<FundAccount> fundInfo;
    private List<BillType> billType;
    private List<UserBill> userBill;
    private List<UserBillType> userBillType;
    /**
     * Binds the JSON key bookType onto this differently named field.
     */
    @JsonProperty("bookType")
    private List<BooksType> booksType;
    /**
     * Binds the JSON key bk_member onto the members list.
     */
    @JsonProperty("bk_member")
    private List<Member> members;

    /**
     * The lower-case keyed book-bill links from bookBills land here.
     */
    @JsonProperty("bookBills")
    private List<BookBillItem2> bookBillItem2s;

    private User user;

    /**
     * The upper-case keyed book-bill links from bookBillArray land here, kept apart from
     * bookBillItem2s.
     */
    @JsonProperty("bookBillArray")
    private List<BookBillItem> bookBillArray;

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<FundAccount> getFundInfo() {
        return fundInfo;
    }

    public List<UserBill> getUserBill() {
        return userBill;
    }

    public List<BooksType> getBooksType() {
        return booksType;
    }

    public List<Member> getMembers() {
        return members;
    }

    public User getUser() {
        return user;
    }

    public List<BillType> getBillType() {
        return billType;
    }

    public List<BookBillItem> getBookBillArray() {
        return bookBillArray;
    }

    public List<UserBillType> getUserBillType() {
        return userBillType;
    }

    public List<BookBillItem2> getBookBillItem2s() {
        return bookBillItem2s;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Both fields are package-private with no setters, so only the annotated binder or
     * same-package code fills them.
     */
    public static class BookBillItem {
        @JsonProperty("CBOOKSID")
        String bookId;
        @JsonProperty("IBILLID")
        String billTypeId;

        public String getBookId() {
            return bookId;
        }

        public String getBillTypeId() {
            return billTypeId;
        }
    }

    /**
     * Same two values as BookBillItem, but bound from the lower-case keys cbooksid and cbillid.
     */
    public static class BookBillItem2 {
        @JsonProperty("cbooksid")
        String bookId;
        @JsonProperty("cbillid")
        String billTypeId;

        public String getBookId() {
            return bookId;
        }

        public String getBillTypeId() {
            return billTypeId;
        }
    }

    /**
     * Includes every field, with each list rendered through its elements' own toString.
     */
    @Override
    public String toString() {
        return "LoginResultObject{" +
                "phone='" + phone + '\'' +
                ", appId='" + appId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", fundInfo=" + fundInfo +
                ", billType=" + billType +
                ", userBill=" + userBill +
                ", userBillType=" + userBillType +
                ", booksType=" + booksType +
                ", members=" + members +
                ", user=" + user +
                ", bookBillArray=" + bookBillArray +
                ", bookBillItem2s=" + bookBillItem2s +
                '}';
    }
}
