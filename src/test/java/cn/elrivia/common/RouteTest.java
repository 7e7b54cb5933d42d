package cn.elrivia.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.ai.zg.zgai.AppTestBase;
import com.ai.zg.zgai.login.OneKeyLoginActivity;
import com.ai.zg.zgai.ui.aty.MainAty;
import com.ai.zg.zgai.ui.aty.PhoneLoginAty;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** RouteUtils' paths, through the route table that ARouter's annotation processor generated. */
public class RouteTest extends AppTestBase {

    /**
     * ARouter.init (AppContext) scans the APK's dex files for these tables; Robolectric has none. So
     * they are handed over as the scan finds them, and ARouter is started again on this test's
     * application (once per process; Robolectric makes an application per test).
     */
    @Before
    public void registerTheGeneratedRouteTable() throws Exception {
        // Keyed by group name; if both roots listed the same group, the arouterapi one would win.
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new ARouter$$Root$$app().loadInto(groups);
        new ARouter$$Root$$arouterapi().loadInto(groups);
        for (Class<? extends IRouteGroup> group : groups.values()) {
            // Each group is built through its public no-argument constructor.
            ARouter.getInstance().addRouteGroup(group.getConstructor().newInstance());
        }
        // Without destroy, init would leave ARouter bound to an earlier test's application.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void routePathsReachTheirScreens() {
        RouteUtils.jump(RouteUtils.MAIN_MAIN);
        // The component is the resolved target, so this proves the path reached that activity
        // class.
        assertEquals(MainAty.class.getName(), started().getComponent().getClassName());
        RouteUtils.jump(RouteUtils.LOGIN_LOGIN_MAIN);
        assertEquals(OneKeyLoginActivity.class.getName(), started().getComponent().getClassName());

        Bundle extras = new Bundle();
        extras.putString("from", "route");
        RouteUtils.jumpVales(RouteUtils.LOGIN_LOGIN_2, extras);
        Intent intent = started();
        assertEquals(PhoneLoginAty.class.getName(), intent.getComponent().getClassName());
        // Extras given to jumpVales reach the started intent unchanged.
        assertEquals("route", intent.getStringExtra("from"));
        PhoneLoginAty screen = Robolectric.buildActivity(PhoneLoginAty.class, intent).setup().get();
        idle();
        // Printed for reading only; nothing about the screen's texts is asserted.
        System.out.println("[PhoneLoginAty via " + RouteUtils.LOGIN_LOGIN_2 + "] " + texts(screen.getWindow().getDecorView()));
    }

    private static Intent started() {
        // Idles first so a start posted to the main looper is recorded; each call takes the next
        // started intent off the queue.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
