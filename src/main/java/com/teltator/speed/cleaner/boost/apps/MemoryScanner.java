/*
 * Reports memory use per running package. scan asks ActivityManager for the running processes,
 * fetches their memory figures in one batch call, maps each process to a package and sums total
 * PSS in bytes per package, leaving out this app and, unless the config includes them, system or
 * uninstalled packages. startScan reads the config once on the calling thread, runs scan on the
 * shared executor, turns the map into HSAppMemory entries plus a grand total, and posts
 * onScanFinished to the main looper. setScanConfig affects only scans started after it.
 */
package com.teltator.speed.cleaner.boost.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.ihs.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The running apps (ActivityManager) with the memory their processes use, this app left out.
 * Scans on the shared executor and answers on the main thread (ActivityManager gives no error,
 * so onScanFailed is not called here).
 */
public class MemoryScanner {
    private static MemoryScanner instance;
    /**
     * System apps are excluded until setScanConfig replaces this default.
     */
    private MemoryScanConfig config = MemoryScanConfig.create(false);

    public interface MemoryScanListener {
        void onScanFinished(List<HSAppMemory> apps, long totalBytes);

        void onScanFailed(int code, String message);
    }

    public static synchronized MemoryScanner getInstance() {
        if (instance == null) {
            instance = new MemoryScanner();
        }
        return instance;
    }

    public void setScanConfig(MemoryScanConfig config) {
        this.config = config;
    }

    public void startScan(final MemoryScanListener listener) {
        // Read before the task is queued, so a later setScanConfig cannot change a scan already
        // running.
        final boolean includeSystemApps = config.includeSystemApps;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ExecutorProvider.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<HSAppMemory> apps = new ArrayList<>();
                long total = 0;
                // The LinkedHashMap keeps packages in the order their first process appeared, so
                // the list follows ActivityManager's process order.
                for (Map.Entry<String, Long> entry : scan(includeSystemApps).entrySet()) {
                    apps.add(new HSAppMemory(entry.getKey(), entry.getValue()));
                    total += entry.getValue();
                }
                final long totalBytes = total;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFinished(apps, totalBytes);
                    }
                });
            }
        });
    }

    /**
     * Bytes (total PSS) per package, summed over its processes.
     */
    private static Map<String, Long> scan(boolean includeSystemApps) {
        Context context = AppContextProvider.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, Long> sizes = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; the scan then reports an empty list and 0 bytes.
        if (processes == null) {
            return sizes;
        }
        // pids shares its indexes with processes, so memories[i] belongs to processes.get(i).
        int[] pids = new int[processes.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = processes.get(i).pid;
        }
        // Null where the platform gives no figures: the apps are then listed with 0 bytes.
        Debug.MemoryInfo[] memories = am.getProcessMemoryInfo(pids);
        for (int i = 0; i < pids.length; i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            // Uses the process's first package; otherwise the process name before any ":" suffix,
            // e.g. "com.example:remote" becomes "com.example".
            String pkg = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList[0] : process.processName.split(":")[0];
            if (pkg.equals(context.getPackageName()) || (!includeSystemApps && isSystemApp(pm, pkg))) {
                continue;
            }
            // getTotalPss is in kilobytes; multiplying by 1024L gives bytes in long arithmetic,
            // e.g. 2048 kB becomes 2097152 bytes.
            long size = memories == null ? 0 : memories[i].getTotalPss() * 1024L;
            Long known = sizes.get(pkg);
            // Processes of the same package add up, e.g. 10 MB in the main process plus 4 MB in
            // ":remote" gives 14 MB.
            sizes.put(pkg, (known == null ? 0 : known) + size);
        }
        return sizes;
    }

    /**
     * Packages that are not installed (native or system processes) count as system.
     */
    private static boolean isSystemApp(PackageManager pm, String pkg) {
        try {
            // Only the FLAG_SYSTEM bit of the installed app's flags decides.
            return (pm.getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
