/*
 * Binds a new shared-book response: the book, its members and its friend marks. Jsoniter
 * annotations map the JSON keys shareBook, shareMembers and shareFriendsMarks onto the m-prefixed
 * fields, so a change to a JSON key needs a matching change to its annotation.
 */
package com.lormevio.accounting.net.data;

import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.ShareBooksFriendsMark;
import com.lormevio.accounting.db.ShareBooksMember;
import com.jsoniter.annotation.JsonProperty;

import java.util.List;

public class NewShareBookData {

    @JsonProperty("shareBook")
    private ShareBooks mShareBooks;

    @JsonProperty("shareMembers")
    private List<ShareBooksMember> mShareBooksMembers;

    @JsonProperty("shareFriendsMarks")
    private List<ShareBooksFriendsMark> mShareBooksFriendsMarks;

    public ShareBooks getShareBooks() {
        return mShareBooks;
    }

    public void setShareBooks(ShareBooks mShareBooks) {
        this.mShareBooks = mShareBooks;
    }

    public List<ShareBooksMember> getShareBooksMembers() {
        return mShareBooksMembers;
    }


    /**
     * Stores the given list reference as is; passing null replaces any existing member list.
     */
    public void setShareBooksMembers(List<ShareBooksMember> mShareBooksMembers) {
        this.mShareBooksMembers = mShareBooksMembers;
    }

    public List<ShareBooksFriendsMark> getShareBooksFriendsMarks() {
        return mShareBooksFriendsMarks;
    }

    public void setShareBooksFriendsMarks(List<ShareBooksFriendsMark> mShareBooksFriendsMarks) {
        this.mShareBooksFriendsMarks = mShareBooksFriendsMarks;
    }
}
