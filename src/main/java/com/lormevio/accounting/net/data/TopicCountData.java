/*
 * Read-only follow and comment counts, a followed flag and a share url, exposed through getters
 * only. The boolean is read through getFollowed rather than an is-prefixed name.
 */
package com.lormevio.accounting.net.data;

public class TopicCountData {
    private int followCount;
    private int commentCount;
    private boolean followed;
    private String shareUrl;

    public int getFollowCount() {
        return followCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean getFollowed() {
        return followed;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
