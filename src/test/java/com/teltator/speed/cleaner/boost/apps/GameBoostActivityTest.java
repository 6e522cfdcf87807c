/*
 * Robolectric tests of the game boost screen, all set up the same way: game() puts fake games into
 * the shadow package manager, and store() and ago() put their packages and timestamps into
 * GameBoostPrefs. open() then builds GameBoostActivity and waits out its executor work before the
 * test reads views, prefs, toasts or pinned shortcuts. Effects the screen posts with a delay are
 * reached by moving the main looper's clock with idleFor. Stored times follow the real clock, so
 * they are pushed into the past instead.
 */
package com.teltator.speed.cleaner.boost.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.CyclicBarrier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GameBoostActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs pkg as a game-category app labelled name with a 48x48 icon. It also registers pkg +
     * ".Main" as the answer to a launcher query limited to pkg, so the screen can both list and
     * start the game.
     */
    private void game(String pkg, String name) {
        PackageManager pm = app.getPackageManager();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        pi.applicationInfo.nonLocalizedLabel = name;
        shadowOf(pm).installPackage(pi);
        shadowOf(pm).setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    /**
     * Clearing the initial-scan flag makes the screen use exactly these packages; without it the
     * screen scans installed games and stores them itself, as the second test shows.
     */
    private static void store(String... pkgs) {
        GameBoostPrefs.addGamePackages(Arrays.asList(pkgs));
        GameBoostPrefs.setNeedsInitialScan(false);
    }

    /** System.currentTimeMillis() is the real clock here, so stored times are set back instead. */
    private static void ago(String key, long ms) {
        // For example ago(key, 60000) stores a time one minute before now.
        GameBoostPrefs.prefs().putLong(key, System.currentTimeMillis() - ms);
    }

    private static void idleFor(long ms) {
        // Runs main-looper tasks whose delay falls within the next ms of looper time; the tests
        // use it for delayed shortcut pinning, toasts and the scan result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the screen and lets its background work (both executor threads) finish. */
    private static GameBoostActivity open(Intent intent) throws Exception {
        GameBoostActivity a = Robolectric.buildActivity(GameBoostActivity.class, intent).setup().get();
        // Three parties: the two queued tasks and this thread. The barrier trips only when both
        // executor threads are inside a barrier task at once, which on a first-in first-out queue
        // means each has finished what was queued before. A pool with fewer than two threads would
        // leave await blocked for good.
        final CyclicBarrier b = new CyclicBarrier(3);
        for (int i = 0; i < 2; i++) {
            ExecutorProvider.getInstance().getExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        b.await();
                    } catch (Exception e) {
                    }
                }
            });
        }
        b.await();
        // Delivers whatever that background work posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Labels of the list rows currently attached as children, in screen order.
     */
    private static List<String> names(GameBoostActivity a) {
        RecyclerView rv = a.findViewById(R.id.km);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(text(rv.getChildAt(i), R.id.a84));
        }
        return l;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTitleSortedGamesAddTileAndStatusOnFirstVisitOnly() throws Exception {
        // "gone" is stored but never installed, and the expected list leaves it out.
        store("Zed", "Bee", "Ace", "Cat", "gone");
        for (String n : new String[]{"Zed", "Bee", "Ace", "Cat"}) {
            game(n, n);
            // Each installed game was added one minute ago; Zed is then moved back to 61 minutes
            // (3,660,000 ms).
            ago("added_" + n, 60000);
        }
        ago("added_Zed", 3660000);
        // Zed gets two recorded launches and Bee one; Ace and Cat get none.
        GameBoostPrefs.onGameLaunching("Zed");
        GameBoostPrefs.onGameLaunching("Zed");
        GameBoostPrefs.onGameLaunching("Bee");
        GameBoostActivity a = open(null);
        assertEquals(app.getString(R.string.mh), a.getSupportActionBar().getTitle());
        // Expected order: the launched games Bee and Zed ahead of Ace and Cat, then the m4 tile
        // last.
        assertEquals(Arrays.asList("Bee", "Zed", "Ace", "Cat", app.getString(R.string.m4)), names(a));
        // The first visit shows the status text mf and gt joined by a space; opening the screen
        // again gives an empty status.
        assertEquals(app.getString(R.string.mf) + " " + app.getString(R.string.gt), text(a.getWindow().getDecorView(), R.id.ks));
        assertEquals("", text(open(null).getWindow().getDecorView(), R.id.ks));
    }

    @Test
    public void firstRunScanStoresGamesThenMakesShortcutAndNotificationIsRecorded() throws Exception {
        game("g", "Chess");
        // No store() call here, so the first-run scan is still pending and finds the one installed
        // game. The two extras mark the launch as coming from a notification with text "Hi".
        GameBoostActivity a = open(new Intent().putExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", true)
                .putExtra("INTENT_EXTRA_FROM_NOTIFICATION_SYSTEM_CONTENT", "Hi"));
        assertEquals(Arrays.asList("Chess", app.getString(R.string.m4)), names(a));
        assertEquals(Collections.singletonList("g"), GameBoostPrefs.getGamePackages());
        assertFalse(GameBoostPrefs.needsInitialScan());
        assertEquals("Hi", GameBoostPrefs.prefs().getString("notification_text", null));
        ShortcutManager sm = app.getSystemService(ShortcutManager.class);
        // The shortcut is pinned only after a delay: there is none yet, and after 1000 ms of
        // looper time there is one labelled md plus the toast m_.
        assertTrue(sm.getPinnedShortcuts().isEmpty());
        idleFor(1000);
        assertEquals(app.getString(R.string.md), sm.getPinnedShortcuts().get(0).getShortLabel().toString());
        assertEquals(app.getString(R.string.m_), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boostBallSaysRecentOrShowsDoneWithoutGamesOrBoosts() throws Exception {
        store();
        GameBoostActivity a = open(null);
        // A last boost 170 s ago counts as recent and only gives the toast mj; at 190 s it no
        // longer does, so the limit lies between those two.
        ago("boost_time", 170000);
        a.findViewById(R.id.kj).performClick();
        assertEquals(app.getString(R.string.mj), ShadowToast.getTextOfLatestToast());
        ago("boost_time", 190000);
        a.findViewById(R.id.kj).performClick();
        // With no games the click goes straight to kp, and no boost is recorded.
        assertEquals(View.VISIBLE, a.findViewById(R.id.kp).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.kn).getVisibility());
        assertFalse(ShortcutHelper.isRecentlyBoosted());

        game("g", "Chess");
        store("g");
        // Reopened with one stored game, a click at 190 s since the last boost does run a boost:
        // it is recorded and kn is shown.
        a = open(null);
        ago("boost_time", 190000);
        a.findViewById(R.id.kj).performClick();
        assertTrue(ShortcutHelper.isRecentlyBoosted());
        assertEquals(View.VISIBLE, a.findViewById(R.id.kn).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.kp).getVisibility());
        // A second click while kn is showing adds no toast; the single one counted is the mj toast
        // from the first part.
        a.findViewById(R.id.kj).performClick();
        assertEquals("no toast while boosting", 1, ShadowToast.shownToastCount());
    }

    @Test
    public void scrollMovesHeaderByAThirdAndRampsToolbarAlpha() throws Exception {
        GameBoostActivity a = open(null);
        View sv = a.findViewById(R.id.kd);
        // d is 37 dp in pixels. The offsets fall just below d, half-way between d and 2d, just
        // past 2d, and far past.
        int d = DimensionUtils.dpToPx(37);
        int[] t = {d - 1, d + d / 2, 2 * d + 1, 300};
        // Toolbar alpha ramps linearly from 0 at offset d to 1 at 2d: at 1.5d it is 0.5, and it
        // stays 1 beyond that.
        float[] alpha = {0, .5f, 1, 1};
        for (int i = 0; i < t.length; i++) {
            // onScrollChanged is protected, so it is called by reflection with t[i] as the new
            // vertical offset and zero for the other three arguments.
            ReflectionHelpers.callInstanceMethod(sv, "onScrollChanged", from(int.class, 0), from(int.class, t[i]), from(int.class, 0), from(int.class, 0));
            assertEquals(alpha[i], a.findViewById(R.id.ku).getAlpha(), .02);
            assertEquals(alpha[i], a.findViewById(R.id.kv).getAlpha(), .02);
        }
        // After the last offset of 300 px the header's top margin is -100, a third of the scroll.
        assertEquals(-100, ((FrameLayout.LayoutParams) a.findViewById(R.id.k_).getLayoutParams()).topMargin);
    }

    @Test
    public void scanResultShowsFigureAndGameTapLaunchesCountsAndToastsIt() throws Exception {
        game("g", "Chess");
        store("g");
        GameBoostActivity a = open(null);
        idleFor(5000);
        TextView ko = a.findViewById(R.id.ko);
        assertEquals(View.VISIBLE, ko.getVisibility());
        Matcher m = Pattern.compile("(\\d+)%").matcher(ko.getText());
        assertTrue(m.find());
        String p = m.group();
        int n = Integer.parseInt(m.group(1));
        // The figure is a percentage from 25 to 34, and the whole text is string m7 formatted with
        // it, for example with "30%".
        assertTrue(n >= 25 && n <= 34);
        assertEquals(app.getString(R.string.m7, p), ko.getText().toString());

        ((RecyclerView) a.findViewById(R.id.km)).getChildAt(0).findViewById(R.id.a83).performClick();
        // Tapping the first row's a83 starts the game at once and counts one launch. Its toast,
        // string ma with the label and the same percentage, comes only after 1000 ms.
        assertEquals("g", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(1, GameBoostPrefs.getLaunchCount("g"));
        assertEquals(0, ShadowToast.shownToastCount());
        idleFor(1000);
        assertEquals(app.getString(R.string.ma, "Chess", p), ShadowToast.getTextOfLatestToast());
    }
}
