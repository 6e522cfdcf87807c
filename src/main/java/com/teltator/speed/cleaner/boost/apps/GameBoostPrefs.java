package com.teltator.speed.cleaner.boost.apps;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The stored games (package list, launch count and added time per package) and the Game Boost
 * records, in the preferences file "game_boost".
 */
public class GameBoostPrefs {
    private static final String KEY_GAMES = "games";

    static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(AppContextProvider.getContext(), "game_boost");
    }

    public static List<String> getGamePackages() {
        String games = prefs().getString(KEY_GAMES, "");
        return games.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(games.split(",")));
    }

    /**
     * Packages not stored yet are added with 0 launches and now as added time.
     */
    public static void addGamePackages(List<String> packages) {
        List<String> games = getGamePackages();
        for (String pkg : packages) {
            if (!games.contains(pkg)) {
                games.add(pkg);
                prefs().putLong("added_" + pkg, System.currentTimeMillis());
                prefs().putLong("launches_" + pkg, 0);
            }
        }
        prefs().putString(KEY_GAMES, TextUtils.join(",", games));
    }

    public static void removeGamePackages(List<String> packages) {
        List<String> games = getGamePackages();
        games.removeAll(packages);
        prefs().putString(KEY_GAMES, TextUtils.join(",", games));
    }

    public static void removeGamePackage(String pkg) {
        removeGamePackages(Collections.singletonList(pkg));
    }

    static int getLaunchCount(String pkg) {
        return (int) prefs().getLong("launches_" + pkg, 0);
    }

    static long getAddedTime(String pkg) {
        return prefs().getLong("added_" + pkg, 0);
    }

    public static boolean needsInitialScan() {
        return prefs().getBoolean("needs_scan", true);
    }

    public static void setNeedsInitialScan(boolean needed) {
        prefs().putBoolean("needs_scan", needed);
    }

    /**
     * Counts a launch of the game.
     */
    public static void onGameLaunching(String pkg) {
        prefs().putLong("launches_" + pkg, getLaunchCount(pkg) + 1);
    }

    /**
     * Stores the last launched game and when it was launched.
     */
    public static void onGameLaunched(String pkg) {
        prefs().putString("last_game", pkg);
        prefs().putLong("last_launch_time", System.currentTimeMillis());
    }

    public static void recordNotificationClick(String text) {
        prefs().putString("notification_text", text);
    }
}
