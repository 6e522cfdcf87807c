/*
 * Robolectric tests of the red-dot hints on the main page's function tiles and of the main button
 * flash. Each test fixes battery and free memory with env(), sets whether the first-show flash is
 * due, and builds MainActivity with start(). It then calls RedDotManager.recordUsed and
 * MainFunctionGenerator.updateFunctionState and checks the dot texts, the generator's red-dot mode
 * and whether a flash view lights up. The paused choreographer lets flashed() sample an animation
 * mid-way, and scan() lets the junk size check finish on the executor.
 */
package com.teltator.speed.cleaner.boost.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowChoreographer.setPaused;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.main.function.MainFunctionGenerator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.CyclicBarrier;

@RunWith(RobolectricTestRunner.class)
public class RedDotTest {
    /**
     * %s is filled with true or false for RedDot.Enable; the list sets four tiles, and
     * JunkThresholdMb is 1, below the 2 MB file used later.
     */
    static final String BOOST = "{Application:{MainPage:{MainButton:{Function:MemoryBoost,FlashStyle:CpuCooler},"
            + "FunctionList:[Security,CpuCooler,JunkClean,BatterySaver],RedDot:{Enable:%s,JunkThresholdMb:1}}}}";
    MainActivity a;
    MainFunctionGenerator g;

    @After
    public void reset() {
        // ConfigManager.config is static, so clearing it keeps one test's JSON out of the next.
        ConfigManager.config = null;
    }

    static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication(), RedDotManager.PREF_FILE);
    }

    /** Battery level in percent and free memory in percent. */
    static void env(int battery, long free) {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so a later registration for ACTION_BATTERY_CHANGED still receives it. With scale
        // 100 the level is the percent directly, so 20 means 20%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", battery).putExtra("scale", 100));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // With totalMem 100, availMem is the free percentage: free 20 gives 20%.
        mi.totalMem = 100;
        mi.availMem = free;
        shadowOf((ActivityManager) app.getSystemService("activity")).setMemoryInfo(mi);
    }

    ActivityController<MainActivity> start(boolean first) {
        // frames only as the clock moves, so a flash can be caught half-way
        setPaused(true);
        // Stores whether the one-time flash is still due before the page is built, so the page
        // sees it when built.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication(), "PREF_FILE_MAIN_FUNCTION_GENERATOR")
                .putBoolean(MainFunctionGenerator.KEY_FIRST_SHOW_FLASH, first);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        g = (MainFunctionGenerator) a.findViewById(R.id.generator);
        return c;
    }

    /** Visible text of the function tile's dot, null when hidden. */
    String dot(String function) {
        TextView d = (TextView) a.findViewById(R.id.o6).findViewWithTag(function).findViewById(R.id.a0_);
        return d.getVisibility() == View.VISIBLE ? d.getText().toString() : null;
    }

    boolean flashed(int id) {
        // Samples the view's alpha 450 ms of looper time after the call, counting above 0.5 as
        // lit, then moves on 800 ms more before returning.
        idle(50);
        idle(400);
        boolean lit = a.findViewById(id).getAlpha() > .5f;
        idle(800);
        return lit;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the posted junk scan on the executor and its answer on the main looper (after a frame). */
    static void scan() throws Exception {
        idle(50);
        // The two executor tasks plus this thread; the barrier trips only when both threads have
        // finished what was queued before.
        final CyclicBarrier b = new CyclicBarrier(3);
        for (int i = 0; i < 2; i++) {
            ExecutorProvider.getInstance().getExecutor().execute(new Runnable() {
                public void run() {
                    try { b.await(); } catch (Exception e) { }
                }
            });
        }
        b.await();
        idle(50);
    }

    @Test
    public void firstPassFlashesOnceThenCpuAndBoostDotsThroughActivity() throws Exception {
        env(100, 100);
        ActivityController<MainActivity> c = start(true);
        // First pass with nothing wrong on the device: the mode is the security slot and the main
        // button flashes.
        assertEquals("PREF_KEY_SECURITY", g.getRedDotMode());
        assertTrue(flashed(R.id.flash));
        RedDotManager.recordUsed("Security");
        // After Security is used, pausing clears the live mode to "" but the stored KEY_MODE keeps
        // PREF_KEY_SECURITY; on resume the flash does not repeat.
        c.pause();
        assertEquals("", g.getRedDotMode());
        assertEquals("PREF_KEY_SECURITY", prefs().getString(RedDotManager.KEY_MODE, null));
        c.resume();
        assertFalse(flashed(R.id.flash));
        // With Security handled, CpuCooler gets the Overheat hint next; using it and JunkClean
        // clears the slot.
        assertEquals("Overheat", dot("CpuCooler"));
        RedDotManager.recordUsed("CpuCooler");
        RedDotManager.recordUsed("JunkClean");
        g.updateFunctionState();
        assertNull(dot("CpuCooler"));
        assertEquals("", g.getRedDotMode());
        // Free memory at 20% brings the Slow hint on MemoryBoost, still without a flash.
        env(100, 20);
        g.updateFunctionState();
        assertEquals("Slow", dot("MemoryBoost"));
        assertFalse(flashed(R.id.flash));
    }

    @Test
    public void boostButtonCascadeAndDisabledHints() throws Exception {
        // With RedDot disabled nothing is flagged even at 20% battery and 20% free memory;
        // enabling it and refreshing gives Security the Unsafe hint.
        ConfigManager.config = new JSONObject(String.format(BOOST, false));
        env(20, 20);
        start(false);
        assertEquals("", g.getRedDotMode());
        assertNull(dot("Security"));
        ConfigManager.config = new JSONObject(String.format(BOOST, true));
        g.updateFunctionState();
        assertEquals("Unsafe", dot("Security"));
        assertFalse(flashed(R.id.ai5));
        // used before the hint was shown: not handled, the slot stays taken
        prefs().putLong("used_Security", prefs().getLong(RedDotManager.KEY_SHOWN, 0) - 1);
        g.updateFunctionState();
        assertNull(dot("CpuCooler"));
        assertEquals("PREF_KEY_SECURITY", g.getRedDotMode());
        RedDotManager.recordUsed("Security");
        g.updateFunctionState();
        // Only once Security is used after its hint does CpuCooler take its turn.
        assertEquals("Overheat", dot("CpuCooler"));

        File f = new File(a.getCacheDir(), "junk");
        RandomAccessFile r = new RandomAccessFile(f, "rw");
        // 2 << 20 is 2,097,152 bytes, shown as "2.0 MB", above the 1 MB setting.
        r.setLength(2 << 20);
        r.close();
        RedDotManager.recordUsed("CpuCooler");
        g.updateFunctionState();
        scan();
        assertEquals("2.0 MB", dot("JunkClean"));
        // The dot's text differs after another 1.1 s and shows the size again 2 s later.
        idle(1100);
        assertNotEquals("2.0 MB", dot("JunkClean"));
        idle(2000);
        assertEquals("2.0 MB", dot("JunkClean"));
        f.delete();
        g.updateFunctionState();
        scan();
        // Without the file the junk dot goes, and 20% battery gives BatterySaver the Draining
        // hint.
        assertNull(dot("JunkClean"));
        assertEquals("Draining", dot("BatterySaver"));
        RedDotManager.recordUsed("BatterySaver");
        g.updateFunctionState();
        assertNull(dot("BatterySaver"));
        // With every hint handled the mode becomes PREF_KEY_BOOST and ai5 flashes.
        assertTrue(flashed(R.id.ai5));
        assertEquals("PREF_KEY_BOOST", g.getRedDotMode());
    }
}
