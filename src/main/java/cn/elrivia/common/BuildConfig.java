package cn.elrivia.common;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "cn.elrivia.common";
    public static final String CONFIG = "[isRelease:true, serverHost:https://server.example, serverHost2:https://server.example]";
}
