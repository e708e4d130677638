package com.seldeno.sdk.channel.ykgdt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.seldeno.sdk.channel.ykgdt";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.1.6";
  // Field from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.seldeno.sdk.channel.ykgdt";
}
