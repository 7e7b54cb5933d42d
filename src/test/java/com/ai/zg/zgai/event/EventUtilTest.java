/*
 * Checks which fields EventUtil.report and reportJson add to an event before passing it on. A
 * first report runs before this test sets any user and must give UserId "0". After a user is set
 * through UserInfoConfig, a second report must keep the caller's own key and add the user id,
 * version name and code, the same device id as before, build brand, model and release, network
 * fields and a formatted trigger time. handedOn finds each event's log line to show the event
 * reached the SDK call.
 */
package com.ai.zg.zgai.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Bundle;

import com.ai.zg.zgai.AppTestBase;
import com.ai.zg.zgai.ui.aty.StartTest;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics: what EventUtil adds to an event and hands to the analytics SDK. The SDK keeps what it
 * is given to itself; EventUtil's log line, written after MobclickAgent.onEventObject returned,
 * shows the event went to the SDK and was not dropped by EventUtil's catch.
 */
public class EventUtilTest extends AppTestBase {

    /**
     * Returns the first "DataReportUtils" log line that begins with "type : ". Runs of whitespace
     * become single spaces so a multi-line bundle dump can be matched with contains. It throws
     * instead of returning null, so a dropped event fails the test at once.
     */
    private static String handedOn(String type) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataReportUtils")) {
            if (item.msg.startsWith(type + " : ")) {
                return item.msg.replaceAll("\\s+", " ");
            }
        }
        throw new AssertionError(type + " was not handed on");
    }

    @Test
    public void reportFillsUserVersionDeviceAndTimeFields() throws Exception {
        Bundle anonymous = new Bundle();
        // No user has been set by this test yet, and the report fills UserId with "0".
        EventUtil.getInstance().report("ev_anonymous", anonymous);
        assertEquals("0", anonymous.getString("UserId"));
        handedOn("ev_anonymous");

        UserInfoConfig.getInstance().setUserInfo(new Gson().fromJson("{\"user_id\":10007,\"token\":\"t\"}", UserInfo.class));
        Bundle data = new Bundle();
        data.putInt("act", 2);
        EventUtil.getInstance().report("ev_user", data);
        // The caller's own key is left as it was while the extra fields are added to the same
        // Bundle.
        assertEquals(2, data.getInt("act"));
        assertEquals("10007", data.getString("UserId"));
        assertEquals("1.0.0", data.getString("Version"));
        assertEquals("1", data.getString("versionCode"));
        assertFalse(data.getString("DevicesId").isEmpty());
        // The device id from the anonymous event must equal the later one, so it does not change
        // between reports.
        assertEquals("the device id stays", anonymous.getString("DevicesId"), data.getString("DevicesId"));
        assertEquals(Build.BRAND, data.getString("DeviceBrand"));
        assertEquals(Build.MODEL, data.getString("MODEL"));
        assertEquals(Build.VERSION.RELEASE, data.getString("SYSTEM"));
        assertTrue(data.containsKey("NETWORK") && data.containsKey("SIM") && data.containsKey("IMSI"));
        // Expects a date and time such as 2024-01-31 12:00:00, then a zone token without spaces,
        // then a numeric offset such as +0800.
        assertTrue(data.getString("triggerTime"),
                data.getString("triggerTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\S+ [+-]\\d{4}"));
        String event = handedOn("ev_user");
        assertTrue(event, event.contains(" act => 2 ") && event.contains(" UserId => 10007 "));

        EventUtil.getInstance().reportJson("ev_json", "{\"act_title\":\"写作\",\"act\":3}");
        event = handedOn("ev_json");
        // reportJson parses the JSON, so the integer 3 comes out as 3.0; the user id and version
        // are still added.
        assertTrue(event, event.contains(" act_title => 写作 ") && event.contains(" act => 3.0 ")
                && event.contains(" UserId => 10007 ") && event.contains(" Version => 1.0.0 "));
    }
}
