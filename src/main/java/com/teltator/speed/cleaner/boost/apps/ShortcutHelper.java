package com.teltator.speed.cleaner.boost.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stored games with their labels, the last boost, and the launcher shortcut of the games.
 */
public class ShortcutHelper {
    /**
     * A boost within this time counts as recent.
     */
    private static final long RECENT_BOOST_MILLIS = 3 * 60 * 1000L;

    /**
     * The stored games that are still installed, as a new (mutable) list.
     */
    public static List<BoostedApp> getGameApps() {
        List<BoostedApp> apps = new ArrayList<>();
        for (String pkg : GameBoostPrefs.getGamePackages()) {
            String label = AppProcessManager.getInstance().getAppLabel(pkg);
            if (label != null) {
                apps.add(new BoostedApp(pkg, GameBoostPrefs.getLaunchCount(pkg), GameBoostPrefs.getAddedTime(pkg), label));
            }
        }
        return apps;
    }

    public static void markBoosted() {
        GameBoostPrefs.prefs().putLong("boost_time", System.currentTimeMillis());
    }

    public static boolean isRecentlyBoosted() {
        long time = GameBoostPrefs.prefs().getLong("boost_time", -1);
        return time >= 0 && System.currentTimeMillis() - time < RECENT_BOOST_MILLIS;
    }

    /**
     * Asks the launcher to pin a shortcut (id "shortcut_" + name) that starts the intent.
     */
    public static void createShortcut(Context context, Intent intent, Bitmap icon, String name) {
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "shortcut_" + name)
                .setShortLabel(name).setIcon(IconCompat.createWithBitmap(icon)).setIntent(intent).build();
        if (Build.VERSION.SDK_INT >= 26) {
            // A disabled id can't be pinned again: enable it and give it the new icon first
            // (both ignore an unknown id).
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            manager.enableShortcuts(Collections.singletonList(info.getId()));
            manager.updateShortcuts(Collections.singletonList(info.toShortcutInfo()));
        }
        else {
            GameBoostPrefs.prefs().putBoolean("shortcut_" + name, true);
        }
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    /**
     * API 26+: an enabled pinned shortcut has this label. Below, launchers can't be asked, so
     * this app's own record of the shortcuts it made answers.
     */
    public static boolean hasShortcut(Context context, String name, Intent intent) {
        if (Build.VERSION.SDK_INT < 26) {
            return GameBoostPrefs.prefs().getBoolean("shortcut_" + name, false);
        }
        return !pinnedIds(context, name).isEmpty();
    }

    /**
     * API 26+: disables the pinned shortcuts with this label; below, asks the launcher to remove it.
     */
    public static void removeShortcut(Intent intent, String name) {
        Context context = AppContextProvider.getContext();
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(ShortcutManager.class).disableShortcuts(pinnedIds(context, name));
            return;
        }
        Intent uninstall = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        uninstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        uninstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        context.sendBroadcast(uninstall);
        GameBoostPrefs.prefs().putBoolean("shortcut_" + name, false);
    }

    private static List<String> pinnedIds(Context context, String name) {
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo info : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (info.isEnabled() && name.equals(String.valueOf(info.getShortLabel()))) {
                ids.add(info.getId());
            }
        }
        return ids;
    }
}
