package com.dalnorix.apstar.phone;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalnorix.apstar.phone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.1.1";
  // Field from build type: release
  public static final boolean ENCRYPT = false;
  // Field from default config.
  public static final boolean OFFICIAL_APK = true;
}
