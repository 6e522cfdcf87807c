/*
 * Robolectric tests of the main page: the main button's label and flash variant chosen by the
 * MainButton config, the four function tiles placed around an anchor, and what each click starts.
 * page() sets ConfigManager.config before building MainActivity, and reset() clears it after each
 * test so the next one gets the default page. drain() waits for the two executor threads and the
 * main looper, so clicks that clean junk or close apps have finished before their results are
 * checked.
 */
package com.teltator.speed.cleaner.boost.apps;

import static org.junit.Assert.*;
import static android.widget.RelativeLayout.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.main.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CyclicBarrier;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @After
    public void reset() {
        ConfigManager.config = null;
    }

    private static MainActivity page(String button) throws Exception {
        // org.json accepts unquoted names and values, so a button of
        // "MemoryBoost,FlashStyle:CpuCooler" yields MainButton {Function: MemoryBoost, FlashStyle:
        // CpuCooler}.
        ConfigManager.config = new JSONObject("{Application:{MainPage:{MainButton:{Function:" + button + "}}}}");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Both executor threads past what was queued, then the main looper. */
    private static void drain() throws Exception {
        // Three parties: two executor tasks and this thread, so the barrier trips only once both
        // executor threads are free; on a single-thread executor it would wait for good.
        final CyclicBarrier b = new CyclicBarrier(3);
        for (int i = 0; i < 2; i++) {
            ExecutorProvider.getInstance().getExecutor().execute(new Runnable() {
                public void run() {
                    try { b.await(); } catch (Exception e) { }
                }
            });
        }
        b.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(MainActivity a) {
        // Class name of the next activity a started, taken off the shadow's queue so the following
        // call sees the one after.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainPageShowsButtonAndTilesAroundAnchorOnce() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertEquals("Scan", text(a.getWindow().getDecorView(), R.id.buttonlabel));
        // A pause and resume must not add the tiles again: the grid keeps five children, one other
        // child plus the four tiles.
        c.pause().resume();
        RelativeLayout grid = a.findViewById(R.id.o6);
        assertEquals(5, grid.getChildCount());
        String[] tiles = {"MemoryBoost", "Memory Boost", "JunkClean", "Junk Clean", "CpuCooler", "CPU Cooler", "GameBoost", "Game Boost"};
        // Tile i is left of anchor o7 when i is even and right of it when odd, above it for i
        // below 2 and below it otherwise. That puts MemoryBoost upper left, JunkClean upper right,
        // CpuCooler lower left and GameBoost lower right.
        for (int i = 0; i < 4; i++) {
            View tile = grid.getChildAt(i + 1);
            assertEquals(tiles[2 * i], tile.getTag());
            assertEquals(tiles[2 * i + 1], text(tile, R.id.a09));
            assertNotNull(((ImageView) tile.findViewById(R.id.a08)).getDrawable());
            int[] rules = ((LayoutParams) tile.getLayoutParams()).getRules();
            assertEquals(R.id.o7, rules[i % 2 == 0 ? LEFT_OF : RIGHT_OF]);
            assertEquals(R.id.o7, rules[i < 2 ? ABOVE : BELOW]);
        }
    }

    @Test
    public void boostVariantShowsOneFlashAndUnknownTypeThrows() throws Exception {
        for (String style : new String[]{"CpuCooler", "Scroll"}) {
            MainActivity a = page("MemoryBoost,FlashStyle:" + style);
            assertEquals("Boost", text(a.getWindow().getDecorView(), R.id.buttonlabel));
            boolean cpu = style.equals("CpuCooler");
            // Only the CpuCooler style shows ai5 and hides ai7; Scroll leaves ai5 not visible and
            // ai7 not gone.
            assertEquals(cpu, a.findViewById(R.id.ai5).getVisibility() == View.VISIBLE);
            assertEquals(cpu, a.findViewById(R.id.ai7).getVisibility() == View.GONE);
        }
        try {
            page("Turbo");
            fail();
        } catch (RuntimeException e) {
            // The unknown function arrives as a RuntimeException, possibly wrapped, so the cause
            // chain is walked to the IllegalArgumentException that names it.
            Throwable t = e;
            while (!(t instanceof IllegalArgumentException)) t = t.getCause();
            assertTrue(t.getMessage().contains("Turbo"));
        }
    }

    @Test
    public void clicksStartTheirFunctions() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.generator).performClick();
        assertEquals(SplashActivity.class.getName(), started(a));
        a.findViewById(R.id.o6).findViewWithTag("GameBoost").performClick();
        assertEquals(GameBoostActivity.class.getName(), started(a));

        File junk = new File(a.getCacheDir(), "junk.tmp");
        // 2048 bytes of junk are reported as 2.0 KB after deletion.
        Files.write(junk.toPath(), new byte[2048]);
        a.findViewById(R.id.o6).findViewWithTag("JunkClean").performClick();
        drain();
        assertFalse(junk.exists());
        assertEquals("Cleaned 2.0 KB of junk", ShadowToast.getTextOfLatestToast());

        String pkg = "com.game.one";
        PackageInfo game = new PackageInfo();
        game.packageName = pkg;
        shadowOf(a.getPackageManager()).installPackage(game);
        ActivityManager am = a.getSystemService(ActivityManager.class);
        // A running process for an installed package. The boost click passes that package to
        // killBackgroundProcesses, which the shadow records as its background package.
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(pkg, 42, new String[]{pkg})));
        page("MemoryBoost").findViewById(R.id.generator).performClick();
        drain();
        assertEquals(pkg, shadowOf(am).getBackgroundPackage());
        // The toast counts the one closed app.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Closed 1 apps"));
    }
}
