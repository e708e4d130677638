package com.lormevio.accounting.tinker.app;

import com.lormevio.accounting.BuildInfo;

/** 旧版页面的开关：调试输出，是否隐藏 QQ、微信登录 */
public class AppConfig {
    public static final boolean DEBUG = BuildInfo.LogEnable;
    public static final boolean HIDE_THIRD_LOGIN = false;
}
