/*
 * Carries the member and charge lists returned for removing a member from a shared book, with
 * snake_case fields behind camel-case accessors.
 */
package com.lormevio.accounting.net.data;

import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.db.UserCharge;

import java.util.List;

public class RemoveMemberData {

    /**
     * The getter returns this list itself, and it is null until set.
     */
    private List<ShareBooksMember> share_member;

    private List<UserCharge> share_charge;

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
}
