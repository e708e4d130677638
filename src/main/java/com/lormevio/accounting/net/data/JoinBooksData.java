/*
 * Carries what is returned for joining a shared book: the book itself plus lists of its charges,
 * friend marks, members and user images. Fields keep snake_case names while the accessors use
 * camel case, and the names do not always pair one to one.
 */
package com.lormevio.accounting.net.data;

import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.ShareBooksFriendsMark;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserImages;

import java.util.List;

public class JoinBooksData {

    private ShareBooks share_book;

    private List<UserCharge> share_charge;

    private List<ShareBooksFriendsMark> share_friends_mark;

    private List<ShareBooksMember> share_member;

    private List<UserImages> user_images;

    public ShareBooks getShareBook() {
        return share_book;
    }

    public void setShareBook(ShareBooks share_book) {
        this.share_book = share_book;
    }

    public List<ShareBooksMember> getShareMember() {
        return share_member;
    }

    public void setShareMember(List<ShareBooksMember> share_member) {
        this.share_member = share_member;
    }

    public List<UserCharge> getShareCharge() {
        return share_charge;
    }

    public void setShareCharge(List<UserCharge> share_charge) {
        this.share_charge = share_charge;
    }

    /**
     * Reads share_friends_mark; the accessor says member mark, but the list holds
     * ShareBooksFriendsMark rows.
     */
    public List<ShareBooksFriendsMark> getShareMemberMark() {
        return share_friends_mark;
    }

    public void setShareMemberMark(List<ShareBooksFriendsMark> share_friends_mark) {
        this.share_friends_mark = share_friends_mark;
    }

    /**
     * Backed by user_images; the getter returns the stored list itself, and that list is null
     * until set.
     */
    public List<UserImages> getUserImage() {
        return user_images;
    }

    public void setUserImage(List<UserImages> user_images) {
        this.user_images = user_images;
    }
}
