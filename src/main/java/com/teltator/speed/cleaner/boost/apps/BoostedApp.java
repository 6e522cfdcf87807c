package com.teltator.speed.cleaner.boost.apps;

/**
 * A stored game as the Game Boost list shows it.
 */
public class BoostedApp {
    public final String packageName;
    public final int launchCount;
    public final long addedTime;
    public final String appName;

    public BoostedApp(String packageName, int launchCount, long addedTime, String appName) {
        this.packageName = packageName;
        this.launchCount = launchCount;
        this.addedTime = addedTime;
        this.appName = appName;
    }
}
