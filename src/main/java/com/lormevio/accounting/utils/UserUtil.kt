/*
 * Stores the logged-in user's token record as one JSON string in shared preferences under the
 * "uinfo" key. Login state means only that this string is non-empty. setUserInfo writes the
 * string, getUserInfo parses it with fastjson into UserTokenDTO, getUserToken reads the token from
 * that object, and userLogout deletes the key. The other key names are exposed only as read-only
 * constants.
 */
package com.lormevio.accounting.utils

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.net.data.ILoginToken
import com.jz.base_api.PreferenceUtil

class UserUtil {
    companion object {
        private val deviceIdKey = "deviceId"
        private val versionKey = "ver"
        private val timestampKey = "timestamp"
        private val userInfoKey = "uinfo"

        val DEVICEID: String
            get() = deviceIdKey

        val VERSION: String
            get() = versionKey

        val TIME: String
            get() = timestampKey

        val SP_USER_INFO: String
            get() = userInfoKey

        /**
         * 是否登录
         */
        fun isLogin(): Boolean {
            // The stored text is not parsed here, so any non-empty value, even one that is not
            // valid JSON, counts as logged in.
            return !TextUtils.isEmpty(
                PreferenceUtil.getSpData(
                    JZApp.getAppContext(),
                    SP_USER_INFO,
                    ""
                )
            )
        }

        fun setUserInfo(json: String?) {
            PreferenceUtil.setSpData(JZApp.getAppContext(), SP_USER_INFO, json)
        }

        fun getUserInfo(): ILoginToken.UserTokenDTO? {

            // toString turns the preference value into text before the emptiness check.
            val json =
                PreferenceUtil.getSpData(JZApp.getAppContext(), SP_USER_INFO, "").toString()
            return if (!TextUtils.isEmpty(json)) {
                JSON.parseObject(json, ILoginToken.UserTokenDTO::class.java)
            } else null

        }

        fun getUserToken(): String {
            val userInfo = getUserInfo()
            // With no stored user this gives an empty string instead of null.
            return if (userInfo != null) userInfo.token else ""
        }

        fun userLogout() {
            // Removing the key makes isLogin false and getUserInfo null.
            PreferenceUtil.removeToSP(JZApp.getAppContext(), SP_USER_INFO)
        }
    }
}
