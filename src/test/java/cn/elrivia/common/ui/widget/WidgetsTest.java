/*
 * Builds each common widget in a fresh FragmentActivity and checks what it draws, where it puts
 * its children and whom it calls back. Native graphics mode makes drawn pixels real, so draw can
 * measure a view, lay it out, render it into a bitmap and let tests read single pixels. attrs
 * supplies custom XML attributes as id and value pairs, and measure lays out containers whose
 * child positions are then asserted with worked sizes. The last tests cover the banner's layout
 * and timer on the main looper, ProcessFragment's permission and result callbacks, and
 * downLoadAPK's two outcomes.
 */
package cn.elrivia.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ai.zg.zgai.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.elrivia.common.R;
import cn.elrivia.common.interfaces.ActivityResultCallback;
import cn.elrivia.common.ui.adapter.ViewPagerAdapter;
import cn.elrivia.common.ui.fm.ProcessFragment;
import cn.elrivia.common.ui.widget.MBanner.MBLayoutManager;
import cn.elrivia.common.utils.DpUtil;
import cn.elrivia.common.utils.UploadFileUtils;

/** The common widgets, built with their XML attributes (Robolectric.buildAttributeSet) or inflated from aty_main. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest extends AppTestBase {
    /**
     * The colours are opaque ARGB values, the form getPixel returns; CLEAR is a pixel nothing was
     * drawn on.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, CLEAR = 0;
    private FragmentActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Arguments alternate between an attribute id and its string value, as in attrs(R.attr.spaceW,
     * "10px").
     */
    private static AttributeSet attrs(Object... kv) {
        AttributeSetBuilder b = Robolectric.buildAttributeSet();
        for (int i = 0; i < kv.length; i += 2) {
            b.addAttribute((Integer) kv[i], (String) kv[i + 1]);
        }
        return b.build();
    }

    private static Bitmap draw(View v, int w, int h) {
        // Both width and height are exact here, so the bitmap and the view have the same size.
        measure(v, w, View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lays the view out at that width; a height spec of 0 leaves the height to the view. */
    private static void measure(View v, int w, int heightSpec) {
        // A heightSpec of 0 is UNSPECIFIED with size 0, and layout then takes whatever height the
        // view measured.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), heightSpec);
        v.layout(0, 0, w, v.getMeasuredHeight());
    }

    @Test
    public void shapesColoursAndStrokes() {
        // On a 100x60 oval, the centre pixel is fill, the corner pixel lies outside the ellipse,
        // and (1,30) on the left edge falls inside the 4px stroke.
        Bitmap oval = draw(new OvalTextView(activity, attrs(R.attr.is_oval, "true", R.attr.mbackground, "#FFFF0000",
                R.attr.stroke_size, "4px", R.attr.stroke_color, "#FF0000FF")), 100, 60);
        assertEquals(RED, oval.getPixel(50, 30));
        assertEquals(CLEAR, oval.getPixel(2, 2));
        assertEquals(BLUE, oval.getPixel(1, 30));
        // Radius 20 on all corners clips (1,1); the blue child covers rows 0 to 29 and the green
        // background shows below it.
        OvalLinearLayout card = new OvalLinearLayout(activity, attrs(R.attr.all, "20px", R.attr.mbackground, "#FF00FF00",
                R.attr.stroke_size, "4px", R.attr.stroke_color, "#FFFF0000"));
        View child = new View(activity);
        child.setBackgroundColor(BLUE);
        card.addView(child, new ViewGroup.LayoutParams(100, 30));
        Bitmap c = draw(card, 100, 60);
        assertEquals(CLEAR, c.getPixel(1, 1));
        assertEquals(BLUE, c.getPixel(50, 15));
        assertEquals(GREEN, c.getPixel(50, 45));
        // (1,30) is just below the child and on the left edge, so it reads the red stroke over the
        // background.
        assertEquals(RED, c.getPixel(1, 30));
        // Only the upper-left corner is rounded; the horizontal gradient is near red on the left
        // and near blue on the right, so a threshold of 200 leaves room for blending.
        Bitmap g = draw(new OvalRelativeLayout(activity, attrs(R.attr.ul, "30px", R.attr.orientation, "horizontal",
                R.attr.start_color, "#FFFF0000", R.attr.end_color, "#FF0000FF")), 100, 60);
        assertEquals(CLEAR, g.getPixel(1, 1));
        assertTrue(Color.red(g.getPixel(5, 50)) > 200 && Color.blue(g.getPixel(94, 5)) > 200);
        // is_round on a 100x40 view gives a pill: the corner is clipped while the middle of the
        // top edge is painted.
        OvalImageView pill = new OvalImageView(activity, attrs(R.attr.is_round, "true"));
        pill.setImageDrawable(new ColorDrawable(GREEN));
        Bitmap p = draw(pill, 100, 40);
        assertEquals(CLEAR, p.getPixel(1, 1));
        assertEquals(GREEN, p.getPixel(50, 1));
        // With no shadow the image reads green at (20,50), but neither the centre nor the corner
        // does.
        CDImageView cd = new CDImageView(activity, attrs(R.attr.shadowSize, "0px"));
        cd.setImageDrawable(new ColorDrawable(GREEN));
        Bitmap d = draw(cd, 100, 100);
        assertEquals(GREEN, d.getPixel(20, 50));
        assertNotEquals(GREEN, d.getPixel(50, 50));
        assertNotEquals(GREEN, d.getPixel(3, 3));
    }

    @Test
    public void wrapLayoutsPlaceAndSelectItems() {
        // Each child is 40 wide and two would need 40 + 10 + 40 = 90 > 60, so every child gets its
        // own row: heights 30 + 5 + 20 + 5 + 20 = 80, the second row at 35 and the third at 60.
        AutoWrapLayout wrap = new AutoWrapLayout(activity, attrs(R.attr.spaceW, "10px", R.attr.spaceH, "5px",
                R.attr.on_text_color, "#FFFF0000", R.attr.un_text_color, "#FF0000FF"));
        // In single-choice mode, selecting the third item clears the second, so the second takes
        // un_text_color and the third on_text_color.
        wrap.setSingleChoice(true);
        wrap.setData(Arrays.asList("甲", "乙", "丙"));
        for (int i = 0; i < 3; i++) {
            wrap.addView(new OvalTextView(activity), new ViewGroup.LayoutParams(40, i == 0 ? 30 : 20));
        }
        measure(wrap, 60, 0);
        assertEquals(30 + 5 + 20 + 5 + 20, wrap.getMeasuredHeight());
        assertEquals(35, wrap.getChildAt(1).getTop());
        assertEquals("each row advances by its own tallest item", 60, wrap.getChildAt(2).getTop());
        wrap.selectStr("乙");
        wrap.selectStr("丙");
        assertEquals(BLUE, ((TextView) wrap.getChildAt(1)).getCurrentTextColor());
        assertEquals(RED, ((TextView) wrap.getChildAt(2)).getCurrentTextColor());
        // With padding 4 and 6 the second item moves to left 4 and top 6 + 30 + 5 = 41.
        wrap.setPadding(4, 6, 4, 6);
        measure(wrap, 60, 0);
        View padded = wrap.getChildAt(1);
        assertEquals("padding offsets an item, which keeps its size", List.of(4, 41, 40, 20),
                List.of(padded.getLeft(), padded.getTop(), padded.getWidth(), padded.getHeight()));

        // At width 1000 and spaceW 12, four columns of 241 fill the row: 4 × 241 + 3 × 12 = 1000.
        // Each child's own width of 10 is not what the test expects.
        AutoWrapLayout2 grid = new AutoWrapLayout2(activity, attrs(R.attr.spaceW, "12px", R.attr.spaceH, "8px"));
        for (int i = 0; i < 6; i++) {
            grid.addView(new View(activity), new ViewGroup.LayoutParams(10, 50));
        }
        // A GONE child takes no cell, so children 0, 2, 3 and 4 fill the first row: child 3 is in
        // the third column at 2 × 241 + 2 × 12, and child 5 starts the second row at 50 + 8 = 58.
        grid.getChildAt(1).setVisibility(View.GONE);
        measure(grid, 1000, 0);
        assertEquals(50 + 8 + 50, grid.getMeasuredHeight());
        assertEquals(241 * 2 + 24, grid.getChildAt(3).getLeft());
        assertEquals(58, grid.getChildAt(5).getTop());
        // With padding, the first item is expected at the padded corner (10, 6) and still 241
        // wide.
        grid.setPadding(10, 6, 10, 6);
        measure(grid, 1000, 0);
        assertEquals(List.of(10, 6, 241, 50), List.of(grid.getChildAt(0).getLeft(), grid.getChildAt(0).getTop(),
                grid.getChildAt(0).getWidth(), grid.getChildAt(0).getHeight()));
    }

    @Test
    public void tabGroupsFollowClicksAndThePager() {
        // The tab group and pager come from the app's real main layout; three empty views stand in
        // as the pages.
        View main = LayoutInflater.from(activity).inflate(com.ai.zg.zgai.R.layout.aty_main, null);
        TabButtonGroup group = main.findViewById(com.ai.zg.zgai.R.id.tab_group);
        ViewPager pager = main.findViewById(com.ai.zg.zgai.R.id.viewPager);
        pager.setAdapter(new ViewPagerAdapter(Arrays.asList(new View(activity), new View(activity), new View(activity))));
        group.setViewPager(pager);
        List<Integer> clicked = new ArrayList<>();
        group.setListener(new TabButtonGroup.Listener() {
            // Position 2 is refused, so clicking the third tab neither records a click nor moves
            // the pager off page 1.
            public boolean canClick(int position) { return position != 2; }
            public void onClick(int position) { clicked.add(position); }
        });
        TabButton2 home = (TabButton2) group.getChildAt(0), jin = (TabButton2) group.getChildAt(1), me = (TabButton2) group.getChildAt(2);
        int primary = activity.getColor(com.zalroren.reslib.R.color.colorPrimary);
        // Before any click, the first tab is the checked one in the primary colour, and the second
        // tab's indicator is hidden.
        assertEquals(primary, home.mText.getCurrentTextColor());
        assertEquals(View.INVISIBLE, jin.indicator.getVisibility());
        jin.performClick();
        me.performClick();
        assertEquals(Arrays.asList(1), clicked);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(primary, jin.mText.getCurrentTextColor());
        assertEquals(Typeface.BOLD, jin.mText.getTypeface().getStyle());
        assertNotEquals(primary, home.mText.getCurrentTextColor());
        // Moving the pager directly moves the check back to the first tab, so the group follows
        // the pager as well as clicks.
        pager.setCurrentItem(0);
        assertTrue(home.mChecked);
        assertFalse(jin.mChecked);

        DTRadioGroup radios = new DTRadioGroup(activity);
        for (int i = 0; i < 3; i++) {
            radios.addView(new DTRadioButton(activity, attrs(R.attr.tbn_checked, i == 0 ? "true" : "false")));
        }
        // The group is built in code, so onFinishInflate is called by hand to let it read which
        // button starts checked.
        radios.onFinishInflate();
        List<Integer> picked = new ArrayList<>();
        radios.setListener(new DTRadioGroup.Listener() {
            public boolean canClick(int index) { return index != 1; }
            public void onClick(int index) { picked.add(index); }
        });
        // Index 1 is refused and index 2 accepted, so the check moves from the first button to the
        // third.
        radios.getChildAt(1).performClick();
        radios.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), picked);
        assertTrue(((DTRadioButton) radios.getChildAt(2)).mChecked && !((DTRadioButton) radios.getChildAt(0)).mChecked);
    }

    @Test
    public void bannerLaysItemsOutAroundTheCentreAndTimerMovesOn() {
        List<String> changes = new ArrayList<>();
        // onChange records each move as "last>now", so the order of moves can be compared as
        // strings.
        MBLayoutManager banner = new MBLayoutManager() {
            @Override
            public void onChange(int lastPosition, int nowPosition) {
                changes.add(lastPosition + ">" + nowPosition);
            }
        };
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(banner);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                TextView t = new TextView(parent.getContext());
                t.setLayoutParams(new RecyclerView.LayoutParams(100, 80));
                return new RecyclerView.ViewHolder(t) { };
            }
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("" + position);
            }
            public int getItemCount() { return 10; }
        });
        // The list is 400 wide and each item 100, so a centred item has left (400 - 100) / 2 =
        // 150; the first layout centres item 1 and reports one move from 9 to 1.
        activity.setContentView(rv, new FrameLayout.LayoutParams(400, 200));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("1", centre(rv).getText().toString());
        assertEquals(150, centre(rv).getLeft());
        View left = rv.getChildAt(rv.getChildCount() - 2);
        // Scale falls linearly from 1 at the centre, which is at x 200, and reaches 0.895 once an
        // item's centre is dp2px(73) away.
        assertEquals(1 - Math.abs(left.getLeft() + 50 - 200f) / DpUtil.dp2px(73) * (1 - 0.895f), left.getScaleX(), 0.001);
        assertEquals(Arrays.asList("9>1"), changes);

        banner.startNextTimer();
        // 3.5 seconds on the main looper give exactly one timer step, from item 1 to item 2.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("2", centre(rv).getText().toString());
        assertEquals(Arrays.asList("9>1", "1>2"), changes);
        // The timer is stopped so that nothing of it stays queued on the looper.
        banner.stopTimer();
    }

    private static TextView centre(RecyclerView rv) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only the centred item keeps full scale, so a scale near 1 identifies it.
            if (rv.getChildAt(i).getScaleX() > 0.999f) {
                return (TextView) rv.getChildAt(i);
            }
        }
        throw new AssertionError("no item at the centre");
    }

    @Test
    public void processFragmentCallsBackOnPermissionsAndResults() {
        ProcessFragment f = new ProcessFragment(activity);
        activity.getSupportFragmentManager().beginTransaction().add(f, "process").commitNow();
        int[] ran = {0};
        String[] camera = {Manifest.permission.CAMERA};
        ShadowActivity shadow = shadowOf(activity);

        // A denied result runs nothing and shows the camera-refused toast; the result is sent
        // through the activity with the code the fragment asked with.
        f.requestPermissions(camera, () -> ran[0]++);
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, ran[0]);
        assertEquals(activity.getString(R.string.permission_camera_refused), lastToast());
        f.requestPermissions(camera, () -> ran[0]++);
        // Empty arrays are what a cancelled permission dialog delivers.
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("a cancelled request grants nothing", 0, ran[0]);
        // Once the permission is held, the callback runs straight away, without any result
        // arriving.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        f.requestPermissions(camera, () -> ran[0]++);
        assertEquals(1, ran[0]);

        List<String> results = new ArrayList<>();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        ActivityResultCallback callback = new ActivityResultCallback() {
            public void onSuccess(Intent intent) { results.add("ok " + intent.getData()); }
            public void onFailure() { results.add("failed"); }
        };
        // RESULT_OK delivers the returned intent to onSuccess, and a cancel with no data calls
        // onFailure.
        f.startActivityForResult(pick, callback);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://a/1")));
        f.startActivityForResult(pick, callback);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("ok content://a/1", "failed"), results);

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(new ProcessFragment(host.get()), "process").commitNow();
        // After recreate, the fragment manager restores the fragment under its tag, so
        // ProcessFragment must be rebuildable by the system.
        host.recreate();
        assertTrue("restored with its activity",
                host.get().getSupportFragmentManager().findFragmentByTag("process") instanceof ProcessFragment);
    }

    @Test
    public void downLoadApkOpensTheAddressOrSaysItIsWrong() {
        // A usable address opens as ACTION_VIEW with that exact data; an empty one shows the
        // download-address error toast instead.
        UploadFileUtils.downLoadAPK(activity, "http://127.0.0.1/app.apk");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app.apk", view.getDataString());
        UploadFileUtils.downLoadAPK(activity, "");
        assertEquals(activity.getString(R.string.version_download_url_error), lastToast());
    }
}
