/*
 * Holds the WeChat app id and secret, a system identifier, and three relative API paths for text
 * pages.
 */
package com.ai.zg.zgai;

public class Constant {
    public static String APP_ID="YOUR_WX_APP_ID";
    public static String APPSECRET="YOUR_WX_APP_SECRET";
    public static String SYSTEMID="zhugeai";
    public static String HTML_PRIVACY="/api/text/privacy";
    public static String HTML_CONTRACT="/api/text/contract";
    public static String HTML_HUIYUAN="/api/text/authorization";
}
