/*
 * Builds and sends analytics events. Callers pass an event type with optional key/value data,
 * either as a Bundle or as a JSON object string. report stamps that data with user, app version,
 * device, network and SIM fields plus a formatted trigger time, sends it as a map to MobclickAgent
 * and logs a readable dump. Helpers render a Bundle as text, JSON or a map. reportHistory reads
 * stored rows from the DataReport table through SQLiteTemplate and hands each row's content to
 * reportMyService.
 */
package com.ai.zg.zgai.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import cn.elrivia.common.base.AppContext;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.LogUtils;
import cn.elrivia.common.utils.SystemUtil;
import cn.elrivia.common.utils.VersionUtil;

import com.ai.zg.zgai.user.UserInfoConfig;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventUtil {
    /**
     * Holds the one instance that getInstance creates on its first call.
     */
    private static volatile EventUtil instance;
    String TAG = "DataReportUtils";
    /**
     * Rows in this table have "content" and "id" columns, which addLogToDb writes and
     * reportHistory reads.
     */
    String DBTableName = "DataReport";

    private EventUtil() {
    }

    public static EventUtil getInstance() {
        if (null == instance) {
            instance = new EventUtil();
        }
        return instance;
    }


    public void report(String type) {
        report(type, null);
    }

    public void reportJson(String type, String jsonData) {
        try {
            Gson gson = new Gson();
            // Gson reads an untyped JSON object into a Map, so JSON numbers become Double and a
            // value of 3 is stored as "3.0" after the string conversion below. Null or malformed
            // JSON throws here or at keySet, and the catch means nothing is reported.
            Map<String, Object> data = gson.fromJson(jsonData, Map.class);
            Bundle bundle = new Bundle();
            for (String key : data.keySet()) {
                bundle.putString(key, "" + data.get(key));
            }
            report(type, bundle);
        } catch (Exception e) {
        }
    }


    public void report(String type, Bundle data) {
        try {
            // A fresh bundle lets events without caller data still carry the standard fields.
            if (null == data) {
                data = new Bundle();
            }
            // putString replaces existing keys, so a caller key with any of these names is
            // overwritten by the standard value.
            data.putString("UserId", "" + UserInfoConfig.getInstance().getUserInfo().getUserId());
            data.putString("Version", VersionUtil.getVersion());
            data.putString("versionCode", "" + VersionUtil.getVersionCode());
            data.putString("DevicesId", SystemUtil.getUUID());
            data.putString("DeviceBrand", SystemUtil.getDeviceBrand());
            data.putString("MODEL", SystemUtil.getSystemModel());
            data.putString("SYSTEM", SystemUtil.getSystemVersion());
            data.putString("NETWORK", SystemUtil.getAPNType());
            data.putString("SPN", SystemUtil.getSPN());
            data.putString("SIM", SystemUtil.getSIM());
            data.putString("IMSI", SystemUtil.getIMSI());
            // The pattern gives date and time followed by the zone name and its numeric offset,
            // such as +0800.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z Z");
            String date = sDateFormat.format(new Date());
            data.putString("triggerTime", date);
            String bundle2string = bundle2string(data);
            // Any exception before or during this call skips both the send and the log line.
            MobclickAgent.onEventObject(AppContext.sInstance, type, bundle2Map(data));
            LogUtils.e(TAG, type + " : " + bundle2string + "   ");
        } catch (Exception e) {
        }

    }

    private void addLogToDb(String message) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("content", message);
        SQLiteTemplate.getInstance().insert(DBTableName, contentValues);
    }

    public String bundle2string(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // Produces one " key => value" line per entry, wrapped in braces.
        String string = "\n{\n";
        for (String key : bundle.keySet()) {
            string += " " + key + " => " + bundle.get(key) + "\n";
        }
        string += " }";
        return string;
    }

    public String bundle2json(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // Values keep their original types, so Gson writes numbers as JSON numbers rather than
        // strings.
        Map map = new HashMap();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    public Map bundle2Map(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map map = new HashMap();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }


    public void reportEffectPoint(String type, long value) {

        LogUtils.e(TAG + "----------------------", type + "        " + value);
        // The number goes under the key "value" and then through the normal report path.
        report(type, new BundleUtils().put("value", value).bundle());
    }

    public void reportRegister() {
        // Registration is sent as a "Register" event with value 1.
        report("Register", new BundleUtils().put("value", 1).bundle());
    }

    public void reportHistory() {
        try {
            SQLiteTemplate.getInstance().queryForList(new SQLiteTemplate.RowMapper<String>() {
                @Override
                public String mapRow(Cursor cursor, int rowNum) {
                    String message = cursor.getString(cursor.getColumnIndex("content"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    SQLiteTemplate.getInstance().deleteById(DBTableName, "" + id);
                    reportMyService(message);
                    return message;
                }
            }, "select * from " + DBTableName, null);
        } catch (Exception e) {

        }

    }

    public void reportMyService(final String data) {
    }


}
