/*
 * Build constants (version, build code, tinker id, package, build type, flavor) that the patch
 * check sends to the server.
 */
package com.lormevio.accounting.tinker.app;

public class BaseBuildInfo {
    public static String tinkerId = "8e7a47e";
    public static String tinkerNotice = "I won't change with tinker patch!";
    public static int buildCode = 42;
    public static String versionName = "2.1.2";

    public static String packageName = "com.jz.belnorex";
    public static String buildType = "release";
    public static String flavor = "有鱼记账";
}
