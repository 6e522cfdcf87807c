package com.teltator.speed.cleaner.boost.apps;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceMemory {

    /**
     * The device's total memory in bytes.
     */
    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppContextProvider.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }
}
