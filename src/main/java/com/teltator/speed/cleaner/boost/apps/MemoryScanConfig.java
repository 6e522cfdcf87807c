package com.teltator.speed.cleaner.boost.apps;

/**
 * What MemoryScanner counts: system apps are left out unless included.
 */
public class MemoryScanConfig {
    final boolean includeSystemApps;

    private MemoryScanConfig(boolean includeSystemApps) {
        this.includeSystemApps = includeSystemApps;
    }

    public static MemoryScanConfig create(boolean includeSystemApps) {
        return new MemoryScanConfig(includeSystemApps);
    }
}
