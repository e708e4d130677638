package com.valderel.sdk.client;

/**
 * App推广信息流广告-app推广信息
 *
 */

public interface MtNativeAppInfo {

    // 获取APP名称信息
    String getAppName();

    // 获取版本信息
    String getVersionName();

    // 获取开发者名称
    String getAuthorName();

    // 获取APP包大小信息
    long getAppSize();

    // 获取APP隐私协议链接，在Html页面展示，开发者自己跳转显示
    String getPrivacyAgreementUrl();

    // 获取APP权限列表，在Html页面展示，开发者自己跳转显示
    String getPermissionsUrl();

}
