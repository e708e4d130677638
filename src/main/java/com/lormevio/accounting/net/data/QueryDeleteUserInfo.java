/*
 * Holds two user records for a delete query: the current user and another user, each a
 * UserInfoBean with nickname, register date and register mode strings. Both beans are null until
 * set, and the nested bean is static, so it can be built without an outer instance.
 */
package com.lormevio.accounting.net.data;

public class QueryDeleteUserInfo {

    /**
     * currentUserInfo : {"nickName":"","registerDate":"","registerMode":""}
     * otherUserInfo : {"nickName":"","registerDate":"","registerMode":""}
     */

    private UserInfoBean currentUserInfo;
    /**
     * Same shape as currentUserInfo; nothing here ties the two records together.
     */
    private UserInfoBean otherUserInfo;

    public UserInfoBean getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setCurrentUserInfo(UserInfoBean currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
    }

    public UserInfoBean getOtherUserInfo() {
        return otherUserInfo;
    }

    public void setOtherUserInfo(UserInfoBean otherUserInfo) {
        this.otherUserInfo = otherUserInfo;
    }

    public static class UserInfoBean {
        /**
         * nickName :
         * registerDate :
         * registerMode :
         */

        private String nickName;
        /**
         * All three values are kept as strings, and no date parsing happens here.
         */
        private String registerDate;
        private String registerMode;

        public String getRegisterMode() {
            return registerMode;
        }

        public void setRegisterMode(String registerMode) {
            this.registerMode = registerMode;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRegisterDate() {
            return registerDate;
        }

        public void setRegisterDate(String registerDate) {
            this.registerDate = registerDate;
        }
    }
}
