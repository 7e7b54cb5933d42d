package com.ai.zg.zgai.user;

import android.text.TextUtils;

/**
 * The signed-in user, mapped by Gson from the login data (toLogin, toMobileLogin) and from the
 * user-info data (getUserInfo). Field names are the backend's JSON keys. A blank object, as
 * UserInfoConfig hands out when nobody is signed in, has no token and so is not logged in.
 */
public class UserInfo {
    private int user_id;
    /**
     * Sent as "authorization: Bearer token" on the calls that need a user.
     */
    private String token;
    private String nickname;
    private String icon;
    /**
     * 1 is VIP; any other value is not.
     */
    private int is_vip;
    private String vip_start_time;
    /**
     * Text such as "2025-01-31 23:59:59"; its first 10 characters are shown as the date.
     */
    private String vip_end_time;
    /**
     * 1 marks a lifetime VIP.
     */
    private int is_forever_vip;

    /**
     * A null or empty token both count as signed out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    public int getUserId() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The raw backend value; only 1 means VIP.
     */
    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_start_time() {
        return vip_start_time;
    }

    public void setVip_start_time(String vip_start_time) {
        this.vip_start_time = vip_start_time;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    /**
     * Reads is_forever_vip alone; is_vip is not consulted.
     */
    public boolean is_forever_vip() {
        return is_forever_vip == 1;
    }
}
