/*
 * Robolectric tests of the game boost screen's editing, adding, shortcut and ad behaviour. open()
 * seeds GameBoostPrefs, builds GameBoostActivity, waits for the shared executor and runs the main
 * looper. idle() then lays out the game list so tile() can fetch a row's view holder by adapter
 * position, and tap(), press(), back() and restart() act on the screen through it. Edit mode is
 * read as the visibility of kw. Ads, premium and config are static switches that reset() puts back
 * after every test.
 */
package com.teltator.speed.cleaner.boost.apps;

import static android.os.Looper.getMainLooper;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.bridazo.test.module.gameboost.GameBoostPopActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GameBoostEditTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller and activity from the latest open(); restart() and the ad tests drive the
     * lifecycle through c.
     */
    private ActivityController<GameBoostActivity> c;
    private GameBoostActivity a;

    @After
    public void reset() {
        // AdLoaderFactory.noFill is static and read by the ad loader each time it answers, so a
        // leftover true would turn every later ad load into an error.
        AdLoaderFactory.setNoFill(false);
        PremiumManager.getInstance().setPremium(false);
        ConfigManager.config = null;
    }

    /**
     * Registers pkg + ".Main" as an activity with a MAIN/LAUNCHER intent filter, so launcher
     * queries for pkg are resolved through that filter.
     */
    private void game(String pkg, String label) throws Exception {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.category = ApplicationInfo.CATEGORY_GAME;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        ShadowPackageManager s = shadowOf(app.getPackageManager());
        s.installPackage(pi);
        s.setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        s.addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        s.addIntentFilterForActivity(cn, f);
    }

    private void open(String... pkgs) throws Exception {
        GameBoostPrefs.addGamePackages(Arrays.asList(pkgs));
        GameBoostPrefs.setNeedsInitialScan(false);
        // Moves Robolectric's system clock on 9 s before the screen is built.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        c = Robolectric.buildActivity(GameBoostActivity.class).setup();
        a = c.get();
        // Blocks until each of two empty tasks has run on the shared executor, so work the screen
        // queued ahead of them has been taken up before the looper is idled.
        for (int i = 0; i < 2; i++) {
            ExecutorProvider.getInstance().getExecutor().submit(new Runnable() {
                public void run() {
                }
            }).get();
        }
        idle();
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
        RecyclerView r = a.findViewById(R.id.km);
        // A RecyclerView creates and binds rows only when measured and laid out; without this
        // findViewHolderForAdapterPosition would find nothing.
        r.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 2000);
    }

    private View tile(int pos, int id) {
        idle();
        // Runs idle() first so positions reflect the latest adapter changes.
        return ((RecyclerView) a.findViewById(R.id.km)).findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private void tap(int pos) {
        tile(pos, R.id.a83).performClick();
    }

    private void press(int pos) {
        tile(pos, R.id.a83).performLongClick();
    }

    private void restart() {
        // The full leave-and-return cycle, so the screen picks up prefs changed while it was away,
        // such as a game added by another screen.
        c.pause().stop().restart().start().resume();
        idle();
    }

    private void back() {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
    }

    private int edit() {
        // kw is also the delete action in edit mode, so its visibility stands for whether edit
        // mode is on.
        return a.findViewById(R.id.kw).getVisibility();
    }

    @Test
    public void longPressSelectsTapsToggleDeleteRemoves() throws Exception {
        game("g.a", "A");
        game("g.b", "B");
        open("g.a", "g.b");
        // Long-pressing row 0 (g.a) starts edit mode with it selected; row 1 then shows its a85
        // view too.
        press(0);
        assertEquals(VISIBLE, edit());
        assertEquals(VISIBLE, tile(1, R.id.a85).getVisibility());
        // Two taps on row 1 select and then unselect g.b, so the delete below removes only g.a and
        // leaves edit mode.
        tap(1);
        tap(1);
        a.findViewById(R.id.kw).performClick();
        idle();
        assertEquals(INVISIBLE, edit());
        assertEquals(Arrays.asList("g.b"), GameBoostPrefs.getGamePackages());
        // Two items: g.b and the add tile.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.km)).getAdapter().getItemCount());
        press(0);
        // Unselecting the only selected game ends edit mode with nothing deleted.
        tap(0);
        assertEquals(INVISIBLE, edit());
        assertEquals(Arrays.asList("g.b"), GameBoostPrefs.getGamePackages());
        // deleting the last game leaves no recycled shortcut bitmap on the icon
        press(0);
        a.findViewById(R.id.kw).performClick();
        idle();
        // kr ends with no drawable rather than the shortcut bitmap of the deleted game.
        assertNull(((ImageView) a.findViewById(R.id.kr)).getDrawable());
    }

    @Test
    public void backUpAndDialogLeaveEditMode() throws Exception {
        game("g.a", "A");
        game("g.b", "B");
        open("g.a", "g.b");
        press(0);
        // Back in edit mode leaves edit mode instead of finishing.
        back();
        assertEquals(INVISIBLE, edit());
        press(0);
        ViewGroup bar = a.findViewById(R.id.ep);
        // Clicking each ImageButton in toolbar ep, like back, only leaves edit mode and does not
        // finish the activity.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertEquals(INVISIBLE, edit());
        assertFalse(a.isFinishing());
        press(0);
        // kx opens a choice dialog; its first item deletes the selected game, closes the dialog
        // and ends edit mode.
        a.findViewById(R.id.kx).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(Arrays.asList("g.b"), GameBoostPrefs.getGamePackages());
        assertEquals(INVISIBLE, edit());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Outside edit mode, back finishes the screen.
        back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void addTilePicksGameShownOnReturn() throws Exception {
        game("g.a", "A");
        game("g.b", "B");
        open("g.a");
        // With one stored game, row 1 is the add tile, which starts AddGameActivity for a result.
        tap(1);
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddGameActivity.class.getName(), i.getComponent().getClassName());
        AddGameActivity add = Robolectric.buildActivity(AddGameActivity.class, i).setup().get();
        ListView list = add.findViewById(R.id.apps);
        ArrayAdapter<String> ad = (ArrayAdapter<String>) list.getAdapter();
        // The picker lists only games not yet stored, so g.a is absent.
        assertEquals(-1, ad.getPosition("g.a"));
        // Picking g.b stores it from the picker itself, returns RESULT_OK and finishes.
        list.performItemClick(null, ad.getPosition("g.b"), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("g.a", "g.b"), GameBoostPrefs.getGamePackages());
        // The result is not delivered to GameBoostActivity here; restart() is what makes it reload
        // the list and show B in row 1.
        restart();
        assertEquals("B", ((TextView) tile(1, R.id.a84)).getText().toString());
    }

    @Test
    public void shortcutPinsPopThatLaunchesGame() throws Exception {
        open();
        View kt = a.findViewById(R.id.kt);
        // With no games kt is not clickable; it becomes clickable once a game is stored and the
        // screen restarts.
        assertFalse(kt.isClickable());
        game("g.a", "A");
        GameBoostPrefs.addGamePackages(Arrays.asList("g.a"));
        restart();
        assertTrue(kt.isClickable());
        // Two clicks still leave one pinned shortcut.
        kt.performClick();
        kt.performClick();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent target = pinned.get(0).getIntent();
        assertEquals(GameBoostPopActivity.class.getName(), target.getComponent().getClassName());
        // The shortcut opens GameBoostPopActivity, whose first grid item starts the game, counts a
        // launch and finishes the pop-up.
        GameBoostPopActivity pop = Robolectric.buildActivity(GameBoostPopActivity.class, target).setup().get();
        ((GridView) pop.findViewById(R.id.games)).performItemClick(null, 0, 0);
        assertEquals("g.a", shadowOf(pop).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(1, GameBoostPrefs.getLaunchCount("g.a"));
        assertTrue(pop.isFinishing());
    }

    @Test
    public void nativeAdShowsReloadsOnClickReleasedOnDestroy() throws Exception {
        open();
        ViewGroup ke = a.findViewById(R.id.ke);
        // nativeAds is private, so it is read by reflection to check the loaded ads.
        List<NativeAd> ads = ReflectionHelpers.getField(a, "nativeAds");
        assertEquals(VISIBLE, ke.getVisibility());
        assertEquals(ads.get(0).getTitle(), ((TextView) ke.findViewById(R.id.dx)).getText().toString());
        // Clicking vl asks for another ad. The loader answers through a main-looper post, hence
        // idle(), and the list then holds two.
        ke.findViewById(R.id.vl).performClick();
        idle();
        assertEquals(2, ads.size());
        // Destroying the activity releases every ad it holds.
        c.destroy();
        assertTrue(ads.get(0).isReleased() && ads.get(1).isReleased());
    }

    @Test
    public void noFillShowsExpressAdDestroyedOnDestroy() throws Exception {
        // With no fill the loader reports an AdError, and the screen falls back to an
        // ExpressAdView in kf with ke gone.
        AdLoaderFactory.setNoFill(true);
        open();
        ViewGroup kf = a.findViewById(R.id.kf);
        assertEquals(VISIBLE, kf.getVisibility());
        assertEquals(GONE, a.findViewById(R.id.ke).getVisibility());
        ExpressAdView express = (ExpressAdView) kf.getChildAt(0);
        c.destroy();
        assertTrue(express.isDestroyed());
    }

    @Test
    public void premiumOrAdsOffGetsNoAd() throws Exception {
        // Premium hides both ad slots. The second open() builds a fresh activity in the same test
        // with premium off, but EnableAdsInApp false in config hides ke too.
        PremiumManager.getInstance().setPremium(true);
        open();
        assertEquals(GONE, a.findViewById(R.id.ke).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.kf).getVisibility());
        PremiumManager.getInstance().setPremium(false);
        ConfigManager.config = new JSONObject("{Application:{Modules:{GameBooster:{EnableAdsInApp:false}}}}");
        open();
        assertEquals(GONE, a.findViewById(R.id.ke).getVisibility());
    }
}
