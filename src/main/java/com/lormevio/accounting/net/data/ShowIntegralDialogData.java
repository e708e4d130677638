/*
 * Mutable holder for a dialog's display state: a link and text to show, an int state code, how
 * many times it has been shown, an int flag for whether download was clicked, and the last date it
 * was shown. Every field has a plain getter and setter with no validation. The three ints read as
 * 0 until they are set. The date is kept as a String, so callers must parse or compare it
 * themselves.
 */
package com.lormevio.accounting.net.data;

public class ShowIntegralDialogData {
    private String androidLink;
    private String content;
    private int state;
    private int hasShowCount;
    private int hasClickDownload;
    private String lastShowDate;

    public String getAndroidLink() {
        return androidLink;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getHasShowCount() {
        return hasShowCount;
    }

    public void setHasShowCount(int hasShowCount) {
        this.hasShowCount = hasShowCount;
    }

    public String getLastShowDate() {
        return lastShowDate;
    }

    public void setLastShowDate(String lastShowDate) {
        this.lastShowDate = lastShowDate;
    }

    public int getHasClickDownload() {
        return hasClickDownload;
    }

    public void setHasClickDownload(int hasClickDownload) {
        this.hasClickDownload = hasClickDownload;
    }
}
