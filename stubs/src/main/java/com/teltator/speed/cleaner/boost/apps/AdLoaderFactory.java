package com.teltator.speed.cleaner.boost.apps;

/**
 * Stand-in for the ad SDK's loader factory, which can't be had here. Loads fill unless a test
 * calls setNoFill(true).
 */
public class AdLoaderFactory {
    static boolean noFill;

    public static AdLoader createLoader(String placement) {
        return new AdLoader(placement);
    }

    public static void setNoFill(boolean value) {
        noFill = value;
    }
}
