package com.syvanix.oa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvelor.oa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "https_release";
  public static final int VERSION_CODE = 200122;
  public static final String VERSION_NAME = "3.2.1";
  public static final String URL = "https://oa-server.example/";
  public static final String WX_SHARE_URL = "http://oa-server.example/web-oa/uworker/uworker_share.html";
}
