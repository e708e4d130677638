/*
 * Pairs a share member's id with an icon string and a mark string.
 */
package com.lormevio.accounting.data;

public class ShareMemberInfo {

    private String memberId;
    private String icon;
    private String mark;

    /**
     * The id argument fills memberId and resource fills icon; both are stored as given.
     */
    public ShareMemberInfo(String id, String resource, String mark) {
        this.memberId = id;
        this.icon = resource;
        this.mark = mark;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getIcon() {return icon;}

    public void setIcon(String icon) {this.icon = icon;}

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }



}
