/*
 * Tints the activity's status bar; below API 21 the call does nothing.
 */
package com.teltator.speed.cleaner.boost.apps;

import android.app.Activity;
import android.os.Build;

public class StatusBarHelper {

    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
