/*
 * Holds one process-wide UserInfo in a lazily created holder-class singleton; getUserInfo returns
 * a fresh empty UserInfo, not stored, whenever none has been set.
 */
package com.ai.zg.zgai.user;

public class UserInfoConfig {

    private UserInfo userInfo;

    public static UserInfoConfig getInstance() {
        return SingletonFactory.sInstance;
    }

    public UserInfo getUserInfo() {
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private static class SingletonFactory {
        private static UserInfoConfig sInstance = new UserInfoConfig();
    }
}
