package com.teltator.speed.cleaner.boost.apps;

/** Analytics events of the main button. */
public class ClickEvents {

    public static void logSecurityClick() {
        AnalyticsTracker.logEvent("MainPage_MainButton_Clicked", "Function", "Security");
    }

    public static void logBoostClick() {
        AnalyticsTracker.logEvent("MainPage_MainButton_Clicked", "Function", "MemoryBoost");
    }
}
