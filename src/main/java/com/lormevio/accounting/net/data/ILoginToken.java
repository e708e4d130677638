/*
 * Serializable login result that holds the user id, a new-user flag, and a nested holder for the
 * token string with its expiry and refresh values. The fields use boxed Boolean and Long, so an
 * absent value stays null.
 */
package com.lormevio.accounting.net.data;

import java.io.Serializable;

public class ILoginToken implements Serializable {

    /**
     * Boxed, so null stays distinct from false; unboxing a null value throws NullPointerException.
     */
    private Boolean newUser;
    private String cuserid;
    /**
     * Stays null until set; callers must check it before reading the token.
     */
    private UserTokenDTO userToken;

    public Boolean getNewUser() {
        return newUser;
    }

    public void setNewUser(Boolean newUser) {
        this.newUser = newUser;
    }

    public String getCuserid() {
        return cuserid;
    }

    public void setCuserid(String cuserid) {
        this.cuserid = cuserid;
    }

    public UserTokenDTO getUserToken() {
        return userToken;
    }

    public void setUserToken(UserTokenDTO userToken) {
        this.userToken = userToken;
    }

    /**
     * Static and Serializable on its own, because the outer class serializes it as a field and a
     * non-serializable field would make serialization fail with NotSerializableException.
     */
    public static class UserTokenDTO implements Serializable{

        /**
         * Both Long fields are boxed and stay null when never set.
         */
        private Long  expireTime;
        private Long  refreshMinute;
        private String token;

        public Long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(Long expireTime) {
            this.expireTime = expireTime;
        }

        public Long getRefreshMinute() {
            return refreshMinute;
        }

        public void setRefreshMinute(Long refreshMinute) {
            this.refreshMinute = refreshMinute;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
