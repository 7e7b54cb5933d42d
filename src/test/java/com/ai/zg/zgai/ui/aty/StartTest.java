package com.ai.zg.zgai.ui.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ai.zg.zgai.AppTestBase;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.ui.dialog.ProtocolDialog;
import com.lt.zg.ai.SplashAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.elrivia.common.utils.SpUtil;

/** The start job: SplashAty, SPAty and its protocol dialog, then the main screen. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunAgreesToTheProtocolAndReachesTheMainScreen() {
        SplashAty splash = Robolectric.buildActivity(SplashAty.class).setup().get();
        SPAty sp = next(splash, SPAty.class);
        ProtocolDialog dialog = dialog(sp, ProtocolDialog.class);
        assertNotNull("first run shows the protocol dialog", dialog);
        System.out.println("[SPAty] " + texts(dialog.getDialog().getWindow().getDecorView()));

        click(dialog.getDialog().getWindow().getDecorView(), R.id.btn_yes);
        assertTrue(SpUtil.getInstance().getBooleanValue("agreementProtocol"));
        waitFor("MainAty to open", () -> org.robolectric.Shadows.shadowOf(sp).peekNextStartedActivity() != null);
        MainAty main = next(sp, MainAty.class);

        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        waitFor("the home presets", () -> main.findViewById(R.id.rv_home_list) != null
                && texts(main.findViewById(R.id.rv_home_list)).contains("写作助手"));
        View home = main.findViewById(R.id.rv_home_list);
        System.out.println("[MainAty] " + texts(main.getWindow().getDecorView()));
        assertTrue(home.isShown());
    }
}
