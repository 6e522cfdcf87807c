package com.teltator.speed.cleaner.boost.apps;

public class BoostEligibility {

    /**
     * Config Application > Modules > GameBooster > Enable, true when missing.
     */
    public static boolean isEligible() {
        return ConfigManager.getBoolean(true, new String[]{"Application", "Modules", "GameBooster", "Enable"});
    }
}
