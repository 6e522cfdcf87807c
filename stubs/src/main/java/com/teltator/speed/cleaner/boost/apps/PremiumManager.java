package com.teltator.speed.cleaner.boost.apps;

/**
 * Stand-in for the billing service, which can't be had here: the user is not premium unless a
 * test calls setPremium(true).
 */
public class PremiumManager {
    private static final PremiumManager INSTANCE = new PremiumManager();
    private boolean premium;

    public static PremiumManager getInstance() {
        return INSTANCE;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean value) {
        premium = value;
    }
}
