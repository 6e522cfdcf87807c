package com.teltator.speed.cleaner.boost.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.main.splash.SplashActivity;
import com.ihs.device.clean.memory.HSAppMemory;

import java.io.File;
import java.util.List;

/** Runs the main page's functions; each marks itself used for the hint dots. */
public class FunctionLauncher {

    /** Opens the security circle; not being the task root, it finishes back to the caller. */
    public static void startSecurityScan(BaseActivity activity) {
        RedDotManager.recordUsed("Security");
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }

    public static void startMemoryBoost(BaseActivity activity) {
        closeBackgroundApps(activity, "MemoryBoost");
    }

    static void startGameBoost(BaseActivity activity) {
        activity.startActivity(new Intent(activity, GameBoostActivity.class));
    }

    /** Kills the background apps the memory scanner finds and says how many and how much memory. */
    static void closeBackgroundApps(final BaseActivity activity, String function) {
        RedDotManager.recordUsed(function);
        final ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryScanner.getInstance().setScanConfig(MemoryScanConfig.create(false));
        MemoryScanner.getInstance().startScan(new MemoryScanner.MemoryScanListener() {
            @Override public void onScanFinished(List<HSAppMemory> apps, long totalBytes) {
                for (HSAppMemory app : apps) {
                    manager.killBackgroundProcesses(app.getPackageName());
                }
                ToastHelper.show(activity.getString(R.string.appsclosed, apps.size(), SizeFormatter.formatSize(totalBytes)));
            }

            @Override public void onScanFailed(int code, String message) {
            }
        });
    }

    /** Deletes the junk files the junk scanner finds and says how much was freed. */
    static void cleanJunk(final BaseActivity activity) {
        RedDotManager.recordUsed("JunkClean");
        JunkScanner.getInstance().startScan(new JunkScanner.ScanListener() {
            @Override public void onScanFinished(JunkScanResult result) {
                long freed = 0;
                for (File file : result.getFiles()) {
                    long size = file.length();
                    if (file.delete()) {
                        freed += size;
                    }
                }
                ToastHelper.show(activity.getString(R.string.junkcleaned, SizeFormatter.formatSize(freed)));
            }

            @Override public void onScanFailed(JunkScanner.ScanError e) {
            }
        });
    }
}
