/*
 * Decides when main-page hint dots appear. Each function's last use and the last shown hint are
 * stored as timestamps; a function's dot is due once its last use is at least the configured
 * interval old, and the battery and boost dots also need the static figures that updateState
 * fills, so updateState must run first for those answers to be current. A function counts as
 * handled when it was used at or after the last shown hint. The switch, threshold and interval
 * come from ConfigManager under one RedDot path.
 */
package com.teltator.speed.cleaner.boost.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Hint-dot state: when each function was last used, when a hint was last shown, and the battery
 * and memory figures that the battery and boost hints read.
 */
public class RedDotManager {
    static final String PREF_FILE = "PREF_FILE_RED_DOT";
    static final String KEY_USED = "used_";
    static final String KEY_SHOWN = "shown";
    static final String KEY_MODE = "mode";

    /** Battery level in percent, set by updateState(). */
    static int batteryLevel = 100;
    /** Memory in use in percent, set by updateState(). */
    static int memoryUsedPercent;

    /**
     * A fresh helper on each call; all of them read and write the same file.
     */
    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(AppContextProvider.getContext(), PREF_FILE);
    }

    /**
     * The config path of a RedDot setting, e.g. path("Enable") is Application, MainPage, RedDot,
     * Enable.
     */
    private static String[] path(String key) {
        return new String[]{"Application", "MainPage", "RedDot", key};
    }

    public static boolean isRedDotEnabled() {
        return ConfigManager.getBoolean(true, path("Enable"));
    }

    public static int getJunkThresholdMb() {
        return ConfigManager.getInt(50, path("JunkThresholdMb"));
    }

    /** Stores now as the time the function was last used. */
    public static void recordUsed(String function) {
        prefs().putLong(KEY_USED + function, System.currentTimeMillis());
    }

    public static void recordShown() {
        prefs().putLong(KEY_SHOWN, System.currentTimeMillis());
    }

    public static void saveRedDotMode(String mode) {
        prefs().putString(KEY_MODE, mode);
    }

    /** Reads the battery level and the memory in use. */
    public static void updateState() {
        Context context = AppContextProvider.getContext();
        // With a null receiver nothing is registered; the call only returns the sticky battery
        // broadcast, or null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                // Scales the raw level to percent, e.g. level 45 at scale 50 gives 90; a missing
                // level (-1) or zero scale keeps the previous value.
                batteryLevel = level * 100 / scale;
            }
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // The used share of total memory, computed in long before the int cast, e.g. 4 GB total
        // with 1 GB available gives 75.
        memoryUsedPercent = info.totalMem > 0 ? (int) ((info.totalMem - info.availMem) * 100 / info.totalMem) : 0;
    }

    private static boolean notUsedRecently(String function) {
        // Minutes from config (default 30) become milliseconds through a long factor, so the
        // product does not overflow int.
        long interval = ConfigManager.getInt(30, path("IntervalMinutes")) * 60000L;
        // A function never used reads as time 0, which makes it due.
        return System.currentTimeMillis() - prefs().getLong(KEY_USED + function, 0) >= interval;
    }

    /** The function was used at or after the last shown hint. */
    private static boolean handled(String function) {
        long used = prefs().getLong(KEY_USED + function, 0);
        // Needs a real use (used > 0); while no hint has ever been shown the shown time is 0, so
        // any recorded use counts as handled.
        return used > 0 && used >= prefs().getLong(KEY_SHOWN, 0);
    }

    public static boolean shouldShowSecurity() {
        return notUsedRecently("Security");
    }

    public static boolean shouldShowCpu() {
        return notUsedRecently("CpuCooler");
    }

    public static boolean shouldShowJunk() {
        return notUsedRecently("JunkClean");
    }

    public static boolean shouldShowBattery() {
        // batteryLevel starts at 100, so this stays false until updateState reads a level below
        // 30.
        return batteryLevel < 30 && notUsedRecently("BatterySaver");
    }

    public static boolean shouldShowBoost() {
        // memoryUsedPercent starts at 0, so this stays false until updateState reads at least 70.
        return memoryUsedPercent >= 70 && notUsedRecently("MemoryBoost");
    }

    public static boolean isSecurityHandled() {
        return handled("Security");
    }

    public static boolean isCpuHandled() {
        return handled("CpuCooler");
    }

    public static boolean isJunkHandled() {
        return handled("JunkClean");
    }

    public static boolean isBatteryHandled() {
        return handled("BatterySaver");
    }

    public static boolean isBoostHandled() {
        return handled("MemoryBoost");
    }
}
