package com.welrazo.manager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welrazo.manager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fuwu";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "V13.0";
  public static final boolean LOG_DEBUG = false;
}
