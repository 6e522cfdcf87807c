package com.teltator.speed.cleaner.boost.apps;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; holds the application context for code that has no activity at hand.
 */
public class AppContextProvider extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
