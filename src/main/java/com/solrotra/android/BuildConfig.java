package com.solrotra.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solrotra.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productionNetworked";
  public static final int VERSION_CODE = 10704001;
  public static final String VERSION_NAME = "";
  // Fields from product flavor: production
  public static final String FLAVOR_environment = "production";
  // Fields from product flavor: networked
  public static final String FLAVOR_webservice = "networked";
}
