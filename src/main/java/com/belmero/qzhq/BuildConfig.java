package com.belmero.qzhq;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final boolean MAP_DIAGNOSTICS = false;
  public static final String APPLICATION_ID = "com.belmero.qzhq";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.2.1";
  public static final int VERSION_CODE = 7000021;
}
