package com.teltator.speed.cleaner.boost.apps;

/**
 * The configured state of the security module ("scan" as shipped).
 */
public class SecurityScanState {
    public static String getState() {
        return ConfigManager.getString("scan", new String[]{"Application", "Modules", "Security", "State"});
    }
}
