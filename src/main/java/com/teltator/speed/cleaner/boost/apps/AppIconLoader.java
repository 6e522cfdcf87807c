package com.teltator.speed.cleaner.boost.apps;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppIconLoader {

    /**
     * The installed app's icon, or null when it is not installed.
     */
    public static Drawable loadIcon(String pkg) {
        try {
            return AppContextProvider.getContext().getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
