/*
 * Holds an invite-friends summary as a three-level tree: the outer wrapper carries one summary
 * bean, and that bean carries the gold earned, the invite code, the invited head count and a
 * ranking list whose entries each describe one ranked user. Every level is plain mutable state
 * with paired getters and setters, so a JSON binder or a caller fills it and readers walk down
 * from wrapper to bean to list.
 */
package com.lormevio.accounting.net.data;

import java.util.List;

public class InviteFriendsData {

    /**
     * Null until set, so callers must check it before reading any summary value.
     */
    private InviteFriendsBean inviteFriends;

    public InviteFriendsBean getInviteFriends() {
        return inviteFriends;
    }

    public void setInviteFriends(InviteFriendsBean inviteFriends) {
        this.inviteFriends = inviteFriends;
    }

    public static class InviteFriendsBean {

        private int acquiredGoldNum;
        private String inviteCode;
        private int invitedPersonNum;
        /**
         * The getter returns the same list reference that was set, so changes made through it
         * alter this bean's list.
         */
        private List<InvitationRankListBean> invitationRankList;

        public int getAcquiredGoldNum() {
            return acquiredGoldNum;
        }

        public void setAcquiredGoldNum(int acquiredGoldNum) {
            this.acquiredGoldNum = acquiredGoldNum;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public int getInvitedPersonNum() {
            return invitedPersonNum;
        }

        public void setInvitedPersonNum(int invitedPersonNum) {
            this.invitedPersonNum = invitedPersonNum;
        }

        public List<InvitationRankListBean> getInvitationRankList() {
            return invitationRankList;
        }

        public void setInvitationRankList(List<InvitationRankListBean> invitationRankList) {
            this.invitationRankList = invitationRankList;
        }

        /**
         * One ranking entry; rank is stored as given and is not checked against the entry's
         * position in the list.
         */
        public static class InvitationRankListBean {

            private int goldNum;
            private String headUrl;
            private int rank;
            private String userId;
            private String userName;

            public int getGoldNum() {
                return goldNum;
            }

            public void setGoldNum(int goldNum) {
                this.goldNum = goldNum;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
