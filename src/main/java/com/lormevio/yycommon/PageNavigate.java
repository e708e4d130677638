package com.lormevio.yycommon;

import com.haodanku.sdk.callback.HdkNavigate;

/**
 * 好单库 SDK 的页面跳转：交给 SDK 注册（HdkNavigateCenter.registerNavigate）。
 */
public class PageNavigate implements HdkNavigate {
}
