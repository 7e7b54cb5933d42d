package com.lt.zg.ai;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ai.zhuge.intelligent";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String CONFIG = "[isRelease:true, serverHost:https://service-host.example, serverHost2:https://service-host.example]";
}
