package com.teltator.speed.cleaner.boost.apps;

import android.content.res.Resources;

public class DimensionUtils {

    /**
     * Rounded pixels for dp at the system display density; needs no context, so static
     * initialisers may call it.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
