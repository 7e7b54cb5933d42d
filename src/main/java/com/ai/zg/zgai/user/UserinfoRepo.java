/*
 * Persists one UserInfo as a JSON string under a single key in a private SharedPreferences file,
 * using Gson both to write it and to read it back.
 */
package com.ai.zg.zgai.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.elrivia.common.base.AppContext;

import com.google.gson.Gson;

public class UserinfoRepo {
    private static final String APP_CONFS = "rainaira_userinfos";
    private static final String CONFS = "userinfos";

    private SharedPreferences mPreferences;

    public UserinfoRepo() {
        this.mPreferences = AppContext.sInstance.getSharedPreferences(APP_CONFS, Context.MODE_PRIVATE);
    }

    public void save(UserInfo userInfo) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(CONFS, new Gson().toJson(userInfo));
        // apply updates the in-memory preferences at once and writes to disk later, so getUserinfo
        // sees the new value immediately.
        editor.apply();
    }

    public UserInfo getUserinfo() {
        String str = mPreferences.getString(CONFS, "");
        // A missing or empty stored value yields a new empty UserInfo rather than null.
        if (TextUtils.isEmpty(str)) {
            return new UserInfo();
        } else {
            return new Gson().fromJson(str, UserInfo.class);
        }
    }

    public void clear() {
        SharedPreferences preferences = AppContext.sInstance.getSharedPreferences(APP_CONFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clears every key in the preferences file, not only the user entry.
        editor.clear();
        editor.commit();
        editor.apply();
    }
}
