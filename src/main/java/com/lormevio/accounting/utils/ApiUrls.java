package com.lormevio.accounting.utils;

/**
 * 旧版登录、注册、密码页的接口：路径相对后端地址（JZApp.getApiBaseUrl()，与 net.JZNetApi 同一设置），
 * 由 HttpHelper 拼成完整地址。
 */
public class ApiUrls {
    public static final String LOGIN_MOBILE = "user/login.go";
    public static final String LOGIN_THIRD_PARTY = "oauth/oauthlogin.go";
    public static final String SEND_REGISTER_CODE = "user/send_register_code.go";
    public static final String CHECK_REGISTER_CODE = "user/check_register_code.go";
    public static final String REGISTER = "user/register.go";
    public static final String SEND_CODE_URL = "user/send_forget_code.go";
    public static final String VERIFY_CODE_URL = "user/check_forget_code.go";
    public static final String RESET_PWD_URL = "user/reset_pwd.go";
    public static final String CHANGE_PWD_URL = "user/change_pwd.go";
    public static final String CHECK_TINKER_PATCH = "api/tinker/checkPatch";
}
