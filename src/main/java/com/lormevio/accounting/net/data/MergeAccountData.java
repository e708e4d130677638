/*
 * Wraps the list of shared books used for merging accounts; the getter returns the stored list,
 * which is null until set.
 */
package com.lormevio.accounting.net.data;

import com.lormevio.accounting.db.ShareBooks;

import java.util.List;

/**
 * 合并账本
 */

public class MergeAccountData {

    private List<ShareBooks> shareBooks;

    public List<ShareBooks> getShareBooks() {
        return shareBooks;
    }

    public void setShareBooks(List<ShareBooks> shareBooks) {
        this.shareBooks = shareBooks;
    }

}
